/*
 * Callback given gravity and gyroscope readings as message strings.
 */
package com.bradedex.track.Listener;

public interface SensorListener {

    void onGravity(String message);

    void onGyroscope(String message);
}
