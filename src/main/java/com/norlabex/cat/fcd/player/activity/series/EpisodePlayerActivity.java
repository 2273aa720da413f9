/*
 * Plays a list of series episodes full screen under a custom overlay that handles transport, track
 * choice and series details, and records a resume point for each episode. The episode list and
 * start index come from a session snapshot, a single serialized episode or a JSON list in the
 * intent. playEpisode checks the episode and builds one MediaItem, may ask whether to resume, and
 * then playVideo creates the player. Every episode switch and teardown goes through
 * releaseMediaPlayer, which nulls the player field and writes the resume list to shared
 * preferences before it releases the player. One main-thread Handler runs the one-second progress
 * poll, the overlay auto-hide and the delayed track dialog. Lifecycle callbacks release the player
 * and later rebuild it from initMediaItems.
 */
package com.norlabex.cat.fcd.player.activity.series;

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
import android.view.ViewGroup;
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
import com.norlabex.cat.fcd.player.dlg.ExitDlg;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.Episode;
import com.norlabex.cat.fcd.player.model.Info;
import com.norlabex.cat.fcd.player.model.PositionModel;
import com.norlabex.cat.fcd.player.model.User;
import com.norlabex.cat.fcd.player.utils.Utils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EpisodePlayerActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * How long the overlay stays up after the last interaction before hideOsdRunnable hides it;
     * updateTimer restarts this countdown on each input.
     */
    private static final long OSD_AUTO_HIDE_DELAY_MS = 10_000L;

    private EpicVodOsdView osdView;
    private ConstraintLayout main_lay;
    private ImageView image_play, image_audio, image_subtitle, image_next, image_previous, image_rewind, image_forward;
    private ImageButton btn_back;
    private PlayerView playerView;
    private boolean is_full = false;
    private SharedPreferenceHelper sharedPreferenceHelper;
    private SimpleExoPlayer player;
    private List<Episode> episodeList = new ArrayList<>();
    private User user = new User();
    private Episode episode = new Episode();
    private Dialog activeTrackDialog;
    private boolean trackDialogVisible;
    /**
     * Index into episodeList of the current episode. onCreate clamps it to a valid index, and the
     * next and previous methods keep it in range and copy it to shared preferences as the series
     * position.
     */
    private int episode_pos = 0;

    private long seekStepSeconds = 0;
    private TextView txt_end_time, txt_start_time, txt_name;
    private SeekBar seekBar;
    private DefaultTrackSelector trackSelector;
    /**
     * Series identity read from the intent and written onto each saved resume entry. The season
     * and episode numbers fall back to the current episode's values when the intent gives none or
     * zero.
     */
    private String resumeSeriesName = "";
    private int resumeSeriesId;
    private int resumeSeasonNumber;
    private int resumeEpisodeNumber;
    /**
     * Holds the single MediaItem from the last playEpisode that got past URL checks. Lifecycle
     * callbacks and the resume dialog reuse it to rebuild a player without building the URL again.
     */
    private final List<MediaItem> initMediaItems = new ArrayList<>();
    /**
     * A single background thread for series metadata loads, so loads run one at a time in the
     * order they were submitted. onDestroy shuts it down.
     */
    private final ExecutorService osdMetadataExecutor = Executors.newSingleThreadExecutor();
    private final EpicCatalogMetadataLoader osdMetadataLoader = new EpicCatalogMetadataLoader();
    /**
     * Each updateEpisodeOsd call increments this value. A background load applies its result only
     * if the value it captured still matches, so an older, slower load cannot overwrite newer
     * episode details.
     */
    private int osdMetadataGeneration;
    /**
     * True while the resume dialog is open and no choice has been made yet. playVideo clears it,
     * and replayAtSavedPoint will not start a player while it is set, so the dialog decides.
     */
    private boolean resumeDialogPending;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Auto-hide fires only when the overlay is showing, playback is intended (play-when-ready) and
     * no track dialog is open, so a paused video keeps its controls visible.
     */
    private final Runnable hideOsdRunnable = () -> {
        if (osdView != null && osdView.isShowing() && player != null && player.getPlayWhenReady() && !trackDialogVisible) {
            setFull(true, false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Views must be bound before anything below touches playerView or the legacy controls.
        bindViews();

        // The helper is created before loadPlaybackEpisodes because that method reads the saved
        // series position from it as the fallback start index.
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        User savedUser = sharedPreferenceHelper.getSharedPreferenceUser();
        if (savedUser != null) user = savedUser;
        resumeSeriesId = getIntent().getIntExtra("series_id", 0);
        resumeSeriesName = cleanExtra(getIntent().getStringExtra("series_name"));
        resumeSeasonNumber = getIntent().getIntExtra("season_number", 0);
        resumeEpisodeNumber = getIntent().getIntExtra("episode_number", 0);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The built-in controller is turned off; the custom overlay installed below drives the
        // player instead.
        playerView.setUseController(false);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        if (playerView.getSubtitleView() != null) {
            // Embedded subtitle styles are ignored, so every subtitle renders as yellow text with
            // a transparent background and window and no edge.
            playerView.getSubtitleView().setApplyEmbeddedStyles(false);
            CaptionStyleCompat captionStyleCompat = new CaptionStyleCompat(
                    Color.YELLOW,
                    Color.TRANSPARENT,
                    Color.TRANSPARENT,
                    CaptionStyleCompat.EDGE_TYPE_NONE,
                    Color.TRANSPARENT,
                    null);
            playerView.getSubtitleView().setStyle(captionStyleCompat);
        }

        loadPlaybackEpisodes();

        // Each source in loadPlaybackEpisodes can yield nothing, so the activity closes rather
        // than index into an empty list.
        if (episodeList == null || episodeList.isEmpty()) {
            Toast.makeText(this, "No episodes found", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // An out-of-range saved or passed index falls back to the first episode: with three
        // episodes, an index of 5 becomes 0.
        if (episode_pos < 0 || episode_pos >= episodeList.size()) episode_pos = 0;
        sharedPreferenceHelper.setSharedPreferenceSeriesPosition(episode_pos);
        episode = episodeList.get(episode_pos);
        // Missing intent numbers are filled in from the starting episode so that its resume entry
        // still carries a season and an episode.
        if (resumeSeasonNumber <= 0 && episode != null) resumeSeasonNumber = Math.max(0, episode.getSeason());
        if (resumeEpisodeNumber <= 0) resumeEpisodeNumber = episodeNumber(episode);
        txt_name.setText(safeTitle(episode));
        setupClicks();
        setupFocusRefresh();
        // The overlay must exist before updateEpisodeOsd, which returns early while osdView is
        // null, and before setFull, which shows it.
        installEpicOsd();
        updateEpisodeOsd(episode);
        playEpisode(episode);
        // Drops any pending poll before updateProgressBar schedules a fresh one.
        handler.removeCallbacks(mUpdateTimeTask);
        updateProgressBar();
        // The overlay opens centered at launch, and the auto-hide countdown starts once playback
        // is intended; immersive mode then hides the navigation bar.
        setFull(false, true);
        updateTimer();
        enterFullscreen();
    }

    private void loadPlaybackEpisodes() {
        // Sources are tried in order. A snapshot with at least one episode wins and supplies its
        // own selected index; failing that, a serialized single episode plays at index 0; failing
        // that, a JSON list is parsed.
        EpisodePlaybackSession.Snapshot snapshot = EpisodePlaybackSession.take();
        if (snapshot != null && snapshot.episodes != null && !snapshot.episodes.isEmpty()) {
            episodeList = new ArrayList<>(snapshot.episodes);
            episode_pos = snapshot.selectedPosition;
            return;
        }

        try {
            Object serializableEpisode = getIntent().getSerializableExtra("episode");
            if (serializableEpisode instanceof Episode) {
                episodeList = new ArrayList<>();
                episodeList.add((Episode) serializableEpisode);
                episode_pos = 0;
                return;
            }
        } catch (Throwable ignore) {
        }

        try {
            // If the JSON extra is absent or blank, or parses to null, episodeList keeps its
            // earlier value. A parse failure resets it to empty, and onCreate then finishes.
            String episodesJson = getIntent().getStringExtra("episodes");
            if (episodesJson != null && !episodesJson.trim().isEmpty()) {
                List<Episode> parsedEpisodes = Episode.fromJson(episodesJson);
                if (parsedEpisodes != null) episodeList = new ArrayList<>(parsedEpisodes);
            }
        } catch (Throwable ignore) {
            episodeList = new ArrayList<>();
        }

        // For the JSON path the start index comes from the intent and defaults to the last saved
        // series position; onCreate clamps it.
        episode_pos = getIntent().getIntExtra("episode_position", sharedPreferenceHelper.getSharedPreferenceSeriesPosition());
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
     * Each overlay callback reuses the same seek, episode and track methods as the legacy buttons
     * and then calls updateTimer, so any interaction restarts the auto-hide countdown.
     */
    private void installEpicOsd() {
        hideLegacyOsdViews();
        osdView = new EpicVodOsdView(this, new EpicVodOsdView.Callback() {
            @Override
            public void onBack() {
                releaseMediaPlayer();
                finish();
            }

            @Override
            public void onSubtitles() {
                showSubtitlesOptions();
            }

            @Override
            public void onAudio() {
                showAudioOptions();
            }

            @Override
            public void onPrevious() {
                playPreviousEpisode();
                updateTimer();
            }

            @Override
            public void onRewind() {
                seekRewind();
                updateTimer();
            }

            @Override
            public void onPlayPause() {
                // Flips play-when-ready instead of reading the playing state, so a buffering
                // player still toggles correctly. The icon and overlay update at once rather than
                // waiting for onIsPlayingChanged.
                if (player == null) return;
                boolean nextState = !player.getPlayWhenReady();
                player.setPlayWhenReady(nextState);
                image_play.setImageResource(nextState ? R.drawable.icons_pause : R.drawable.icons_play);
                osdView.setPlaying(nextState);
                updateTimer();
            }

            @Override
            public void onSeekTo(long positionMs) {
                if (player == null) return;
                // Clamps the request to the known length: with a 600000 ms duration, 700000
                // becomes 600000 and -5 becomes 0. An unset duration is negative and clamps to 0,
                // and then only the lower bound applies.
                long targetDuration = Math.max(0L, player.getDuration());
                long safePosition = targetDuration > 0L
                        ? Math.max(0L, Math.min(targetDuration, positionMs))
                        : Math.max(0L, positionMs);
                player.seekTo(safePosition);
                osdView.setPlayback(safePosition, targetDuration, player.getPlayWhenReady());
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
                playNextEpisode();
                updateTimer();
            }
        });
        // Match-parent size with all four edges pinned to the parent, so the overlay covers the
        // whole player layout.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        main_lay.addView(osdView, params);
    }

    /**
     * The legacy controls stay in the layout with their listeners attached but are never shown;
     * setFull calls this again on every overlay change.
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
        View bottomView = findViewById(R.id.bottom_view);
        if (bottomView != null) bottomView.setVisibility(View.GONE);
    }

    private void updateEpisodeOsd(Episode selectedEpisode) {
        if (selectedEpisode == null || osdView == null) return;
        final int generation = ++osdMetadataGeneration;
        final int seriesId = resumeSeriesId;
        final String title = safeTitle(selectedEpisode);
        // Season and episode use the episode's own values and fall back to the series-wide resume
        // values when those are zero or less.
        final int seasonNumber = selectedEpisode.getSeason() > 0 ? selectedEpisode.getSeason() : resumeSeasonNumber;
        final int episodeNumber = episodeNumber(selectedEpisode) > 0 ? episodeNumber(selectedEpisode) : resumeEpisodeNumber;
        Info info = selectedEpisode.getInfo();
        EpicCatalogView.HeroInfo cachedHero = EpicSeriesDataCache.getHero(seriesId);
        String fallbackPoster = info == null ? "" : cleanExtra(info.getMovie_image());
        String cachedPoster = cachedHero == null ? "" : cleanExtra(cachedHero.posterUrl);
        // The poster uses the episode's own image first, then a previously cached series hero. At
        // this stage plot, date and rating come only from the episode.
        String poster = !fallbackPoster.isEmpty() ? fallbackPoster : cachedPoster;
        String fallbackPlot = info == null ? "" : cleanExtra(info.getPlot());
        String fallbackDate = info == null ? "" : cleanExtra(info.getReleasedate());
        String fallbackRating = info == null ? "" : cleanExtra(info.getRating());
        String seasonEpisodeLabel = buildSeasonEpisodeLabel(seasonNumber, episodeNumber);

        // Shows what is known straight away. Without a positive series id no lookup follows, so
        // this stays the final content.
        osdView.setMedia(new EpicVodOsdView.MediaInfo(
                title,
                "Series",
                fallbackPlot,
                "",
                fallbackDate,
                fallbackRating,
                "",
                buildSeriesLine(seasonEpisodeLabel),
                poster));
        if (seriesId <= 0) return;

        final EpicCatalogView.MediaItem fallbackItem = new EpicCatalogView.MediaItem(
                seriesId,
                resumeSeriesName,
                poster,
                fallbackPlot,
                "",
                fallbackDate,
                "",
                0,
                0,
                false,
                false,
                0L);
        // The series lookup runs off the main thread. Its result is applied on the UI thread only
        // if the activity is alive, no newer update has started and the same episode is still
        // current.
        osdMetadataExecutor.execute(() -> {
            EpicCatalogView.HeroInfo hero = osdMetadataLoader.loadSeries(user, seriesId, fallbackItem);
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed() || osdView == null || generation != osdMetadataGeneration || episode != selectedEpisode) {
                    return;
                }
                // Caches the hero so a later episode of the same series can show its poster before
                // that episode's own lookup finishes.
                if (hero != null) EpicSeriesDataCache.putHero(seriesId, hero);
                // Episode values still win and hero fields only fill the blanks. The poster falls
                // back from the hero poster to the hero backdrop.
                String resolvedPoster = !poster.isEmpty()
                        ? poster
                        : hero == null ? "" : (!hero.posterUrl.isEmpty() ? hero.posterUrl : hero.backdropUrl);
                osdView.setMedia(new EpicVodOsdView.MediaInfo(
                        title,
                        "Series",
                        !fallbackPlot.isEmpty() ? fallbackPlot : hero == null ? "" : hero.plot,
                        hero == null ? "" : hero.genre,
                        !fallbackDate.isEmpty() ? fallbackDate : hero == null ? "" : hero.date,
                        !fallbackRating.isEmpty() ? fallbackRating : hero == null ? "" : hero.rating,
                        hero == null ? "" : hero.duration,
                        buildSeriesLine(seasonEpisodeLabel),
                        resolvedPoster));
            });
        });
    }

    /**
     * Joins the series name and the season label with a bullet and leaves out whichever is empty:
     * "Show" with "Season 2  •  Episode 5" gives "Show  •  Season 2  •  Episode 5".
     */
    private String buildSeriesLine(String seasonEpisodeLabel) {
        if (resumeSeriesName.isEmpty()) return seasonEpisodeLabel;
        if (seasonEpisodeLabel.isEmpty()) return resumeSeriesName;
        return resumeSeriesName + "  •  " + seasonEpisodeLabel;
    }

    /**
     * Drops numbers that are zero or less: (2, 5) gives "Season 2  •  Episode 5", (2, 0) gives
     * "Season 2", (0, 3) gives "Episode 3" and (0, 0) gives an empty string.
     */
    private String buildSeasonEpisodeLabel(int season, int episode) {
        if (season <= 0 && episode <= 0) return "";
        if (season > 0 && episode > 0) return "Season " + season + "  •  Episode " + episode;
        if (season > 0) return "Season " + season;
        return "Episode " + episode;
    }

    private void setupClicks() {
        // The icon shows the new state: a press while playing pauses playback, so the play icon
        // appears.
        image_play.setOnClickListener(v -> {
            if (player != null) {
                boolean playing = player.getPlayWhenReady();
                player.setPlayWhenReady(!playing);
                image_play.setImageResource(playing ? R.drawable.icons_play : R.drawable.icons_pause);
            }
        });
        seekBar.setOnSeekBarChangeListener(this);
        image_forward.setOnClickListener(v -> seekForward());
        image_rewind.setOnClickListener(v -> seekRewind());
        image_next.setOnClickListener(v -> playNextEpisode());
        image_previous.setOnClickListener(v -> playPreviousEpisode());
        image_audio.setOnClickListener(v -> showAudioOptions());
        image_subtitle.setOnClickListener(v -> showSubtitlesOptions());
        btn_back.setOnClickListener(v -> {
            releaseMediaPlayer();
            finish();
        });
    }

    /**
     * Focus landing on any legacy control restarts the auto-hide countdown.
     */
    private void setupFocusRefresh() {
        View.OnFocusChangeListener focusListener = (v, hasFocus) -> {
            if (hasFocus) updateTimer();
        };
        image_forward.setOnFocusChangeListener(focusListener);
        image_audio.setOnFocusChangeListener(focusListener);
        image_next.setOnFocusChangeListener(focusListener);
        image_play.setOnFocusChangeListener(focusListener);
        image_previous.setOnFocusChangeListener(focusListener);
        image_rewind.setOnFocusChangeListener(focusListener);
        image_subtitle.setOnFocusChangeListener(focusListener);
    }

    /**
     * Every check below that fails shows a toast and returns without creating a player.
     */
    private void playEpisode(Episode episode) {
        if (episode == null) {
            Toast.makeText(this, "Episode is unavailable", Toast.LENGTH_LONG).show();
            return;
        }
        if (!isUserReady(user)) {
            Toast.makeText(this, "Player login information is unavailable", Toast.LENGTH_LONG).show();
            return;
        }
        String videoURL;
        try {
            videoURL = episode.getUrl(user);
        } catch (Throwable throwable) {
            Toast.makeText(this, "Unable to create the episode stream URL", Toast.LENGTH_LONG).show();
            return;
        }
        // A usable URL must be non-blank and contain a scheme separator; anything else is rejected
        // before parsing.
        if (videoURL == null || videoURL.trim().isEmpty() || !videoURL.contains("://")) {
            Toast.makeText(this, "Invalid episode stream URL", Toast.LENGTH_LONG).show();
            return;
        }
        initMediaItems.clear();
        try {
            Uri uri = Uri.parse(videoURL);
            // The content type is inferred from the URI alone. Adaptive streams get an explicit
            // MIME type, and other media leave the type to be detected.
            int contentType = Util.inferContentType(uri, "");
            String mimeType = Util.getAdaptiveMimeTypeForContentType(contentType);
            MediaItem.Builder builder = new MediaItem.Builder()
                    .setUri(uri)
                    .setMediaMetadata(new MediaMetadata.Builder()
                            .setTitle(safeTitle(episode))
                            .build());
            if (mimeType != null && !mimeType.trim().isEmpty()) builder.setMimeType(mimeType);
            initMediaItems.add(builder.build());
        } catch (Throwable throwable) {
            Toast.makeText(this, "Unable to prepare this episode", Toast.LENGTH_LONG).show();
            return;
        }

        // Resume points are keyed by episode title and matched ignoring case. Any stored entry,
        // even one at 0, opens the replay dialog, whose buttons either seek to the stored point or
        // start from the beginning.
        long recentPosition = getRecentPosition(safeTitle(episode));
        if (recentPosition >= 0) {
            final ExitDlg exitDlg = new ExitDlg(this, getString(R.string.replay), new ExitDlg.DialogUpdateListener() {
                @Override
                public void OnUpdateNowClick(Dialog dlg) {
                    dlg.dismiss();
                    // Seeks only if a player was actually built; playVideo returns false for empty
                    // items or a failed build.
                    if (playVideo(initMediaItems) && player != null) player.seekTo(recentPosition);
                }

                @Override
                public void OnUpdateSkipClick(Dialog dlg) {
                    dlg.dismiss();
                    playVideo(initMediaItems);
                }
            });
            resumeDialogPending = true;
            exitDlg.show();
        } else {
            playVideo(initMediaItems);
        }
    }

    /**
     * Host and username must be non-blank. The password only has to be non-null, so an empty
     * password passes.
     */
    private boolean isUserReady(User user) {
        return user != null && user.getHost_url() != null && !user.getHost_url().trim().isEmpty()
                && user.getUsername() != null && !user.getUsername().trim().isEmpty()
                && user.getPassword() != null;
    }

    private String cleanExtra(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Parses the episode number string: "07" gives 7, "-2" gives 0, and blank, null or non-numeric
     * values give 0.
     */
    private int episodeNumber(Episode item) {
        if (item == null) return 0;
        try {
            String number = item.getEpisode_num();
            return number == null || number.trim().isEmpty() ? 0 : Math.max(0, Integer.parseInt(number.trim()));
        } catch (Throwable ignore) {
            return 0;
        }
    }

    /**
     * Returns the trimmed title, or "Episode" when the title is missing or blank. The result is
     * also the resume key, so untitled episodes share one entry.
     */
    private String safeTitle(Episode item) {
        if (item == null || item.getTitle() == null || item.getTitle().trim().isEmpty()) return "Episode";
        return item.getTitle().trim();
    }

    /**
     * Clears the pending-dialog flag and releases any current player first, which saves the
     * outgoing resume point, then builds a fresh track selector and player for the given items.
     */
    protected boolean playVideo(List<MediaItem> mediaItems) {
        resumeDialogPending = false;
        releaseMediaPlayer();
        if (mediaItems == null || mediaItems.isEmpty() || playerView == null) return false;

        try {
            trackSelector = new DefaultTrackSelector(this);
            // The track selector is configured before the player is built, so renderer index 3
            // starts out disabled.
            DefaultTrackSelector.Parameters parameters = trackSelector.buildUponParameters()
                    .setRendererDisabled(3, true)
                    .build();
            trackSelector.setParameters(parameters);

            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                    this,
                    Util.getUserAgent(this, getString(R.string.app_name)));
            player = new SimpleExoPlayer.Builder(this)
                    .setTrackSelector(trackSelector)
                    .setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory))
                    .build();

            playerView.setPlayer(player);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            // Passing true lets the player manage audio focus using the default media attributes.
            player.setAudioAttributes(com.google.android.exoplayer2.audio.AudioAttributes.DEFAULT, true);
            player.setPlayWhenReady(true);
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    // When an episode ends, the player is released and the next episode loads. At
                    // the last index playNextEpisode keeps the same position, so that episode
                    // loads again; because less than 60 s remained, its old resume entry is
                    // removed rather than rewritten and it starts without the dialog.
                    if (playbackState == Player.STATE_ENDED) {
                        releaseMediaPlayer();
                        playNextEpisode();
                    }
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    if (osdView != null) osdView.setPlaying(isPlaying);
                }

                @Override
                public void onPlayerError(PlaybackException error) {
                    // A playback error releases the player, which saves its position, and shows
                    // the error text or a fallback message; no retry follows.
                    String message = error.getMessage();
                    releaseMediaPlayer();
                    Toast.makeText(EpisodePlayerActivity.this,
                            message == null || message.trim().isEmpty() ? "Unable to play this episode" : message,
                            Toast.LENGTH_LONG).show();
                }
            });
            // Passing true resets the position to the start of the first item. Seeking to a resume
            // point happens afterwards, in the dialog callback or in replayAtSavedPoint.
            player.setMediaItems(mediaItems, true);
            player.prepare();
            image_play.setImageResource(R.drawable.icons_pause);
            // A player started from the resume dialog otherwise gets no progress updates, so the
            // OSD would show and seek from 0.
            updateProgressBar();
            return true;
        } catch (Throwable throwable) {
            // Undoes a partial build so player and trackSelector are both null after a failure,
            // the same state releaseMediaPlayer leaves.
            try {
                if (playerView != null) playerView.setPlayer(null);
                if (player != null) player.release();
            } catch (Throwable ignore) {
            }
            player = null;
            trackSelector = null;
            Toast.makeText(this, "Unable to start the internal player", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    private void seekForward() {
        if (player == null) return;
        long currPos = player.getCurrentPosition();
        long maxPos = Math.max(player.getDuration(), 1L);
        // seekStepSeconds is a seconds accumulator reset after each seek, so every press jumps
        // exactly 30 s.
        seekStepSeconds += 30;
        long seekTo = (seekStepSeconds * 1000) + currPos;
        // Clamps to 10 ms before the end: at 100000 ms of a 120000 ms video, the target 130000
        // becomes 119990. The overlay is then shown uncentered and the countdown restarted.
        if (seekTo >= maxPos) seekTo = maxPos - 10L;
        player.seekTo(Math.max(seekTo, 1L));
        seekStepSeconds = 0;
        updateProgressBar();
        setFull(false, false);
        updateTimer();
    }

    private void seekRewind() {
        if (player == null) return;
        long currPos = player.getCurrentPosition();
        seekStepSeconds += 30;
        // Clamps to 1 ms at the start: at 20000 ms, the target -10000 becomes 1.
        long seekTo = currPos - (seekStepSeconds * 1000);
        if (seekTo < 1) seekTo = 1;
        player.seekTo(seekTo);
        seekStepSeconds = 0;
        updateProgressBar();
        setFull(false, false);
        updateTimer();
    }

    private void playNextEpisode() {
        // At the last index the position stays the same, so the current episode is reloaded.
        if (episode_pos < episodeList.size() - 1) episode_pos = episode_pos + 1;
        sharedPreferenceHelper.setSharedPreferenceSeriesPosition(episode_pos);
        releaseMediaPlayer(); // saves the resume point of the episode being left, under its own title
        episode = episodeList.get(episode_pos);
        // Keeps the previous season when this episode has none. The episode number is always
        // replaced, possibly with 0.
        if (episode.getSeason() > 0) resumeSeasonNumber = episode.getSeason();
        resumeEpisodeNumber = episodeNumber(episode);
        txt_name.setText(safeTitle(episode));
        updateEpisodeOsd(episode);
        playEpisode(episode);
        handler.removeCallbacks(mUpdateTimeTask);
        updateProgressBar();
        setFull(false, true);
        updateTimer();
    }

    private void playPreviousEpisode() {
        // At index 0 the first episode is reloaded.
        if (episode_pos > 0) episode_pos = episode_pos - 1;
        sharedPreferenceHelper.setSharedPreferenceSeriesPosition(episode_pos);
        releaseMediaPlayer(); // saves the resume point of the episode being left, under its own title
        episode = episodeList.get(episode_pos);
        if (episode.getSeason() > 0) resumeSeasonNumber = episode.getSeason();
        resumeEpisodeNumber = episodeNumber(episode);
        txt_name.setText(safeTitle(episode));
        updateEpisodeOsd(episode);
        playEpisode(episode);
        handler.removeCallbacks(mUpdateTimeTask);
        updateProgressBar();
        setFull(false, true);
        updateTimer();
    }

    /**
     * Always cancels the pending hide, then re-arms it only while the overlay is showing, playback
     * is intended and no track dialog is open. A paused video therefore keeps the overlay until
     * the next call after playback resumes.
     */
    private void updateTimer() {
        handler.removeCallbacks(hideOsdRunnable);
        if (osdView == null || !osdView.isShowing() || player == null || !player.getPlayWhenReady() || trackDialogVisible) return;
        handler.postDelayed(hideOsdRunnable, OSD_AUTO_HIDE_DELAY_MS);
    }

    /**
     * Polls once a second on the main thread and feeds both the hidden legacy labels and the
     * overlay. The duration is floored at 1, so the labels and percentage never receive an unset
     * or zero duration.
     */
    private final Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (player == null) return;
                long totalDuration = Math.max(player.getDuration(), 1L);
                long currentDuration = player.getCurrentPosition();
                txt_end_time.setText("/" + Utils.milliSecondsToTimer(totalDuration));
                txt_start_time.setText("" + Utils.milliSecondsToTimer(currentDuration));
                int progress = Utils.getProgressPercentage(currentDuration, totalDuration);
                seekBar.setProgress(progress);
                if (osdView != null) osdView.setPlayback(currentDuration, totalDuration, player.getPlayWhenReady());
                // The poll stops at 99% once the duration is known, so the OSD stops advancing
                // near the end until updateProgressBar is called again. Exceptions are swallowed
                // and polling continues.
                if (progress >= 99 && player.getDuration() != C.TIME_UNSET) {
                    handler.removeCallbacks(this);
                    return;
                }
            } catch (Exception ignore) {
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Removing first keeps only one poll chain alive; the first tick comes 100 ms later.
     */
    public void updateProgressBar() {
        handler.removeCallbacks(mUpdateTimeTask);
        handler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * With full set to true, hides the overlay and cancels auto-hide. Otherwise shows it, centered
     * or not according to is_center, and pushes the current position so it never opens with stale
     * numbers; an unknown duration is floored at 0.
     */
    private void setFull(boolean full, boolean is_center) {
        is_full = full;
        hideLegacyOsdViews();
        if (osdView == null) return;
        if (full) {
            handler.removeCallbacks(hideOsdRunnable);
            osdView.hideOsd();
        } else {
            osdView.showOsd(is_center);
            if (player != null) osdView.setPlayback(player.getCurrentPosition(), Math.max(0L, player.getDuration()), player.getPlayWhenReady());
        }
    }

    /**
     * Returns the position of the first stored entry whose name matches the title ignoring case,
     * or -1 when there is no helper, no list or no match.
     */
    private long getRecentPosition(String name) {
        if (name == null || sharedPreferenceHelper == null) return -1;
        List<PositionModel> positionModels = sharedPreferenceHelper.getPositionModel();
        if (positionModels == null) return -1;
        for (PositionModel model : positionModels) {
            if (model == null || model.getName() == null) continue;
            if (model.getName().equalsIgnoreCase(name)) return model.getPosition();
        }
        return -1;
    }

    public void releaseMediaPlayer() {
        // The field is nulled before anything else, so listeners, the poll and re-entrant calls
        // from the ended or error callbacks see no player, and a second call does nothing.
        SimpleExoPlayer releasedPlayer = player;
        player = null;
        if (releasedPlayer != null) {
            try {
                long currentPosition = releasedPlayer.getCurrentPosition();
                long totalDuration = releasedPlayer.getDuration();
                if (episode != null && sharedPreferenceHelper != null) {
                    String episodeName = safeTitle(episode);
                    List<PositionModel> list = sharedPreferenceHelper.getPositionModel();
                    if (list == null) list = new ArrayList<>();
                    // Older entries for this series or title are dropped first, so when the series
                    // id is positive the list keeps at most one entry per series written here,
                    // with the newest at the front.
                    removeExistingSeriesRecent(list, episodeName, resumeSeriesId);
                    // A point is stored only when the length is known and more than 60 s remain:
                    // at 2340000 ms of a 2400000 ms episode exactly 60000 ms remain, so nothing is
                    // saved and the old entry stays removed.
                    if (totalDuration > 0 && currentPosition >= 0 && currentPosition + 60000 < totalDuration) {
                        PositionModel model = new PositionModel();
                        model.setName(episodeName);
                        model.setPosition(currentPosition);
                        model.setDuration(totalDuration);
                        model.setMediaType("series");
                        model.setContentId(resumeSeriesId);
                        model.setSeason(resumeSeasonNumber);
                        model.setEpisode(resumeEpisodeNumber);
                        model.setUpdatedAt(System.currentTimeMillis());
                        list.add(0, model);
                    }
                    // The list is written back even when nothing new was added, so the removals
                    // persist.
                    sharedPreferenceHelper.setSharedPreferencePositionModel(list);
                }
                if (playerView != null) playerView.setPlayer(null);
                releasedPlayer.release();
            } catch (Throwable ignore) {
                // If saving or releasing threw, a release is tried once more and a second failure
                // is ignored.
                try {
                    if (playerView != null) playerView.setPlayer(null);
                    if (releasedPlayer != null) releasedPlayer.release();
                } catch (Throwable ignored) {
                }
            }
        }
        trackSelector = null;
    }

    /**
     * An entry matches by series when the id is positive, its type is "series" and its content id
     * is equal, or by name ignoring case; either match removes it. Null entries are skipped and
     * kept.
     */
    private void removeExistingSeriesRecent(List<PositionModel> list, String episodeName, int seriesId) {
        if (list == null) return;
        Iterator<PositionModel> iterator = list.iterator();
        while (iterator.hasNext()) {
            PositionModel item = iterator.next();
            if (item == null) continue;
            boolean sameSeries = seriesId > 0
                    && "series".equalsIgnoreCase(item.getMediaType())
                    && item.getContentId() == seriesId;
            boolean sameEpisodeName = episodeName != null
                    && item.getName() != null
                    && episodeName.equalsIgnoreCase(item.getName());
            if (sameSeries || sameEpisodeName) iterator.remove();
        }
    }

    /**
     * Sticky immersive mode hides the navigation bar and lets it reappear briefly after a swipe.
     */
    public void enterFullscreen() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private void showAudioOptions() {
        showTrackSelectionDialog(C.TRACK_TYPE_AUDIO, getString(R.string.audio), "No audio tracks are available");
    }

    private void showSubtitlesOptions() {
        showTrackSelectionDialog(C.TRACK_TYPE_TEXT, getString(R.string.subtitles), "No subtitle tracks are available");
    }

    /**
     * The flag blocks a second dialog and holds off auto-hide while a dialog is pending or open.
     * The dialog is built 160 ms later after the activity and player are checked again, and every
     * path that gives up clears the flag and restarts the countdown.
     */
    private void showTrackSelectionDialog(int trackType, String title, String unavailableMessage) {
        if (player == null) {
            Toasty.error(getApplicationContext(), unavailableMessage, Toast.LENGTH_LONG).show();
            return;
        }
        if (trackDialogVisible) return;
        trackDialogVisible = true;
        handler.removeCallbacks(hideOsdRunnable);
        handler.postDelayed(() -> {
            if (isFinishing() || isDestroyed() || player == null) {
                trackDialogVisible = false;
                updateTimer();
                return;
            }
            try {
                TrackSelectionDialogBuilder builder = new TrackSelectionDialogBuilder(this, title, player, trackType);
                Dialog dialog = builder.build();
                activeTrackDialog = dialog;
                // On dismissal the overlay is shown again if it was hidden, or given focus
                // otherwise; immersive mode is then reapplied and the countdown restarted.
                dialog.setOnDismissListener(d -> {
                    activeTrackDialog = null;
                    trackDialogVisible = false;
                    if (osdView != null && !osdView.isShowing()) setFull(false, false);
                    else if (osdView != null) osdView.requestFocus();
                    enterFullscreen();
                    updateTimer();
                });
                dialog.show();
            } catch (Throwable throwable) {
                activeTrackDialog = null;
                trackDialogVisible = false;
                Toasty.error(getApplicationContext(), unavailableMessage, Toast.LENGTH_LONG).show();
                updateTimer();
            }
        }, 160);
    }

    /**
     * Only key-down events are handled here; anything not consumed goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int key = event.getKeyCode();
            // The first Back hides a visible overlay; a second Back with the overlay hidden saves
            // the position and leaves.
            if (key == KeyEvent.KEYCODE_BACK) {
                if (osdView != null && osdView.isShowing()) {
                    setFull(true, false);
                } else {
                    releaseMediaPlayer();
                    finish();
                }
                return true;
            }
            if (key == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || key == KeyEvent.KEYCODE_MEDIA_PLAY || key == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                if (player != null) {
                    // The play and pause keys set the state explicitly and the combined key
                    // toggles it. Media keys are consumed even when there is no player.
                    boolean nextState = key == KeyEvent.KEYCODE_MEDIA_PLAY ? true
                            : key == KeyEvent.KEYCODE_MEDIA_PAUSE ? false
                            : !player.getPlayWhenReady();
                    player.setPlayWhenReady(nextState);
                    image_play.setImageResource(nextState ? R.drawable.icons_pause : R.drawable.icons_play);
                    if (osdView != null) osdView.setPlaying(nextState);
                    setFull(false, true);
                    updateTimer();
                }
                return true;
            }
            boolean navKey = key == KeyEvent.KEYCODE_DPAD_LEFT
                    || key == KeyEvent.KEYCODE_DPAD_RIGHT
                    || key == KeyEvent.KEYCODE_DPAD_UP
                    || key == KeyEvent.KEYCODE_DPAD_DOWN
                    || key == KeyEvent.KEYCODE_DPAD_CENTER
                    || key == KeyEvent.KEYCODE_ENTER;
            if (navKey) {
                // With the overlay hidden, any navigation key only reveals it and is consumed, so
                // the first press never acts on a control. While the overlay is showing it
                // decides, and keys it does not handle fall through.
                if (osdView == null || !osdView.isShowing()) {
                    setFull(false, true);
                    updateTimer();
                    return true;
                }
                if (osdView.handleKey(key)) {
                    updateTimer();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setFull(false, true);
        updateTimer();
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On API 23 and below the player is released in onPause, so it is rebuilt here from the
        // last prepared items at the saved point, unless the resume dialog is still open. Above 23
        // it is released in onStop and rebuilt in onRestart.
        if (Util.SDK_INT <= 23) replayAtSavedPoint();
        if (playerView != null) playerView.onResume();
        enterFullscreen();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the background: the player released in onStop starts again at the saved point,
        // unless the resume dialog is still open.
        if (Util.SDK_INT > 23) replayAtSavedPoint();
    }

    /** Rebuilds a released player from the last prepared items at the saved point. */
    private void replayAtSavedPoint() {
        // Does nothing if a player exists, the resume dialog is open, nothing was prepared or the
        // rebuild fails. Only a saved point above 0 is used for a seek.
        if (player != null || resumeDialogPending || initMediaItems.isEmpty() || !playVideo(initMediaItems)) return;
        long saved = getRecentPosition(safeTitle(episode));
        if (saved > 0) player.seekTo(saved);
        updateProgressBar();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Besides releasing the player, cancels all handler work: the poll, the auto-hide and any
        // delayed track dialog.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) playerView.onPause();
            releaseMediaPlayer();
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (playerView != null) playerView.onPause();
            releaseMediaPlayer();
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Teardown runs in order: close the track dialog, release and save, cancel handler
            // work, interrupt background loads, then release the overlay. Load results that arrive
            // late are dropped by the isDestroyed check.
            if (activeTrackDialog != null && activeTrackDialog.isShowing()) activeTrackDialog.dismiss();
        } catch (Throwable ignore) {
        }
        activeTrackDialog = null;
        trackDialogVisible = false;
        releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
        osdMetadataExecutor.shutdownNow();
        if (osdView != null) osdView.release();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Converts the bar position back to milliseconds against the duration, floored at 1, and
     * seeks. The poll is stopped before the seek and restarted after it.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (player != null) {
            handler.removeCallbacks(mUpdateTimeTask);
            long totalDuration = Math.max(player.getDuration(), 1L);
            int currentPosition = Utils.progressToTimer(seekBar.getProgress(), totalDuration);
            player.seekTo(currentPosition);
            updateProgressBar();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
        super.onUserLeaveHint();
    }
}
