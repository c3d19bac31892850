/*
 * Hosts the game in a single activity that loads the native library, builds a GameView inside a
 * RelativeLayout, and forwards each lifecycle, key, intent, permission and activity-result
 * callback to native code, to EventBus subscribers and to JKSdk. ServiceLocator holds the shared
 * state (the current activity, the GL view and the layout) so other code can reach them. An
 * activity created while an older one is still registered first tears the old one down, and the
 * old one's onDestroy then skips its own cleanup. Voice-engine callbacks come in through the
 * YouMeCallBackInterface methods, and onEvent republishes them on EventBus.
 */
package com.zf3;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.bradedex.track.JKSdk;
import com.tencent.bugly.crashreport.CrashReport;
import com.youme.voiceengine.MemberChange;
import com.youme.voiceengine.YouMeCallBackInterface;
import com.youme.voiceengine.api;
import com.youme.voiceengine.mgr.YouMeManager;
import com.zf.zbuild.ZFInit;
import com.zf3.core.ApplicationState;
import com.zf3.core.ServiceLocator;
import com.zf3.core.ZLog;
import com.zf3.core.events.ActivityResultReceived;
import com.zf3.core.events.GameActivityOnCreateCalled;
import com.zf3.core.events.GameActivityOnDestroyCalled;
import com.zf3.core.events.GameActivityOnPauseCalled;
import com.zf3.core.events.GameActivityOnResumeCalled;
import com.zf3.core.events.GameActivityOnStartCalled;
import com.zf3.core.events.GameActivityOnStopCalled;
import com.zf3.core.events.NewIntentReceived;
import com.zf3.core.events.PermissionsResultReceived;
import com.zf3.core.events.YoumeNativeOnEvent;
import com.zf3.input.KeyDownEvent;
import com.zf3.input.KeyUpEvent;

import org.greenrobot.eventbus.EventBus;

public class GameActivity
	extends 
		FragmentActivity
	implements
		YouMeCallBackInterface
{
    /**
     * The library loads when the class is first initialized, before any native method below can
     * run, and a failed load throws UnsatisfiedLinkError.
     */
    static
   	{
   		// Load the library so you can call its native functions.
   		System.loadLibrary("bulletecho");
   	}

    /**
     * Finishes whichever activity ServiceLocator currently holds, which may not be this instance,
     * and does nothing when none is registered.
     */
    static void finishActivity()
    {
    	Activity activity = ServiceLocator.instance().getActivity();
    	if (activity!=null) activity.finish();
    }

	// Replaces sensor-driven orientations with their user-driven counterparts.
    private void requestProperOrientation()
    {
    	// For example, SENSOR_LANDSCAPE becomes USER_LANDSCAPE, so the screen still flips between
    	// both landscape sides but honours the user's rotation lock, and any other value,
    	// including fixed orientations, is left unchanged.
    	int requestedOrientation = getRequestedOrientation();
    	switch (requestedOrientation)
    	{
    		case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
    			break;
    		case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
    			break;
    		case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
    			break;
    		default:
    			break;
    	}
    }
    
    /**
     * Runs nativeOnDestroy on the GL thread through queueEvent and makes the calling thread wait
     * on the ConditionVariable until it finishes, so ServiceLocator.cleanup only runs after native
     * teardown, and m_view must already be set by onCreate.
     */
    void cleanup()
    {
    	ConditionVariable cleanupDone = new ConditionVariable();
    	m_view.queueEvent(new Runnable()
    	{
    		public void run()
    		{
    			nativeOnDestroy();
    			cleanupDone.open();
    		}
    	});
    	cleanupDone.block();
    	ServiceLocator.instance().cleanup();
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// super runs first so fragments see the result, and then EventBus subscribers and JKSdk
		// receive the same values.
		EventBus.getDefault().post(new ActivityResultReceived(requestCode, resultCode, data));
		JKSdk.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
    public void onCreate(Bundle savedInstanceState)
	{
	    YouMeManager.Init(this);
    	requestProperOrientation();
    	// The cast assumes any registered activity is a GameActivity.
    	GameActivity oldActivity = (GameActivity)ServiceLocator.instance().getActivity();
    	
    	// A previous activity may still be registered; clean it up first.
    	if (oldActivity!=null&&oldActivity!=this)
    	{
        	ZLog.taggedInfo("Lifecycle", "Performing extra cleanup in onCreate.");
        	// Blocks until the old instance's native teardown finishes, so nativeOnCreate below
        	// does not overlap it, and the old activity's later onDestroy finds it is no longer
        	// registered and skips cleanup.
        	oldActivity.cleanup();
    	}
    	
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);  // 后面的false是是否开启调试模式
        CrashReport.setDeviceId(getApplicationContext(), Build.MODEL);      // 关联设备id

		JKSdk.init();
		JKSdk.onCreate(this,savedInstanceState);

    	// Native creation runs before this activity is registered in ServiceLocator and before
    	// super.onCreate.
    	nativeOnCreate();
    	ServiceLocator.instance().setActivity(this);
    	ServiceLocator.instance().set(new ApplicationState());
    	ZFInit.initActivity();
    	super.onCreate(savedInstanceState);

    	// Builds the immersive-mode runnable from the decor view's current flags and applies it
    	// straight away.
    	initSetFullscreen();
        if(m_setFullscreen != null) {
            m_setFullscreen.run();
            // Reapply fullscreen whenever the system bars become visible again
            View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // A visibility of 0 means no system UI flag is set, so the status and
                    // navigation bars are showing, and the immersive flags are put back.
                    if (visibility == 0) {
                        m_setFullscreen.run();
                    }
                }
            });
        }
        else {
            // Window features have to be requested before setContentView below, which the platform
            // requires.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The attributes object is changed in place, and SHORT_EDGES lets content extend into
            // a cutout on the short edges, while GameView reports the cutout's safe insets to
            // native code.
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // Later lifecycle methods use m_view, so it has to exist before onStart and onResume run.
        m_view = new GameView(this);
        RelativeLayout layout = new RelativeLayout(this);
        layout.addView(m_view);
        setContentView(layout);
        // Registered by class so other code can look up the GL view and the layout, for example to
        // add views on top of the game.
        ServiceLocator.instance().set(GLSurfaceView.class, m_view);
        ServiceLocator.instance().set(RelativeLayout.class, layout);

        //设置检测回调
		api.SetCallback(this);
        EventBus.getDefault().post(new GameActivityOnCreateCalled());

        Log.d("JK-Deeplink","JK-Deeplink link start: ");
    }

    @Override
    public void onDestroy()
    {
    	// When a newer instance has already registered itself, its onCreate has already cleaned
    	// this one up, and running cleanup again would tear down the new instance's native state
    	// and services.
    	if (this!=ServiceLocator.instance().getActivity())
    	{
    		ZLog.taggedWarn("Lifecycle", "onDestroy called after next onCreate.");
    		super.onDestroy();
    		return;
    	}
    	ZLog.taggedDebug("Lifecycle", "onDestroy called.");
    	EventBus.getDefault().post(new GameActivityOnDestroyCalled());
    	// cleanup blocks the UI thread until native teardown on the GL thread has completed.
    	cleanup();
        super.onDestroy();

		JKSdk.onDestroy(this);
    }

    // onEvent callback
    public void onEvent(int nType, int nReserved1, String szReserved2, Object ohter)
    {
    	// The last argument is sent as its string form.
    	EventBus.getDefault().post(new YoumeNativeOnEvent(nType, nReserved1, szReserved2, ohter.toString()));
    }

	// For the BACK keypress.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Every key press is recorded in ServiceLocator, but only BACK is consumed, and returning
		// true stops the default back handling from finishing the activity.
		ServiceLocator.instance().SetKeyDown(keyCode, event);
		if (keyCode==KeyEvent.KEYCODE_BACK)
		{
			EventBus.getDefault().post(new KeyDownEvent(keyCode));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Key releases are not recorded, and only BACK is posted and consumed, matching onKeyDown.
		if (keyCode==KeyEvent.KEYCODE_BACK)
		{
			EventBus.getDefault().post(new KeyUpEvent(keyCode));
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		Log.d("JK-Deeplink","JK-Deeplink onNewIntent ");
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent, so subscribers of
		// NewIntentReceived, which carries no data, can read it from the activity.
		setIntent(intent);
    	EventBus.getDefault().post(new NewIntentReceived());

		JKSdk.onNewIntent(this,intent);
	}

	@Override
	public void onPause()
	{
    	nativeOnPause();
    	EventBus.getDefault().post(new GameActivityOnPauseCalled());
    	// Stops continuous drawing while paused, though the GL thread keeps running until onStop
    	// pauses the view, and onResume switches back to continuous rendering.
    	m_view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        super.onPause();

        JKSdk.onPause(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Subscribers get the request code, permissions and grant results unchanged, in the same
		// order.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		EventBus.getDefault().post(new PermissionsResultReceived(requestCode, permissions, grantResults));
	}

	@Override
	public void onRestart()
	{
		super.onRestart();
		// Native restart runs after super here, whereas pause and stop call native code before
		// super.
		nativeOnRestart();
		JKSdk.onRestart(this);
	}

	@Override
	public void onResume()
	{
        super.onResume();
    	m_view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    	nativeOnResume();
    	EventBus.getDefault().post(new GameActivityOnResumeCalled());
        JKSdk.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		JKSdk.onSaveInstanceState(this, outState);
	}

	@Override
    public void onStart()
    {
        super.onStart(); 
    	// The GL view is resumed and paused with start and stop rather than resume and pause, so
    	// its render thread lives while the activity is visible.
    	m_view.onResume();
        EventBus.getDefault().post(new GameActivityOnStartCalled());
    	nativeOnStart();
        JKSdk.onStart(this);
    } 

    @Override
    public void onStop()
    {
    	// This is the reverse of onStart: native code and subscribers hear of the stop before the
    	// GL view is paused.
    	nativeOnStop();
		EventBus.getDefault().post(new GameActivityOnStopCalled());
    	m_view.onPause();
    	super.onStop();
        JKSdk.onStop(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive mode is reapplied each time the window regains focus, since dialogs or the
        // system can bring the bars back.
        if (hasFocus && m_setFullscreen != null) {
            m_setFullscreen.run();
        }
        nativeOnFocusChanged(hasFocus);
    }

    private void initSetFullscreen() {
        int uiFlags = View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        // The decor view's flags are ORed in once here, and the runnable then always reapplies
        // this captured value instead of reading the flags again.
        uiFlags |= getWindow().getDecorView().getSystemUiVisibility();
        final int finalUiFlag = uiFlags;
        m_setFullscreen = new Runnable() {
            @Override
            public void run() {
                getWindow().getDecorView().setSystemUiVisibility(finalUiFlag);
                // getActionBar returns the platform action bar, which is null when the theme has
                // none.
                ActionBar actionBar = getActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
            }
        };
    }

    private native void nativeOnCreate();
    private native void nativeOnDestroy();
    private native void nativeOnFocusChanged(boolean hasFocus);
    private native void nativeOnPause();
    private native void nativeOnRestart();
    private native void nativeOnResume();
    private native void nativeOnStart();
    private native void nativeOnStop();

    /**
     * Set in onCreate and used by cleanup and the start, stop, pause and resume handlers.
     */
    private GameView m_view = null;
    /**
     * Built in onCreate by initSetFullscreen, then run by the visibility listener and
     * onWindowFocusChanged.
     */
    private Runnable m_setFullscreen = null;

	@Override
	public void onMemberChange(String s, MemberChange[] memberChanges, boolean b) {

	}

	public void onBroadcast(int broadcastType, String contentInfo, String userId, String roomId, String reserved1)
	{
	}

	@Override
	 public void onRequestRestAPI(int requestID, int iErrorCode,  String query, String strResult)
	{

	}
    
    @Override
    public void onAVStatisticNew(int eventCode, String data , int bytes, String info)
    {
    
    }

	@Override
	public void onDetectNetWorkComplete(boolean isNetWorkTested , String netWorkInfo)
	{
	}

}
