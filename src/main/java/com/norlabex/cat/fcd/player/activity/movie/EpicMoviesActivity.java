/*
 * Builds the movie catalog screen. onCreate assembles a rail of category items and hands it to an
 * EpicCatalogView, whose callbacks then drive the screen. The rail holds a continue-watching
 * entry, one entry per server VOD category with its locked flag and movie count, and a trailing
 * refresh entry. Choosing a locked category asks for the stored PIN first. Choosing a movie stores
 * its index in shared preferences and opens DetailsMovieActivity with the category id, so that
 * index must point into the list moviesFor returns for the same id. Hero metadata is fetched once
 * per focused movie on one background thread and posted back to the UI thread.
 */
package com.norlabex.cat.fcd.player.activity.movie;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.activity.catalog.EpicCatalogMetadataLoader;
import com.norlabex.cat.fcd.player.activity.catalog.EpicCatalogView;
import com.norlabex.cat.fcd.player.activity.home.ConnectingActivity;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.Movie;
import com.norlabex.cat.fcd.player.model.PositionModel;
import com.norlabex.cat.fcd.player.model.User;
import com.norlabex.cat.fcd.player.model.VodCategory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Movie catalog: continue watching, the VOD categories (pseudo ids 1000/2000/3000 first) and a
 * refresh entry in the rail; a chosen movie opens DetailsMovieActivity.
 */
public class EpicMoviesActivity extends AppCompatActivity implements EpicCatalogView.Callback {
    /**
     * Ids of the two rail entries that are not movie categories; items() serves CONTINUE_ID from
     * saved positions, and onRestart updates that entry's count by this id.
     */
    private static final int CONTINUE_ID = -1;
    private static final int REFRESH_ID = -2;

    /**
     * A single thread, so hero lookups run one at a time in the order movies were focused;
     * onDestroy shuts it down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final EpicCatalogMetadataLoader metadataLoader = new EpicCatalogMetadataLoader();
    /**
     * Movie ids whose hero info was already requested, so each id is looked up at most once per
     * activity.
     */
    private final Set<Integer> heroRequested = new HashSet<>();
    private final List<EpicCatalogView.CategoryItem> categories = new ArrayList<>();
    private SharedPreferenceHelper sharedPreferenceHelper;
    private User user;
    private EpicCatalogView catalogView;
    /**
     * An index into categories, not a category id, of the list on screen; onRestart and
     * onFavoriteRequested read it.
     */
    private int shownCategory;
    /**
     * Last focused movie id, handed to replaceItems together with the refreshed list when the
     * screen returns.
     */
    private int focusedMovieId;

    /**
     * The movies of a category id as every movie screen lists them: 1000 the 20 newest, 2000 all
     * newest first, 3000 the favourites, else the server category. A missing date sorts last.
     */
    static List<Movie> moviesFor(int categoryId) {
        if (categoryId == 3000) return MasterMindsApp.getFavMovies();
        if (categoryId != 1000 && categoryId != 2000) return MasterMindsApp.getMovieByCategory(categoryId);
        // Sorts a copy, so the app-wide list keeps its order. Null added counts as 0 and larger
        // values come first, so added 5, null, 9 sorts to 9, 5, null.
        List<Movie> movies = new ArrayList<>(MasterMindsApp.getMovies());
        movies.sort((lhs, rhs) -> Long.compare(rhs.getAdded() == null ? 0L : rhs.getAdded(),
                lhs.getAdded() == null ? 0L : lhs.getAdded()));
        // Only 1000 is cut: with 35 movies it returns a new list of the first 20; with 12 it
        // returns all 12.
        return categoryId == 1000 && movies.size() > 20 ? new ArrayList<>(movies.subList(0, 20)) : movies;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        user = sharedPreferenceHelper.getSharedPreferenceUser();
        // Ids of PIN-locked categories; only server categories are checked against it, and the
        // rail's own entries are never locked.
        List<Integer> locked = sharedPreferenceHelper.getSharedPreferenceVodXXX();

        // Continue watching always sits at index 0 and carries the number of saved positions that
        // matched a movie; the start index below depends on that count.
        categories.add(new EpicCatalogView.CategoryItem(CONTINUE_ID, "Continue watching", false,
                EpicCatalogView.CATEGORY_KIND_CONTINUE, continueItems().size()));
        for (VodCategory category : MasterMindsApp.getVodCategories()) {
            int id = category.getCategory_id();
            categories.add(new EpicCatalogView.CategoryItem(id, category.getCategory_name(),
                    locked.contains(id), EpicCatalogView.CATEGORY_KIND_NORMAL, moviesFor(id).size()));
        }
        categories.add(new EpicCatalogView.CategoryItem(REFRESH_ID, "Refresh movies", false,
                EpicCatalogView.CATEGORY_KIND_REFRESH, 0));

        catalogView = new EpicCatalogView(this, "Movies", this);
        setContentView(catalogView);
        // Opens on "Recently added" when there is nothing to continue.
        shownCategory = categories.get(0).count == 0 && categories.size() > 2 ? 1 : 0;
        catalogView.setCategories(categories, shownCategory);
        // A locked start category gets null instead of its list, so none of its movies are handed
        // over until the PIN is entered through onCategoryRequested.
        catalogView.applyCategory(shownCategory,
                categories.get(shownCategory).locked ? null : items(categories.get(shownCategory).id), 0);
        catalogView.requestFocus();
    }

    /** Back from the info screen or the player: saved positions and favourites may have changed. */
    @Override
    protected void onRestart() {
        super.onRestart();
        // updateCategoryCount takes a category id, not a rail index; 3000 is the favourites entry.
        catalogView.updateCategoryCount(CONTINUE_ID, continueItems().size());
        catalogView.updateCategoryCount(3000, MasterMindsApp.getFavMovies().size());
        // Locked categories are skipped here, so returning never asks for the PIN.
        if (!categories.get(shownCategory).locked) {
            catalogView.replaceItems(items(categories.get(shownCategory).id), focusedMovieId);
        }
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts a running hero load; a result that still arrives is dropped by
        // the isDestroyed check in onItemFocused.
        executor.shutdownNow();
        // Guarded because catalogView is only assigned part way through onCreate.
        if (catalogView != null) catalogView.release();
        super.onDestroy();
    }

    private List<EpicCatalogView.MediaItem> items(int categoryId) {
        if (categoryId == CONTINUE_ID) return continueItems();
        List<EpicCatalogView.MediaItem> items = new ArrayList<>();
        List<Movie> movies = moviesFor(categoryId);
        // Each item keeps its category id and its index in moviesFor(categoryId), which
        // DetailsMovieActivity uses to find the movie; resume time 0 marks it as not resumable.
        for (int i = 0; i < movies.size(); i++) items.add(item(movies.get(i), categoryId, i, 0L));
        return items;
    }

    /** Saved movie positions, newest first, each pointing into the "all" list for the info screen. */
    private List<EpicCatalogView.MediaItem> continueItems() {
        List<EpicCatalogView.MediaItem> items = new ArrayList<>();
        // Matches against the full newest-first list, so the stored index is valid for category
        // 2000.
        List<Movie> all = moviesFor(2000);
        for (PositionModel position : sharedPreferenceHelper.getPositionModel()) {
            // Null entries and positions saved for other media types are skipped; a position with
            // no media type counts as a movie.
            if (position == null || (position.getMediaType() != null && !"movie".equalsIgnoreCase(position.getMediaType()))) continue;
            for (int i = 0; i < all.size(); i++) {
                Movie movie = all.get(i);
                // Matches on stream id, else on a case-insensitive name, and the first match wins.
                // A position with no matching movie drops out, so the count can be lower than the
                // number of saved positions.
                if (movie.getStream_id() == position.getContentId()
                        || (position.getName() != null && position.getName().equalsIgnoreCase(movie.getName()))) {
                    items.add(item(movie, 2000, i, position.getPosition()));
                    break;
                }
            }
        }
        return items;
    }

    /**
     * resumeMs > 0 sets the resume flag: 90000 gives a resumable item at 90 s, and 0 gives a plain
     * one.
     */
    private EpicCatalogView.MediaItem item(Movie movie, int categoryId, int position, long resumeMs) {
        return new EpicCatalogView.MediaItem(movie.getStream_id(), movie.getName(), movie.getStream_icon(),
                "", "", "", "", categoryId, position, movie.isIs_favorite(), resumeMs > 0L, resumeMs);
    }

    @Override
    public void onCategoryRequested(int index, EpicCatalogView.CategoryItem category) {
        if (category.kind == EpicCatalogView.CATEGORY_KIND_REFRESH) {
            // Resets the stored last VOD date and hands over to ConnectingActivity for movies;
            // this screen finishes instead of waiting for a result.
            sharedPreferenceHelper.setSharedPreferenceLastVodDate("");
            Intent intent = new Intent(this, ConnectingActivity.class);
            intent.putExtra("media_type", "movie");
            startActivity(intent);
            finish();
        } else if (category.locked) {
            // The category opens only after the right PIN; cancelling leaves the previous list and
            // shownCategory unchanged.
            requestPin(() -> showCategory(index));
        } else {
            showCategory(index);
        }
    }

    private void showCategory(int index) {
        shownCategory = index;
        // shownCategory is set first, so later refreshes read the new category; the list starts at
        // index 0.
        catalogView.applyCategory(index, items(categories.get(index).id), 0, true);
    }

    @Override
    public void onItemRequested(int index, EpicCatalogView.MediaItem item) {
        // DetailsMovieActivity reads the list by category_id and the movie by the saved position.
        sharedPreferenceHelper.setSharedPreferenceMoviePosition(item.detailPosition);
        Intent intent = new Intent(this, DetailsMovieActivity.class);
        intent.putExtra("category_id", item.detailCategoryId);
        startActivity(intent);
    }

    @Override
    public void onFavoriteRequested(int index, EpicCatalogView.MediaItem item) {
        boolean favorite = !item.favorite;
        // Toggles the app-wide flag, then saves the favourite names so the choice persists, then
        // updates this item and the count of entry 3000.
        MasterMindsApp.setMovieFavorite(item.id, favorite);
        sharedPreferenceHelper.setSharedPreferenceVodFavorite(MasterMindsApp.getFavMovieNames());
        catalogView.notifyFavoriteChanged(item.id, favorite);
        catalogView.updateCategoryCount(3000, MasterMindsApp.getFavMovies().size());
        // Only an on-screen favourites list is rebuilt, with the toggled id as the item to keep; a
        // movie that is no longer a favourite drops out of it.
        if (categories.get(shownCategory).id == 3000) catalogView.replaceItems(items(3000), item.id);
    }

    @Override
    public void onItemFocused(int index, EpicCatalogView.MediaItem item) {
        focusedMovieId = item.id;
        // Set.add returns false for an id already requested, so each movie is loaded at most once,
        // even when the first load failed.
        if (!heroRequested.add(item.id)) return;
        executor.execute(() -> {
            // Runs on the executor thread; the view update is posted back because views must be
            // touched on the main thread.
            EpicCatalogView.HeroInfo info = metadataLoader.loadMovie(user, item.id, item);
            runOnUiThread(() -> {
                if (!isDestroyed()) catalogView.updateHeroInfo(info);
            });
        });
    }

    private void requestPin(Runnable success) {
        EditText input = new EditText(this);
        // Numeric password input, so the digits are masked.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.enter_code)
                .setView(input)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Own click listener, so a wrong PIN keeps the dialog open.
        dialog.setOnShowListener(shown -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            // The entry is trimmed before it is compared with the stored PIN; on a match the
            // dialog closes before success runs.
            if (sharedPreferenceHelper.getSharedPreferencePinCode().equals(input.getText().toString().trim())) {
                dialog.dismiss();
                success.run();
            } else {
                input.setError(getString(R.string.error_code));
            }
        }));
        dialog.show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back is consumed on both down and up, and only the down event acts. The view first
            // gets to reveal its category rail, and the activity finishes only when
            // revealCategoriesFromBack returns false.
            if (event.getAction() == KeyEvent.ACTION_DOWN && !catalogView.revealCategoriesFromBack()) finish();
            return true;
        }
        // Other keys go to the catalog view first and reach default handling only when the view
        // does not use them.
        if (catalogView.handleKeyEvent(event)) return true;
        return super.dispatchKeyEvent(event);
    }
}
