package com.norlabex.cat.fcd.player.activity.movie;

import static com.norlabex.cat.fcd.player.apps.VodFixture.field;
import static com.norlabex.cat.fcd.player.apps.VodFixture.press;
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
import com.norlabex.cat.fcd.player.model.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MoviePlayerActivityTest {

    @Rule
    public final VodFixture fixture = new VodFixture();

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void resumesThenSeeksSwitchesMoviesAndOpensTrackDialogs() throws Exception {
        fixture.savePosition("movie", "The Quiet Harbour", 201, 120_000L);
        // The streams come from a host that accepts and never answers, so the player stays
        // buffering and no load result races the keys below.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        User user = fixture.prefs.getSharedPreferenceUser();
        user.setHost_url("http://127.0.0.1:" + silent.getLocalPort());
        fixture.prefs.setSharedPreferenceUser(user);
        // The Drama list: The Quiet Harbour, then Paper Lanterns.
        MoviePlaybackSession.prepare(EpicMoviesActivity.moviesFor(10), 0);
        MoviePlayerActivity activity = Robolectric.buildActivity(MoviePlayerActivity.class).setup().get();

        Dialog resume = ShadowDialog.getLatestDialog();
        assertTrue(shows(resume.getWindow().getDecorView(), activity.getString(R.string.replay)));
        resume.findViewById(R.id.dlg_update_now_btn).performClick();
        assertEquals(120_000L, ((Player) field(activity, "player")).getCurrentPosition());
        idle(1500);

        // The OSD shows with Play focused; up reaches the seek bar, where right seeks 10 s on.
        EpicVodOsdView osd = (EpicVodOsdView) field(activity, "osdView");
        assertTrue(osd.isShowing());
        press(activity, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(130_000L, ((Player) field(activity, "player")).getCurrentPosition());

        // Buttons: Back, Previous, Rewind, Play, Forward, Next, Subtitles, Audio.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("Paper Lanterns", ((TextView) activity.findViewById(R.id.txt_name)).getText().toString());
        assertEquals(1, fixture.prefs.getSharedPreferenceMoviePosition());
        // A new movie puts the focus back on Play.
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("The Quiet Harbour", ((TextView) activity.findViewById(R.id.txt_name)).getText().toString());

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
        idle(0);

        // Back hides the OSD first, then leaves.
        press(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(osd.isShowing());
        assertFalse(activity.isFinishing());
        press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
        silent.close();
    }
}
