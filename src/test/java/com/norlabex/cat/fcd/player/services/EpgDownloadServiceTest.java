/*
 * Runs EpgDownloadService's work synchronously by calling onHandleIntent on a service built by
 * Robolectric, against a local server, with the user stored in preferences. The stored EPG rows
 * and the in-memory guide are cleared before each test, so the checks see only this download. With
 * good credentials the guide must reach Realm, the memory cache for a channel and the last EPG
 * date. With bad credentials nothing is stored, and in both cases the last broadcast must be
 * BROADCAST_EPG_DOWNLOADED.
 */
package com.norlabex.cat.fcd.player.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.Channel;
import com.norlabex.cat.fcd.player.model.EPGModel;
import com.norlabex.cat.fcd.player.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EpgDownloadServiceTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = StandInServer.start(0);
        app = RuntimeEnvironment.getApplication();
        // Rows from an earlier test would remain in the shared Realm, so they are deleted first.
        MasterMindsApp.realm.executeTransaction(r -> r.where(EPGModel.class).findAll().deleteAllFromRealm());
        MasterMindsApp.setEpgMemory(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void download(String password) {
        User user = new User();
        user.setHost_url(server.baseUrl());
        user.setUsername("demo");
        user.setPassword(password);
        // The service is given no user in the intent, so the user is stored before the service is
        // built and run.
        new SharedPreferenceHelper(app).setSharedPreferenceUser(user);
        EpgDownloadService service = Robolectric.buildService(EpgDownloadService.class).create().get();
        // Calling onHandleIntent directly runs the download on the test thread, so every effect is
        // in place when the call returns.
        service.onHandleIntent(new Intent(app, EpgDownloadService.class));
    }

    @Test
    public void downloadedGuideFillsStoreAndMemoryThenBroadcastsDownloaded() {
        download("demo123");

        List<EPGModel> rows = MasterMindsApp.realm.where(EPGModel.class).findAll();
        assertFalse(rows.isEmpty());
        Channel channel = new Channel();
        // A Channel carrying only its epg channel id is enough for the cached lookup.
        channel.setEpg_channel_id("ArenaSport1.se");
        assertFalse(MasterMindsApp.getCachedEpgEvents(channel).isEmpty());
        // A non-empty last EPG date shows that the download was recorded.
        assertTrue(new SharedPreferenceHelper(app).getSharedPreferenceLastEpgDate().length() > 0);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, since others may come before it.
        assertEquals(EpgDownloadService.BROADCAST_EPG_DOWNLOADED,
                broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void refusedCredentialsStoreNothingButStillEndDownloaded() {
        download("wrong");

        assertTrue(MasterMindsApp.realm.where(EPGModel.class).findAll().isEmpty());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // A refused download still ends with the same broadcast, so anything waiting on it sees
        // the end in both cases.
        assertEquals(EpgDownloadService.BROADCAST_EPG_DOWNLOADED,
                broadcasts.get(broadcasts.size() - 1).getAction());
    }
}
