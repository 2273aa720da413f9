/*
 * Fetches live, movie and series data in chained callbacks. Each get*StreamData call remembers the
 * user and a loading tag, then asks PlayerApiPresenter for categories. The categories callback
 * builds and saves the list and asks for streams. The streams callback saves those and calls the
 * matching From*ToNext hook with true. The fields loadingUser, loading, loadAll and
 * loadingMediaType tie every callback to the call that started it, so a second chain started
 * before the first ends overwrites them. Subclasses override the empty hooks and setShortEpg, and
 * onFailed uses the loading tag to call the right hook with false.
 */
package com.norlabex.cat.fcd.player.apps;

import androidx.appcompat.app.AppCompatActivity;

import com.norlabex.cat.fcd.player.interfaces.PlayerApiInterface;
import com.norlabex.cat.fcd.player.model.Channel;
import com.norlabex.cat.fcd.player.model.InfoSerie;
import com.norlabex.cat.fcd.player.model.LiveCategory;
import com.norlabex.cat.fcd.player.model.Movie;
import com.norlabex.cat.fcd.player.model.MovieInfoResponse;
import com.norlabex.cat.fcd.player.model.RSS;
import com.norlabex.cat.fcd.player.model.ReplyEpg;
import com.norlabex.cat.fcd.player.model.Series;
import com.norlabex.cat.fcd.player.model.SeriesCategory;
import com.norlabex.cat.fcd.player.model.User;
import com.norlabex.cat.fcd.player.model.VodCategory;
import com.norlabex.cat.fcd.player.presenter.PlayerApiPresenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.realm.Realm;

/**
 * Loads the server's live, movie and series data through PlayerApiPresenter into MasterMindsApp's
 * memory lists and store, then hands on to the matching From*ToNext hook. Each category list starts
 * with the pseudo categories 1000 (recent), 2000 (all) and 3000 (favourites) that the screens map
 * to their own lists. Favourite, recent and locked flags already stored survive a reload.
 */
public class BaseActivity extends AppCompatActivity implements PlayerApiInterface {

    /**
     * Created on first use by presenter() and then reused, so every later request reports back to
     * this same activity.
     */
    private PlayerApiPresenter playerApiPresenter;
    /**
     * The user of the running chain; each callback reads it to make the next request, since the
     * callbacks carry only data.
     */
    private User loadingUser;
    private String loadingMediaType;
    /**
     * Holds "live", "movie", "series" or null. It is set just before a category request and
     * cleared when that chain's stream callback finishes, so onFailed knows which hook to call.
     */
    private String loading;
    /**
     * Read only by getLiveStreams, to decide whether the movie load follows the live load.
     */
    private boolean loadAll;

    private PlayerApiPresenter presenter() {
        if (playerApiPresenter == null) {
            playerApiPresenter = new PlayerApiPresenter(this, this);
        }
        return playerApiPresenter;
    }

    /**
     * With is_all the live data is followed by the movies (FromMovieToNext), not by FromLiveToNext.
     */
    public void getLiveStreamData(User user, boolean is_all, String media_type) {
        // All three fields are stored before the null check, so the hook and any later callback
        // see this call's values.
        loadingUser = user;
        loadAll = is_all;
        loadingMediaType = media_type;
        // With no user nothing is requested and the hook gets false at once, even when is_all is
        // set, so no movie load follows.
        if (user == null) {
            FromLiveToNext(false, media_type);
            return;
        }
        // Set before the request, so a failure reported during the live categories or streams
        // leads to FromLiveToNext(false).
        loading = "live";
        presenter().getLiveCategories(user);
    }

    public void getVodStreamData(User user) {
        loadingUser = user;
        if (user == null) {
            FromMovieToNext(false);
            return;
        }
        loading = "movie";
        presenter().getVodCategories(user);
    }

    public void getSeriesStreamData(User user) {
        loadingUser = user;
        if (user == null) {
            FromSeriesToNext(false);
            return;
        }
        loading = "series";
        presenter().getSeriesCategories(user);
    }

    /**
     * EPG requests leave loading untouched, so their failures call no From*ToNext hook; a short
     * EPG reply goes through getShortEpg(ReplyEpg) to setShortEpg.
     */
    public void getShortEpg(User user, String streamId) {
        presenter().getShortEpg(user, streamId);
    }

    public void getFullEpg(User user, String streamId) {
        presenter().get_full_epg(user, streamId);
    }

    /**
     * Empty hooks for subclasses. is_success is false when the user was null or a request in the
     * chain failed.
     */
    protected void FromLiveToNext(boolean is_success, String media_type) {
    }

    protected void FromMovieToNext(boolean is_success) {
    }

    protected void FromSeriesToNext(boolean is_success) {
    }

    protected void setShortEpg(ReplyEpg replyEpg) {
    }

    @Override
    public void getLiveCategories(List<LiveCategory> liveCategories) {
        // Keeps each saved category's active flag by id, so choices made before this reload carry
        // over to the fresh server list.
        Map<Integer, Boolean> active = new HashMap<>();
        for (LiveCategory stored : MasterMindsApp.getAllLiveCategories()) {
            active.put(stored.getCategory_id(), stored.getActive());
        }
        List<LiveCategory> categories = new ArrayList<>();
        // The pseudo categories come first so they head every list. Because the active map is
        // keyed by id, a server category with id 1000, 2000 or 3000 would share that pseudo
        // category's flag.
        categories.add(new LiveCategory(1000, "Recent"));
        categories.add(new LiveCategory(2000, "All"));
        categories.add(new LiveCategory(3000, "Favourites"));
        categories.addAll(liveCategories);
        for (LiveCategory category : categories) {
            // The lookup is null for categories that were not saved before, and those keep the
            // server's value. For example, a saved id 12 with active false makes the new id 12
            // inactive again.
            if (active.get(category.getCategory_id()) != null) {
                category.setActive(active.get(category.getCategory_id()));
            }
        }
        // Memory is set before the Realm write, so screens have data even when the write fails or
        // no Realm is open.
        MasterMindsApp.setLiveCategoriesMemory(categories);
        store(LiveCategory.class, categories);
        // Streams are requested only after the categories arrive; if the category request fails,
        // onFailed ends the chain.
        presenter().getLiveStreams(loadingUser);
    }

    @Override
    public void getLiveStreams(List<Channel> channels) {
        // Favourite and recent marks are matched through sets of stream_id, so each channel costs
        // one lookup instead of a pass over the saved lists.
        Set<Integer> favourites = new HashSet<>();
        for (Channel channel : MasterMindsApp.getFavChannels()) favourites.add(channel.getStream_id());
        Set<Integer> recents = new HashSet<>();
        for (Channel channel : MasterMindsApp.getRecentChannels()) recents.add(channel.getStream_id());
        for (Channel channel : channels) {
            channel.setIs_favorite(favourites.contains(channel.getStream_id()));
            // is_selected carries the recent mark for channels.
            channel.setIs_selected(recents.contains(channel.getStream_id()));
        }
        MasterMindsApp.setLiveChannelsMemory(channels);
        store(Channel.class, channels);
        // Cleared before the next step, so a later failure is not charged to the live load;
        // getVodStreamData sets "movie" again when it chains.
        loading = null;
        // With loadAll the live hook is never called, and FromMovieToNext reports the result of
        // the whole chain.
        if (loadAll) {
            getVodStreamData(loadingUser);
        } else {
            FromLiveToNext(true, loadingMediaType);
        }
    }

    @Override
    public void getVodCategories(List<VodCategory> vodCategories) {
        Map<Integer, Boolean> active = new HashMap<>();
        for (VodCategory stored : MasterMindsApp.getAllVodCategories()) {
            active.put(stored.getCategory_id(), stored.getActive());
        }
        List<VodCategory> categories = new ArrayList<>();
        // The movie list's 1000 entry is titled "Recently added", where the live list has
        // "Recent".
        categories.add(new VodCategory(1000, "Recently added"));
        categories.add(new VodCategory(2000, "All"));
        categories.add(new VodCategory(3000, "Favourites"));
        categories.addAll(vodCategories);
        for (VodCategory category : categories) {
            if (active.get(category.getCategory_id()) != null) {
                category.setActive(active.get(category.getCategory_id()));
            }
        }
        MasterMindsApp.setVodCategoriesMemory(categories);
        store(VodCategory.class, categories);
        presenter().getVodStreams(loadingUser);
    }

    @Override
    public void getVodStreams(List<Movie> movies) {
        Set<Integer> favourites = new HashSet<>();
        // Movies carry over only favourites; unlike channels, they get no recent mark.
        for (Movie movie : MasterMindsApp.getFavMovies()) favourites.add(movie.getStream_id());
        for (Movie movie : movies) {
            movie.setIs_favorite(favourites.contains(movie.getStream_id()));
        }
        MasterMindsApp.setMoviesMemory(movies);
        store(Movie.class, movies);
        loading = null;
        FromMovieToNext(true);
    }

    @Override
    public void getSeriesCategories(List<SeriesCategory> seriesCategories) {
        Map<Integer, Boolean> active = new HashMap<>();
        for (SeriesCategory stored : MasterMindsApp.getAllSeriesCategories()) {
            active.put(stored.getCategory_id(), stored.getActive());
        }
        List<SeriesCategory> categories = new ArrayList<>();
        categories.add(new SeriesCategory(1000, "Recently added"));
        categories.add(new SeriesCategory(2000, "All"));
        categories.add(new SeriesCategory(3000, "Favourites"));
        categories.addAll(seriesCategories);
        for (SeriesCategory category : categories) {
            if (active.get(category.getCategory_id()) != null) {
                category.setActive(active.get(category.getCategory_id()));
            }
        }
        MasterMindsApp.setSeriesCategoriesMemory(categories);
        store(SeriesCategory.class, categories);
        presenter().getSeriesStreams(loadingUser);
    }

    @Override
    public void getSeriesStreams(List<Series> series) {
        Set<Integer> favourites = new HashSet<>();
        // Series are matched on series_id, not stream_id.
        for (Series item : MasterMindsApp.getFavSeries()) favourites.add(item.getSeries_id());
        for (Series item : series) {
            item.setIs_favorite(favourites.contains(item.getSeries_id()));
        }
        MasterMindsApp.setSeriesMemory(series);
        store(Series.class, series);
        loading = null;
        FromSeriesToNext(true);
    }

    /** Replaces the stored rows of one class; without a store the memory lists serve alone. */
    private void store(Class<? extends io.realm.RealmObject> type, Collection<? extends io.realm.RealmObject> rows) {
        Realm realm = MasterMindsApp.realm;
        if (realm == null) {
            return;
        }
        try {
            realm.executeTransaction(r -> {
                // Deleting every row first makes the store mirror exactly this list, so items the
                // server no longer sends disappear. Both steps run in one transaction, which Realm
                // cancels if either step throws, leaving the old rows in place.
                r.where(type).findAll().deleteAllFromRealm();
                r.insertOrUpdate(rows);
            });
        } catch (Exception e) {
            // A failed write is only logged. The memory lists still hold the data, and the chain
            // goes on.
            e.printStackTrace();
        }
    }

    @Override
    public void getShortEpg(ReplyEpg replyEpg) {
        setShortEpg(replyEpg);
    }

    @Override
    public void onFailed(String error) {
        // Read before clearing so the hook matches the chain that failed. With no chain running,
        // for example after an EPG failure, no hook is called.
        String failed = loading;
        loading = null;
        if ("live".equals(failed)) {
            FromLiveToNext(false, loadingMediaType);
        } else if ("movie".equals(failed)) {
            FromMovieToNext(false);
        } else if ("series".equals(failed)) {
            FromSeriesToNext(false);
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void getRssFeed(RSS rss) {
    }

    @Override
    public void getRssFeedFailed(String error) {
    }

    /**
     * The failure messages are ignored here; onFailed alone decides which hook runs.
     */
    @Override
    public void getLiveCategoryFailed(String error) {
    }

    @Override
    public void getShortEpgFailed(String error) {
    }

    @Override
    public void getVodInfoModel(MovieInfoResponse movieInfoResponse) {
    }

    @Override
    public void getVodInfoFailed(String error) {
    }

    @Override
    public void getSeriesInfo(InfoSerie infoSerie) {
    }

    @Override
    public void getSeriesNoInfo() {
    }
}
