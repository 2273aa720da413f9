/*
 * Robolectric test that walks the catch-up flow end to end: category list, channel list, programme
 * list, a chooser dialog, then the catch-up player. Each screen is built from the Intent the one
 * before it started. A LiveFixture created before each test supplies the server and its data, and
 * that server is stopped after each test. Two helpers click a list row and read a row's text
 * without drawing the screen.
 */
package com.norlabex.cat.fcd.player.activity.catchup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.ui.PlayerView;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.activity.live.LiveFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class CatchupTest {

    private LiveFixture fixture;

    @Before
    public void setUp() throws Exception {
        // Built before each test, so every test gets its own fixture and server.
        fixture = new LiveFixture(false);
    }

    @After
    public void tearDown() {
        fixture.server.stop();
    }

    /**
     * Clicks the row with a null view and the position as its id, then returns the Intent the
     * click started, or null if it started nothing.
     */
    private static Intent click(Activity activity, int listId, int position) {
        AdapterView<?> list = activity.findViewById(listId);
        list.performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Asks the adapter for a new row view (no view to reuse) and reads one TextView from it, which
     * works without a layout pass.
     */
    private static String rowText(Activity activity, int listId, int position, int textId) {
        AdapterView<?> list = activity.findViewById(listId);
        return ((TextView) ((ListAdapter) list.getAdapter()).getView(position, null, list).findViewById(textId))
                .getText().toString();
    }

    @Test
    public void categoryChannelProgrammeThenPlaybackOfTheArchivedProgramme() throws Exception {
        Activity categories = Robolectric.buildActivity(CatchupCategoryActivity.class).setup().get();
        // The fixture's data gives three categories, and the first row shows the name followed by
        // its count.
        assertEquals(3, ((AdapterView<?>) categories.findViewById(R.id.rvCategoryCatchup)).getCount());
        assertEquals("News [ 1 ]", rowText(categories, R.id.rvCategoryCatchup, 0, R.id.txtName));

        // Row 1 must carry category id 2. With the default of 0, a missing extra also fails the
        // check.
        Intent toChannels = click(categories, R.id.rvCategoryCatchup, 1);
        assertEquals(2, toChannels.getIntExtra("category_id", 0));
        Activity channels = Robolectric.buildActivity(CatchupListChannelActivity.class, toChannels).setup().get();
        assertEquals("Arena Sport 1", rowText(channels, R.id.rvChannelCatchup, 0, R.id.txtName));

        Activity programmes = Robolectric.buildActivity(CatchupChannelActivity.class,
                click(channels, R.id.rvChannelCatchup, 0)).setup().get();
        AdapterView<?> list = programmes.findViewById(R.id.rvChannelCatchups);
        // The programme list fills asynchronously, so the test polls until an adapter exists and
        // has rows.
        LiveFixture.waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
        assertEquals("Arena Sport 1", ((TextView) programmes.findViewById(R.id.txtNameChannel)).getText().toString());

        list.performItemClick(null, 0, 0);
        // Runs the main looper so the chooser dialog posted by the click is showing before
        // ShadowDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 0, 0);
        Intent play = shadowOf(programmes).getNextStartedActivity();
        String path = play.getStringExtra("path");
        // Only the prefix is checked: the server base URL, the demo account and 60. The rest of
        // the path is left open.
        assertTrue(path.startsWith(fixture.server.baseUrl() + "/timeshift/demo/demo123/60/"));
        // A real HTTP request confirms that the fixture server answers the built path.
        assertEquals(200, ((HttpURLConnection) new URL(path).openConnection()).getResponseCode());

        Activity player = Robolectric.buildActivity(PlayerCatchupExoActivity.class, play).setup().get();
        PlayerView view = player.findViewById(R.id.player_view);
        // The player must have loaded exactly the path that the chooser passed on.
        assertEquals(path, view.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
    }
}
