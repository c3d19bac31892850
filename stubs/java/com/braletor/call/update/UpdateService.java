// Stand-in for the Lebian update service (not served here): it answers that there is no update.
package com.braletor.call.update;

import android.content.Context;

/**
 * Stand-in for the Lebian update service (the update SDK that BradedexLebianSDKPlugin asks for a
 * newer game version; not served here). It answers every query at once: no update.
 */
public class UpdateService {

    public interface Callback {
        /**
         * @param hasUpdate     whether a newer version than the running one is available
         * @param latestVersion the newest version the service knows
         */
        void onResult(boolean hasUpdate, String latestVersion);
    }

    public static void queryUpdate(Context context, String currentVersion, Callback callback) {
        callback.onResult(false, currentVersion);
    }
}
