/*
 * Before each test the rule stores the demo user in preferences, creates Picasso's provider, and
 * clears movies and series from memory and from Realm. It then loads them through Loader and waits
 * until the series callback reports success. After each test it stops the server and clears the
 * same data again. The static helpers let tests drive activities: they send key pairs and drain
 * the main looper, poll conditions under a ten second limit, read private fields by reflection,
 * and read started intents and grid cells.
 */
package com.norlabex.cat.fcd.player.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.Movie;
import com.norlabex.cat.fcd.player.model.PositionModel;
import com.norlabex.cat.fcd.player.model.Series;
import com.norlabex.cat.fcd.player.model.User;
import com.squareup.picasso.PicassoProvider;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Logs the demo user in against the stand-in server and loads the movies, then the series, the way
 * ConnectingActivity does; afterwards drops them, whose favourites would leak into later tests.
 */
public final class VodFixture extends ExternalResource {

    /**
     * The Robolectric application of the current test; prefs writes into its shared preferences,
     * which the activities under test read.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    public final SharedPreferenceHelper prefs = new SharedPreferenceHelper(app);
    public StandInServer server;
    /**
     * Static so that Loader, a static nested class, can set it; it is reset to false before each
     * load.
     */
    private static boolean loaded;

    @Override
    protected void before() {
        server = StandInServer.start(0);
        User user = new User();
        user.setHost_url(server.baseUrl());
        user.setUsername("demo");
        user.setPassword("demo123");
        // The user must be in preferences before loading, because Loader's movie callback reads it
        // back from there to load series.
        prefs.setSharedPreferenceUser(user);
        // Robolectric registers the manifest's providers but creates them only on first use;
        // Picasso.get() needs its provider created.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Favourites of an earlier test would survive the reload.
        forget();
        loaded = false;
        // getVodStreamData starts the movie load; Loader chains series after it and sets loaded.
        Robolectric.buildActivity(Loader.class).create().get().getVodStreamData(user);
        waitFor(() -> loaded);
        // These counts pin down the server data that the tests' assertions rely on.
        assertEquals(4, MasterMindsApp.getMovies().size());
        assertEquals(3, MasterMindsApp.getSeries().size());
    }

    @Override
    protected void after() {
        server.stop();
        forget();
    }

    private static void forget() {
        MasterMindsApp.setMoviesMemory(null);
        MasterMindsApp.setSeriesMemory(null);
        // The stored Movie and Series rows are deleted in a single Realm transaction, after the
        // memory lists have been emptied.
        MasterMindsApp.realm.executeTransaction(r -> {
            r.where(Movie.class).findAll().deleteAllFromRealm();
            r.where(Series.class).findAll().deleteAllFromRealm();
        });
    }

    /** A resume point as the players save it: contentId is the movie's stream_id or the series_id. */
    public void savePosition(String mediaType, String name, int contentId, long positionMs) {
        PositionModel model = new PositionModel();
        model.setName(name);
        model.setPosition(positionMs);
        // The duration is always 6420000 ms, whatever the media, and the stored position list is
        // set to this one model.
        model.setDuration(6_420_000L);
        model.setMediaType(mediaType);
        model.setContentId(contentId);
        prefs.setSharedPreferencePositionModel(List.of(model));
    }

    public static void press(Activity activity, int... keys) {
        for (int key : keys) {
            // Each key is sent as a down and then an up. Idling after each key runs posted work,
            // so the next key sees the settled state.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds. Each pass drains the main looper and yields so that
        // background threads can progress. The final assert fails the test if time ran out with
        // the condition still false.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue(condition.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object target, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not its superclasses. Any
            // reflection failure becomes an AssertionError, so the test stops there.
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Intent nextStarted(Activity activity, Class<?> type) {
        // Consumes the next started intent and checks its target class by name before returning
        // it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static String text(GridView grid, int position, int id) {
        // Builds a fresh cell from the adapter for the position, so the text is what the adapter
        // would show, not a view on screen.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(id)).getText().toString();
    }

    public static class Loader extends BaseActivity {
        @Override
        protected void FromMovieToNext(boolean is_success) {
            // Series load only after a successful movie load. On failure loaded stays false, and
            // the waitFor in before fails.
            if (is_success) getSeriesStreamData(new SharedPreferenceHelper(this).getSharedPreferenceUser());
        }

        @Override
        protected void FromSeriesToNext(boolean is_success) {
            // Setting loaded is what ends the wait in before.
            loaded = is_success;
        }
    }
}
