// Stand-in for the Adjust SDK (not served here): only the members the project calls.
package com.adjust.sdk;

/** Answer of Adjust.getAdid, once the first session has given the device its adid. */
public interface OnAdidReadListener {
    void onAdidRead(String adid);
}
