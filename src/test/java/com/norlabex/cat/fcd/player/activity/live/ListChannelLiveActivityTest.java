/*
 * Tests ListChannelLiveActivity, a channel list with a full-screen mode, using a LiveFixture built
 * with false. It covers number-key zapping and the OSD's guide button, search, a PIN-locked
 * category, handing a stream to an external player, and recording with an FTP upload. open()
 * passes the category position and the is_full flag, builds the activity and idles the main
 * looper, so the initial list and playback are in place. Long-press menu items are picked by index
 * from the newest AlertDialog, so the menu's order is part of what these tests fix. The playing
 * channel is read back from the selected channel saved by SharedPreferenceHelper.
 */
package com.norlabex.cat.fcd.player.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.karumi.dexter.DexterActivity;
import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.activity.epg.LiveEpgActivity;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.players.ExtendExoplayerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class ListChannelLiveActivityTest {

    private LiveFixture fixture;
    private SharedPreferenceHelper prefs;

    @Before
    public void setUp() throws Exception {
        fixture = new LiveFixture(false);
        prefs = new SharedPreferenceHelper(fixture.app);
    }

    @After
    public void tearDown() {
        fixture.server.stop();
    }

    private ListChannelLiveActivity open(int categoryPos, boolean full) {
        Intent intent = new Intent(fixture.app, ListChannelLiveActivity.class)
                .putExtra("category_pos", categoryPos).putExtra("is_full", full);
        ListChannelLiveActivity activity = Robolectric.buildActivity(ListChannelLiveActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Only the up event is sent, so these tests exercise handling done on key release.
     */
    private static void up(ListChannelLiveActivity activity, int key) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int playingStreamId() {
        return prefs.getSharedPreferenceSelectedChannel().getStream_idl();
    }

    /**
     * Idles first, so a dialog shown from posted work exists before it is fetched; the cast fails
     * if the newest dialog is not an androidx AlertDialog.
     */
    private static AlertDialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Calls the list's long-click listener directly with a null view, which opens the channel's
     * menu.
     */
    private static void longPressChannel(ListChannelLiveActivity activity, int position) {
        AdapterView<?> list = activity.findViewById(R.id.rvChannel);
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    @Test
    public void numberZapsInFullScreenThenTheOsdOpensTheGuide() {
        // "All" is sorted by name: the fifth channel is Nordic News 24.
        ListChannelLiveActivity activity = open(1, true);
        // The channel asked for before the player's view exists plays once it does.
        ExtendExoplayerFragment player = (ExtendExoplayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        // Playback starts asynchronously, so the test polls until the fragment reports it is
        // playing before sending number keys.
        LiveFixture.waitFor(player::isPlaying);
        // Worked example: 5 then Center selects the fifth channel of All, position 4, which is
        // stream 101.
        up(activity, KeyEvent.KEYCODE_5);
        up(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(101, playingStreamId());

        // A second Center while the channel plays shows the playback OSD.
        up(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linPlaybackOsd).getVisibility());

        activity.findViewById(R.id.btnOsdGuide).performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveEpgActivity.class.getName(), guide.getComponent().getClassName());
        // The guide opens at the same category and at channel position 4, the channel that is
        // playing; building it checks that it accepts these extras without finishing.
        assertEquals(1, guide.getIntExtra("category_pos", -1));
        assertEquals(4, guide.getIntExtra("channel_pos", -1));
        assertFalse(Robolectric.buildActivity(LiveEpgActivity.class, guide).setup().get().isFinishing());
    }

    @Test
    public void searchInFullScreenPlaysTheChosenMatch() {
        ListChannelLiveActivity activity = open(1, true);
        // A long press on the transparent overlay opens search; setting the text filters the
        // results list.
        activity.findViewById(R.id.linearTransp).performLongClick();
        ((EditText) activity.findViewById(R.id.et_search)).setText("arena");
        AdapterView<?> results = activity.findViewById(R.id.lv_ch);
        // Two channels match "arena"; item 1 is the second match, 104, and choosing it also hides
        // the results.
        assertEquals(2, results.getCount());

        results.performItemClick(null, 1, 1);
        assertEquals(104, playingStreamId());
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void lockedCategoryPlaysOnlyAfterThePinInItsOwnList() {
        // Locks category ID 1, the one shown at position 3 here; no channel may be saved until the
        // PIN is accepted.
        prefs.setSharedPreferenceLiveXXX(List.of(1));
        ListChannelLiveActivity activity = open(3, false);
        AlertDialog pin = latestDialog();
        assertTrue(pin.isShowing());
        assertEquals(null, prefs.getSharedPreferenceSelectedChannel());

        ((EditText) pin.findViewById(R.id.edtPin)).setText("0000");
        pin.findViewById(R.id.btnSave).performClick();
        assertEquals(101, playingStreamId());

        // Opened again, the saved locked channel asks for the PIN once more.
        open(3, false);
        AlertDialog again = latestDialog();
        assertTrue(again != pin && again.isShowing());
    }

    @Test
    public void externalPlayerGetsTheStreamOrItsStorePageWhenMissing() throws Exception {
        ListChannelLiveActivity activity = open(3, false);
        longPressChannel(activity, 1);
        // Menu item 3 sends the stream of position 1 (102) to an external player by package name.
        // The URL is built from the host, the user name, the password and the stream id.
        latestDialog().getListView().performItemClick(null, 3, 3);
        Intent mx = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mxtech.videoplayer.ad", mx.getPackage());
        assertEquals(fixture.server.baseUrl() + "/live/demo/demo123/102.ts", mx.getDataString());

        // Without VLC installed, its store page opens.
        shadowOf(fixture.app).checkActivities(true);
        ComponentName store = new ComponentName("com.android.vending", "Store");
        shadowOf(fixture.app.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        shadowOf(fixture.app.getPackageManager()).addIntentFilterForActivity(store, market);
        longPressChannel(activity, 1);
        latestDialog().getListView().performItemClick(null, 4, 4);
        assertEquals("market://details?id=org.videolan.vlc", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void recordingUploadsToTheFtpServerAndDropsTheLocalFile() throws Exception {
        // The recorder's FTP client always dials port 21; a random loopback address keeps runs apart.
        InetAddress address = InetAddress.getByName("127.0.0." + (2 + new Random().nextInt(250)));
        // The initializer replaces serverSocketFactory, so the control socket binds to the chosen
        // loopback address instead of every interface.
        FakeFtpServer ftp = new FakeFtpServer() {
            {
                serverSocketFactory = port -> new ServerSocket(port, 50, address);
            }
        };
        ftp.setServerControlPort(21);
        // One account, rec/secret, with home /; the root starts empty, so the user folder of the
        // upload must be created by the recorder.
        ftp.addUserAccount(new UserAccount("rec", "secret", "/"));
        UnixFakeFileSystem files = new UnixFakeFileSystem();
        files.add(new DirectoryEntry("/"));
        ftp.setFileSystem(files);
        ftp.start();
        try {
            // User ID 42 becomes the remote folder, as the stored path below shows; storage option
            // 1 is the setting under which this test expects the FTP upload to use the host and
            // login that follow.
            fixture.user.setUserId("42");
            prefs.setSharedPreferenceUser(fixture.user);
            prefs.setSharedPreferenceStorageOption(1);
            prefs.setSharedPreferenceFtpHost(address.getHostAddress());
            prefs.setSharedPreferenceFtpUser("rec");
            prefs.setSharedPreferenceFtpPass("secret");
            // Granted in advance, so the Dexter permission check succeeds without a prompt.
            shadowOf(fixture.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            ListChannelLiveActivity activity = open(3, false);
            longPressChannel(activity, 0);
            // Menu item 2 starts recording; Dexter launches its own activity, which has to be
            // built here for its permission result to reach the recorder.
            latestDialog().getListView().performItemClick(null, 2, 2);
            shadowOf(Looper.getMainLooper()).idle();
            Robolectric.buildActivity(DexterActivity.class, shadowOf(fixture.app).getNextStartedActivity()).setup();

            AlertDialog record = latestDialog();
            // The file name defaults to the channel name; the 1 entered in edtTime is the duration
            // asked for.
            assertEquals("Nordic News 24", ((TextView) record.findViewById(R.id.edtFileName)).getText().toString());
            ((TextView) record.findViewById(R.id.edtTime)).setText("1");
            record.findViewById(R.id.btnSave).performClick();

            String stored = "/42/Nordic News 24.ts";
            // The test waits for both the uploaded file and the finishing toast, so the check on
            // the local file runs only after cleanup.
            LiveFixture.waitFor(() -> files.exists(stored) && "Recording finished".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(44 + 10 * 16_000, ((FileEntry) files.getEntry(stored)).getSize());
            File local = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "FatCat/Nordic News 24.ts");
            // After a successful upload, the local copy under Downloads/FatCat is deleted.
            assertFalse(local.exists());
        } finally {
            // Runs even when an assertion fails, releasing port 21 on the chosen address.
            ftp.stop();
        }
    }
}
