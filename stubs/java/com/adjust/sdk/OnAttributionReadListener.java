// Stand-in for the Adjust SDK (not served here): only the members the project calls.
package com.adjust.sdk;

/** Answer of Adjust.getAttribution (null while there is none). */
public interface OnAttributionReadListener {
    void onAttributionRead(AdjustAttribution attribution);
}
