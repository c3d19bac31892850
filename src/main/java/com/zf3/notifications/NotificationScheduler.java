/*
 * Schedules one notification broadcast per id through AlarmManager; after the delay,
 * NotificationBroadcastReceiver gets the bundle under "notification".
 */
package com.zf3.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Calendar;

public class NotificationScheduler {

    public static final int DefaultDelay = 1;
    public static final int UnknownNotificationId = -1;

    public static void scheduleIntent(
        Context context, int id, int delaySeconds, Bundle notificationBundle) {

        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.putExtra("notification", notificationBundle);

        // Rescheduling the same id reuses this PendingIntent with new extras and replaces its
        // earlier alarm, which also lets cancel find it by id.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
            context,
            id,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Calendar calendar = Calendar.getInstance();
        // Adds the delay to the current time; for example, a delay of 1 gives one second from now.
        calendar.add(Calendar.SECOND, delaySeconds);
        long time = calendar.getTimeInMillis();

        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device. From API 19, set is inexact, so
        // delivery may come later than the requested time.
        am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }
}
