/*
 * Drives ConnectingActivity against a StandInServer, checking which screen each media type opens,
 * that the "server" type reloads movies and series and answers its caller with RESULT_OK, that a
 * refused login opens nothing, and when EpgDownloadService is restarted. setUp starts the server
 * and saves a User pointing at it before any activity is built, because the activity reads that
 * saved user. tearDown stops the server and empties the EPGModel table in the shared Realm, so
 * guide rows inserted by one test cannot reach the next. Every check goes through connect(), which
 * builds the activity, pumps the main looper until it finishes, and returns its shadow for
 * inspection.
 */
package com.norlabex.cat.fcd.player.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.norlabex.cat.fcd.player.activity.epg.LiveEpgActivity;
import com.norlabex.cat.fcd.player.activity.live.EpicLiveActivity;
import com.norlabex.cat.fcd.player.activity.movie.EpicMoviesActivity;
import com.norlabex.cat.fcd.player.activity.series.EpicSeriesActivity;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.EPGModel;
import com.norlabex.cat.fcd.player.model.User;
import com.norlabex.cat.fcd.player.services.EpgDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectingActivityTest {

    /**
     * A new instance per test; its baseUrl becomes the saved user's host, so every load in the
     * test talks to this server.
     */
    private StandInServer server;
    private SharedPreferenceHelper prefs;

    @Before
    public void setUp() {
        server = StandInServer.start(0);
        prefs = new SharedPreferenceHelper(RuntimeEnvironment.getApplication());
        // A valid login is the default; the refusal case calls login again, which overwrites the
        // saved user.
        login("demo123");
    }

    @After
    public void tearDown() {
        server.stop();
        // MasterMindsApp's Realm outlives a single test, so the EPGModel row inserted by the guide
        // test would otherwise still be present in later tests.
        MasterMindsApp.realm.executeTransaction(r -> r.where(EPGModel.class).findAll().deleteAllFromRealm());
    }

    /**
     * Saves a User with the server's URL, the name demo and the given password; only the password
     * varies between the accepted and refused cases.
     */
    private void login(String password) {
        User user = new User();
        user.setHost_url(server.baseUrl());
        user.setUsername("demo");
        user.setPassword(password);
        prefs.setSharedPreferenceUser(user);
    }

    /** Starts the screen for a media type and waits until it has loaded and closed itself. */
    private ShadowActivity connect(String mediaType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnectingActivity.class)
                .putExtra("media_type", mediaType);
        Activity activity = Robolectric.buildActivity(ConnectingActivity.class, intent).setup().get();
        // Loading runs against a real socket off the main thread, so the loop alternates idling
        // the main looper (running posted callbacks) with yielding, for at most 10 s; on timeout
        // it falls through to the assertion instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // Every path, success or refusal, must finish the activity; a timeout surfaces here with
        // the media type in the message.
        assertTrue(mediaType + " closed", activity.isFinishing());
        return shadowOf(activity);
    }

    @Test
    public void eachMediaTypeLoadsThroughBaseActivityToItsScreen() {
        // Each media_type extra paired with the screen it must start; live and home_live both lead
        // to EpicLiveActivity.
        Object[][] paths = {
                {"live", EpicLiveActivity.class}, {"home_live", EpicLiveActivity.class},
                {"epg", LiveEpgActivity.class}, {"movie", EpicMoviesActivity.class},
                {"series", EpicSeriesActivity.class}};
        for (Object[] path : paths) {
            Intent next = connect((String) path[0]).getNextStartedActivity();
            assertEquals((String) path[0], ((Class<?>) path[1]).getName(), next.getComponent().getClassName());
        }
        // Checked once after all five loads: live is loaded more than once, yet the list still
        // holds the six channels the server serves, so repeated loads must not add duplicates.
        assertEquals(6, MasterMindsApp.getLiveChannels().size());

        // "server" reloads live, movies and series in turn and answers its caller instead of navigating.
        MasterMindsApp.setMoviesMemory(null);
        MasterMindsApp.setSeriesMemory(null);
        ShadowActivity reconnect = connect("server");
        assertNull(reconnect.getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, reconnect.getResultCode());
        assertEquals(4, MasterMindsApp.getMovies().size());
        assertEquals(3, MasterMindsApp.getSeries().size());

        // A refused login closes the screen without opening one or answering OK.
        login("wrong");
        // The refusal loop includes "server", so the reconnect path must also return something
        // other than RESULT_OK.
        for (String type : new String[]{"live", "movie", "series", "server"}) {
            ShadowActivity refused = connect(type);
            assertNull(type, refused.getNextStartedActivity());
            assertNotEquals(type, Activity.RESULT_OK, refused.getResultCode());
        }
    }

    @Test
    public void todaysGuideIsKeptUnderAnyLocaleButAServerSwitchReloadsIt() {
        // A single empty EPGModel row makes the guide table non-empty; together with today's date,
        // the guide should count as current.
        MasterMindsApp.realm.executeTransaction(r -> r.insertOrUpdate(Collections.singletonList(new EPGModel())));
        // As EpgDownloadService writes it.
        prefs.setSharedPreferenceLastEpgDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        // Thai with Thai digits is the default locale, so any date the activity formats with the
        // default locale would not match the stored US-formatted date.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("th-TH-u-nu-thai"));
        try {
            // No service started on a live load means today's guide was recognised and kept.
            assertNull(connect("live").getNextStartedService());
            ShadowActivity reconnect = connect("server");
            // A server switch must stop the running download and then start a new one; the stopped
            // and started queues are checked separately.
            assertEquals(EpgDownloadService.class.getName(), reconnect.getNextStoppedService().getComponent().getClassName());
            assertEquals(EpgDownloadService.class.getName(), reconnect.getNextStartedService().getComponent().getClassName());
        } finally {
            // The default locale is JVM-wide, so it is restored even if an assertion fails.
            Locale.setDefault(locale);
        }
    }
}
