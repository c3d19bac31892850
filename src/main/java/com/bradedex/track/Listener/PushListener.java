/*
 * Callback for push registration results and incoming push messages, each as text.
 */
package com.bradedex.track.Listener;

public interface PushListener {

    void onRegisterSuccess(String message);

    void onRegisterFail(String message);

    void onMessage(String message);
}
