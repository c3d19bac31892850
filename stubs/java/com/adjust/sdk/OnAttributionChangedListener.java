// Stand-in for the Adjust SDK (not served here): only the members the project calls.
package com.adjust.sdk;

/** Told when the attribution of this install changes. */
public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
