/*
 * Plays the Drama category in MoviePlayerActivity against the local server. It checks resume,
 * seeking, Previous and Next, the subtitle and audio dialogs, leaving with Home and Back, and the
 * resume points saved along the way. The session is filled through MoviePlaybackSession.prepare
 * before the activity is built, because the player takes its list from there. Timed work runs on
 * the main looper's clock, so the test advances that clock with idle and waitFor instead of
 * sleeping. saved() lists points newest first, so order in the assertions shows which movie was
 * saved last.
 */
package com.norlabex.cat.fcd.player.activity.movie;

import static com.norlabex.cat.fcd.player.apps.VodFixture.field;
import static com.norlabex.cat.fcd.player.apps.VodFixture.press;
import static com.norlabex.cat.fcd.player.apps.VodFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.activity.player.EpicVodOsdView;
import com.norlabex.cat.fcd.player.apps.VodFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MoviePlayerActivityTest {

    @Rule
    public final VodFixture fixture = new VodFixture();

    /**
     * Depth-first check for a TextView whose text equals the string; contentEquals accepts any
     * CharSequence, so spanned text matches too.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Advances the main looper clock by ms and runs whatever falls due; idle(0) runs only the work
     * that is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void resumesThenSeeksSwitchesMoviesSavingEachOnesPointAndOpensTrackDialogs() {
        // The 120,000 ms point for stream 201 makes the player offer a resume dialog on start.
        fixture.savePosition("movie", "The Quiet Harbour", 201, 120_000L);
        // The Drama list: The Quiet Harbour, then Paper Lanterns.
        MoviePlaybackSession.prepare(EpicMoviesActivity.moviesFor(10), 0);
        ActivityController<MoviePlayerActivity> controller = Robolectric.buildActivity(MoviePlayerActivity.class).setup();
        MoviePlayerActivity activity = controller.get();

        Dialog resume = ShadowDialog.getLatestDialog();
        assertTrue(shows(resume.getWindow().getDecorView(), activity.getString(R.string.replay)));
        // The resume choice seeks playback to exactly the saved 120,000 ms.
        resume.findViewById(R.id.dlg_update_now_btn).performClick();
        assertEquals(120_000L, player(activity).getCurrentPosition());
        // The stand-in's stream is as long as the data file's movie. The first OSD tick comes
        // before the player knows that; the clock runs on and shows it once it does.
        idle(200);
        waitFor(() -> player(activity).getDuration() > 0);
        idle(1500);
        // 1:47:00 is 6,420,000 ms, shown with a leading slash as the end of the time display.
        assertEquals("/1:47:00", ((TextView) activity.findViewById(R.id.txt_end_time)).getText().toString());

        // The OSD shows with Play focused, which pauses; up reaches the seek bar, where right seeks
        // 10 s on from where it stands.
        EpicVodOsdView osd = (EpicVodOsdView) field(activity, "osdView");
        assertTrue(osd.isShowing());
        // CENTER on Play pauses playback; after 1.1 s of clock, the current position becomes the
        // base for the seek.
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        idle(1100);
        long at = player(activity).getCurrentPosition();
        assertTrue(at >= 120_000L);
        press(activity, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        // The exact equality relies on the pause above, which keeps the position fixed between the
        // read and the seek.
        assertEquals(at + 10_000L, player(activity).getCurrentPosition());

        // Buttons: Back, Previous, Rewind, Play, Forward, Next, Subtitles, Audio. Next keeps the
        // point of the movie it leaves under that movie.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("Paper Lanterns", ((TextView) activity.findViewById(R.id.txt_name)).getText().toString());
        // The stored list position follows the switch to index 1.
        assertEquals(1, fixture.prefs.getSharedPreferenceMoviePosition());
        assertEquals(List.of("The Quiet Harbour@" + (at + 10_000L)), saved());
        // A new movie puts the focus back on Play; Previous keeps Paper Lanterns' point as its own.
        waitFor(() -> player(activity) != null && player(activity).getDuration() > 0);
        // Two LEFT presses from Play pass Rewind to reach Previous.
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("The Quiet Harbour", ((TextView) activity.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("Paper Lanterns", saved().get(0).split("@")[0]);
        assertEquals("The Quiet Harbour@" + (at + 10_000L), saved().get(1));
        // The Quiet Harbour has a saved point, so switching back to it shows a dialog again, and
        // its skip button closes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_update_skip_btn).performClick();

        // From Play, three RIGHT presses pass Forward and Next to reach Subtitles; idle lets the
        // dialog show.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_CENTER);
        idle(200);
        Dialog subtitles = ShadowDialog.getLatestDialog();
        assertTrue(subtitles.isShowing() && shows(subtitles.getWindow().getDecorView(), "Subtitles"));
        subtitles.dismiss();
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        idle(200);
        Dialog audio = ShadowDialog.getLatestDialog();
        assertTrue(audio.isShowing() && shows(audio.getWindow().getDecorView(), "Audio"));
        audio.dismiss();
        // Runs the work posted by the dismissals before the lifecycle calls below.
        idle(0);

        // Home saves the point and stops; coming back plays on from it.
        controller.userLeaving().pause().stop().restart().start().resume();
        assertTrue(player(activity) != null && player(activity).getPlayWhenReady());
        assertEquals(saved().get(0), "The Quiet Harbour@" + player(activity).getCurrentPosition());

        // Back hides the OSD first, then leaves, keeping the point of the movie played.
        waitFor(() -> player(activity).getDuration() > 0);
        // The first BACK only hides the OSD, and the second one finishes the activity.
        press(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(osd.isShowing());
        assertFalse(activity.isFinishing());
        press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
        // Each movie keeps a single entry, newest first, with no duplicates from the repeated
        // switches.
        assertEquals(List.of("The Quiet Harbour", "Paper Lanterns"), saved().stream().map(p -> p.split("@")[0]).collect(Collectors.toList()));
    }

    /**
     * Reads the private player field by reflection; it can be null while a switch is rebuilding
     * it, which is why the waitFor calls check for null.
     */
    private static Player player(MoviePlayerActivity activity) {
        return field(activity, "player");
    }

    /** The resume points, newest first, as name@position. */
    private List<String> saved() {
        return fixture.prefs.getPositionModel().stream().map(p -> p.getName() + "@" + p.getPosition()).collect(Collectors.toList());
    }
}
