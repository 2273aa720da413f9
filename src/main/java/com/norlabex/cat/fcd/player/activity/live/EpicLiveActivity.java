/*
 * Builds a live TV screen entirely in code, stacking four full-screen layers: a player fragment in
 * a black host, a gradient tint, the channel browser, and an on-screen display (OSD) on top.
 * Choosing a channel in the browser starts it in the background player, and choosing the same
 * channel again hides the browser and tint so the stream plays full screen. In full screen, key
 * handling zaps through the category and shows now/next EPG, favorite and recording state in the
 * OSD. Any channel or category whose category id is in the stored locked list goes through a PIN
 * dialog that runs the deferred action only after a matching entry. previewStreamId,
 * fullScreenMode and the two full-screen positions are shared by selection, zapping, key dispatch
 * and the recorder callback, while the EPG receiver and recorder listener are attached in onStart
 * and detached in onStop.
 */
package com.norlabex.cat.fcd.player.activity.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.norlabex.cat.fcd.player.activity.epg.epg_mobile.domain.EPGEvent;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.Channel;
import com.norlabex.cat.fcd.player.model.LiveCategory;
import com.norlabex.cat.fcd.player.model.LiveChannelWithEpgModel;
import com.norlabex.cat.fcd.player.model.SelectedChannel;
import com.norlabex.cat.fcd.player.model.User;
import com.norlabex.cat.fcd.player.players.ExtendExoplayerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Live TV screen with an in-place channel preview, full-screen mode and an OSD. */
public final class EpicLiveActivity extends AppCompatActivity
        implements EpicLiveView.Callback, LiveOsdView.Callback,
        LocalLiveRecorder.Listener {

    /**
     * Accent palette indexed by the stored accent_index preference; launcherAccent wraps the
     * stored value with floorMod, so any int maps to one of these entries.
     */
    private static final int[] ACCENTS = {
            0xFF9B59FF, 0xFF4FC3F7, 0xFF3DDB85, 0xFFFFB74D,
            0xFFFF5F7A, 0xFFE5E7EB
    };
    /**
     * Paired entry by entry with BACKGROUND_BOTTOM through the same index, which
     * createPreviewTintDrawable bounds by BACKGROUND_TOP.length only, so both arrays must keep the
     * same length.
     */
    private static final int[] BACKGROUND_TOP = {
            0xFF080A10, 0xFF06111E, 0xFF130A08, 0xFF090A0D
    };
    private static final int[] BACKGROUND_BOTTOM = {
            0xFF101325, 0xFF071C2C, 0xFF26110C, 0xFF15171C
    };

    /**
     * Activity-owned list of live categories, filled only in onCreate; every category position
     * passed between the browser, the full-screen state and saved preferences is an index into
     * this list.
     */
    private final List<LiveCategory> categories =
            new ArrayList<>();
    /**
     * Category ids read from preferences; isLockedCategory tests membership here, and a match
     * makes category switching, channel selection, favorite toggling and zapping wait for the PIN.
     */
    private final List<Integer> lockedLiveCategoryIds =
            new ArrayList<>();

    private SharedPreferenceHelper sharedPreferenceHelper;
    private User user;
    private EpicLiveView liveView;
    /**
     * Created at field initialisation so it exists before onCreate attaches it; the same instance
     * plays both the preview and the full-screen stream, because full screen only hides the layers
     * above it.
     */
    private final ExtendExoplayerFragment previewPlayer =
            ExtendExoplayerFragment.newTextureViewInstance();
    /**
     * Overlay between the player and the browser, shown while a preview plays in browse mode and
     * hidden in full screen.
     */
    private View previewTintView;
    private LiveOsdView osdView;
    private LocalLiveRecorder localRecorder;

    private int selectedCategoryPosition;
    /**
     * Stream id currently loaded in the player, -1 before any preview; handleChannelSelection
     * compares against it to choose between starting a preview and going full screen.
     */
    private int previewStreamId = -1;
    private boolean fullScreenMode = false;
    /**
     * Category and channel positions of the full-screen stream, set on entering full screen and
     * moved by each zap; while they are -1, currentFullScreenChannel returns null.
     */
    private int fullScreenCategoryPosition = -1;
    private int fullScreenChannelPosition = -1;
    private AlertDialog pinDialog;
    /**
     * Guards against double registration and against unregistering a receiver that was never
     * registered, since both onStop and onDestroy unregister.
     */
    private boolean receiverRegistered;

    /**
     * Refreshes the browser's EPG when the EPG-downloaded broadcast arrives; the action check
     * ignores other intents and the null check covers delivery before the view exists.
     */
    private final BroadcastReceiver epgReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null
                            && "com.prirotec.arc.epg_downloaded"
                            .equals(intent.getAction())
                            && liveView != null) {
                        liveView.refreshEpg();
                    }
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar and keeps the screen on while this activity is in front.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        user = sharedPreferenceHelper.getSharedPreferenceUser();
        localRecorder = LocalLiveRecorder.get(this);

        // A null list from the helper simply leaves no category locked.
        List<Integer> locked = sharedPreferenceHelper
                .getSharedPreferenceLiveXXX();
        if (locked != null) {
            lockedLiveCategoryIds.addAll(locked);
        }

        List<LiveCategory> source =
                MasterMindsApp.getLiveCategories();
        if (source != null) {
            categories.addAll(source);
        }
        // With no categories the activity toasts and finishes before any view is built, so the
        // setup below can index categories without further checks.
        if (categories.isEmpty()) {
            Toast.makeText(this, "No live categories are available",
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Tries the intent extra first, then the saved selection, then a fixed fallback, as
        // resolveInitialCategory shows.
        selectedCategoryPosition = resolveInitialCategory();

        // Children are added back to front and FrameLayout draws later children on top: player
        // host, tint, browser, then OSD above everything.
        FrameLayout root = new FrameLayout(this);
        FrameLayout previewHost = new FrameLayout(this);
        // A generated id is required because the fragment transaction below places the player by
        // container id.
        int previewHostId = View.generateViewId();
        previewHost.setId(previewHostId);
        previewHost.setBackgroundColor(0xFF000000);
        root.addView(previewHost, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        previewTintView = new View(this);
        previewTintView.setClickable(false);
        previewTintView.setFocusable(false);
        previewTintView.setVisibility(View.GONE);
        previewTintView.setBackground(createPreviewTintDrawable());
        root.addView(previewTintView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        liveView = new EpicLiveView(this, this);
        liveView.setExternalPreviewTintEnabled(true);
        root.addView(liveView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        osdView = new LiveOsdView(this, this);
        root.addView(osdView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);

        // commitNow attaches the player synchronously, so the fragment is in place when onCreate
        // returns and before any later play call reaches it.
        getSupportFragmentManager().beginTransaction()
                .replace(previewHostId, previewPlayer,
                        "epic-live-preview")
                .commitNow();

        // The browser first receives the whole category list and the start position; applyCategory
        // then loads that category's channels and the row to select.
        liveView.setCategories(categories,
                selectedCategoryPosition);
        applyCategory(selectedCategoryPosition);
        liveView.requestFocus();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Receiver and recorder listener live only while the activity is started, mirroring the
        // detach in onStop.
        registerEpgReceiver();
        if (localRecorder != null) {
            localRecorder.setListener(this);
        }
    }

    @Override
    protected void onStop() {
        // Detached here so EPG broadcasts and recording updates stop reaching the activity while
        // it is not visible.
        unregisterEpgReceiver();
        if (localRecorder != null) {
            localRecorder.clearListener(this);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The receiverRegistered guard makes this a no-op when onStop has already unregistered.
        unregisterEpgReceiver();
        // An open PIN dialog is dismissed so it does not outlive the window; any failure is
        // swallowed so the rest of teardown still runs.
        if (pinDialog != null) {
            try {
                pinDialog.dismiss();
            } catch (Throwable ignored) {
            }
            pinDialog = null;
        }
        if (liveView != null) {
            liveView.release();
        }
        if (osdView != null) {
            osdView.release();
        }
        previewTintView = null;
        // Release failures are ignored so super.onDestroy is always reached.
        try {
            previewPlayer.releasePlayer();
        } catch (Throwable ignored) {
        }
        super.onDestroy();
    }

    /**
     * Ignores null items and out-of-range positions, then switches category directly or only after
     * a matching PIN when the category id is locked.
     */
    @Override
    public void onCategoryRequested(int category,
                                    LiveCategory item) {
        if (item == null || category < 0
                || category >= categories.size()) return;
        if (isLockedCategory(item.getCategory_id())) {
            requestPin(() -> applyCategory(category));
        } else {
            applyCategory(category);
        }
    }

    @Override
    public void onChannelRequested(int category,
                                   int absolute,
                                   LiveChannelWithEpgModel item,
                                   EPGEvent currentEvent) {
        // The lock is checked against the channel's own category id rather than the browser
        // position.
        if (item == null || item.getLiveTVModel() == null) return;
        Channel channel = item.getLiveTVModel();
        // Wrapping the work in a Runnable lets the same selection run now or later from the PIN
        // dialog's success callback.
        Runnable action = () -> handleChannelSelection(
                category, absolute, channel);
        if (isLockedCategory(channel.getCategory_id())) {
            requestPin(action);
        } else {
            action.run();
        }
    }

    @Override
    public void onFavoriteRequested(int category, int absolute,
                                    LiveChannelWithEpgModel item) {
        if (item == null || item.getLiveTVModel() == null) return;
        Channel channel = item.getLiveTVModel();
        // Flips the favorite flag on the channel, records it in app-wide state, persists the full
        // favorite name list, then updates the browser row and the OSD; the OSD recording flag is
        // recomputed because setActionState sets both indicators together.
        Runnable action = () -> {
            boolean next = !channel.isIs_favorite();
            channel.setIs_favorite(next);
            MasterMindsApp.setChannelFavorite(
                    channel.getStream_id(), next);
            sharedPreferenceHelper
                    .setSharedPreferenceLiveFavorite(
                            MasterMindsApp.getFavChannelNames());
            if (liveView != null) {
                liveView.notifyFavoriteChanged(
                        channel.getStream_id(), next);
            }
            if (osdView != null) {
                osdView.setActionState(next,
                        localRecorder != null
                                && localRecorder
                                .isRecordingChannel(
                                        channel.getStream_id()));
            }
            Toast.makeText(this, next
                            ? "Added to favorites"
                            : "Removed from favorites",
                    Toast.LENGTH_SHORT).show();
        };
        if (isLockedCategory(channel.getCategory_id())) {
            requestPin(action);
        } else {
            action.run();
        }
    }

    /**
     * Resolution order: a valid "category_pos" extra, then a saved category position that is in
     * range, otherwise 1 when there are at least two categories, else 0. Example: 5 categories, no
     * extra, saved position 7 is out of range, so the result is 1. Any exception while reading the
     * saved selection falls through to the fallback.
     */
    private int resolveInitialCategory() {
        int requested = getIntent().getIntExtra(
                "category_pos", -1);
        if (requested >= 0 && requested < categories.size()) {
            return requested;
        }
        try {
            SelectedChannel selected = sharedPreferenceHelper
                    .getSharedPreferenceSelectedChannel();
            if (selected != null
                    && selected.getPosCategoryLive() >= 0
                    && selected.getPosCategoryLive()
                    < categories.size()) {
                return selected.getPosCategoryLive();
            }
        } catch (Throwable ignored) {
        }
        return categories.size() > 1 ? 1 : 0;
    }

    private void applyCategory(int category) {
        // Out-of-range positions are ignored and the current category stays.
        if (category < 0 || category >= categories.size()) return;
        selectedCategoryPosition = category;
        LiveCategory selected =
                categories.get(category);
        List<LiveChannelWithEpgModel> source =
                MasterMindsApp.getLiveChannelByCategory(
                        selected.getCategory_id());
        // A null channel list becomes an empty one, so the browser always receives a list.
        if (source == null) {
            source = new ArrayList<>();
        }
        int selectedChannel = resolveInitialChannelPosition(
                category, source);
        liveView.applyCategory(category, source, selectedChannel);
    }

    /**
     * Picks the row to select: the first channel whose stream id matches the saved id when that id
     * is positive; otherwise the saved channel position, if it was saved for this same category
     * and is in range; otherwise 0. Example: saved stream id 0, category 3, position 4, ten
     * channels; called for category 3 it returns 4, called for category 2 it returns 0.
     */
    private int resolveInitialChannelPosition(
            int category,
            List<LiveChannelWithEpgModel> channels) {
        if (channels == null || channels.isEmpty()) return 0;
        try {
            SelectedChannel selected = sharedPreferenceHelper
                    .getSharedPreferenceSelectedChannel();
            if (selected == null) return 0;
            // Ids of zero or below skip the id search and rely on the saved position alone.
            int streamId = selected.getStream_idl();
            if (streamId > 0) {
                for (int i = 0; i < channels.size(); i++) {
                    LiveChannelWithEpgModel model =
                            channels.get(i);
                    if (model != null
                            && model.getLiveTVModel() != null
                            && model.getLiveTVModel()
                            .getStream_id() == streamId) {
                        return i;
                    }
                }
            }
            // The saved position is only trusted for the category it was saved in, since it
            // indexes that category's list.
            if (selected.getPosCategoryLive() == category
                    && selected.getPosChannel() >= 0
                    && selected.getPosChannel() < channels.size()) {
                return selected.getPosChannel();
            }
        } catch (Throwable ignored) {
        }
        return 0;
    }

    private boolean isLockedCategory(int categoryId) {
        return lockedLiveCategoryIds.contains(categoryId);
    }

    /** Selecting the channel already in preview opens it full screen; any other starts its preview. */
    private void handleChannelSelection(int categoryPos, int absolutePos, Channel channel) {
        // Requires host, username and password because the stream URL is built with
        // channel.getUrl(user).
        if (!isPlayerReady(channel)) {
            Toast.makeText(this, "The player account is not ready", Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: selecting stream 42 first finds previewStreamId at -1 and starts a preview,
        // setting it to 42; selecting 42 again matches and goes full screen on the stream already
        // playing.
        if (previewStreamId == channel.getStream_id()) {
            openChannelFullScreen(categoryPos, absolutePos, channel);
        } else {
            startChannelPreview(categoryPos, absolutePos, channel);
        }
    }

    private boolean isPlayerReady(Channel channel) {
        return channel != null && user != null
                && user.getHost_url() != null
                && user.getUsername() != null
                && user.getPassword() != null;
    }

    /**
     * Stores URL, channel position, category position, icon and stream id so the two resolve
     * methods can restore this channel later; note the constructor receives the channel position
     * before the category position.
     */
    private void rememberSelectedChannel(int category,
                                         int absolute,
                                         Channel channel) {
        sharedPreferenceHelper
                .setSharedPreferenceSelectedChannel(
                        new SelectedChannel(
                                channel.getUrl(user),
                                absolute,
                                category,
                                channel.getStream_icon(),
                                channel.getStream_id()));
        MasterMindsApp.setChannelSelected(
                channel.getStream_id(), true);
    }

    private void startChannelPreview(
            int category, int absolute, Channel channel) {
        // Any failure from saving or starting playback becomes a toast instead of a crash.
        try {
            rememberSelectedChannel(
                    category, absolute, channel);
            previewStreamId = channel.getStream_id();
            // The tint is raised only in browse mode; zaps in full screen also pass through here
            // and must leave the stream uncovered.
            if (previewTintView != null
                    && !fullScreenMode) {
                previewTintView.setVisibility(View.VISIBLE);
                previewTintView.setAlpha(1f);
            }
            if (liveView != null) {
                liveView.setPreviewPlayingStreamId(
                        previewStreamId);
            }
            // setAspectFill follows play so each newly started stream is scaled the same way.
            previewPlayer.play(channel.getUrl(user));
            previewPlayer.setAspectFill();
        } catch (Throwable ignored) {
            Toast.makeText(this,
                    "Unable to preview this channel",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void openChannelFullScreen(
            int category, int absolute, Channel channel) {
        try {
            // No new play call is needed because the preview already runs this stream; only the
            // selection is saved again and the overlays hidden.
            rememberSelectedChannel(
                    category, absolute, channel);
            enterFullScreenMode(category, absolute);
        } catch (Throwable ignored) {
            Toast.makeText(this,
                    "Unable to open this channel",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Full screen is only a visibility change: browser and tint hidden, OSD hidden until
     * requested, positions recorded for zapping and currentFullScreenChannel.
     */
    private void enterFullScreenMode(int category, int absolute) {
        fullScreenMode = true;
        fullScreenCategoryPosition = category;
        fullScreenChannelPosition = absolute;
        if (liveView != null) {
            liveView.setVisibility(View.GONE);
        }
        if (previewTintView != null) {
            previewTintView.setVisibility(View.GONE);
        }
        if (osdView != null) {
            osdView.hide();
        }
    }

    /**
     * Brings back the browser and tint over the stream, which keeps playing as the preview; the
     * full-screen positions are left unchanged.
     */
    private void exitFullScreenMode() {
        fullScreenMode = false;
        if (liveView != null) {
            liveView.setVisibility(View.VISIBLE);
        }
        if (previewTintView != null) {
            previewTintView.setVisibility(View.VISIBLE);
        }
        if (osdView != null) {
            osdView.hide();
        }
    }

    /**
     * Looks the channel up again from app state by the full-screen category id, returning null
     * when either position no longer fits.
     */
    private Channel currentFullScreenChannel() {
        if (fullScreenCategoryPosition < 0
                || fullScreenCategoryPosition
                >= categories.size()) return null;
        int id = categories.get(fullScreenCategoryPosition)
                .getCategory_id();
        List<LiveChannelWithEpgModel> channels =
                MasterMindsApp.getLiveChannelByCategory(id);
        if (channels == null || fullScreenChannelPosition < 0
                || fullScreenChannelPosition >= channels.size()) {
            return null;
        }
        LiveChannelWithEpgModel model = channels.get(
                fullScreenChannelPosition);
        return model == null ? null : model.getLiveTVModel();
    }

    /** Moves to the neighbouring channel of the full-screen category, wrapping at both ends. */
    private void zapChannel(int delta) {
        // Does nothing outside full screen or when the stored category position is invalid.
        if (!fullScreenMode
                || fullScreenCategoryPosition < 0
                || fullScreenCategoryPosition
                >= categories.size()) {
            return;
        }
        int id = categories.get(fullScreenCategoryPosition)
                .getCategory_id();
        List<LiveChannelWithEpgModel> channels =
                MasterMindsApp.getLiveChannelByCategory(id);
        if (channels == null || channels.isEmpty()) return;
        // Wrap example with ten channels: position 0 and delta -1 gives -1, which becomes 9;
        // position 9 and delta +1 gives 10, which becomes 0. Key handling only passes -1 or +1, so
        // a single wrap step suffices.
        int target = fullScreenChannelPosition + delta;
        if (target < 0) {
            target = channels.size() - 1;
        } else if (target >= channels.size()) {
            target = 0;
        }
        LiveChannelWithEpgModel model = channels.get(target);
        if (model == null || model.getLiveTVModel() == null) return;
        Channel channel = model.getLiveTVModel();
        if (isLockedCategory(channel.getCategory_id())) {
            // Copied to a final local because target is reassigned above and the lambda needs an
            // effectively final value.
            int pendingTarget = target;
            requestPin(() -> zapToChannel(
                    pendingTarget, channel, channels));
        } else {
            zapToChannel(target, channel, channels);
        }
    }

    private void zapToChannel(
            int absolute,
            Channel channel,
            List<LiveChannelWithEpgModel> channels) {
        // The position is updated first so the next zap and currentFullScreenChannel start from
        // the new channel.
        fullScreenChannelPosition = absolute;
        startChannelPreview(fullScreenCategoryPosition,
                absolute, channel);
        if (liveView != null) {
            // Also moves the hidden browser's selection, so leaving full screen shows the channel
            // reached by zapping.
            liveView.applyCategory(
                    fullScreenCategoryPosition,
                    channels, absolute);
        }
        showOrRefreshOsd(channel);
    }

    private void showOrRefreshOsd(Channel channel) {
        if (osdView == null || channel == null) return;
        // resolveNowNext returns a pair from the cached EPG, index 0 for the current event and
        // index 1 for the next.
        EPGEvent[] nowNext = LiveOsdView.resolveNowNext(
                MasterMindsApp.getCachedEpgEvents(channel));
        // A visible OSD is refreshed in place, a hidden one is shown; the favorite and recording
        // indicators are recomputed either way.
        if (osdView.isShowing()) {
            osdView.refresh(channel, nowNext[0], nowNext[1]);
        } else {
            osdView.show(channel, nowNext[0], nowNext[1]);
        }
        osdView.setActionState(channel.isIs_favorite(),
                localRecorder != null
                        && localRecorder.isRecordingChannel(
                        channel.getStream_id()));
    }

    /**
     * In full screen a visible OSD gets the key first; otherwise key-downs zap on up/down or
     * channel keys, show or refresh the OSD on center, enter or A, and leave full screen on Back.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event != null && fullScreenMode) {
            if (osdView != null
                    && osdView.isShowing()
                    && osdView.handleKeyEvent(event)) {
                return true;
            }
            // Only key-downs trigger actions; key-ups and other keys reach the catch-all below and
            // are still consumed.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_CHANNEL_UP:
                        zapChannel(-1);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_CHANNEL_DOWN:
                        zapChannel(1);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_BUTTON_A:
                        Channel channel =
                                currentFullScreenChannel();
                        if (channel != null) {
                            showOrRefreshOsd(channel);
                        }
                        return true;
                    case KeyEvent.KEYCODE_BACK:
                        exitFullScreenMode();
                        return true;
                }
            }
            // In full screen every key is consumed here.
            return true;
        }
        // In browse mode Back first asks the browser to reveal its categories and closes the
        // activity only when the browser did not use it.
        if (event != null
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (liveView != null
                    && liveView.revealCategoriesFromBack()) {
                return true;
            }
            finish();
            return true;
        }
        // Remaining keys go to the browser before default dispatch.
        if (liveView != null && liveView.handleKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * OSD favorite callback, running the same toggle and update sequence as the browser path but
     * without a PIN check.
     */
    @Override
    public void onFavoriteRequested(Channel channel) {
        if (channel == null) return;
        boolean next = !channel.isIs_favorite();
        channel.setIs_favorite(next);
        MasterMindsApp.setChannelFavorite(
                channel.getStream_id(), next);
        sharedPreferenceHelper
                .setSharedPreferenceLiveFavorite(
                        MasterMindsApp.getFavChannelNames());
        if (liveView != null) {
            liveView.notifyFavoriteChanged(
                    channel.getStream_id(), next);
        }
        if (osdView != null) {
            osdView.setActionState(next,
                    localRecorder != null
                            && localRecorder.isRecordingChannel(
                            channel.getStream_id()));
        }
        Toast.makeText(this,
                next ? "Added to favorites"
                        : "Removed from favorites",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Toggles recording: if this channel is recording it is stopped; if another channel is
     * recording the request is refused; otherwise a start is attempted and a false result
     * reported. The OSD recording indicator is changed only on stop or on a successful start.
     */
    @Override
    public void onRecordRequested(Channel channel,
                                  EPGEvent event) {
        if (channel == null
                || localRecorder == null) return;
        if (localRecorder.isRecordingChannel(
                channel.getStream_id())) {
            localRecorder.stop();
            if (osdView != null) {
                osdView.setActionState(
                        channel.isIs_favorite(), false);
            }
            return;
        }
        if (localRecorder.isRecording()) {
            Toast.makeText(this,
                    "Another channel is already recording",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (!localRecorder.start(channel, user, event, this)) {
            Toast.makeText(this,
                    "Unable to start local recording",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (osdView != null) {
            osdView.setActionState(
                    channel.isIs_favorite(), true);
        }
    }

    /**
     * Recording indicator is on only while recording and the reported channel id equals the
     * full-screen channel's stream id; recording stream 7 while full screen shows 12 leaves it
     * off. A non-blank message is shown as a toast.
     */
    @Override
    public void onRecordingStateChanged(
            boolean recording,
            int channelId,
            File file,
            String message) {
        Channel currentChannel =
                currentFullScreenChannel();
        if (currentChannel != null && osdView != null) {
            osdView.setActionState(
                    currentChannel.isIs_favorite(),
                    recording
                            && currentChannel.getStream_id()
                            == channelId);
        }
        if (message != null && !message.trim().isEmpty()) {
            Toast.makeText(this, message,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /** Shows the parental PIN dialog and runs success once the correct PIN is entered. */
    private void requestPin(Runnable success) {
        // At most one PIN dialog exists; a request arriving while one is showing is dropped and
        // its action never runs.
        if (pinDialog != null && pinDialog.isShowing()) return;
        // Builds the dialog body in code: a rounded dark panel stroked in the launcher accent, a
        // title, a message and the PIN field.
        final int accent = launcherAccent();
        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(dp(28), dp(24), dp(28), dp(22));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFF11151D);
        bg.setCornerRadius(dp(20));
        bg.setStroke(dp(2), accent);
        body.setBackground(bg);
        TextView title = new TextView(this);
        title.setText("Parental PIN");
        title.setTextColor(Color.WHITE);
        title.setTextSize(23f);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        body.addView(title, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView message = new TextView(this);
        message.setText("Enter the FatCat parental-control PIN to continue.");
        message.setTextColor(0xBFFFFFFF);
        message.setTextSize(14f);
        LinearLayout.LayoutParams messageParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = dp(7);
        body.addView(message, messageParams);
        EditText input = new EditText(this);
        input.setSingleLine(true);
        input.setTextColor(Color.WHITE);
        input.setHintTextColor(0x70FFFFFF);
        input.setHint("PIN");
        input.setTextSize(20f);
        input.setGravity(Gravity.CENTER);
        // Numeric input with the password variation gives a number keypad with masked digits.
        input.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setSelectAllOnFocus(true);
        GradientDrawable field = new GradientDrawable();
        field.setColor(0xFF1B202A);
        field.setCornerRadius(dp(12));
        field.setStroke(dp(1), 0x55FFFFFF);
        input.setBackground(field);
        LinearLayout.LayoutParams fieldParams =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dp(58));
        fieldParams.topMargin = dp(20);
        body.addView(input, fieldParams);
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this);
        builder.setView(body);
        // Buttons start without listeners; the positive one gets its own listener in the show
        // callback.
        builder.setPositiveButton("Unlock", null);
        builder.setNegativeButton("Cancel", null);
        pinDialog = builder.create();
        // Clearing the field on dismiss lets the next requestPin open a fresh dialog.
        pinDialog.setOnDismissListener(
                dialog -> pinDialog = null);
        // Dialog buttons exist only once the dialog is shown, so colors and the unlock listener
        // are set here.
        pinDialog.setOnShowListener(dialogInterface -> {
            pinDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(accent);
            pinDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(0xCCFFFFFF);
            // Own click listener keeps the dialog open on a wrong PIN.
            pinDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setOnClickListener(view -> {
                        // The stored PIN is read at click time and an unset or empty one is
                        // replaced by a fixed default; the entry is trimmed before an exact string
                        // comparison.
                        String stored = sharedPreferenceHelper
                                .getSharedPreferencePinCode();
                        String entered = input.getText() == null
                                ? "" : input.getText().toString().trim();
                        if (stored == null || stored.isEmpty()) {
                            stored = "0000";
                        }
                        if (!stored.equals(entered)) {
                            input.setError("Incorrect PIN");
                            input.requestFocus();
                            return;
                        }
                        // The deferred action runs only after a matching PIN, once the dialog is
                        // dismissed.
                        if (pinDialog != null) pinDialog.dismiss();
                        success.run();
                    });
            input.requestFocus();
        });
        pinDialog.show();
    }

    /**
     * On Android 13 and later the receiver is registered as not exported, so other apps'
     * broadcasts do not reach it; a failed registration leaves the flag false so onStop skips
     * unregistering.
     */
    private void registerEpgReceiver() {
        if (receiverRegistered) return;
        try {
            IntentFilter filter = new IntentFilter(
                    "com.prirotec.arc.epg_downloaded");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(epgReceiver, filter,
                        RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(epgReceiver, filter);
            }
            receiverRegistered = true;
        } catch (Throwable ignored) {
            receiverRegistered = false;
        }
    }

    private void unregisterEpgReceiver() {
        if (!receiverRegistered) return;
        try {
            unregisterReceiver(epgReceiver);
        } catch (Throwable ignored) {
        }
        // The flag is cleared even when unregistering throws, so a later onStart can register
        // again.
        receiverRegistered = false;
    }

    /**
     * Index comes from "background_style" wrapped by floorMod: with four entries a stored 5 gives
     * 1 and a stored -1 gives 3. The gradient runs top-left to bottom-right with alphas 190 and
     * 202, under a translucent black layer.
     */
    private Drawable createPreviewTintDrawable() {
        SharedPreferences prefs =
                getSharedPreferences("fcd_arc", MODE_PRIVATE);
        int index = Math.floorMod(
                prefs.getInt("background_style", 0),
                BACKGROUND_TOP.length);
        GradientDrawable background =
                new GradientDrawable(
                        GradientDrawable.Orientation.TL_BR,
                        new int[]{
                                withAlpha(BACKGROUND_TOP[index], 190),
                                withAlpha(BACKGROUND_BOTTOM[index], 202)
                        });
        ColorDrawable shade =
                new ColorDrawable(0x52000000);
        return new LayerDrawable(
                new Drawable[]{background, shade});
    }

    /**
     * Same floorMod wrap over six accents, so a stored 7 gives index 1.
     */
    private int launcherAccent() {
        SharedPreferences prefs =
                getSharedPreferences("fcd_arc", MODE_PRIVATE);
        int index = Math.floorMod(
                prefs.getInt("accent_index", 0),
                ACCENTS.length);
        return ACCENTS[index];
    }

    /** Replaces the alpha byte of color with alpha clamped to 0..255. */
    private static int withAlpha(int color, int alpha) {
        // Example: withAlpha(0xFF080A10, 190) keeps 0x080A10 and sets the top byte to 0xBE, giving
        // 0xBE080A10; an alpha of 300 is clamped to 255.
        return (color & 0x00FFFFFF)
                | (Math.max(0, Math.min(255, alpha)) << 24);
    }

    /**
     * Scales by display density and rounds: 28 at density 2.0 gives 56 pixels, at 1.5 gives 42.
     */
    private int dp(int value) {
        return Math.round(value * getResources()
                .getDisplayMetrics().density);
    }
}
