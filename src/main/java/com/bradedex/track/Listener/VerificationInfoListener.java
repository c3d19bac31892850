/*
 * Callback given the player's real-name verification info as a string.
 */
package com.bradedex.track.Listener;

public interface VerificationInfoListener {

    void onVerificationResult(String info);
}
