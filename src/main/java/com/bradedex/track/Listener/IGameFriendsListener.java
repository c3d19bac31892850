/*
 * Callback for the friend-list request: a message on completion or on error.
 */
package com.bradedex.track.Listener;

public interface IGameFriendsListener {

    void onCompleted(String message);

    void onError(String message);
}
