/*
 * Plays one stream URL through a Media3 ExoPlayer and retries it after errors or when playback
 * ends. play stores the URL and builds the player lazily; onCreateView, onStart and the reconnect
 * runnable all reuse that stored URL. Retries run on a main-thread handler 1.8 s apart, at most
 * eight in a row, and the count resets when the player reaches STATE_READY. shouldAutoReconnect
 * and manuallyStopped block retries, while isReleased tells onStart that the player was torn down
 * and the stored URL must restart.
 */
package com.norlabex.cat.fcd.player.players;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import com.norlabex.cat.fcd.player.R;

public class ExtendExoplayerFragment extends Fragment {

    /**
     * A new error or end within this delay replaces the pending retry instead of adding a second
     * one.
     */
    private static final long RECONNECT_DELAY_MS = 1800L;
    /**
     * Once reached, each retry run returns without playing until play, onStart after a release or
     * a ready state resets the count.
     */
    private static final int MAX_RECONNECT_ATTEMPTS = 8;

    private ExoPlayer player;
    private PlayerView playerView;

    private final Handler reconnectHandler = new Handler(Looper.getMainLooper());
    private String currentUrl = "";
    /**
     * Set by releasePlayer and cleared by ensurePlayer; onStart uses it to tell a restart after
     * release from a first start.
     */
    private boolean isReleased = false;
    private boolean shouldAutoReconnect = true;
    private boolean manuallyStopped = false;
    private int reconnectAttempts = 0;

    private static final String ARG_TEXTURE_VIEW = "use_texture_view";

    /**
     * onCreateView reads this flag; instances made with the plain constructor get a PlayerView
     * built in code instead.
     */
    public static ExtendExoplayerFragment newTextureViewInstance() {
        ExtendExoplayerFragment fragment = new ExtendExoplayerFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_TEXTURE_VIEW, true);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        boolean useTextureView = false;
        if (getArguments() != null) {
            useTextureView = getArguments().getBoolean(ARG_TEXTURE_VIEW, false);
        }
        if (useTextureView) {
            // Inflate XML with TextureView
            playerView = (PlayerView) inflater.inflate(
                R.layout.fragment_epic_guide_preview_player,
                container,
                false
            );
        } else {
            // Create PlayerView programmatically (SurfaceView)
            playerView = new PlayerView(requireContext());
        }
        playerView.setUseController(false);
        playerView.setKeepScreenOn(true);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        // The player is built here only if the fragment is already added; otherwise onStart builds
        // it. A URL that play() stored before the view existed starts now.
        ensurePlayer();
        prepareAndPlayCurrent(true);
        return playerView;
    }

    public void play(String url) {
        // Null or blank URLs are ignored and leave the current stream and retry state unchanged.
        if (url == null || url.trim().isEmpty()) {
            return;
        }

        // Stored before the player is created, so onCreateView, onStart or a reconnect can play it
        // later.
        currentUrl = url.trim();
        manuallyStopped = false;
        shouldAutoReconnect = true;
        // A new request gets a fresh retry budget and drops any retry pending for the previous
        // URL.
        reconnectAttempts = 0;
        reconnectHandler.removeCallbacks(reconnectRunnable);

        ensurePlayer();
        prepareAndPlayCurrent(true);
    }

    private void ensurePlayer() {
        // Without attachment there is no context, so nothing is built; onCreateView and onStart
        // call this again later.
        if (!isAdded() || getContext() == null) return;

        if (player == null) {
            player = new ExoPlayer.Builder(requireContext()).build();
            player.addListener(playerListener);
            player.setPlayWhenReady(true);
        }

        if (playerView != null && playerView.getPlayer() != player) {
            playerView.setPlayer(player);
        }

        isReleased = false;
    }

    private void prepareAndPlayCurrent(boolean resetPosition) {
        // Does nothing without a view, so a URL passed to play before onCreateView waits until the
        // view exists.
        if (!isAdded() || getContext() == null || playerView == null) return;
        if (currentUrl == null || currentUrl.trim().isEmpty()) return;

        ensurePlayer();
        if (player == null) return;

        MediaItem mediaItem = new MediaItem.Builder()
                .setUri(Uri.parse(currentUrl))
                .build();

        // true starts from the item's default position; false resumes at the player's current
        // position, clamped to at least 0, so a retry continues near where playback stopped.
        if (resetPosition) {
            player.setMediaItem(mediaItem, true);
        } else {
            long resumePosition = Math.max(0L, player.getCurrentPosition());
            player.setMediaItem(mediaItem, resumePosition);
        }

        player.prepare();
        player.play();
    }

    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (player == null) return;

            if (playbackState == Player.STATE_READY) {
                reconnectAttempts = 0;
                // Reaching ready counts as recovery: the retry budget refills and any pending
                // retry is dropped.
                reconnectHandler.removeCallbacks(reconnectRunnable);
            } else if (playbackState == Player.STATE_ENDED) {
                // An ended stream is handled like a failure and reopened at its last position.
                scheduleReconnect();
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            scheduleReconnect();
        }
    };

    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            // State is re-checked when the retry fires, because the fragment may have been
            // detached, stopped or released during the delay.
            if (!isAdded() || getContext() == null) return;
            if (!shouldAutoReconnect) return;
            if (manuallyStopped) return;
            if (currentUrl == null || currentUrl.trim().isEmpty()) return;
            if (reconnectAttempts >= MAX_RECONNECT_ATTEMPTS) return;

            // Counted before the attempt, so with a cap of 8 the ninth run returns without
            // playing.
            reconnectAttempts++;
            prepareAndPlayCurrent(false);
        }
    };

    private void scheduleReconnect() {
        if (!shouldAutoReconnect) return;
        if (manuallyStopped) return;

        // Removing first keeps at most one retry pending, so a burst of errors does not stack
        // attempts.
        reconnectHandler.removeCallbacks(reconnectRunnable);
        reconnectHandler.postDelayed(reconnectRunnable, RECONNECT_DELAY_MS);
    }

    public void pausePlayback() {
        // Cancels a pending retry so it cannot restart playback after the pause; a later error can
        // still schedule one.
        manuallyStopped = false;
        reconnectHandler.removeCallbacks(reconnectRunnable);
        if (player != null) {
            player.pause();
        }
    }

    public void resumePlayback() {
        manuallyStopped = false;
        shouldAutoReconnect = true;
        reconnectHandler.removeCallbacks(reconnectRunnable);

        // With a player it simply plays; after a release, when the field is null, it rebuilds
        // through play with the stored URL.
        if (player != null) {
            player.play();
        } else if (currentUrl != null && !currentUrl.trim().isEmpty()) {
            play(currentUrl);
        }
    }

    public void togglePlayPause() {
        if (player == null) {
            if (currentUrl != null && !currentUrl.trim().isEmpty()) {
                play(currentUrl);
            }
            return;
        }
        if (player.isPlaying()) {
            pausePlayback();
        } else {
            resumePlayback();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void setAspectFit() {
        if (playerView != null) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        }
    }

    public void setAspectFill() {
        if (playerView != null) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        }
    }

    public void setAspectStretch() {
        if (playerView != null) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        }
    }

    public int getCurrentAspectMode() {
        if (playerView == null) return AspectRatioFrameLayout.RESIZE_MODE_FIT;
        return playerView.getResizeMode();
    }

    public void stopPlaybackKeepState() {
        // Blocks retries while keeping the player instance and the stored URL; a later play or
        // resumePlayback call clears the flag.
        manuallyStopped = true;
        reconnectHandler.removeCallbacks(reconnectRunnable);
        if (player != null) {
            player.stop();
        }
    }

    public void releasePlayer() {
        reconnectHandler.removeCallbacks(reconnectRunnable);
        // With auto-reconnect off and manuallyStopped set, a late error callback or a queued retry
        // does nothing.
        shouldAutoReconnect = false;
        manuallyStopped = true;

        if (player != null) {
            // The listener is removed before release so no further callbacks reach this fragment.
            player.removeListener(playerListener);
            player.release();
            player = null;
        }

        if (playerView != null) {
            playerView.setPlayer(null);
        }

        isReleased = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // After a release with a stored URL, the flags and retry count are reset and the stream
        // restarts; otherwise the player is only built if missing.
        if (isReleased && currentUrl != null && !currentUrl.trim().isEmpty()) {
            shouldAutoReconnect = true;
            manuallyStopped = false;
            reconnectAttempts = 0;
            ensurePlayer();
            prepareAndPlayCurrent(false);
        } else {
            ensurePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
    }

    @Override
    public void onDestroyView() {
        // Released before playerView is nulled so the view is detached from the player first.
        releasePlayer();
        playerView = null;
        super.onDestroyView();
    }
}
