/*
 * Tests the movie details screen against the local server. It opens DetailsMovieActivity at a
 * stored list position in category 10, waits for the info view to stop loading, then drives it
 * with D-pad keys. It checks started intents, toasts, favourites and the session handed to the
 * player. Cast lookups read tmdb_url and tmdb_api_key from the "PREF" preferences, which are
 * changed between presses to reach the unset, rejected and accepted cases. A second test stores a
 * wrong password so that the info request is refused.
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
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.widget.TextView;

import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.apps.VodFixture;
import com.norlabex.cat.fcd.player.model.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailsMovieActivityTest {

    @Rule
    public final VodFixture fixture = new VodFixture();

    /** The Drama list holds The Quiet Harbour (201) and Paper Lanterns (203). */
    private DetailsMovieActivity open(int position) {
        // The activity picks its movie from this stored position, so it must be set before the
        // activity is built; position 0 is stream 201 and position 1 is stream 203.
        fixture.prefs.setSharedPreferenceMoviePosition(position);
        Intent intent = new Intent(fixture.app, DetailsMovieActivity.class).putExtra("category_id", 10);
        DetailsMovieActivity activity = Robolectric.buildActivity(DetailsMovieActivity.class, intent).setup().get();
        Object view = field(activity, "infoView");
        // Reads the private loading flag by reflection; waiting on it ensures the info request has
        // returned before any key is pressed.
        waitFor(() -> !(Boolean) field(view, "loading"));
        return activity;
    }

    @Test
    public void infoOffersTrailerFavouritePlayAndCastDetails() {
        DetailsMovieActivity activity = open(0);

        // One step right from the initial focus reaches the trailer button, and its URL comes back
        // as the data of the started intent.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // One more step right reaches the favourite button; two presses add the movie and then
        // remove it, checked both in memory and in preferences.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(201, MasterMindsApp.getFavMovies().get(0).getStream_id());
        assertEquals("The Quiet Harbour is added to favourites", ShadowToast.getTextOfLatestToast());
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(fixture.prefs.getSharedPreferenceVodFavorite().isEmpty());

        // Two steps left from the favourite button pass the trailer button and reach Play.
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(MoviePlayerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The player receives its list and selected index through MoviePlaybackSession, not
        // through intent extras; here that is the whole two-movie category with stream 201
        // selected.
        MoviePlaybackSession.Snapshot session = MoviePlaybackSession.take();
        assertEquals(2, session.movies.size());
        assertEquals(201, session.movies.get(session.selectedPosition).getStream_id());

        // Cast chips exist once drawn; the first is Ingrid Solberg. The TMDB address and key are settings.
        android.view.View view = (android.view.View) field(activity, "infoView");
        // Drawing into an offscreen bitmap the size of the view is what creates the chips that
        // DOWN then focuses.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("Cast details are not set up", ShadowToast.getTextOfLatestToast());

        // commit() writes synchronously, so the next press already sees the local server's /3/
        // path and the rejected key.
        fixture.app.getSharedPreferences("PREF", Context.MODE_PRIVATE).edit()
                .putString("tmdb_url", fixture.server.baseUrl() + "/3/").putString("tmdb_api_key", "wrong").commit();
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // The lookup is asynchronous, so the test waits for the toast instead of checking it at
        // once.
        waitFor(() -> "No details found for Ingrid Solberg".equals(ShadowToast.getTextOfLatestToast()));

        fixture.app.getSharedPreferences("PREF", Context.MODE_PRIVATE).edit()
                .putString("tmdb_api_key", "standin-tmdb-key").commit();
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // With the accepted key a person dialog appears; its message is matched by prefix, so
        // extra biography text after it does not matter.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog person = ShadowDialog.getLatestDialog();
        String text = ((TextView) person.findViewById(android.R.id.message)).getText().toString();
        assertTrue(text, text.startsWith("Born 1984-03-12 in Bergen, Norway"));
    }

    @Test
    public void refusedInfoEndsLoadingWithoutATrailer() {
        // A wrong stored password makes the server refuse the info request.
        User user = fixture.prefs.getSharedPreferenceUser();
        user.setPassword("wrong");
        fixture.prefs.setSharedPreferenceUser(user);
        DetailsMovieActivity activity = open(1);

        assertEquals(203, ((com.norlabex.cat.fcd.player.model.Movie) field(activity, "movie")).getStream_id());
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        // With no trailer known, the press starts nothing, only shows a toast, and the screen
        // stays open.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals("No trailer for this title", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
