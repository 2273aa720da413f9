/*
 * Exercises the catalog-style movie screen, starting from one saved resume point and category 11
 * marked as locked. It checks the order and counts of the category rail and that a hero item gets
 * its details from the server. It then covers opening details, toggling a favourite with MENU,
 * unlocking a category through a PIN dialog, and the refresh entry that clears the last-load date
 * and reconnects. Input is always D-pad keys through VodFixture.press, and private state is read
 * with VodFixture.field.
 */
package com.norlabex.cat.fcd.player.activity.movie;

import static com.norlabex.cat.fcd.player.apps.VodFixture.field;
import static com.norlabex.cat.fcd.player.apps.VodFixture.nextStarted;
import static com.norlabex.cat.fcd.player.apps.VodFixture.press;
import static com.norlabex.cat.fcd.player.apps.VodFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.norlabex.cat.fcd.player.activity.catalog.EpicCatalogView;
import com.norlabex.cat.fcd.player.activity.home.ConnectingActivity;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.apps.VodFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EpicMoviesActivityTest {

    @Rule
    public final VodFixture fixture = new VodFixture();

    /**
     * Depth-first search that returns the view itself if it is an EditText, else the first
     * EditText among its descendants, else null; it reaches the PIN input without knowing its
     * layout id.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void catalogContinuesWatchingLoadsHeroKeepsFavouritesLocksAndRefreshes() {
        // A 600,000 ms resume point for stream 203 gives the rail its continue-watching entry,
        // counted as 1 below.
        fixture.savePosition("movie", "Paper Lanterns", 203, 600_000L);
        // Category ids in this list are treated as locked, so 11 appears as the locked rail entry
        // at index 5.
        fixture.prefs.setSharedPreferenceVodXXX(List.of(11));
        EpicMoviesActivity activity = Robolectric.buildActivity(EpicMoviesActivity.class).setup().get();
        EpicCatalogView view = field(activity, "catalogView");

        // Rail: continue watching, the three pseudo categories, the server categories, refresh.
        List<EpicCatalogView.CategoryItem> rail = field(view, "categories");
        assertEquals(8, rail.size());
        assertEquals(EpicCatalogView.CATEGORY_KIND_CONTINUE, rail.get(0).kind);
        // Counts for the first seven entries, with refresh at index 7 left unchecked; entry 3
        // starts at 0 and becomes 1 once the favourite below is added.
        int[] counts = {1, 4, 4, 0, 2, 1, 1};
        for (int i = 0; i < counts.length; i++) assertEquals(rail.get(i).title, counts[i], rail.get(i).count);
        assertTrue(rail.get(5).locked);

        // The saved movie opens at its place in the "all" list; its hero details come from the server.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        Map<Integer, EpicCatalogView.HeroInfo> heroes = field(view, "heroInfo");
        // Hero details load asynchronously and are keyed by stream id, so the test waits for 203
        // to appear.
        waitFor(() -> heroes.get(203) != null);
        assertEquals("Two sisters run a lantern shop in Kyoto.", heroes.get(203).plot);
        assertEquals("Drama", heroes.get(203).genre);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // Details open with category 2000 and position 2, where the saved movie sits in the "all"
        // list.
        assertEquals(2000, nextStarted(activity, DetailsMovieActivity.class).getIntExtra("category_id", 0));
        assertEquals(2, fixture.prefs.getSharedPreferenceMoviePosition());

        // MENU on the focused item marks it as a favourite, and the favourites rail count updates
        // in place.
        press(activity, KeyEvent.KEYCODE_MENU);
        assertEquals(203, MasterMindsApp.getFavMovies().get(0).getStream_id());
        assertEquals(List.of("Paper Lanterns"), fixture.prefs.getSharedPreferenceVodFavorite());
        assertEquals(1, rail.get(3).count);

        // Back returns to the rail; the locked Action category needs the PIN.
        press(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(activity.isFinishing());
        // Five DOWN presses from index 0 reach the locked category at index 5.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        AlertDialog pin = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = editText(pin.getWindow().getDecorView());
        input.setText("1234");
        // A wrong PIN keeps the dialog open and starts nothing; "0000" is accepted and closes the
        // dialog.
        pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(pin.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        input.setText("0000");
        pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(pin.isShowing());
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(11, nextStarted(activity, DetailsMovieActivity.class).getIntExtra("category_id", 0));

        // Refresh forgets the last load and reconnects for movies.
        fixture.prefs.setSharedPreferenceLastVodDate("2024-01-01");
        // BACK returns to the rail, and two DOWN presses from index 5 reach refresh at index 7.
        press(activity, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("movie", nextStarted(activity, ConnectingActivity.class).getStringExtra("media_type"));
        assertEquals("", fixture.prefs.getSharedPreferenceLastVodDate());
        assertTrue(activity.isFinishing());
    }
}
