/*
 * Tests EpicLiveActivity's remote-control flow using a LiveFixture built with true. The test opens
 * the News category, moves the focus and presses keys to preview a channel, go full screen, zap
 * with the on-screen display, unlock a PIN-guarded category, toggle a favourite, and record the
 * playing programme. Every key goes through press(), which sends down and up and then idles the
 * main looper, so work posted by the handlers has run before each assertion. Results are read from
 * what the activity persists: the selected channel in SharedPreferenceHelper, recent and favourite
 * channels in MasterMindsApp, and recordings on disk. The OSD and layout are checked through
 * private fields and child indexes.
 */
package com.norlabex.cat.fcd.player.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.norlabex.cat.fcd.player.activity.epg.epg_mobile.domain.EPGEvent;
import com.norlabex.cat.fcd.player.activity.record.EpicRecordedView;
import com.norlabex.cat.fcd.player.activity.record.RecordingMetadataStore;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.Channel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EpicLiveActivityTest {

    /**
     * Rebuilt for every test; it supplies the app context, the user and the server, which tearDown
     * stops.
     */
    private LiveFixture fixture;
    private SharedPreferenceHelper prefs;

    @Before
    public void setUp() throws Exception {
        fixture = new LiveFixture(true);
        prefs = new SharedPreferenceHelper(fixture.app);
    }

    @After
    public void tearDown() {
        fixture.server.stop();
    }

    /** Opens the live screen on the News category (after Recent, All and Favourites). */
    private EpicLiveActivity open() {
        Intent intent = new Intent(fixture.app, EpicLiveActivity.class).putExtra("category_pos", 3);
        return Robolectric.buildActivity(EpicLiveActivity.class, intent).setup().get();
    }

    /**
     * Sends a full press, down then up, so a handler acting on either event fires, then drains
     * queued main-thread work.
     */
    private static void press(EpicLiveActivity activity, int key) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns a direct child of the activity's root layout by index; the tests rely on index 2
     * being the live preview view and index 3 the LiveOsdView, so reordering the layout breaks
     * them.
     */
    private static View layer(EpicLiveActivity activity, int index) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(0)).getChildAt(index);
    }

    /**
     * Reads a private field by reflection; getDeclaredField finds only fields declared on the
     * object's own class, not inherited ones.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private int selectedStreamId() {
        // Unboxes the saved channel's stream id; it would throw a NullPointerException if no
        // channel were saved, so it is called only after a selection.
        return prefs.getSharedPreferenceSelectedChannel().getStream_idl();
    }

    private void enterPin(String pin) {
        // Fills the first EditText of the newest dialog and confirms; the dialog must already be
        // showing, and idling lets the PIN check take effect.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText input = findEditText(dialog.getWindow().getDecorView());
        input.setText(pin);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the view tree for the first EditText, returning null when there is
     * none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void previewThenFullScreenZapsWithNowAndNextOnTheOsdAndKeepsRecents() throws Exception {
        EpicLiveActivity activity = open();
        View liveView = layer(activity, 2);
        LiveOsdView osd = (LiveOsdView) layer(activity, 3);

        // Right moves the focus from the categories into the News channels, so Center previews the
        // first of them, 101, which also becomes the newest recent channel.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(101, selectedStreamId());
        assertEquals(View.VISIBLE, liveView.getVisibility());
        assertEquals(101, MasterMindsApp.getRecentChannels().get(0).getStream_id());

        // A second Center on the previewing channel hides the preview layer, taking the player
        // full screen.
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.GONE, liveView.getVisibility());

        // In full screen, Down zaps to the next channel and shows the OSD. Its now event must
        // contain the current time, and its next event must begin exactly when now ends.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(102, selectedStreamId());
        assertTrue(osd.isShowing());
        EPGEvent now = (EPGEvent) field(osd, "currentEvent");
        EPGEvent next = (EPGEvent) field(osd, "nextEvent");
        long time = System.currentTimeMillis();
        assertTrue(now.getStart_time() <= time && time < now.getEnd_time());
        assertEquals(now.getEnd_time(), next.getStart_time());

        // News holds two channels, so a second zap wraps to the first.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(101, selectedStreamId());

        // Back leaves full screen and brings the preview back instead of closing the screen.
        press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(View.VISIBLE, liveView.getVisibility());
    }

    @Test
    public void lockedCategoryAndItsChannelsAskForThePin() {
        // Locks the category with ID 2; Down moves from News to the next category row, which the
        // PIN dialog must guard.
        prefs.setSharedPreferenceLiveXXX(List.of(2));
        EpicLiveActivity activity = open();

        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // A wrong PIN leaves the dialog open; 0000 is the PIN accepted here.
        enterPin("1234");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        enterPin("0000");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Unlocking the category is not enough: its channel asks for the PIN again, nothing is
        // saved until then, and 103 plays afterwards.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertNull(prefs.getSharedPreferenceSelectedChannel());
        enterPin("0000");
        assertEquals(103, selectedStreamId());
    }

    @Test
    public void menuTogglesTheFavouriteAndSavesItsName() {
        EpicLiveActivity activity = open();
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);

        // Menu adds the focused channel (101) to the in-memory favourites and its name to the
        // saved list; a second press removes it again.
        press(activity, KeyEvent.KEYCODE_MENU);
        assertEquals(101, MasterMindsApp.getFavChannels().get(0).getStream_id());
        assertEquals(List.of("Nordic News 24"), prefs.getSharedPreferenceLiveFavorites());

        press(activity, KeyEvent.KEYCODE_MENU);
        assertTrue(MasterMindsApp.getFavChannels().isEmpty());
    }

    @Test
    public void recordActionOfTheOsdSavesThePlayingProgrammeLocally() {
        EpicLiveActivity activity = open();
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // After preview and full screen, the further Center, Left and Right presses walk the OSD
        // to its record action, so changing the OSD's button order changes what this sequence
        // triggers.
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);

        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // The recorder is looked up for this activity; waitFor polls until it reports that
        // recording has stopped.
        LocalLiveRecorder recorder = LocalLiveRecorder.get(activity);
        // The stand-in's live stream is short, so the recording ends on its own.
        LiveFixture.waitFor(() -> !recorder.isRecording());

        File folder = LocalLiveRecorder.recordingDirectory(activity);
        List<EpicRecordedView.RecordingItem> items = RecordingMetadataStore.list(folder);
        assertEquals(1, items.size());
        EpicRecordedView.RecordingItem item = items.get(0);
        // The expected title is resolved the same way the OSD resolves it, from the cached guide
        // of the first channel in category 1, so the check holds whatever programme is on air.
        Channel news = MasterMindsApp.getChannelsByCategory(1).get(0);
        EPGEvent now = LiveOsdView.resolveNowNext(MasterMindsApp.getCachedEpgEvents(news))[0];
        assertEquals(now.getProgramme_title(), item.title);
        assertEquals("Nordic News 24", item.channel);
        assertEquals(44 + 10 * 16_000, item.sizeBytes); // the stand-in's 10 s live WAV, whole
        // Exactly two files, the recording and its .json metadata; the names are sorted because
        // folder.list() guarantees no order.
        assertEquals(List.of(item.filename, item.filename + ".json"), List.of(folder.list()).stream().sorted().toList());
    }
}
