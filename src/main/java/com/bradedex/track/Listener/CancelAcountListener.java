/*
 * Callback handed the account-cancellation data, passed on as a token string.
 */
package com.bradedex.track.Listener;

public interface CancelAcountListener {

    void cleanAcount(String token);
}
