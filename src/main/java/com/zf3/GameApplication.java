/*
 * Registers the application and its context in ServiceLocator at process start, runs ZFInit's
 * application setup, posts GameApplicationOnCreateCalled on EventBus, and then calls
 * BradedexLebianSDKPlugin.setPrivacyChecked.
 */
package com.zf3;

import com.braletor.call.BradedexLebianSDKPlugin;
import com.zf.zbuild.BaseApplication;
import com.zf.zbuild.ZFInit;
import com.zf3.core.ServiceLocator;
import com.zf3.core.events.GameApplicationOnCreateCalled;

import org.greenrobot.eventbus.EventBus;

public class GameApplication extends BaseApplication
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		ServiceLocator.instance().setApplication(this);
		ServiceLocator.instance().setGlobalContext(this.getApplicationContext());
		ZFInit.initApplication();
		EventBus.getDefault().post(new GameApplicationOnCreateCalled());

		BradedexLebianSDKPlugin.setPrivacyChecked(this);
	}
}
