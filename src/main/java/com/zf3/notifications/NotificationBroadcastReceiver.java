/*
 * Posts scheduled notifications when their alarm fires and handles presses on their action
 * buttons. onReceive drops the broadcast while the app's ApplicationState reports itself active,
 * or when the broadcast has no "notification" bundle. Otherwise NotificationBuilderHelper turns
 * the bundle into a notification with a title, text, icons, a tap intent, optional sound and
 * buttons, plus a channel on API 26+. A tap on the body or a button reopens the app with the same
 * bundle under "notification" plus an "action_id", which AndroidNotificationManager reads back.
 * shownId gives posting and dismissal the same id, so a button press removes the right
 * notification.
 */
package com.zf3.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.zf.zbuild.NotificationConfig;
import com.zf3.core.ApplicationState;
import com.zf3.core.ServiceLocator;
import com.zf3.core.ZLog;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    /**
     * Returns true when no ApplicationState is registered or it is not active, so alarms that fire
     * while the app reports itself active are dropped rather than shown.
     */
    static boolean canShowNotifications() {
        ApplicationState applicationState = ServiceLocator.instance().get(ApplicationState.class);
        return applicationState == null || !applicationState.isActive();
    }

    /**
     * The id a notification is shown and dismissed under: a non-zero collapse id takes the place
     * of the notification id.
     */
    static int shownId(Bundle data) {
        int collapseId = BundleUtility.getInt(data, "collapse_id", 0);
        // Collapse ids are multiplied by 65536. For example, collapse id 3 gives 196608, so each
        // new notification with collapse id 3 replaces the previous one, while a bundle without a
        // collapse id is posted under its plain "id".
        return collapseId != 0 ? collapseId << 16 : data.getInt("id");
    }

    /**
     * Builds and posts one notification from a bundle. builder is created only in show, so the
     * apply and add methods must not run before it.
     */
    private static class NotificationBuilderHelper {
        NotificationCompat.Builder builder;
        private Context context;
        private Bundle data;

        public NotificationBuilderHelper(Context context, Bundle data) {
            this.context = context;
            this.data = data;
        }

        private void createChannel() {
            // Channels exist only from API 26; on earlier versions applySound sets the sound on
            // the builder instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                return;

            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

            Bundle channelInfo = data.getBundle("channel_info");
            String id = getChannelId();

            // Channel name: explicit value, then a string resource named after the channel id, then the id itself.
            String name = channelInfo != null
                ? channelInfo.getString("channel_name")
                : null;

            if (name == null) {
                int resourceId = getResourceId(id, "string");
                if (resourceId != 0) {
                    name = context.getResources().getString(resourceId);
                }
            }

            if (name == null) {
                name = id;
            }

            NotificationChannel channel = notificationManager.getNotificationChannel(id);
            // A channel that already exists with the same name is left untouched. If the name
            // differs, the channel is created again with the current name, importance and sound.
            if (channel != null && channel.getName().toString().equals(name))
                return;

            int importance;
            if (channelInfo != null) {
                importance = BundleUtility.getInt(
                    channelInfo,
                    "channel_importance",
                    NotificationManager.IMPORTANCE_DEFAULT);

                // Maps the bundle's 0 to 4 scale onto the platform constants. The value 3 and any
                // other value, such as 5 or -1, fall to IMPORTANCE_DEFAULT.
                switch(importance) {
                case 0: importance = NotificationManager.IMPORTANCE_NONE;
                    break;
                case 1: importance = NotificationManager.IMPORTANCE_MIN;
                    break;
                case 2: importance = NotificationManager.IMPORTANCE_LOW;
                    break;
                case 4: importance = NotificationManager.IMPORTANCE_HIGH;
                    break;
                default: importance = NotificationManager.IMPORTANCE_DEFAULT;
                    break;
                }
            } else {
                importance = NotificationManager.IMPORTANCE_DEFAULT;
            }

            channel = new NotificationChannel(id, name, importance);

            Uri sound = getSoundUri();

            if (sound != null) {
                channel.setSound(
                    sound,
                    new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build());
            }

            notificationManager.createNotificationChannel(channel);
        }

        private String getAppLabel() {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            ApplicationInfo ai = null;
            try {
                ai = pm.getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                ZLog.taggedWarn("Notifications", String.format("Couldn't get application info for \"%s\".", packageName), e);
            }
            // Falls back to "(unknown)" when the package lookup fails; the failure is logged, not
            // thrown.
            return (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
        }

        private String getChannelId() {
            Bundle channelInfo = data.getBundle("channel_info");
            String id = channelInfo != null
                ? channelInfo.getString("channel_id")
                : null;
            // Bundles without channel info, or without a channel_id, all share the channel called
            // "default".
            return id == null ? "default" : id;
        }

        private Uri getSoundUri() {
            Bundle channelInfo = data.getBundle("channel_info");
            String soundName = channelInfo != null
                ? channelInfo.getString("sound")
                : null;
            if (soundName == null || soundName.isEmpty())
                return null;
            return Uri.parse(String.format("%s://%s/raw/%s", ContentResolver.SCHEME_ANDROID_RESOURCE, context.getPackageName(), soundName));
        }

        private void addActions() {
            int notificationId = data.getInt("id");
            String categoryId = data.getString("category_id");
            // Buttons are added only when both a category id and an actions bundle are present.
            if (categoryId == null)
                return;
            Bundle actions = data.getBundle("actions");
            if (actions == null)
                return;
            for (String actionId : actions.keySet()) {
                // The "default" key stands for a tap on the body, which attachContentIntent
                // handles; it never becomes a button.
                if (actionId.equals("default"))
                    continue;
                Intent actionIntent = new Intent(context, NotificationActionListener.class);
                actionIntent.putExtra("notification", data);
                actionIntent.putExtra("action_id", actionId);
                actionIntent.putExtra("category_id", categoryId);
                // Extras don't tell PendingIntents apart; the action does, so each button keeps its own.
                actionIntent.setAction(actionId);
                PendingIntent actionPendingIntent =
                    PendingIntent.getBroadcast(
                        context,
                        notificationId,
                        actionIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // Uses the drawable named like the action id as the icon; getIdentifier gives 0
                // when no such drawable exists.
                int iconResourceId = getResourceId(actionId, "drawable");
                String label = actions.getString(actionId);
                // A null label falls back to the action id itself.
                if (label == null) label = actionId;
                NotificationCompat.Action action =
                    new NotificationCompat.Action(iconResourceId, label, actionPendingIntent);
                builder.addAction(action);
            }
        }

        private void applyContent() {
            String title = data.getString("title");
            String message = data.getString("message");
            if (title == null || title.isEmpty()) {
                // A missing or empty title is replaced by the app's label, so the notification
                // never shows a blank title.
                title = getAppLabel();
            }
            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setSmallIcon(NotificationConfig.smallIconResourceId);
            builder.setLargeIcon(BitmapFactory.decodeResource(
                context.getResources(), NotificationConfig.largeIconResourceId));
        }

        private void applySound() {
            // From API 26 sound belongs to the channel, which createChannel sets up, so the
            // builder's sound is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                return;
            Uri sound = getSoundUri();
            if (sound != null) {
                builder.setSound(sound);
                // With a custom sound only the lights use defaults; without one, both the default
                // sound and the default lights are used.
                builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
            } else {
                builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);
            }
        }

        public void show() {
            int id = data.getInt("id");
            String channelId = getChannelId();
            builder = new NotificationCompat.Builder(context.getApplicationContext(), channelId);
            // Auto-cancel removes the notification when its body is tapped. Buttons don't trigger
            // it, so NotificationActionListener cancels the notification itself.
            builder.setAutoCancel(true);

            applyContent();
            attachContentIntent(id);
            applySound();
            addActions();
            // The channel is created before notify because on API 26+ the channel id given to the
            // builder must exist when the notification is posted.
            createChannel();

            Notification notification = builder.build();
            NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting under shownId rather than the raw id lets NotificationActionListener cancel
            // the same entry, and makes collapse ids replace each other.
            nm.notify(shownId(data), notification);
        }

        private void attachContentIntent(int id) {
            Intent intent = createActionIntent("default");
            PendingIntent pendingIntent =
                PendingIntent.getActivity(
                    context,
                    id,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);
        }

        private Intent createActionIntent(String actionId) {
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
            intent.putExtra("notification", data);
            intent.putExtra("action_id", actionId);
            return intent;
        }

        private int getResourceId(String name, String defType) {
            return context.getResources()
                    .getIdentifier(name, defType, context.getPackageName());
        }
    }

    /**
     * Handles action buttons. It dismisses the notification by the id it was shown under, then
     * launches the app with the chosen action id.
     */
    public static class NotificationActionListener extends BroadcastReceiver {
        private static Intent createLaunchIntent(Bundle notification, String actionId, Context context) {
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
            intent.putExtra("notification", notification);
            intent.putExtra("action_id", actionId);
            return intent;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // The bundle and action id arrive as addActions put them into the button's intent.
            Bundle notificationBundle = extras.getBundle("notification");
            String actionId = extras.getString("action_id");
            NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels by shownId because button presses are not covered by auto-cancel.
            nm.cancel(shownId(notificationBundle));
            context.startActivity(createLaunchIntent(notificationBundle, actionId, context));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checked before the intent is read, so nothing is built while the app reports itself
        // active.
        if (!canShowNotifications())
            return;

        Bundle extras = intent.getExtras();
        Bundle notificationBundle = extras.getBundle("notification");
        // No notification bundle means it's not one of ours
        if (notificationBundle == null)
            return;

        NotificationBuilderHelper builderHelper = new NotificationBuilderHelper(context, notificationBundle);
        builderHelper.show();
    }
}
