/*
 * Lists one series category in a grid with a live name search. Every search rebuilds currentSeries
 * and a fresh adapter from the full category list series, while item clicks open
 * EpicSeriesActivity with the series' id and its index in the full list. A long press toggles a
 * favourite and saves the favourite names. D-pad handling moves focus between the grid and the
 * search box, keeping the box unfocusable on televisions until UP is pressed from the top row.
 */
package com.norlabex.cat.fcd.player.activity.series;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.adapter.SeriesAdapter;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.Configuration;
import com.norlabex.cat.fcd.player.model.Series;
import com.norlabex.cat.fcd.player.model.SeriesCategory;
import com.norlabex.cat.fcd.player.utils.Utils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of series for one series category, picked by the "category_pos" extra, with a live name
 * filter typed into the search box above the grid. A series opens in EpicSeriesActivity.
 */
public class ListSeriesActivity extends AppCompatActivity {
    GridView rvSerie;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * The full list for the category; currentSeries is always built from it, and series_pos
     * indexes into it.
     */
    List<Series> series = new ArrayList<>();
    /** What the grid shows: the whole category or the subset matching the search text. */
    List<Series> currentSeries = new ArrayList<>();
    SeriesCategory seriesCategory;
    EditText txt_search;
    SeriesAdapter seriesAdapter;
    /** Last grid position reached by D-pad; UP from the top row moves to the search box. */
    int focused_pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_list_series);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        Configuration configuration = sharedPreferenceHelper.getConfiguration();
        if (configuration != null) {
            configuration.setupBackgroundActivity(this);
            configuration.setUpIconActivity(this);
        }

        rvSerie = findViewById(R.id.rvSerie);
        txt_search = findViewById(R.id.txt_search);
        // category_pos indexes the category list SeriesCategoriesActivity showed.
        seriesCategory = MasterMindsApp.getSeriesCategories().get(getIntent().getIntExtra("category_pos", 0));
        // The list is fetched by category id from EpicSeriesSupport; onRestart fetches it again.
        series = EpicSeriesSupport.listForCategory(seriesCategory.getCategory_id());
        // The grid is filled before any listener is attached, so currentSeries and seriesAdapter
        // are never null in the handlers.
        searchSeries("");

        rvSerie.setOnItemClickListener((adapterView, view, i, l) -> {
            // The position goes in the intent: the series_pos preference is the episode player's.
            Intent intent = new Intent(this, EpicSeriesActivity.class);
            intent.putExtra("series_id", currentSeries.get(i).getSeries_id());
            intent.putExtra("category_id", seriesCategory.getCategory_id());
            // i indexes the filtered list. Example: the second search match that is seventh in the
            // category sends series_pos 6, found through indexOf on the full list.
            intent.putExtra("series_pos", series.indexOf(currentSeries.get(i)));
            startActivity(intent);
        });
        rvSerie.setOnItemLongClickListener((adapterView, view, i, l) -> {
            setFavoris(i);
            return true;
        });
        rvSerie.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only D-pad selection updates this; touch clicks do not change it.
                focused_pos = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        txt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit runs a full filter pass and replaces the adapter.
                searchSeries(txt_search.getText().toString());
            }
        });
        if (Utils.checkIsTelevision(this)) {
            // On a television the box starts unfocusable, so initial focus and D-pad movement stay
            // in the grid until dispatchKeyEvent enables it.
            txt_search.setFocusable(false);
        }
        rvSerie.requestFocus();
    }

    /** Toggles the favourite flag of the series at pos and saves the favourite names. */
    public void setFavoris(int pos) {
        // pos indexes currentSeries, the list the grid is showing.
        Series item = currentSeries.get(pos);
        boolean favorite = !item.isIs_favorite();
        MasterMindsApp.setSeriesFavorite(item.getSeries_id(), favorite);
        // The rows are copies, so the shown one is flagged as well.
        item.setIs_favorite(favorite);
        if (favorite) {
            Toasty.success(this, item.getName() + getString(R.string.is_added_to_fav), Toast.LENGTH_SHORT, true).show();
        } else {
            Toasty.info(this, item.getName() + getString(R.string.is_removed_from_fav), Toast.LENGTH_SHORT, true).show();
        }
        sharedPreferenceHelper.setSharedPreferenceSeriesFavorite(MasterMindsApp.getFavSeriesNames());
        // seriesAdapter is always the adapter searchSeries last installed, so the visible rows
        // redraw.
        seriesAdapter.notifyDataSetChanged();
    }

    /** Case-insensitive name filter over the category; an empty query shows it all. */
    private void searchSeries(String txt) {
        // A new list and a new adapter are made on every call instead of updating the old ones in
        // place.
        currentSeries = new ArrayList<>();
        for (Series item : series) {
            // Series with a null name never match a non-empty query.
            if (txt.isEmpty() || (item.getName() != null && item.getName().toLowerCase().contains(txt.toLowerCase()))) {
                currentSeries.add(item);
            }
        }
        seriesAdapter = new SeriesAdapter(this, R.layout.row_movie, currentSeries);
        rvSerie.setAdapter(seriesAdapter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Favourites may have changed on the series screen.
        series = EpicSeriesSupport.listForCategory(seriesCategory.getCategory_id());
        searchSeries(txt_search.getText().toString());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (txt_search.hasFocus()) {
                        // Making the box unfocusable again keeps later D-pad moves inside the
                        // grid.
                        txt_search.setFocusable(false);
                        rvSerie.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Grid positions 0 to 4 count as the top row here; UP from there enables and
                    // focuses the search box.
                    if (focused_pos < 5) {
                        txt_search.setFocusable(true);
                        txt_search.requestFocus();
                        return true;
                    }
                    break;
            }
        }
        // Other keys, and the cases above that fall through, get the default handling.
        return super.dispatchKeyEvent(event);
    }
}
