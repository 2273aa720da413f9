/*
 * Keeps guide reminders and scheduled recordings in private SharedPreferences, with one JSON
 * string per item under a prefixed key plus a set of all ids. It also arms AlarmManager alarms
 * that are delivered to GuideScheduleAlarmReceiver. schedule builds an Item from a channel and an
 * EPG event, saves it and arms its alarms. cancel reverses all of this: it clears the alarms, the
 * stored data and the notification, and stops a recording of that channel. rescheduleAll re-arms
 * surviving items and purges ended ones. openChannel and consumePendingOpen pass a schedule to the
 * guide screen through an intent extra or a stored pending id. The storage methods are mostly
 * synchronized on the class, so within one process their read-modify-write of the id set does not
 * interleave.
 */
package com.norlabex.cat.fcd.player.activity.epg;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.norlabex.cat.fcd.player.activity.epg.epg_mobile.domain.EPGEvent;
import com.norlabex.cat.fcd.player.activity.home.ConnectingActivity;
import com.norlabex.cat.fcd.player.activity.live.LocalLiveRecorder;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.model.Channel;
import com.norlabex.cat.fcd.player.model.LiveCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Scheduling layer for the Live TV guide: stores guide reminders and
 * recordings locally and schedules their alarms.
 */
public final class GuideScheduleManager {

    /**
     * Mutable record of one schedule; a new Item is a reminder with no stream and empty text.
     * startMs and endMs are compared with System.currentTimeMillis, so they are epoch
     * milliseconds.
     */
    public static final class Item {
        public String id = "";
        public String type = TYPE_REMINDER;
        public int streamId = -1;
        public int categoryId = 0;
        public String channelName = "";
        public String channelIcon = "";
        public String title = "";
        public String description = "";
        public long startMs = 0L;
        public long endMs = 0L;
        public boolean confirmed = false;
        public boolean reminderDelivered = false;

        public boolean isRecording() {
            return TYPE_RECORDING.equals(type);
        }

        public boolean isReminder() {
            return TYPE_REMINDER.equals(type);
        }

        /**
         * Writes every field under its own name; fromJson reads back the same keys, so adding a
         * field means changing both methods.
         */
        JSONObject toJson() {
            JSONObject object = new JSONObject();
            try {
                object.put("id", id);
                object.put("type", type);
                object.put("streamId", streamId);
                object.put("categoryId", categoryId);
                object.put("channelName", channelName);
                object.put("channelIcon", channelIcon);
                object.put("title", title);
                object.put("description", description);
                object.put("startMs", startMs);
                object.put("endMs", endMs);
                object.put("confirmed", confirmed);
                object.put("reminderDelivered", reminderDelivered);
            } catch (Throwable ignored) {
            }
            return object;
        }

        /**
         * Missing keys take the same defaults as a new Item, and strings are trimmed. Blank input,
         * unparsable JSON, an empty id or a negative streamId all give null, so callers treat such
         * stored entries as absent.
         */
        static Item fromJson(String json) {
            if (json == null || json.trim().isEmpty()) return null;
            try {
                JSONObject object = new JSONObject(json);
                Item item = new Item();
                item.id = clean(object.optString("id", ""));
                // An unknown type string is kept as it is, in which case both isRecording and
                // isReminder return false.
                item.type = clean(object.optString("type", TYPE_REMINDER));
                item.streamId = object.optInt("streamId", -1);
                item.categoryId = object.optInt("categoryId", 0);
                item.channelName = clean(object.optString("channelName", ""));
                item.channelIcon = clean(object.optString("channelIcon", ""));
                item.title = clean(object.optString("title", ""));
                item.description = clean(object.optString("description", ""));
                item.startMs = object.optLong("startMs", 0L);
                item.endMs = object.optLong("endMs", 0L);
                item.confirmed = object.optBoolean("confirmed", false);
                item.reminderDelivered = object.optBoolean("reminderDelivered", false);
                return item.id.isEmpty() || item.streamId < 0 ? null : item;
            } catch (Throwable ignored) {
                return null;
            }
        }
    }

    public static final String TYPE_REMINDER = "reminder";
    public static final String TYPE_RECORDING = "recording";

    public static final String ACTION_REMINDER = "com.norlabex.cat.fcd.player.action.GUIDE_SCHEDULE_REMINDER";
    public static final String ACTION_CONTINUE = "com.norlabex.cat.fcd.player.action.GUIDE_SCHEDULE_CONTINUE";
    public static final String ACTION_CANCEL = "com.norlabex.cat.fcd.player.action.GUIDE_SCHEDULE_CANCEL";
    public static final String ACTION_RECORD_START = "com.norlabex.cat.fcd.player.action.GUIDE_SCHEDULE_RECORD_START";
    public static final String ACTION_STOP_RECORDING = "com.norlabex.cat.fcd.player.action.GUIDE_SCHEDULE_STOP_RECORDING";

    public static final String EXTRA_SCHEDULE_ID = "guide_schedule_id";
    public static final String EXTRA_STREAM_ID = "guide_schedule_stream_id";
    public static final String EXTRA_CATEGORY_ID = "guide_schedule_category_id";
    public static final String EXTRA_AUTO_PLAY = "guide_schedule_auto_play";

    public static final String REMINDER_CHANNEL_ID = "fatcat_guide_reminders";
    public static final String RECORDING_CHANNEL_ID = "fatcat_scheduled_recordings";

    private static final String PREFS = "fatcat_guide_schedules";
    private static final String KEY_IDS = "schedule_ids";
    private static final String KEY_ITEM_PREFIX = "schedule_item:";
    private static final String KEY_PENDING_OPEN = "pending_open_schedule";
    public static final long REMINDER_LEAD_MS = 2L * 60L * 1000L;

    private GuideScheduleManager() {
    }

    /**
     * Builds an unsaved Item. The start is clamped to at least 0 and the end to at least the
     * start, and the event is rejected unless start > 0 and end > start. For example, start 1000
     * with end 500 clamps the end to 1000, which is not after the start, so the result is null.
     */
    public static Item createItem(String type, Channel channel, EPGEvent event) {
        if (channel == null || event == null) return null;
        long start = Math.max(0L, event.getStart_time());
        long end = Math.max(start, event.getEnd_time());
        if (start <= 0L || end <= start) return null;
        Item item = new Item();
        item.type = TYPE_RECORDING.equals(type) ? TYPE_RECORDING : TYPE_REMINDER;
        item.streamId = channel.getStream_id();
        item.categoryId = channel.getCategory_id();
        item.channelName = clean(channel.getName());
        item.channelIcon = clean(channel.getStream_icon());
        item.title = clean(event.getProgramme_title());
        item.description = clean(event.getProgramme_desc());
        item.startMs = start;
        item.endMs = end;
        // The id is type_stream_start, for example "reminder_42_90000". Scheduling the same
        // programme twice with the same type overwrites one entry. A reminder and a recording for
        // the same programme get different ids.
        item.id = item.type + "_" + item.streamId + "_" + item.startMs;
        return item;
    }

    /**
     * Returns null without storing anything when createItem rejects the channel or event.
     */
    public static synchronized Item schedule(Context context,
                                             String type,
                                             Channel channel,
                                             EPGEvent event) {
        Item item = createItem(type, channel, event);
        if (item == null) return null;
        save(context, item);
        scheduleAlarms(context, item);
        return item;
    }

    public static synchronized void save(Context context, Item item) {
        if (context == null || item == null || clean(item.id).isEmpty()) return;
        SharedPreferences preferences = prefs(context);
        // The set from getStringSet must not be modified in place, so a copy is edited and written
        // back.
        Set<String> ids = new HashSet<>(preferences.getStringSet(KEY_IDS, Collections.emptySet()));
        ids.add(item.id);
        preferences.edit()
                .putStringSet(KEY_IDS, ids)
                .putString(KEY_ITEM_PREFIX + item.id, item.toJson().toString())
                .apply();
    }

    @Nullable
    public static synchronized Item get(Context context, String scheduleId) {
        // The lookup is by exact id with no trimming of the key, so the id must match what save
        // stored.
        if (context == null || clean(scheduleId).isEmpty()) return null;
        return Item.fromJson(prefs(context).getString(KEY_ITEM_PREFIX + scheduleId, ""));
    }

    @NonNull
    public static synchronized List<Item> all(Context context) {
        if (context == null) return Collections.emptyList();
        SharedPreferences preferences = prefs(context);
        // The list follows the set's iteration order, not start time. An entry whose JSON fails to
        // parse is skipped, but its id stays in the set.
        Set<String> ids = preferences.getStringSet(KEY_IDS, Collections.emptySet());
        List<Item> items = new ArrayList<>();
        if (ids == null) return items;
        for (String id : ids) {
            Item item = Item.fromJson(preferences.getString(KEY_ITEM_PREFIX + id, ""));
            if (item != null) items.add(item);
        }
        return items;
    }

    @Nullable
    public static synchronized Item find(Context context, String type, int streamId, long startMs) {
        // Rebuilds the id with the same formula as createItem, so it finds an item without loading
        // them all.
        String id = (TYPE_RECORDING.equals(type) ? TYPE_RECORDING : TYPE_REMINDER) + "_" + streamId + "_" + Math.max(0L, startMs);
        return get(context, id);
    }

    /**
     * Removes one schedule completely; an unknown id does nothing.
     */
    public static synchronized void cancel(Context context, String scheduleId) {
        Item item = get(context, scheduleId);
        if (item == null) return;
        // Both alarms are cancelled while the item is still loaded, because alarmIntent needs its
        // id to rebuild matching PendingIntents. Cancelling an alarm that was never set is
        // harmless.
        cancelAlarm(context, item, ACTION_REMINDER);
        cancelAlarm(context, item, ACTION_RECORD_START);
        SharedPreferences preferences = prefs(context);
        Set<String> ids = new HashSet<>(preferences.getStringSet(KEY_IDS, Collections.emptySet()));
        ids.remove(item.id);
        preferences.edit()
                .putStringSet(KEY_IDS, ids)
                .remove(KEY_ITEM_PREFIX + item.id)
                .apply();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) manager.cancel(notificationId(item));
        if (item.isRecording()) {
            LocalLiveRecorder recorder = LocalLiveRecorder.get(context);
            // The recorder is stopped only when it is recording this item's channel, so a
            // recording of another channel continues.
            if (recorder.isRecordingChannel(item.streamId)) recorder.stop();
        }
    }

    /**
     * Sets the confirmed flag and saves it; an unknown id does nothing.
     */
    public static synchronized void markConfirmed(Context context, String scheduleId) {
        Item item = get(context, scheduleId);
        if (item == null) return;
        item.confirmed = true;
        save(context, item);
    }

    public static synchronized void markReminderDelivered(Context context, String scheduleId) {
        Item item = get(context, scheduleId);
        // When the flag is already set, the method returns without rewriting storage.
        if (item == null || item.reminderDelivered) return;
        item.reminderDelivered = true;
        save(context, item);
    }

    /**
     * Restores alarms after a boot or app update, because the system drops alarms in both cases.
     */
    public static synchronized void rescheduleAll(Context context) {
        long now = System.currentTimeMillis();
        for (Item item : all(context)) {
            // all returns a separate list, so cancelling entries inside the loop does not disturb
            // the iteration.
            if (item.endMs <= now) {
                cancel(context, item.id);
                continue;
            }
            scheduleAlarms(context, item);
            // A recording whose time window already contains now is started at once rather than
            // waiting for its re-armed alarm.
            if (item.isRecording() && item.startMs <= now && item.endMs > now) {
                startScheduledRecording(context, item.id);
            }
        }
    }

    /**
     * Opens the guide on the item's channel, or goes through ConnectingActivity when live
     * categories are not loaded yet.
     */
    public static void openChannel(Context context, Item item) {
        if (context == null || item == null) return;
        // The pending id is stored first, so consumePendingOpen can still find the item when
        // ConnectingActivity is launched without the schedule extra.
        prefs(context).edit().putString(KEY_PENDING_OPEN, item.id).apply();
        boolean categoriesReady = false;
        try {
            List<LiveCategory> categories = MasterMindsApp.getLiveCategories();
            categoriesReady = categories != null && !categories.isEmpty();
        } catch (Throwable ignored) {
        }
        Intent intent;
        if (categoriesReady) {
            intent = new Intent(context, LiveEpgActivity.class);
            intent.putExtra(EXTRA_SCHEDULE_ID, item.id);
            intent.putExtra(EXTRA_STREAM_ID, item.streamId);
            intent.putExtra(EXTRA_CATEGORY_ID, item.categoryId);
            intent.putExtra(EXTRA_AUTO_PLAY, true);
        } else {
            intent = new Intent(context, ConnectingActivity.class);
            intent.putExtra("media_type", "epg");
        }
        // NEW_TASK lets this start from a non-activity context such as a receiver. CLEAR_TOP with
        // SINGLE_TOP reuses an existing instance instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Nullable
    public static synchronized Item consumePendingOpen(@NonNull Context context, Intent intent) {
        // The intent's extra takes precedence over the stored pending id.
        String id = intent == null ? "" : clean(intent.getStringExtra(EXTRA_SCHEDULE_ID));
        SharedPreferences preferences = prefs(context);
        if (id.isEmpty()) id = clean(preferences.getString(KEY_PENDING_OPEN, ""));
        // The stored pending id is cleared whenever any id was found, even when that id came from
        // the intent, so it is consumed only once.
        if (!id.isEmpty()) preferences.edit().remove(KEY_PENDING_OPEN).apply();
        Item item = get(context, id);
        // A reminder has done its job once opened, so it is removed. A recording stays so that it
        // can continue.
        if (item != null && item.isReminder()) {
            cancel(context, item.id);
        }
        return item;
    }

    /**
     * Starts GuideScheduledRecordingService for the given id. If the foreground start throws, a
     * plain startService is tried, and a second failure is ignored.
     */
    public static void startScheduledRecording(Context context, String scheduleId) {
        if (context == null || clean(scheduleId).isEmpty()) return;
        Intent intent = new Intent(context, GuideScheduledRecordingService.class);
        intent.putExtra(EXTRA_SCHEDULE_ID, scheduleId);
        try {
            ContextCompat.startForegroundService(context, intent);
        } catch (Throwable ignored) {
            try {
                context.startService(intent);
            } catch (Throwable ignoredAgain) {
            }
        }
    }

    /**
     * Arms the alarms for one item; with REMINDER_LEAD_MS of 120000 the reminder fires two minutes
     * before the start. For a start ten minutes away that is start minus 2 min. For a start 30 s
     * away, start minus 2 min is past, so it becomes now + 1 s.
     */
    static void scheduleAlarms(Context context, Item item) {
        if (context == null || item == null) return;
        long now = System.currentTimeMillis();
        long reminderAt = Math.max(now + 1000L, item.startMs - REMINDER_LEAD_MS);
        // No reminder is set once the programme has started or after the reminder was delivered.
        if (item.startMs > now && !item.reminderDelivered) {
            setAlarm(context, item, ACTION_REMINDER, reminderAt);
        }
        // The record-start alarm is set while the programme has not ended, at its start or at now
        // + 1 s if the start has passed.
        if (item.isRecording() && item.endMs > now) {
            setAlarm(context, item, ACTION_RECORD_START, Math.max(now + 1000L, item.startMs));
        }
    }

    /**
     * From Android 12, without the exact-alarm permission, a while-idle alarm is used that may
     * fire late. Any exception falls back to a plain set. Reusing the same PendingIntent replaces
     * an earlier alarm, so re-arming does not duplicate it.
     */
    private static void setAlarm(@NonNull Context context,
                                 @NonNull Item item,
                                 @NonNull String action,
                                 long when) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager == null) return;
        PendingIntent pending = alarmIntent(context, item, action);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !manager.canScheduleExactAlarms()) {
                manager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, when, pending);
            } else {
                manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, when, pending);
            }
        } catch (Throwable ignored) {
            try {
                manager.set(AlarmManager.RTC_WAKEUP, when, pending);
            } catch (Throwable ignoredAgain) {
            }
        }
    }

    private static void cancelAlarm(@NonNull Context context,
                                    @NonNull Item item,
                                    @NonNull String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager == null) return;
        try {
            manager.cancel(alarmIntent(context, item, action));
        } catch (Throwable ignored) {
        }
    }

    /**
     * The data URI is unique per item and action, so the reminder and record-start alarms of one
     * item stay separate PendingIntents even if their request codes collide. Uri.encode escapes
     * the id inside the path.
     */
    static PendingIntent alarmIntent(@NonNull Context context,
                                     @NonNull Item item,
                                     @NonNull String action) {
        Intent intent = new Intent(context, GuideScheduleAlarmReceiver.class);
        intent.setAction(action);
        intent.setData(Uri.parse("fatcat://guide-schedule/" + Uri.encode(item.id) + "/" + Uri.encode(action)));
        intent.putExtra(EXTRA_SCHEDULE_ID, item.id);
        return PendingIntent.getBroadcast(context,
                requestCode(item, action),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The result depends only on the item id, so posting again for the same item replaces its
     * notification. A null item maps to the constant itself.
     */
    static int notificationId(@Nullable Item item) {
        return 0x43000000 ^ (item == null ? 0 : item.id.hashCode());
    }

    /**
     * XOR of the id and action hashes, where a null item or action contributes 0. The result is
     * only a request code; uniqueness comes from the data URI in alarmIntent.
     */
    private static int requestCode(@Nullable Item item, @Nullable String action) {
        return (item == null ? 0 : item.id.hashCode()) ^ (action == null ? 0 : action.hashCode());
    }

    private static SharedPreferences prefs(@NonNull Context context) {
        // The application context is used so that every caller reaches the same preference file
        // regardless of which component it is.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String clean(String value) {
        return value == null ? "" : value.trim();
    }
}
