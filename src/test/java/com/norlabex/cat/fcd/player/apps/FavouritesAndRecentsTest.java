/*
 * Loader reproduces the server chain by overriding BaseActivity's callbacks. Each result is logged
 * to the static done list, and loadEverything waits on that list until both movie and series have
 * reported. The test marks favourites and a recent channel, reloads everything, empties the
 * in-memory lists, and checks the marks each time by id. user and done are static because Loader
 * is a static nested class built by Robolectric and cannot reach the test instance.
 */
package com.norlabex.cat.fcd.player.apps;

import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norlabex.cat.fcd.player.model.Channel;
import com.norlabex.cat.fcd.player.model.Movie;
import com.norlabex.cat.fcd.player.model.Series;
import com.norlabex.cat.fcd.player.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Favourites and recents set through MasterMindsApp survive a reload from the server and a read from the store. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesAndRecentsTest {

    private StandInServer server;
    /**
     * Replaced in every setUp, so Loader always reads the current test's user.
     */
    private static User user;
    /**
     * Cleared before each load and filled by Loader's callbacks in the order they run.
     */
    private static final List<String> done = new ArrayList<>();

    @Before
    public void setUp() {
        server = StandInServer.start(0);
        user = new User();
        user.setHost_url(server.baseUrl());
        user.setUsername("demo");
        user.setPassword("demo123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void loadEverything() {
        done.clear();
        // create() alone is enough to get a BaseActivity whose loading methods can run.
        BaseActivity loader = Robolectric.buildActivity(Loader.class).create().get();
        // Starts the load. Loader's overrides log the movie and series results, and the movie
        // callback starts the series load.
        loader.getLiveStreamData(user, true, "server");
        VodFixture.waitFor(() -> done.size() == 2);
        // The order is checked as well: series can only follow movie, because only the movie
        // callback starts it.
        assertEquals(List.of("movie true", "series true"), done);
    }


    @Test
    public void favouritesAndRecentsSurviveAReloadAndAReadFromTheStore() {
        loadEverything();
        int channel = MasterMindsApp.getLiveChannels().get(0).getStream_id();
        int movie = MasterMindsApp.getMovies().get(0).getStream_id();
        int series = MasterMindsApp.getSeries().get(0).getSeries_id();
        MasterMindsApp.setChannelFavorite(channel, true);
        // setChannelSelected marks the channel as recent, which getRecentChannels then reflects.
        MasterMindsApp.setChannelSelected(channel, true);
        MasterMindsApp.setMovieFavorite(movie, true);
        MasterMindsApp.setSeriesFavorite(series, true);

        loadEverything();
        assertTrue(MasterMindsApp.getFavChannels().stream().map(Channel::getStream_id).collect(toList()).contains(channel));
        assertTrue(MasterMindsApp.getRecentChannels().stream().map(Channel::getStream_id).collect(toList()).contains(channel));
        assertTrue(MasterMindsApp.getFavMovies().stream().map(Movie::getStream_id).collect(toList()).contains(movie));
        assertTrue(MasterMindsApp.getFavSeries().stream().map(Series::getSeries_id).collect(toList()).contains(series));

        // With the memory lists set to null, the favourites checked next must come from the Realm
        // store.
        MasterMindsApp.setLiveChannelsMemory(null);
        MasterMindsApp.setMoviesMemory(null);
        MasterMindsApp.setSeriesMemory(null);
        assertTrue(MasterMindsApp.getFavChannels().stream().map(Channel::getStream_id).collect(toList()).contains(channel));
        assertTrue(MasterMindsApp.getFavMovies().stream().map(Movie::getStream_id).collect(toList()).contains(movie));
        assertTrue(MasterMindsApp.getFavSeries().stream().map(Series::getSeries_id).collect(toList()).contains(series));

        // Clearing a favourite takes effect at once on the store-backed list.
        MasterMindsApp.setChannelFavorite(channel, false);
        assertFalse(MasterMindsApp.getFavChannels().stream().map(Channel::getStream_id).collect(toList()).contains(channel));
    }



    /** ConnectingActivity's "server" chain: live, then movies, then series. */
    public static class Loader extends BaseActivity {
        /**
         * Logs the movie result and starts series whatever that result was, so a failed movie load
         * still shows up as movie false.
         */
        @Override
        protected void FromMovieToNext(boolean is_success) {
            done.add("movie " + is_success);
            getSeriesStreamData(user);
        }

        @Override
        protected void FromSeriesToNext(boolean is_success) {
            // Ends the chain; nothing more is loaded after series.
            done.add("series " + is_success);
        }
    }
}
