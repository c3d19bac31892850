/*
 * Callback told whether the SDK loader succeeded; neither method carries data.
 */
package com.bradedex.track.Listener;

public interface LoaderListener {

    void onSuccess();

    void onFail();
}
