/*
 * Acts as the Android Application and as a static data layer for live channels, categories,
 * movies, series and EPG programmes. onCreate opens one shared Realm database, and a set of static
 * in-memory lists can be filled through the set...Memory methods with detached copies. Each getter
 * first copies and filters the matching memory list and queries Realm only when that filtered
 * result is empty, so memory wins whenever it has a match. EPG data also keeps a per-channel index
 * keyed by a trimmed, lowercased channel id; the index and its epgIndexPrepared flag are guarded
 * by the epgMemory lock. Favorite and selection changes update memory first and Realm after that,
 * and the home-screen lists are built from the configuration that SharedPreferenceHelper returns.
 */
package com.norlabex.cat.fcd.player.apps;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.StrictMode;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.Category;
import com.norlabex.cat.fcd.player.model.Channel;
import com.norlabex.cat.fcd.player.model.Configuration;
import com.norlabex.cat.fcd.player.model.EPGModel;
import com.norlabex.cat.fcd.player.model.HomeModel;
import com.norlabex.cat.fcd.player.model.LiveCategory;
import com.norlabex.cat.fcd.player.model.LiveChannelWithEpgModel;
import com.norlabex.cat.fcd.player.model.Movie;
import com.norlabex.cat.fcd.player.model.Series;
import com.norlabex.cat.fcd.player.model.SeriesCategory;
import com.norlabex.cat.fcd.player.model.VodCategory;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class MasterMindsApp extends Application {

    /**
     * Set in onCreate. getRealm and ensureRealmConfiguration use it as the context when their
     * argument is null, and getHomeCategories always uses it, so before onCreate those paths have
     * no context to work with.
     */
    public static MasterMindsApp instance = null;
    /**
     * Shared Realm instance, opened in onCreate or lazily by getRealm and never closed here. Realm
     * instances belong to the thread that opened them, so the getters and favorite setters that
     * use it should run on that thread.
     */
    public static Realm realm = null;
    /**
     * Shared configuration. null means setup has not succeeded yet. setChannelSelected,
     * getEpgEvents, getEpgEventsForChannels and the snapshot methods open their own short-lived
     * Realm instances from it instead of using the shared one.
     */
    public static RealmConfiguration realmConfiguration = null;
    public static final String APPLICATION_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    public static final String ACCESS_FINE_LOCATION = "ACCESS_FINE_LOCATION";
    public static final String ACCESS_COARSE_LOCATION = "ACCESS_COARSE_LOCATION";
    public static final String DUPLICATE = "duplicate";
    /**
     * Filled by loadVersion. It stays empty until that runs and is reset to empty when the package
     * lookup fails.
     */
    public static String version_name = "";
    public static long SEVER_OFFSET = 0;
    public static long download_id = -1;
    public static long real_download_id = -1;

    /**
     * Each memory list is its own lock. Its setter and getters synchronize on it, and it only ever
     * holds copies made by the copy helpers, never objects returned by a Realm query.
     */
    private static final List<LiveCategory> liveCategoriesMemory = new ArrayList<>();
    private static final List<Channel> liveChannelsMemory = new ArrayList<>();
    private static final List<VodCategory> vodCategoriesMemory = new ArrayList<>();
    private static final List<Movie> moviesMemory = new ArrayList<>();
    private static final List<SeriesCategory> seriesCategoriesMemory = new ArrayList<>();
    private static final List<Series> seriesMemory = new ArrayList<>();
    /**
     * Flat list of every cached EPG entry. Its monitor also guards epgByChannelMemory and
     * epgIndexPrepared.
     */
    private static final List<EPGModel> epgMemory = new ArrayList<>();
    /**
     * Maps a normalized channel id to that channel's entries. The values are the same EPGModel
     * objects held in epgMemory, not further copies, and the map has no lock of its own.
     */
    private static final java.util.Map<String, List<EPGModel>> epgByChannelMemory = new java.util.HashMap<>();
    /**
     * Once true, a channel missing from the index counts as having no programmes. getEpgEvents and
     * getEpgEventsForChannels then return empty results instead of querying Realm. setEpgMemory
     * sets it, and so does a successful prepareEpgIndex.
     */
    private static boolean epgIndexPrepared = false;
    /**
     * One worker thread runs the Realm writes from setChannelSelected in the order they were
     * submitted, so two quick toggles of the same channel cannot land out of order.
     */
    private static final java.util.concurrent.ExecutorService backgroundWriteExecutor =
            java.util.concurrent.Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        // The framework requires super.onCreate before any other setup.
        super.onCreate();

        // Replace the VM policy with one that has no checks enabled
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Assigned before Realm setup, so the lazy Realm helpers still have a fallback context if
        // the setup below throws.
        instance = this;
        // On any failure both statics are reset to null. The next getter then goes through
        // getRealm or ensureRealmConfiguration and tries the setup again instead of using a
        // half-built state.
        try {
            Realm.init(this);
            // deleteRealmIfMigrationNeeded makes Realm delete and recreate the file when the
            // stored schema no longer matches the model classes, which drops cached content and
            // favorites. allowWritesOnUiThread lets the favorite setters run executeTransaction on
            // the main thread. getRealm and ensureRealmConfiguration repeat these builder
            // settings, and all three must stay identical so every path opens the same file the
            // same way.
            realmConfiguration = new RealmConfiguration.Builder()
                    .name("FatCatDog.realm")
                    .schemaVersion(1)
                    .deleteRealmIfMigrationNeeded()
                    .allowWritesOnUiThread(true)
                    .build();
            Realm.setDefaultConfiguration(realmConfiguration);
            // onCreate runs on the main thread, so this shared instance is bound to that thread.
            realm = Realm.getInstance(realmConfiguration);
        } catch (Exception e) {
            realm = null;
            realmConfiguration = null;
            e.printStackTrace();
        }
    }

    /**
     * StrictMode thread policies apply per thread. This lifts every check only for the thread that
     * calls it, typically so disk or network work there is not flagged.
     */
    public void permitAllOnCurrentThread(){
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Reads versionName of this app's own package with no extra flags and stores it in the static
     * version_name.
     */
    public void loadVersion() {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version_name = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version_name = "";
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached shared instance when there is one. Otherwise it initializes Realm with
     * the application context (or instance when context is null), builds the configuration only if
     * none exists yet, then opens and caches the instance. It returns null when no context is
     * available or anything throws. Callers treat null as an empty result or skip the write.
     */
    private static Realm getRealm(Context context) {
        try {
            if (realm != null) {
                return realm;
            }
            // getApplicationContext keeps the static state from holding a reference to an Activity
            // passed in by a caller.
            Context appContext = (context != null) ? context.getApplicationContext() : instance;
            if (appContext == null) {
                return null;
            }
            Realm.init(appContext);
            if (realmConfiguration == null) {
                realmConfiguration = new RealmConfiguration.Builder()
                        .name("FatCatDog.realm")
                        .schemaVersion(1)
                        .deleteRealmIfMigrationNeeded()
                        .allowWritesOnUiThread(true)
                        .build();
                // Also registered as Realm's default configuration, so code that asks Realm for
                // its default instance gets the same file.
                Realm.setDefaultConfiguration(realmConfiguration);
            }
            // The instance is opened on whichever thread first reaches this point, and every later
            // caller reuses it.
            realm = Realm.getInstance(realmConfiguration);
            return realm;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike getRealm, this only makes sure a configuration exists and opens no instance; the
     * snapshot methods open and close their own. The class lock stops two first-time callers from
     * each building and registering a configuration. Any Throwable yields null.
     */
    private static RealmConfiguration ensureRealmConfiguration(Context context) {
        synchronized (MasterMindsApp.class) {
            if (realmConfiguration != null) {
                return realmConfiguration;
            }

            Context appContext = (context != null) ? context.getApplicationContext() : instance;
            if (appContext == null) {
                return null;
            }

            try {
                Realm.init(appContext);
                realmConfiguration = new RealmConfiguration.Builder()
                        .name("FatCatDog.realm")
                        .schemaVersion(1)
                        .deleteRealmIfMigrationNeeded()
                        .allowWritesOnUiThread(true)
                        .build();
                Realm.setDefaultConfiguration(realmConfiguration);
                return realmConfiguration;
            } catch (Throwable t) {
                t.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Prefers the raw string id and falls back to the int field, then to -1. Example: raw "12"
     * returns 12. A raw value of " 12", "abc" or null makes parseInt throw NumberFormatException,
     * so getCategory_id() is returned. A null channel, or a getter that also throws, gives -1.
     */
    private static int safeCategoryId(com.norlabex.cat.fcd.player.model.Channel channel) {
        if (channel == null) {
            return -1;
        }
        try {
            return Integer.parseInt(channel.getCategory_id_raw());
        } catch (Exception ignored) {
            try {
                return channel.getCategory_id();
            } catch (Exception ignoredAgain) {
                return -1;
            }
        }
    }

    /**
     * Same resolution order as the Channel overload: parsed raw id, then the int field, then -1.
     */
    private static int safeCategoryId(LiveCategory category) {
        if (category == null) {
            return -1;
        }
        try {
            return Integer.parseInt(category.getCategory_id_raw());
        } catch (Exception ignored) {
            try {
                return category.getCategory_id();
            } catch (Exception ignoredAgain) {
                return -1;
            }
        }
    }

    /**
     * Same resolution order as the Channel overload: parsed raw id, then the int field, then -1.
     */
    private static int safeCategoryId(VodCategory category) {
        if (category == null) {
            return -1;
        }
        try {
            return Integer.parseInt(category.getCategory_id_raw());
        } catch (Exception ignored) {
            try {
                return category.getCategory_id();
            } catch (Exception ignoredAgain) {
                return -1;
            }
        }
    }

    /**
     * Same resolution order as the Channel overload: parsed raw id, then the int field, then -1.
     */
    private static int safeCategoryId(SeriesCategory category) {
        if (category == null) {
            return -1;
        }
        try {
            return Integer.parseInt(category.getCategory_id_raw());
        } catch (Exception ignored) {
            try {
                return category.getCategory_id();
            } catch (Exception ignoredAgain) {
                return -1;
            }
        }
    }

    /**
     * The copy helpers build fresh objects with new instead of keeping queried Realm rows, so the
     * memory lists and the lists they return are not tied to a Realm instance or its thread. Only
     * the fields set here carry over; any other field keeps the new object's default. The raw id
     * string is not copied, only the int id resolved by safeCategoryId.
     */
    private static LiveCategory copyLiveCategory(LiveCategory src) {
        if (src == null) {
            return null;
        }
        LiveCategory out = new LiveCategory();
        out.setCategory_id(safeCategoryId(src));
        out.setCategory_name(src.getCategory_name());
        out.setType(src.getType());
        out.setActive(src.getActive());
        return out;
    }

    /**
     * Same field set as copyLiveCategory, with the category id resolved through safeCategoryId.
     */
    private static VodCategory copyVodCategory(VodCategory src) {
        if (src == null) {
            return null;
        }
        VodCategory out = new VodCategory();
        out.setCategory_id(safeCategoryId(src));
        out.setCategory_name(src.getCategory_name());
        out.setType(src.getType());
        out.setActive(src.getActive());
        return out;
    }

    /**
     * Same field set as copyLiveCategory, with the category id resolved through safeCategoryId.
     */
    private static SeriesCategory copySeriesCategory(SeriesCategory src) {
        if (src == null) {
            return null;
        }
        SeriesCategory out = new SeriesCategory();
        out.setCategory_id(safeCategoryId(src));
        out.setCategory_name(src.getCategory_name());
        out.setType(src.getType());
        out.setActive(src.getActive());
        return out;
    }

    /**
     * The category id goes through safeCategoryId, so a channel whose raw id parses to 7 is stored
     * with int id 7 even if its int field held something else. The favorite and selected flags are
     * copied so the memory filters for favorites and recents work on copies.
     */
    private static Channel copyChannel(Channel src) {
        if (src == null) {
            return null;
        }
        Channel out = new Channel();
        out.setStream_id(src.getStream_id());
        out.setNum(src.getNum());
        out.setName(src.getName());
        out.setStream_type(src.getStream_type());
        out.setStream_icon(src.getStream_icon());
        out.setEpg_channel_id(src.getEpg_channel_id());
        out.setCategory_id(safeCategoryId(src));
        out.setTv_archive(src.getTv_archive());
        out.setIs_favorite(src.isIs_favorite());
        out.setIs_selected(src.isIs_selected());
        return out;
    }

    /**
     * Unlike channels, the movie category id is copied as the plain int with no raw-string
     * parsing, and getMovieByCategory compares against that int.
     */
    private static Movie copyMovie(Movie src) {
        if (src == null) {
            return null;
        }
        Movie out = new Movie();
        out.setNum(src.getNum());
        out.setStream_id(src.getStream_id());
        out.setName(src.getName());
        out.setStream_type(src.getStream_type());
        out.setStream_icon(src.getStream_icon());
        out.setCategory_id(src.getCategory_id());
        out.setContainer_extension(src.getContainer_extension());
        out.setAdded(src.getAdded());
        out.setIs_favorite(src.isIs_favorite());
        return out;
    }

    /**
     * Copies every series field the getters and favorite lookups use, including series_id, which
     * setSeriesFavorite matches on.
     */
    private static Series copySeries(Series src) {
        if (src == null) {
            return null;
        }
        Series out = new Series();
        out.setNum(src.getNum());
        out.setName(src.getName());
        out.setSeries_id(src.getSeries_id());
        out.setCover(src.getCover());
        out.setCategory_id(src.getCategory_id());
        out.setPlot(src.getPlot());
        out.setCast(src.getCast());
        out.setGenre(src.getGenre());
        out.setReleaseDate(src.getReleaseDate());
        out.setIs_favorite(src.isIs_favorite());
        out.setLast_modified(src.getLast_modified());
        out.setYoutube_trailer(src.getYoutube_trailer());
        return out;
    }

    /**
     * Keeps the selected flag, which copyEpgEvent does not carry into the event objects.
     */
    private static EPGModel copyEpgModel(EPGModel src) {
        if (src == null) {
            return null;
        }
        EPGModel out = new EPGModel();
        out.setUid(src.getUid());
        out.setConnection_id(src.getConnection_id());
        out.setEpg_channel_id(src.getEpg_channel_id());
        out.setProgramme_desc(src.getProgramme_desc());
        out.setProgramme_title(src.getProgramme_title());
        out.setStart_time(src.getStart_time());
        out.setEnd_time(src.getEnd_time());
        out.setSelected(src.isSelected());
        return out;
    }

    /**
     * Every setter replaces its list instead of merging. It clears under the list's lock, then
     * adds a copy of each non-null element. A null argument leaves the list empty, so later
     * getters fall through to Realm. Duplicate elements are kept as separate entries.
     */
    public static void setLiveCategoriesMemory(List<LiveCategory> categories) {
        synchronized (liveCategoriesMemory) {
            liveCategoriesMemory.clear();
            if (categories == null) {
                return;
            }
            for (LiveCategory category : categories) {
                LiveCategory detached = copyLiveCategory(category);
                if (detached != null) {
                    liveCategoriesMemory.add(detached);
                }
            }
        }
    }

    /**
     * Same replace-and-copy rule as setLiveCategoriesMemory. The flag setters later change these
     * stored copies in place.
     */
    public static void setLiveChannelsMemory(List<Channel> channels) {
        synchronized (liveChannelsMemory) {
            liveChannelsMemory.clear();
            if (channels == null) {
                return;
            }
            for (Channel channel : channels) {
                Channel detached = copyChannel(channel);
                if (detached != null) {
                    liveChannelsMemory.add(detached);
                }
            }
        }
    }

    /**
     * Same replace-and-copy rule as setLiveCategoriesMemory.
     */
    public static void setVodCategoriesMemory(List<VodCategory> categories) {
        synchronized (vodCategoriesMemory) {
            vodCategoriesMemory.clear();
            if (categories == null) {
                return;
            }
            for (VodCategory category : categories) {
                VodCategory detached = copyVodCategory(category);
                if (detached != null) {
                    vodCategoriesMemory.add(detached);
                }
            }
        }
    }

    /**
     * Same replace-and-copy rule as setLiveCategoriesMemory. setMovieFavorite later changes these
     * stored copies in place.
     */
    public static void setMoviesMemory(List<Movie> movies) {
        synchronized (moviesMemory) {
            moviesMemory.clear();
            if (movies == null) {
                return;
            }
            for (Movie movie : movies) {
                Movie detached = copyMovie(movie);
                if (detached != null) {
                    moviesMemory.add(detached);
                }
            }
        }
    }

    /**
     * Same replace-and-copy rule as setLiveCategoriesMemory.
     */
    public static void setSeriesCategoriesMemory(List<SeriesCategory> categories) {
        synchronized (seriesCategoriesMemory) {
            seriesCategoriesMemory.clear();
            if (categories == null) {
                return;
            }
            for (SeriesCategory category : categories) {
                SeriesCategory detached = copySeriesCategory(category);
                if (detached != null) {
                    seriesCategoriesMemory.add(detached);
                }
            }
        }
    }

    /**
     * Same replace-and-copy rule as setLiveCategoriesMemory. setSeriesFavorite later changes these
     * stored copies in place.
     */
    public static void setSeriesMemory(List<Series> series) {
        synchronized (seriesMemory) {
            seriesMemory.clear();
            if (series == null) {
                return;
            }
            for (Series item : series) {
                Series detached = copySeries(item);
                if (detached != null) {
                    seriesMemory.add(detached);
                }
            }
        }
    }

    /**
     * Clears the list and the index together under the epgMemory lock, then indexes each copy as
     * it is added. The prepared flag is set even for null input. After this call the memory
     * contents count as complete, and EPG lookups for channels not in the index return empty
     * without querying Realm.
     */
    public static void setEpgMemory(List<EPGModel> epgItems) {
        synchronized (epgMemory) {
            epgMemory.clear();
            epgByChannelMemory.clear();
            if (epgItems == null) {
                epgIndexPrepared = true;
                return;
            }

            for (EPGModel item : epgItems) {
                EPGModel detached = copyEpgModel(item);
                if (detached == null) {
                    continue;
                }
                epgMemory.add(detached);
                addEpgToIndexLocked(detached);
            }
            epgIndexPrepared = true;
        }
    }

    /**
     * Builds the index from memory only and never touches Realm. It returns true when the index is
     * already marked prepared or was just rebuilt, and false when memory has no EPG entries. It
     * leaves epgIndexPrepared unchanged, so getEpgEventsForChannels may still query Realm for
     * channels whose cached list is empty.
     */
    public static boolean prepareEpgMemoryIndex() {
        synchronized (epgMemory) {
            if (epgIndexPrepared) {
                return true;
            }
            if (epgMemory.isEmpty()) {
                return false;
            }

            epgByChannelMemory.clear();
            for (EPGModel epg : epgMemory) {
                addEpgToIndexLocked(epg);
            }
            return true;
        }
    }

    /**
     * Fills the index from memory when memory holds entries. Otherwise it loads every EPG row from
     * the shared Realm sorted by start_time ascending, so each channel's index list comes out in
     * time order. When Realm is unavailable or the query throws, the flag stays false and a later
     * call tries again. The Realm read happens while the epgMemory lock is held, so other EPG
     * readers wait for it.
     */
    public static void prepareEpgIndex() {
        synchronized (epgMemory) {
            if (epgIndexPrepared) {
                return;
            }

            epgByChannelMemory.clear();
            if (!epgMemory.isEmpty()) {
                for (EPGModel epg : epgMemory) {
                    addEpgToIndexLocked(epg);
                }
                epgIndexPrepared = true;
                return;
            }

            Realm r = getRealm(instance);
            if (r == null) {
                return;
            }

            try {
                RealmResults<EPGModel> results = r.where(EPGModel.class)
                        .sort("start_time", Sort.ASCENDING)
                        .findAll();
                // Each row is copied before it is stored, so the cache keeps no Realm-managed
                // rows.
                for (EPGModel epg : results) {
                    EPGModel detached = copyEpgModel(epg);
                    if (detached == null) {
                        continue;
                    }
                    epgMemory.add(detached);
                    addEpgToIndexLocked(detached);
                }
                epgIndexPrepared = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The caller must hold the epgMemory lock. Entries whose channel id is null or blank are left
     * out of the index but stay in epgMemory. Entries are appended, so a channel's list keeps the
     * order in which entries arrive.
     */
    private static void addEpgToIndexLocked(EPGModel epg) {
        if (epg == null) {
            return;
        }
        String channelId = normalizeEpgChannelId(epg.getEpg_channel_id());
        if (channelId.isEmpty()) {
            return;
        }
        List<EPGModel> channelItems = epgByChannelMemory.get(channelId);
        if (channelItems == null) {
            channelItems = new ArrayList<>();
            epgByChannelMemory.put(channelId, channelItems);
        }
        channelItems.add(epg);
    }

    private static String normalizeEpgChannelId(String channelId) {
        if (channelId == null) {
            return "";
        }
        return channelId.trim().toLowerCase(java.util.Locale.US);
    }

    /**
     * A memory category whose active flag is null counts as active. The Realm fallback matches
     * only rows with isActive true, so null-flag rows are left out there. If memory holds only
     * inactive categories, the filtered list is empty and Realm is queried. Realm results are
     * copied into a new list, but its elements are still managed rows of the shared instance.
     */
    public static List<LiveCategory> getLiveCategories() {
        List<LiveCategory> memoryItems = new ArrayList<>();
        synchronized (liveCategoriesMemory) {
            for (LiveCategory category : liveCategoriesMemory) {
                LiveCategory copy = copyLiveCategory(category);
                if (copy != null && (copy.getActive() == null || copy.getActive())) {
                    memoryItems.add(copy);
                }
            }
        }
        if (!memoryItems.isEmpty()) {
            return memoryItems;
        }

        Realm r = getRealm(instance);
        if (r == null) {
            return new ArrayList<>();
        }
        RealmResults<LiveCategory> list = r.where(LiveCategory.class)
                .equalTo("isActive", true)
                .findAll();
        if (list != null){
            return new ArrayList<>(list);
        }
        return new ArrayList<>();
    }

    /**
     * Same as getLiveCategories with no active filter. Realm is used only when memory has no
     * categories at all.
     */
    public static List<LiveCategory> getAllLiveCategories() {
        List<LiveCategory> memoryItems = new ArrayList<>();
        synchronized (liveCategoriesMemory) {
            for (LiveCategory category : liveCategoriesMemory) {
                LiveCategory copy = copyLiveCategory(category);
                if (copy != null) {
                    memoryItems.add(copy);
                }
            }
        }
        if (!memoryItems.isEmpty()) {
            return memoryItems;
        }

        Realm r = getRealm(instance);
        if (r == null) {
            return new ArrayList<>();
        }
        RealmResults<LiveCategory> list = r.where(LiveCategory.class)
                .findAll();
        if (list != null){
            return new ArrayList<>(list);
        }
        return new ArrayList<>();
    }

    /**
     * Memory order is kept. The Realm fallback returns every stored channel with no sort applied.
     */
    public static List<Channel> getLiveChannels() {
        List<Channel> memoryItems = new ArrayList<>();
        synchronized (liveChannelsMemory) {
            for (Channel channel : liveChannelsMemory) {
                Channel copy = copyChannel(channel);
                if (copy != null) {
                    memoryItems.add(copy);
                }
            }
        }
        if (!memoryItems.isEmpty()) {
            return memoryItems;
        }

        Realm r = getRealm(instance);
        if (r == null) {
            return new ArrayList<>();
        }
        RealmResults<Channel> list = r.where(Channel.class)
                .findAll();
        if (list != null){
            return new ArrayList<>(list);
        }
        return new ArrayList<>();
    }

    /**
     * Only channels whose tv_archive equals exactly 1 qualify, in memory and in the Realm query
     * alike.
     */
    public static List<Channel> getCatchUpChannels() {
        List<Channel> memoryItems = new ArrayList<>();
        synchronized (liveChannelsMemory) {
            for (Channel channel : liveChannelsMemory) {
                Channel copy = copyChannel(channel);
                if (copy != null && copy.getTv_archive() == 1) {
                    memoryItems.add(copy);
                }
            }
        }
        if (!memoryItems.isEmpty()) {
            return memoryItems;
        }

        Realm r = getRealm(instance);
        if (r == null) {
            return new ArrayList<>();
        }
        RealmResults<Channel> list = r.where(Channel.class)
                .equalTo("tv_archive", 1)
                .findAll();
        if (list != null){
            return new ArrayList<>(list);
        }
        return new ArrayList<>();
    }

    /**
     * Memory matches use safeCategoryId and keep memory order, while the Realm path sorts by name
     * ascending. If the typed Realm query throws, every channel is loaded sorted by name and
     * filtered in Java with the same raw-then-int id rule.
     */
    public static List<Channel> getChannelsByCategory(int category_id) {
        List<Channel> memoryItems = new ArrayList<>();
        synchronized (liveChannelsMemory) {
            for (Channel channel : liveChannelsMemory) {
                Channel copy = copyChannel(channel);
                if (copy == null) {
                    continue;
                }
                if (safeCategoryId(copy) == category_id) {
                    memoryItems.add(copy);
                }
            }
        }
        if (!memoryItems.isEmpty()) {
            return memoryItems;
        }

        Realm r = getRealm(instance);
        if (r == null) {
            return new ArrayList<>();
        }
        try {
            RealmResults<Channel> results = r.where(Channel.class)
                    .equalTo("category_id", category_id)
                    .findAll()
                    .sort("name", Sort.ASCENDING);
            return new ArrayList<>(results);
        } catch (Exception ignored) {
            RealmResults<Channel> all = r.where(Channel.class)
                    .findAll()
                    .sort("name", Sort.ASCENDING);
            List<Channel> fallback = new ArrayList<>();
            for (Channel channel : all) {
                if (channel == null) {
                    continue;
                }
                if (safeCategoryId(channel) == category_id) {
                    fallback.add(channel);
                }
            }
            return fallback;
        }
    }

    /**
     * Favorites come from memory when any copy has the favorite flag set; otherwise Realm is
     * queried for is_favorite true.
     */
    public static List<Channel> getFavChannels() {
        List<Channel> memoryItems = new ArrayList<>();
        synchronized (liveChannelsMemory) {
            for (Channel channel : liveChannelsMemory) {
                Channel copy = copyChannel(channel);
                if (copy != null && copy.isIs_favorite()) {
                    memoryItems.add(copy);
                }
            }
        }
        if (!memoryItems.isEmpty()) {
            return memoryItems;
        }

        Realm r = getRealm(instance);
        if (r == null) {
            return new ArrayList<>();
        }
        RealmResults<Channel> list = r.where(Channel.class)
                .equalTo("is_favorite", true)
                .findAll();
        if (list != null){
            return new ArrayList<>(list);
        }
        return new ArrayList<>();
    }

    /**
     * Channels whose is_selected flag is set form the recents list, from memory first and Realm
     * second.
     */
    public static List<Channel> getRecentChannels() {
        List<Channel> memoryItems = new ArrayList<>();
        synchronized (liveChannelsMemory) {
            for (Channel channel : liveChannelsMemory) {
                Channel copy = copyChannel(channel);
                if (copy != null && copy.isIs_selected()) {
                    memoryItems.add(copy);
                }
            }
        }
        if (!memoryItems.isEmpty()) {
            return memoryItems;
        }

        Realm r = getRealm(instance);
        if (r == null) {
            return new ArrayList<>();
        }
        RealmResults<Channel> list = r.where(Channel.class)
                .equalTo("is_selected", true)
                .findAll();
        if (list != null){
            return new ArrayList<>(list);
        }
        return new ArrayList<>();
    }

    /**
     * Filters the output of getLiveChannels, which may come from memory or Realm, by a
     * case-insensitive substring match and then by category id. The ids 2000, 3000 and 1000 select
     * all, favorite-flagged and selected-flagged channels; any other id is compared through
     * safeCategoryId. A null or empty key matches every name, because every string contains "".
     * Example: key "NEW" with id 3000 keeps a favorite channel named "Evening News".
     */
    public static List<Channel> getChannelsByKey(Context context, int category_id, String key) {
        List<Channel> memoryItems = getLiveChannels();
        List<Channel> list = new ArrayList<>();
        try {
            // toLowerCase() here uses the device's default locale, unlike normalizeEpgChannelId,
            // which fixes the locale to US.
            String query = key == null ? "" : key.toLowerCase();
            for (Channel channel : memoryItems) {
                if (channel == null) {
                    continue;
                }
                String name = channel.getName() == null ? "" : channel.getName().toLowerCase();
                if (!name.contains(query)) {
                    continue;
                }
                if (category_id == 2000) { //All
                    list.add(channel);
                } else if (category_id == 3000) { //Favorites
                    if (channel.isIs_favorite()) {
                        list.add(channel);
                    }
                } else if (category_id == 1000) { //Recents
                    if (channel.isIs_selected()) {
                        list.add(channel);
                    }
                } else if (safeCategoryId(channel) == category_id) {
                    list.add(channel);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Only the first memory entry with a matching stream_id is changed. The Realm row is then
     * updated in a transaction on the calling thread through the shared instance. If Realm cannot
     * be opened or has no such row, the memory change still stands.
     */
    public static void setChannelFavorite(int stream_id, boolean is_fav){
        synchronized (liveChannelsMemory) {
            for (Channel channel : liveChannelsMemory) {
                if (channel == null || channel.getStream_id() != stream_id) {
                    continue;
                }
                channel.setIs_favorite(is_fav);
                break;
            }
        }

        Realm r = getRealm(instance);
        if (r == null) {
            return;
        }
        Channel channelToBeFavorite = r.where(Channel.class)
                .equalTo("stream_id", stream_id)
                .findFirst();
        if (channelToBeFavorite == null){
            return;
        }
        // The lambda parameter named realm shadows the static field. The change is applied to the
        // row captured from the outer query, which belongs to the same shared instance.
        r.executeTransaction(realm -> channelToBeFavorite.setIs_favorite(is_fav));
    }

    /**
     * Collects non-null names of favorite channels, from memory or from Realm depending on which
     * source getFavChannels used.
     */
    public static List<String> getFavChannelNames(){
        List<String> list = new ArrayList<>();
        List<Channel> channels = getFavChannels();
        for (Channel channel: channels){
            if (channel != null && channel.getName() != null){
                list.add(channel.getName());
            }
        }
        return list;
    }

    /**
     * Collects non-null names of favorite movies through getFavMovies.
     */
    public static List<String> getFavMovieNames(){
        List<String> list = new ArrayList<>();
        List<Movie> movies = getFavMovies();
        for (Movie movie: movies){
            if (movie != null && movie.getName() != null){
                list.add(movie.getName());
            }
        }
        return list;
    }
    /**
     * Collects non-null names of favorite series through getFavSeries.
     */
    public static List<String> getFavSeriesNames(){
        List<String> list = new ArrayList<>();
        List<Series> series = getFavSeries();
        for (Series serie: series){
            if (serie != null && serie.getName() != null){
                list.add(serie.getName());
            }
        }
        return list;
    }

    /**
     * Memory is updated right away. The Realm write runs later on backgroundWriteExecutor with its
     * own instance, because the shared instance cannot be used from that worker thread. The method
     * returns before the write finishes, so a getRecentChannels call that falls back to Realm just
     * afterwards may not see the change yet.
     */
    public static void setChannelSelected(int stream_id, boolean is_select){
        synchronized (liveChannelsMemory) {
            for (Channel channel : liveChannelsMemory) {
                if (channel == null || channel.getStream_id() != stream_id) {
                    continue;
                }
                channel.setIs_selected(is_select);
                break;
            }
        }

        // This path only checks the configuration and never calls getRealm. If setup has not
        // succeeded, only memory changes.
        if (realmConfiguration == null) {
            return;
        }
        backgroundWriteExecutor.execute(() -> {
            Realm backgroundRealm = null;
            try {
                // Opened and closed inside each task, so the worker thread keeps no Realm instance
                // between writes. Any failure in the write is dropped without logging.
                backgroundRealm = Realm.getInstance(realmConfiguration);
                backgroundRealm.executeTransaction(bgRealm -> {
                    Channel channelToBeSelect = bgRealm.where(Channel.class)
                            .equalTo("stream_id", stream_id)
                            .findFirst();
                    if (channelToBeSelect != null) {
                        channelToBeSelect.setIs_selected(is_select);
                    }
                });
            } catch (Exception ignored) {
            } finally {
                if (backgroundRealm != null) {
                    backgroundRealm.close();
                }
            }
        });
    }

    /**
     * Picks a channel source by id with the same 1000, 2000 and 3000 meanings as getChannelsByKey,
     * then wraps each non-null channel in a LiveChannelWithEpgModel that has only the channel set.
     */
    public static List<LiveChannelWithEpgModel> getLiveChannelByCategory(int category_id) {
        List<Channel> channels = null;
        if (category_id == 1000){ //Recents
            channels = getRecentChannels();
        }else if (category_id == 2000){ //All
            channels = getLiveChannels();
        }else if (category_id == 3000){ //Favorites
            channels = getFavChannels();
        }else {
            channels = getChannelsByCategory(category_id);
        }
        List<LiveChannelWithEpgModel> channelWithEpgModels = new ArrayList<>();
        for (Channel c: channels){
            if (c != null){
                LiveChannelWithEpgModel liveChannelWithEpgModel = new LiveChannelWithEpgModel();
                liveChannelWithEpgModel.setLiveTVModel(c);
                channelWithEpgModels.add(liveChannelWithEpgModel);
            }
        }
        return channelWithEpgModels;
    }

    /**
     * Reads memory only and never queries Realm. Each result is a fresh EPGEvent copy, so callers
     * cannot change cached entries. An empty result can mean the channel has no cached entries or
     * that the cache has not been filled yet; getEpgEvents uses epgIndexPrepared to tell these
     * apart.
     */
    public static List<com.norlabex.cat.fcd.player.activity.epg.epg_mobile.domain.EPGEvent> getCachedEpgEvents(Channel epgChannel) {
        if (epgChannel == null){
            return new ArrayList<>();
        }
        String epgChannelId = normalizeEpgChannelId(epgChannel.getEpg_channel_id());
        if (epgChannelId.isEmpty()){
            return new ArrayList<>();
        }

        List<com.norlabex.cat.fcd.player.activity.epg.epg_mobile.domain.EPGEvent> epgEvents = new ArrayList<>();
        synchronized (epgMemory) {
            List<EPGModel> indexedList = epgByChannelMemory.get(epgChannelId);
            // A linear scan happens only while the index is not yet marked complete and memory has
            // data. A non-empty match is cached in the index so the next lookup for that channel
            // skips the scan. An empty match is not cached, so it is scanned again next time.
            if (indexedList == null && !epgIndexPrepared && !epgMemory.isEmpty()) {
                indexedList = new ArrayList<>();
                for (EPGModel epg : epgMemory) {
                    if (epg == null) {
                        continue;
                    }
                    String candidateId = normalizeEpgChannelId(epg.getEpg_channel_id());
                    if (epgChannelId.equals(candidateId)) {
                        indexedList.add(epg);
                    }
                }
                if (!indexedList.isEmpty()) {
                    epgByChannelMemory.put(epgChannelId, indexedList);
                }
            }

            if (indexedList != null) {
                for (EPGModel event : indexedList) {
                    com.norlabex.cat.fcd.player.activity.epg.epg_mobile.domain.EPGEvent detached = copyEpgEvent(event);
                    if (detached != null) {
                        epgEvents.add(detached);
                    }
                }
            }
        }
        return epgEvents;
    }

    /**
     * Lookup order: cached events, then an empty result if the index is marked complete, then a
     * Realm query. The query uses its own instance opened from the configuration, so it can run on
     * any thread. The channel id goes through normalizeEpgChannelId before the query, and rows
     * come back sorted by start_time ascending. Loaded rows are added to both the index and
     * epgMemory.
     */
    public static List<com.norlabex.cat.fcd.player.activity.epg.epg_mobile.domain.EPGEvent> getEpgEvents(Channel epgChannel) {
        if (epgChannel == null){
            return new ArrayList<>();
        }

        String epgChannelId = normalizeEpgChannelId(epgChannel.getEpg_channel_id());
        if (epgChannelId.isEmpty()){
            return new ArrayList<>();
        }

        List<com.norlabex.cat.fcd.player.activity.epg.epg_mobile.domain.EPGEvent> epgEvents = getCachedEpgEvents(epgChannel);
        if (!epgEvents.isEmpty()) {
            return epgEvents;
        }

        synchronized (epgMemory) {
            if (epgIndexPrepared) {
                return epgEvents;
            }
        }

        Realm epgDatabase = null;
        try {
            if (realmConfiguration == null) {
                // Called only for its side effect of building realmConfiguration; the shared
                // instance it may open is not used here.
                getRealm(instance);
            }
            if (realmConfiguration == null) {
                return epgEvents;
            }

            epgDatabase = Realm.getInstance(realmConfiguration);
            RealmResults<EPGModel> epgModels = epgDatabase.where(EPGModel.class)
                    .equalTo("epg_channel_id", epgChannelId)
                    .sort("start_time", Sort.ASCENDING)
                    .findAll();

            // Rows are copied before the finally block closes the instance, because objects from a
            // closed Realm can no longer be read.
            List<EPGModel> loadedModels = new ArrayList<>();
            for (EPGModel loadedModel : epgModels) {
                EPGModel detached = copyEpgModel(loadedModel);
                if (detached != null) {
                    loadedModels.add(detached);
                }
            }

            // The lock is taken only after the query finishes, so Realm I/O does not block other
            // EPG readers. If the query returned nothing, an empty list is still put in the index,
            // and the next call queries Realm again because an empty cached result does not end
            // the lookup.
            synchronized (epgMemory) {
                List<EPGModel> channelIndex = epgByChannelMemory.get(epgChannelId);
                if (channelIndex == null) {
                    channelIndex = new ArrayList<>();
                    epgByChannelMemory.put(epgChannelId, channelIndex);
                }
                for (EPGModel loadedModel : loadedModels) {
                    channelIndex.add(loadedModel);
                    epgMemory.add(loadedModel);
                    com.norlabex.cat.fcd.player.activity.epg.epg_mobile.domain.EPGEvent event = copyEpgEvent(loadedModel);
                    if (event != null) {
                        epgEvents.add(event);
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (epgDatabase != null) {
                try {
                    epgDatabase.close();
                } catch (Throwable ignored) {
                }
            }
        }

        return epgEvents;
    }

    /**
     * Returns events keyed by stream_id, with an entry for each non-null input channel. A repeated
     * stream_id keeps the last channel's events. Channels answered from memory are done first; the
     * rest share one Realm instance that is closed in finally.
     */
    public static java.util.Map<Integer, List<com.norlabex.cat.fcd.player.activity.epg.epg_mobile.domain.EPGEvent>> getEpgEventsForChannels(
            List<Channel> channels) {
        java.util.Map<Integer, List<com.norlabex.cat.fcd.player.activity.epg.epg_mobile.domain.EPGEvent>> result =
                new java.util.HashMap<>();
        if (channels == null || channels.isEmpty()) {
            return result;
        }

        // Builds the index from memory so the lookups below use map hits instead of full scans.
        // The prepared flag is read once under the lock, and that value decides for the whole
        // batch whether empty cached results are final.
        prepareEpgMemoryIndex();
        List<Channel> unresolvedChannels = new ArrayList<>();
        boolean epgIndexLoaded = false;
        synchronized (epgMemory) {
            epgIndexLoaded = epgIndexPrepared;
        }

        for (Channel channel : channels) {
            if (channel == null) {
                continue;
            }

            List<com.norlabex.cat.fcd.player.activity.epg.epg_mobile.domain.EPGEvent> memoryEvents =
                    getCachedEpgEvents(channel);
            // With the index marked complete, an empty list is accepted as the answer and the
            // channel is not queried.
            if (!memoryEvents.isEmpty() || epgIndexLoaded) {
                result.put(channel.getStream_id(), memoryEvents);
                continue;
            }
            unresolvedChannels.add(channel);
        }
        if (unresolvedChannels.isEmpty()) {
            return result;
        }

        Realm epgDatabase = null;
        try {
            if (realmConfiguration == null) {
                getRealm(instance);
            }
            // Without a configuration no query can run, so every unresolved channel gets an empty
            // list and the map still has one entry per channel.
            if (realmConfiguration == null) {
                for (Channel channel : unresolvedChannels) {
                    result.put(channel.getStream_id(), new ArrayList<>());
                }
                return result;
            }

            epgDatabase = Realm.getInstance(realmConfiguration);
            for (Channel channel : unresolvedChannels) {
                String epgChannelId = normalizeEpgChannelId(channel.getEpg_channel_id());
                List<com.norlabex.cat.fcd.player.activity.epg.epg_mobile.domain.EPGEvent> channelEvents =
                        new ArrayList<>();
                // A channel with a blank EPG id skips the query and is mapped to an empty list.
                if (!epgChannelId.isEmpty()) {
                    RealmResults<EPGModel> epgModels = epgDatabase.where(EPGModel.class)
                            .equalTo("epg_channel_id", epgChannelId)
                            .sort("start_time", Sort.ASCENDING)
                            .findAll();
                    List<EPGModel> loadedModels = new ArrayList<>();
                    for (EPGModel loadedModel : epgModels) {
                        EPGModel detached = copyEpgModel(loadedModel);
                        if (detached != null) {
                            loadedModels.add(detached);
                        }
                    }

                    // Each channel's rows are copied before the lock is taken, and the lock is
                    // held only while merging into the cache, as in getEpgEvents.
                    synchronized (epgMemory) {
                        List<EPGModel> channelIndex = epgByChannelMemory.get(epgChannelId);
                        if (channelIndex == null) {
                            channelIndex = new ArrayList<>();
                            epgByChannelMemory.put(epgChannelId, channelIndex);
                        }
                        for (EPGModel loadedModel : loadedModels) {
                            channelIndex.add(loadedModel);
                            epgMemory.add(loadedModel);
                            com.norlabex.cat.fcd.player.activity.epg.epg_mobile.domain.EPGEvent epg =
                                    copyEpgEvent(loadedModel);
                            if (epg != null) {
                                channelEvents.add(epg);
                            }
                        }
                    }
                }
                result.put(channel.getStream_id(), channelEvents);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // putIfAbsent keeps the events of channels handled before the failure and gives each
            // remaining unresolved channel an empty list.
            for (Channel channel : unresolvedChannels) {
                result.putIfAbsent(channel.getStream_id(), new ArrayList<>());
            }
        } finally {
            if (epgDatabase != null) {
                try {
                    epgDatabase.close();
                } catch (Throwable ignored) {
                }
            }
        }

        return result;
    }

    /**
     * Builds a standalone EPGEvent from a cached or loaded model. The selected flag is not carried
     * over.
     */
    private static com.norlabex.cat.fcd.player.activity.epg.epg_mobile.domain.EPGEvent copyEpgEvent(EPGModel epg) {
        if (epg == null) {
            return null;
        }
        com.norlabex.cat.fcd.player.activity.epg.epg_mobile.domain.EPGEvent result
                = new com.norlabex.cat.fcd.player.activity.epg.epg_mobile.domain.EPGEvent();
        result.setUid(epg.getUid());
        result.setConnection_id(epg.getConnection_id());
        result.setEpg_channel_id(epg.getEpg_channel_id());
        result.setProgramme_desc(epg.getProgramme_desc());
        result.setProgramme_title(epg.getProgramme_title());
        result.setStart_time(epg.getStart_time());
        result.setEnd_time(epg.getEnd_time());
        return result;
    }

    //VOD Functions
    public static List<VodCategory> getVodCategories() {
        // Same pattern as getLiveCategories: a null active flag counts as active in memory, and
        // the Realm fallback requires isActive true.
        List<VodCategory> memoryItems = new ArrayList<>();
        synchronized (vodCategoriesMemory) {
            for (VodCategory category : vodCategoriesMemory) {
                VodCategory copy = copyVodCategory(category);
                if (copy != null && (copy.getActive() == null || copy.getActive())) {
                    memoryItems.add(copy);
                }
            }
        }
        if (!memoryItems.isEmpty()) {
            return memoryItems;
        }

        Realm realm = getRealm(instance);
        if (realm == null) {
            return new ArrayList<>();
        }
        RealmResults<VodCategory> realmResults = realm.where(VodCategory.class)
                .equalTo("isActive", true)
                .findAll();
        if (realmResults != null){
            return new ArrayList<>(realmResults);
        }
        return new ArrayList<>();
    }

    /**
     * Returns every VOD category from memory, or from Realm when memory has none, with no active
     * filter.
     */
    public static List<VodCategory> getAllVodCategories() {
        List<VodCategory> memoryItems = new ArrayList<>();
        synchronized (vodCategoriesMemory) {
            for (VodCategory category : vodCategoriesMemory) {
                VodCategory copy = copyVodCategory(category);
                if (copy != null) {
                    memoryItems.add(copy);
                }
            }
        }
        if (!memoryItems.isEmpty()) {
            return memoryItems;
        }

        Realm realm = getRealm(instance);
        if (realm == null) {
            return new ArrayList<>();
        }
        RealmResults<VodCategory> realmResults = realm.where(VodCategory.class)
                .findAll();
        if (realmResults != null){
            return new ArrayList<>(realmResults);
        }
        return new ArrayList<>();
    }

    /**
     * Unlike getMovies, the Realm fallback here opens its own instance from
     * ensureRealmConfiguration with the given context, copies every row and closes the instance.
     * The result holds no managed rows and can be used on any thread. On any failure it returns
     * whatever was copied before the error, possibly nothing.
     */
    public static List<Movie> getMoviesSnapshot(Context context) {
        List<Movie> memoryItems = new ArrayList<>();
        synchronized (moviesMemory) {
            for (Movie movie : moviesMemory) {
                Movie copy = copyMovie(movie);
                if (copy != null) {
                    memoryItems.add(copy);
                }
            }
        }
        if (!memoryItems.isEmpty()) {
            return memoryItems;
        }

        Realm realm = null;
        try {
            RealmConfiguration realmConfig = ensureRealmConfiguration(context);
            if (realmConfig == null) {
                return memoryItems;
            }
            realm = Realm.getInstance(realmConfig);
            RealmResults<Movie> realmResults = realm.where(Movie.class).findAll();
            for (Movie movie : realmResults) {
                Movie copy = copyMovie(movie);
                if (copy != null) {
                    memoryItems.add(copy);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (realm != null) {
                try {
                    realm.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return memoryItems;
    }

    /**
     * The Realm fallback goes through the shared instance and returns managed rows, which are tied
     * to that instance's thread.
     */
    public static List<Movie> getMovies() {
        List<Movie> memoryItems = new ArrayList<>();
        synchronized (moviesMemory) {
            for (Movie movie : moviesMemory) {
                Movie copy = copyMovie(movie);
                if (copy != null) {
                    memoryItems.add(copy);
                }
            }
        }
        if (!memoryItems.isEmpty()) {
            return memoryItems;
        }

        Realm realm = getRealm(instance);
        if (realm == null) {
            return new ArrayList<>();
        }
        RealmResults<Movie> realmResults = realm.where(Movie.class).findAll();
        if (realmResults != null){
            return new ArrayList<>(realmResults);
        }
        return new ArrayList<>();
    }

    /**
     * Favorite movies come from memory when any copy has the flag set; otherwise Realm is queried
     * for is_favorite true.
     */
    public static List<Movie> getFavMovies() {
        List<Movie> memoryItems = new ArrayList<>();
        synchronized (moviesMemory) {
            for (Movie movie : moviesMemory) {
                Movie copy = copyMovie(movie);
                if (copy != null && copy.isIs_favorite()) {
                    memoryItems.add(copy);
                }
            }
        }
        if (!memoryItems.isEmpty()) {
            return memoryItems;
        }

        Realm realm = getRealm(instance);
        if (realm == null) {
            return new ArrayList<>();
        }
        RealmResults<Movie> realmResults = realm.where(Movie.class)
                .equalTo("is_favorite", true).findAll();
        if (realmResults != null){
            return new ArrayList<>(realmResults);
        }
        return new ArrayList<>();
    }

    /**
     * Matches the plain int category id with no raw-string parsing, in memory and in the Realm
     * query alike.
     */
    public static List<Movie> getMovieByCategory(int category_id) {
        List<Movie> memoryItems = new ArrayList<>();
        synchronized (moviesMemory) {
            for (Movie movie : moviesMemory) {
                Movie copy = copyMovie(movie);
                if (copy != null && copy.getCategory_id() == category_id) {
                    memoryItems.add(copy);
                }
            }
        }
        if (!memoryItems.isEmpty()) {
            return memoryItems;
        }

        Realm realm = getRealm(instance);
        if (realm == null) {
            return new ArrayList<>();
        }
        RealmResults<Movie> realmResults = realm.where(Movie.class)
                .equalTo("category_id", category_id).findAll();
        if (realmResults != null){
            return new ArrayList<>(realmResults);
        }
        return new ArrayList<>();
    }

    /**
     * Updates the first memory movie with a matching stream_id, then the Realm row in a
     * transaction on the calling thread. The memory change stays even when Realm is unavailable or
     * has no such row.
     */
    public static void setMovieFavorite(int stream_id, boolean is_favorite){
        synchronized (moviesMemory) {
            for (Movie movie : moviesMemory) {
                if (movie == null || movie.getStream_id() != stream_id) {
                    continue;
                }
                movie.setIs_favorite(is_favorite);
                break;
            }
        }

        Realm realm = getRealm(instance);
        if (realm == null) {
            return;
        }
        Movie movieToBeFavorite = realm.where(Movie.class)
                .equalTo("stream_id", stream_id).findFirst();
        if (movieToBeFavorite == null){
            return;
        }
        realm.executeTransaction(arealm -> movieToBeFavorite.setIs_favorite(is_favorite));
    }

    //Series Functions
    public static List<SeriesCategory> getSeriesCategories() {
        // Same pattern as getLiveCategories: a null active flag counts as active in memory, and
        // the Realm fallback requires isActive true.
        List<SeriesCategory> memoryItems = new ArrayList<>();
        synchronized (seriesCategoriesMemory) {
            for (SeriesCategory category : seriesCategoriesMemory) {
                SeriesCategory copy = copySeriesCategory(category);
                if (copy != null && (copy.getActive() == null || copy.getActive())) {
                    memoryItems.add(copy);
                }
            }
        }
        if (!memoryItems.isEmpty()) {
            return memoryItems;
        }

        Realm realm = getRealm(instance);
        if (realm == null) {
            return new ArrayList<>();
        }
        RealmResults<SeriesCategory> realmResults = realm.where(SeriesCategory.class)
                .equalTo("isActive", true)
                .findAll();
        if (realmResults != null){
            return new ArrayList<>(realmResults);
        }
        return new ArrayList<>();
    }

    /**
     * Returns every series category from memory, or from Realm when memory has none, with no
     * active filter.
     */
    public static List<SeriesCategory> getAllSeriesCategories() {
        List<SeriesCategory> memoryItems = new ArrayList<>();
        synchronized (seriesCategoriesMemory) {
            for (SeriesCategory category : seriesCategoriesMemory) {
                SeriesCategory copy = copySeriesCategory(category);
                if (copy != null) {
                    memoryItems.add(copy);
                }
            }
        }
        if (!memoryItems.isEmpty()) {
            return memoryItems;
        }

        Realm realm = getRealm(instance);
        if (realm == null) {
            return new ArrayList<>();
        }
        RealmResults<SeriesCategory> realmResults = realm.where(SeriesCategory.class)
                .findAll();
        if (realmResults != null){
            return new ArrayList<>(realmResults);
        }
        return new ArrayList<>();
    }

    /**
     * Same detached, self-closing Realm fallback as getMoviesSnapshot, so the result holds no
     * managed rows and can be used on any thread.
     */
    public static List<Series> getSeriesSnapshot(Context context) {
        List<Series> memoryItems = new ArrayList<>();
        synchronized (seriesMemory) {
            for (Series series : seriesMemory) {
                Series copy = copySeries(series);
                if (copy != null) {
                    memoryItems.add(copy);
                }
            }
        }
        if (!memoryItems.isEmpty()) {
            return memoryItems;
        }

        Realm realm = null;
        try {
            RealmConfiguration realmConfig = ensureRealmConfiguration(context);
            if (realmConfig == null) {
                return memoryItems;
            }
            realm = Realm.getInstance(realmConfig);
            RealmResults<Series> realmResults = realm.where(Series.class).findAll();
            for (Series series : realmResults) {
                Series copy = copySeries(series);
                if (copy != null) {
                    memoryItems.add(copy);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (realm != null) {
                try {
                    realm.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return memoryItems;
    }

    /**
     * The Realm fallback goes through the shared instance and returns managed rows.
     */
    public static List<Series> getSeries() {
        List<Series> memoryItems = new ArrayList<>();
        synchronized (seriesMemory) {
            for (Series series : seriesMemory) {
                Series copy = copySeries(series);
                if (copy != null) {
                    memoryItems.add(copy);
                }
            }
        }
        if (!memoryItems.isEmpty()) {
            return memoryItems;
        }

        Realm realm = getRealm(instance);
        if (realm == null) {
            return new ArrayList<>();
        }
        RealmResults<Series> realmResults = realm.where(Series.class).findAll();
        if (realmResults != null){
            return new ArrayList<>(realmResults);
        }
        return new ArrayList<>();
    }

    /**
     * Favorite series come from memory when any copy has the flag set; otherwise Realm is queried
     * for is_favorite true.
     */
    public static List<Series> getFavSeries() {
        List<Series> memoryItems = new ArrayList<>();
        synchronized (seriesMemory) {
            for (Series series : seriesMemory) {
                Series copy = copySeries(series);
                if (copy != null && copy.isIs_favorite()) {
                    memoryItems.add(copy);
                }
            }
        }
        if (!memoryItems.isEmpty()) {
            return memoryItems;
        }

        Realm realm = getRealm(instance);
        if (realm == null) {
            return new ArrayList<>();
        }
        RealmResults<Series> realmResults = realm.where(Series.class)
                .equalTo("is_favorite", true).findAll();
        if (realmResults != null){
            return new ArrayList<>(realmResults);
        }
        return new ArrayList<>();
    }

    /**
     * Compares the plain int category id, as getMovieByCategory does.
     */
    public static List<Series> getSeriesByCategoryId(int categoryId) {
        List<Series> memoryItems = new ArrayList<>();
        synchronized (seriesMemory) {
            for (Series series : seriesMemory) {
                Series copy = copySeries(series);
                if (copy != null && copy.getCategory_id() == categoryId) {
                    memoryItems.add(copy);
                }
            }
        }
        if (!memoryItems.isEmpty()) {
            return memoryItems;
        }

        Realm realm = getRealm(instance);
        if (realm == null) {
            return new ArrayList<>();
        }
        RealmResults<Series> realmResults = realm.where(Series.class)
                .equalTo("category_id", categoryId).findAll();
        if (realmResults != null){
            return new ArrayList<>(realmResults);
        }
        return new ArrayList<>();
    }

    /**
     * Matches on series_id, not stream_id, and updates only the first matching memory entry before
     * the Realm row.
     */
    public static void setSeriesFavorite(int series_id, boolean is_fav){
        synchronized (seriesMemory) {
            for (Series series : seriesMemory) {
                if (series == null || series.getSeries_id() != series_id) {
                    continue;
                }
                series.setIs_favorite(is_fav);
                break;
            }
        }

        Realm realm = getRealm(instance);
        if (realm == null) {
            return;
        }
        Series seriesToBeFavorite = realm.where(Series.class)
                .equalTo("series_id", series_id).findFirst();
        if (seriesToBeFavorite == null){
            return;
        }
        realm.executeTransaction(arealm -> seriesToBeFavorite.setIs_favorite(is_fav));
    }

    /**
     * Always returns six categories in a fixed order, each with a bundled drawable icon. The image
     * is set from the configuration's icon set only when a configuration exists; otherwise it is
     * left unset. instance is passed as the context, so this relies on onCreate having run.
     */
    public static List<Category> getHomeCategories(){
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(instance);
        Configuration configuration = sharedPreferenceHelper.getConfiguration();
        List<Category> categories = new ArrayList<>();
        Category category = new Category();
        category.setIcon(R.drawable.extra);
        category.setName("Extra");
        if (configuration != null){
            category.setImage(configuration.getIcons().getSettings());
        }
        categories.add(category);

        Category category2 = new Category();
        category2.setName("Netflix");
        category2.setIcon(R.drawable.netflix_icon);
        if (configuration != null){
            category2.setImage(configuration.getIcons().getNetflix());
        }
        categories.add(category2);

        Category category3 = new Category();
        category3.setName("Youtube");
        category3.setIcon(R.drawable.youtube_icon);
        if (configuration != null){
            category3.setImage(configuration.getIcons().getYoutube());
        }
        categories.add(category3);

        Category category4 = new Category();
        category4.setName("Store");
        category4.setIcon(R.drawable.store_icon);
        if (configuration != null){
            category4.setImage(configuration.getIcons().getPlaystore());
        }
        categories.add(category4);

        Category category5 = new Category();
        category5.setName("Setting");
        category5.setIcon(R.drawable.setting_icon);
        if (configuration != null){
            category5.setImage(configuration.getIcons().getSettings2());
        }
        categories.add(category5);

        Category category6 = new Category();
        category6.setName("Apps");
        category6.setIcon(R.drawable.apps_icon);
        if (configuration != null){
            category6.setImage(configuration.getIcons().getAppdrawer());
        }
        categories.add(category6);

        return categories;
    }

    /**
     * Always returns the same seven entries in the same order, each with a title, a subtitle line
     * and a fixed code string as its last argument. The image address comes from the
     * configuration's icon set when a configuration exists. Otherwise all seven entries share one
     * fixed default image address. Unlike getHomeCategories, the caller supplies the context.
     */
    public static List<HomeModel> getHomeModels(Context context){
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
        Configuration configuration = sharedPreferenceHelper.getConfiguration();
        List<HomeModel> homeModels = new ArrayList<>();
        if (configuration != null){
            homeModels.add(new HomeModel(
                    "Live TV",
                    configuration.getIcons().getLive(),
                    "",
                    "Click here to watch live channel",
                    "1"
            ));
            homeModels.add(new HomeModel(
                    "TV Guide",
                    configuration.getIcons().getCatchup(),
                    "",
                    "Click here to watch tv guide",
                    "5"
            ));
            homeModels.add(new HomeModel(
                    "Movie",
                    configuration.getIcons().getMovie(),
                    "",
                    "Click here to watch movies",
                    "2"
            ));
            homeModels.add(new HomeModel(
                    "Series",
                    configuration.getIcons().getSeries(),
                    "",
                    "Click here to watch series",
                    "3"
            ));
            homeModels.add(new HomeModel(
                    "Extras",
                    configuration.getIcons().getSettings(),
                    "",
                    "Click here to go to extras",
                    "4"
            ));
            homeModels.add(new HomeModel(
                    "Account",
                    configuration.getIcons().getAccount(),
                    "",
                    "Click here to check your account",
                    "0"
            ));
            homeModels.add(new HomeModel(
                    "Store",
                    configuration.getIcons().getStore(),
                    "",
                    "Click here to go to store",
                    "6"
            ));
        }else {
            // Fallback when no configuration is stored: same titles, texts and codes as the branch
            // above, but one shared default image.
            homeModels.add(new HomeModel(
                    "Live TV",
                    "http://launcher-assets.example/launcher/banner.jpg",
                    "",
                    "Click here to watch live channel",
                    "1"
            ));
            homeModels.add(new HomeModel(
                    "TV Guide",
                    "http://launcher-assets.example/launcher/banner.jpg",
                    "",
                    "Click here to watch tv guide",
                    "5"
            ));
            homeModels.add(new HomeModel(
                    "Movie",
                    "http://launcher-assets.example/launcher/banner.jpg",
                    "",
                    "Click here to watch movies",
                    "2"
            ));
            homeModels.add(new HomeModel(
                    "Series",
                    "http://launcher-assets.example/launcher/banner.jpg",
                    "",
                    "Click here to watch series",
                    "3"
            ));
            homeModels.add(new HomeModel(
                    "Extras",
                    "http://launcher-assets.example/launcher/banner.jpg",
                    "",
                    "Click here to go to extras",
                    "4"
            ));
            homeModels.add(new HomeModel(
                    "Account",
                    "http://launcher-assets.example/launcher/banner.jpg",
                    "",
                    "Click here to check your account",
                    "0"
            ));
            homeModels.add(new HomeModel(
                    "Store",
                    "http://launcher-assets.example/launcher/banner.jpg",
                    "",
                    "Click here to go to store",
                    "6"
            ));
        }
        return homeModels;
    }

}
