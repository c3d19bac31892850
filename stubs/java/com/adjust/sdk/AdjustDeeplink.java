// Stand-in for the Adjust SDK (not served here): only the members the project calls.
package com.adjust.sdk;

import android.net.Uri;

/** A deep link that opened the app, handed to Adjust.processDeeplink. */
public class AdjustDeeplink {
    final Uri deeplink;

    public AdjustDeeplink(Uri deeplink) {
        this.deeplink = deeplink;
    }
}
