/*
 * Callback given the file path of a captured screenshot.
 */
package com.bradedex.track.Listener;

public interface CaptureScreenAction {

    void captureScreen(String path);
}
