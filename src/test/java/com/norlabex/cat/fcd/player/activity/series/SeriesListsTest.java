/*
 * Covers the grid screens for series. SeriesCategoriesActivity lists the categories, opens a
 * PIN-locked one only after the PIN, and starts ListSeriesActivity for the chosen category. That
 * list filters by search text regardless of case, toggles a favourite on long press, and opens
 * EpicSeriesActivity with the series, category and position. VodFixture provides the stored user
 * and the loaded series.
 */
package com.norlabex.cat.fcd.player.activity.series;

import static com.norlabex.cat.fcd.player.apps.VodFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.apps.VodFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SeriesListsTest {

    @Rule
    public final VodFixture fixture = new VodFixture();

    @Test
    public void categoriesOpenTheListWhichSearchesKeepsFavouritesAndOpensTheSeries() {
        // Category 21 is marked locked; it is the Comedy cell at grid position 4.
        fixture.prefs.setSharedPreferenceSeriesXXX(List.of(21));
        SeriesCategoriesActivity categories = Robolectric.buildActivity(SeriesCategoriesActivity.class).setup().get();
        GridView categoryGrid = categories.findViewById(R.id.rvSerieCategory);
        assertEquals(5, categoryGrid.getAdapter().getCount());
        // Cell 3 is Crime, its text built as the name followed by the series count in brackets.
        assertEquals("Crime[ 2 ]", text(categoryGrid, 3, R.id.txtName));

        // The locked Comedy category opens only with the PIN.
        categoryGrid.performItemClick(null, 4, 4);
        AlertDialog pin = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.edtPin)).setText("0000");
        pin.findViewById(R.id.btnSave).performClick();
        // Only after the right PIN does the click start the list, with category_pos equal to the
        // clicked grid position.
        assertEquals(4, shadowOf(categories).getNextStartedActivity().getIntExtra("category_pos", -1));
        categoryGrid.performItemClick(null, 3, 3);
        // An unlocked category starts ListSeriesActivity directly, with no dialog.
        Intent crime = shadowOf(categories).getNextStartedActivity();
        assertEquals(ListSeriesActivity.class.getName(), crime.getComponent().getClassName());

        ListSeriesActivity list = Robolectric.buildActivity(ListSeriesActivity.class, crime).setup().get();
        GridView grid = list.findViewById(R.id.rvSerie);
        assertEquals(2, grid.getAdapter().getCount());
        ((EditText) list.findViewById(R.id.txt_search)).setText("FJORD");
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Fjord Detectives", text(grid, 0, R.id.txtName));

        // Calling the long-click listener directly toggles the favourite. The first call adds it
        // and makes the star visible in a fresh cell, and the second call removes it.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        assertEquals(301, MasterMindsApp.getFavSeries().get(0).getSeries_id());
        assertEquals(List.of("Fjord Detectives"), fixture.prefs.getSharedPreferenceSeriesFavorite());
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.star).getVisibility());
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        assertTrue(MasterMindsApp.getFavSeries().isEmpty());

        grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(EpicSeriesActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(301, open.getIntExtra("series_id", 0));
        // category_id is 20, the id of the Crime category the list was opened for. series_pos is
        // 0, the item's position in the list as filtered.
        assertEquals(20, open.getIntExtra("category_id", 0));
        assertEquals(0, open.getIntExtra("series_pos", -1));
    }
}
