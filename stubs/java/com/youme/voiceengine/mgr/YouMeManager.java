// Stand-in for the YouMe voice engine (not served here): only the members the project calls.
package com.youme.voiceengine.mgr;

import android.content.Context;

/** Readies the engine for the app; api.init refuses to run before it. */
public final class YouMeManager {
    private static Context appContext;

    private YouMeManager() {}

    public static synchronized void Init(Context context) {
        if (context != null) appContext = context.getApplicationContext();
    }

    /** True once Init got a context. */
    public static synchronized boolean isInitialised() {
        return appContext != null;
    }
}
