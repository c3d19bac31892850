// Stand-in for the Adjust SDK (not served here): only the members the project calls.
package com.adjust.sdk;

import android.net.Uri;

/** Gets the deep link of the click that led to the install, which arrives with the install's attribution. The stand-in does not open it, whatever the answer. */
public interface OnDeferredDeeplinkResponseListener {
    boolean launchReceivedDeeplink(Uri deeplink);
}
