/*
 * Callback told whether the ad configuration loaded, with a message either way.
 */
package com.bradedex.track.Listener;

public interface AdConfigLoadListener {

    void onSuccess(String msg);

    void onFail(String msg);
}
