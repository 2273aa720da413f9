/*
 * Shows a reminder for a scheduled programme, or acts on it with no screen at all. onCreate loads
 * the item named by EXTRA_SCHEDULE_ID from GuideScheduleManager. An ACTION_CONTINUE intent goes
 * straight to watchNow; any other intent gets a screen with Watch and Cancel buttons.
 * LiveEpgActivity reuses the package-level describe and watchNow for its in-guide reminder dialog,
 * so both paths format the item and act on it the same way.
 */
package com.norlabex.cat.fcd.player.activity.epg;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prirotec.arc.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Full-screen reminder of a scheduled programme: shows it and offers Watch now and Cancel. */
public final class GuideScheduleReminderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GuideScheduleManager.Item item = GuideScheduleManager.get(this,
                getIntent().getStringExtra(GuideScheduleManager.EXTRA_SCHEDULE_ID));
        // An item cancelled meanwhile (from the notification or the guide) leaves nothing to show.
        if (item == null) {
            finish();
            return;
        }
        // The notification's Watch Now comes here too and needs no screen.
        if (GuideScheduleManager.ACTION_CONTINUE.equals(getIntent().getAction())) {
            watchNow(this, item);
            finish();
            return;
        }
        setContentView(R.layout.activity_guide_schedule_reminder);
        ((TextView) findViewById(R.id.reminder_heading)).setText(item.isRecording()
                ? R.string.guide_recording_title : R.string.guide_reminder_title);
        ((TextView) findViewById(R.id.reminder_details)).setText(describe(item));
        Button watch = findViewById(R.id.reminder_watch);
        Button cancel = findViewById(R.id.reminder_cancel);
        // Only the label changes for a recording; the click still cancels the schedule item
        // through GuideScheduleManager.cancel.
        if (item.isRecording()) cancel.setText(R.string.guide_cancel_recording);
        watch.setOnClickListener(v -> {
            watchNow(this, item);
            finish();
        });
        cancel.setOnClickListener(v -> {
            GuideScheduleManager.cancel(this, item.id);
            finish();
        });
        // Watch gets the first focus, so a remote's OK picks it.
        watch.requestFocus();
    }

    /**
     * Gives two lines: the title, or the channel name when the title is empty, then "channel •
     * start - end" in 12-hour time. For example, a 21:00–21:30 item with an empty title on "Ch 5"
     * gives "Ch 5\nCh 5 • 9:00 PM - 9:30 PM".
     */
    static String describe(GuideScheduleManager.Item item) {
        SimpleDateFormat time = new SimpleDateFormat("h:mm a", Locale.US);
        String title = item.title.isEmpty() ? item.channelName : item.title;
        return title + "\n" + item.channelName + " \u2022 " + time.format(new Date(item.startMs))
                + " - " + time.format(new Date(item.endMs));
    }

    /**
     * Watch Now, from this screen, the notification or the guide: a recording is confirmed and
     * started at once if its time has come (else its start alarm begins it), then the guide opens
     * on the item's channel.
     */
    static void watchNow(Context context, GuideScheduleManager.Item item) {
        // The notification is cleared first, on every Watch Now path.
        GuideScheduleAlarmReceiver.cancelNotification(context, item);
        if (item.isRecording()) {
            GuideScheduleManager.markConfirmed(context, item.id);
            // This compares startMs with the wall clock. Pressing Watch Now one minute after the
            // start begins the recording here; pressing it earlier only confirms it.
            if (System.currentTimeMillis() >= item.startMs) {
                GuideScheduleManager.startScheduledRecording(context, item.id);
            }
        }
        GuideScheduleManager.openChannel(context, item);
    }
}
