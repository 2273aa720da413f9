package com.norlabex.cat.fcd.player.activity.series;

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
import com.norlabex.cat.fcd.player.model.Series;
import com.norlabex.cat.fcd.player.model.User;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Logs the demo user in against the stand-in server and loads the series the way ConnectingActivity does. */
final class SeriesFixture {

    final StandInServer server = StandInServer.start(0);
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferenceHelper prefs = new SharedPreferenceHelper(app);
    private static boolean loaded;

    SeriesFixture() {
        User user = new User();
        user.setHost_url(server.baseUrl());
        user.setUsername("demo");
        user.setPassword("demo123");
        prefs.setSharedPreferenceUser(user);
        // Robolectric leaves the manifest's providers uncreated; the adapters' Picasso needs this one.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Favourites of an earlier test would survive the reload.
        forgetSeries();
        loaded = false;
        Robolectric.buildActivity(Loader.class).create().get().getSeriesStreamData(user);
        waitFor(() -> loaded);
        assertEquals(3, MasterMindsApp.getSeries().size());
    }

    /** Stops the server and drops the series, whose favourites would leak into later tests. */
    void close() {
        server.stop();
        forgetSeries();
    }

    private static void forgetSeries() {
        MasterMindsApp.setSeriesMemory(null);
        MasterMindsApp.realm.executeTransaction(r -> r.where(Series.class).findAll().deleteAllFromRealm());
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

    @SuppressWarnings("unchecked")
    static <T> T field(Object target, String name) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static class Loader extends BaseActivity {
        @Override
        protected void FromSeriesToNext(boolean is_success) {
            loaded = is_success;
        }
    }
}
