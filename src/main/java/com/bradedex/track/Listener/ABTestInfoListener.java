/*
 * Callback through which JKSdk hands the game an A/B test info string.
 */
package com.bradedex.track.Listener;

public interface ABTestInfoListener {

    void callback(String info);
}
