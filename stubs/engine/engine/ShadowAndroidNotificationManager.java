/*
 * Stand-in for the native game engine: the calls AndroidNotificationManager makes into it, written to the journal.
 */
package engine;

import com.zf3.notifications.AndroidNotificationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * These bodies replace AndroidNotificationManager's own, so notification and token callbacks only
 * become journal entries and reach no engine.
 */
@Implements(AndroidNotificationManager.class)
public class ShadowAndroidNotificationManager {
    @Implementation
    protected void onHasBeenWokenByNotification(long instance) {
        NativeJournal.record("AndroidNotificationManager", "onHasBeenWokenByNotification", instance);
    }

    @Implementation
    protected void onInstanceIdTokenReceived(long instance) {
        NativeJournal.record("AndroidNotificationManager", "onInstanceIdTokenReceived", instance);
    }

    @Implementation
    protected void onInstanceIdTokenRetrieved(long instance, String token) {
        NativeJournal.record("AndroidNotificationManager", "onInstanceIdTokenRetrieved", instance, token);
    }

    @Implementation
    protected void onRegisterForNotificationsFailed(long instance) {
        NativeJournal.record("AndroidNotificationManager", "onRegisterForNotificationsFailed", instance);
    }

    @Implementation
    protected void onRegisterForNotificationsSucceeded(long instance) {
        NativeJournal.record("AndroidNotificationManager", "onRegisterForNotificationsSucceeded", instance);
    }
}
