/*
 * Records one scheduled programme as a foreground service. onStartCommand looks up the item named
 * by EXTRA_SCHEDULE_ID and always goes foreground. It then finds the item's live channel by stream
 * id and passes it to the shared LocalLiveRecorder, along with an EPGEvent built from the item and
 * this service as listener. scheduleId and streamId hold the item this instance is recording.
 * While they are set, later start commands neither stop the service nor change the notification's
 * item. onRecordingStateChanged ends the cycle: when that stream stops, the item is cancelled and
 * the service stops.
 */
package com.norlabex.cat.fcd.player.activity.epg;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.activity.epg.epg_mobile.domain.EPGEvent;
import com.norlabex.cat.fcd.player.activity.live.LocalLiveRecorder;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.Channel;

import java.io.File;

/**
 * Foreground service that records a scheduled programme through LocalLiveRecorder; it drops the
 * item and stops itself when the recorder stops.
 */
public final class GuideScheduledRecordingService extends Service implements LocalLiveRecorder.Listener {

    /**
     * One fixed id, so every startForeground call updates the same notification.
     */
    private static final int NOTIFICATION_ID = 0x43A00001;

    /**
     * The item being recorded; it stays null until a recorder start succeeds.
     */
    private String scheduleId;
    /**
     * -1 until a recording starts; onRecordingStateChanged compares incoming channel ids against
     * it.
     */
    private int streamId = -1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        GuideScheduleManager.Item item = GuideScheduleManager.get(this,
                intent == null ? null : intent.getStringExtra(GuideScheduleManager.EXTRA_SCHEDULE_ID));
        // startForegroundService obliges the service to go foreground even when it then stops.
        GuideScheduleAlarmReceiver.ensureChannels(this);
        // Once a recording runs, the notification keeps describing that item, not the newly
        // requested one.
        startForeground(NOTIFICATION_ID, notification(scheduleId == null
                ? item : GuideScheduleManager.get(this, scheduleId)));
        LocalLiveRecorder recorder = LocalLiveRecorder.get(this);
        // The item's channel is already recording, so nothing new starts. The service stops only
        // if it has no item of its own.
        if (item != null && recorder.isRecordingChannel(item.streamId)) {
            if (scheduleId == null) {
                stopForeground(true);
                stopSelf();
            }
            return START_NOT_STICKY;
        }
        Channel channel = null;
        EPGEvent event = new EPGEvent();
        if (item != null) {
            // The last channel with a matching stream id wins. If the list has no match, channel
            // stays null and the item is dropped below.
            for (Channel candidate : MasterMindsApp.getLiveChannels()) {
                if (candidate != null && candidate.getStream_id() == item.streamId) channel = candidate;
            }
            event.setProgramme_title(item.title);
            event.setProgramme_desc(item.description);
            event.setStart_time(item.startMs);
            event.setEnd_time(item.endMs);
        }
        // The recorder refuses a second recording, an unknown channel or a missing account; the
        // item can then never be recorded, so it is dropped.
        if (channel == null || !recorder.start(channel,
                new SharedPreferenceHelper(this).getSharedPreferenceUser(),
                event, "Scheduled recording", this)) {
            // A null item has nothing to cancel.
            if (item != null) GuideScheduleManager.cancel(this, item.id);
            // A refused start while this service records another item leaves that one running.
            if (scheduleId == null) {
                stopForeground(true);
                stopSelf();
            }
            return START_NOT_STICKY;
        }
        // item cannot be null here, because a null item leaves channel null and takes the branch
        // above.
        scheduleId = item.id;
        streamId = item.streamId;
        return START_NOT_STICKY;
    }

    @Override
    public void onRecordingStateChanged(boolean recording, int channelId, File file, String message) {
        // Start events and stops on other channels are ignored; only this service's own stream
        // stopping ends it.
        if (recording || channelId != streamId) return;
        // The listener is removed before the item is cancelled and the service stops.
        LocalLiveRecorder.get(this).clearListener(this);
        GuideScheduleManager.cancel(this, scheduleId);
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // This also unregisters when the service is destroyed without a stop callback.
        LocalLiveRecorder.get(this).clearListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    /**
     * Builds the ongoing foreground notification. With no item it is a bare "Recording" with no
     * Stop action.
     */
    private android.app.Notification notification(GuideScheduleManager.Item item) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
                GuideScheduleManager.RECORDING_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_record_icon_svg)
                .setContentTitle("Recording")
                .setOngoing(true);
        if (item != null) {
            // Stop is a broadcast to GuideScheduleAlarmReceiver with ACTION_STOP_RECORDING and the
            // item id.
            Intent stop = new Intent(this, GuideScheduleAlarmReceiver.class);
            stop.setAction(GuideScheduleManager.ACTION_STOP_RECORDING);
            stop.putExtra(GuideScheduleManager.EXTRA_SCHEDULE_ID, item.id);
            // The title falls back to the channel name when the programme title is empty. The
            // request code comes from the item's notification id, so Stop actions of items with
            // different ids stay separate PendingIntents under FLAG_UPDATE_CURRENT.
            builder.setContentTitle("Recording " + (item.title.isEmpty() ? item.channelName : item.title))
                    .setContentText(item.channelName)
                    .addAction(0, "Stop", PendingIntent.getBroadcast(this,
                            GuideScheduleManager.notificationId(item) ^ 47, stop,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.build();
    }
}
