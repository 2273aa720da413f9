/*
 * Shows the movies of one VOD category in a grid, picking the category by the position passed in
 * the intent from the app-wide category list. get_vod_streams fills movies by category id, and
 * currentMovies is the list the adapter shows. Typing in the search box swaps currentMovies for a
 * filtered subset and rebuilds the adapter. A click stores the movie's index in the full list in
 * preferences and opens the details screen, and a long press toggles favorite. dispatchKeyEvent
 * moves D-pad focus between the search box and the grid.
 */
package com.norlabex.cat.fcd.player.activity.movie;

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
import com.norlabex.cat.fcd.player.adapter.MovieAdapter;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.Configuration;
import com.norlabex.cat.fcd.player.model.Movie;
import com.norlabex.cat.fcd.player.model.User;
import com.norlabex.cat.fcd.player.model.VodCategory;
import com.norlabex.cat.fcd.player.utils.Utils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListMoviesActivity extends AppCompatActivity {
    GridView rvMovies;
    SharedPreferenceHelper sharedPreferenceHelper;
    User user = new User();
    List<Movie> movies = new ArrayList<>();
    List<Movie> currentMovies = new ArrayList<>();
    VodCategory vodCategory;
    List<VodCategory> vodCategories = new ArrayList<>();
    /**
     * Index into vodCategories taken from the "category_pos" extra, defaulting to 0.
     */
    int category_pos = 0;
    EditText txt_search;
    MovieAdapter movieAdapter;
    /**
     * Last grid position reached by selection, read by dispatchKeyEvent to decide when UP leaves
     * the grid.
     */
    int focused_pos = 0;
    Configuration configuration = new Configuration();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_list_movies);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().setAttributes(params);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);

        configuration = sharedPreferenceHelper.getConfiguration();
        if (configuration != null) {
            configuration.setupBackgroundActivity(ListMoviesActivity.this);
            configuration.setUpIconActivity(ListMoviesActivity.this);
        }

        rvMovies = findViewById(R.id.rvMovies);
        user = sharedPreferenceHelper.getSharedPreferenceUser();
        category_pos = getIntent().getIntExtra("category_pos", 0);
        vodCategories = MasterMindsApp.getVodCategories();
        // The extra must be a valid index into the app-wide category list, because List.get throws
        // for one outside it.
        vodCategory = vodCategories.get(category_pos);

        txt_search = findViewById(R.id.txt_search);

        // Must run after rvMovies and vodCategory are set; it builds the first adapter, which
        // setFavoris later refreshes.
        get_vod_streams();

        rvMovies.setOnItemClickListener((adapterView, view, i, l) -> {

            Intent intent = new Intent(ListMoviesActivity.this, DetailsMovieActivity.class);
            intent.putExtra("category_id", vodCategory.getCategory_id());
            // i indexes the possibly filtered currentMovies, so it is mapped back to the movie's
            // position in the full list before being stored; the details screen gets only the
            // category id through the intent.
            sharedPreferenceHelper.setSharedPreferenceMoviePosition(
                    getMoviePos(movies, currentMovies.get(i)));
            startActivity(intent);
        });

        rvMovies.setOnItemLongClickListener((adapterView, view, i, l) -> {
            setFavoris(i);
            return true;
        });

        rvMovies.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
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
                // Every edit re-filters from the full list and replaces the adapter.
                searchMovies(txt_search.getText().toString());
            }
        });


        // On a television the search box starts out of the focus chain so D-pad focus lands on the
        // grid; dispatchKeyEvent makes it focusable again on UP.
        if (Utils.checkIsTelevision(this)) {
            txt_search.setFocusable(false);
        }
        rvMovies.requestFocus();
    }

    /**
     * Toggles favorite on the displayed movie, updates the app-wide record, persists the favorite
     * names and redraws. Search results hold the same Movie objects as movies, so the flag change
     * shows in the unfiltered list too.
     */
    public void setFavoris(int pos) {
        if (!currentMovies.get(pos).isIs_favorite()) {
            MasterMindsApp.setMovieFavorite(
                    currentMovies.get(pos).getStream_id(), true);
            currentMovies.get(pos).setIs_favorite(true);
            Toasty.success(
                    this, currentMovies.get(pos).getName() +
                            getString(R.string.is_added_to_fav), Toast.LENGTH_SHORT, true)
                    .show();
        } else {
            MasterMindsApp.setMovieFavorite(
                    currentMovies.get(pos).getStream_id(), false);
            currentMovies.get(pos).setIs_favorite(false);
            Toasty.info(
                    this, currentMovies.get(pos).getName() +
                            getString(R.string.is_removed_from_fav), Toast.LENGTH_SHORT, true)
                    .show();
        }
        sharedPreferenceHelper.setSharedPreferenceVodFavorite(MasterMindsApp.getFavMovieNames());
        movieAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the index of the first case-insensitive name match, or 0 when none matches, so
     * duplicate names resolve to the first one. Example: names ["Alpha", "beta"] and input "BETA"
     * give 1.
     */
    private int getMoviePos(List<Movie> movies, Movie inputMovie) {
        int pos = 0;
        for (int i = 0; i < movies.size(); i++) {
            if (inputMovie.getName().equalsIgnoreCase(movies.get(i).getName())) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Case-insensitive substring match against the full list, so "man" matches "Batman". Null or
     * empty text restores the full list. A new adapter is set each time, which resets the grid's
     * selection.
     */
    private void searchMovies(String txt) {
        if (txt != null && !txt.isEmpty()) {
            List<Movie> search_models = new ArrayList<>();
            for (int i = 0; i < movies.size(); i++) {
                Movie chm = movies.get(i);
                if (chm.getName().toLowerCase().contains(txt.toLowerCase())) {
                    search_models.add(chm);
                }
            }
            currentMovies = search_models;
        } else {
            currentMovies = movies;
        }
        movieAdapter = new MovieAdapter(ListMoviesActivity.this, R.layout.row_movie, currentMovies);
        rvMovies.setAdapter(movieAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void get_vod_streams() {
        //Learn: 1000: Latest 20 ; 2000: All movies ; 3000: Favorites movies

        if (vodCategory.getCategory_id() == 1000) {
            movies = MasterMindsApp.getMovies();
            // Arguments are compared in reverse (rhs before lhs) for newest first; a null added
            // date counts as 0 and sorts last. Example: added 300 and 100 put 300 first.
            Collections.sort(movies, (lhs, rhs) -> Long.compare(rhs.getAdded() == null ? 0L : rhs.getAdded(), lhs.getAdded() == null ? 0L : lhs.getAdded()));
            if (movies.size() > 20) {
                // subList keeps the 20 newest as a view backed by the sorted list, not a separate
                // copy.
                movies = movies.subList(0, 20);
            }
        } else if (vodCategory.getCategory_id() == 2000) {
            movies = MasterMindsApp.getMovies();
            Collections.sort(movies, (lhs, rhs) -> Long.compare(rhs.getAdded() == null ? 0L : rhs.getAdded(), lhs.getAdded() == null ? 0L : lhs.getAdded()));
        } else if (vodCategory.getCategory_id() == 3000) {
            movies = MasterMindsApp.getFavMovies();
        } else {
            movies = MasterMindsApp.getMovieByCategory(vodCategory.getCategory_id());
        }
        // Until a search runs, currentMovies is the same list object as movies.
        currentMovies = movies;
        movieAdapter = new MovieAdapter(ListMoviesActivity.this, R.layout.row_movie, currentMovies);
        rvMovies.setAdapter(movieAdapter);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are intercepted; key-up and other keys use default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (txt_search.hasFocus()) {
                        // Taking the search box out of the focus chain makes the grid the only
                        // target for the next D-pad moves.
                        txt_search.setFocusable(false);
                        rvMovies.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Positions 0 to 4 send UP to the search box; any other position falls through
                    // to the grid's own navigation.
                    if (focused_pos < 5) {
                        txt_search.setFocusable(true);
                        txt_search.requestFocus();
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
