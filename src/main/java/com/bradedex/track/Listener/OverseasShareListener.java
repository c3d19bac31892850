/*
 * Callback for the outcome of a share: success, error or cancel, without data.
 */
package com.bradedex.track.Listener;

public interface OverseasShareListener {

    void onSuccess();

    void onError();

    void onCancel();
}
