/*
 * Robolectric tests of the player features reached from the launcher's Player settings panel, run
 * against StandInServer, whose base URL is stored as player_config_url with player_enabled on.
 * logIn fills the customer-code and account forms, sets BillingStandIn to paid, runs
 * ConnectingActivity by hand through run(), and hands its result code back to the launcher. State
 * passes between screens through SharedPreferenceHelper and MasterMindsApp's static lists, which
 * the tests read after each step. tearDown clears the paid flag and stops the server.
 */
package com.prirotec.arc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.activity.catchup.CatchupCategoryActivity;
import com.norlabex.cat.fcd.player.activity.home.ConnectingActivity;
import com.norlabex.cat.fcd.player.activity.home.InstalledAppActivity;
import com.norlabex.cat.fcd.player.activity.live.EpicLiveActivity;
import com.norlabex.cat.fcd.player.activity.live.ListChannelLiveActivity;
import com.norlabex.cat.fcd.player.activity.epg.LiveEpgActivity;
import com.norlabex.cat.fcd.player.activity.movie.EpicMoviesActivity;
import com.norlabex.cat.fcd.player.activity.movie.MovieCategoriesActivity;
import com.norlabex.cat.fcd.player.activity.movie.MoviePlayerActivity;
import com.norlabex.cat.fcd.player.activity.record.RecordedActivity;
import com.norlabex.cat.fcd.player.activity.series.EpicSeriesActivity;
import com.norlabex.cat.fcd.player.activity.series.EpisodePlayerActivity;
import com.norlabex.cat.fcd.player.activity.series.SeriesCategoriesActivity;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.Episode;
import com.norlabex.cat.fcd.player.model.Movie;
import com.norlabex.cat.fcd.player.model.PositionModel;
import com.norlabex.cat.fcd.player.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import billing.BillingStandIn;
import standin.StandInServer;

/** The player inside the launcher: login, servers, sign-out, tiles, continue watching, update and store. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayerIntegrationTest {
    private static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
            OK = KeyEvent.KEYCODE_DPAD_CENTER;

    private StandInServer server;
    private SharedPreferences prefs;
    private SharedPreferenceHelper helper;

    @Before
    public void setUp() {
        // Each test gets its own server on a free port.
        server = StandInServer.start(0);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("fcd_arc", Context.MODE_PRIVATE);
        // These must be written before Arc.start so the launcher shows the player row and loads
        // its configuration from this server.
        prefs.edit().putString("player_config_url", server.baseUrl()).putBoolean("player_enabled", true).apply();
        // The helper reads the player's own stored state: customer code, configuration, user and
        // paid flag.
        helper = new SharedPreferenceHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        BillingStandIn.setPaidForTest(false);
        server.stop();
    }

    /** Opens Settings, Player (item 4), then the panel item given. */
    private static void playerPanelItem(Activity activity, int item) {
        // UP, OK opens settings and four DOWNs reach Player; item then counts further rows, so 2
        // presses DOWN twice before OK.
        Arc.keys(activity, UP, OK, DOWN, DOWN, DOWN, DOWN, OK);
        for (int i = 0; i < item; i++) Arc.keys(activity, DOWN);
        Arc.keys(activity, OK);
    }

    private static View loginDialog(AppCompatActivity activity) {
        // The form lives in a DialogFragment tagged player_login and counts only while added, so a
        // dismissed dialog gives null.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("player_login");
        return dialog == null || !dialog.isAdded() ? null : dialog.getView();
    }

    private static void submit(AppCompatActivity activity, String... fields) {
        View dialog = loginDialog(activity);
        // Fields fill in order: address, user name, password. Fewer arguments leave the remaining
        // boxes as they are, so submit(activity, "demo") fills only the first box, which the
        // customer-code form uses.
        int[] ids = {R.id.et_url, R.id.et_username, R.id.et_password};
        for (int i = 0; i < fields.length; i++) ((EditText) dialog.findViewById(ids[i])).setText(fields[i]);
        dialog.findViewById(R.id.btnOk).performClick();
        Arc.idle(400);
    }

    /** Robolectric keeps one queue of started activities for the whole app: this empties it. */
    private static void drain(Activity activity) {
        // The loop body is empty: each call removes one intent until none is left.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    /** Runs the intent's activity until it finishes or starts its next screen, and returns it. */
    private static Activity run(Intent intent) throws Exception {
        // A throwaway activity empties the shared queue first, so the peek below sees only what
        // this screen starts.
        drain(Robolectric.buildActivity(Activity.class).get());
        // The activity class is loaded from the intent's component name and built with setup, so
        // its onCreate begins the work.
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // The screen is done once it is finishing or has queued a next activity; the caller then
        // reads its result code or that next intent.
        Arc.waitFor("screen done", () -> screen.isFinishing() || shadowOf(screen).peekNextStartedActivity() != null);
        return screen;
    }

    /** Customer code if none is stored, then the Xtream login once paid, then the server's data through ConnectingActivity. */
    private ArcLauncherActivity logIn() throws Exception {
        ArcLauncherActivity activity = Arc.start();
        playerPanelItem(activity, 2);
        // A visible user-name field means a customer code is already stored; otherwise the first
        // form takes only the code and then changes into the account form.
        if (loginDialog(activity).findViewById(R.id.et_username).getVisibility() != View.VISIBLE) {
            submit(activity, "demo");
            Arc.waitFor("Xtream form", () -> loginDialog(activity) != null
                    && loginDialog(activity).findViewById(R.id.et_username).getVisibility() == View.VISIBLE);
        }
        // An unpaid player refuses account logins, so paid is set first; if it is not yet stored,
        // an empty OK runs the activation check once to store it.
        BillingStandIn.setPaidForTest(true);
        if (!helper.getSharedPreferenceIsPaid()) submit(activity);
        submit(activity, server.baseUrl(), "demo", "demo123");
        // The login reply arrives as a startActivityForResult for the loading screen with
        // media_type server.
        Arc.waitFor("server load", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult load = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("server", load.intent.getStringExtra("media_type"));
        Activity connecting = run(load.intent);
        // The loading screen's result code is handed back, and any screens it started are cleared
        // from the queue.
        shadowOf(activity).receiveResult(load.intent, shadowOf(connecting).getResultCode(), null);
        drain(activity);
        // Two BACKs close the panel and settings, so the launcher draws the customer's RSS line.
        Arc.keys(activity, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_BACK);
        Arc.waitFor("customer's RSS", () -> Arc.shown(activity).stream().anyMatch(text -> text.contains("New movies every Friday")));
        return activity;
    }

    @Test
    public void customerAndXtreamLoginBehindTheActivationCheckThenServerSwitchAndSignOut() throws Exception {
        ArcLauncherActivity activity = Arc.start();
        playerPanelItem(activity, 2);
        submit(activity, "nobody");
        // An unknown code is refused from the config server's reply, and no configuration is
        // stored.
        Arc.waitFor("unknown customer refused", () -> "Customer code not found".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(helper.getConfiguration());

        // OK reopens the form from the same row.
        Arc.keys(activity, OK);
        submit(activity, "demo");
        Arc.waitFor("configuration stored", () -> helper.getConfiguration() != null);
        assertEquals("demo", helper.getSharedPreferenceCUSTOMER());
        // Unpaid: OK asks the billing stand-in, which refuses, and no login is tried.
        Arc.waitFor("Xtream form", () -> loginDialog(activity) != null);
        submit(activity, server.baseUrl(), "demo", "demo123");
        assertEquals("The player is not activated", ShadowToast.getTextOfLatestToast());
        assertNull(helper.getSharedPreferenceUser());
        assertFalse(helper.getSharedPreferenceIsPaid());

        // Paid: the form checks its fields, and the server refuses a wrong password.
        BillingStandIn.setPaidForTest(true);
        // With paid true, an empty OK runs the activation check, which now stores paid; the fields
        // are left as they were.
        submit(activity);
        assertTrue(helper.getSharedPreferenceIsPaid());
        // An empty password is refused without any request, so its toast is checked at once, while
        // the wrong password needs the server's reply and so a wait.
        submit(activity, server.baseUrl(), "demo", "");
        assertEquals(activity.getString(R.string.empty_password), ShadowToast.getTextOfLatestToast());
        submit(activity, server.baseUrl(), "demo", "wrong");
        Arc.waitFor("refused login", () -> "Wrong username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(helper.getSharedPreferenceUser());

        // logIn starts a new launcher; the stored code and the paid flag let it skip its first two
        // forms.
        ArcLauncherActivity signedIn = logIn();
        assertEquals("demo", helper.getSharedPreferenceUser().getUsername());
        // The id the server gives the user names its folder for FTP recordings.
        assertEquals("42", helper.getSharedPreferenceUser().getUserId());
        // One user-info record is kept per login, and the server load has filled the series list.
        assertEquals(1, helper.getSharedPreferenceUserInfoModels().size());
        assertFalse(MasterMindsApp.getSeries().isEmpty());

        // Server (item 3) moves to the customer's next server and reloads it.
        playerPanelItem(signedIn, 3);
        // Choosing Server starts the reload at once, and the stored host already points at the
        // backup path.
        ShadowActivity.IntentForResult reload = shadowOf(signedIn).getNextStartedActivityForResult();
        assertEquals(server.baseUrl() + "/backup", helper.getSharedPreferenceUser().getHost_url());
        shadowOf(signedIn).receiveResult(reload.intent, shadowOf(run(reload.intent)).getResultCode(), null);
        assertTrue(Arc.shown(signedIn).containsAll(Arrays.asList("Connected as demo", "Backup server • Press OK to change")));

        // A failed load keeps its note past the customer-config reply that follows it, until a load succeeds.
        // The panel refuses the account's data while the config server still answers.
        User user = helper.getSharedPreferenceUser();
        user.setPassword("changed");
        helper.setSharedPreferenceUser(user);
        Arc.keys(signedIn, OK);
        reload = shadowOf(signedIn).getNextStartedActivityForResult();
        Activity failed = run(reload.intent);
        ArcLauncherView launcher = Arc.find(signedIn.getWindow().getDecorView(), ArcLauncherView.class);
        // The logo reference is read before the result is delivered, so the wait below can see the
        // config reply arrive; the failure note must still be shown after it.
        Object logo = ReflectionHelpers.getField(launcher, "customerLogo");
        shadowOf(signedIn).receiveResult(reload.intent, shadowOf(failed).getResultCode(), null);
        Arc.waitFor("customer config reply", () -> ReflectionHelpers.getField(launcher, "customerLogo") != logo);
        assertTrue(Arc.shown(signedIn).contains("The server's data could not be loaded • Press OK to retry"));
        user.setPassword("demo123");
        helper.setSharedPreferenceUser(user);
        // With the right password restored, OK retries, and the successful load replaces the note
        // with the refresh entry.
        Arc.keys(signedIn, OK);
        reload = shadowOf(signedIn).getNextStartedActivityForResult();
        shadowOf(signedIn).receiveResult(reload.intent, shadowOf(run(reload.intent)).getResultCode(), null);
        assertTrue(Arc.shown(signedIn).contains("Refresh artwork, servers and RSS for Harborline"));

        // Sign out (item 5) forgets the user and empties the player row.
        Arc.keys(signedIn, DOWN, DOWN, OK);
        assertNull(helper.getSharedPreferenceUser());
        assertTrue(Arc.shown(signedIn).contains("No player account is connected"));
    }

    @Test
    public void playerTilesOpenTheirScreensWithTheServersData() throws Exception {
        ArcLauncherActivity activity = logIn();
        // Each tile key is paired with the screen it must open, in row order, because one RIGHT
        // moves to the next tile.
        Object[][] tiles = {
                {"live", EpicLiveActivity.class}, {"epg", LiveEpgActivity.class},
                {"movie", EpicMoviesActivity.class}, {"series", EpicSeriesActivity.class},
                {"catchup", CatchupCategoryActivity.class}, {"recordings", RecordedActivity.class},
                {"channels", ListChannelLiveActivity.class}, {"movie_categories", MovieCategoriesActivity.class},
                {"series_categories", SeriesCategoriesActivity.class}, {"apps", InstalledAppActivity.class}};
        // Down from the settings gear to the player row, then OK on each tile in turn.
        Arc.keys(activity, DOWN);
        for (Object[] tile : tiles) {
            Arc.keys(activity, OK);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // Some tiles first load data through ConnectingActivity; run executes it, and the
            // activity it starts next is the real screen.
            if (intent.getComponent().getClassName().equals(ConnectingActivity.class.getName())) {
                intent = shadowOf(run(intent)).getNextStartedActivity();
            }
            assertEquals(tile[0].toString(), ((Class<?>) tile[1]).getName(), intent.getComponent().getClassName());
            // Building the screen with that intent checks it has the data it needs: a screen that
            // finishes during setup fails, with the tile key as the message.
            Activity screen = Robolectric.buildActivity(((Class<?>) tile[1]).asSubclass(Activity.class), intent).setup().get();
            assertFalse(tile[0].toString(), screen.isFinishing());
            Arc.keys(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
    }

    @Test
    public void continueTilesResumeAMovieAndAnEpisode() throws Exception {
        ArcLauncherActivity activity = logIn();
        Movie movie = MasterMindsApp.getMovies().get(0);
        PositionModel moviePosition = new PositionModel();
        moviePosition.setName(movie.getName());
        moviePosition.setMediaType("movie");
        moviePosition.setContentId(movie.getStream_id());
        moviePosition.setPosition(60000);
        PositionModel episodePosition = new PositionModel();
        episodePosition.setName("Episode");
        episodePosition.setMediaType("series");
        episodePosition.setContentId(MasterMindsApp.getSeries().get(0).getSeries_id());
        episodePosition.setSeason(2);
        episodePosition.setEpisode(1);
        helper.setSharedPreferencePositionModel(Arrays.asList(moviePosition, episodePosition));
        // The positions are saved first, and refreshPlayerIntegration rebuilds the continue tiles
        // from them.
        activity.refreshPlayerIntegration();

        // The entry id is continue_movie: plus the stream id; the movie is looked up in
        // MasterMindsApp's list and passed whole as a Serializable extra.
        activity.launch(AppEntry.continueWatching("continue_movie:" + movie.getStream_id(), "", null, "movie", 60000, 0, 0, 0));
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoviePlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(movie.getStream_id(), ((Movie) play.getSerializableExtra("movie")).getStream_id());

        activity.launch(AppEntry.continueWatching("continue_series:" + episodePosition.getContentId(), "", null, "series", 60000, 0, 2, 1));
        // Resuming an episode needs the episode list, which is fetched in the background, hence
        // the wait.
        Arc.waitFor("episode player", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent episode = shadowOf(activity).getNextStartedActivity();
        assertEquals(EpisodePlayerActivity.class.getName(), episode.getComponent().getClassName());
        List<Episode> queue = Episode.fromJson(episode.getStringExtra("episodes"));
        // The player gets the list as JSON plus the index of season 2 episode 1 in it.
        Episode resumed = queue.get(episode.getIntExtra("episode_position", -1));
        assertEquals(2, resumed.getSeason());
        assertEquals("1", resumed.getEpisode_num());
    }

    @Test
    public void updateOfferAndStoreAppDownloadAndInstallThroughTheFileProvider() throws Exception {
        ArcLauncherActivity activity = Arc.start();
        // A newer version that comes with no APK is not offered.
        helper.setSharedPreferenceCUSTOMER("nordic");
        activity.refreshPlayerIntegration();
        // The wait ends once the nordic configuration with the expected version is stored; the
        // dialog check that follows shows no offer was made.
        Arc.waitFor("nordic configuration", () -> helper.getConfiguration() != null && helper.getConfiguration().getVersionCode() == 205);
        assertNull(ShadowDialog.getLatestDialog());
        helper.setSharedPreferenceCUSTOMER("demo");
        activity.refreshPlayerIntegration();
        Arc.waitFor("update offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Update now downloads the APK and starts the package installer with a content Uri.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_update_now_btn).performClick();
        Arc.waitFor("update installer", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // Reading one byte shows the content Uri really serves the downloaded file.
        assertTrue(activity.getContentResolver().openInputStream(install.getData()).read() >= 0);

        // The store app shows in the dock; OK downloads it with progress and hands it to the installer.
        Arc.waitFor("store app", () -> Arc.shown(activity).contains("Speed Check"));
        // The store app must hold focus at start for this single OK to download it.
        Arc.keys(activity, OK);
        Arc.waitFor("store installer", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // The installer receives a file named after the store app's package.
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().getPath().endsWith("org.standin.speedcheck.apk"));
    }
}
