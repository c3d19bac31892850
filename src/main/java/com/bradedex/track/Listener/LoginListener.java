/*
 * Callback for login results and logout, each with a code and a message.
 */
package com.bradedex.track.Listener;

public interface LoginListener {

    void onSuccess(int code, String message);

    void onFail(int code, String message);

    void onLogout(int code, String message);
}
