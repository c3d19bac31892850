/*
 * Bridges a native notification client to Android. Each public method is called by the native
 * side, and results go back through the native callbacks with the instance handle stored at
 * construction. Construction registers the object on the EventBus and in the ServiceLocator, and
 * the activity-destroy event undoes both, so events reach it only between those two points.
 * Scheduling and cancelling go through NotificationScheduler and AlarmManager, keyed by
 * notification id. The launch intent's extras tell which notification and action opened the app.
 * The permission flow starts in registerForNotifications and ends when the permission-result event
 * arrives.
 */
package com.zf3.notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.zf3.core.ServiceLocator;
import com.zf3.core.events.GameActivityOnDestroyCalled;
import com.zf3.core.events.NewIntentReceived;
import com.zf3.core.events.PermissionsResultReceived;
import com.zf3.notifications.events.InstanceIdTokenReceived;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AndroidNotificationManager {
    private final long instance;
    /**
     * Marks the permission request started here, so that results of other requests carried by the
     * same event can be told apart and ignored.
     */
    private final int m_requestCode = 12001;
    private final String m_permission = "android.permission.POST_NOTIFICATIONS";

    public AndroidNotificationManager(long instance) {
        this.instance = instance;
        EventBus.getDefault().register(this);
        ServiceLocator.instance().set(AndroidNotificationManager.class, this);
    }

    public void clearShown() {
        Context context = ServiceLocator.instance().getGlobalContext();
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    /**
     * Reads the activity's current intent. The id is "default" when the notification body was
     * tapped, a button's id when a button was pressed, and null when the intent carries no extras
     * or no such key.
     */
    public String getNotificationActionId() {
        Activity activity = ServiceLocator.instance().getActivity();
        Intent intent = activity.getIntent();
        Bundle bundle = intent.getExtras();
        String notificationActionId = bundle != null
            ? bundle.getString("action_id")
            : null;
        return notificationActionId;
    }

    public Bundle getNotificationBundle() {
        Activity activity = ServiceLocator.instance().getActivity();
        Intent intent = activity.getIntent();
        Bundle notificationBundle = intent.getExtras();
        // Stays null when the intent has no extras, and becomes null when the extras hold no
        // "notification" bundle.
        if (notificationBundle != null) {
            notificationBundle = notificationBundle.getBundle("notification");
        }
        return notificationBundle;
    }

    public boolean isRegisteredForNotifications() {
        // Below API 33 posting notifications needs no runtime permission, so it always counts as
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
            return true;

        return ContextCompat.checkSelfPermission(ServiceLocator.instance().getActivity(), m_permission) == PackageManager.PERMISSION_GRANTED;
    }

    private native void onHasBeenWokenByNotification(long instance);
    private native void onInstanceIdTokenReceived(long instance);
    private native void onInstanceIdTokenRetrieved(long instance, String token);

    public void requestToken() {
    }

    @Subscribe
    public void onApplicationWillTerminate(GameActivityOnDestroyCalled args) {
        EventBus.getDefault().unregister(this);
        // Clearing the locator entry makes later lookups of this class get null instead of an
        // object that no longer receives events.
        ServiceLocator.instance().set(AndroidNotificationManager.class, null);
    }

    @Subscribe
    public void onInstanceIdTokenReceived(InstanceIdTokenReceived args) {
        // Only the arrival of a token is reported; the token itself is not passed to the native
        // side.
        onInstanceIdTokenReceived(instance);
    }

    @Subscribe
    public void onNewIntent(NewIntentReceived args) {
        Bundle notificationBundle = getNotificationBundle();

        // Only an intent that carries a notification bundle counts as a wake by notification; any
        // other new intent is ignored.
        if (notificationBundle == null)
            return;

        onHasBeenWokenByNotification(instance);
    }

    @Subscribe
    public void onPermissionsResultReceived(PermissionsResultReceived args) {

        // Below API 33 success was already reported synchronously by registerForNotifications, so
        // no result is expected here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
            return;

        if (args.requestCode != m_requestCode)
            return;

        // Bounding the loop by the shorter array avoids indexing past either one if their lengths
        // ever differ.
        int len = Math.min(args.permissions.length, args.grantResults.length);
        for(int i = 0; i < len; ++i)
        {
            if (!Objects.equals(args.permissions[i], m_permission))
                continue;

            if (args.grantResults[i] == PackageManager.PERMISSION_GRANTED)
                onRegisterForNotificationsSucceeded(instance);
            else
                onRegisterForNotificationsFailed(instance);
        }
    }

    private native void onRegisterForNotificationsFailed(long instance);
    private native void onRegisterForNotificationsSucceeded(long instance);

    public void registerForNotifications() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Success is reported at once, with no prompt, because older versions have no such
            // permission.
            onRegisterForNotificationsSucceeded(instance);
            return;
        }

        Activity activity = ServiceLocator.instance().getActivity();

        if (ContextCompat.checkSelfPermission(activity, m_permission) == PackageManager.PERMISSION_GRANTED) {
            onRegisterForNotificationsSucceeded(instance);
            return;
        }

        // Nothing is reported here. The user's answer arrives later as a PermissionsResultReceived
        // event with request code 12001.
        activity.requestPermissions(new String[] { m_permission }, m_requestCode);
    }

    public void schedule(Bundle bundle) {
        // A missing id falls back to -1, the same value as
        // NotificationScheduler.UnknownNotificationId. A missing delay falls back to DefaultDelay,
        // which is 1 second.
        int id = bundle.getInt("id", -1);
        int delay = bundle.getInt("delay", NotificationScheduler.DefaultDelay);
        Context context = ServiceLocator.instance().getGlobalContext();
        NotificationScheduler.scheduleIntent(context, id, delay, bundle);
    }

    public void cancel(int id) {
        Context context = ServiceLocator.instance().getGlobalContext();
        // FLAG_NO_CREATE only looks up an existing PendingIntent. Intent matching ignores extras,
        // so this finds the one scheduleIntent made for the same id, and null means nothing is
        // pending.
        PendingIntent pending = PendingIntent.getBroadcast(
            context,
            id,
            new Intent(context, NotificationBroadcastReceiver.class),
            PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);

        if (pending == null)
            return;

        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Only the pending alarm is stopped; a notification already on screen stays until
        // clearShown or the user dismisses it.
        am.cancel(pending);
    }
}
