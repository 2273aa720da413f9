/*
 * Drives the recordings screen end to end under Robolectric. A live channel is recorded through
 * LocalLiveRecorder against the fixture's server, and RecordedActivity then lists it. A centre
 * press opens an options dialog whose first entry starts PlayerCatchupExoActivity on the file, and
 * a held Enter opens options whose second entry deletes it. A second test checks that a refused
 * login leaves the recording directory empty. Each test builds a fresh LiveFixture and stops its
 * server afterwards.
 */
package com.norlabex.cat.fcd.player.activity.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.ui.PlayerView;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.activity.catchup.PlayerCatchupExoActivity;
import com.norlabex.cat.fcd.player.activity.live.LiveFixture;
import com.norlabex.cat.fcd.player.activity.live.LocalLiveRecorder;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecordedActivityTest {

    private LiveFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new LiveFixture(false);
    }

    @After
    public void tearDown() {
        // The fixture's server is stopped after every test, so the next test's fixture starts its
        // own.
        fixture.server.stop();
    }

    /**
     * Drains the main looper first so that a dialog posted by a key handler is showing, then
     * returns the latest dialog. When nothing new was opened it returns the same instance as
     * before, which the held-key check relies on.
     */
    private static AlertDialog options() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsARecordingPlaysItThenHoldingEnterDeletesIt() {
        LocalLiveRecorder recorder = LocalLiveRecorder.get(fixture.app);
        assertTrue(recorder.start(MasterMindsApp.getChannelsByCategory(2).get(0), fixture.user, null, null));
        // start returns at once, so this polls until the recorder has stopped; the file is then
        // finished before RecordedActivity lists it.
        LiveFixture.waitFor(() -> !recorder.isRecording());

        RecordedActivity activity = Robolectric.buildActivity(RecordedActivity.class).setup().get();
        // The first child of the content view is the EpicRecordedView. With a single recording,
        // that recording is the selected item.
        EpicRecordedView view = (EpicRecordedView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        EpicRecordedView.RecordingItem item = view.selectedItem();
        assertEquals("Arena Sport 1", item.channel);
        assertEquals(44 + 10 * 16_000, item.sizeBytes); // the stand-in's 10 s live WAV, whole

        // A centre press and release opens the options dialog, and item 0 of it plays the
        // recording.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        options().getListView().performItemClick(null, 0, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        // Building the player from the very intent that was started checks that the media item it
        // loads points at the recorded file.
        assertTrue(play.getBooleanExtra("is_record", false));
        PlayerCatchupExoActivity player = Robolectric.buildActivity(PlayerCatchupExoActivity.class, play).setup().get();
        assertEquals(Uri.fromFile(new File(item.path)),
                ((PlayerView) player.findViewById(R.id.player_view)).getPlayer().getCurrentMediaItem().localConfiguration.uri);

        // A held key repeats its down event; the hold fires 520 ms after the first one.
        long start = SystemClock.uptimeMillis();
        // The three down events share the downTime start, with repeat counts 0, 1 and 2 at 0, 300
        // and 600 ms. Idling 300 ms after each moves the clock to 300, 600 and 900 ms, so the 520
        // ms hold fires during the idle after the second event.
        for (int i = 0; i < 3; i++) {
            activity.dispatchKeyEvent(new KeyEvent(start, start + i * 300, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, i));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        AlertDialog held = options();
        assertTrue(held.isShowing());
        // The release that ends a hold must not open another dialog, so options() still returns
        // the held one.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(held, options());
        // Item 1 of the held dialog deletes. The audio file and its .json sidecar must both be
        // gone, and the view must have nothing selected.
        held.getListView().performItemClick(null, 1, 1);

        assertFalse(new File(item.path).exists());
        assertFalse(new File(item.path + ".json").exists());
        assertNull(view.selectedItem());
    }

    @Test
    public void aRefusedStreamLeavesNeitherFileNorMetadata() {
        // The fixture's server answers this password with HTTP 401.
        fixture.user.setPassword("wrong");
        LocalLiveRecorder recorder = LocalLiveRecorder.get(fixture.app);
        String[] message = new String[1];
        LocalLiveRecorder.Listener listener = (recording, streamId, file, text) -> message[0] = text;
        // start still returns true; the failure arrives later, as the text passed to the listener.
        assertTrue(recorder.start(MasterMindsApp.getChannelsByCategory(2).get(0), fixture.user, null, listener));
        LiveFixture.waitFor(() -> "Recording failed: HTTP 401".equals(message[0]));
        // The listener is removed so that it is not called after this test.
        recorder.clearListener(listener);

        // An empty directory listing shows that neither a partial audio file nor its metadata file
        // remained.
        assertEquals(0, LocalLiveRecorder.recordingDirectory(fixture.app).list().length);
    }
}
