package com.braletor.ads.util;

import android.content.Context;

/**
 * Splash settings, kept in the shared preferences file SPLASH_SP_NAME.
 */
public class SharedPreferencesUtils {

    public static final String SPLASH_SP_NAME = "splash_sp";

    /**
     * The flag stored under key, false when it was never written.
     */
    public static boolean getSplashSpBoolean(Context context, String key) {
        return context.getSharedPreferences(SPLASH_SP_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
