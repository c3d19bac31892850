/*
 * Callback for a payment's outcome, with four states that each carry a code and a message.
 */
package com.bradedex.track.Listener;

public interface PayListener {

    void onSuccess(int code, String message);

    void onFail(int code, String message);

    void onCancel(int code, String message);

    void onProcessing(int code, String message);
}
