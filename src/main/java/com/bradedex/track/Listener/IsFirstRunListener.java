/*
 * Callback told whether this is the app's first run.
 */
package com.bradedex.track.Listener;

public interface IsFirstRunListener {

    void onFirstRunNotify(boolean firstRun);
}
