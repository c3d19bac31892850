package com.zf.zbuild;

import com.zf3.analytics.HIAnalyticsDelegate;
import com.zf3.crashes.appcenter.AppCenterProxy;

/**
 * Starts the build's services: those that must exist before any activity, and those that need
 * the game activity.
 */
public class ZFInit {
    public static void initApplication() {
        HIAnalyticsDelegate.init();
    }

    public static void initActivity() {
        AppCenterProxy.initAppcenter();
    }
}
