/*
 * Handles every broadcast for guide schedules. Boot and package-replaced broadcasts re-arm all
 * stored schedules through GuideScheduleManager.rescheduleAll. Every other action looks up the
 * stored item by its schedule id extra, then starts or drops a recording, cancels the item, or
 * shows a reminder. showReminder first lets a visible guide screen take the reminder. Otherwise it
 * posts a notification whose tap, full-screen intent and Watch Now action open
 * GuideScheduleReminderActivity, and whose Cancel action comes back to this receiver. The
 * notification id and every request code here are derived from
 * GuideScheduleManager.notificationId, so the same item keeps mapping to the same notification.
 */
package com.norlabex.cat.fcd.player.activity.epg;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.norlabex.cat.fcd.player.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Receives the schedule alarms, the notification actions (Cancel, Stop; Watch Now goes to
 * GuideScheduleReminderActivity) and the boot and package-replaced broadcasts, which restore
 * alarms that the system drops.
 */
public final class GuideScheduleAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) return;
        String action = intent.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)
                || Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            GuideScheduleManager.rescheduleAll(context);
            return;
        }
        // A missing id, or an item already cancelled, makes get return null, so a stale alarm or
        // notification action ends here without effect.
        String scheduleId = intent.getStringExtra(GuideScheduleManager.EXTRA_SCHEDULE_ID);
        GuideScheduleManager.Item item = GuideScheduleManager.get(context, scheduleId);
        if (item == null) return;
        if (GuideScheduleManager.ACTION_RECORD_START.equals(action)) {
            // A record-start alarm can arrive late, for example as an inexact alarm or after a
            // reboot. If the programme has already ended, the item is removed instead of starting
            // a recording for a finished programme.
            if (item.endMs > System.currentTimeMillis()) {
                GuideScheduleManager.startScheduledRecording(context, item.id);
            } else {
                GuideScheduleManager.cancel(context, item.id);
            }
            return;
        }
        if (GuideScheduleManager.ACTION_CANCEL.equals(action)) {
            GuideScheduleManager.cancel(context, item.id);
            return;
        }
        // Stop goes through the same cancel as Cancel: cancel removes the item and its
        // notification, and stops the recorder when it is recording this item's channel.
        if (GuideScheduleManager.ACTION_STOP_RECORDING.equals(action)) {
            GuideScheduleManager.cancel(context, item.id);
            return;
        }
        if (GuideScheduleManager.ACTION_REMINDER.equals(action)) {
            // The flag is saved before showing, so a later rescheduleAll skips the reminder alarm
            // for this item and does not deliver it twice.
            GuideScheduleManager.markReminderDelivered(context, item.id);
            showReminder(context, item);
        }
    }

    /**
     * Builds and shows the reminder for one stored item. It creates the channels before posting,
     * since on Android 8 and later a notification on a missing channel is not shown.
     */
    static void showReminder(Context context, GuideScheduleManager.Item item) {
        if (context == null || item == null) return;
        ensureChannels(context);

        // If the guide screen is visible it shows the reminder itself;
        // otherwise fall back to the notification below.
        if (LiveEpgActivity.showScheduledReminderIfVisible(item.id)) {
            // The guide screen has taken the reminder, so any notification already posted for this
            // item is removed.
            cancelNotification(context, item);
            return;
        }

        Intent activityIntent = new Intent(context, GuideScheduleReminderActivity.class);
        activityIntent.putExtra(GuideScheduleManager.EXTRA_SCHEDULE_ID, item.id);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // The tap action and the full-screen intent share this PendingIntent, whose request code
        // is the item's notification id.
        PendingIntent fullscreenPendingIntent = PendingIntent.getActivity(context,
                GuideScheduleManager.notificationId(item),
                activityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The salts 17 and 31 give the two actions request codes that differ from each
        // other. The intents carry no data URI, so without the salt they would share one
        // PendingIntent and FLAG_UPDATE_CURRENT would rewrite the first action with the second.
        PendingIntent cancelPendingIntent = actionIntent(context, item, GuideScheduleManager.ACTION_CANCEL, 17);
        // Watch Now opens the reminder screen, which acts on it at once: from Android 12 an
        // activity started by a receiver behind a notification action is blocked.
        PendingIntent continuePendingIntent = PendingIntent.getActivity(context,
                GuideScheduleManager.notificationId(item) ^ 31,
                new Intent(activityIntent).setAction(GuideScheduleManager.ACTION_CONTINUE),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String title = item.isRecording() ? "Scheduled recording starts soon" : "Program reminder";
        // The start time is shown in the device's default time zone in 12-hour form; a start at
        // 20:05 local time gives "8:05 PM".
        String when = new SimpleDateFormat("h:mm a", Locale.US).format(new Date(item.startMs));
        // Blank or null titles fall back in turn. For example, title "  " and channel null give
        // "Live TV • 8:05 PM".
        String content = safe(item.title, safe(item.channelName, "Live TV")) + " \u2022 " + when;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, GuideScheduleManager.REMINDER_CHANNEL_ID)
                .setSmallIcon(item.isRecording() ? R.drawable.ic_record_icon_svg : R.drawable.tvguide)
                .setColor(Color.rgb(255, 183, 77))
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setAutoCancel(true)
                .setContentIntent(fullscreenPendingIntent)
                .addAction(0, item.isRecording() ? "Cancel recording" : "Cancel", cancelPendingIntent)
                .addAction(0, "Watch Now", continuePendingIntent);

        // From Android 14 the user can withhold full-screen intents; the notification is then
        // posted without one.
        if (canUseFullScreenIntent(context)) {
            builder.setFullScreenIntent(fullscreenPendingIntent, true);
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            try {
                manager.notify(GuideScheduleManager.notificationId(item), builder.build());
            } catch (Throwable ignored) {
            }
        }

        // When the app is visible, the reminder screen is started directly as well as notified; a
        // failed start is ignored and the notification remains.
        if (isAppForeground()) {
            try {
                context.startActivity(activityIntent);
            } catch (Throwable ignored) {
            }
        }
    }

    static void ensureChannels(@NonNull Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26, and below that the builder's channel id has no effect.
        // Calling this on every reminder is harmless, because creating an existing channel again
        // keeps the user's changes to its importance and sound.
        if (manager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationChannel reminder = new NotificationChannel(
                GuideScheduleManager.REMINDER_CHANNEL_ID,
                "TV guide reminders",
                NotificationManager.IMPORTANCE_HIGH);
        reminder.setDescription("Upcoming television programme reminders");
        reminder.enableVibration(false);
        reminder.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        manager.createNotificationChannel(reminder);

        // Low importance means notifications on this channel appear without sound or a heads-up
        // popup.
        NotificationChannel recording = new NotificationChannel(
                GuideScheduleManager.RECORDING_CHANNEL_ID,
                "Scheduled recordings",
                NotificationManager.IMPORTANCE_LOW);
        recording.setDescription("Local scheduled television recordings");
        recording.enableVibration(false);
        manager.createNotificationChannel(recording);
    }

    static void cancelNotification(@NonNull Context context, @NonNull GuideScheduleManager.Item item) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) manager.cancel(GuideScheduleManager.notificationId(item));
    }

    /**
     * Builds the broadcast back to this receiver for a notification button. Its request code is
     * notificationId(item) XOR salt, so an item with id n gets n^17 for Cancel, which differs from
     * the tap intent's n.
     */
    private static PendingIntent actionIntent(@NonNull Context context,
                                              @NonNull GuideScheduleManager.Item item,
                                              @NonNull String action,
                                              int salt) {
        Intent intent = new Intent(context, GuideScheduleAlarmReceiver.class);
        intent.setAction(action);
        intent.putExtra(GuideScheduleManager.EXTRA_SCHEDULE_ID, item.id);
        return PendingIntent.getBroadcast(context,
                GuideScheduleManager.notificationId(item) ^ salt,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Lower importance values mean more important processes, so the test accepts foreground and
     * visible states. Any failure counts as background.
     */
    private static boolean isAppForeground() {
        try {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(info);
            return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean canUseFullScreenIntent(@NonNull Context context) {
        // Below Android 14 the system has no per-user check, so the method returns true without
        // asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return true;
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return manager != null && manager.canUseFullScreenIntent();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Trims the value and returns the fallback when the result is empty or the value is null; "
     * News " gives "News".
     */
    private static String safe(String value, String fallback) {
        String clean = value == null ? "" : value.trim();
        return clean.isEmpty() ? fallback : clean;
    }
}
