/*
 * Sets up live-TV test state. It starts a local server, stores a demo user that points at it,
 * clears cached live lists and stored channels, then runs the app's live load through a bare
 * BaseActivity subclass and blocks until that load's callback reports success. The static loaded
 * flag is the only link between the Loader callback and the constructor. With guide set, the EPG
 * download service's handler also runs synchronously on the calling thread.
 */
package com.norlabex.cat.fcd.player.activity.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.norlabex.cat.fcd.player.apps.BaseActivity;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.Channel;
import com.norlabex.cat.fcd.player.model.User;
import com.norlabex.cat.fcd.player.services.EpgDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Logs the demo user in against the stand-in server and loads the live lists (and guide) the way the app does. */
public final class LiveFixture {

    /**
     * Port 0 lets the server choose a free port, and baseUrl() is copied into the user so that
     * requests reach it.
     */
    public final StandInServer server = StandInServer.start(0);
    public final Application app = RuntimeEnvironment.getApplication();
    public final User user = new User();
    private static boolean loaded;

    public LiveFixture(boolean guide) throws Exception {
        user.setHost_url(server.baseUrl());
        user.setUsername("demo");
        user.setPassword("demo123");
        new SharedPreferenceHelper(app).setSharedPreferenceUser(user);
        // Favourites, recents and locks of an earlier test would survive the reload.
        MasterMindsApp.setLiveCategoriesMemory(null);
        MasterMindsApp.setLiveChannelsMemory(null);
        // Deletes every persisted Channel row in one Realm transaction, so the six-channel check
        // below counts only this load.
        MasterMindsApp.realm.executeTransaction(r -> r.where(Channel.class).findAll().deleteAllFromRealm());
        // The flag is static, so it must be reset here; a value left true by an earlier fixture
        // would let waitFor return before this load finishes.
        loaded = false;
        // create() runs only onCreate, and the outcome of the load arrives later through
        // FromLiveToNext on the Loader.
        Robolectric.buildActivity(Loader.class).create().get().getLiveStreamData(user, false, "live");
        waitFor(() -> loaded);
        assertTrue(MasterMindsApp.getLiveChannels().size() == 6);
        if (guide) {
            EpgDownloadService service = Robolectric.buildService(EpgDownloadService.class).create().get();
            // onHandleIntent is protected, so it is reached by reflection and invoked directly
            // rather than queued; exceptions it throws arrive wrapped in
            // InvocationTargetException.
            Method handle = EpgDownloadService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service, new Intent(app, EpgDownloadService.class));
        }
    }

    /** Moves the main looper's clock a little each round: the players' timed work runs on that clock. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds of wall-clock time, while each round advances the looper
        // clock by only 5 ms, so simulated time depends on how many rounds run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            Thread.yield();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static class Loader extends BaseActivity {
        @Override
        protected void FromLiveToNext(boolean is_success, String media_type) {
            // A failed load leaves loaded false, and waitFor then times out with an assertion
            // failure.
            loaded = is_success;
        }
    }
}
