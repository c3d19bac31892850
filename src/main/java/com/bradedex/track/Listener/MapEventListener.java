/*
 * Callback given location updates as text, registered through JKSdk.initMap.
 */
package com.bradedex.track.Listener;

public interface MapEventListener {

    void onLocation(String message);
}
