// Stand-in for the Adjust SDK (not served here): only the members the project calls.
package com.adjust.sdk;

/** Answer of Adjust.getSdkVersion. */
public interface OnSdkVersionReadListener {
    void onSdkVersionRead(String sdkVersion);
}
