/*
 * Covers the older grid screens. MovieCategoriesActivity lists categories with their counts, asks
 * for a PIN before opening a locked one (category 10 here) and offers a refresh.
 * ListMoviesActivity shows one category sorted newest first, toggles favourites on long press and
 * filters by a case-insensitive search. The first test walks the PIN dialog through empty, wrong
 * and correct codes. The second test changes the in-memory movie list before building the screen,
 * so the sort has to handle a movie with no added date.
 */
package com.norlabex.cat.fcd.player.activity.movie;

import static com.norlabex.cat.fcd.player.apps.VodFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.activity.home.ConnectingActivity;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.apps.VodFixture;
import com.norlabex.cat.fcd.player.model.Movie;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LegacyMovieListsTest {

    @Rule
    public final VodFixture fixture = new VodFixture();

    @Test
    public void categoriesCountMoviesAskThePinForLockedOnesAndRefresh() {
        // Marks category 10 locked; it shows at grid position 3 as Drama.
        fixture.prefs.setSharedPreferenceVodXXX(List.of(10));
        MovieCategoriesActivity activity = Robolectric.buildActivity(MovieCategoriesActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.rvCategoryMovie);

        assertEquals(6, grid.getAdapter().getCount());
        // Each label is the category name followed by its movie count in the form "[ n ]".
        assertEquals("Recently added[ 4 ]", text(grid, 0, R.id.txtName));
        assertEquals("Drama[ 2 ]", text(grid, 3, R.id.txtName));

        grid.performItemClick(null, 1, 0);
        // The started intent carries the clicked grid position as category_pos, not a category id.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("category_pos", -1));

        grid.performItemClick(null, 3, 0);
        Dialog pin = ShadowDialog.getLatestDialog();
        EditText code = pin.findViewById(R.id.edtPin);
        // Saving with an empty field shows enter_code, a wrong code shows error_code, and neither
        // starts an activity.
        pin.findViewById(R.id.btnSave).performClick();
        assertEquals(activity.getString(R.string.enter_code), ShadowToast.getTextOfLatestToast());
        code.setText("1234");
        pin.findViewById(R.id.btnSave).performClick();
        assertEquals(activity.getString(R.string.error_code), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        code.setText("0000");
        pin.findViewById(R.id.btnSave).performClick();
        // Once the correct code is given, the locked category opens with its own grid position.
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("category_pos", -1));

        fixture.prefs.setSharedPreferenceLastVodDate("2024-01-01");
        // Refresh clears the last-load date, starts ConnectingActivity for movies and finishes
        // this screen.
        activity.findViewById(R.id.btn_refresh).performClick();
        Intent refresh = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConnectingActivity.class.getName(), refresh.getComponent().getClassName());
        assertEquals("movie", refresh.getStringExtra("media_type"));
        assertEquals("", fixture.prefs.getSharedPreferenceLastVodDate());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void allMoviesSortNewestFirstFilterBySearchAndToggleFavourites() {
        // A movie without a date sorts last instead of breaking the list.
        List<Movie> movies = MasterMindsApp.getMovies();
        // Clears the added date of stream 203 and stores the list back as the in-memory copy, so
        // the screen built next sees it.
        for (Movie movie : movies) if (movie.getStream_id() == 203) movie.setAdded(null);
        MasterMindsApp.setMoviesMemory(movies);
        // category_pos 1 is the four-movie "all" listing, and the undated movie sorts to the last
        // row, index 3.
        Intent intent = new Intent(fixture.app, ListMoviesActivity.class).putExtra("category_pos", 1);
        ListMoviesActivity activity = Robolectric.buildActivity(ListMoviesActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.rvMovies);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("The Quiet Harbour", text(grid, 0, R.id.txtName));
        assertEquals("Paper Lanterns", text(grid, 3, R.id.txtName));

        // Long press toggles the favourite both ways and the row's star follows.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.star).getVisibility());
        assertEquals(List.of("The Quiet Harbour"), fixture.prefs.getSharedPreferenceVodFavorite());
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.star).getVisibility());
        assertTrue(MasterMindsApp.getFavMovies().isEmpty());

        // UP from the top row reaches the search box; the filter ignores case.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        EditText search = activity.findViewById(R.id.txt_search);
        assertTrue(search.hasFocus());
        // The upper-case query still matches Paper Lanterns, leaving one row.
        search.setText("LANTERN");
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsMovieActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(2000, details.getIntExtra("category_id", 0));
        // Clicking filtered row 0 stores 3, the movie's index in the unfiltered sorted list, not
        // its filtered row.
        assertEquals(3, fixture.prefs.getSharedPreferenceMoviePosition());
    }
}
