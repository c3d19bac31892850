// Stand-in for the Adjust SDK (not served here): only the members the project calls.
package com.adjust.sdk;

/** Told when a session was tracked. */
public interface OnSessionTrackingSucceededListener {
    void onSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData);
}
