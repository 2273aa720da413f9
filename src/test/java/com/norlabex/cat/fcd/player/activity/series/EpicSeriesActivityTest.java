/*
 * Exercises the series screens under Robolectric; VodFixture loads four movies and three series
 * from a local server before each test. The first test walks the catalog: the category rail and
 * its counts, hero details cached in EpicSeriesDataCache, the Menu favourite toggle, Back from the
 * info view, a PIN-locked category, and Refresh handing off to ConnectingActivity. The second test
 * opens one series directly, walks info, seasons and episodes, then runs EpisodePlayerActivity
 * through resume, seek and Next. The third plays an episode of a series the server lacks and
 * restarts the player. Private state is read by name through VodFixture.field, so renaming those
 * fields breaks these tests.
 */
package com.norlabex.cat.fcd.player.activity.series;

import static com.norlabex.cat.fcd.player.apps.VodFixture.field;
import static com.norlabex.cat.fcd.player.apps.VodFixture.nextStarted;
import static com.norlabex.cat.fcd.player.apps.VodFixture.press;
import static com.norlabex.cat.fcd.player.apps.VodFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.exoplayer2.Player;
import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.activity.catalog.EpicCatalogView;
import com.norlabex.cat.fcd.player.activity.home.ConnectingActivity;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.apps.VodFixture;
import com.norlabex.cat.fcd.player.model.Episode;
import com.norlabex.cat.fcd.player.model.PositionModel;
import com.norlabex.cat.fcd.player.model.Season;
import com.norlabex.cat.fcd.player.model.Series;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EpicSeriesActivityTest {

    @Rule
    public final VodFixture fixture = new VodFixture();

    @Test
    public void catalogContinuesWatchingLoadsHeroKeepsFavouritesLocksAndRefreshes() {
        // A saved series position puts series 302 under Continue watching, which gives that rail
        // entry its count of 1.
        fixture.savePosition("series", "The Night Shift Bakery - S01E02 - Croissant Crisis", 302, 600_000L);
        // The list passed to setSharedPreferenceSeriesXXX holds category 21, and the rail shows it
        // as the locked Comedy entry at index 5.
        fixture.prefs.setSharedPreferenceSeriesXXX(List.of(21));
        EpicSeriesActivity activity = Robolectric.buildActivity(EpicSeriesActivity.class).setup().get();
        EpicCatalogView catalog = field(activity, "catalogView");

        // Rail: continue watching, the pseudo categories, the server categories, refresh.
        List<EpicCatalogView.CategoryItem> rail = field(catalog, "categories");
        String[] titles = {"Continue watching", "Recently added", "All", "Favourites", "Crime", "Comedy", "Refresh"};
        // Recently added and All each count the three loaded series. Favourites starts at 0, and
        // Refresh counts nothing.
        int[] counts = {1, 3, 3, 0, 2, 1, 0};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], rail.get(i).title);
            assertEquals(titles[i], counts[i], rail.get(i).count);
        }
        assertTrue(rail.get(5).locked);

        // The saved series shows first; its hero details come from the server.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        Map<Integer, EpicCatalogView.HeroInfo> heroes = field(catalog, "heroInfo");
        waitFor(() -> heroes.get(302) != null);
        assertEquals("Chaos in a bakery that only opens at night.", heroes.get(302).plot);
        // assertSame shows that the view's map and EpicSeriesDataCache hold one and the same
        // HeroInfo object.
        assertSame(heroes.get(302), EpicSeriesDataCache.getHero(302));

        // Menu on a grid item toggles its favourite. It appears in MasterMindsApp's list and in
        // the stored name list, and the Favourites rail count goes from 0 to 1.
        press(activity, KeyEvent.KEYCODE_MENU);
        assertEquals(302, MasterMindsApp.getFavSeries().get(0).getSeries_id());
        assertEquals(List.of("The Night Shift Bakery"), fixture.prefs.getSharedPreferenceSeriesFavorite());
        assertEquals(1, rail.get(3).count);

        // The chosen series opens on its info; Back returns to the grid, then to the rail.
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        EpicSeriesInfoView info = field(activity, "infoView");
        assertSame(info, field(activity, "current"));
        // The season count is filled asynchronously, and the Series object the info view holds
        // already carries the favourite flag set by Menu.
        waitFor(() -> (int) field(info, "seasonCount") == 2);
        assertTrue(((Series) field(info, "series")).isIs_favorite());
        // The first Back leaves the info view for the grid, and the second moves focus to the
        // rail; neither one finishes the activity.
        press(activity, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_BACK);
        assertSame(catalog, field(activity, "current"));
        assertTrue(catalog.categoriesAreFocused());
        assertFalse(activity.isFinishing());

        // The locked Comedy category needs the PIN.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        // Five downs from Continue watching reach index 5, Comedy. Centre on a locked category
        // shows the PIN dialog instead of its items.
        AlertDialog pin = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = pin.findViewById(R.id.edtPin);
        input.setText("1234");
        pin.findViewById(R.id.btnSave).performClick();
        // A wrong PIN only shows a toast and leaves the dialog open; 0000 closes it and loads the
        // category's items.
        assertEquals("Wrong PIN code", ShadowToast.getTextOfLatestToast());
        assertTrue(pin.isShowing());
        input.setText("0000");
        pin.findViewById(R.id.btnSave).performClick();
        assertFalse(pin.isShowing());
        List<EpicCatalogView.MediaItem> items = field(catalog, "items");
        // Comedy holds the single series 302.
        assertEquals(1, items.size());
        assertEquals(302, items.get(0).id);

        // Refresh forgets the last load and reconnects for series.
        fixture.prefs.setSharedPreferenceLastSeriesDate("2024-01-01");
        // Back returns focus to the rail, still on Comedy, one down reaches Refresh, and centre
        // fires it.
        press(activity, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("series", nextStarted(activity, ConnectingActivity.class).getStringExtra("media_type"));
        // Refresh clears the last series date to an empty string, starts ConnectingActivity with
        // media_type series, and finishes this activity.
        assertEquals("", fixture.prefs.getSharedPreferenceLastSeriesDate());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void seriesPassedInWalksInfoSeasonsEpisodesAndPlaysOnToTheNextEpisode() {
        // Passing series_id opens straight on the info view for series 301, with no catalog step.
        Intent open = new Intent(fixture.app, EpicSeriesActivity.class).putExtra("series_id", 301);
        EpicSeriesActivity activity = Robolectric.buildActivity(EpicSeriesActivity.class, open).setup().get();
        EpicSeriesInfoView info = field(activity, "infoView");
        assertSame(info, field(activity, "current"));
        waitFor(() -> (int) field(info, "seasonCount") == 2);

        // Favourite, then Episodes: season 2, its second episode.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(301, MasterMindsApp.getFavSeries().get(0).getSeries_id());
        // Two lefts return to the button that was focused at the start, and centre on it opens the
        // season list.
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_CENTER);
        EpicSeasonView seasons = field(activity, "seasonView");
        assertSame(seasons, field(activity, "current"));
        assertEquals(2, ((List<Season>) field(seasons, "seasons")).size());
        // Right moves to the second season, and centre opens its three episodes.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        EpicEpisodeView episodes = field(activity, "episodeView");
        assertSame(episodes, field(activity, "current"));
        assertEquals(3, ((List<Episode>) field(episodes, "episodes")).size());
        // Down picks the second episode. The player intent carries the series id and name, the
        // season number and the episode number.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent play = nextStarted(activity, EpisodePlayerActivity.class);
        assertEquals(301, play.getIntExtra("series_id", 0));
        assertEquals("Fjord Detectives", play.getStringExtra("series_name"));
        assertEquals(2, play.getIntExtra("season_number", 0));
        assertEquals(2, play.getIntExtra("episode_number", 0));

        // Back walks up to the info and then leaves the screen it was opened on.
        press(activity, KeyEvent.KEYCODE_BACK);
        // Back from the episodes shows the seasons, and Back from the seasons shows the info.
        assertSame(seasons, field(activity, "current"));
        press(activity, KeyEvent.KEYCODE_BACK);
        assertSame(info, field(activity, "current"));
        press(activity, KeyEvent.KEYCODE_BACK);
        // Back from an info view that was opened by series_id finishes the activity instead of
        // showing the catalog.
        assertTrue(activity.isFinishing());

        // The episode resumes; the OSD clock runs, and right on the seek bar seeks 10 s on from
        // the paused position.
        fixture.savePosition("series", "Fjord Detectives - S02E02 - Ferry Crossing", 301, 600_000L);
        // The point saved for S02E02 at 600000 ms is written before the player is built, so the
        // player resumes from it.
        EpisodePlayerActivity player = Robolectric.buildActivity(EpisodePlayerActivity.class, play).setup().get();
        TextView name = player.findViewById(R.id.txt_name);
        assertEquals("Fjord Detectives - S02E02 - Ferry Crossing", name.getText().toString());
        // The stored series position is the episode's zero-based index in the queue of the whole
        // series, so Next later moves it to 5.
        assertEquals(4, fixture.prefs.getSharedPreferenceSeriesPosition());
        Object osd = field(player, "osdView");
        // The OSD duration string comes from the server's series info and arrives asynchronously.
        waitFor(() -> "45".equals(field(field(osd, "media"), "duration")));
        assertEquals("Fjord Detectives  •  Season 2  •  Episode 2", field(field(osd, "media"), "subtitleLine"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_update_now_btn).performClick();
        // The first tick comes before the player knows the duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> ((Player) field(player, "player")).getDuration() > 0);
        // Centre pauses playback. The 1100 ms idle lets the OSD clock tick again after the player
        // knows the duration, so txt_end_time shows /45:00.
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("/45:00", ((TextView) player.findViewById(R.id.txt_end_time)).getText().toString());
        long at = ((Player) field(player, "player")).getCurrentPosition();
        // A position of at least 600000 ms shows that the saved resume point was applied.
        assertTrue(at >= 600_000L);
        // Up focuses the seek bar and right seeks 10000 ms. Because the player is paused, the new
        // position equals the old one plus exactly that amount.
        press(player, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(at + 10_000L, ((Player) field(player, "player")).getCurrentPosition());

        // The queue holds the whole series, so Next goes on to the next episode, keeping the point
        // of the one it leaves under that one; the last one stays.
        press(player, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_CENTER);
        // The keys reach and press the Next control; the title switches to S02E03 and the queue
        // index to 5.
        assertEquals("Fjord Detectives - S02E03 - Last Light", name.getText().toString());
        assertEquals(5, fixture.prefs.getSharedPreferenceSeriesPosition());
        // The episode that was left is saved under its own name, with episode number 2 and the
        // position after the seek.
        PositionModel left = fixture.prefs.getPositionModel().get(0);
        assertEquals("Fjord Detectives - S02E02 - Ferry Crossing", left.getName());
        assertEquals(at + 10_000L, left.getPosition());
        assertEquals(2, left.getEpisode());
        press(player, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        // Next on the last episode changes nothing, so the index stays at 5.
        assertEquals(5, fixture.prefs.getSharedPreferenceSeriesPosition());
    }

    @Test
    public void episodeOfUnknownSeriesShowsNoFakeDurationAndReturningRestartsThePlayer() {
        // A bare episode in JSON with id, number, title, extension and season 1, paired with
        // series_id 999, which the server does not list.
        Episode episode = Episode.fromJson("[{\"id\":\"30101\",\"episode_num\":\"1\",\"title\":\"Pilot\","
                + "\"container_extension\":\"mp4\",\"season\":1}]").get(0);
        Intent intent = new Intent(fixture.app, EpisodePlayerActivity.class)
                .putExtra("episode", episode).putExtra("series_id", 999);
        ActivityController<EpisodePlayerActivity> controller =
                Robolectric.buildActivity(EpisodePlayerActivity.class, intent).setup();
        Object osd = field(controller.get(), "osdView");
        // The cache gets an entry even for the unknown series, so a non-null hero means the OSD
        // lookup has finished.
        waitFor(() -> EpicSeriesDataCache.getHero(999) != null);
        // The server knows no such series: the duration stays empty instead of showing "Series".
        assertEquals("", field(field(osd, "media"), "duration"));

        // After pause and stop the player field is null. Restart alone, with no new create, builds
        // a player again.
        controller.pause().stop();
        assertNull(field(controller.get(), "player"));
        controller.restart();
        assertNotNull(field(controller.get(), "player"));
    }
}
