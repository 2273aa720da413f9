/*
 * Plays a list of movies full screen with ExoPlayer. Most control goes through an on-screen
 * display (OSD) that is added over the layout at start and takes the place of the older buttons,
 * which stay hidden. onCreate picks the list and index, shows OSD metadata and starts the selected
 * movie; next, previous and end of playback all reload through playMovie or playVideo. Each
 * release of the player updates the resume point saved in shared preferences for the current
 * movie, and playMovie and onResume read that point back to offer or apply a seek. A main-thread
 * handler runs two repeating jobs, the progress refresh and the OSD auto-hide, and a single
 * background thread fetches fuller OSD metadata that is applied only while it is still current.
 */
package com.norlabex.cat.fcd.player.activity.movie;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.activity.catalog.EpicCatalogMetadataLoader;
import com.norlabex.cat.fcd.player.activity.catalog.EpicCatalogView;
import com.norlabex.cat.fcd.player.activity.player.EpicVodOsdView;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.dlg.ExitDlg;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.Movie;
import com.norlabex.cat.fcd.player.model.PositionModel;
import com.norlabex.cat.fcd.player.model.User;
import com.norlabex.cat.fcd.player.utils.Utils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MoviePlayerActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * How long the OSD stays up after the last interaction before hideOsdRunnable hides it.
     */
    private static final long OSD_AUTO_HIDE_DELAY_MS = 10000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Hides the OSD only when it is showing, playback is requested and no track dialog is open;
     * otherwise it does nothing and waits for the next updateTimer to schedule it again.
     */
    private final Runnable hideOsdRunnable = () -> {
        if (this.osdView == null || !this.osdView.isShowing() || this.player == null || !this.player.getPlayWhenReady() || this.trackDialogVisible) {
            return;
        }
        setFull(true, false);
    };

    private boolean is_full = false;

    private TextView txt_name, txt_start_time, txt_end_time;
    private SeekBar seekBar;
    private ImageView image_subtitle, image_audio, image_next, image_play, image_rewind, image_forward, image_previous;
    private ImageButton btn_back;
    private PlayerView playerView;
    private ConstraintLayout main_lay;
    private EpicVodOsdView osdView;

    private DefaultTrackSelector trackSelector;
    private SimpleExoPlayer player;

    private SharedPreferenceHelper sharedPreferenceHelper;

    private List<Movie> movieList = new ArrayList<>();
    private User user = new User();

    private Movie movie = new Movie();
    /**
     * Extra seek distance in seconds for seekForward and seekRewind; both add 30 and reset it to 0
     * after the seek, so between calls it stays 0.
     */
    private long seekStepSeconds = 0;
    /**
     * Index of the current movie in movieList. clampPosition keeps it in range at start, and the
     * bounds checks in playNextMovie and playPreviousMovie keep it there after.
     */
    private int movie_pos = 0;
    private int category_id = 0;

    /**
     * Items of the movie last prepared by playMovie. The resume dialog, onResume and the
     * end-of-playback restart all feed playVideo from here again.
     */
    private final List<MediaItem> initMediaItems = new ArrayList<>();
    /**
     * A single thread, so metadata loads run one after another in request order.
     */
    private final ExecutorService osdMetadataExecutor = Executors.newSingleThreadExecutor();
    private final EpicCatalogMetadataLoader osdMetadataLoader = new EpicCatalogMetadataLoader();
    /**
     * Incremented by each updateMovieOsd call. A metadata result is applied only if the counter
     * still holds the value it had when the request started, so a slow load for an earlier movie
     * cannot overwrite the current one.
     */
    private int osdMetadataGeneration;
    /**
     * Kept so onDestroy can dismiss a dialog that is still open.
     */
    private Dialog activeTrackDialog;
    /**
     * True from the moment a track dialog is requested until it is dismissed or fails to open. It
     * blocks a second dialog and keeps the OSD from auto-hiding underneath it.
     */
    private boolean trackDialogVisible;
    /**
     * Set by onUserLeaveHint when a player existed, and consumed once by onResume to rebuild
     * playback at the saved position.
     */
    private boolean resumeAfterLeave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_player);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        bindViews();

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        User savedUser = sharedPreferenceHelper.getSharedPreferenceUser();
        if (savedUser != null) {
            user = savedUser;
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        playerView.setUseController(false);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

        // Embedded subtitle styles are turned off so that the yellow-on-transparent style set here
        // applies to every subtitle track.
        if (playerView.getSubtitleView() != null) {
            playerView.getSubtitleView().setApplyEmbeddedStyles(false);
            CaptionStyleCompat captionStyleCompat = new CaptionStyleCompat(
                    Color.YELLOW,   // text color
                    Color.TRANSPARENT,    // background color
                    Color.TRANSPARENT,    // window color
                    Color.TRANSPARENT,
                    Color.TRANSPARENT,
                    null
            );
            playerView.getSubtitleView().setStyle(captionStyleCompat);
        }

        category_id = getIntent().getIntExtra("category_id", 0);
        loadPlaybackMovies();

        // Without a movie there is nothing to play, so the activity closes before any player or
        // OSD setup.
        if (movieList == null || movieList.isEmpty()) {
            Toast.makeText(this, "No movie was supplied to the internal player", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // The index can come from a snapshot, an intent extra or preferences, and none of these
        // checks it. With 5 movies, 7 becomes 4 and -2 becomes 0.
        movie_pos = clampPosition(movie_pos, movieList.size());

        // Stores the clamped index, so a later start without a "movie_position" extra falls back
        // to it.
        sharedPreferenceHelper.setSharedPreferenceMoviePosition(movie_pos);
        movie = movieList.get(movie_pos);

        txt_name.setText(movie.getName());

        setupClicks();
        setupFocusRefresh();
        // The OSD must exist before updateMovieOsd and setFull run, because both return early
        // while osdView is null.
        installEpicOsd();
        updateMovieOsd(movie);
        playMovie(movie);
        // playMovie may already have scheduled the progress task through playVideo. Removing it
        // first means updateProgressBar leaves exactly one pending copy.
        handler.removeCallbacks(mUpdateTimeTask);
        updateProgressBar();
        setFull(false, true);
        updateTimer();
        Utils.FullScreenCall(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.FullScreenCall(this);
        // Only onUserLeaveHint sets this flag, after it has already released the player and saved
        // its position. The player is rebuilt from the last prepared items and moved straight to
        // that position, with no resume dialog.
        if (resumeAfterLeave) {
            resumeAfterLeave = false;
            final long recentPosition = movie == null ? -1 : getRecentPosition(movie.getName());
            // playVideo returns false when it could not build a player; no seek is attempted then.
            if (playVideo(initMediaItems) && player != null && recentPosition != -1) {
                player.seekTo(recentPosition);
            }
            setFull(false, true);
            updateTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the progress refresh and the OSD auto-hide while the activity is not in front.
        // They start again only when a later updateProgressBar or updateTimer call schedules them.
        handler.removeCallbacks(mUpdateTimeTask);
        handler.removeCallbacks(hideOsdRunnable);
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(mUpdateTimeTask);
        handler.removeCallbacks(hideOsdRunnable);
    }

    @Override
    protected void onDestroy() {
        // The track dialog is dismissed first, and any failure there is ignored so the rest of
        // teardown still runs.
        try {
            if (activeTrackDialog != null && activeTrackDialog.isShowing()) {
                activeTrackDialog.dismiss();
            }
        } catch (Throwable ignored) {
        }
        activeTrackDialog = null;
        trackDialogVisible = false;

        // Releasing saves the resume point of the current movie before the player is dropped.
        releaseMediaPlayer();
        // Passing null removes every pending runnable and message, including any posted after
        // onPause.
        handler.removeCallbacksAndMessages(null);
        // shutdownNow stops queued metadata loads. A load already running may still post a result,
        // which the isDestroyed check in updateMovieOsd drops.
        osdMetadataExecutor.shutdownNow();
        if (osdView != null) {
            osdView.release();
        }
        super.onDestroy();
    }

    /**
     * Picks the play list and index from the first source that yields movies: a playback session
     * snapshot, then a single Movie passed as the "movie" extra, then a list chosen by
     * category_id. Failures in the second and third steps are swallowed; a failure in the third
     * leaves an empty list, which onCreate treats as nothing to play.
     */
    private void loadPlaybackMovies() {
        MoviePlaybackSession.Snapshot snapshot = MoviePlaybackSession.take();
        if (snapshot != null && snapshot.movies != null && !snapshot.movies.isEmpty()) {
            movieList = new ArrayList<>(snapshot.movies);
            // The snapshot index is taken as it is; onCreate clamps it later.
            movie_pos = snapshot.selectedPosition;
            return;
        }

        try {
            Object intentMovie = getIntent().getSerializableExtra("movie");
            if (intentMovie instanceof Movie) {
                // The extra is passed through MoviePlaybackSession.copy and used only if that
                // returns a movie; otherwise the category lookup below runs.
                Movie detached = MoviePlaybackSession.copy((Movie) intentMovie);
                if (detached != null) {
                    movieList = new ArrayList<>();
                    movieList.add(detached);
                    movie_pos = 0;
                    return;
                }
            }
        } catch (Throwable ignored) {
        }

        try {
            // Categories 1000 and 2000 both sort all movies by getAdded in descending order,
            // counting a null movie or null value as 0, and 1000 then keeps only the first 20.
            // Category 3000 uses the favourites list, and any other id asks for that category's
            // movies.
            if (category_id == 1000) {
                movieList = new ArrayList<>(MasterMindsApp.getMovies());
                movieList.sort((first, second) -> Long.compare(
                        second != null && second.getAdded() != null ? second.getAdded() : 0L,
                        first != null && first.getAdded() != null ? first.getAdded() : 0L
                ));
                if (movieList.size() > 20) {
                    movieList = new ArrayList<>(movieList.subList(0, 20));
                }
            } else if (category_id == 2000) {
                movieList = new ArrayList<>(MasterMindsApp.getMovies());
                movieList.sort((first, second) -> Long.compare(
                        second != null && second.getAdded() != null ? second.getAdded() : 0L,
                        first != null && first.getAdded() != null ? first.getAdded() : 0L
                ));
            } else if (category_id == 3000) {
                movieList = new ArrayList<>(MasterMindsApp.getFavMovies());
            } else {
                movieList = new ArrayList<>(MasterMindsApp.getMovieByCategory(category_id));
            }
        } catch (Throwable ignored) {
            movieList = new ArrayList<>();
        }

        // A position from the intent wins; without one, the last index saved by this activity is
        // used.
        movie_pos = getIntent().getIntExtra(
                "movie_position",
                sharedPreferenceHelper.getSharedPreferenceMoviePosition()
        );
    }

    /**
     * Returns 0 for an empty list or a negative position, size - 1 for a position past the end,
     * and the position itself otherwise.
     */
    private int clampPosition(int position, int size) {
        if (size <= 0) {
            return 0;
        }
        if (position < 0) {
            return 0;
        }
        if (position >= size) {
            return size - 1;
        }
        return position;
    }

    private void bindViews() {
        main_lay = findViewById(R.id.main_lay);
        txt_name = findViewById(R.id.txt_name);
        txt_start_time = findViewById(R.id.txt_start_time);
        txt_end_time = findViewById(R.id.txt_end_time);
        seekBar = findViewById(R.id.seekBar);
        image_subtitle = findViewById(R.id.image_track);
        image_audio = findViewById(R.id.image_audio);
        image_previous = findViewById(R.id.image_previous);
        image_rewind = findViewById(R.id.image_rewind);
        image_next = findViewById(R.id.image_next);
        image_forward = findViewById(R.id.image_forward);
        image_play = findViewById(R.id.image_play);
        btn_back = findViewById(R.id.btn_back);
        playerView = findViewById(R.id.player_view);
    }

    /**
     * Hides the legacy controls and adds the OSD filling main_lay. Its callbacks map each OSD
     * action to the same methods the legacy buttons use, and most of them then call updateTimer so
     * the auto-hide countdown starts again.
     */
    private void installEpicOsd() {
        hideLegacyOsdViews();

        osdView = new EpicVodOsdView(this, new EpicVodOsdView.Callback() {
            @Override
            public void onBack() {
                // Saves the resume point before the activity closes.
                releaseMediaPlayer();
                finish();
            }

            @Override
            public void onSubtitles() {
                showSubTracksList();
            }

            @Override
            public void onAudio() {
                showAudioTracksList();
            }

            @Override
            public void onPrevious() {
                playPreviousMovie();
                updateTimer();
            }

            @Override
            public void onRewind() {
                seekRewind();
                updateTimer();
            }

            @Override
            public void onPlayPause() {
                if (player == null) {
                    return;
                }

                // Toggles playWhenReady rather than the actual playing state, so a buffering
                // player counts as playing. The legacy icon and the OSD are both updated to match.
                boolean nextPlaying = !player.getPlayWhenReady();
                player.setPlayWhenReady(nextPlaying);
                image_play.setImageResource(nextPlaying ? R.drawable.icons_pause : R.drawable.icons_play);
                osdView.setPlaying(nextPlaying);
                updateTimer();
            }

            @Override
            public void onSeekTo(long positionMs) {
                if (player == null) {
                    return;
                }

                // A negative duration, such as an unknown one, is treated as 0. With a known
                // duration of 600,000 ms, a request for 700,000 ms seeks to 600,000 and a request
                // for -5 seeks to 0; with no known duration only the lower bound of 0 applies.
                long safeDuration = Math.max(0L, player.getDuration());
                long target = safeDuration > 0L
                        ? Math.max(0L, Math.min(safeDuration, positionMs))
                        : Math.max(0L, positionMs);
                player.seekTo(target);
                osdView.setPlayback(target, safeDuration, player.getPlayWhenReady());
                updateProgressBar();
                updateTimer();
            }

            @Override
            public void onForward() {
                seekForward();
                updateTimer();
            }

            @Override
            public void onNext() {
                playNextMovie();
                updateTimer();
            }
        });

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
        );
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        main_lay.addView(osdView, params);
    }

    /**
     * Also called on every setFull, so the legacy controls and the bottom bar stay hidden after
     * any OSD change.
     */
    private void hideLegacyOsdViews() {
        txt_name.setVisibility(View.GONE);
        txt_start_time.setVisibility(View.GONE);
        txt_end_time.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
        image_subtitle.setVisibility(View.GONE);
        image_audio.setVisibility(View.GONE);
        image_previous.setVisibility(View.GONE);
        image_rewind.setVisibility(View.GONE);
        image_next.setVisibility(View.GONE);
        image_forward.setVisibility(View.GONE);
        image_play.setVisibility(View.GONE);
        btn_back.setVisibility(View.GONE);

        View bottom = findViewById(R.id.bottom_view);
        if (bottom != null) {
            bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Shows basic info from the Movie at once, then loads fuller metadata on the background thread
     * and replaces the OSD info on the UI thread.
     */
    private void updateMovieOsd(Movie selected) {
        if (selected == null || osdView == null) {
            return;
        }

        final int generation = ++osdMetadataGeneration;
        final int streamId = selected.getStream_id();
        final String title = selected.getName();
        final String poster = selected.getStream_icon();

        osdView.setMedia(new EpicVodOsdView.MediaInfo(
                title, "Movie", "", "", "", "", "", "", poster
        ));

        // Passed to the loader as the item to fall back on; it carries the current category and
        // index, with empty text fields.
        final EpicCatalogView.MediaItem fallback = new EpicCatalogView.MediaItem(
                streamId,
                title,
                poster,
                "",
                "",
                "",
                "",
                category_id,
                movie_pos,
                selected.isIs_favorite(),
                false,
                0L
        );

        osdMetadataExecutor.execute(() -> {
            EpicCatalogView.HeroInfo info = osdMetadataLoader.loadMovie(user, streamId, fallback);
            runOnUiThread(() -> {
                // Drops the result when the activity is closing, a newer request has been made, or
                // the current movie has a different stream id.
                if (isFinishing() || isDestroyed() || osdView == null || generation != osdMetadataGeneration || movie == null || movie.getStream_id() != streamId) {
                    return;
                }

                // An empty title or poster from the loader falls back to the Movie's own value;
                // other fields that are missing become empty strings.
                String resolvedPoster = info != null && !info.posterUrl.isEmpty() ? info.posterUrl : poster;
                osdView.setMedia(new EpicVodOsdView.MediaInfo(
                        info != null && !info.title.isEmpty() ? info.title : title,
                        "Movie",
                        info == null ? "" : info.plot,
                        info == null ? "" : info.genre,
                        info == null ? "" : info.date,
                        info == null ? "" : info.rating,
                        info != null ? info.duration : "",
                        "",
                        resolvedPoster
                ));
            });
        });
    }

    /**
     * Wires up the legacy controls. hideLegacyOsdViews keeps these views hidden, so the listeners
     * act only if the views are shown again.
     */
    private void setupClicks() {
        image_play.setOnClickListener(v -> {
            if (player != null) {
                boolean playing = player.getPlayWhenReady();
                player.setPlayWhenReady(!playing);
                // The icon shows the action for the new state: pause after playback starts, play
                // after it stops.
                image_play.setImageResource(playing ? R.drawable.icons_play : R.drawable.icons_pause);
            }
        });

        seekBar.setOnSeekBarChangeListener(this);

        image_forward.setOnClickListener(v -> seekForward());
        image_rewind.setOnClickListener(v -> seekRewind());
        image_next.setOnClickListener(v -> playNextMovie());
        image_previous.setOnClickListener(v -> playPreviousMovie());

        btn_back.setOnClickListener(v -> {
            releaseMediaPlayer();
            finish();
        });

        image_audio.setOnClickListener(v -> showAudioTracksList());
        image_subtitle.setOnClickListener(v -> showSubTracksList());
    }

    /**
     * Focus on any legacy control starts the OSD auto-hide countdown again.
     */
    private void setupFocusRefresh() {
        View.OnFocusChangeListener refresh = (v, hasFocus) -> {
            if (hasFocus) {
                updateTimer();
            }
        };

        image_forward.setOnFocusChangeListener(refresh);
        image_audio.setOnFocusChangeListener(refresh);
        image_next.setOnFocusChangeListener(refresh);
        image_play.setOnFocusChangeListener(refresh);
        image_previous.setOnFocusChangeListener(refresh);
        image_rewind.setOnFocusChangeListener(refresh);
        image_subtitle.setOnFocusChangeListener(refresh);
    }

    /**
     * Builds the media item for the movie's URL and starts it. When a resume point is saved under
     * the movie's name, the replay dialog first asks whether to continue. A null movie or a blank
     * URL only shows a toast and starts nothing.
     */
    private void playMovie(Movie movie) {
        if (movie == null) {
            Toast.makeText(this, "Movie not found", Toast.LENGTH_LONG).show();
            return;
        }

        String path = movie.getUrl(user);
        if (path == null || path.trim().isEmpty()) {
            Toast.makeText(this, "Invalid movie url", Toast.LENGTH_LONG).show();
            return;
        }

        // initMediaItems is rebuilt here so that later restarts replay this movie.
        initMediaItems.clear();

        // The MIME type is inferred from the form of the URL. It is set only when a non-empty type
        // comes back; otherwise the item carries just the URI.
        String mimeType = Util.getAdaptiveMimeTypeForContentType(
                Util.inferContentType(Uri.parse(path), "")
        );

        MediaItem.Builder mediaBuilder = new MediaItem.Builder()
                .setUri(Uri.parse(path))
                .setMediaMetadata(new MediaMetadata.Builder().setTitle(movie.getName()).build());

        if (mimeType != null && !mimeType.trim().isEmpty()) {
            mediaBuilder.setMimeType(mimeType);
        }

        initMediaItems.add(mediaBuilder.build());

        // -1 means no position is saved under this name.
        final long recentPosition = getRecentPosition(movie.getName());

        if (recentPosition != -1) {
            ExitDlg exitDlg = new ExitDlg(this, getString(R.string.replay), new ExitDlg.DialogUpdateListener() {
                @Override
                public void OnUpdateNowClick(Dialog dialog) {
                    dialog.dismiss();
                    playVideo(initMediaItems);
                    if (player != null) {
                        player.seekTo(recentPosition);
                    }
                }

                @Override
                public void OnUpdateSkipClick(Dialog dialog) {
                    dialog.dismiss();
                    playVideo(initMediaItems);
                }
            });
            exitDlg.show();
        } else {
            playVideo(initMediaItems);
        }
    }

    /**
     * Always releases the current player first, so each call builds a new player with a new track
     * selector. Returns false when there is nothing to play, there is no player view, or building
     * fails.
     */
    protected boolean playVideo(List<MediaItem> items) {
        releaseMediaPlayer();

        if (items == null || items.isEmpty() || playerView == null) {
            return false;
        }

        try {
            // Renderer index 3 is disabled on the selector before the player is built.
            trackSelector = new DefaultTrackSelector(this);
            DefaultTrackSelector.Parameters parameters = trackSelector.buildUponParameters()
                    .setRendererDisabled(3, true)
                    .build();
            trackSelector.setParameters(parameters);

            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(
                    this,
                    Util.getUserAgent(this, getString(R.string.app_name))
            );

            player = new SimpleExoPlayer.Builder(this)
                    .setTrackSelector(trackSelector)
                    .setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory))
                    .build();

            playerView.setPlayer(player);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            // The second argument lets the player handle audio focus for these attributes.
            player.setAudioAttributes(AudioAttributes.DEFAULT, true);
            player.setPlayWhenReady(true);
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    // When the movie ends, the player is released and rebuilt from the same items,
                    // so the movie starts over from the beginning. At the end fewer than 60 s
                    // remain, so the release stores no resume point and clears the old one.
                    if (state == Player.STATE_ENDED) {
                        releaseMediaPlayer();
                        playVideo(initMediaItems);
                    }
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    if (osdView != null) {
                        osdView.setPlaying(isPlaying);
                    }
                }

                @Override
                public void onPlayerError(PlaybackException error) {
                    String message = error.getMessage();
                    Toast.makeText(
                            MoviePlayerActivity.this,
                            message == null || message.trim().isEmpty() ? "Unable to play this movie" : message,
                            Toast.LENGTH_LONG
                    ).show();
                    // Releasing here saves the position reached and leaves player null, so later
                    // controls do nothing until a new movie or a resume builds a player again.
                    releaseMediaPlayer();
                }
            });

            // true resets the position, so every new player starts at 0 unless the caller seeks
            // afterwards.
            player.setMediaItems(items, true);
            player.prepare();
            image_play.setImageResource(R.drawable.icons_pause);
            // A player started from the resume dialog otherwise gets no progress updates, so the
            // OSD would show and seek from 0.
            updateProgressBar();
            return true;
        } catch (Throwable ignored) {
            releaseMediaPlayer();
            Toast.makeText(this, "Unable to start the internal movie player", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Seeks 30 s ahead but stops short of the end.
     */
    private void seekForward() {
        if (player == null) {
            return;
        }

        long currPos = player.getCurrentPosition();
        long maxPos = Math.max(player.getDuration(), 1);
        // seekStepSeconds acts as an extra step: 30 s per press, reset to 0 after each seek. E.g.
        // 100,000 ms plus 30 s gives 130,000 ms.
        seekStepSeconds = seekStepSeconds + 30;
        long seekTo = (seekStepSeconds * 1000) + currPos;
        // A target at or past maxPos becomes maxPos - 10. With a duration of 600,000 ms and a
        // position of 590,000 ms, the target of 620,000 becomes 599,990. An unknown duration is
        // negative, so maxPos is 1 and the seek lands at 1 ms.
        if (seekTo >= maxPos) {
            seekTo = maxPos - 10;
        }
        player.seekTo(Math.max(seekTo, 1));
        seekStepSeconds = 0;
        updateProgressBar();
        setFull(false, false);
        updateTimer();
    }

    /**
     * Seeks 30 s back but never before 1 ms; from 20,000 ms the target of -10,000 becomes 1.
     */
    private void seekRewind() {
        if (player == null) {
            return;
        }

        long currPos = player.getCurrentPosition();
        seekStepSeconds = seekStepSeconds + 30;
        long seekTo = currPos - (seekStepSeconds * 1000);
        if (seekTo < 1) {
            seekTo = 1;
        }
        player.seekTo(seekTo);
        seekStepSeconds = 0;
        updateProgressBar();
        setFull(false, false);
        updateTimer();
    }

    /**
     * At the last index the position stays the same, and the current movie is reloaded through
     * playMovie.
     */
    private void playNextMovie() {
        if (movie_pos < movieList.size() - 1) {
            movie_pos++;
        }
        sharedPreferenceHelper.setSharedPreferenceMoviePosition(movie_pos);
        releaseMediaPlayer(); // saves the resume point of the movie being left, under its own name
        movie = movieList.get(movie_pos);
        txt_name.setText(movie.getName());
        updateMovieOsd(movie);
        playMovie(movie);
        handler.removeCallbacks(mUpdateTimeTask);
        updateProgressBar();
        setFull(false, true);
        updateTimer();
    }

    private void playPreviousMovie() {
        // At index 0 the position stays the same, and the first movie is reloaded.
        if (movie_pos > 0) {
            movie_pos--;
        }
        sharedPreferenceHelper.setSharedPreferenceMoviePosition(movie_pos);
        releaseMediaPlayer(); // saves the resume point of the movie being left, under its own name
        movie = movieList.get(movie_pos);
        txt_name.setText(movie.getName());
        updateMovieOsd(movie);
        playMovie(movie);
        handler.removeCallbacks(mUpdateTimeTask);
        updateProgressBar();
        setFull(false, true);
        updateTimer();
    }

    /**
     * Starts the auto-hide countdown again, scheduling it only under the same conditions
     * hideOsdRunnable checks. A paused player or an open track dialog therefore keeps the OSD up.
     */
    private void updateTimer() {
        handler.removeCallbacks(hideOsdRunnable);
        if (osdView != null && osdView.isShowing() && player != null && player.getPlayWhenReady() && !trackDialogVisible) {
            handler.postDelayed(hideOsdRunnable, OSD_AUTO_HIDE_DELAY_MS);
        }
    }

    /**
     * Removing before posting keeps only one copy of the progress task pending; the first refresh
     * runs after 100 ms.
     */
    public void updateProgressBar() {
        handler.removeCallbacks(mUpdateTimeTask);
        handler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * full hides the OSD and cancels its countdown. Otherwise the OSD is shown, with is_center
     * passed through, and given the current position, duration and play state at once instead of
     * at the next progress tick.
     */
    private void setFull(boolean full, boolean is_center) {
        is_full = full;
        hideLegacyOsdViews();

        if (osdView == null) {
            return;
        }

        if (full) {
            handler.removeCallbacks(hideOsdRunnable);
            osdView.hideOsd();
        } else {
            osdView.showOsd(is_center);
            if (player != null) {
                osdView.setPlayback(player.getCurrentPosition(), Math.max(0L, player.getDuration()), player.getPlayWhenReady());
            }
        }
    }

    private final Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (player == null) {
                    return;
                }
                // The duration is floored at 1, so an unknown duration never reaches the text,
                // progress or OSD calls below as a value under 1.
                long totalDuration = Math.max(player.getDuration(), 1);
                long currentDuration = player.getCurrentPosition();

                txt_end_time.setText("/" + Utils.milliSecondsToTimer(totalDuration));
                txt_start_time.setText(" " + Utils.milliSecondsToTimer(currentDuration));

                int progress = Utils.getProgressPercentage(currentDuration, totalDuration);
                seekBar.setProgress(progress);
                if (osdView != null) {
                    osdView.setPlayback(currentDuration, totalDuration, player.getPlayWhenReady());
                }

                // Updates once per second while the duration is unknown or progress is below 99 %;
                // after that it stops until updateProgressBar is called again.
                if (progress < 99 || player.getDuration() == C.TIME_UNSET) {
                    handler.postDelayed(this, 1000);
                } else {
                    handler.removeCallbacks(this);
                }
            } catch (Exception ignored) {
                // A failure in one tick still schedules the next one, so the refresh keeps
                // running.
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Finds the saved position whose name equals the key, ignoring case, and returns -1 when there
     * is none. Names are compared untrimmed here, while removeExistingMovieRecent trims them.
     */
    private long getRecentPosition(String key) {
        List<PositionModel> positionModels = sharedPreferenceHelper.getPositionModel();
        for (PositionModel positionModel : positionModels) {
            if (positionModel.getName() != null && positionModel.getName().equalsIgnoreCase(key)) {
                return positionModel.getPosition();
            }
        }
        return -1;
    }

    /**
     * Saves the resume point of the current movie and frees the player; does nothing when no
     * player exists. Any old entry for the movie is removed first, and a new one goes to the front
     * only when the duration is known and more than 60 s remain. With 5,400,000 ms in total, a
     * position of 5,000,000 is kept, but 5,350,000 is not, since 5,410,000 is not below the total.
     */
    public void releaseMediaPlayer() {
        if (player != null) {
            long current = player.getCurrentPosition();
            long total = player.getDuration();

            List<PositionModel> positionModels = sharedPreferenceHelper.getPositionModel();
            if (positionModels == null) {
                positionModels = new ArrayList<>();
            }

            removeExistingMovieRecent(positionModels, movie);

            if (total > 0 && current + 60000 < total) {
                PositionModel positionModel = new PositionModel();
                positionModel.setName(movie.getName());
                positionModel.setPosition(current);
                positionModel.setDuration(total);
                positionModel.setMediaType("movie");
                positionModel.setContentId(movie.getStream_id());
                positionModel.setUpdatedAt(System.currentTimeMillis());
                positionModels.add(0, positionModel);
            }

            sharedPreferenceHelper.setSharedPreferencePositionModel(positionModels);

            // The view is detached before the player is released.
            playerView.setPlayer(null);
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    /**
     * Removes every entry that matches the movie, either by stream id (when that id is positive
     * and the entry's type is "movie") or by trimmed name ignoring case. An entry saved under
     * either key is therefore replaced rather than duplicated.
     */
    private void removeExistingMovieRecent(List<PositionModel> models, Movie selectedMovie) {
        if (models == null || selectedMovie == null) {
            return;
        }

        String selectedName = selectedMovie.getName() == null ? "" : selectedMovie.getName().trim();
        int selectedId = selectedMovie.getStream_id();
        Iterator<PositionModel> iter = models.iterator();
        while (iter.hasNext()) {
            PositionModel item = iter.next();
            if (item == null) {
                continue;
            }

            boolean sameId = selectedId > 0
                    && "movie".equalsIgnoreCase(item.getMediaType())
                    && item.getContentId() == selectedId;
            boolean sameName = item.getName() != null && item.getName().trim().equalsIgnoreCase(selectedName);

            if (sameId || sameName) {
                iter.remove();
            }
        }
    }

    private void showAudioTracksList() {
        showTrackSelectionDialog(C.TRACK_TYPE_AUDIO, getString(R.string.audio), "No audio tracks are available");
    }

    private void showSubTracksList() {
        showTrackSelectionDialog(C.TRACK_TYPE_TEXT, getString(R.string.subtitles), "No subtitle tracks are available");
    }

    /**
     * Shows ExoPlayer's track chooser for the given type after 160 ms; without a player it only
     * shows the unavailable message. The visible flag is set and the auto-hide cancelled before
     * the delay, so repeated presses during it open nothing more.
     */
    private void showTrackSelectionDialog(int trackType, String title, String unavailableMessage) {
        if (player == null) {
            Toasty.error(getApplicationContext(), unavailableMessage, Toast.LENGTH_LONG).show();
            return;
        }

        if (trackDialogVisible) {
            return;
        }

        trackDialogVisible = true;
        handler.removeCallbacks(hideOsdRunnable);

        handler.postDelayed(() -> {
            // The activity or the player may be gone by the end of the delay. The flag is cleared
            // and the countdown started again so the OSD is not left blocked.
            if (isFinishing() || isDestroyed() || player == null) {
                trackDialogVisible = false;
                updateTimer();
                return;
            }

            try {
                Dialog dialog = new TrackSelectionDialogBuilder(
                        MoviePlayerActivity.this,
                        title,
                        player,
                        trackType
                ).build();

                activeTrackDialog = dialog;
                // On dismiss the OSD is shown again if it was hidden, or refocused if it is still
                // up, and full screen and the countdown are restored.
                dialog.setOnDismissListener(dialogInterface -> {
                    activeTrackDialog = null;
                    trackDialogVisible = false;
                    if (osdView != null && !osdView.isShowing()) {
                        setFull(false, false);
                    } else if (osdView != null) {
                        osdView.requestFocus();
                    }
                    Utils.FullScreenCall(MoviePlayerActivity.this);
                    updateTimer();
                });
                dialog.show();
            } catch (Throwable ignored) {
                activeTrackDialog = null;
                trackDialogVisible = false;
                Toasty.error(getApplicationContext(), unavailableMessage, Toast.LENGTH_LONG).show();
                updateTimer();
            }
        }, 160);
    }

    /**
     * Any touch shows the OSD and starts its countdown again; returning false leaves the event
     * unconsumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setFull(false, true);
        updateTimer();
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Handles remote keys on key-down before the views see them. Back first hides a visible OSD;
     * it closes the activity only when pressed with the OSD hidden, and saves the resume point
     * first.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (osdView != null && osdView.isShowing()) {
                    setFull(true, false);
                    return true;
                }
                releaseMediaPlayer();
                finish();
                return true;
            }

            // PLAY always starts playback, PAUSE always stops it and PLAY_PAUSE toggles it; the
            // key is consumed even when there is no player.
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                if (player != null) {
                    boolean playing = keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                            ? true
                            : keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE
                            ? false
                            : !player.getPlayWhenReady();
                    player.setPlayWhenReady(playing);
                    image_play.setImageResource(playing ? R.drawable.icons_pause : R.drawable.icons_play);
                    if (osdView != null) {
                        osdView.setPlaying(playing);
                    }
                    setFull(false, true);
                    updateTimer();
                }
                return true;
            }

            boolean osdKey = keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    || keyCode == KeyEvent.KEYCODE_DPAD_UP
                    || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                    || keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_DPAD_CENTER;

            // With the OSD hidden, a direction or select key only reveals it and is not passed on.
            // With the OSD shown, the OSD handles the key, and any key it declines falls through
            // to the default dispatch.
            if (osdKey) {
                if (osdView == null || !osdView.isShowing()) {
                    setFull(false, true);
                    updateTimer();
                    return true;
                }
                if (osdView.handleKey(keyCode)) {
                    updateTimer();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Maps the bar's progress to a time through Utils.progressToTimer, with the duration floored
     * at 1. It then seeks there and restarts the progress refresh, which is paused during the
     * seek.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (player != null) {
            handler.removeCallbacks(mUpdateTimeTask);
            long totalDuration = Math.max(player.getDuration(), 1);
            int currentPosition = Utils.progressToTimer(seekBar.getProgress(), totalDuration);
            player.seekTo(currentPosition);
            updateProgressBar();
        }
    }

    /**
     * Leaving the activity, as with Home, releases the player (saving the resume point) and clears
     * all pending handler work. resumeAfterLeave records whether there was playback for onResume
     * to rebuild.
     */
    @Override
    protected void onUserLeaveHint() {
        resumeAfterLeave = player != null;
        releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
        super.onUserLeaveHint();
    }
}
