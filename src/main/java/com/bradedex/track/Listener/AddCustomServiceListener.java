/*
 * Callback for adding a customer-service request: its type and message, or an error code and
 * message.
 */
package com.bradedex.track.Listener;

public interface AddCustomServiceListener {

    void onSuccess(int customType, String message);

    void onFail(int code, String message);
}
