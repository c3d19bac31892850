/*
 * Callback for service push messages and for taps on their notifications.
 */
package com.bradedex.track.Listener;

public interface ServicePushListener {

    void onMessaging(String message);

    void onClickNotification(String message);
}
