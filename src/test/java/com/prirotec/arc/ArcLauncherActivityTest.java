/*
 * End-to-end Robolectric tests of the launcher on a 1280x720 landscape mdpi screen with native
 * graphics. Each test starts ArcLauncherActivity, presses D-pad keys through Arc, and checks the
 * outcome both in the fcd_arc preferences and in the text the launcher view draws. The key
 * sequences follow the order of menu and settings rows, so adding a row shifts the DOWN counts
 * below. Network features talk to local servers: StandInServer for weather, and gallery(), an
 * in-process HttpServer reached through Arc.routeMotionBgs, for the wallpaper site.
 */
package com.prirotec.arc;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_MENU;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.service.dreams.DreamService;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.internal.policy.PhoneWindow;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** The launcher's jobs, each driven from the launcher activity with keys. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ArcLauncherActivityTest {
    /**
     * Short aliases keep the key sequences readable as directions.
     */
    private static final int UP = KEYCODE_DPAD_UP, DOWN = KEYCODE_DPAD_DOWN, LEFT = KEYCODE_DPAD_LEFT,
            RIGHT = KEYCODE_DPAD_RIGHT, OK = KEYCODE_DPAD_CENTER, BACK = KEYCODE_BACK;
    /**
     * This is the launcher's own preference file, so assertions check what was saved and not only
     * what is drawn; JUnit builds a new instance, and so fetches this again, for each test.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("fcd_arc", Context.MODE_PRIVATE);

    @Test
    public void contextMenuFavouritesMovesAndManagesFolders() {
        Arc.install("Alpha");
        Arc.install("Bravo");
        Arc.install("Charlie");
        ArcLauncherActivity activity = Arc.start();
        // With no favourites the first apps fill the dock, each in one row only.
        assertEquals(1, Collections.frequency(Arc.shown(activity), "Bravo"));
        // The long press opens the context menu on the focused app, Alpha at start; DOWN then OK
        // picks the entry just below the top one, and that entry adds the app to favourites.
        Arc.holdOk(activity);
        assertTrue(Arc.shown(activity).contains("Add to favorites"));
        Arc.keys(activity, DOWN, OK);
        // Favourites are stored as a string set of package names.
        assertEquals(Collections.singleton("com.example.alpha"), prefs.getStringSet("favorite_packages", null));

        // The dock holds the favourite alone now, the grid Bravo and Charlie: move Bravo one step right.
        Arc.keys(activity, DOWN);
        Arc.holdOk(activity);
        // The third menu entry starts moving the app; RIGHT swaps Bravo with its right neighbour
        // and OK drops it, so grid_order, a newline-joined package list, now puts Charlie first.
        Arc.keys(activity, DOWN, DOWN, OK, RIGHT, OK);
        assertEquals("com.example.charlie\ncom.example.bravo", prefs.getString("grid_order", ""));

        // Bravo goes into a new folder, which takes focus and is renamed.
        Arc.holdOk(activity);
        // The fourth menu entry creates a folder, and name() fills in and confirms the naming
        // dialog that follows.
        Arc.keys(activity, DOWN, DOWN, DOWN, OK);
        name("Games");
        // The id string is used directly as the key suffix, which matches a single folder's key
        // only while exactly one folder exists; its members are newline-joined packages.
        String members = "launcher_folder_members:" + prefs.getString("launcher_folder_ids", "");
        assertEquals("com.example.bravo", prefs.getString(members, ""));
        // Focus is now on the folder, so this is the folder's own menu, whose second entry renames
        // it.
        Arc.holdOk(activity);
        Arc.keys(activity, DOWN, OK);
        name("Films");
        assertTrue(Arc.shown(activity).contains("Films"));

        // Charlie, left of it, moves in through the folder picker.
        Arc.keys(activity, LEFT);
        Arc.holdOk(activity);
        // On Charlie the fifth entry opens the folder picker; OK on its first row then adds
        // Charlie to the folder, appended after Bravo.
        Arc.keys(activity, DOWN, DOWN, DOWN, DOWN, OK);
        assertTrue(Arc.shown(activity).contains("Create new folder"));
        Arc.keys(activity, OK);
        assertEquals("com.example.bravo\ncom.example.charlie", prefs.getString(members, ""));

        // Inside the open folder Charlie's own menu takes it out again, back to the grid.
        Arc.keys(activity, OK, RIGHT);
        Arc.holdOk(activity);
        // The second entry of Charlie's menu inside the folder takes it out, and BACK then closes
        // the folder.
        Arc.keys(activity, DOWN, OK, BACK);
        assertEquals("com.example.bravo", prefs.getString(members, ""));
        assertTrue(Arc.shown(activity).contains("Charlie"));

        // Deleting the folder returns Bravo to the grid.
        Arc.keys(activity, RIGHT);
        Arc.holdOk(activity);
        Arc.keys(activity, DOWN, DOWN, DOWN, OK);
        // Deletion asks for confirmation; the positive button confirms it, and the idle lets the
        // grid rebuild.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Arc.idle(400);
        assertEquals("", prefs.getString("launcher_folder_ids", ""));
        assertTrue(Arc.shown(activity).contains("Bravo"));
    }

    /**
     * Types into the first EditText of the most recent AlertDialog and confirms it, so both the
     * new-folder and rename dialogs must be the latest dialog when this is called.
     */
    private static void name(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Arc.find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Arc.idle(400);
    }

    @Test
    public void hideFromTheContextMenuUnhideFromSettingsAndTheOtherSettingsPanels() {
        Arc.install("Alpha");
        Arc.install("Bravo");
        ArcLauncherActivity activity = Arc.start();
        Arc.holdOk(activity);
        // The sixth menu entry on Alpha hides it, and hidden apps are stored as a string set of
        // packages.
        Arc.keys(activity, DOWN, DOWN, DOWN, DOWN, DOWN, OK);
        assertEquals(Collections.singleton("com.example.alpha"), prefs.getStringSet("hidden_packages", null));
        assertFalse(Arc.shown(activity).contains("Alpha"));

        // Settings, Hidden applications (item 6), OK on Alpha unhides it.
        Arc.keys(activity, UP, OK, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, OK);
        // Each hidden-app row shows the package with an unhide hint, not the app's label.
        assertTrue(Arc.shown(activity).contains("com.example.alpha • Press OK to unhide"));
        Arc.keys(activity, OK);
        // The set is kept but emptied rather than removed, so getStringSet returns an empty set
        // instead of the null default.
        assertTrue(prefs.getStringSet("hidden_packages", null).isEmpty());
        assertTrue(Arc.shown(activity).contains("Alpha"));
        // Back returns to the settings list on the same item, so OK opens the (now empty) panel again.
        Arc.keys(activity, BACK);
        assertFalse(Arc.shown(activity).contains("No hidden applications"));
        Arc.keys(activity, OK);
        assertTrue(Arc.shown(activity).contains("No hidden applications"));

        // The same list opens the player panel (item 4), whose Back lands on item 4 again, and About (item 8).
        Arc.keys(activity, BACK, UP, UP, OK);
        assertTrue(Arc.shown(activity).contains("Player row"));
        // OK on the panel's first row switches player_enabled from its default of false to true.
        Arc.keys(activity, OK);
        assertTrue(prefs.getBoolean("player_enabled", false));
        // Back lands on item 4, and four DOWNs from there reach item 8.
        Arc.keys(activity, BACK, DOWN, DOWN, DOWN, DOWN, OK);
        assertTrue(Arc.shown(activity).contains("Native Java Android TV Launcher"));
    }

    @Test
    public void settingsShowTheWeatherAndAppearanceStoresEachChoice() throws Exception {
        // Port 0 picks a free port; the base URL is then written into prefs so that weather
        // requests reach this server.
        StandInServer server = StandInServer.start(0);
        try {
            // These values must be in place before Arc.start, because the chip shows weather
            // without any key press, so the launcher requests it at startup.
            prefs.edit().putString("weather_url", server.baseUrl()).putString("weather_key", "standin-weather-key")
                    .putString("weather_location", "London").apply();
            Arc.install("Alpha");
            ArcLauncherActivity activity = Arc.start();
            Arc.waitFor("weather chip", () -> Arc.shown(activity).contains("Light rain"));
            // UP, OK opens settings, and three DOWNs reach the Weather row, whose summary combines
            // location, temperature and condition.
            Arc.keys(activity, UP, OK, DOWN, DOWN, DOWN);
            // The pattern accepts a negative or multi-digit temperature, so the test does not
            // depend on the exact value.
            assertTrue(Arc.shown(activity).stream().anyMatch(text -> text.matches("London • -?\\d+° Light rain")));
            // Holding OK on Weather refreshes it; a refused key leaves the chip without weather.
            prefs.edit().putString("weather_key", "disabled-weather-key").apply();
            Arc.holdOk(activity);
            Arc.waitFor("weather cleared", () -> Arc.shown(activity).contains("--°"));

            // Appearance: the wallpaper comes from the document picker and is drawn.
            Arc.keys(activity, DOWN, DOWN, OK, OK);
            ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals("image/*", pick.intent.getType());
            // A real 64x36 PNG in the cache directory gives the launcher a file it can decode from
            // the picker's result.
            File image = new File(activity.getCacheDir(), "wall.png");
            Bitmap red = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            try (FileOutputStream out = new FileOutputStream(image)) {
                red.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Delivering RESULT_OK with a file Uri acts as the picker's answer; the launcher
            // stores the Uri string and takes a persisted permission on it, as the next two
            // asserts check.
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
            assertEquals(Uri.fromFile(image).toString(), prefs.getString("wallpaper_uri", ""));
            assertEquals(Uri.fromFile(image), activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());
            View launcher = Arc.find(activity.getWindow().getDecorView(), ArcLauncherView.class);
            Bitmap screen = Bitmap.createBitmap(launcher.getWidth(), launcher.getHeight(), Bitmap.Config.ARGB_8888);
            // Decoding is asynchronous, so each round redraws the launcher into the same bitmap
            // and samples a pixel 20 px in from the right edge at mid height. The check only
            // requires red well above green because settings dim the wallpaper: a dimmed red of
            // 100,0,0 passes as 100 > 0 + 10.
            Arc.waitFor("wallpaper drawn (dimmed behind settings)", () -> {
                Arc.shown(launcher, screen);
                int pixel = screen.getPixel(screen.getWidth() - 20, screen.getHeight() / 2);
                return Color.red(pixel) > 2 * Color.green(pixel) + 10;
            });

            // Background style, accent, clock mode and container tint, one OK each.
            Arc.keys(activity, DOWN, DOWN, OK, DOWN, OK, DOWN, OK, DOWN, OK);
            assertEquals(0, prefs.getInt("background_style", -1));
            assertFalse(prefs.contains("wallpaper_uri"));
            assertEquals(4, prefs.getInt("accent_index", -1));
            assertEquals(2, prefs.getInt("clock_mode", -1));
            assertTrue(prefs.getBoolean("container_tint_dark", false));
        } finally {
            // The server is stopped even when an assertion fails, so its thread and port do not
            // outlive the test.
            server.stop();
        }
    }

    @Test
    public void weatherMapsConditionsToIconsAndWithoutAnAddressFetchesNothing() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            List<WeatherRepository.WeatherSummary> got = new ArrayList<>();
            // Each place is loaded by a fresh WeatherRepository whose callback arrives on another
            // thread, so the wait counts results: 1 after London, 2 after 0150.
            for (String place : new String[] {"London", "0150"}) {
                prefs.edit().putString("weather_url", server.baseUrl()).putString("weather_key", "standin-weather-key")
                        .putString("weather_location", place).apply();
                new WeatherRepository(prefs).load(got::add);
                Arc.waitFor(place, () -> got.size() == (place.equals("London") ? 1 : 2));
            }
            assertEquals("London", got.get(0).location);
            assertEquals(4, got.get(0).iconType);
            // The second place comes back as Oslo, so the summary's location is the name from the
            // reply, not the configured string.
            assertEquals("Oslo", got.get(1).location);
            assertEquals(2, got.get(1).iconType);
            // Without weather_url nothing is fetched, and the callback has already run when get(2)
            // is read without a wait, delivering a summary marked invalid.
            prefs.edit().remove("weather_url").apply();
            new WeatherRepository(prefs).load(got::add);
            assertFalse(got.get(2).valid);
        } finally {
            server.stop();
        }
    }

    @Test
    public void clockChipOpensTheEpicClockWhoseKeysAreKeptAndBackClosesIt() {
        ArcLauncherActivity activity = Arc.start();
        // UP reaches the top bar, three RIGHTs reach the clock chip, and OK opens the full-screen
        // clock, which takes focus.
        Arc.keys(activity, UP, RIGHT, RIGHT, RIGHT, OK);
        EpicClockView clock = Arc.find(activity.getWindow().getDecorView(), EpicClockView.class);
        assertTrue(clock.hasFocus());
        // Each key changes one stored clock option in its own preference file: OK the hour mode,
        // RIGHT the theme to index 1, UP hides the seconds and DOWN hides the date.
        Arc.keys(activity, OK, RIGHT, UP, DOWN);
        SharedPreferences clockPrefs = activity.getSharedPreferences("epic_clock_preferences", Context.MODE_PRIVATE);
        assertTrue(clockPrefs.getBoolean("use_24_hour", false));
        assertEquals(1, clockPrefs.getInt("theme_index", 0));
        assertFalse(clockPrefs.getBoolean("show_seconds", true));
        assertFalse(clockPrefs.getBoolean("show_date", true));

        // BACK removes the clock view instead of finishing the activity and gives focus back to
        // the launcher view.
        Arc.keys(activity, BACK);
        assertNull(Arc.find(activity.getWindow().getDecorView(), EpicClockView.class));
        assertFalse(activity.isFinishing());
        assertTrue(Arc.find(activity.getWindow().getDecorView(), ArcLauncherView.class).hasFocus());
    }

    @Test
    public void screensaverShowsTheLaunchersClockFormatAndDrifts() {
        ArcLauncherActivity activity = Arc.start();
        // The launcher's clock shows hours, minutes, one separator character and AM or PM; the
        // dream must show the same format.
        assertTrue(Arc.shown(activity).stream().anyMatch(text -> text.matches("\\d{1,2}:\\d{2}.[AP]M")));
        // The dream service is found through its service intent, so it must be declared for that
        // action.
        assertEquals(ArcClockDreamService.class.getName(), activity.getPackageManager()
                .queryIntentServices(new Intent(DreamService.SERVICE_INTERFACE), 0).get(0).serviceInfo.name);

        // The system gives a dream its window; here a plain one stands in for it.
        ArcClockDreamService dream = Robolectric.buildService(ArcClockDreamService.class).create().get();
        PhoneWindow window = new PhoneWindow(dream);
        WindowManager windows = dream.getSystemService(WindowManager.class);
        // The window uses the dream's WindowManager and its decor is added there, so the views are
        // attached and measured before onAttachedToWindow sets up the clock.
        window.setWindowManager(windows, null, null);
        ReflectionHelpers.setField(dream, "mWindow", window);
        windows.addView(window.getDecorView(), window.getAttributes());
        dream.onAttachedToWindow();
        Arc.idle(100);
        // The first TextView holds the time, and its parent is treated as the clock container that
        // drifts.
        TextView time = Arc.find(window.getDecorView(), TextView.class);
        assertTrue(time.getText().toString().matches("\\d{1,2}:\\d{2}.[AP]M"));
        View clock = (View) time.getParent();
        // Fourteen seconds of looper time allow at least one drift step, seen as a non-zero
        // translation on either axis.
        Arc.idle(14_000);
        assertTrue(clock.getTranslationX() != 0f || clock.getTranslationY() != 0f);
        dream.onDetachedFromWindow();
    }

    @Test
    public void helpOpensTheBrowserWithItsToolbarAndDpadCursor() {
        ArcLauncherActivity activity = Arc.start();
        // Settings, then its second row, opens help, which starts the launcher's own browser
        // activity instead of an outside app.
        Arc.keys(activity, UP, OK, DOWN, OK);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(S0ftB0xBrowserActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not launch started activities itself, so the recorded intent is built
        // by hand, and the page to load comes from that intent.
        S0ftB0xBrowserActivity browser = Robolectric.buildActivity(S0ftB0xBrowserActivity.class, intent).setup().get();
        View screen = browser.getWindow().getDecorView();
        WebView web = Arc.find(screen, WebView.class);
        assertEquals("http://home.example/launcher", shadowOf(web).getLastLoadedUrl());

        // Menu moves to the toolbar, where an address opens with Go; the mode button flips to scrolling and back.
        Arc.keys(browser, KEYCODE_MENU);
        EditText address = Arc.find(screen, EditText.class);
        assertTrue(address.hasFocus());
        // An address typed without a scheme is loaded with https added, as the assert shows.
        address.setText("127.0.0.1:8080/tv");
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://127.0.0.1:8080/tv", shadowOf(web).getLastLoadedUrl());
        // The mode button reads MOUSE, switches to SCROLL when clicked, and is clicked again so
        // that cursor mode is on for the test below.
        Arc.click(screen, "MOUSE");
        Arc.click(screen, "SCROLL");

        // Holding Right moves the cursor from the centre; OK clicks the page where it is.
        List<Float> touches = new ArrayList<>();
        // The listener records each touch's x and returns add's result, true, so the WebView
        // consumes the events.
        web.setOnTouchListener((view, event) -> touches.add(event.getX()));
        // Right is held for 500 ms of looper time so the cursor's repeated steps run, starting
        // from the centre.
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, RIGHT));
        Arc.idle(500);
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, RIGHT));
        Arc.keys(browser, OK);
        // The click arrives as two touch events, down and up, and the first lies right of the
        // centre of the WebView's parent.
        assertEquals(2, touches.size());
        assertTrue(touches.get(0) > ((View) web.getParent()).getWidth() / 2f);
    }

    @Test
    public void motionWallpaperBrowserPagesTheGalleryAndPlaysTheChosenVideo() throws Exception {
        HttpServer site = gallery();
        try {
            ArcLauncherActivity activity = Arc.start();
            // Settings, then five DOWNs to Appearance, then its second row opens the motion
            // wallpaper panel.
            Arc.keys(activity, UP, OK, DOWN, DOWN, DOWN, DOWN, DOWN, OK, DOWN, OK);
            View screen = activity.getWindow().getDecorView();
            Arc.click(screen, "Browse MotionBGS");
            GridView grid = Arc.find(screen, GridView.class);
            // Of the three links on the home page only Aurora Sky becomes an item; the anime and
            // tag links are left out.
            Arc.waitFor("page 1", () -> grid.getCount() == 1 && "Aurora Sky".equals(title(grid)));
            Arc.click(screen, "Next");
            // Page 2 comes from /2/; its absolute link to the gallery host is accepted, and the 4K
            // suffix in the alt text is dropped from the title.
            Arc.waitFor("page 2", () -> "Night City".equals(title(grid)));
            // Choosing the item loads its page and offers its quality links; the 4K choice
            // downloads /dl/4k/7/.
            grid.performItemClick(null, 0, 0);
            Arc.idle(400);
            Arc.click(screen, "4K (2160p)");

            // The download runs off the main thread, and the Uri is stored only once it completes.
            Arc.waitFor("download", () -> prefs.contains("motion_wallpaper_uri"));
            String uri = prefs.getString("motion_wallpaper_uri", "");
            // The saved file holds the body served for the 4K link, not the HD one.
            assertEquals("4k-video", new String(Files.readAllBytes(new File(Uri.parse(uri).getPath()).toPath()), StandardCharsets.UTF_8));
            VideoView video = Arc.find(screen, VideoView.class);
            // The VideoView is inserted as the first child, so it draws behind every other
            // launcher view.
            assertEquals(0, ((ViewGroup) video.getParent()).indexOfChild(video));
            ShadowVideoView player = shadowOf(video);
            assertEquals(uri, player.getVideoURIString());
            assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
            // The shadow VideoView never prepares by itself, so the listener is called directly;
            // only after this is the wallpaper reported ready.
            player.getOnPreparedListener().onPrepared(new MediaPlayer());
            assertTrue(activity.isMotionWallpaperReady());
            // The browser has closed back to Appearance, which now offers to clear the video.
            assertTrue(Arc.shown(activity).stream().anyMatch(text -> text.startsWith("Motion wallpaper active")));
        } finally {
            site.stop(0);
        }
    }

    @Test
    public void aWallpaperPageWithoutDownloadLinksFallsBackToItsVideoAndOneWithoutVideoFails() throws Exception {
        HttpServer site = gallery();
        try {
            ArcLauncherActivity activity = Arc.start();
            // Aurora's page offers a 4K link that the server answers with 404, plus a source
            // video; the saved body shows the source video was used instead.
            activity.onApply(new MotionWallpaperBrowserView.MotionWallpaperItem("Aurora Sky", "https://motionbgs.com/aurora-sky/", ""));
            Arc.waitFor("download", () -> prefs.contains("motion_wallpaper_uri"));
            String uri = prefs.getString("motion_wallpaper_uri", "");
            assertEquals("preview-video", new String(Files.readAllBytes(new File(Uri.parse(uri).getPath()).toPath()), StandardCharsets.UTF_8));
            // The empty page has neither a download link nor a video, so applying it fails with a
            // toast and the earlier motion_wallpaper_uri is kept.
            activity.onApply(new MotionWallpaperBrowserView.MotionWallpaperItem("Empty", "https://motionbgs.com/empty/", ""));
            Arc.waitFor("failure shown", () -> "Motion wallpaper download failed".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(uri, prefs.getString("motion_wallpaper_uri", ""));
        } finally {
            site.stop(0);
        }
    }

    /**
     * Returns null while the grid is empty, so waitFor can poll before any page has loaded.
     */
    private static String title(GridView grid) {
        return grid.getCount() == 0 ? null : ((MotionWallpaperBrowserView.MotionWallpaperItem) grid.getItemAtPosition(0)).title;
    }

    /** A MotionBGS-like site on loopback, which the tests' URL handler puts in place of https://motionbgs.com. */
    private static HttpServer gallery() throws Exception {
        // Pages are keyed by exact request path, and any other path gets a 404.
        Map<String, String> pages = Map.of(
                "/", "<a href=\"/aurora-sky/\"><img src=\"/i/aurora.jpg\" alt=\"Aurora Sky\"></a><a href=\"/anime/\"><img src=\"/i/a.jpg\"></a>"
                        + "<a href=\"/tag%3Aspace/\"><img src=\"/i/s.jpg\" alt=\"Space\"></a>",
                "/2/", "<a href=\"https://motionbgs.com/night-city/\"><img src=\"/i/night.jpg\" alt=\"Night City 4K\"></a>",
                "/night-city/", "<a href=\"/dl/hd/7/\">HD</a> <a href=\"/dl/4k/7/\">4K</a>",
                "/dl/hd/7/", "hd-video",
                "/dl/4k/7/", "4k-video",
                "/aurora-sky/", "<video><source src=\"/media/3/aurora-sky.960x540.mp4\"></video><a href=\"/dl/4k/3/\">4K</a>",
                "/media/3/aurora-sky.960x540.mp4", "preview-video",
                "/empty/", "<p>Removed</p>");
        // Port 0 lets the system choose a free loopback port.
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", exchange -> {
            String body = pages.get(exchange.getRequestURI().getPath());
            byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows, so a 404, whose body is empty,
            // sends headers only.
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        site.start();
        // Routing is set up after start so the real port is known; the caller must stop the
        // returned server.
        Arc.routeMotionBgs(site.getAddress().getPort());
        return site;
    }
}
