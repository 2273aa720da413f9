package com.norlabex.cat.fcd.player.activity.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;

import com.norlabex.cat.fcd.player.apps.BaseActivity;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.Movie;
import com.norlabex.cat.fcd.player.model.PositionModel;
import com.norlabex.cat.fcd.player.model.User;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Logs the demo user in against the stand-in server and loads the movies the way ConnectingActivity does. */
final class MovieFixture {

    final StandInServer server = StandInServer.start(0);
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferenceHelper prefs = new SharedPreferenceHelper(app);
    private static boolean loaded;

    MovieFixture() {
        User user = new User();
        user.setHost_url(server.baseUrl());
        user.setUsername("demo");
        user.setPassword("demo123");
        prefs.setSharedPreferenceUser(user);
        // Robolectric registers the manifest's providers but creates them only on first use;
        // Picasso.get() needs its provider created.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Favourites of an earlier test would survive the reload.
        clearMovies();
        loaded = false;
        Robolectric.buildActivity(Loader.class).create().get().getVodStreamData(user);
        waitFor(() -> loaded);
        assertEquals(4, MasterMindsApp.getMovies().size());
    }

    /** Leaves no movies (and so no favourites) behind for later tests. */
    void close() {
        server.stop();
        clearMovies();
    }

    private static void clearMovies() {
        MasterMindsApp.setMoviesMemory(null);
        MasterMindsApp.realm.executeTransaction(r -> r.where(Movie.class).findAll().deleteAllFromRealm());
    }

    /** A resume point as MoviePlayerActivity saves it. */
    void savePosition(String name, int streamId, long positionMs) {
        PositionModel model = new PositionModel();
        model.setName(name);
        model.setPosition(positionMs);
        model.setDuration(6_420_000L);
        model.setMediaType("movie");
        model.setContentId(streamId);
        List<PositionModel> models = new ArrayList<>();
        models.add(model);
        prefs.setSharedPreferencePositionModel(models);
    }

    static void press(Activity activity, int... keys) {
        for (int key : keys) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static class Loader extends BaseActivity {
        @Override
        protected void FromMovieToNext(boolean is_success) {
            loaded = is_success;
        }
    }
}
