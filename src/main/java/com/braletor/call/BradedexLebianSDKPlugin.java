package com.braletor.call;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.braletor.call.update.UpdateService;

/**
 * Bridge to the Lebian update service. The service is asked for a newer game version only once
 * the user has accepted the privacy terms (setPrivacyChecked); until then queryUpdate does nothing.
 * Logs go through android.util.Log: setPrivacyChecked runs in Application.onCreate, before the
 * native library that ZLog needs is loaded.
 */
public class BradedexLebianSDKPlugin {
    private final static String TAG = BradedexLebianSDKPlugin.class.getSimpleName();

    /**
     * The application context, set once the privacy terms are accepted; null before.
     */
    private static volatile Context sContext;

    public static void setPrivacyChecked(Context context) {
        Context appContext = context.getApplicationContext();
        sContext = appContext != null ? appContext : context;
        Log.i(TAG, "privacy checked");
    }

    public static void queryUpdate() {
        Context context = sContext;
        if (context == null) {
            Log.i(TAG, "queryUpdate skipped: privacy not checked");
            return;
        }
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "queryUpdate version:" + versionName);
        UpdateService.queryUpdate(context, versionName, new UpdateService.Callback() {
            @Override
            public void onResult(boolean hasUpdate, String latestVersion) {
                if (hasUpdate) {
                    Log.i(TAG, "update available:" + latestVersion);
                } else {
                    Log.i(TAG, "no update");
                }
            }
        });
    }
}
