/*
 * Robolectric tests for the live programme guide, driven through key events sent straight to
 * LiveEpgActivity. setUp starts a StandInServer, saves a demo user pointing at it, and fills the
 * app's in-memory stores with two categories and three channels. Each channel has an on-air
 * programme and a following one, timed around a single captured now. Tests find scheduled items
 * again through GuideScheduleManager by type, stream id and that start time. They fire alarms by
 * hand by passing the scheduled Intent to GuideScheduleAlarmReceiver, and tear down every guide
 * they build.
 */
package com.norlabex.cat.fcd.player.activity.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norlabex.cat.fcd.player.activity.epg.epg_mobile.domain.EPGEvent;
import com.norlabex.cat.fcd.player.activity.live.LiveFixture;
import com.norlabex.cat.fcd.player.activity.live.LocalLiveRecorder;
import com.norlabex.cat.fcd.player.activity.record.EpicRecordedView;
import com.norlabex.cat.fcd.player.activity.record.RecordingMetadataStore;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.Channel;
import com.norlabex.cat.fcd.player.model.EPGModel;
import com.norlabex.cat.fcd.player.model.LiveCategory;
import com.norlabex.cat.fcd.player.model.SelectedChannel;
import com.norlabex.cat.fcd.player.model.User;
import com.norlabex.cat.fcd.player.players.ExtendExoplayerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The guide grid and its programme options, a reminder firing, and a scheduled recording. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /**
     * One minute in milliseconds, so that 30 * MIN is half an hour.
     */
    private static final long MIN = 60_000L;
    private StandInServer server;
    private Application app;
    /**
     * Captured once in setUp, so programme times and the start times later passed to
     * GuideScheduleManager.find match exactly.
     */
    private long now;
    private final List<Channel> channels = new ArrayList<>();

    @Before
    public void setUp() {
        server = StandInServer.start(0);
        app = RuntimeEnvironment.getApplication();
        User user = new User();
        user.setHost_url(server.baseUrl());
        user.setUsername("demo");
        user.setPassword("demo123");
        new SharedPreferenceHelper(app).setSharedPreferenceUser(user);
        List<LiveCategory> categories = new ArrayList<>();
        categories.add(new LiveCategory(1, "News"));
        categories.add(new LiveCategory(2, "Sports"));
        MasterMindsApp.setLiveCategoriesMemory(categories);
        channels.clear();
        List<EPGModel> epg = new ArrayList<>();
        now = System.currentTimeMillis();
        // Each pair is a stream id and a category id: 101 and 102 are in category 1 (News) and 103
        // is in category 2 (Sports).
        int[][] rows = {{101, 1}, {102, 1}, {103, 2}};
        for (int[] row : rows) {
            Channel channel = new Channel();
            channel.setStream_id(row[0]);
            channel.setCategory_id(row[1]);
            channel.setName("Channel " + row[0]);
            channel.setEpg_channel_id("ch" + row[0]);
            channels.add(channel);
            // For 101 this gives "Now 101" from now - 30 min to now + 30 min and "Next 101" from
            // now + 30 min to now + 90 min, so each channel has one programme on air and one still
            // to come.
            epg.add(programme("ch" + row[0], "Now " + row[0], now - 30 * MIN, now + 30 * MIN));
            epg.add(programme("ch" + row[0], "Next " + row[0], now + 30 * MIN, now + 90 * MIN));
        }
        MasterMindsApp.setLiveChannelsMemory(channels);
        MasterMindsApp.setEpgMemory(epg);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a guide entry for the in-memory EPG store, keyed by the channel's epg id, for example
     * "ch102".
     */
    private static EPGModel programme(String channel, String title, long start, long end) {
        EPGModel model = new EPGModel();
        model.setEpg_channel_id(channel);
        model.setProgramme_title(title);
        model.setStart_time(start);
        model.setEnd_time(end);
        return model;
    }

    /**
     * Builds the EPGEvent form that GuideScheduleManager.schedule takes. It carries no channel,
     * which is passed separately.
     */
    private EPGEvent event(String title, long start, long end) {
        EPGEvent event = new EPGEvent();
        event.setProgramme_title(title);
        event.setStart_time(start);
        event.setEnd_time(end);
        return event;
    }

    private static void key(ActivityController<?> guide, int code, int action, int repeat) {
        // Sends the event to the activity directly, with zero down and event times. A repeat count
        // above zero marks a held key.
        guide.get().dispatchKeyEvent(new KeyEvent(0, 0, action, code, repeat));
    }

    private static void press(ActivityController<?> guide, int code) {
        // A short press: DOWN and UP, both with repeat 0.
        key(guide, code, KeyEvent.ACTION_DOWN, 0);
        key(guide, code, KeyEvent.ACTION_UP, 0);
    }

    /** Holds OK (a repeated DOWN) and picks the option with this label from the dialog it opens. */
    private static List<String> holdOkAndChoose(ActivityController<?> guide, String label) {
        key(guide, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.ACTION_DOWN, 0);
        // This second DOWN with repeat 1 is what makes the press a hold rather than a short press.
        key(guide, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.ACTION_DOWN, 1);
        key(guide, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.ACTION_UP, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The labels are collected in dialog order so the test can check exactly which options
        // were offered.
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            labels.add(String.valueOf(dialog.getListView().getAdapter().getItem(i)));
        }
        dialog.getListView().performItemClick(null, labels.indexOf(label), 0);
        // Lets work posted by the chosen option run before the caller checks schedules and alarms.
        shadowOf(Looper.getMainLooper()).idle();
        return labels;
    }

    /**
     * Returns the saved Intent of the first scheduled alarm with this action, or null. Tests use
     * it both to fire an alarm and to check that an alarm was cancelled.
     */
    private Intent firstAlarm(String action) {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (action.equals(intent.getAction())) return intent;
        }
        return null;
    }

    private static View guideView(LiveEpgActivity activity) {
        // Only the direct children of the content view's first child are searched, and the method
        // returns null if the guide is not among them.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof EpicGuideView) return root.getChildAt(i);
        }
        return null;
    }

    @Test
    public void guideFocusesTheSavedChannelPreviewsItAndSchedulesAndCancelsAReminder() {
        // The channel list sends its own position (0), which differs from the guide's; the saved
        // stream id wins.
        new SharedPreferenceHelper(app).setSharedPreferenceSelectedChannel(
                new SelectedChannel("saved", 0, 0, "", 102));
        Intent intent = new Intent(app, LiveEpgActivity.class)
                .putExtra("category_pos", 0).putExtra("channel_pos", 0);
        ActivityController<LiveEpgActivity> guide =
                Robolectric.buildActivity(LiveEpgActivity.class, intent).setup();

        // A short RIGHT and then OK. The selection read back must be stream 102 at position 1, its
        // index after 101 among the category-1 channels, rather than the position 0 sent in the
        // Intent.
        press(guide, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(guide, KeyEvent.KEYCODE_DPAD_CENTER);
        SelectedChannel selected = new SharedPreferenceHelper(app).getSharedPreferenceSelectedChannel();
        assertEquals(102, selected.getStream_idl());
        assertEquals(1, selected.getPosChannel());

        // A finished EPG download reaches the open guide.
        MasterMindsApp.setEpgMemory(List.of(programme("ch102", "Now 102", now - 30 * MIN, now + 30 * MIN),
                programme("ch102", "Late News", now + 30 * MIN, now + 90 * MIN)));
        // Setting the package keeps the broadcast inside the app. Idling the looper delivers it
        // before the next key.
        app.sendBroadcast(new Intent("com.prirotec.arc.epg_downloaded").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        // The programme on air can be recorded but not reminded; the next one can be both.
        press(guide, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(List.of("Watch", "Remind me", "Record"), holdOkAndChoose(guide, "Remind me"));
        GuideScheduleManager.Item item = GuideScheduleManager.find(app,
                GuideScheduleManager.TYPE_REMINDER, 102, now + 30 * MIN);
        // The "Late News" title shows that the reminder was taken from the refreshed EPG, not from
        // the one loaded in setUp.
        assertEquals("Late News", item.title);
        assertNotNull(firstAlarm(GuideScheduleManager.ACTION_REMINDER));

        // While a reminder exists, the same programme offers "Cancel reminder" in place of "Remind
        // me". Choosing it removes both the stored item and its alarm.
        assertEquals(List.of("Watch", "Cancel reminder", "Record"), holdOkAndChoose(guide, "Cancel reminder"));
        assertNull(GuideScheduleManager.get(app, item.id));
        assertNull(firstAlarm(GuideScheduleManager.ACTION_REMINDER));

        // Watch plays the channel full screen; BACK brings the guide back.
        press(guide, KeyEvent.KEYCODE_DPAD_LEFT);
        // LEFT goes back to the on-air programme, where only Watch and Record are offered.
        assertEquals(List.of("Watch", "Record"), holdOkAndChoose(guide, "Watch"));
        assertEquals(View.GONE, guideView(guide.get()).getVisibility());
        press(guide, KeyEvent.KEYCODE_BACK);
        assertEquals(View.VISIBLE, guideView(guide.get()).getVisibility());
        assertFalse(guide.get().isFinishing());
        // Each guide built here is taken through pause, stop and destroy before the test ends.
        guide.pause().stop().destroy();
    }

    @Test
    public void reminderFiresAsANotificationWhoseScreenOpensTheChannelAndInsideAVisibleGuide() {
        // channels.get(1) is stream 102, and the reminder is for its next programme at now + 30
        // min.
        GuideScheduleManager.Item item = GuideScheduleManager.schedule(app,
                GuideScheduleManager.TYPE_REMINDER, channels.get(1), event("Next 102", now + 30 * MIN, now + 90 * MIN));
        // Fires the alarm directly with the Intent that scheduling registered. The stored item is
        // then marked as delivered, not removed.
        new GuideScheduleAlarmReceiver().onReceive(app, firstAlarm(GuideScheduleManager.ACTION_REMINDER));
        assertTrue(GuideScheduleManager.get(app, item.id).reminderDelivered);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent screen = shadowOf(notification.contentIntent).getSavedIntent();
        // Its Watch Now must start an activity itself: a receiver may not do it from Android 12.
        assertTrue(shadowOf(notification.actions[1].actionIntent).isActivityIntent());
        assertEquals(GuideScheduleReminderActivity.class.getName(),
                shadowOf(notification.actions[1].actionIntent).getSavedIntent().getComponent().getClassName());
        // Empties the queue of started activities so that the next getNextStartedActivity returns
        // only the launch made by Watch.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop the direct launch made while the app is in the foreground
        }
        ActivityController<GuideScheduleReminderActivity> reminder =
                Robolectric.buildActivity(GuideScheduleReminderActivity.class, screen).setup();
        String details = ((TextView) reminder.get().findViewById(com.prirotec.arc.R.id.reminder_details))
                .getText().toString();
        // The details begin with the programme title and then the channel name on the next line.
        assertTrue(details, details.startsWith("Next 102\nChannel 102"));
        reminder.get().findViewById(com.prirotec.arc.R.id.reminder_watch).performClick();
        assertTrue(reminder.get().isFinishing());
        // Watching from the reminder screen finishes that screen and clears its notification.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // Opening the guide plays the channel full screen and uses up the reminder.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(102, open.getIntExtra(GuideScheduleManager.EXTRA_STREAM_ID, -1));
        ActivityController<LiveEpgActivity> guide =
                Robolectric.buildActivity(LiveEpgActivity.class, open).setup();
        assertEquals(102, new SharedPreferenceHelper(app).getSharedPreferenceSelectedChannel().getStream_idl());
        // Opening the guide with the reminder's stream id selects channel 102 and deletes the
        // reminder item.
        assertNull(GuideScheduleManager.get(app, item.id));
        ExtendExoplayerFragment preview = (ExtendExoplayerFragment) guide.get().getSupportFragmentManager().findFragmentByTag("epic-guide-preview");
        // The preview fragment starts playing asynchronously, so the test polls for it.
        LiveFixture.waitFor(preview::isPlaying);

        // With the guide in front, the next reminder shows there and Cancel drops it.
        GuideScheduleManager.Item second = GuideScheduleManager.schedule(app,
                GuideScheduleManager.TYPE_REMINDER, channels.get(0), event("Next 101", now + 30 * MIN, now + 90 * MIN));
        new GuideScheduleAlarmReceiver().onReceive(app, firstAlarm(GuideScheduleManager.ACTION_REMINDER));
        // With a guide open and resumed, a firing reminder posts no notification and opens a
        // dialog in the guide instead.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels the reminder and removes its stored item.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(GuideScheduleManager.get(app, second.id));
        guide.pause().stop().destroy();
    }

    @Test
    public void scheduledRecordingStartsOnItsAlarmRecordsTheStreamAndStopsWithIt() {
        ActivityController<LiveEpgActivity> guide = Robolectric.buildActivity(LiveEpgActivity.class,
                new Intent(app, LiveEpgActivity.class).putExtra("category_pos", 0)).setup();
        // The lookup below uses start now - 30 min, which shows that this first RIGHT lands on the
        // on-air programme of 101.
        press(guide, KeyEvent.KEYCODE_DPAD_RIGHT);
        holdOkAndChoose(guide, "Record");
        // The guide is destroyed before the alarm fires, so the recording has to run without it.
        guide.pause().stop().destroy();
        GuideScheduleManager.Item item = GuideScheduleManager.find(app,
                GuideScheduleManager.TYPE_RECORDING, 101, now - 30 * MIN);
        new GuideScheduleAlarmReceiver().onReceive(app, firstAlarm(GuideScheduleManager.ACTION_RECORD_START));
        // The record-start alarm starts GuideScheduledRecordingService, and the test builds that
        // service from the Intent captured here.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(GuideScheduledRecordingService.class.getName(), start.getComponent().getClassName());

        List<File> saved = new ArrayList<>();
        LocalLiveRecorder recorder = LocalLiveRecorder.get(app);
        // Keeps the file from the callback whose recording flag is false, which is the end of a
        // recording.
        LocalLiveRecorder.Listener listener = (recording, id, file, message) -> {
            if (!recording) saved.add(file);
        };
        // Attached before the service is created so that the stop callback cannot be missed.
        recorder.setListener(listener);
        ServiceController<GuideScheduledRecordingService> service =
                Robolectric.buildService(GuideScheduledRecordingService.class, start).create().startCommand(0, 1);
        Notification running = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Recording Now 101", running.extras.getString(Notification.EXTRA_TITLE));

        // The stand-in's live stream ends after a few packets, which ends the recording.
        LiveFixture.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        // Removes the listener from the shared LocalLiveRecorder so it does not carry into other
        // tests.
        recorder.clearListener(listener);
        assertFalse(recorder.isRecording());
        // A finished scheduled recording removes its schedule item.
        assertNull(GuideScheduleManager.get(app, item.id));
        File file = saved.get(0);
        assertTrue(file.length() > 0);
        // Takes the first entry in the folder, so this must be the only recording there.
        EpicRecordedView.RecordingItem listed = RecordingMetadataStore.list(file.getParentFile()).get(0);
        assertEquals("Now 101", listed.title);
        assertEquals("Scheduled recording", listed.source);
        file.delete();
        // Deletes both the file and its metadata so later tests start with an empty recordings
        // folder.
        RecordingMetadataStore.delete(file);
    }
}
