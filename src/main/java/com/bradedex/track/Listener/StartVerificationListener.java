/*
 * Callback given the result string of starting a verification.
 */
package com.bradedex.track.Listener;

public interface StartVerificationListener {

    void onStartVerificationResult(String result);
}
