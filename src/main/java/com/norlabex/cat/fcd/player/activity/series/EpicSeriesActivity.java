/*
 * Drives a four-level series browser inside one activity: catalog, series info, seasons and
 * episodes are stacked in a FrameLayout and show keeps exactly one of them visible, recording it
 * in current. Catalog callbacks lead to showInfo, which asks the presenter for the series info;
 * the answer arrives through getSeriesInfo or getSeriesNoInfo and unlocks onEpisodes. Hero details
 * are loaded on a background executor, cached in EpicSeriesDataCache and pushed to whichever views
 * show that series. Picking an episode queues the whole series for EpisodePlayerActivity, and
 * onRestart refreshes Continue watching once the player returns.
 */
package com.norlabex.cat.fcd.player.activity.series;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.activity.catalog.EpicCatalogMetadataLoader;
import com.norlabex.cat.fcd.player.activity.catalog.EpicCatalogView;
import com.norlabex.cat.fcd.player.activity.home.ConnectingActivity;
import com.norlabex.cat.fcd.player.apps.BaseActivity;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.Episode;
import com.norlabex.cat.fcd.player.model.InfoSerie;
import com.norlabex.cat.fcd.player.model.PositionModel;
import com.norlabex.cat.fcd.player.model.Season;
import com.norlabex.cat.fcd.player.model.Series;
import com.norlabex.cat.fcd.player.model.SeriesCategory;
import com.norlabex.cat.fcd.player.model.User;
import com.norlabex.cat.fcd.player.presenter.PlayerApiPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Series screen: the catalog, then a series' info, its seasons and a season's episodes, one view at
 * a time; Back walks back up. Started with a series extra (see EpicSeriesSupport) it opens on that
 * series' info and Back from there leaves.
 */
public class EpicSeriesActivity extends BaseActivity implements EpicCatalogView.Callback,
        EpicSeriesInfoView.Callback, EpicSeasonView.Callback, EpicEpisodeView.Callback {

    /**
     * Negative ids mark the pseudo categories; itemsFor and onRestart test against CONTINUE_ID,
     * while onCategoryRequested tells Refresh apart by its kind.
     */
    private static final int CONTINUE_ID = -1;
    private static final int REFRESH_ID = -2;

    /**
     * A single thread runs hero loads one at a time in the order items are focused; it is shut
     * down in onDestroy.
     */
    private final ExecutorService heroExecutor = Executors.newSingleThreadExecutor();
    private final EpicCatalogMetadataLoader metadataLoader = new EpicCatalogMetadataLoader();
    private SharedPreferenceHelper sharedPreferenceHelper;
    private PlayerApiPresenter presenter;
    private User user;
    private List<Integer> lockedIds;
    private EpicCatalogView.CategoryItem currentCategory;

    private EpicCatalogView catalogView;
    private EpicSeriesInfoView infoView;
    private EpicSeasonView seasonView;
    private EpicEpisodeView episodeView;
    /**
     * The visible view; Back handling and key routing in dispatchKeyEvent both branch on it.
     */
    private View current;
    /**
     * Set when the activity starts on a series, so Back from the info view finishes instead of
     * revealing the catalog.
     */
    private boolean openedWithSeries;

    private Series series;
    private InfoSerie seriesInfo;
    /**
     * 0 or 1: requestInfo sets it and a matching answer clears it, so at most one info request is
     * in flight.
     */
    private int pendingInfoRequests;
    /**
     * The series id the in-flight request asked for; answers are compared with the series now on
     * screen.
     */
    private int requestedSeriesId;
    private Season season;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        user = sharedPreferenceHelper.getSharedPreferenceUser();
        presenter = new PlayerApiPresenter(this, this);
        // Category ids in this list need the PIN before they open.
        lockedIds = sharedPreferenceHelper.getSharedPreferenceSeriesXXX();

        FrameLayout root = new FrameLayout(this);
        catalogView = new EpicCatalogView(this, "Series", this);
        infoView = new EpicSeriesInfoView(this, this);
        seasonView = new EpicSeasonView(this, this);
        episodeView = new EpicEpisodeView(this, this);
        for (View view : new View[]{catalogView, infoView, seasonView, episodeView}) {
            root.addView(view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        setContentView(root);

        List<EpicCatalogView.CategoryItem> categories = buildCategories();
        // Opens on "Recently added" when there is nothing to continue.
        int initial = categories.get(0).count == 0 && categories.size() > 2 ? 1 : 0;
        // With categories [Continue watching (0 items), Drama, Refresh], size 3 > 2 selects index
        // 1. With only Continue watching and Refresh, index 0 is kept because index 1 would be
        // Refresh.
        catalogView.setCategories(categories, initial);
        currentCategory = categories.get(initial);
        catalogView.applyCategory(initial, itemsFor(currentCategory), 0);

        Intent intent = getIntent();
        // The series is resolved only when one of the three extras is present; otherwise the
        // catalog is shown.
        Series passed = intent.hasExtra("series") || intent.hasExtra("series_id") || intent.hasExtra("series_pos")
                ? EpicSeriesSupport.resolveSeries(intent) : null;
        if (passed != null) {
            openedWithSeries = true;
            showInfo(passed);
        } else {
            show(catalogView);
        }
    }

    /** Continue watching, the stored series categories (pseudo ones first), then Refresh. */
    private List<EpicCatalogView.CategoryItem> buildCategories() {
        // Continue watching must be index 0, since onCreate reads categories.get(0).count to
        // choose the initial category.
        List<EpicCatalogView.CategoryItem> categories = new ArrayList<>();
        categories.add(new EpicCatalogView.CategoryItem(CONTINUE_ID, "Continue watching", false,
                EpicCatalogView.CATEGORY_KIND_CONTINUE, continueItems().size()));
        for (SeriesCategory category : MasterMindsApp.getSeriesCategories()) {
            int id = category.getCategory_id();
            categories.add(new EpicCatalogView.CategoryItem(id, category.getCategory_name(),
                    lockedIds.contains(id), EpicCatalogView.CATEGORY_KIND_NORMAL,
                    EpicSeriesSupport.listForCategory(id).size()));
        }
        categories.add(new EpicCatalogView.CategoryItem(REFRESH_ID, "Refresh", false,
                EpicCatalogView.CATEGORY_KIND_REFRESH, 0));
        return categories;
    }

    private List<EpicCatalogView.MediaItem> itemsFor(EpicCatalogView.CategoryItem category) {
        // For a normal category, each item's position is its index in that category's list.
        if (category.id == CONTINUE_ID) return continueItems();
        List<EpicCatalogView.MediaItem> items = new ArrayList<>();
        List<Series> list = EpicSeriesSupport.listForCategory(category.id);
        for (int i = 0; i < list.size(); i++) {
            items.add(mediaItem(list.get(i), category.id, i, false, 0L));
        }
        return items;
    }

    /** One item per series with a saved episode position, newest first. */
    private List<EpicCatalogView.MediaItem> continueItems() {
        List<EpicCatalogView.MediaItem> items = new ArrayList<>();
        List<Series> all = MasterMindsApp.getSeries();
        // Items follow the order getPositionModel returns. Entries whose media type is not
        // "series" (case-insensitive), and saved positions whose series is no longer in
        // MasterMindsApp, are skipped.
        for (PositionModel position : sharedPreferenceHelper.getPositionModel()) {
            if (position == null || !"series".equalsIgnoreCase(position.getMediaType())) continue;
            Series match = EpicSeriesSupport.findById(all, position.getContentId());
            if (match != null) {
                // The item carries category id 2000, its index in the full series list, the
                // continue flag and the saved position as its resume time.
                items.add(mediaItem(match, 2000, all.indexOf(match), true, position.getPosition()));
            }
        }
        return items;
    }

    private EpicCatalogView.MediaItem mediaItem(Series item, int categoryId, int position,
                                                boolean continueWatching, long resumeMs) {
        return new EpicCatalogView.MediaItem(item.getSeries_id(), item.getName(), item.getCover(),
                item.getPlot(), item.getGenre(), item.getReleaseDate(), "", categoryId, position,
                item.isIs_favorite(), continueWatching, resumeMs);
    }

    /**
     * Every other view is set GONE, so only the shown one takes layout and key focus.
     */
    private void show(View view) {
        for (View each : new View[]{catalogView, infoView, seasonView, episodeView}) {
            each.setVisibility(each == view ? View.VISIBLE : View.GONE);
        }
        current = view;
        view.requestFocus();
    }

    @Override
    public void onCategoryRequested(int index, EpicCatalogView.CategoryItem category) {
        if (category.kind == EpicCatalogView.CATEGORY_KIND_REFRESH) {
            // Clearing the stored last series date and handing over to ConnectingActivity with
            // media_type "series" reloads the data; this activity finishes so Back will not return
            // to stale lists.
            sharedPreferenceHelper.setSharedPreferenceLastSeriesDate("");
            Intent intent = new Intent(this, ConnectingActivity.class);
            intent.putExtra("media_type", "series");
            startActivity(intent);
            finish();
            return;
        }
        // The same action runs either at once or after a correct PIN.
        Runnable open = () -> {
            currentCategory = category;
            catalogView.applyCategory(index, itemsFor(category), 0, true);
        };
        if (category.locked) {
            requestPin(open);
        } else {
            open.run();
        }
    }

    @Override
    public void onItemRequested(int index, EpicCatalogView.MediaItem item) {
        Series match = EpicSeriesSupport.findById(MasterMindsApp.getSeries(), item.id);
        if (match != null) showInfo(match);
    }

    @Override
    public void onFavoriteRequested(int index, EpicCatalogView.MediaItem item) {
        setFavorite(item.id, item.title, !item.favorite);
    }

    @Override
    public void onItemFocused(int index, EpicCatalogView.MediaItem item) {
        loadHero(item);
    }

    /** Hero details come from the cache or are loaded off the UI thread, then reach every view. */
    private void loadHero(EpicCatalogView.MediaItem item) {
        // A cache hit is shown synchronously and no load is queued.
        EpicCatalogView.HeroInfo cached = EpicSeriesDataCache.getHero(item.id);
        if (cached != null) {
            showHero(cached);
            return;
        }
        heroExecutor.execute(() -> {
            EpicCatalogView.HeroInfo hero = metadataLoader.loadSeries(user, item.id, item);
            runOnUiThread(() -> {
                // The load may finish after the activity is gone, so the result is dropped then,
                // not even cached.
                if (isDestroyed()) return;
                EpicSeriesDataCache.putHero(item.id, hero);
                showHero(hero);
            });
        });
    }

    private void showHero(EpicCatalogView.HeroInfo hero) {
        catalogView.updateHeroInfo(hero);
        // Focus moving through the catalog loads heroes for other series too, so only a hero whose
        // mediaId matches the open series reaches the info, season and episode views.
        if (series != null && series.getSeries_id() == hero.mediaId) {
            infoView.setHero(hero);
            seasonView.setHero(hero);
            episodeView.setHero(hero);
        }
    }

    private void showInfo(Series value) {
        series = value;
        // Clearing the previous series' info keeps onEpisodes from showing its seasons while the
        // new info loads.
        seriesInfo = null;
        infoView.setSeries(value);
        infoView.setHero(EpicSeriesDataCache.getHero(value.getSeries_id()));
        infoView.setSeasonCount(0);
        infoView.setLoading(true);
        show(infoView);
        // The series' own category id is used, and the focus position 0 has no effect on the hero
        // load.
        loadHero(mediaItem(value, value.getCategory_id(), 0, false, 0L));
        // Otherwise asked for once the outstanding answer arrives.
        if (pendingInfoRequests == 0) requestInfo();
    }

    private void requestInfo() {
        pendingInfoRequests = 1;
        requestedSeriesId = series.getSeries_id();
        presenter.getSeriesInfo(user, requestedSeriesId);
    }

    @Override
    public void getSeriesInfo(InfoSerie infoSerie) {
        runOnUiThread(() -> {
            // One request is outstanding at a time; an answer for an earlier series asks for the
            // one on screen.
            if (isDestroyed()) return;
            // Example: open series A (request for A pending), go Back and open B; showInfo sends
            // nothing while A is pending. When A's answer comes, the ids differ, so B is requested
            // and the answer for A is discarded.
            if (requestedSeriesId != series.getSeries_id()) {
                requestInfo();
                return;
            }
            // Only a matching answer ends the wait and stores the info.
            pendingInfoRequests = 0;
            seriesInfo = infoSerie;
            infoView.setLoading(false);
            infoView.setSeasonCount(infoSerie.getSeasons() == null ? 0 : infoSerie.getSeasons().size());
        });
    }

    @Override
    public void getSeriesNoInfo() {
        runOnUiThread(() -> {
            if (isDestroyed()) return;
            // Same hand-off as getSeriesInfo; here seriesInfo stays null, so onEpisodes then shows
            // the "No episodes" toast.
            if (requestedSeriesId != series.getSeries_id()) {
                requestInfo();
                return;
            }
            pendingInfoRequests = 0;
            infoView.setLoading(false);
        });
    }

    @Override
    public void onEpisodes() {
        // Presses while the info is still loading are ignored rather than reported as empty.
        if (pendingInfoRequests > 0) return;
        if (seriesInfo == null || seriesInfo.getSeasons() == null || seriesInfo.getSeasons().isEmpty()) {
            Toast.makeText(this, "No episodes are available", Toast.LENGTH_SHORT).show();
            return;
        }
        seasonView.setSeries(series, EpicSeriesDataCache.getHero(series.getSeries_id()));
        seasonView.setSeasons(seriesInfo.getSeasons());
        show(seasonView);
    }

    @Override
    public void onTrailer() {
        // The stored trailer value is used as a YouTube video id. An empty value, or no app able
        // to open the link, ends in the no_trailer toast.
        String trailer = series.getYoutube_trailer() == null ? "" : series.getYoutube_trailer().trim();
        if (!trailer.isEmpty()) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.youtube.com/watch?v=" + trailer)));
                return;
            } catch (ActivityNotFoundException ignored) {
            }
        }
        Toast.makeText(this, R.string.no_trailer, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFavorite() {
        setFavorite(series.getSeries_id(), series.getName(), !series.isIs_favorite());
    }

    private void setFavorite(int seriesId, String name, boolean favorite) {
        // MasterMindsApp holds the flag. The favourite names are saved to preferences, and the
        // catalog item and the count of category 3000 (set to getFavSeries().size()) follow.
        MasterMindsApp.setSeriesFavorite(seriesId, favorite);
        sharedPreferenceHelper.setSharedPreferenceSeriesFavorite(MasterMindsApp.getFavSeriesNames());
        catalogView.notifyFavoriteChanged(seriesId, favorite);
        catalogView.updateCategoryCount(3000, MasterMindsApp.getFavSeries().size());
        // When category 3000 is on screen, its items are rebuilt so the change shows at once.
        if (currentCategory != null && currentCategory.id == 3000) {
            catalogView.replaceItems(itemsFor(currentCategory), seriesId);
        }
        if (series != null && series.getSeries_id() == seriesId) infoView.setFavorite(favorite);
        Toast.makeText(this, name + getString(favorite ? R.string.is_added_to_fav : R.string.is_removed_from_fav),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSeasonRequested(int index, @NonNull Season value) {
        season = value;
        episodeView.setData(series, value, EpicSeriesDataCache.getHero(series.getSeries_id()), episodesOf(value));
        show(episodeView);
    }

    private List<Episode> episodesOf(Season value) {
        // Episodes are keyed by season number as a string; a missing map or key gives an empty
        // list.
        List<Episode> episodes = seriesInfo.getEpisodes() == null ? null
                : seriesInfo.getEpisodes().get(String.valueOf(value.getSeason_number()));
        return episodes == null ? new ArrayList<>() : episodes;
    }

    /** Queues every episode of the series in season order, so playback goes on past a season's end. */
    @Override
    public void onEpisodeRequested(int index, Episode episode) {
        // seriesInfo is non-null here, because the season view is only reached through onEpisodes
        // after a successful answer.
        List<Episode> queue = new ArrayList<>();
        int position = index;
        for (Season each : seriesInfo.getSeasons()) {
            // The selected season is found by reference, so it must be the same object held in
            // seriesInfo's season list. Example: seasons of 10 and 8 episodes, with index 2 picked
            // in the second, give position 10 + 2 = 12. If no season matches, position stays
            // index.
            if (each == season) position = queue.size() + index;
            queue.addAll(episodesOf(each));
        }
        // The queue goes through EpisodePlaybackSession, not the intent, which carries only ids
        // and numbers.
        EpisodePlaybackSession.prepare(queue, position);
        Intent intent = new Intent(this, EpisodePlayerActivity.class);
        intent.putExtra("series_id", series.getSeries_id());
        intent.putExtra("series_name", series.getName());
        intent.putExtra("season_number", season.getSeason_number());
        // If episode_num is not a plain integer, the episode number falls back to its 1-based
        // place in the season.
        int number = index + 1;
        try {
            number = Integer.parseInt(episode.getEpisode_num().trim());
        } catch (Exception ignored) {
        }
        intent.putExtra("episode_number", number);
        startActivity(intent);
    }

    /** Runs success once the stored parental PIN is typed. */
    private void requestPin(Runnable success) {
        View body = getLayoutInflater().inflate(R.layout.alert_pin_code_authentification, null);
        EditText pin = body.findViewById(R.id.edtPin);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(body).create();
        body.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.dismiss());
        body.findViewById(R.id.btnSave).setOnClickListener(v -> {
            // The typed PIN is compared case-insensitively; a wrong one shows a toast and leaves
            // the dialog open.
            if (sharedPreferenceHelper.getSharedPreferencePinCode().equalsIgnoreCase(pin.getText().toString())) {
                dialog.dismiss();
                success.run();
            } else {
                Toast.makeText(this, R.string.error_code, Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only ACTION_DOWN acts; other Back actions are consumed, so one press moves up one
            // level and the system never sees Back.
            if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
            if (current == episodeView) {
                show(seasonView);
            } else if (current == seasonView) {
                show(infoView);
            } else if (current == infoView && !openedWithSeries) {
                show(catalogView);
            } else if (current != catalogView || !catalogView.revealCategoriesFromBack()) {
                finish();
            }
            return true;
        }
        // Every other key goes to the visible view first and then to the default dispatch.
        boolean handled = current == catalogView ? catalogView.handleKeyEvent(event)
                : current == infoView ? infoView.handleKeyEvent(event)
                : current == seasonView ? seasonView.handleKeyEvent(event)
                : episodeView.handleKeyEvent(event);
        return handled || super.dispatchKeyEvent(event);
    }

    /** Back from the player: the saved positions have changed. */
    @Override
    protected void onRestart() {
        super.onRestart();
        // The count is recomputed on each return, because playback may have added, moved or
        // removed saved positions.
        catalogView.updateCategoryCount(CONTINUE_ID, continueItems().size());
        // currentCategory is always set in onCreate, so it is non-null here.
        if (currentCategory.id == CONTINUE_ID) catalogView.replaceItems(continueItems(), 0);
    }

    @Override
    protected void onDestroy() {
        // shutdownNow drops queued hero loads; a load already running still posts back, where the
        // isDestroyed check stops it.
        heroExecutor.shutdownNow();
        // The views are released only if onCreate got far enough to create them.
        if (catalogView != null) {
            catalogView.release();
            infoView.release();
            seasonView.release();
            episodeView.release();
        }
        super.onDestroy();
    }
}
