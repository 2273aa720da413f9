package com.prirotec.arc;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.HapticFeedbackConstants;
import android.view.View;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ArcLauncherView extends View {
    public interface Host {
        SharedPreferences preferences();
        void pickWallpaper();
        void openWeather();
        void refreshWeather();
        void openBanner(BannerEntry banner);
        void openWifiSettings();
        void openAndroidSettings();
        void openAppInfo(AppEntry app);
        void uninstall(AppEntry app);
        void launch(AppEntry app);
        void hideApp(AppEntry app);
        void loadApplications();
        void refreshLauncher();
        void openPlayerLogin();
        void signOutPlayer();
        void cyclePlayerServer();
        void refreshPlayerIntegration();
        void openEpicClock();
        void openHelp();
        void openScreensaverSettings();
        boolean isMotionWallpaperReady();
        void openMotionWallpaper();
        void clearMotionWallpaper();
        void clearHiddenApps();
        void requestDefaultLauncher();
    }

    /**
     * A folder's members list holds package names; area is the section the folder belongs to, and
     * id is what the folder preference keys are built on.
     */
    private static final class FolderData {
        final List<String> members = new ArrayList<>();
        final String id;
        String name;
        final int area;

        FolderData(String id, String name, int area) {
            this.id = id;
            this.name = name;
            this.area = area;
        }
    }

    private static final int FOCUS_DOCK = 0;
    private static final int FOCUS_GRID = 1;
    private static final int FOCUS_TOP = 2;
    private static final int FOCUS_PLAYER = 3;
    private static final int FOCUS_CONTINUE = 4;
    private static final int FOCUS_BANNER = 5;

    private static final int OVERLAY_NONE = 0;
    private static final int OVERLAY_SETTINGS = 1;
    private static final int OVERLAY_CONTEXT = 2;
    private static final int OVERLAY_ABOUT = 3;
    private static final int OVERLAY_PLAYER_SETTINGS = 4;
    private static final int OVERLAY_APPEARANCE = 5;
    private static final int OVERLAY_HIDDEN_APPLICATIONS = 6;
    private static final int OVERLAY_FOLDER = 7;
    private static final int OVERLAY_FOLDER_PICKER = 8;

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_TOP = 1;
    private static final int TOUCH_DOCK = 2;
    private static final int TOUCH_GRID = 3;
    private static final int TOUCH_SETTINGS = 4;
    private static final int TOUCH_CONTEXT = 5;
    private static final int TOUCH_ABOUT = 6;
    private static final int TOUCH_PLAYER = 7;
    private static final int TOUCH_FOLDER = 8;
    private static final int TOUCH_CONTINUE = 9;
    private static final int TOUCH_BANNER = 10;
    private static final String HIDDEN_PLAYER_LABEL_PREFIX = "hidden_player_label:";
    private static final String HIDDEN_PACKAGE_LABEL_PREFIX = "hidden_package_label:";
    private static final long GEAR_SPIN_PERIOD_MS = 6_000L;
    private static final long WIFI_BREATHE_PERIOD_MS = 1_100L;
    private static final long WIFI_PULSE_PERIOD_MS = 1_600L;
    private static final String FOLDER_PACKAGE_PREFIX = "fcd.launcher.folder:";
    private static final String PREF_FOLDER_IDS = "launcher_folder_ids";
    private static final String PREF_FOLDER_AREA_PREFIX = "launcher_folder_area:";
    private static final String PREF_FOLDER_NAME_PREFIX = "launcher_folder_name:";
    private static final String PREF_FOLDER_MEMBERS_PREFIX = "launcher_folder_members:";
    private static final String[] ACCENT_NAMES = new String[] {"Arc violet", "Sky", "Emerald", "Amber", "Rose", "Ice"};
    private static final int[] ACCENTS = new int[] {
            0xFF9B59FF, 0xFF4FC3F7, 0xFF3DDB85, 0xFFFFB74D, 0xFFFF5F7A, 0xFFE5E7EB
    };
    private static final String[] BACKGROUND_NAMES = new String[] {
            "Midnight aurora", "Blue horizon", "Ember", "Graphite"
    };

    private final Host host;
    private final SharedPreferences prefs;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final RectF rect = new RectF();
    private final Rect sourceRect = new Rect();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AppEntry> applications = new ArrayList<>();
    private final List<AppEntry> storeApplications = new ArrayList<>();
    private final List<AppEntry> dockApps = new ArrayList<>();
    private final List<AppEntry> gridApps = new ArrayList<>();
    private final List<AppEntry> playerApps = new ArrayList<>();
    private final List<AppEntry> continueWatchingApps = new ArrayList<>();
    private final List<BannerEntry> customerBanners = new ArrayList<>();
    private final List<AppEntry> allPlayerApps = new ArrayList<>();
    private final List<FolderData> folders = new ArrayList<>();
    private final Map<String, Bitmap> folderArtworkCache = new LinkedHashMap<>();
    private final Map<String, String> folderArtworkSignatureCache = new LinkedHashMap<>();
    private String playerAccountLabel = "Not signed in";
    private String playerServerLabel = "Loading customer servers";
    private String playerRssText = "";
    private String playerError = "";
    private boolean loading = true;
    private String activeDownloadPackage = "";
    private int activeDownloadProgress;
    private boolean activeDownloadIndeterminate;
    private Bitmap wallpaper;
    private Bitmap blurredWallpaper;
    private boolean wallpaperLoading;
    private Bitmap customerLogo;
    private float density;

    private float margin;
    private float topBarHeight;
    private float dockCardWidth;
    private float dockCardHeight;
    private float dockGap;
    private float dockPadding;
    private float dockPanelHeight;
    private float contentDockTop;
    private float expandedDockTop;
    private float gridCardWidth;
    private float gridCardHeight;
    private float gridColumnGap;
    private float gridRowPitch;
    private float gridContentTop;
    private int dockVisibleColumns;
    private int gridColumns;

    private int focusArea = FOCUS_DOCK;
    private int topFocus = 0;
    private int dockFocus = 0;
    private int gridFocus = 0;
    private int playerFocus = 0;
    private int continueFocus = 0;
    private int bannerFocus = 0;
    private int dockStart = 0;
    private int playerStart = 0;
    private int continueStart = 0;
    private float dockScrollPosition;
    private float playerScrollPosition;
    private float continueScrollPosition;
    private float bannerScrollPosition;
    private int overlay = OVERLAY_NONE;
    private int overlayFocus = 0;
    private int suspendedSettingsOverlay = OVERLAY_NONE;
    private boolean settingsSuspended;
    private int contextReturnOverlay = OVERLAY_NONE;
    private int moveArea = FOCUS_DOCK;
    private boolean moveMode;
    private String movingPackage = "";
    private final List<String> moveSnapshotDock = new ArrayList<>();
    private final List<String> moveSnapshotGrid = new ArrayList<>();
    private final List<String> moveSnapshotPlayer = new ArrayList<>();
    private AppEntry contextApp;
    private boolean contextAppInsideFolder;
    private FolderData contextFolder;
    private FolderData activeFolder;
    private int folderFocus;
    private int folderScrollRow;
    private AppEntry pendingFolderApp;
    private FolderData pendingSourceFolder;
    private int pendingFolderArea = 1;
    private WeatherRepository.WeatherSummary weatherSummary = WeatherRepository.WeatherSummary.empty();

    private ValueAnimator focusAnimator;
    private ValueAnimator overlayAnimator;
    private ValueAnimator scrollAnimator;
    private ValueAnimator sectionAnimator;
    private ValueAnimator horizontalScrollAnimator;
    private float focusPulse;
    private float focusProgress = 1f;
    private float overlayProgress = 0f;
    private float verticalScroll = 0f;
    private float settingsScroll = 0f;
    private float backgroundBlurProgress = 0f;
    private boolean centerDown;
    private boolean longPressTriggered;
    private boolean playerSignedIn;
    private LinearGradient cachedBackgroundGradient;
    private RadialGradient cachedGlowA;
    private RadialGradient cachedGlowB;
    private int cachedBackgroundGradientStyle = -1;
    private int cachedBackgroundGradientHeight = -1;
    private int cachedGlowStyle = -1;
    private int cachedGlowWidth = -1;
    private final Matrix glowMatrixA = new Matrix();
    private final Matrix glowMatrixB = new Matrix();
    private final Set<String> favoritePackages = new HashSet<>();
    private String loadedWallpaperUri = "";
    private final Runnable longPressRunnable = this::performLongPress;
    private int touchTargetType = TOUCH_NONE;
    private int touchTargetIndex = -1;
    private float touchDownX;
    private float touchDownY;
    private float touchStartSettingsScroll;
    private boolean touchMoved;
    private boolean touchCancelled;
    private boolean touchLongPressTriggered;
    private final Runnable touchLongPressRunnable = new Runnable() {
        @Override public void run() {
            // Touch long press only fires on a target that supports it and when the finger has not
            // moved; it reuses the key long-press path by faking a held center key around the
            // call.
            if (touchMoved || !touchTargetSupportsLongPress()) return;
            touchLongPressTriggered = true;
            centerDown = true;
            longPressTriggered = false;
            performLongPress();
            centerDown = false;
            longPressTriggered = false;
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
    };
    private float ambientPhase;
    private float uiScale = 1f;
    private final Runnable ambientTicker = new Runnable() {
        @Override public void run() {
            // Triangle wave over a 44 second cycle; only redraws when no wallpaper is shown.
            ambientPhase = (SystemClock.uptimeMillis() % 44_000L) / 22_000f;
            if (ambientPhase > 1f) ambientPhase = 2f - ambientPhase;
            if (wallpaper == null) invalidate();
            // Reposts itself every 100 ms until onDetachedFromWindow removes it; it starts in the
            // constructor, not on attach, so it runs before the view is attached.
            handler.postDelayed(this, 100L);
        }
    };

    private final Runnable timeTicker = new Runnable() {
        @Override public void run() {
            // The clock only changes once a second, so redraw only at that boundary.
            invalidate();
            // Delay to the next wall-clock second boundary rather than a flat 1000 ms, so the tick
            // does not drift: at 12:00:00.350 the next run is posted 650 ms later.
            handler.postDelayed(this, 1_000L - (System.currentTimeMillis() % 1_000L));
        }
    };

    public ArcLauncherView(Context context, Host host) {
        super(context);
        this.host = host;
        this.prefs = host.preferences();
        density = getResources().getDisplayMetrics().density;
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        setLongClickable(true);
        setKeepScreenOn(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        paint.setFilterBitmap(true);
        dockVisibleColumns = 5;
        gridColumns = 5;
        handler.post(ambientTicker);
        reloadWallpaper();
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestFocus();
        // Remove any earlier post first so repeated attaches never leave two clock tickers
        // running.
        handler.removeCallbacks(timeTicker);
        handler.post(timeTicker);
    }

    @Override protected void onDetachedFromWindow() {
        handler.removeCallbacks(timeTicker);
        handler.removeCallbacks(longPressRunnable);
        handler.removeCallbacks(touchLongPressRunnable);
        // Pending callbacks and animators are stopped on detach so none touch the view afterwards;
        // the ambient ticker is removed too, though it was started in the constructor.
        cancelAnimator(focusAnimator); cancelAnimator(overlayAnimator); cancelAnimator(scrollAnimator); cancelAnimator(sectionAnimator); cancelAnimator(horizontalScrollAnimator);
        handler.removeCallbacks(ambientTicker);
        super.onDetachedFromWindow();
    }

    private void cancelAnimator(ValueAnimator animator) { if (animator != null) animator.cancel(); }

    public void setLoading(boolean value) { loading = value; invalidate(); }

    public void setStoreDownloadProgress(String packageName, int progress, boolean indeterminate) {
        // An empty package name means no download is active.
        activeDownloadPackage = packageName == null ? "" : packageName.trim();
        // Progress is clamped to 0..1000, that is per-mille of the download.
        activeDownloadProgress = Math.max(0, Math.min(1000, progress));
        activeDownloadIndeterminate = indeterminate;
        invalidate();
    }

    public void setApplications(List<AppEntry> loaded) { setApplications(loaded, Collections.emptyList()); }

    public void setApplications(List<AppEntry> loaded, List<AppEntry> storeLoaded) {
        // A move in progress is ended without saving, because its indices and snapshots refer to
        // the old lists.
        if (moveMode) finishMoveMode(false);
        applications.clear();
        storeApplications.clear();
        if (loaded != null) applications.addAll(loaded);
        if (storeLoaded != null) storeApplications.addAll(storeLoaded);
        // Any delivered list, even an empty one, ends the loading state.
        loading = false;
        rebuildRows();
        invalidate();
    }

    public void setPlayerContent(List<AppEntry> loaded, List<BannerEntry> banners, Bitmap logo, String rssText, boolean signedIn, String accountLabel, String serverLabel, String error) {
        // Moving a player item is cancelled without saving before the list it indexes is replaced.
        if (moveMode && moveArea == FOCUS_PLAYER) finishMoveMode(false);
        // Remember the focused items by featureKey before the lists are rebuilt, so focus can
        // follow the same item to its new index after reordering.
        String previousPlayerKey = playerFocus >= 0 && playerFocus < playerApps.size() ? playerApps.get(playerFocus).featureKey : null;
        String previousContinueKey = continueFocus >= 0 && continueFocus < continueWatchingApps.size() ? continueWatchingApps.get(continueFocus).featureKey : null;
        playerApps.clear();
        continueWatchingApps.clear();
        customerBanners.clear();
        customerLogo = logo;
        allPlayerApps.clear();
        // Banners without artwork are dropped, so every entry in customerBanners can be drawn.
        if (banners != null) for (BannerEntry banner : banners) if (banner != null && banner.artwork != null) customerBanners.add(banner);
        bannerFocus = clampIndex(bannerFocus, customerBanners.size());
        if (customerBanners.isEmpty()) bannerScrollPosition = 0f;
        else bannerScrollPosition = Math.max(0f, Math.min(bannerScrollPosition, customerBanners.size() - 1f));
        if (loaded != null) for (AppEntry app : loaded) {
            if (app == null || !app.playerFeature) continue;
            // Continue-watching entries go to their own row; everything else feeds both
            // allPlayerApps and playerApps, and only playerApps gets the saved order applied to
            // it.
            if (isContinueWatchingEntry(app)) continueWatchingApps.add(app); else { allPlayerApps.add(app); playerApps.add(app); }
        }
        applySavedOrder(playerApps, "player_order");
        playerFocus = clampIndex(playerFocus, playerApps.size());
        continueFocus = clampIndex(continueFocus, continueWatchingApps.size());
        // The first visible index may go up to size minus visible columns; with 8 apps and 5
        // columns it is 0..3, and fewer apps than columns pin it to 0.
        int playerMaxStart = Math.max(0, playerApps.size() - dockVisibleColumns);
        playerStart = Math.max(0, Math.min(playerStart, playerMaxStart));
        playerScrollPosition = Math.max(0f, Math.min(playerScrollPosition, playerMaxStart));
        int continueMaxStart = Math.max(0, continueWatchingApps.size() - continueVisibleColumns());
        continueStart = Math.max(0, Math.min(continueStart, continueMaxStart));
        continueScrollPosition = Math.max(0f, Math.min(continueScrollPosition, continueMaxStart));
        if (previousPlayerKey != null) for (int i = 0; i < playerApps.size(); i++) if (previousPlayerKey.equals(playerApps.get(i).featureKey)) { playerFocus = i; break; }
        if (previousContinueKey != null) for (int i = 0; i < continueWatchingApps.size(); i++) if (previousContinueKey.equals(continueWatchingApps.get(i).featureKey)) { continueFocus = i; break; }
        playerSignedIn = signedIn;
        playerAccountLabel = accountLabel == null ? "" : accountLabel;
        playerServerLabel = serverLabel == null ? "" : serverLabel;
        playerRssText = rssText == null ? "" : rssText.trim();
        playerError = error == null ? "" : error.trim();
        // If a row the focus sits in has disappeared, move focus to a visible row, in the order
        // continue, player, banner, dock, so focus never rests on a hidden row.
        if (focusArea == FOCUS_CONTINUE && !continueWatchingRowVisible()) focusArea = playerRowVisible() ? FOCUS_PLAYER : FOCUS_DOCK;
        if (focusArea == FOCUS_PLAYER && !playerRowVisible()) focusArea = continueWatchingRowVisible() ? FOCUS_CONTINUE : (bannerRowVisible() ? FOCUS_BANNER : FOCUS_DOCK);
        if (focusArea == FOCUS_BANNER && !bannerRowVisible()) focusArea = FOCUS_DOCK;
        ensureContinueWatchingVisibility();
        ensurePlayerVisibility();
        ensureVerticalVisibility(false);
        invalidate();
    }


    public void setWeatherSummary(WeatherRepository.WeatherSummary summary) {
        // A null summary is replaced by the empty summary, so drawing never has to null-check it.
        weatherSummary = summary == null ? WeatherRepository.WeatherSummary.empty() : summary;
        invalidate();
    }

    public void onHostResume() {
        reloadWallpaper();
        invalidate();
    }

    public void reloadWallpaper() {
        String uriText = prefs.getString("wallpaper_uri", "");
        if (uriText == null || uriText.isEmpty()) {
            loadedWallpaperUri = "";
            wallpaper = null;
            blurredWallpaper = null;
            wallpaperLoading = false;
            invalidate();
            return;
        }
        // A matching URI only short-circuits when a bitmap is actually held, so a previous failed
        // or cleared load is retried.
        if (uriText.equals(loadedWallpaperUri) && wallpaper != null) return;
        // Only one decode thread runs at a time; a call made while loading is dropped, not queued,
        // even if the stored URI changed meanwhile.
        if (wallpaperLoading) return;
        wallpaperLoading = true;
        new Thread(() -> {
            Bitmap decoded = decodeWallpaper(Uri.parse(uriText));
            Bitmap blurred = decoded == null ? null : createBlurredWallpaper(decoded);
            // Results are applied on the UI thread, so wallpaper, blurredWallpaper and
            // loadedWallpaperUri are only written there and onDraw never sees a half-set pair.
            post(() -> {
                wallpaperLoading = false;
                if (decoded != null) {
                    wallpaper = decoded;
                    blurredWallpaper = blurred;
                    loadedWallpaperUri = uriText;
                } else {
                    // A URI that cannot be decoded is removed from preferences, so later resumes
                    // do not retry it; the launcher falls back to the gradient background.
                    prefs.edit().remove("wallpaper_uri").apply();
                    wallpaper = null;
                    blurredWallpaper = null;
                    loadedWallpaperUri = "";
                }
                invalidate();
            });
        }, "S0ftB0x-Wallpaper").start();
    }

    private Bitmap decodeWallpaper(Uri uri) {
        try {
            // Use at least 1280x720 as the decode target, because getWidth() and getHeight() are 0
            // when this runs from the constructor before layout.
            int targetWidth = Math.max(getWidth(), 1280);
            int targetHeight = Math.max(getHeight(), 720);
            if (Build.VERSION.SDK_INT >= 28) {
                ImageDecoder.Source source = ImageDecoder.createSource(getContext().getContentResolver(), uri);
                return ImageDecoder.decodeBitmap(source, (decoder, info, ignoredSource) -> {
                    int originalWidth = info.getSize().getWidth();
                    int originalHeight = info.getSize().getHeight();
                    // Cover-fit: take the larger ratio so both sides reach the target. A 4000x2000
                    // image against 1280x720 gives max(0.32, 0.36) = 0.36, so it decodes at
                    // 1440x720.
                    float fit = Math.max((float) targetWidth / originalWidth, (float) targetHeight / originalHeight);
                    // Never upscale; an image smaller than the target is decoded at its own size.
                    fit = Math.min(1f, fit);
                    decoder.setTargetSize(Math.max(1, Math.round(originalWidth * fit)), Math.max(1, Math.round(originalHeight * fit)));
                    // A software allocation keeps the result a mutable-compatible, CPU-readable
                    // bitmap, which createScaledBitmap for the blur copy can read; a hardware
                    // bitmap may not allow that.
                    decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                });
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the dimensions; the stream is then reopened, because a
            // content stream cannot be rewound for the second, real decode.
            bounds.inJustDecodeBounds = true;
            try (InputStream input = getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(input, null, bounds);
            }
            int sample = 1;
            while (bounds.outWidth / (sample * 2) >= targetWidth && bounds.outHeight / (sample * 2) >= targetHeight) sample *= 2;
            BitmapFactory.Options options = new BitmapFactory.Options(); options.inSampleSize = sample;
            try (InputStream input = getContext().getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(input, null, options);
            }
        } catch (Throwable ignored) {
            return null;
        }
    }

    private Bitmap createBlurredWallpaper(Bitmap source) {
        if (source == null || source.isRecycled()) return null;
        int originalWidth = Math.max(1, source.getWidth());
        int originalHeight = Math.max(1, source.getHeight());
        // Shrink so the longer side is at most 112 px; drawing this tiny bitmap scaled up with
        // filtering gives the blur cheaply. A 1920x1080 source scales by 0.0583 to 112x63.
        float scale = Math.min(1f, 112f / Math.max(originalWidth, originalHeight));
        // The floors of 24x14 stop very wide or tall images from collapsing to a one-pixel row or
        // column.
        int width = Math.max(24, Math.round(originalWidth * scale));
        int height = Math.max(14, Math.round(originalHeight * scale));
        try {
            Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
            // DENSITY_NONE stops the canvas from rescaling the bitmap by screen density when it is
            // drawn.
            small.setDensity(Bitmap.DENSITY_NONE);
            return small;
        } catch (RuntimeException ignored) {
            return null;
        }
    }

}
