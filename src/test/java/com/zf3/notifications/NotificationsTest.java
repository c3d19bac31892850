/*
 * Drives AndroidNotificationManager for engine instance 7 through Robolectric, with the activity
 * and controller inherited from GameTest. Scheduling records an alarm in the shadow AlarmManager.
 * The tests fire that alarm at once and idle the main looper, then read the notification and its
 * channel from the shadow NotificationManager. Engine calls are found as journal entries ending in
 * "(7)". A fired alarm posts nothing while the game is in front, so tests that expect a
 * notification pause the controller first.
 */
package com.zf3.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.zf.zbuild.NotificationConfig;
import com.zf3.GameActivity;
import com.zf3.GameTest;
import com.zf3.notifications.events.InstanceIdTokenReceived;

import engine.NativeJournal;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import static android.app.NotificationManager.*;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsTest extends GameTest {
    private static final String POST = "android.permission.POST_NOTIFICATIONS";
    private AndroidNotificationManager manager;

    @Before
    public void engineCreatesManager() {
        manager = new AndroidNotificationManager(7);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(activity.getApplication().getSystemService(AlarmManager.class));
    }

    private NotificationManager nm() {
        return activity.getApplication().getSystemService(NotificationManager.class);
    }

    /**
     * Its 60-second delay shows up as 60 000 ms on the alarm; tests that pass a null channelInfo
     * never inspect the channel.
     */
    private static Bundle note(int id, Bundle channelInfo) {
        Bundle b = new Bundle();
        b.putInt("id", id);
        b.putInt("delay", 60);
        b.putString("message", "Hello");
        b.putBundle("channel_info", channelInfo);
        return b;
    }

    /**
     * Importance is sent as text through String.valueOf, so 4 and the non-number "x" reach the
     * manager in the same form.
     */
    private static Bundle channel(String id, Object importance) {
        Bundle c = new Bundle();
        c.putString("channel_id", id);
        c.putString("channel_importance", String.valueOf(importance));
        return c;
    }

    private static boolean engineGot(String call) {
        return journalHas("AndroidNotificationManager." + call + "(7)");
    }

    /**
     * Fires the earliest pending alarm without advancing any clock, then runs the work queued on
     * the main looper so it is done before the asserts.
     */
    private void fire() {
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void show(Bundle b) {
        manager.schedule(b);
        fire();
    }

    @Test
    public void scheduledNotificationIsShownWhileTheGameIsAway() {
        Bundle c = channel("news", 4);
        c.putString("channel_name", "News");
        c.putString("sound", "ping");
        Bundle b = note(5, c);
        b.putString("title", "");
        b.putLong("collapse_id", 3);
        manager.schedule(b);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The alarm wakes the device at wall-clock time now plus 60 s; the 5 s margin covers the
        // time spent between scheduling and this read.
        assertEquals(Calendar.getInstance().getTimeInMillis() + 60_000, alarm.triggerAtTime, 5_000);
        controller.pause();
        fire();

        // With collapse_id set, the notification is posted under that value shifted 16 bits, 3 <<
        // 16 = 196608, not under id 5. Without collapse_id, as in the cancel test, it is posted
        // under its own id.
        Notification n = shadowOf(nm()).getNotification(3 << 16);
        assertEquals("Game", n.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals("Hello", n.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertEquals(NotificationConfig.smallIconResourceId, n.getSmallIcon().getResId());
        assertNotNull(n.getLargeIcon());
        assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("default", tap.getStringExtra("action_id"));
        assertEquals(GameActivity.class.getName(), tap.getComponent().getClassName());
        NotificationChannel ch = nm().getNotificationChannel(n.getChannelId());
        assertEquals("News", ch.getName());
        assertEquals(IMPORTANCE_HIGH, ch.getImportance());
        // Importance "4" maps to IMPORTANCE_HIGH, and the sound name "ping" becomes a raw resource
        // URI in the app's package.
        assertEquals("android.resource://com.zf3/raw/ping", ch.getSound().toString());
    }

    @Test
    public void activeGameDropsAlarmAndCancelAndClearRemove() {
        // The game is still in front here, so the alarm fires but shows nothing.
        show(note(1, null));
        assertEquals(0, shadowOf(nm()).size());
        manager.schedule(note(1, null));
        manager.schedule(note(2, null));
        // Removes the pending alarm for id 1 and leaves the one for id 2.
        manager.cancel(1);
        assertEquals(1, alarms().getScheduledAlarms().size());
        controller.pause();
        fire();
        assertNotNull(shadowOf(nm()).getNotification(2));
        manager.clearShown();
        assertEquals(0, shadowOf(nm()).size());
    }

    @Test
    public void eachButtonLaunchesTheAppWithItsOwnAction() throws Exception {
        Bundle b = note(9, null);
        b.putString("category_id", "offer");
        b.putLong("collapse_id", 2);
        Bundle actions = new Bundle();
        for (String a : new String[] {"default", "yes", "no"}) actions.putString(a, a.toUpperCase());
        b.putBundle("actions", actions);
        controller.pause();
        show(b);

        Notification.Action[] buttons = shadowOf(nm()).getNotification(2 << 16).actions;
        // Three action entries give only two buttons; each title is its key upper-cased, which the
        // loop lowercases back to compare.
        assertEquals(2, buttons.length);
        for (Notification.Action button : buttons) {
            // Each send starts the app with that button's action_id and dismisses the
            // notification, which is already gone after the first button.
            button.actionIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(button.title.toString().toLowerCase(),
                shadowOf(activity.getApplication()).getNextStartedActivity().getStringExtra("action_id"));
            assertNull(shadowOf(nm()).getNotification(2 << 16));
        }
    }

    @Test
    public void channelGetsMappedImportanceAndResourceName() {
        controller.pause();
        // Importance i is sent as text: 0 to 4 map in order to NONE, MIN, LOW, DEFAULT and HIGH,
        // and 5 falls back to DEFAULT.
        int[] expected = {IMPORTANCE_NONE, IMPORTANCE_MIN, IMPORTANCE_LOW, IMPORTANCE_DEFAULT,
            IMPORTANCE_HIGH, IMPORTANCE_DEFAULT};
        for (int i = 0; i < expected.length; i++) {
            show(note(i, channel("c" + i, i)));
            assertEquals(expected[i], nm().getNotificationChannel("c" + i).getImportance());
        }
        // A non-numeric importance also gives DEFAULT, and the channel "app_name" with no
        // channel_name is named "Game".
        show(note(20, channel("app_name", "x")));
        NotificationChannel named = nm().getNotificationChannel("app_name");
        assertEquals("Game", named.getName());
        assertEquals(IMPORTANCE_DEFAULT, named.getImportance());
    }

    @Test
    public void registerReportsThePermissionAnswer() {
        manager.registerForNotifications();
        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {POST}, ask.requestedPermissions);
        // The test answers the manager's permission request itself; a denial reports failure to
        // the engine.
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PERMISSION_DENIED});
        assertTrue(engineGot("onRegisterForNotificationsFailed"));
        assertFalse(manager.isRegisteredForNotifications());

        // The permission is granted in the shadow app as well as in the answer, before
        // isRegisteredForNotifications is checked.
        shadowOf(activity.getApplication()).grantPermissions(POST);
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PERMISSION_GRANTED});
        assertTrue(engineGot("onRegisterForNotificationsSucceeded"));
        // Cleared so that a second registration, with the permission already held, must report
        // success again by itself.
        NativeJournal.clear();
        manager.registerForNotifications();
        assertTrue(engineGot("onRegisterForNotificationsSucceeded"));
        assertTrue(manager.isRegisteredForNotifications());
    }

    @Test
    public void wokenByNotificationAndTokenReachNativeUntilDestroy() {
        controller.newIntent(new Intent());
        assertFalse(engineGot("onHasBeenWokenByNotification"));
        controller.newIntent(new Intent().putExtra("notification", note(4, null)).putExtra("action_id", "yes"));
        assertTrue(engineGot("onHasBeenWokenByNotification"));
        assertEquals("yes", manager.getNotificationActionId());
        assertEquals(4, manager.getNotificationBundle().getInt("id"));
        EventBus.getDefault().post(new InstanceIdTokenReceived("t"));
        assertTrue(engineGot("onInstanceIdTokenReceived"));

        // Once the activity is destroyed, token events no longer reach the engine, so nothing is
        // journaled.
        controller.pause().stop().destroy();
        NativeJournal.clear();
        EventBus.getDefault().post(new InstanceIdTokenReceived("t"));
        assertTrue(NativeJournal.entries().isEmpty());
    }
}
