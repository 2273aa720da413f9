/*
 * Draws and runs a full-screen TV home screen inside one custom View. It shows a top bar with
 * settings, network, weather and clock controls, a stack of horizontal rows (continue watching,
 * player shortcuts, banners, dock) above a vertically scrolling grid of app cards, and overlay
 * panels for settings lists, context menus, folders and an about card. Data arrives through
 * setApplications, setPlayerContent and the other public setters, and rebuildRows splits apps into
 * dock and grid lists using favorites, folders and saved orders kept in SharedPreferences. Remote
 * keys and touch both update the same focus fields (focusArea, per-row focus and start indices,
 * overlay, overlayFocus); the ensure*Visibility and animate* methods then move the scroll and
 * progress values that onDraw reads. Launching, uninstalling, system screens and data reloads are
 * handed to the Host, and wallpaper decoding runs on a worker thread that posts its bitmaps back.
 */
package com.prirotec.arc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * All launcher state lives in private fields; other code changes what is shown only through the
 * public methods, the View lifecycle hooks and input events, and the view reaches outward only
 * through Host.
 */
public final class ArcLauncherView extends View {
    /**
     * Callbacks for everything the view does not do itself: storage, launching, system screens and
     * reloading data. The view does not wait on any of them; refreshed data, if any, has to come
     * back through the public setters.
     */
    public interface Host {
        /**
         * Called once in the constructor; the returned SharedPreferences holds every launcher
         * setting, saved row order, favorite, hidden item and folder the view reads or writes.
         */
        SharedPreferences preferences();
        void pickWallpaper();
        void openWeather();
        void refreshWeather();
        /**
         * Receives the focused BannerEntry when OK is pressed or a banner is tapped in the banner
         * row.
         */
        void openBanner(BannerEntry banner);
        void openWifiSettings();
        void openAndroidSettings();
        void openAppInfo(AppEntry app);
        void uninstall(AppEntry app);
        /**
         * Receives installed apps from OK presses and the Open option, and store entries that are
         * not installed from the Download & install option, so callers pass both kinds.
         */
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
        /**
         * When this returns true, drawBackground paints no still wallpaper or gradient, and glass
         * panels skip their blurred wallpaper layer.
         */
        boolean isMotionWallpaperReady();
        void openMotionWallpaper();
        void clearMotionWallpaper();
        void clearHiddenApps();
        void requestDefaultLauncher();
    }

    /**
     * In-memory folder read from preferences by loadFolders. The id is the suffix of every
     * preference key for this folder and of the pseudo package name of its card; area 0 puts the
     * card in the dock and 1 in the grid.
     */
    private static final class FolderData {
        /**
         * Package names in folder display order; loadFolders keeps each package in at most one
         * folder, the first one in id order.
         */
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

    /**
     * focusArea holds one of these values; only DOCK, GRID and PLAYER can open the context menu or
     * start move mode.
     */
    private static final int FOCUS_DOCK = 0;
    private static final int FOCUS_GRID = 1;
    private static final int FOCUS_TOP = 2;
    private static final int FOCUS_PLAYER = 3;
    private static final int FOCUS_CONTINUE = 4;
    private static final int FOCUS_BANNER = 5;

    /**
     * animateOverlay compares the closing overlay with the literals 7 and 8, so the FOLDER and
     * FOLDER_PICKER values have to keep these numbers.
     */
    private static final int OVERLAY_NONE = 0;
    private static final int OVERLAY_SETTINGS = 1;
    private static final int OVERLAY_CONTEXT = 2;
    private static final int OVERLAY_ABOUT = 3;
    private static final int OVERLAY_PLAYER_SETTINGS = 4;
    private static final int OVERLAY_APPEARANCE = 5;
    private static final int OVERLAY_HIDDEN_APPLICATIONS = 6;
    private static final int OVERLAY_FOLDER = 7;
    private static final int OVERLAY_FOLDER_PICKER = 8;

    /**
     * updateTouchTarget assigns these values as plain numbers (1 top, 2 dock, 3 grid and so on),
     * so the numbers and the names must stay in step.
     */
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
    /**
     * Key prefixes for labels saved when an item is hidden, so the hidden-applications list can
     * still name an item once its AppEntry is gone.
     */
    private static final String HIDDEN_PLAYER_LABEL_PREFIX = "hidden_player_label:";
    private static final String HIDDEN_PACKAGE_LABEL_PREFIX = "hidden_package_label:";
    /**
     * Animation periods in milliseconds; each frame takes uptimeMillis modulo the period to get a
     * phase from 0 to 1.
     */
    private static final long GEAR_SPIN_PERIOD_MS = 6_000L;
    private static final long WIFI_BREATHE_PERIOD_MS = 1_100L;
    private static final long WIFI_PULSE_PERIOD_MS = 1_600L;
    /**
     * Prefix that turns a folder id into a pseudo package name, so folder cards can sit in the
     * same AppEntry lists, saved orders and move mode as real apps.
     */
    private static final String FOLDER_PACKAGE_PREFIX = "fcd.launcher.folder:";
    /**
     * Folder persistence: one newline-joined id list plus, per id, a name, an area and a
     * newline-joined member list.
     */
    private static final String PREF_FOLDER_IDS = "launcher_folder_ids";
    private static final String PREF_FOLDER_AREA_PREFIX = "launcher_folder_area:";
    private static final String PREF_FOLDER_NAME_PREFIX = "launcher_folder_name:";
    private static final String PREF_FOLDER_MEMBERS_PREFIX = "launcher_folder_members:";
    /**
     * Parallel to ACCENTS: index i is the label shown in Appearance for colour ACCENTS[i], both
     * picked by the accent_index preference.
     */
    private static final String[] ACCENT_NAMES = new String[] {"Arc violet", "Sky", "Emerald", "Amber", "Rose", "Ice"};
    private static final int[] ACCENTS = new int[] {
            0xFF9B59FF, 0xFF4FC3F7, 0xFF3DDB85, 0xFFFFB74D, 0xFFFF5F7A, 0xFFE5E7EB
    };
    /**
     * Labels for the four built-in gradient styles chosen by the switch in drawBackground; the
     * stored index is wrapped with floorMod over this length.
     */
    private static final String[] BACKGROUND_NAMES = new String[] {
            "Midnight aurora", "Blue horizon", "Ember", "Graphite"
    };

    /**
     * Stored from the constructor; receives all actions the view cannot carry out itself.
     */
    private final Host host;
    private final SharedPreferences prefs;
    /**
     * Shared fill paint. Drawing steps change its colour, alpha, shader and shadow freely, so each
     * step sets what it needs and clears shaders and shadows after use.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Shared outline paint. Its style is only ever set to STROKE; width, colour, cap, join and
     * shadow are set by each user.
     */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shared text paint; alignment, size, colour, bold and shadow are reset by each text step.
     */
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    /**
     * Scratch rectangle reused by several draw helpers; a value in it is only good until the next
     * helper that writes to it.
     */
    private final RectF rect = new RectF();
    /**
     * Scratch source rectangle filled by drawCenterCrop and drawFitCenter just before each bitmap
     * draw.
     */
    private final Rect sourceRect = new Rect();
    /**
     * Main-looper handler for the ambient and clock tickers and both long-press timers, so their
     * code runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Installed launchable apps as last passed to setApplications; rebuildRows reads it to fill
     * the dock and grid.
     */
    private final List<AppEntry> applications = new ArrayList<>();
    /**
     * Store entries from setApplications; rebuildRows places these first in the dock.
     */
    private final List<AppEntry> storeApplications = new ArrayList<>();
    /**
     * Derived by rebuildRows from applications, storeApplications, favorites and folders; replaced
     * whenever rows are rebuilt.
     */
    private final List<AppEntry> dockApps = new ArrayList<>();
    private final List<AppEntry> gridApps = new ArrayList<>();
    /**
     * Player entries that are not continue-watching entries, arranged by the saved player_order.
     */
    private final List<AppEntry> playerApps = new ArrayList<>();
    /**
     * Entries whose featureKey marks them as resumable movies or series; shown in their own row.
     */
    private final List<AppEntry> continueWatchingApps = new ArrayList<>();
    /**
     * Banners from setPlayerContent that carry artwork; banners without artwork are dropped on
     * arrival.
     */
    private final List<BannerEntry> customerBanners = new ArrayList<>();
    /**
     * Same entries as playerApps but in arrival order; read only to find labels for hidden player
     * cards.
     */
    private final List<AppEntry> allPlayerApps = new ArrayList<>();
    /**
     * Rebuilt from preferences by loadFolders on every rebuildRows, so the FolderData objects are
     * replaced each time.
     */
    private final List<FolderData> folders = new ArrayList<>();
    /**
     * Rendered folder card bitmaps keyed by folder id; a cached bitmap is reused only while its
     * stored signature still matches.
     */
    private final Map<String, Bitmap> folderArtworkCache = new LinkedHashMap<>();
    private final Map<String, String> folderArtworkSignatureCache = new LinkedHashMap<>();
    private String playerAccountLabel = "Not signed in";
    private String playerServerLabel = "Loading customer servers";
    private String playerRssText = "";
    private String playerError = "";
    /**
     * True until setApplications arrives or setLoading(false) is called; while true onDraw adds
     * the spinner.
     */
    private boolean loading = true;
    /**
     * Package of the store entry being downloaded, or empty for none; only a card with this exact
     * package shows a progress bar.
     */
    private String activeDownloadPackage = "";
    /**
     * Download progress in tenths of a percent, clamped to 0..1000 by setStoreDownloadProgress.
     */
    private int activeDownloadProgress;
    private boolean activeDownloadIndeterminate;
    /**
     * Full-size decoded wallpaper, and blurredWallpaper its tiny copy stretched for blur; both
     * null when no wallpaper is set.
     */
    private Bitmap wallpaper;
    private Bitmap blurredWallpaper;
    /**
     * True while a decode thread is running; reloadWallpaper starts no second thread until it
     * clears.
     */
    private boolean wallpaperLoading;
    /**
     * Optional logo from setPlayerContent, drawn at the left of the top bar.
     */
    private Bitmap customerLogo;
    /**
     * Display density used by dp(), which the context menu and about card use instead of u().
     */
    private float density;

    /**
     * Layout metrics set in onSizeChanged from the view size and uiScale; drawing and hit testing
     * both read them.
     */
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
    /**
     * Cards visible at once in the dock and in the player row; 4, 5 or 6 depending on view width.
     */
    private int dockVisibleColumns;
    private int gridColumns;

    // Focus areas: 0 dock row, 1 grid, 2 top controls, 3 player row, 4 continue watching row, 5 banners.
    private int focusArea = FOCUS_DOCK;
    /**
     * Index into the top controls (settings, network, weather if shown, clock if shown).
     */
    private int topFocus = 0;
    private int dockFocus = 0;
    private int gridFocus = 0;
    private int playerFocus = 0;
    private int continueFocus = 0;
    private int bannerFocus = 0;
    /**
     * First fully visible card of each horizontal row. These are whole-number targets; the
     * matching *ScrollPosition floats are the animated values actually drawn.
     */
    private int dockStart = 0;
    private int playerStart = 0;
    private int continueStart = 0;
    /**
     * Animated horizontal offsets in card units; animateHorizontalScroll moves them toward
     * dockStart, playerStart, continueStart and bannerFocus.
     */
    private float dockScrollPosition;
    private float playerScrollPosition;
    private float continueScrollPosition;
    private float bannerScrollPosition;
    // Overlays: 0 none, 1 settings, 2 app options, 3 help, 4 player settings, 5 appearance,
    // 6 hidden apps, 7 folder, 8 folder picker.
    private int overlay = OVERLAY_NONE;
    /**
     * Selected row of the open list overlay or context menu, counted from 0.
     */
    private int overlayFocus = 0;
    /**
     * Remembers which settings panel suspendSettingsOverlay hid, so
     * resumeSettingsOverlayIfSuspended can show it again.
     */
    private int suspendedSettingsOverlay = OVERLAY_NONE;
    private boolean settingsSuspended;
    /**
     * Overlay to go back to when the context menu closes; OVERLAY_FOLDER when the menu was opened
     * on a card inside a folder.
     */
    private int contextReturnOverlay = OVERLAY_NONE;
    /**
     * Row whose card is being moved; move keys are applied to this row whatever focusArea says.
     */
    private int moveArea = FOCUS_DOCK;
    private boolean moveMode;
    /**
     * Package name of the card being moved; drawAppCard marks the focused card with this package
     * as moving.
     */
    private String movingPackage = "";
    /**
     * Package orders of all three movable rows taken when move mode starts, used to undo the move
     * on cancel.
     */
    private final List<String> moveSnapshotDock = new ArrayList<>();
    private final List<String> moveSnapshotGrid = new ArrayList<>();
    private final List<String> moveSnapshotPlayer = new ArrayList<>();
    private AppEntry contextApp;
    /**
     * True when contextApp was opened from inside the folder overlay, which changes the options
     * offered.
     */
    private boolean contextAppInsideFolder;
    private FolderData contextFolder;
    /**
     * Folder whose overlay is open; null when no folder is shown.
     */
    private FolderData activeFolder;
    private int folderFocus;
    /**
     * First visible row of cards in the folder overlay, kept in range by ensureFolderVisibility.
     */
    private int folderScrollRow;
    /**
     * App and source folder waiting for a choice in the folder picker; cleared once a choice is
     * made or the picker closes.
     */
    private AppEntry pendingFolderApp;
    private FolderData pendingSourceFolder;
    /**
     * Area (0 dock, 1 grid) a new folder gets if created from the picker.
     */
    private int pendingFolderArea = 1;
    private WeatherRepository.WeatherSummary weatherSummary = WeatherRepository.WeatherSummary.empty();

    private ValueAnimator focusAnimator;
    private ValueAnimator overlayAnimator;
    private ValueAnimator scrollAnimator;
    private ValueAnimator sectionAnimator;
    private ValueAnimator horizontalScrollAnimator;
    /**
     * Goes from 0 up to 1 and back to 0 during each focus animation; drives glow strength on the
     * focused card.
     */
    private float focusPulse;
    /**
     * Reaches 1 early in the focus animation and stays there; drives how far the focused card
     * scales up.
     */
    private float focusProgress = 1f;
    /**
     * 0 closed to 1 open; drives scrim darkness, panel slide and folder scale.
     */
    private float overlayProgress = 0f;
    /**
     * How far the launcher body is scrolled up, in pixels; only grid focus makes it non-zero.
     */
    private float verticalScroll = 0f;
    /**
     * Pixel scroll of the open settings list, shared by every list overlay.
     */
    private float settingsScroll = 0f;
    /**
     * 0 to 1 fade of the blurred wallpaper and dark wash shown while the grid has focus.
     */
    private float backgroundBlurProgress = 0f;
    /**
     * True while a centre or enter key is held; the long-press timer checks it so a timer that
     * fires after release does nothing.
     */
    private boolean centerDown;
    private boolean longPressTriggered;
    private boolean playerSignedIn;
    /**
     * Background shaders are rebuilt only when style, custom colour or view size changes; the glow
     * shaders are moved with matrices instead of rebuilt each frame.
     */
    private LinearGradient cachedBackgroundGradient;
    private RadialGradient cachedGlowA;
    private RadialGradient cachedGlowB;
    private int cachedBackgroundGradientStyle = -1;
    private int cachedBackgroundGradientHeight = -1;
    private int cachedGlowStyle = -1;
    private int cachedGlowWidth = -1;
    private final Matrix glowMatrixA = new Matrix();
    private final Matrix glowMatrixB = new Matrix();
    /**
     * Copy of the favorite_packages preference, refreshed by rebuildRows and toggleFavorite.
     */
    private final Set<String> favoritePackages = new HashSet<>();
    /**
     * URI text of the wallpaper now in memory; lets reloadWallpaper skip decoding the same image
     * again.
     */
    private String loadedWallpaperUri = "";
    /**
     * Posted on centre-key down and removed on key up; firing marks the press as long.
     */
    private final Runnable longPressRunnable = this::performLongPress;
    private int touchTargetType = TOUCH_NONE;
    private int touchTargetIndex = -1;
    private float touchDownX;
    private float touchDownY;
    /**
     * settingsScroll at touch down; drag scrolling is measured from here, not from the previous
     * move event.
     */
    private float touchStartSettingsScroll;
    private boolean touchMoved;
    private boolean touchCancelled;
    private boolean touchLongPressTriggered;
    private final Runnable touchLongPressRunnable = new Runnable() {
        @Override public void run() {
            // A finger that has moved, or a target that takes no long press, cancels the touch
            // long press.
            if (touchMoved || !touchTargetSupportsLongPress()) return;
            touchLongPressTriggered = true;
            // Fakes a held centre key for the length of the call so performLongPress's guard lets
            // it through, then clears both flags so the later touch-up is not read as a key
            // release.
            centerDown = true;
            longPressTriggered = false;
            performLongPress();
            centerDown = false;
            longPressTriggered = false;
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
    };
    private float ambientPhase;
    /**
     * Scale relative to a 1280x720 layout, set in onSizeChanged and applied by u().
     */
    private float uiScale = 1f;
    private final Runnable ambientTicker = new Runnable() {
        @Override public void run() {
            // Triangle wave over a 44 second cycle; only redraws when no wallpaper is shown.
            ambientPhase = (SystemClock.uptimeMillis() % 44_000L) / 22_000f;
            // Folds the rising ramp into a triangle from 0 to 1 and back; for example 33,000 ms
            // into the cycle gives 1.5, which becomes 0.5.
            if (ambientPhase > 1f) ambientPhase = 2f - ambientPhase;
            if (wallpaper == null) invalidate();
            // Reposts itself every 100 ms from construction until onDetachedFromWindow removes it.
            handler.postDelayed(this, 100L);
        }
    };

    private final Runnable timeTicker = new Runnable() {
        @Override public void run() {
            // The clock only changes once a second, so redraw only at that boundary.
            invalidate();
            // Waits until the next whole second; at 12,345 ms past a second boundary the delay is
            // 655 ms.
            handler.postDelayed(this, 1_000L - (System.currentTimeMillis() % 1_000L));
        }
    };

    /**
     * Reads preferences from the host, makes the view take key and touch focus and keeps the
     * screen on, then starts the ambient ticker and any saved wallpaper decode before the first
     * layout.
     */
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
        // Starting column counts used until onSizeChanged supplies real ones.
        dockVisibleColumns = 5;
        gridColumns = 5;
        handler.post(ambientTicker);
        reloadWallpaper();
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Takes key focus on attach so remote keys reach onKeyDown without a touch first.
        requestFocus();
        // Removing before posting keeps a single timeTicker running if the view is attached more
        // than once.
        handler.removeCallbacks(timeTicker);
        handler.post(timeTicker);
    }

    @Override protected void onDetachedFromWindow() {
        handler.removeCallbacks(timeTicker);
        handler.removeCallbacks(longPressRunnable);
        handler.removeCallbacks(touchLongPressRunnable);
        // Stops every animator so no update listener keeps invalidating a detached view.
        cancelAnimator(focusAnimator); cancelAnimator(overlayAnimator); cancelAnimator(scrollAnimator); cancelAnimator(sectionAnimator); cancelAnimator(horizontalScrollAnimator);
        handler.removeCallbacks(ambientTicker);
        super.onDetachedFromWindow();
    }

    private void cancelAnimator(ValueAnimator animator) { if (animator != null) animator.cancel(); }

    public void setLoading(boolean value) { loading = value; invalidate(); }

    public void setStoreDownloadProgress(String packageName, int progress, boolean indeterminate) {
        // A null package becomes empty, which turns off the progress bar on every card.
        activeDownloadPackage = packageName == null ? "" : packageName.trim();
        // Clamps to the 0..1000 range that drawStoreDownloadProgress divides by 1000.
        activeDownloadProgress = Math.max(0, Math.min(1000, progress));
        activeDownloadIndeterminate = indeterminate;
        invalidate();
    }

    public void setApplications(List<AppEntry> loaded) { setApplications(loaded, Collections.emptyList()); }

    /**
     * Replaces both app lists and rebuilds dock and grid; also ends the loading state.
     */
    public void setApplications(List<AppEntry> loaded, List<AppEntry> storeLoaded) {
        // A move in progress refers to the old lists, so it is cancelled and its order restored
        // before the lists are replaced.
        if (moveMode) finishMoveMode(false);
        applications.clear();
        storeApplications.clear();
        if (loaded != null) applications.addAll(loaded);
        if (storeLoaded != null) storeApplications.addAll(storeLoaded);
        loading = false;
        rebuildRows();
        invalidate();
    }

    /**
     * Replaces player, continue-watching and banner content along with account labels, then moves
     * focus off any row that is no longer visible. Focus in the player and continue rows follows
     * the same featureKey across the refresh when that entry still exists.
     */
    public void setPlayerContent(List<AppEntry> loaded, List<BannerEntry> banners, Bitmap logo, String rssText, boolean signedIn, String accountLabel, String serverLabel, String error) {
        if (moveMode && moveArea == FOCUS_PLAYER) finishMoveMode(false);
        // Remember the focused entries by featureKey before clearing, since list positions can
        // change.
        String previousPlayerKey = playerFocus >= 0 && playerFocus < playerApps.size() ? playerApps.get(playerFocus).featureKey : null;
        String previousContinueKey = continueFocus >= 0 && continueFocus < continueWatchingApps.size() ? continueWatchingApps.get(continueFocus).featureKey : null;
        playerApps.clear();
        continueWatchingApps.clear();
        customerBanners.clear();
        customerLogo = logo;
        allPlayerApps.clear();
        // Banners that are null or have no artwork are skipped, so an empty result hides the
        // banner row.
        if (banners != null) for (BannerEntry banner : banners) if (banner != null && banner.artwork != null) customerBanners.add(banner);
        // Keeps banner focus and its animated scroll inside the new list; an empty list resets the
        // scroll to 0.
        bannerFocus = clampIndex(bannerFocus, customerBanners.size());
        if (customerBanners.isEmpty()) bannerScrollPosition = 0f;
        else bannerScrollPosition = Math.max(0f, Math.min(bannerScrollPosition, customerBanners.size() - 1f));
        if (loaded != null) for (AppEntry app : loaded) {
            if (app == null || !app.playerFeature) continue;
            // Continue-watching entries go to their own row; all other player entries go to both
            // allPlayerApps and playerApps.
            if (isContinueWatchingEntry(app)) continueWatchingApps.add(app); else { allPlayerApps.add(app); playerApps.add(app); }
        }
        // Saved order is applied before the focus clamp, so indices refer to the reordered list.
        applySavedOrder(playerApps, "player_order");
        playerFocus = clampIndex(playerFocus, playerApps.size());
        continueFocus = clampIndex(continueFocus, continueWatchingApps.size());
        // Keep the row start and animated scroll within 0..size-visible; with 3 entries and 5
        // visible columns both become 0.
        int playerMaxStart = Math.max(0, playerApps.size() - dockVisibleColumns);
        playerStart = Math.max(0, Math.min(playerStart, playerMaxStart));
        playerScrollPosition = Math.max(0f, Math.min(playerScrollPosition, playerMaxStart));
        int continueMaxStart = Math.max(0, continueWatchingApps.size() - continueVisibleColumns());
        continueStart = Math.max(0, Math.min(continueStart, continueMaxStart));
        continueScrollPosition = Math.max(0f, Math.min(continueScrollPosition, continueMaxStart));
        // Moves focus back onto the entry focused before the refresh if its featureKey is still
        // present.
        if (previousPlayerKey != null) for (int i = 0; i < playerApps.size(); i++) if (previousPlayerKey.equals(playerApps.get(i).featureKey)) { playerFocus = i; break; }
        if (previousContinueKey != null) for (int i = 0; i < continueWatchingApps.size(); i++) if (previousContinueKey.equals(continueWatchingApps.get(i).featureKey)) { continueFocus = i; break; }
        playerSignedIn = signedIn;
        playerAccountLabel = accountLabel == null ? "" : accountLabel;
        playerServerLabel = serverLabel == null ? "" : serverLabel;
        playerRssText = rssText == null ? "" : rssText.trim();
        playerError = error == null ? "" : error.trim();
        // Order matters: continue falls back to player or dock, player to continue, banner or
        // dock, and banner last to dock, so focus ends on a row that is drawn.
        if (focusArea == FOCUS_CONTINUE && !continueWatchingRowVisible()) focusArea = playerRowVisible() ? FOCUS_PLAYER : FOCUS_DOCK;
        if (focusArea == FOCUS_PLAYER && !playerRowVisible()) focusArea = continueWatchingRowVisible() ? FOCUS_CONTINUE : (bannerRowVisible() ? FOCUS_BANNER : FOCUS_DOCK);
        if (focusArea == FOCUS_BANNER && !bannerRowVisible()) focusArea = FOCUS_DOCK;
        // Recomputes the integer starts for the new sizes and resets vertical scroll without
        // animation.
        ensureContinueWatchingVisibility();
        ensurePlayerVisibility();
        ensureVerticalVisibility(false);
        invalidate();
    }


    public void setWeatherSummary(WeatherRepository.WeatherSummary summary) {
        // Null becomes the empty summary so drawing code can read its fields without checks.
        weatherSummary = summary == null ? WeatherRepository.WeatherSummary.empty() : summary;
        invalidate();
    }

    public void onHostResume() {
        // Picks up a wallpaper chosen while the view was in the background.
        reloadWallpaper();
        invalidate();
    }

    public void reloadWallpaper() {
        // The wallpaper_uri preference is the single source of truth; an empty or missing value
        // clears all wallpaper state right away.
        String uriText = prefs.getString("wallpaper_uri", "");
        if (uriText == null || uriText.isEmpty()) {
            loadedWallpaperUri = "";
            wallpaper = null;
            blurredWallpaper = null;
            wallpaperLoading = false;
            invalidate();
            return;
        }
        // The same URI already in memory needs no new decode.
        if (uriText.equals(loadedWallpaperUri) && wallpaper != null) return;
        // Only one decode at a time; a call during a decode is ignored, even with a different URI.
        if (wallpaperLoading) return;
        wallpaperLoading = true;
        // Decoding and downscaling run off the UI thread because image sizes are unknown.
        new Thread(() -> {
            Bitmap decoded = decodeWallpaper(Uri.parse(uriText));
            Bitmap blurred = decoded == null ? null : createBlurredWallpaper(decoded);
            // Results are applied back on the UI thread through post, so fields read by onDraw
            // change only there.
            post(() -> {
                wallpaperLoading = false;
                if (decoded != null) {
                    wallpaper = decoded;
                    blurredWallpaper = blurred;
                    loadedWallpaperUri = uriText;
                } else {
                    // A URI that fails to decode is removed from preferences so later resumes do
                    // not keep retrying it.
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
            // View size may still be 0 before layout, so the target never drops below 1280x720.
            int targetWidth = Math.max(getWidth(), 1280);
            int targetHeight = Math.max(getHeight(), 720);
            if (Build.VERSION.SDK_INT >= 28) {
                ImageDecoder.Source source = ImageDecoder.createSource(getContext().getContentResolver(), uri);
                return ImageDecoder.decodeBitmap(source, (decoder, info, ignoredSource) -> {
                    int originalWidth = info.getSize().getWidth();
                    int originalHeight = info.getSize().getHeight();
                    // Scale so the image still covers the target, but never upscale. A 4000x3000
                    // image for 1920x1080 gives max(0.48, 0.36) = 0.48, decoding to 1920x1440.
                    float fit = Math.max((float) targetWidth / originalWidth, (float) targetHeight / originalHeight);
                    fit = Math.min(1f, fit);
                    decoder.setTargetSize(Math.max(1, Math.round(originalWidth * fit)), Math.max(1, Math.round(originalHeight * fit)));
                    // Asks for the bitmap in ordinary memory rather than hardware memory, so its
                    // pixels can be read when the blurred copy is scaled from it.
                    decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                });
            }
            // Older path: first read only the image bounds, then decode with a power-of-two sample
            // size.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream input = getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(input, null, bounds);
            }
            // Doubles the sample while half the current size still covers the target. For
            // 4000x3000 and 1280x720: 2000x1500 still covers, 1000x750 does not, so the sample is
            // 2 and the result 2000x1500.
            int sample = 1;
            while (bounds.outWidth / (sample * 2) >= targetWidth && bounds.outHeight / (sample * 2) >= targetHeight) sample *= 2;
            BitmapFactory.Options options = new BitmapFactory.Options(); options.inSampleSize = sample;
            try (InputStream input = getContext().getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(input, null, options);
            }
        } catch (Throwable ignored) {
            // Any failure, including an unreadable URI or running out of memory, gives null, which
            // reloadWallpaper treats as no wallpaper.
            return null;
        }
    }

    /**
     * Makes the blur by shrinking the wallpaper to about 112 pixels on its longest side; stretched
     * back over the screen with bitmap filtering it reads as blurred.
     */
    private Bitmap createBlurredWallpaper(Bitmap source) {
        if (source == null || source.isRecycled()) return null;
        int originalWidth = Math.max(1, source.getWidth());
        int originalHeight = Math.max(1, source.getHeight());
        // A 1920x1080 image scales by 112/1920, giving 112x63; the minimums of 24x14 keep very
        // narrow images from collapsing.
        float scale = Math.min(1f, 112f / Math.max(originalWidth, originalHeight));
        int width = Math.max(24, Math.round(originalWidth * scale));
        int height = Math.max(14, Math.round(originalHeight * scale));
        try {
            Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
            // DENSITY_NONE keeps the canvas from rescaling the bitmap for screen density when it
            // is drawn.
            small.setDensity(Bitmap.DENSITY_NONE);
            return small;
        } catch (RuntimeException ignored) {
            return null;
        }
    }

  private void rebuildRows() {
    // Captures the focused package and the folder ids in use before the lists and folder objects
    // are replaced, so both can be found again afterwards.
    AppEntry selected = currentApp();
    String selectedPackage = selected == null ? null : selected.packageName;
    int previousArea = focusArea;
    String activeId = activeFolder == null ? null : activeFolder.id;
    String contextId = contextFolder == null ? null : contextFolder.id;
    String pendingId = pendingSourceFolder == null ? null : pendingSourceFolder.id;
    // loadFolders makes new FolderData objects, so old references are looked up again by id; a
    // folder that no longer exists becomes null.
    loadFolders();
    if (activeId != null) activeFolder = findFolderById(activeId);
    if (contextId != null) contextFolder = findFolderById(contextId);
    if (pendingId != null) pendingSourceFolder = findFolderById(pendingId);
    // Packages inside any folder are left out of both rows; they show only within their folder.
    HashSet<String> folderedPackages = new HashSet<>();
    for (FolderData folder : folders) folderedPackages.addAll(folder.members);
    dockApps.clear();
    gridApps.clear();
    favoritePackages.clear();
    // Favorites are read fresh from preferences on every rebuild.
    favoritePackages.addAll(prefs.getStringSet("favorite_packages", Collections.emptySet()));
    // Only store packages are recorded here, so the favorite and grid loops below skip any
    // installed app that also appears as a store entry.
    HashSet<String> addedPackages = new HashSet<>();

    // Store entries come first in the dock, each package once.
    for (AppEntry app : storeApplications) {
      // add runs first, so a store entry that is also in a folder is still recorded and therefore
      // kept out of the grid too.
      if (addedPackages.add(app.packageName) && !folderedPackages.contains(app.packageName)) dockApps.add(app);
    }

    // Favorites that are neither store entries nor folder members follow in the dock.
    for (AppEntry app : applications) {
      // A favorite goes to the dock unless it already appears as a store entry or is in a folder.
      if (favoritePackages.contains(app.packageName)
          && !addedPackages.contains(app.packageName)
          && !folderedPackages.contains(app.packageName)) {
        dockApps.add(app);
      }
    }
    // Everything that is not a favorite, store entry or folder member goes to the grid.
    for (AppEntry app : applications) {
      if (!favoritePackages.contains(app.packageName) && !addedPackages.contains(app.packageName) && !folderedPackages.contains(app.packageName)) gridApps.add(app);
    }

    // Each folder appears as an entry in the row of its area.
    for (FolderData folder : folders) {
      // Folder cards are appended after the apps but before the saved order is applied, so a saved
      // order can place them anywhere in their row.
      AppEntry folderEntry = createFolderEntry(folder);
      if (folder.area == 0) dockApps.add(folderEntry); else gridApps.add(folderEntry);
    }

    // A dock with no store entries, favorites or dock folders is filled with up to six unfoldered
    // apps in applications order, which are taken out of the grid.
    if (dockApps.isEmpty()) {
      // Empty dock: fill it with the first apps not in a folder.
      int limit = 6;
      for (AppEntry app : applications) {
        if (folderedPackages.contains(app.packageName)) continue;
        dockApps.add(app);
        gridApps.remove(app);
        if (dockApps.size() >= limit) break;
      }
    }
    if (gridApps.isEmpty() && dockApps.isEmpty()) {
      for (AppEntry app : applications) if (!folderedPackages.contains(app.packageName)) gridApps.add(app);
    }

    // Reorders by the package lists saved after move mode; folder cards take part through their
    // pseudo package names.
    applySavedOrder(dockApps, "dock_order");
    applySavedOrder(gridApps, "grid_order");
    dockFocus = clampIndex(dockFocus, dockApps.size());
    gridFocus = clampIndex(gridFocus, gridApps.size());

    // Only dock and grid focus are followed by package; other rows keep their index.
    if (selectedPackage != null && (previousArea == FOCUS_GRID || previousArea == FOCUS_DOCK)) {
      List<AppEntry> list = previousArea == FOCUS_GRID ? gridApps : dockApps;
      for (int i = 0; i < list.size(); i += 1) {
        if (list.get(i).packageName.equals(selectedPackage)) {
          if (previousArea == FOCUS_GRID) gridFocus = i; else dockFocus = i;
          break;
        }
      }
    }
    // With no dock or grid content, focus goes to the top-most visible row and the grid scroll and
    // blur are reset without animation.
    if (dockApps.isEmpty() && gridApps.isEmpty()) {
      focusArea = firstLauncherRowFocus();
      verticalScroll = 0f;
      backgroundBlurProgress = 0f;
    } else if (focusArea == FOCUS_GRID && gridApps.isEmpty()) {
      focusArea = dockApps.isEmpty() ? firstLauncherRowFocus() : FOCUS_DOCK;
    } else if (focusArea == FOCUS_DOCK && dockApps.isEmpty()) {
      focusArea = gridApps.isEmpty() ? firstLauncherRowFocus() : FOCUS_GRID;
    } else if (focusArea == FOCUS_PLAYER && !playerRowVisible()) {
      focusArea = continueWatchingRowVisible() ? FOCUS_CONTINUE : (dockApps.isEmpty() ? FOCUS_GRID : FOCUS_DOCK);
    } else if (focusArea == FOCUS_CONTINUE && !continueWatchingRowVisible()) {
      focusArea = playerRowVisible() ? FOCUS_PLAYER : (dockApps.isEmpty() ? FOCUS_GRID : FOCUS_DOCK);
    }
    ensureContinueWatchingVisibility();
    ensurePlayerVisibility();
    ensureDockVisibility();
    ensureVerticalVisibility(false);
  }

  private void loadFolders() {
    folders.clear();
    // Each stored id gets a fresh FolderData; blank ids are skipped.
    List<String> ids = decodeStringList(prefs.getString("launcher_folder_ids", ""));
    HashSet<String> seenFolderedPackages = new HashSet<>();
    for (String rawId : ids) {
      if (rawId == null || rawId.trim().isEmpty()) continue;
      String id = rawId.trim();
      String name = prefs.getString("launcher_folder_name:" + id, "Folder");
      int area = prefs.getInt("launcher_folder_area:" + id, 1);
      // Any stored area other than 0 or 1 is treated as the grid.
      if (area != 0 && area != 1) area = 1;
      FolderData folder = new FolderData(id, name == null || name.trim().isEmpty() ? "Folder" : name.trim(), area);
      for (String packageName : decodeStringList(prefs.getString("launcher_folder_members:" + id, ""))) {
        if (packageName == null) continue;
        String clean = packageName.trim();
        // Drops blank members, folder pseudo packages (no nested folders) and packages already
        // claimed by an earlier folder.
        if (clean.isEmpty() || clean.startsWith("fcd.launcher.folder:") || !seenFolderedPackages.add(clean)) continue;
        folder.members.add(clean);
      }
      folders.add(folder);
    }
  }

  private List<String> decodeStringList(String encoded) {
    List<String> items = new ArrayList<>();
    // Items are newline-separated; each is trimmed and blanks are dropped, so "a\n\n b " gives [a,
    // b].
    if (encoded == null || encoded.isEmpty()) return items;
    for (String item : encoded.split("\n")) if (item != null && !item.trim().isEmpty()) items.add(item.trim());
    return items;
  }

  private String encodeStringList(List<String> items) {
    StringBuilder builder = new StringBuilder();
    // Inverse of decodeStringList; null or blank items are skipped and the rest joined with
    // newlines.
    if (items == null) return "";
    for (String item : items) {
      if (item == null || item.trim().isEmpty()) continue;
      if (builder.length() > 0) builder.append('\n');
      builder.append(item.trim());
    }
    return builder.toString();
  }

  private void persistFolderIds() {
    ArrayList<String> ids = new ArrayList<>();
    for (FolderData folder : folders) ids.add(folder.id);
    // Writes the id list in current folders order; callers that add or remove folders call this
    // after persistFolder or removeFolder.
    prefs.edit().putString("launcher_folder_ids", encodeStringList(ids)).apply();
  }

  private void persistFolder(FolderData folder) {
    if (folder == null) return;
    prefs.edit()
        .putString("launcher_folder_name:" + folder.id, folder.name)
        .putString("launcher_folder_members:" + folder.id, encodeStringList(folder.members))
        .putInt("launcher_folder_area:" + folder.id, folder.area)
        .apply();
    // Any folder change invalidates its rendered card so the next rebuild draws it again.
    folderArtworkCache.remove(folder.id);
    folderArtworkSignatureCache.remove(folder.id);
  }

  private AppEntry createFolderEntry(FolderData folder) {
    // The card entry is rebuilt on every rebuildRows; its label is the folder name and its artwork
    // the rendered preview.
    return new AppEntry("fcd.launcher.folder:" + folder.id, "", folder.name, folderArtwork(folder), false, false, false, false);
  }

  private boolean isFolderEntry(AppEntry app) {
    // Recognises folder cards purely by the pseudo package prefix.
    return app != null && app.packageName != null && app.packageName.startsWith("fcd.launcher.folder:");
  }

  private FolderData folderForEntry(AppEntry app) {
    if (!isFolderEntry(app)) return null;
    // The text after the prefix is the folder id.
    String id = app.packageName.substring("fcd.launcher.folder:".length());
    return findFolderById(id);
  }

  private FolderData findFolderById(String id) {
    if (id == null) return null;
    for (FolderData folder : folders) if (id.equals(folder.id)) return folder;
    return null;
  }

  private FolderData folderContainingPackage(String packageName) {
    if (packageName == null || packageName.isEmpty()) return null;
    // Returns the first folder listing the package; loadFolders keeps a package in at most one
    // folder.
    for (FolderData folder : folders) if (folder.members.contains(packageName)) return folder;
    return null;
  }

  private List<AppEntry> resolvedFolderApps(FolderData folder) {
    ArrayList<AppEntry> apps = new ArrayList<>();
    if (folder == null) return apps;
    // Members whose package matches no installed app or store entry are skipped, so folder counts,
    // focus and hit indices count resolved apps, not stored members.
    for (String packageName : folder.members) {
      AppEntry app = findRealApplicationByPackage(packageName);
      if (app != null) apps.add(app);
    }
    return apps;
  }

  private AppEntry findRealApplicationByPackage(String packageName) {
    // Installed apps are searched before store entries, so an installed copy wins.
    AppEntry app = findApplicationByPackage(applications, packageName);
    if (app != null) return app;
    return findApplicationByPackage(storeApplications, packageName);
  }

  // Renders a 512x288 folder card with a preview grid of up to nine member apps, cached per folder.
  private Bitmap folderArtwork(FolderData folder) {
    List<AppEntry> members = resolvedFolderApps(folder);
    // The signature lists the folder name and each member package with the identity of its artwork
    // bitmap, so a new artwork object redraws the card even when the member list is unchanged.
    StringBuilder signatureBuilder = new StringBuilder("wide-preview-v2|").append(folder.name);
    for (AppEntry member : members) {
      signatureBuilder.append('|').append(member.packageName).append('@').append(System.identityHashCode(member.artwork));
    }
    String signature = signatureBuilder.toString();
    Bitmap cached = folderArtworkCache.get(folder.id);
    // A recycled cached bitmap is never reused.
    if (cached != null && !cached.isRecycled() && signature.equals(folderArtworkSignatureCache.get(folder.id))) return cached;

    // Fixed 512x288 (16:9) canvas; cards crop it into place when drawn.
    Bitmap artwork = Bitmap.createBitmap(512, 288, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(artwork);
    Paint folderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    RectF folderSurface = new RectF(6f, 6f, 506f, 282f);
    folderPaint.setShader(new LinearGradient(0f, folderSurface.top, 0f, folderSurface.bottom,
        0xf03a414c, 0xf0161b22, Shader.TileMode.CLAMP));
    canvas.drawRoundRect(folderSurface, 30f, 30f, folderPaint);
    folderPaint.setShader(null);
    folderPaint.setStyle(Paint.Style.STROKE);
    folderPaint.setStrokeWidth(3f);
    folderPaint.setColor(withAlpha(accentColor(), 145));
    canvas.drawRoundRect(folderSurface, 30f, 30f, folderPaint);
    folderPaint.setStyle(Paint.Style.FILL);

    // Picks the preview layout from the member count, capped at nine: 2 gives 2x1, 4 gives 2x2, 5
    // or 6 give 3x2, 7 to 9 give 3x3.
    int drawCount = Math.min(9, members.size());
    int columns;
    int rows;
    if (drawCount <= 1) {
      columns = 1; rows = 1;
    } else if (drawCount == 2) {
      columns = 2; rows = 1;
    } else if (drawCount == 3) {
      columns = 3; rows = 1;
    } else if (drawCount <= 4) {
      columns = 2; rows = 2;
    } else if (drawCount <= 6) {
      columns = 3; rows = 2;
    } else {
      columns = 3; rows = 3;
    }
    float margin = 20f;
    float top = 18f;
    float right = 492f;
    float bottom = 232f;
    float gap = drawCount <= 4 ? 12f : 9f;
    // Tiles split the area from x 20 to 492 and y 18 to 232. With four members: width (472-12)/2 =
    // 230 and height (214-12)/2 = 101.
    float tileWidth = (right - margin - gap * (columns - 1)) / columns;
    float tileHeight = (bottom - top - gap * (rows - 1)) / rows;

    // An empty folder shows six faint placeholder tiles instead of member previews.
    if (drawCount == 0) {
      folderPaint.setColor(0x34ffffff);
      for (int i = 0; i < 6; i += 1) {
        int row = i / 3;
        int column = i % 3;
        float tileW = 142f;
        float tileH = 86f;
        float x = 33f + column * (tileW + 10f);
        float y = 24f + row * (tileH + 10f);
        canvas.drawRoundRect(new RectF(x, y, x + tileW, y + tileH), 16f, 16f, folderPaint);
      }
    }

    for (int i = 0; i < drawCount; i += 1) {
      int row = i / columns;
      int column = i % columns;
      float tileLeft = margin + column * (tileWidth + gap);
      float tileTop = top + row * (tileHeight + gap);
      RectF tile = new RectF(tileLeft, tileTop, tileLeft + tileWidth, tileTop + tileHeight);
      // Corner radius follows tile height but stays between 10 and 18.
      float tileRadius = Math.min(18f, Math.max(10f, tileHeight * 0.16f));
      folderPaint.setColor(0xee11161d);
      canvas.drawRoundRect(tile, tileRadius, tileRadius, folderPaint);
      AppEntry member = members.get(i);
      if (member.artwork != null && !member.artwork.isRecycled()) {
        int count = canvas.save();
        Path clip = new Path();
        clip.addRoundRect(tile, tileRadius, tileRadius, Path.Direction.CW);
        canvas.clipPath(clip);
        // Banner artwork fills the tile; other artwork is fitted whole with a 7 percent inset on
        // each side.
        if (member.bannerArtwork) {
          drawBitmapCenterCrop(canvas, member.artwork, tile, folderPaint);
        } else {
          RectF logoTarget = new RectF(tile.left + tile.width() * 0.07f, tile.top + tile.height() * 0.07f,
              tile.right - tile.width() * 0.07f, tile.bottom - tile.height() * 0.07f);
          drawFitCenter(canvas, member.artwork, logoTarget, folderPaint);
        }
        canvas.restoreToCount(count);
      } else {
        // Members without usable artwork show initials centred in the tile.
        String initials = folderInitials(member.label);
        folderPaint.setColor(0xffffffff);
        folderPaint.setTextAlign(Paint.Align.CENTER);
        folderPaint.setTextSize(Math.min(42f, Math.max(24f, tileHeight * 0.34f)));
        folderPaint.setFakeBoldText(true);
        // Subtracting the mean of ascent and descent puts the text's visual middle on the tile
        // centre.
        canvas.drawText(initials, tile.centerX(), tile.centerY() - (folderPaint.ascent() + folderPaint.descent()) / 2f, folderPaint);
        folderPaint.setFakeBoldText(false);
      }
    }
    folderArtworkCache.put(folder.id, artwork);
    folderArtworkSignatureCache.put(folder.id, signature);
    return artwork;
  }

  /**
   * Crops the bitmap to the destination's aspect ratio around its centre. A 1920x1080 bitmap into
   * a square keeps width 1080 from x 420 to 1500.
   */
  private void drawBitmapCenterCrop(Canvas canvas, Bitmap bitmap, RectF destination, Paint paint) {
    if (bitmap == null || bitmap.isRecycled()) return;
    final float inputRatio = (float) bitmap.getWidth() / Math.max(1, bitmap.getHeight());
    final float outputRatio = destination.width() / Math.max(1f, destination.height());
    Rect source = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    if (inputRatio > outputRatio) {
      int sourceWidth = Math.round(bitmap.getHeight() * outputRatio);
      int left = Math.max(0, (bitmap.getWidth() - sourceWidth) / 2);
      source.set(left, 0, left + sourceWidth, bitmap.getHeight());
    } else if (inputRatio < outputRatio) {
      int sourceHeight = Math.round(bitmap.getWidth() / outputRatio);
      int top = Math.max(0, (bitmap.getHeight() - sourceHeight) / 2);
      source.set(0, top, bitmap.getWidth(), top + sourceHeight);
    }
    canvas.drawBitmap(bitmap, source, destination, paint);
  }

  private String folderInitials(String label) {
    // Blank labels give "APP".
    if (label == null || label.trim().isEmpty()) return "APP";
    String[] parts = label.trim().split("\\s+");
    // Two or more words give the first letter of the first two words ("Music Player" becomes
    // "MP"); one word gives its first two letters ("Settings" becomes "SE").
    if (parts.length >= 2) return ("" + parts[0].charAt(0) + parts[1].charAt(0)).toUpperCase(Locale.ROOT);
    String word = parts[0];
    return word.substring(0, Math.min(2, word.length())).toUpperCase(Locale.ROOT);
  }

  private void applySavedOrder(List<AppEntry> target, String key) {
    // Lists of fewer than two entries have nothing to reorder.
    if (target.size() < 2) return;
    String saved = prefs.getString(key, "");
    if (saved == null || saved.isEmpty()) return;
    Map<String, AppEntry> remaining = new LinkedHashMap<>();
    for (AppEntry app : target) remaining.put(app.packageName, app);
    ArrayList<AppEntry> ordered = new ArrayList<>();
    // Saved packages come first in saved order; saved names no longer present are ignored. With
    // [A, B, C, D] and saved "C\nX\nA" the result is [C, A, B, D].
    for (String packageName : saved.split("\n")) {
      AppEntry app = remaining.remove(packageName);
      if (app != null) ordered.add(app);
    }
    // Entries not in the saved list keep their current relative order at the end.
    ordered.addAll(remaining.values());
    target.clear();
    target.addAll(ordered);
  }

  private void persistOrder(String key, List<AppEntry> source) {
    StringBuilder value = new StringBuilder();
    for (AppEntry app : source) {
      if (value.length() > 0) value.append('\n');
      value.append(app.packageName);
    }
    // Stores the row as newline-joined package names for applySavedOrder.
    prefs.edit().putString(key, value.toString()).apply();
  }

  private List<String> packageOrder(List<AppEntry> source) {
    ArrayList<String> order = new ArrayList<>();
    for (AppEntry app : source) order.add(app.packageName);
    return order;
  }

  /**
   * Same reordering as applySavedOrder but from an in-memory snapshot; used to undo a cancelled
   * move.
   */
  private void restorePackageOrder(List<AppEntry> target, List<String> order) {
    Map<String, AppEntry> remaining = new LinkedHashMap<>();
    for (AppEntry app : target) remaining.put(app.packageName, app);
    ArrayList<AppEntry> ordered = new ArrayList<>();
    for (String packageName : order) {
      AppEntry app = remaining.remove(packageName);
      if (app != null) ordered.add(app);
    }
    ordered.addAll(remaining.values());
    target.clear();
    target.addAll(ordered);
  }

  private int clampIndex(int value, int size) {
    // An empty list gives 0, so callers still check bounds before get.
    if (size <= 0) return 0;
    return Math.max(0, Math.min(value, size - 1));
  }

  @Override
  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    // Scales to the smaller of the width and height ratios against 1280x720, with a floor of 0.72.
    // At 1920x1080 both ratios are 1.5; at 800x480 min(0.625, 0.667) falls to the 0.72 floor.
    uiScale = Math.max(0.72f, Math.min(width / 1280f, height / 720f));
    margin = Math.max(u(24f), width * 0.026f);
    topBarHeight = Math.max(u(72f), height * 0.110f);
    expandedDockTop = topBarHeight + u(36f);
    // Column count depends on pixel width: 1920 gives 6, 1280 gives 5, 960 gives 4; the grid uses
    // the same count so columns line up under the dock.
    dockVisibleColumns = width >= 1450 ? 6 : width >= 1060 ? 5 : 4;
    gridColumns = dockVisibleColumns; // aligned number of simple columns
    dockGap = Math.max(u(16f), width * 0.018f);
    gridColumnGap = dockGap;
    dockPadding = Math.max(u(16f), height * 0.030f);
    // Card width is what remains after margins, padding and gaps. At 1280x720: 1280 - 66.56 - 43.2
    // - 4 * 23.04 = 1078.08, divided by 5 gives about 215.6 wide and 121.3 high at 16:9.
    float dockInnerWidth = width - margin * 2f - dockPadding * 2f - dockGap * (dockVisibleColumns - 1);
    dockCardWidth = dockInnerWidth / dockVisibleColumns;
    dockCardHeight = dockCardWidth * (9f / 16f);
    dockPanelHeight = dockCardHeight + dockPadding * 2f;
    gridCardWidth = (width - margin * 2f - gridColumnGap * (gridColumns - 1)) / gridColumns;
    gridCardHeight = gridCardWidth * (9f / 16f);
    // A row step is the card height plus a gap of at least 34 scaled units or 5.5 percent of
    // height.
    gridRowPitch = gridCardHeight + Math.max(u(34f), height * 0.055f);
    // The dock sits at the bottom with a small gap (at 1280x720 its top is about 533.9) but never
    // closer than 80 units under the top bar.
    contentDockTop = height - dockPanelHeight - Math.max(u(18f), height * 0.030f);
    contentDockTop = Math.max(topBarHeight + u(80f), contentDockTop);
    // Sizes changed, so every row start and the vertical scroll are recomputed for the new counts.
    gridContentTop = contentDockTop + dockPanelHeight + u(48f);
    ensureContinueWatchingVisibility();
    ensurePlayerVisibility();
    ensureDockVisibility();
    ensureVerticalVisibility(false);
  }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layers are painted back to front: background, top bar, launcher rows, then the spinner
        // and at most one overlay on top.
        drawBackground(canvas);
        drawTopBar(canvas);
        drawLauncherContent(canvas);
        if (loading) {
            drawLoading(canvas);
        }
        if (overlay == OVERLAY_SETTINGS) {
            drawSettings(canvas);
        } else if (overlay == OVERLAY_APPEARANCE) {
            drawAppearanceSettings(canvas);
        } else if (overlay == OVERLAY_HIDDEN_APPLICATIONS) {
            drawHiddenApplicationsSettings(canvas);
        } else if (overlay == OVERLAY_FOLDER) {
            drawFolderOverlay(canvas);
        } else if (overlay == OVERLAY_FOLDER_PICKER) {
            drawFolderPickerSettings(canvas);
        } else if (overlay == OVERLAY_PLAYER_SETTINGS) {
            drawPlayerSettings(canvas);
        } else if (overlay == OVERLAY_CONTEXT) {
            drawContextMenu(canvas);
        } else if (overlay == OVERLAY_ABOUT) {
            drawAbout(canvas);
        }
    }

    private void drawBackground(Canvas canvas) {
        // Asked every frame, so the still background disappears as soon as the host reports a
        // motion wallpaper ready.
        boolean motionReady = host.isMotionWallpaperReady();

        if (!motionReady) {
            if (wallpaper != null) {
                paint.setAlpha(255);
                drawCenterCrop(canvas, wallpaper, new RectF(0, 0, getWidth(), getHeight()), paint);
            } else {
                // Built-in style index, default 3 (Graphite), wrapped into 0..3.
                int style = Math.floorMod(prefs.getInt("background_style", 3), BACKGROUND_NAMES.length);
                int color0, color1, glow0, glow1;
                int cacheStyle = style;
                int customColor = panelBackgroundColor();
                // A panel colour from preferences replaces the built-in palette with shades
                // derived from it.
                if (customColor != 0) {
                    color0 = scaleColor(customColor, 1.12f);
                    color1 = scaleColor(customColor, 0.24f);
                    glow0 = withAlpha(scaleColor(customColor, 1.55f), 142);
                    glow1 = withAlpha(scaleColor(customColor, 0.72f), 105);
                    // The custom colour itself becomes the cache key, so changing it rebuilds both
                    // cached gradients.
                    cacheStyle = customColor;
                } else {
                    switch (style) {
                        case 1:
                            color0 = 0xFF06152D;
                            color1 = 0xFF020711;
                            glow0 = 0xAA1769AA;
                            glow1 = 0x8847C8FF;
                            break;
                        case 2:
                            color0 = 0xFF25100D;
                            color1 = 0xFF070303;
                            glow0 = 0xAAFF6A2B;
                            glow1 = 0x887D244D;
                            break;
                        case 3:
                            color0 = 0xFF16191F;
                            color1 = 0xFF050608;
                            glow0 = 0x887C8798;
                            glow1 = 0x66515B6A;
                            break;
                        case 0:
                        default:
                            color0 = 0xFF11102A;
                            color1 = 0xFF03050D;
                            glow0 = 0xAA7A3CE8;
                            glow1 = 0x88752CC9;
                            break;
                    }
                }

                // The vertical gradient is rebuilt only when style, colour or height change.
                if (cachedBackgroundGradient == null || cachedBackgroundGradientStyle != cacheStyle || cachedBackgroundGradientHeight != getHeight()) {
                    cachedBackgroundGradient = new LinearGradient(0, 0, 0, getHeight(), color0, color1, Shader.TileMode.CLAMP);
                    cachedBackgroundGradientStyle = cacheStyle;
                    cachedBackgroundGradientHeight = getHeight();
                }
                paint.setAlpha(255);
                paint.setShader(cachedBackgroundGradient);
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
                paint.setShader(null);

                // The two glow centres drift with ambientPhase, which ambientTicker updates every
                // 100 ms while no wallpaper is shown.
                float glowShiftA = getWidth() * (0.18f + ambientPhase * 0.18f);
                float glowShiftB = getWidth() * (0.82f - ambientPhase * 0.10f);
                float glowShiftY = getHeight() * (0.22f + ambientPhase * 0.08f);
                float glowShiftY2 = getHeight() * (0.64f - ambientPhase * 0.12f);

                if (cachedGlowA == null || cachedGlowB == null || cachedGlowStyle != cacheStyle || cachedGlowWidth != getWidth()) {
                    // Glows are built centred on the origin and moved with a local matrix, so each
                    // frame only sets a translation.
                    cachedGlowA = new RadialGradient(0, 0, getWidth() * 0.48f, glow0, 0x00000000, Shader.TileMode.CLAMP);
                    cachedGlowB = new RadialGradient(0, 0, getWidth() * 0.42f, glow1, 0x00000000, Shader.TileMode.CLAMP);
                    cachedGlowStyle = cacheStyle;
                    cachedGlowWidth = getWidth();
                }

                // Each glow shader is moved to its drifting centre and painted over the whole
                // view.
                glowMatrixA.setTranslate(glowShiftA, glowShiftY);
                cachedGlowA.setLocalMatrix(glowMatrixA);
                paint.setShader(cachedGlowA);
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

                glowMatrixB.setTranslate(glowShiftB, glowShiftY2);
                cachedGlowB.setLocalMatrix(glowMatrixB);
                paint.setShader(cachedGlowB);
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
                paint.setShader(null);
            }
        }

        // In grid mode the blurred wallpaper fades in over the sharp one, and a black wash up to
        // alpha 72 is added even without a wallpaper.
        if (overlay == OVERLAY_NONE && backgroundBlurProgress > 0.001f) {
            if (!motionReady && blurredWallpaper != null && !blurredWallpaper.isRecycled()) {
                paint.setAlpha(Math.round(backgroundBlurProgress * 255f));
                drawCenterCrop(canvas, blurredWallpaper, new RectF(0, 0, getWidth(), getHeight()), paint);
                paint.setAlpha(255);
            }
            paint.setColor(Color.argb(Math.round(backgroundBlurProgress * 72f), 0, 0, 0));
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }

        // A dark fade behind the top bar keeps its icons readable on bright wallpapers.
        paint.setShader(new LinearGradient(0, 0, 0, topBarHeight * 1.55f,
            0x5A000000, 0x00000000, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), topBarHeight * 1.55f, paint);
        paint.setShader(null);
    }

    private void drawCustomerLogo(Canvas canvas, float settingsX, float centerY) {
        if (customerLogo == null || customerLogo.isRecycled()) {
            return;
        }
        // The logo is fitted between the left margin and a little before the settings control, 50
        // units tall.
        float maxLeft = margin;
        float maxRight = settingsX - u(31);
        RectF bounds = new RectF(maxLeft, centerY - u(25), maxRight, centerY + u(25));
        paint.setAlpha(255);
        drawFitCenter(canvas, customerLogo, bounds, paint);
    }

    private void drawTopBar(Canvas canvas) {
        // Control centre line: two thirds of the bar height, but at least 40 units from the top.
        float topY = Math.max(u(40), topBarHeight * 0.67f);
        float radius = u(18);
        // Fixed horizontal slots: settings 88 units in from the margin, network 90 units right of
        // it.
        float settingsX = margin + u(88);
        float wifiX = settingsX + u(90);
        drawCustomerLogo(canvas, settingsX, topY);
        drawTopControl(canvas, settingsX, topY, radius, 0, focusArea == FOCUS_TOP && topFocus == 0);
        drawTopControl(canvas, wifiX, topY, radius, 1, focusArea == FOCUS_TOP && topFocus == 1);

        int topControlCount = topControlCount();
        // Clamps top focus after weather or clock were turned off while a later control had focus.
        if (topControlCount > 0 && topFocus >= topControlCount) topFocus = topControlCount - 1;
        float right = getWidth() - margin;
        int mode = clockMode();
        float chipWidth = mode == 0 ? 0 : clockChipWidth();
        float clockRight = right;
        // The clock sits at the right edge and weather to its left, with a 12-unit gap only when
        // the clock is shown.
        float weatherRight = clockRight - chipWidth - (chipWidth > 0 ? u(12) : 0);

        float tickerLeft = wifiX + u(42);
        // The ticker fills the space between the network icon and the weather chip (or the clock
        // when weather is off).
        float tickerRight = weatherEnabled() ? weatherRight - u(188) : weatherRight - u(8);
        drawPlayerRssTicker(canvas, tickerLeft, tickerRight, topY);

        int weatherIndex = weatherTopIndex();
        if (weatherIndex >= 0) {
            drawWeatherChip(canvas, weatherRight, topY, focusArea == FOCUS_TOP && topFocus == weatherIndex);
        }

        int clockIndex = clockTopIndex();
        if (clockIndex >= 0) {
            drawClockChip(canvas, clockRight, topY, mode == 2, focusArea == FOCUS_TOP && topFocus == clockIndex);
        }
    }

    private void drawPlayerRssTicker(Canvas canvas, float left, float right, float centerY) {
        // Nothing is drawn for empty text or a band narrower than 100 units.
        if (playerRssText.isEmpty() || right - left < u(100)) {
            return;
        }

        float height = u(36);
        RectF band = new RectF(left, centerY - height / 2f, right, centerY + height / 2f);

        paint.setColor(0x1E000000);
        canvas.drawRoundRect(band, u(11), u(11), paint);

        float cx = band.left + u(17);
        // A dot at the band's left pulses on a 1.4 second cycle.
        float phase = (SystemClock.uptimeMillis() % 1400L) / 1400f;
        float pulse = 0.5f + 0.5f * (float)Math.sin(phase * Math.PI * 2.0);
        paint.setColor(withAlpha(accentColor(), Math.round(pulse * 80f + 55f)));
        canvas.drawCircle(cx, centerY, u(7 + 2f * pulse), paint);
        paint.setColor(withAlpha(accentColor(), 235));
        canvas.drawCircle(cx, centerY, u(4.4f + 0.7f * pulse), paint);
        paint.setColor(withAlpha(0xFFFFFFFF, Math.round(90 + pulse * 100f)));
        canvas.drawCircle(cx - u(1.3f), centerY - u(1.3f), u(1.15f), paint);

        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(0xE8FFFFFF);
        textPaint.setTextSize(u(12.5f));
        textPaint.setFakeBoldText(false);
        float textLeft = band.left + u(31);
        float textRight = band.right - u(10);
        float textWidth = Math.max(1, textRight - textLeft);
        float measured = textPaint.measureText(playerRssText);

        canvas.save();
        canvas.clipRect(textLeft, band.top, textRight, band.bottom);
        // Text that fits is drawn still; longer text scrolls as a marquee.
        if (measured <= textWidth) {
            canvas.drawText(playerRssText, textLeft, centerY + u(4.5f), textPaint);
        } else {
            // Scrolls one pixel every 26 ms. Text 920 pixels wide plus the 80-pixel gap makes a
            // 1000-pixel cycle that repeats every 26 seconds.
            float gap = u(80);
            float cycle = measured + gap;
            long speedDuration = Math.max(1L, Math.round(cycle * 26f));
            float offset = (SystemClock.uptimeMillis() % speedDuration) / 26f;
            float x = textLeft - offset;
            canvas.drawText(playerRssText, x, centerY + u(4.5f), textPaint);
            // A second copy one cycle to the right fills the gap as the first scrolls out, so the
            // loop has no visible jump.
            canvas.drawText(playerRssText, x + cycle, centerY + u(4.5f), textPaint);
        }
        canvas.restore();
        // Requests the next frame for as long as the ticker is shown.
        postInvalidateOnAnimation();
    }

    private float clockChipWidth() {
        // The 24-hour text is shorter, so its chip is narrower (122 against 150 units).
        return u(clockMode() == 2 ? 122 : 150);
    }

    private void drawClockChip(Canvas canvas, float right, float centerY, boolean twentyFour, boolean focused) {
        float chipWidth = clockChipWidth();
        float chipHeight = u(50);
        RectF chip = new RectF(right - chipWidth, centerY - chipHeight / 2f, right, centerY + chipHeight / 2f);

        // The focused chip grows by up to 4.5 percent as focusProgress rises.
        float scale = focused ? 1f + focusProgress * 0.045f : 1f;
        canvas.save();
        canvas.scale(scale, scale, chip.centerX(), chip.centerY());

        if (focused) {
            paint.setShadowLayer(u(15), 0, 0, withAlpha(accentColor(), 150));
            paint.setColor(0x50000000);
            canvas.drawRoundRect(chip, u(12), u(12), paint);
            paint.clearShadowLayer();
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(u(2));
            strokePaint.setColor(accentColor());
            canvas.drawRoundRect(chip, u(12), u(12), strokePaint);
        }

        // The format is made on every draw from the mode passed in, so a clock mode change shows
        // on the next frame.
        SimpleDateFormat clock = new SimpleDateFormat(twentyFour ? "HH:mm" : "h:mm a", Locale.getDefault());

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(u(twentyFour ? 24 : 20));
        textPaint.setFakeBoldText(true);
        textPaint.setShadowLayer(u(5), 0, u(2), 0xAA000000);
        canvas.drawText(clock.format(new Date()), chip.centerX(), centerY + u(8), textPaint);

        textPaint.clearShadowLayer();
        textPaint.setFakeBoldText(false);
        canvas.restore();
    }

    private void drawWeatherChip(Canvas canvas, float right, float centerY, boolean focused) {
        float chipWidth = u(176);
        float chipHeight = u(50);
        RectF chip = new RectF(right - chipWidth, centerY - chipHeight / 2f, right, centerY + chipHeight / 2f);

        float scale = focused ? 1f + focusProgress * 0.045f : 1f;
        canvas.save();
        canvas.scale(scale, scale, chip.centerX(), chip.centerY());

        if (focused) {
            paint.setShadowLayer(u(15), 0, 0, withAlpha(accentColor(), 150));
            paint.setColor(0x50000000);
            canvas.drawRoundRect(chip, u(12), u(12), paint);
            paint.clearShadowLayer();
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(u(2));
            strokePaint.setColor(accentColor());
            canvas.drawRoundRect(chip, u(12), u(12), strokePaint);
        }

        float iconX = chip.left + u(25);
        // Icon is drawn in accent colour when focused, white otherwise.
        drawWeatherIcon(canvas, iconX, centerY, u(13), weatherSummary.iconType, weatherSummary.daytime, focused ? accentColor() : 0xFFFFFFFF);

        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(u(18));
        textPaint.setFakeBoldText(true);
        textPaint.setShadowLayer(u(4), 0, u(1), 0xAA000000);
        canvas.drawText(weatherSummary.displayTemperature(), chip.left + u(47), centerY - u(1), textPaint);

        textPaint.setFakeBoldText(false);
        textPaint.setTextSize(u(10.5f));
        textPaint.setColor(0xCFFFFFFF);
        // The condition text is cut with an ellipsis to fit right of the icon.
        String condition = ellipsize(weatherSummary.displayCondition(), chipWidth - u(55), textPaint);
        canvas.drawText(condition, chip.left + u(47), centerY + u(16), textPaint);

        textPaint.clearShadowLayer();
        canvas.restore();
    }

    /**
     * Draws the condition icon from the summary's icon type: moon, sun, sun behind cloud, or a
     * cloud with rain streaks, dots or bars beneath it.
     */
    private void drawWeatherIcon(Canvas canvas, float cx, float cy, float r, int type, boolean day, int color) {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(u(2.2f));
        strokePaint.setColor(color);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(withAlpha(color, 52));
        // Moon: type 8, or type 0 at night
        if (type == 8 || (!day && type == 0)) {
            canvas.drawCircle(cx - r * 0.12f, cy, r * 0.75f, strokePaint);
            // The crescent is made by overpainting part of the circle with a near-black disc.
            paint.setColor(0xFF080A0F);
            canvas.drawCircle(cx + r * 0.28f, cy - r * 0.22f, r * 0.7f, paint);
            return;
        }
        // Types 0 and 1 in daytime are a plain sun.
        if (type == 0 || type == 1) {
            drawSunIcon(canvas, cx, cy, r, color);
            return;
        }

        // Type 2 adds a small sun up and left, partly covered by the cloud drawn next.
        if (type == 2) {
            drawSunIcon(canvas, cx - r * 0.36f, cy - r * 0.30f, r * 0.58f, color);
        }

        drawCloudIcon(canvas, cx, cy + r * 0.16f, r, color);

        // Types 4 and 5 get three slanted streaks, type 6 three dots and type 7 two horizontal
        // bars under the cloud.
        if (type == 4 || type == 5) {
            for (int i = -1; i <= 1; i++) {
                float x = cx + i * r * 0.48f;
                canvas.drawLine(x, cy + r * 0.76f, x - r * 0.16f, cy + r * 1.10f, strokePaint);
            }
        } else if (type == 6) {
            for (int i = -1; i <= 1; i++) {
                canvas.drawCircle(cx + i * r * 0.48f, cy + r * 0.96f, u(1.4f), paint);
            }
        } else if (type == 7) {
            for (int i = 0; i < 2; i++) {
                float y = cy + r * (0.78f + i * 0.30f);
                canvas.drawLine(cx - r * 0.72f, y, cx + r * 0.72f, y, strokePaint);
            }
        }
    }

    private void drawSunIcon(Canvas canvas, float cx, float cy, float r, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(withAlpha(color, 72));
        canvas.drawCircle(cx, cy, r * 0.48f, paint);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(u(2.1f));
        strokePaint.setColor(color);
        canvas.drawCircle(cx, cy, r * 0.48f, strokePaint);

        // Eight rays at 45 degree steps, each from 72 percent of the radius to its full length.
        for (int i = 0; i < 8; i++) {
            double angle = Math.PI * i / 4.0;
            float x1 = cx + (float) Math.cos(angle) * r * 0.72f;
            float y1 = cy + (float) Math.sin(angle) * r * 0.72f;
            float x2 = cx + (float) Math.cos(angle) * r;
            float y2 = cy + (float) Math.sin(angle) * r;
            canvas.drawLine(x1, y1, x2, y2, strokePaint);
        }
    }

    private void drawCloudIcon(Canvas canvas, float cx, float cy, float r, int color) {
        // A closed outline of three curves over a flat base, filled faintly and then stroked.
        Path path = new Path();
        path.moveTo(cx - r * 1.00f, cy + r * 0.33f);
        path.cubicTo(cx - r * 1.05f, cy - r * 0.25f, cx - r * 0.55f, cy - r * 0.48f, cx - r * 0.24f, cy - r * 0.22f);
        path.cubicTo(cx - r * 0.05f, cy - r * 0.80f, cx + r * 0.74f, cy - r * 0.62f, cx + r * 0.69f, cy - r * 0.08f);
        path.cubicTo(cx + r * 1.18f, cy - r * 0.03f, cx + r * 1.12f, cy + r * 0.46f, cx + r * 0.68f, cy + r * 0.48f);
        path.lineTo(cx - r * 0.72f, cy + r * 0.48f);
        path.close();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(withAlpha(color, 54));
        canvas.drawPath(path, paint);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(u(2.1f));
        strokePaint.setColor(color);
        canvas.drawPath(path, strokePaint);
    }

    private boolean weatherEnabled() {
        // Weather is on unless the preference has been set false.
        return prefs.getBoolean("weather_enabled", true);
    }

    // Top controls: 0 = settings, 1 = network, then the weather chip and the clock chip when shown
    private int weatherTopIndex() {
        return weatherEnabled() ? 2 : -1;
    }

    /**
     * The clock takes index 3 when weather is shown and 2 when it is not, and -1 when hidden.
     */
    private int clockTopIndex() {
        if (clockMode() == 0) {
            return -1;
        }
        return weatherEnabled() ? 3 : 2;
    }

    private int topControlCount() {
        // Always the settings and network controls, plus one each for weather and clock, so 2 to
        // 4.
        int count = 2;
        if (weatherEnabled()) {
            count++;
        }
        if (clockMode() != 0) {
            count++;
        }
        return count;
    }

    private void drawTopControl(Canvas canvas, float cx, float cy, float radius, int iconType, boolean focused) {
        // A focused control grows by up to 8 percent and gets an accent backdrop and outline.
        float scale = focused ? 1f + focusProgress * 0.08f : 1f;
        canvas.save();
        canvas.scale(scale, scale, cx, cy);
        if (focused) {
            rect.set(cx - radius - u(7), cy - radius - u(7), cx + radius + u(7), cy + radius + u(7));
            paint.setColor(withAlpha(accentColor(), 78));
            paint.setShadowLayer(u(17), 0, 0, withAlpha(accentColor(), 180));
            canvas.drawRoundRect(rect, u(10), u(10), paint);
            paint.clearShadowLayer();
            paint.setColor(0x30000000);
            canvas.drawRoundRect(rect, u(10), u(10), paint);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(u(2f));
            strokePaint.setColor(accentColor());
            canvas.drawRoundRect(rect, u(10), u(10), strokePaint);
        }
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(u(2.6f));
        strokePaint.setColor(Color.WHITE);
        // Icon type 0 is the gear; any other value draws the network icon.
        if (iconType == 0) drawGear(canvas, cx, cy, radius * 0.92f, focused);
        else drawWifi(canvas, cx, cy, radius * 0.82f, focused);
        canvas.restore();
    }

    private void drawGear(Canvas canvas, float cx, float cy, float radius, boolean rotate) {
        canvas.save();
        if (rotate) {
            // The focused gear makes one full turn every 6 seconds.
            float phase = (SystemClock.uptimeMillis() % GEAR_SPIN_PERIOD_MS) / (float) GEAR_SPIN_PERIOD_MS;
            canvas.rotate(360f * phase, cx, cy);
        }
        canvas.drawCircle(cx, cy, radius * 0.58f, strokePaint);
        canvas.drawCircle(cx, cy, radius * 0.20f, strokePaint);
        for (int i = 0; i < 8; i++) {
            double angle = i * Math.PI / 4.0;
            float x1 = cx + (float) Math.cos(angle) * radius * 0.72f;
            float y1 = cy + (float) Math.sin(angle) * radius * 0.72f;
            float x2 = cx + (float) Math.cos(angle) * radius;
            float y2 = cy + (float) Math.sin(angle) * radius;
            canvas.drawLine(x1, y1, x2, y2, strokePaint);
        }
        canvas.restore();
        // Keeps frames coming only while the gear is focused and turning.
        if (rotate) postInvalidateOnAnimation();
    }

    private void drawWifi(Canvas canvas, float cx, float cy, float radius, boolean pulse) {
        // Connectivity is checked on every draw of this icon.
        boolean connected = isNetworkConnected();
        canvas.save();
        if (pulse) {
            // Gently enlarge and shrink the whole WiFi icon while it is focused.
            float breathePhase = (SystemClock.uptimeMillis() % WIFI_BREATHE_PERIOD_MS) / (float) WIFI_BREATHE_PERIOD_MS;
            float breathe = (float) (0.5 + 0.5 * Math.sin(breathePhase * Math.PI * 2.0));
            float iconScale = 1f + breathe * 0.16f;
            canvas.scale(iconScale, iconScale, cx, cy);
        }
        // Pulse phase goes from 0 to 1 every 1.6 seconds while focused; unfocused it stays 0 and
        // glow is cleared.
        float phase = pulse ? ((SystemClock.uptimeMillis() % WIFI_PULSE_PERIOD_MS) / (float) WIFI_PULSE_PERIOD_MS) : 0f;
        strokePaint.setColor(connected ? Color.WHITE : 0x88FFFFFF);
        // Offsets 0.66, 0.33 and 0 make the glow peak on the outer arc, the inner arc and the dot
        // at different moments of the cycle.
        applyPulseGlow(strokePaint, pulse, phase, 0.66f);
        RectF arc = new RectF(cx - radius, cy - radius * 0.65f, cx + radius, cy + radius * 1.35f);
        canvas.drawArc(arc, 220f, 100f, false, strokePaint);
        arc.inset(radius * 0.32f, radius * 0.32f);
        applyPulseGlow(strokePaint, pulse, phase, 0.33f);
        canvas.drawArc(arc, 220f, 100f, false, strokePaint);
        strokePaint.clearShadowLayer();
        paint.setColor(connected ? Color.WHITE : 0x88FFFFFF);
        applyPulseGlow(paint, pulse, phase, 0.0f);
        canvas.drawCircle(cx, cy + radius * 0.64f, radius * 0.13f, paint);
        paint.clearShadowLayer();
        // With no internet capability the icon is dimmed and crossed with a red slash.
        if (!connected) {
            strokePaint.clearShadowLayer();
            strokePaint.setColor(0xFFFF6B78);
            canvas.drawLine(cx - radius * 0.68f, cy - radius * 0.62f, cx + radius * 0.68f, cy + radius * 0.70f, strokePaint);
        }
        canvas.restore();
        if (pulse) postInvalidateOnAnimation();
    }

    private void applyPulseGlow(Paint target, boolean pulse, float phase, float offset) {
        if (!pulse) {
            target.clearShadowLayer();
            return;
        }
        // Distance is measured around the cycle, so the glow wraps. With phase 0.9 and offset 0
        // the distance is min(0.9, 0.1) = 0.1, giving alpha 0.6.
        float distance = Math.abs(phase - offset);
        distance = Math.min(distance, 1f - distance);
        float alpha = Math.max(0f, 1f - distance * 4f);
        if (alpha <= 0.02f) {
            target.clearShadowLayer();
            return;
        }
        target.setShadowLayer(u(10) * alpha, 0, 0, withAlpha(accentColor(), Math.round(200f * alpha)));
    }

    private boolean isNetworkConnected() {
        try {
            // Counts as connected only when the active network reports internet capability; any
            // exception counts as offline.
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return false;
            Network network = cm.getActiveNetwork();
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } catch (Throwable ignored) {
            return false;
        }
    }

    private void drawLauncherContent(Canvas canvas) {
        // With nothing at all to show, only a message is drawn, and only once loading has
        // finished.
        if (applications.isEmpty() && storeApplications.isEmpty() && playerApps.isEmpty()
                && continueWatchingApps.isEmpty() && customerBanners.isEmpty()) {
            if (!loading) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setTextSize(u(20));
                textPaint.setColor(0xDFFFFFFF);
                canvas.drawText("No launchable applications found", getWidth() / 2f, getHeight() * 0.62f, textPaint);
            }
            return;
        }

        // Clip only the launcher body area so the rows scroll under the top bar
        // instead of drawing over it.
        canvas.save();
        canvas.clipRect(0, topBarHeight, getWidth(), getHeight());

        // Every row is placed from its computed layout top minus the shared vertical scroll.
        float dockTop = effectiveDockTop() - verticalScroll;
        float playerTop = playerRowTop() - verticalScroll;
        float continueTop = continueWatchingRowTop() - verticalScroll;
        float bannerTop = bannerRowTop() - verticalScroll;
        float gridTop = effectiveGridTop() - verticalScroll;
        // Rows are drawn top to bottom; the dock and grid are drawn even when empty lists make
        // them blank.
        if (continueWatchingRowVisible()) drawContinueWatchingRow(canvas, continueTop);
        if (playerRowVisible()) drawPlayerRow(canvas, playerTop);
        if (bannerRowVisible()) drawBannerRow(canvas, bannerTop);
        drawDock(canvas, dockTop);
        drawGrid(canvas, gridTop);
        canvas.restore();
    }

    private boolean playerRowVisible() {
        // Needs the player_enabled preference (off by default) and at least one player entry.
        return prefs.getBoolean("player_enabled", false) && !playerApps.isEmpty();
    }

    private boolean continueWatchingRowVisible() {
        // Needs the player row enabled, the continue-watching preference (on by default), a
        // signed-in account and at least one entry.
        return prefs.getBoolean("player_enabled", false)
                && prefs.getBoolean("player_continue_watching_enabled", true)
                && playerSignedIn
                && !continueWatchingApps.isEmpty();
    }

    private boolean isContinueWatchingEntry(AppEntry app) {
        // Resumable entries are recognised by their featureKey prefix alone.
        return app != null && app.featureKey != null
                && (app.featureKey.startsWith("continue_movie:") || app.featureKey.startsWith("continue_series:"));
    }

    private int firstLauncherRowFocus() {
        // Top-most visible row in screen order; the dock when no upper row is shown.
        if (continueWatchingRowVisible()) return FOCUS_CONTINUE;
        if (playerRowVisible()) return FOCUS_PLAYER;
        if (bannerRowVisible()) return FOCUS_BANNER;
        return FOCUS_DOCK;
    }

    private int continueVisibleColumns() {
        // Three cards on views at least 1180 pixels wide, two otherwise.
        return getWidth() >= 1180 ? 3 : 2;
    }

    private float continueCardGap() {
        return Math.max(u(18), getWidth() * 0.018f);
    }

    /**
     * Fits the visible count plus 22 percent of one more card. At 1280x720: available 1280 - 45.28
     * - 8 - 3 * 23.04 = 1157.6, divided by 3.22 gives about 359.5 wide and 202.2 high.
     */
    private float continueCardWidth() {
        int cols = Math.max(1, continueVisibleColumns());
        float gap = continueCardGap();
        float startX = margin + u(12);
        float endPadding = u(8);
        float available = getWidth() - startX - endPadding - gap * cols;
        // One screen shows `cols` full cards and leaves a part of the next card
        // visible at the right edge.
        return Math.max(u(320), available) / (cols + 0.22f);
    }

    private float continueCardHeight() { return continueCardWidth() * 9f / 16f; }
    private float continueRowHeight() { return continueCardHeight() + u(24); }

    private float effectiveDockTop() {
        // Each visible upper row pushes the dock down by its height and gap, starting from just
        // below the top bar.
        float offset = 0f;
        if (bannerRowVisible()) offset += dockPanelHeight + u(22);
        if (playerRowVisible()) offset += dockPanelHeight + u(22);
        if (continueWatchingRowVisible()) offset += continueRowHeight() + u(24);
        // The dock stays at least at its bottom-anchored position even when few upper rows are
        // shown.
        return Math.max(contentDockTop, topBarHeight + u(24) + offset);
    }

    private float effectiveGridTop() {
        return effectiveDockTop() + dockPanelHeight + u(48);
    }

    private float bannerRowTop() {
        // The banner row sits directly above the dock, the player row above the banners (or the
        // dock), and continue watching above the highest of those.
        return effectiveDockTop() - dockPanelHeight - u(22);
    }

    private float playerRowTop() {
        // Layout tops are computed from the dock upward, so hiding one row shifts the rows above
        // it down.
        float below = bannerRowVisible() ? bannerRowTop() : effectiveDockTop();
        return below - dockPanelHeight - u(22);
    }

    private float continueWatchingRowTop() {
        // Continue watching sits above the player row, else above the banners, else above the
        // dock.
        float below = playerRowVisible() ? playerRowTop() : (bannerRowVisible() ? bannerRowTop() : effectiveDockTop());
        return below - continueRowHeight() - u(24);
    }

    private void drawContinueWatchingRow(Canvas canvas, float top) {
        boolean focused = focusArea == FOCUS_CONTINUE && overlay == OVERLAY_NONE;
        int cols = continueVisibleColumns();
        float cardW = continueCardWidth();
        float cardH = continueCardHeight();
        float gap = continueCardGap();
        float step = cardW + gap;
        float cardTop = top + u(12);
        float startX = margin + u(12);
        float scroll = continueScrollPosition;
        // Draws one card before and two after the visible span so partly scrolled cards at both
        // edges appear during animation. With scroll 2.4 and 3 columns this is indices 1 up to 8.
        int start = Math.max(0, (int) Math.floor(scroll) - 1);
        int end = Math.min(continueWatchingApps.size(), (int) Math.ceil(scroll) + cols + 2);

        canvas.save();
        canvas.clipRect(margin - u(14), top - u(14), getWidth() + u(18), top + continueRowHeight() + u(14));
        for (int i = start; i < end; i++) {
            // The focused card is skipped here and drawn last so its enlarged frame overlaps its
            // neighbours.
            if (focused && i == continueFocus) continue;
            float x = startX + (i - scroll) * step;
            drawContinueWatchingCard(canvas, continueWatchingApps.get(i), x, cardTop, cardW, cardH, false);
        }
        if (focused && continueFocus >= start && continueFocus < end) {
            float x = startX + (continueFocus - scroll) * step;
            drawContinueWatchingCard(canvas, continueWatchingApps.get(continueFocus), x, cardTop, cardW, cardH, true);
        }
        canvas.restore();
        // Chevrons follow the integer start, not the animated scroll.
        if (continueStart > 0) drawChevron(canvas, margin + u(7), cardTop + cardH * 0.5f, false);
        if (continueStart + cols < continueWatchingApps.size()) drawChevron(canvas, getWidth() - margin - u(7), cardTop + cardH * 0.5f, true);
    }

    private void drawContinueWatchingCard(Canvas canvas, AppEntry app, float x, float y, float w, float h, boolean focused) {
        // The focused card grows by up to 4.5 percent, with a glow that follows focusPulse.
        float scale = focused ? 1f + 0.045f * focusProgress : 1f;
        canvas.save();
        canvas.scale(scale, scale, x + w / 2f, y + h / 2f);
        RectF card = new RectF(x, y, x + w, y + h);

        if (focused) {
            RectF glow = new RectF(card);
            glow.inset(-u(8), -u(8));
            paint.setColor(withAlpha(accentColor(), Math.round(34 + focusPulse * 46)));
            canvas.drawRoundRect(glow, u(19), u(19), paint);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(u(5));
            strokePaint.setColor(withAlpha(accentColor(), Math.round(90 + focusPulse * 100)));
            canvas.drawRoundRect(glow, u(19), u(19), strokePaint);
        }

        paint.setColor(0xF00B0D11);
        canvas.drawRoundRect(card, u(15), u(15), paint);
        canvas.save();
        Path clip = new Path();
        clip.addRoundRect(card, u(15), u(15), Path.Direction.CW);
        canvas.clipPath(clip);
        // Artwork fills the card and a dark fade over the lower two thirds keeps the title
        // readable.
        drawCenterCrop(canvas, app.artwork, card, paint);
        paint.setShader(new LinearGradient(0, y + h * 0.34f, 0, y + h, 0x00000000, 0xF4000000, Shader.TileMode.CLAMP));
        canvas.drawRect(card, paint);
        paint.setShader(null);

        float textX = x + u(22);
        float contentRight = x + w - u(18);

        // Any media type other than "series", ignoring case, is labelled a movie.
        String typeLabel = "series".equalsIgnoreCase(app.mediaType) ? "Series" : "Movie";
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(u(11));
        float badgeW = textPaint.measureText(typeLabel) + u(18);
        RectF badge = new RectF(textX, y + u(14), textX + badgeW, y + u(37));
        paint.setColor(0xC9000000);
        canvas.drawRoundRect(badge, u(9), u(9), paint);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(u(1));
        strokePaint.setColor(0x72FFFFFF);
        canvas.drawRoundRect(badge, u(9), u(9), strokePaint);
        textPaint.setColor(0xFFFFFFFF);
        canvas.drawText(typeLabel, badge.left + u(9), badge.bottom - u(7), textPaint);

        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(u(20));
        textPaint.setFakeBoldText(true);
        String safeTitle = ellipsize(app.label, Math.max(u(60), contentRight - textX), textPaint);
        canvas.drawText(safeTitle, textX, y + h - u(39), textPaint);

        float progressX = textX;
        float progressY = y + h - u(18);
        if ("series".equalsIgnoreCase(app.mediaType)) {
            String episode;
            // Numbers below 1 on both sides give the word "Episode"; otherwise a negative number
            // shows as 0.
            if (app.seasonNumber > 0 || app.episodeNumber > 0) {
                episode = "S" + Math.max(0, app.seasonNumber) + "  E" + Math.max(0, app.episodeNumber);
            } else {
                episode = "Episode";
            }
            textPaint.setFakeBoldText(false);
            textPaint.setTextSize(u(12));
            textPaint.setColor(0xD9FFFFFF);
            canvas.drawText(episode, textX, progressY + u(4), textPaint);
            progressX += textPaint.measureText(episode) + u(14);
        }

        // The progress track takes the remaining width after any episode label, but at least 48
        // units.
        float progressWidth = Math.max(u(48), contentRight - progressX);
        RectF progressTrack = new RectF(progressX, progressY, progressX + progressWidth, progressY + u(5));
        paint.setColor(0x66FFFFFF);
        canvas.drawRoundRect(progressTrack, u(3), u(3), paint);
        // The fill is the track width times progressFraction; a value of 0 or below draws only the
        // empty track.
        float progress = app.progressFraction();
        if (progress > 0f) {
            RectF progressFill = new RectF(progressTrack.left, progressTrack.top, progressTrack.left + progressTrack.width() * progress, progressTrack.bottom);
            paint.setColor(accentColor());
            canvas.drawRoundRect(progressFill, u(3), u(3), paint);
        }

        textPaint.setFakeBoldText(false);
        if (focused && focusPulse > 0f) {
            paint.setColor(withAlpha(Color.WHITE, Math.round(22 * focusPulse)));
            canvas.drawRoundRect(card, u(15), u(15), paint);
        }
        // Ends the rounded clip so the outline below is drawn in full.
        canvas.restore();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(u(focused ? 2.4f : 1f));
        strokePaint.setColor(focused ? accentColor() : 0x38FFFFFF);
        canvas.drawRoundRect(card, u(15), u(15), strokePaint);
        canvas.restore();
    }

    private void drawPlayerRow(Canvas canvas, float top) {
        boolean focused = focusArea == FOCUS_PLAYER && overlay == OVERLAY_NONE;
        // The player row uses the dock's panel, card size and column count.
        RectF panel = new RectF(margin, top, getWidth() - margin, top + dockPanelHeight);
        drawGlassPanel(canvas, panel, u(25), focused);
        float scroll = playerScrollPosition;
        float step = dockCardWidth + dockGap;
        // Same visible range as the dock: one card before and two after the current scroll.
        int start = Math.max(0, (int) Math.floor(scroll) - 1);
        int end = Math.min(playerApps.size(), (int) Math.ceil(scroll) + dockVisibleColumns + 2);
        float cardTop = top + dockPadding;

        canvas.save();
        canvas.clipRect(panel.left, top - u(12), panel.right, top + dockPanelHeight + u(12));
        for (int i = start; i < end; i++) {
            if (focused && i == playerFocus) continue;
            float x = margin + dockPadding + (i - scroll) * step;
            drawAppCard(canvas, playerApps.get(i), x, cardTop, dockCardWidth, dockCardHeight, false);
        }
        if (focused && playerFocus >= start && playerFocus < end) {
            float x = margin + dockPadding + (playerFocus - scroll) * step;
            drawAppCard(canvas, playerApps.get(playerFocus), x, cardTop, dockCardWidth, dockCardHeight, true);
        }
        canvas.restore();
        // Chevrons show when cards exist before playerStart or past the visible columns.
        if (playerStart > 0) drawChevron(canvas, margin + u(7), top + dockPanelHeight * 0.5f, false);
        if (playerStart + dockVisibleColumns < playerApps.size()) drawChevron(canvas, getWidth() - margin - u(7), top + dockPanelHeight * 0.5f, true);
    }

    /**
     * Banners show whenever any arrived, whatever the player preferences say.
     */
    private boolean bannerRowVisible() { return !customerBanners.isEmpty(); }

    private void drawBannerRow(Canvas canvas, float top) {
        if (!bannerRowVisible()) {
            return;
        }
        // Clamps focus again because the banner list can shrink between frames.
        bannerFocus = clampIndex(bannerFocus, customerBanners.size());
        boolean active = focusArea == FOCUS_BANNER && overlay == OVERLAY_NONE;
        RectF panel = new RectF(margin, top, getWidth() - margin, top + dockPanelHeight);
        drawGlassPanel(canvas, panel, u(25), active);

        RectF innerBase = new RectF(
                panel.left + dockPadding,
                panel.top + dockPadding,
                panel.right - dockPadding,
                panel.bottom - dockPadding);
        // One banner fills the whole inner panel; neighbours sit one panel width plus 20 units
        // away.
        float pitch = innerBase.width() + u(20);
        float scroll = bannerScrollPosition;
        int firstVisible = Math.max(0, (int) Math.floor(scroll) - 1);
        // Only the current banner and its immediate neighbours can be on screen.
        int lastVisible = Math.min(customerBanners.size(), (int) Math.ceil(scroll) + 2);
        canvas.save();
        canvas.clipRect(panel.left, panel.top, panel.right, panel.bottom);
        for (int i = firstVisible; i < lastVisible; i++) {
            // Banner i is shifted (i - scroll) panel widths from the inner panel, so scroll 0
            // shows banner 0 exactly in place.
            float left = (i - scroll) * pitch;
            RectF bounds = new RectF(innerBase);
            bounds.offset(left, 0);
            BannerEntry entry = customerBanners.get(i);
            if (entry.artwork != null && !entry.artwork.isRecycled()) {
                canvas.save();
                Path clip = new Path();
                clip.addRoundRect(bounds, u(17), u(17), Path.Direction.CW);
                canvas.clipPath(clip);
                paint.setAlpha(255);
                drawCenterCrop(canvas, entry.artwork, bounds, paint);
                paint.setShader(new LinearGradient(bounds.left, bounds.bottom, bounds.left, bounds.top,
                        0x22000000, Color.TRANSPARENT, Shader.TileMode.CLAMP));
                canvas.drawRect(bounds, paint);
                paint.setShader(null);
                canvas.restore();
            }
            boolean focused = active && i == bannerFocus;
            if (focused && focusPulse > 0f) {
                paint.setColor(withAlpha(Color.WHITE, Math.round(22 * focusPulse)));
                canvas.drawRoundRect(bounds, u(17), u(17), paint);
            }
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(u(focused ? 2.5f : 1.2f));
            strokePaint.setColor(focused ? accentColor() : 0x42FFFFFF);
            canvas.drawRoundRect(bounds, u(17), u(17), strokePaint);
        }
        canvas.restore();
        // Banner chevrons depend on focus because focus and scroll target are the same index.
        if (bannerFocus > 0) {
            drawChevron(canvas, margin + u(7), top + dockPanelHeight * .5f, false);
        }
        if (bannerFocus < customerBanners.size() - 1) {
            drawChevron(canvas, getWidth() - margin - u(7), top + dockPanelHeight * .5f, true);
        }
    }

    private void drawDock(Canvas canvas, float top) {
        boolean active = focusArea == FOCUS_DOCK && overlay == OVERLAY_NONE;
        RectF panel = new RectF(margin, top, getWidth() - margin, top + dockPanelHeight);
        drawGlassPanel(canvas, panel, u(25), active);

        float scroll = dockScrollPosition;
        float spacing = dockCardWidth + dockGap;
        // Same visible range rule as the other rows: one card before the scroll and two past the
        // visible columns.
        int firstVisible = Math.max(0, (int) Math.floor(scroll) - 1);
        int lastVisible = Math.min(dockApps.size(), (int) Math.ceil(scroll) + dockVisibleColumns + 2);

        float cardTop = top + dockPadding;
        canvas.save();
        canvas.clipRect(panel.left, top - u(12), panel.right, top + dockPanelHeight + u(12));
        for (int i = firstVisible; i < lastVisible; i++) {
            // The focused card is drawn last so it stays on top of its neighbours
            if (active && i == dockFocus) {
                continue;
            }
            float cardLeft = margin + dockPadding + (i - scroll) * spacing;
            drawAppCard(canvas, dockApps.get(i), cardLeft, cardTop, dockCardWidth, dockCardHeight, false);
        }
        if (active && dockFocus >= firstVisible && dockFocus < lastVisible) {
            float focusedLeft = margin + dockPadding + (dockFocus - scroll) * spacing;
            drawAppCard(canvas, dockApps.get(dockFocus), focusedLeft, cardTop, dockCardWidth, dockCardHeight, true);
        }
        canvas.restore();

        // Chevrons show when more dock cards exist on either side of the visible span.
        if (dockStart > 0) {
            drawChevron(canvas, margin + u(7), top + dockPanelHeight * .5f, false);
        }
        if (dockStart + dockVisibleColumns < dockApps.size()) {
            drawChevron(canvas, getWidth() - margin - u(7), top + dockPanelHeight * .5f, true);
        }
    }

    private void drawGlassPanel(Canvas canvas, RectF panel, float radius, boolean active) {
        canvas.save();
        Path clip = new Path();
        clip.addRoundRect(panel, radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        // The blurred wallpaper is drawn across the whole view but clipped to the panel, so the
        // panel shows the blurred version of exactly what lies behind it.
        if (!host.isMotionWallpaperReady() && blurredWallpaper != null && !blurredWallpaper.isRecycled()) {
            paint.setAlpha(255);
            drawCenterCrop(canvas, blurredWallpaper, new RectF(0, 0, getWidth(), getHeight()), paint);
        }
        paint.setAlpha(255);
        // The row container preference swaps the light white wash for a dark tint; active panels
        // get a stronger wash and an accent outline.
        boolean darkContainers = prefs.getBoolean("container_tint_dark", false);
        int washColor = darkContainers
                ? (active ? 0x78000000 : 0x66000000)
                : (active ? 0x2BFFFFFF : 0x20FFFFFF);
        paint.setColor(washColor);
        canvas.drawRect(panel, paint);
        paint.setShader(new LinearGradient(panel.left, panel.top, panel.right, panel.bottom,
                darkContainers ? 0x26000000 : 0x18FFFFFF,
                darkContainers ? 0x52000000 : 0x12000000,
                Shader.TileMode.CLAMP));
        canvas.drawRect(panel, paint);
        paint.setShader(null);
        canvas.restore();

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(u(1.2f));
        strokePaint.setColor(active ? withAlpha(accentColor(), 175) : 0x38FFFFFF);
        canvas.drawRoundRect(panel, radius, radius, strokePaint);
    }

    private void drawGrid(Canvas canvas, float top) {
        if (gridApps.isEmpty()) {
            return;
        }
        // Row count rounds up, so 11 apps in 5 columns make 3 rows.
        int rows = (gridApps.size() + gridColumns - 1) / gridColumns;
        for (int row = 0; row < rows; row++) {
            float y = top + row * gridRowPitch;
            // Rows more than one row step outside the visible area are skipped.
            if (y > getHeight() + gridRowPitch || y + gridCardHeight < topBarHeight - gridRowPitch) {
                continue;
            }
            for (int column = 0; column < gridColumns; column++) {
                int index = row * gridColumns + column;
                if (index >= gridApps.size()) {
                    break;
                }
                boolean focused = focusArea == FOCUS_GRID && gridFocus == index && overlay == OVERLAY_NONE;
                float x = margin + column * (gridCardWidth + gridColumnGap);
                drawAppCard(canvas, gridApps.get(index), x, y, gridCardWidth, gridCardHeight, focused);
            }
        }
    }

    private void drawAppCard(Canvas canvas, AppEntry app, float left, float top, float width, float height, boolean focused) {
        float cx = left + width / 2f;
        float cy = top + height / 2f;
        // Only the focused card whose package matches the one being moved gets the larger scale,
        // the MOVE badge and the thicker outline.
        boolean movingCard = moveMode && focused && app.packageName.equals(movingPackage);
        boolean folderCard = isFolderEntry(app);
        boolean resumable = isContinueWatchingEntry(app);
        // Focused cards grow by up to 5.5 percent, moving cards by up to 7.2 percent.
        float scale = focused ? 1f + (movingCard ? .072f : .055f) * focusProgress : 1f;
        canvas.save();
        canvas.scale(scale, scale, cx, cy);
        rect.set(left, top, left + width, top + height);

        if (focused) {
            RectF outer = new RectF(rect);
            outer.inset(-u(8), -u(8));
            paint.setColor(withAlpha(accentColor(), Math.round(30 + 48 * focusPulse)));
            canvas.drawRoundRect(outer, u(18), u(18), paint);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(u(6));
            strokePaint.setColor(withAlpha(accentColor(), Math.round(90 + 105 * focusPulse)));
            canvas.drawRoundRect(outer, u(18), u(18), strokePaint);
        }

        paint.setColor(0xE70C0D10);
        canvas.drawRoundRect(rect, u(13), u(13), paint);

        canvas.save();
        Path clip = new Path();
        clip.addRoundRect(rect, u(13), u(13), Path.Direction.CW);
        canvas.clipPath(clip);
        // Banner artwork and folder previews fill the card; other artwork is drawn as a centred
        // icon over a dark gradient with the label under it.
        if (app.bannerArtwork || folderCard) {
            drawCenterCrop(canvas, app.artwork, rect, paint);
            // Resumable entries get a bottom fade, a title and an accent dot in the corner.
            if (resumable) {
                paint.setShader(new LinearGradient(0, top + height * 0.48f, 0, top + height,
                        Color.TRANSPARENT, 0xED000000, Shader.TileMode.CLAMP));
                canvas.drawRect(rect, paint);
                paint.setShader(null);
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(u(14));
                textPaint.setFakeBoldText(true);
                String name = ellipsize(app.label, width - u(20), textPaint);
                canvas.drawText(name, cx, top + height - u(13), textPaint);
                textPaint.setFakeBoldText(false);
                paint.setColor(withAlpha(accentColor(), 225));
                canvas.drawCircle(left + u(14), top + u(14), u(4), paint);
            } else if (folderCard) {
                paint.setShader(new LinearGradient(0, top + height * .56f, 0, top + height,
                        Color.TRANSPARENT, 0xE9000000, Shader.TileMode.CLAMP));
                canvas.drawRect(rect, paint);
                paint.setShader(null);
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(u(14));
                textPaint.setFakeBoldText(true);
                String name = ellipsize(app.label, width - u(20), textPaint);
                canvas.drawText(name, cx, top + height - u(13), textPaint);
                textPaint.setFakeBoldText(false);
            }
        } else {
            paint.setShader(new LinearGradient(left, top, left, top + height, 0xE82B3038, 0xF00A0C10, Shader.TileMode.CLAMP));
            canvas.drawRect(rect, paint);
            paint.setShader(null);
            // The icon slot is 56 percent of the card height, shifted slightly above centre to
            // leave room for the label.
            float slot = height * .56f;
            RectF iconBounds = new RectF(cx - slot / 2f, cy - slot * .62f, cx + slot / 2f, cy + slot * .38f);
            drawFitCenter(canvas, app.artwork, iconBounds, paint);
            paint.setShader(new LinearGradient(0, top + height * .48f, 0, top + height,
                    Color.TRANSPARENT, 0xE5000000, Shader.TileMode.CLAMP));
            canvas.drawRect(rect, paint);
            paint.setShader(null);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(u(14));
            textPaint.setFakeBoldText(true);
            String name = ellipsize(app.label, width - u(20), textPaint);
            canvas.drawText(name, cx, top + height - u(13), textPaint);
            textPaint.setFakeBoldText(false);
        }
        canvas.restore();

        if (focused && focusPulse > 0f) {
            paint.setColor(withAlpha(Color.WHITE, Math.round(24 * focusPulse)));
            canvas.drawRoundRect(rect, u(13), u(13), paint);
        }

        // The progress bar is shown only on the store card whose package matches the active
        // download; other uninstalled store cards get the cloud badge.
        boolean downloading = app.storeApp && !app.installed && !activeDownloadPackage.isEmpty()
                && activeDownloadPackage.equals(app.packageName);
        if (downloading) {
            drawStoreDownloadProgress(canvas, rect);
        } else if (app.storeApp && !app.installed) {
            drawDownloadCloud(canvas, left + width - u(18), top + height - u(18));
        }

        if (movingCard) {
            drawMoveBadge(canvas, left + u(10), top + u(10));
        }

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(u(movingCard ? 3.2f : focused ? 2.2f : 1f));
        strokePaint.setColor(focused ? accentColor() : 0x38FFFFFF);
        canvas.drawRoundRect(rect, u(13), u(13), strokePaint);
        canvas.restore();
    }

    private void drawStoreDownloadProgress(Canvas canvas, RectF card) {
        final float inset = u(10);
        final float barHeight = u(7);
        RectF track = new RectF(
                card.left + inset,
                card.bottom - inset - barHeight,
                card.right - inset,
                card.bottom - inset);

        paint.setColor(0xC9000000);
        canvas.drawRoundRect(card.left + u(5), card.bottom - u(36), card.right - u(5), card.bottom - u(5), u(10), u(10), paint);
        paint.setColor(0x62FFFFFF);
        canvas.drawRoundRect(track, barHeight / 2f, barHeight / 2f, paint);

        if (activeDownloadIndeterminate) {
            // Without a known amount, a third-width segment sweeps across the track every 1.2
            // seconds and keeps requesting frames.
            float longSegment = track.width() * .34f;
            float travel = (track.width() + longSegment);
            float phase = (SystemClock.uptimeMillis() % 1200L) / 1200f;
            float start = track.left - longSegment + travel * phase;
            RectF segment = new RectF(Math.max(track.left, start), track.top, Math.min(track.right, start + longSegment), track.bottom);
            if (segment.right > segment.left) {
                paint.setColor(accentColor());
                canvas.drawRoundRect(segment, barHeight / 2f, barHeight / 2f, paint);
            }
            postInvalidateOnAnimation();
        } else {
            // Progress is kept in tenths of a percent
            float fill = activeDownloadProgress / 1000f;
            RectF progress = new RectF(track.left, track.top, track.left + track.width() * fill, track.bottom);
            paint.setColor(accentColor());
            canvas.drawRoundRect(progress, barHeight / 2f, barHeight / 2f, paint);
        }

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(u(11.5f));
        textPaint.setColor(Color.WHITE);
        // Determinate progress shows as a whole percent; 735 tenths becomes 74%.
        String label = activeDownloadIndeterminate
                ? "Downloading…"
                : Math.round(activeDownloadProgress / 10f) + "%";
        canvas.drawText(label, card.centerX(), track.top - u(6), textPaint);
        textPaint.setFakeBoldText(false);
    }

    private void drawDownloadCloud(Canvas canvas, float cx, float cy) {
        paint.setColor(0xD9000000);
        canvas.drawCircle(cx, cy, u(13), paint);
        paint.setColor(Color.WHITE);
        float cloudY = cy - u(2);
        canvas.drawCircle(cx - u(5), cloudY, u(4), paint);
        canvas.drawCircle(cx, cloudY - u(3), u(5), paint);
        canvas.drawCircle(cx + u(5), cloudY, u(4), paint);
        canvas.drawRoundRect(cx - u(9), cloudY, cx + u(9), cloudY + u(5), u(2.5f), u(2.5f), paint);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(u(1.8f));
        strokePaint.setColor(0xFF101318);
        Path arrow = new Path();
        arrow.moveTo(cx, cy + u(1));
        arrow.lineTo(cx, cy + u(7));
        arrow.moveTo(cx - u(3), cy + u(4));
        arrow.lineTo(cx, cy + u(7));
        arrow.lineTo(cx + u(3), cy + u(4));
        canvas.drawPath(arrow, strokePaint);
        // Puts cap and join back to the paint's defaults after the rounded arrow.
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
    }


    private void drawMoveBadge(Canvas canvas, float left, float top) {
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(u(10));
        textPaint.setFakeBoldText(true);
        // The badge width follows the measured word plus 8 units of padding on each side.
        float width = textPaint.measureText("MOVE") + u(16);
        rect.set(left, top, left + width, top + u(22));
        paint.setColor(withAlpha(accentColor(), 235));
        canvas.drawRoundRect(rect, u(11), u(11), paint);
        textPaint.setColor(Color.WHITE);
        canvas.drawText("MOVE", left + u(8), top + u(15), textPaint);
        textPaint.setFakeBoldText(false);
    }

    private void drawChevron(Canvas canvas, float x, float y, boolean right) {
        // Uses strokePaint as other code leaves it, which is always STROKE style since no code
        // sets any other.
        strokePaint.setColor(0xAFFFFFFF);
        strokePaint.setStrokeWidth(u(2.4f));
        Path path = new Path();
        float direction = right ? 1f : -1f;
        path.moveTo(x - u(5) * direction, y - u(9));
        path.lineTo(x + u(4) * direction, y);
        path.lineTo(x - u(5) * direction, y + u(9));
        canvas.drawPath(path, strokePaint);
    }

    private void drawVerticalChevron(Canvas canvas, float x, float y, boolean down) {
        strokePaint.setColor(0xAFFFFFFF);
        strokePaint.setStrokeWidth(u(2.4f));
        strokePaint.setStyle(Paint.Style.STROKE);
        float direction = down ? 1f : -1f;
        Path path = new Path();
        path.moveTo(x - u(9), y - u(5) * direction);
        path.lineTo(x, y + u(4) * direction);
        path.lineTo(x + u(9), y - u(5) * direction);
        canvas.drawPath(path, strokePaint);
    }

    private void drawLoading(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() * .63f;
        // The arc turns once every 1.2 seconds.
        float phase = (SystemClock.uptimeMillis() % 1200L) / 1200f;
        float angle = phase * 360f;
        strokePaint.setColor(accentColor());
        strokePaint.setStrokeWidth(u(4));
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        rect.set(cx - u(22), cy - u(22), cx + u(22), cy + u(22));
        canvas.drawArc(rect, angle, 245, false, strokePaint);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(u(15));
        textPaint.setColor(0xD8FFFFFF);
        canvas.drawText("Loading applications…", cx, cy + u(50), textPaint);
        // Redraws about every 16 ms while loading is true.
        postInvalidateDelayed(16);
    }

    private void drawSettings(Canvas canvas) {
        // The main settings list; item order here matches the switch in activateSetting.
        drawSettingsPanel(canvas, "S0ftB0x", "Launcher settings", settingItems());
    }

    private void drawAppearanceSettings(Canvas canvas) {
        drawSettingsPanel(canvas, "Appearance", "Wallpaper, colors, clock and row containers", appearanceSettingItems());
    }

    private void drawHiddenApplicationsSettings(Canvas canvas) {
        drawSettingsPanel(canvas, "Hidden applications", "Choose an item to restore to the launcher", hiddenApplicationSettingItems());
    }

    /**
     * One row of a settings list: a title line and a smaller subtitle cut to fit.
     */
    private static final class SettingItem {
        final String title;
        final String subtitle;

        SettingItem(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }
    }

    /**
     * A hidden item in the hidden-applications list: key is a package name, or a featureKey when
     * playerCard is true.
     */
    private static final class HiddenApplicationItem {
        final String key;
        final String label;
        final boolean playerCard;

        HiddenApplicationItem(String key, String label, boolean playerCard) {
            this.key = key;
            this.label = label;
            this.playerCard = playerCard;
        }
    }

    private void drawFolderPickerSettings(Canvas canvas) {
        // Names the app being moved when one is pending.
        String subtitle = pendingFolderApp == null
                ? "Choose a destination folder"
                : "Move “" + pendingFolderApp.label + "”";
        drawSettingsPanel(canvas, "Move to Folder", subtitle, folderPickerSettingItems());
    }

    private void drawFolderOverlay(Canvas canvas) {
        drawOverlayScrim(canvas);
        if (activeFolder == null) {
            return;
        }
        // Members are resolved on every frame, so apps removed from the device drop out of the
        // overlay.
        List<AppEntry> members = resolvedFolderApps(activeFolder);
        // Clamping and scrolling run during drawing so a shrinking member list cannot leave focus
        // past the end.
        folderFocus = clampIndex(folderFocus, members.size());
        ensureFolderVisibility();
        RectF panel = folderPanelBounds();
        float scale = 0.97f + 0.03f * overlayProgress;
        canvas.save();
        canvas.scale(scale, scale, panel.centerX(), panel.centerY());
        paint.setColor(0xF20C1016);
        canvas.drawRoundRect(panel, u(28), u(28), paint);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(u(2));
        strokePaint.setColor(withAlpha(accentColor(), 175));
        canvas.drawRoundRect(panel, u(28), u(28), strokePaint);

        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(u(27));
        textPaint.setFakeBoldText(true);
        canvas.drawText(activeFolder.name, panel.left + u(34), panel.top + u(45), textPaint);
        textPaint.setFakeBoldText(false);
        textPaint.setTextSize(u(12.5f));
        textPaint.setColor(0xAFFFFFFF);
        canvas.drawText(members.size() == 1 ? "1 application" : members.size() + " applications",
                panel.left + u(34), panel.top + u(69), textPaint);

        RectF content = folderContentBounds();
        canvas.save();
        RectF folderCardClip = new RectF(
                panel.left + u(8),
                panel.top + u(80),
                panel.right - u(8),
                panel.bottom - u(36));
        canvas.clipRect(folderCardClip);
        int columns = folderColumnCount();
        int visibleRows = folderVisibleRowCount();
        // Cards are drawn from the first scrolled row; with scroll row 1 and 5 columns drawing
        // starts at member 5.
        int start = folderScrollRow * columns;
        int end = Math.min(members.size(), start + columns * visibleRows);
        float gapX = u(18);
        float rowPitch = folderRowPitch();
        float cardWidth = folderCardWidth();
        float cardHeight = folderCardHeight();
        for (int stableIndex = start; stableIndex < end; stableIndex++) {
            int visibleIndex = stableIndex - start;
            int row = visibleIndex / columns;
            int column = visibleIndex % columns;
            float left = content.left + column * (cardWidth + gapX);
            float top = content.top + row * rowPitch;
            // Focus compares against the member's index in the full list, not its place on screen.
            drawAppCard(canvas, members.get(stableIndex), left, top, cardWidth, cardHeight, stableIndex == folderFocus);
        }
        canvas.restore();

        if (members.isEmpty()) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(u(18));
            textPaint.setColor(0xBFFFFFFF);
            canvas.drawText("This folder is empty", panel.centerX(), content.centerY(), textPaint);
        }

        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(u(11.5f));
        textPaint.setColor(0x8FFFFFFF);
        canvas.drawText(
                "OK  Open     Hold OK  Options     Back  Close",
                panel.left + u(34), panel.bottom - u(22), textPaint);
        if (folderScrollRow > 0) {
            drawVerticalChevron(canvas, panel.right - u(25), content.top + u(12), false);
        }
        // Total rows round up; a down chevron shows when rows lie below the visible ones.
        int totalRows = (members.size() + folderColumnCount() - 1) / folderColumnCount();
        if (folderScrollRow + folderVisibleRowCount() < totalRows) {
            drawVerticalChevron(canvas, panel.right - u(25), content.bottom - u(12), true);
        }
        canvas.restore();
    }

    private RectF folderPanelBounds() {
        // Panel is 88 percent of width and 80 percent of height, capped at 1140 by 640 units,
        // centred.
        float width = Math.min(getWidth() * 0.88f, u(1140));
        float height = Math.min(getHeight() * 0.80f, u(640));
        float left = (getWidth() - width) / 2f;
        float top = (getHeight() - height) / 2f;
        return new RectF(left, top, left + width, top + height);
    }

    private RectF folderContentBounds() {
        RectF panel = folderPanelBounds();
        return new RectF(panel.left + u(34), panel.top + u(96), panel.right - u(34), panel.bottom - u(55));
    }

    private int folderColumnCount() {
        RectF content = folderContentBounds();
        // Allows about 190 units per column including the gap, kept between 3 and 5. At 1280x720
        // the content is 1058.4 wide, (1058.4 + 18) / 190 = 5.67, giving 5.
        int columns = (int) Math.floor((content.width() + u(18)) / u(190));
        return Math.max(3, Math.min(5, columns));
    }

    private float folderCardWidth() {
        RectF content = folderContentBounds();
        int columns = folderColumnCount();
        // Splits content width between the columns after 18-unit gaps.
        return (content.width() - u(18) * (columns - 1)) / columns;
    }

    private float folderCardHeight() {
        return folderCardWidth() * 9f / 16f;
    }

    private float folderRowPitch() {
        return folderCardHeight() + u(42);
    }

    private int folderVisibleRowCount() {
        RectF content = folderContentBounds();
        float cardHeight = folderCardHeight();
        // The first row needs just a card height; each further row needs a full row step. At
        // 1280x720 the content is 425 high and cards 110.97, so (425 - 110.97) / 152.97 = 2.05
        // gives 2 more rows, 3 in all.
        float availableAfterFirstRow = Math.max(0f, content.height() - cardHeight);
        return Math.max(1, (int) Math.floor(availableAfterFirstRow / folderRowPitch()) + 1);
    }

    private void ensureFolderVisibility() {
        if (activeFolder == null) {
            folderScrollRow = 0;
            return;
        }
        // An empty folder resets both focus and scroll to 0.
        int count = resolvedFolderApps(activeFolder).size();
        if (count <= 0) {
            folderFocus = 0;
            folderScrollRow = 0;
            return;
        }
        folderFocus = clampIndex(folderFocus, count);
        int columns = folderColumnCount();
        int focusRow = folderFocus / columns;
        int visibleRows = folderVisibleRowCount();
        int totalRows = (count + columns - 1) / columns;
        // The highest scroll row still shows the last row at the bottom; any scroll is clamped to
        // it.
        int maximumStart = Math.max(0, totalRows - visibleRows);
        if (focusRow < folderScrollRow) {
            folderScrollRow = focusRow;
        } else if (focusRow >= folderScrollRow + visibleRows) {
            folderScrollRow = focusRow - visibleRows + 1;
        }
        folderScrollRow = Math.max(0, Math.min(folderScrollRow, maximumStart));
    }

    private void drawSettingsPanel(Canvas canvas, String title, String subtitle, List<SettingItem> items) {
        drawOverlayScrim(canvas);
        // Panel is 48 percent of the width, at most 720 units.
        float panelWidth = Math.min(getWidth() * 0.48f, u(720));
        // Slides in from the left edge as overlayProgress goes from 0 to 1.
        float x = -panelWidth * (1f - overlayProgress);
        rect.set(x, 0, x + panelWidth, getHeight());
        paint.setColor(0xFF080A0F);
        canvas.drawRect(rect, paint);
        paint.setShader(new LinearGradient(x, 0, x + panelWidth, 0,
                0x18000000, 0x08000000, Shader.TileMode.CLAMP));
        canvas.drawRect(rect, paint);
        paint.setShader(null);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0x40FFFFFF);
        strokePaint.setStrokeWidth(u(1));
        canvas.drawLine(x + panelWidth, 0, x + panelWidth, getHeight(), strokePaint);

        float headerLeft = x + u(44);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(u(29));
        textPaint.setFakeBoldText(true);
        canvas.drawText(title, headerLeft, u(69), textPaint);
        textPaint.setFakeBoldText(false);
        textPaint.setColor(0xAFFFFFFF);
        textPaint.setTextSize(u(14));
        canvas.drawText(subtitle, headerLeft, u(96), textPaint);

        float listTop = u(128);
        float listBottom = getHeight() - u(22);
        float itemHeight = u(64);
        float itemLeft = x + u(28);
        float itemRight = x + panelWidth - u(24);
        canvas.save();
        canvas.clipRect(x, listTop, x + panelWidth, listBottom);
        for (int index = 0; index < items.size(); index++) {
            // Rows are placed in a fixed 64-unit pitch from the list top, minus settingsScroll;
            // rows wholly outside the list are skipped.
            float itemTop = listTop + index * itemHeight - settingsScroll;
            if (itemTop + itemHeight < listTop || itemTop > listBottom) {
                continue;
            }
            drawSettingItem(canvas, items.get(index), index, itemLeft, itemRight, itemTop, itemHeight);
        }
        canvas.restore();

        float contentHeight = items.size() * itemHeight;
        float visibleHeight = listBottom - listTop;
        // A fade at the bottom hints at rows below, shown while the list is not scrolled to its
        // end.
        if (settingsScroll < contentHeight - visibleHeight - u(2)) {
            paint.setShader(new LinearGradient(0, listBottom - u(38), 0, listBottom,
                    0x00000000, 0xE6080A0F, Shader.TileMode.CLAMP));
            canvas.drawRect(x, listBottom - u(38), x + panelWidth, listBottom, paint);
            paint.setShader(null);
        }
    }

    private void drawPlayerSettings(Canvas canvas) {
        drawOverlayScrim(canvas);
        // Same geometry as drawSettingsPanel, which the row hit test in updateTouchTarget relies
        // on.
        float panelWidth = Math.min(getWidth() * 0.48f, u(720));
        float x = -panelWidth * (1f - overlayProgress);
        rect.set(x, 0, x + panelWidth, getHeight());
        paint.setColor(0xFF080A0F);
        canvas.drawRect(rect, paint);
        paint.setShader(new LinearGradient(x, 0, x + panelWidth, 0,
                0x18000000, 0x08000000, Shader.TileMode.CLAMP));
        canvas.drawRect(rect, paint);
        paint.setShader(null);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0x40FFFFFF);
        strokePaint.setStrokeWidth(u(1));
        canvas.drawLine(x + panelWidth, 0, x + panelWidth, getHeight(), strokePaint);

        float headerLeft = x + u(44);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(u(29));
        textPaint.setFakeBoldText(true);
        canvas.drawText("Player settings", headerLeft, u(69), textPaint);
        textPaint.setFakeBoldText(false);
        textPaint.setColor(0xAFFFFFFF);
        textPaint.setTextSize(u(14));
        canvas.drawText("Orbit • Harborline", headerLeft, u(96), textPaint);

        List<SettingItem> items = playerSettingItems();
        float listTop = u(128);
        float listBottom = getHeight() - u(22);
        float itemHeight = u(64);
        float itemLeft = x + u(28);
        float itemRight = x + panelWidth - u(24);
        canvas.save();
        canvas.clipRect(x, listTop, x + panelWidth, listBottom);
        for (int index = 0; index < items.size(); index++) {
            float itemTop = listTop + index * itemHeight - settingsScroll;
            if (itemTop + itemHeight < listTop || itemTop > listBottom) {
                continue;
            }
            drawSettingItem(canvas, items.get(index), index, itemLeft, itemRight, itemTop, itemHeight);
        }
        canvas.restore();
    }

    private List<SettingItem> playerSettingItems() {
        // Item order must match the switch in activatePlayerSetting, and Back at index 6 is what
        // returnToMainSettings expects.
        List<SettingItem> items = new ArrayList<>();
        boolean enabled = prefs.getBoolean("player_enabled", false);
        items.add(new SettingItem("Player row", enabled
                ? "On • Orbit destinations are visible above Favorites"
                : "Off • Press OK to show the Orbit row"));
        boolean continueEnabled = prefs.getBoolean("player_continue_watching_enabled", true);
        items.add(new SettingItem("Continue Watching row", continueEnabled
                ? "On • Resume movies and series above the Player row"
                : "Off • Press OK to show the resume row"));
        items.add(new SettingItem("Account", playerSignedIn
                ? "Connected as " + playerAccountLabel
                : "Sign in with your provider username and password"));
        items.add(new SettingItem("Server", playerServerLabel.isEmpty()
                ? "Loading customer servers"
                : playerServerLabel + " • Press OK to change"));
        items.add(new SettingItem("Refresh customer data", playerError.isEmpty()
                ? "Refresh artwork, servers and RSS for Harborline"
                : playerError + " • Press OK to retry"));
        items.add(new SettingItem("Sign out", playerSignedIn
                ? "Disconnect " + playerAccountLabel
                : "No player account is connected"));
        items.add(new SettingItem("Back", "Return to launcher settings"));
        return items;
    }

    /**
     * Every list overlay reads its rows here; the main settings list is the default for any other
     * overlay value.
     */
    private List<SettingItem> activeSettingsItems() {
        // Overlay 4: player settings, 5: appearance, 6: hidden applications, 8: folder picker.
        if (overlay == OVERLAY_PLAYER_SETTINGS) {
            return playerSettingItems();
        }
        if (overlay == OVERLAY_APPEARANCE) {
            return appearanceSettingItems();
        }
        if (overlay == OVERLAY_HIDDEN_APPLICATIONS) {
            return hiddenApplicationSettingItems();
        }
        if (overlay == OVERLAY_FOLDER_PICKER) {
            return folderPickerSettingItems();
        }
        return settingItems();
    }

    private void drawSettingItem(Canvas canvas, SettingItem item, int index,
                                 float left, float right, float top, float height) {
        // Focus is by list index, so the same overlayFocus value selects the drawn row and the
        // activated action.
        boolean focused = index == overlayFocus;
        rect.set(left, top + u(4), right, top + height - u(4));
        paint.setColor(focused ? 0xFF20242D : 0x00000000);
        canvas.drawRoundRect(rect, u(11), u(11), paint);
        if (focused) {
            RectF glowRect = new RectF(rect);
            glowRect.inset(-u(3), -u(3));
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(u(5));
            strokePaint.setColor(withAlpha(accentColor(), 62));
            canvas.drawRoundRect(glowRect, u(14), u(14), strokePaint);
            strokePaint.setStrokeWidth(u(2));
            strokePaint.setColor(accentColor());
            canvas.drawRoundRect(rect, u(11), u(11), strokePaint);
        }
        float textX = left + u(18);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(focused ? Color.WHITE : 0xE0FFFFFF);
        textPaint.setTextSize(u(15.5f));
        textPaint.setFakeBoldText(focused);
        canvas.drawText(item.title, textX, top + height * 0.42f, textPaint);
        textPaint.setFakeBoldText(false);
        textPaint.setTextSize(u(11.5f));
        textPaint.setColor(focused ? 0xC8FFFFFF : 0x86FFFFFF);
        // Subtitles are cut to the row width minus padding.
        canvas.drawText(ellipsize(item.subtitle, right - textX - u(16), textPaint),
                textX, top + height * 0.70f, textPaint);
    }

    private List<SettingItem> settingItems() {
        // With no valid weather yet, the subtitle mentions the long-press refresh handled in
        // performLongPress for row 3.
        String weatherSubtitle = weatherSummary.valid
                ? weatherSummary.location + " • " + weatherSummary.displayTemperature()
                + " " + weatherSummary.displayCondition()
                : "Automatic location • Loading local weather • Hold OK to refresh";
        // Order matters: activateSetting switches on these indices, performLongPress treats 3 as
        // Weather, and returnToMainSettings is called with 4, 5 and 6 for Player, Appearance and
        // Hidden applications.
        List<SettingItem> items = new ArrayList<>();
        items.add(new SettingItem("Android settings", "Open device settings"));
        items.add(new SettingItem("Get help", "Open Harborline support"));
        items.add(new SettingItem("Default launcher", "Make Harborline your Android TV Home app"));
        items.add(new SettingItem("Weather", weatherSubtitle));
        items.add(new SettingItem("Player", "Player row, continue watching, sign-in and server"));
        items.add(new SettingItem("Appearance",
                "Wallpaper, motion wallpaper, background, accent, clock and containers"));
        items.add(new SettingItem("Hidden applications", "Show hidden applications and player cards again"));
        items.add(new SettingItem("Refresh", "Refresh applications, customer banners, RSS and weather"));
        items.add(new SettingItem("About", "S0ftB0x launcher version"));
        return items;
    }

    private List<SettingItem> hiddenApplicationSettingItems() {
        List<HiddenApplicationItem> hidden = hiddenApplicationItems();
        List<SettingItem> items = new ArrayList<>();
        // With nothing hidden a placeholder takes index 0, which pushes Back to index 1.
        if (hidden.isEmpty()) {
            items.add(new SettingItem("No hidden applications", "Nothing is currently hidden"));
        } else {
            for (HiddenApplicationItem item : hidden) {
                items.add(new SettingItem(item.label, item.playerCard
                        ? "Player card • Press OK to unhide"
                        : item.key + " • Press OK to unhide"));
            }
        }
        items.add(new SettingItem("Back", "Return to launcher settings"));
        return items;
    }

    private List<SettingItem> folderPickerSettingItems() {
        List<SettingItem> items = new ArrayList<>();
        for (FolderData folder : availableDestinationFolders()) {
            int count = resolvedFolderApps(folder).size();
            items.add(new SettingItem(folder.name,
                    count == 1 ? "1 application" : count + " applications"));
        }
        // Create and Cancel always follow the destination folders, at indices count and count + 1.
        items.add(new SettingItem("Create new folder",
                "Name a new folder and move this application into it"));
        items.add(new SettingItem("Cancel", pendingSourceFolder == null
                ? "Return to the launcher"
                : "Return to “" + pendingSourceFolder.name + "”"));
        return items;
    }

    private List<FolderData> availableDestinationFolders() {
        List<FolderData> result = new ArrayList<>();
        // The folder the app is leaving is not offered as a destination.
        for (FolderData folder : folders) {
            if (pendingSourceFolder != null && pendingSourceFolder.id.equals(folder.id)) {
                continue;
            }
            result.add(folder);
        }
        return result;
    }

    private List<HiddenApplicationItem> hiddenApplicationItems() {
        List<HiddenApplicationItem> result = new ArrayList<>();
        // Hidden packages and hidden player cards come from two preference sets; blank entries are
        // skipped.
        Set<String> hiddenPackages = prefs.getStringSet("hidden_packages", Collections.emptySet());
        for (String packageName : hiddenPackages) {
            if (packageName == null || packageName.trim().isEmpty()) {
                continue;
            }
            String label = resolveHiddenPackageLabel(packageName);
            result.add(new HiddenApplicationItem(packageName, label, false));
        }
        Set<String> hiddenPlayerCards = prefs.getStringSet("hidden_player_cards", Collections.emptySet());
        for (String featureKey : hiddenPlayerCards) {
            if (featureKey == null || featureKey.trim().isEmpty()) {
                continue;
            }
            result.add(new HiddenApplicationItem(featureKey, resolveHiddenPlayerLabel(featureKey), true));
        }
        // Both drawing and activation rebuild and sort this list the same way, so row i on screen
        // is item i when activated.
        Collections.sort(result, (first, second) ->
                first.label.compareToIgnoreCase(second.label));
        return result;
    }

    private String resolveHiddenPackageLabel(String packageName) {
        // Looks for a label in order: the one saved when hiding, a known AppEntry, the package
        // manager, then a name made from the key.
        String saved = prefs.getString("hidden_package_label:" + packageName, "");
        if (saved != null && !saved.trim().isEmpty()) {
            return saved.trim();
        }
        AppEntry known = findApplicationByPackage(packageName);
        if (known != null && known.label != null && !known.label.trim().isEmpty()) {
            return known.label.trim();
        }
        // Lookup failures, such as an uninstalled package, fall through to the made-up name.
        try {
            PackageManager packageManager = getContext().getPackageManager();
            ApplicationInfo information = packageManager.getApplicationInfo(packageName, 0);
            CharSequence label = packageManager.getApplicationLabel(information);
            if (label != null && !label.toString().trim().isEmpty()) {
                return label.toString().trim();
            }
        } catch (Throwable ignored) {
        }
        return friendlyHiddenKey(packageName);
    }

    private String resolveHiddenPlayerLabel(String featureKey) {
        // Saved label first, then the matching player entry, then a name made from the key.
        String saved = prefs.getString("hidden_player_label:" + featureKey, "");
        if (saved != null && !saved.trim().isEmpty()) {
            return saved.trim();
        }
        for (AppEntry app : allPlayerApps) {
            if (app != null && featureKey.equals(app.featureKey)
                    && app.label != null && !app.label.trim().isEmpty()) {
                return app.label.trim();
            }
        }
        return friendlyHiddenKey(featureKey);
    }

    private AppEntry findApplicationByPackage(String packageName) {
        // Searches installed apps, store entries, dock and grid in that order; the last two can
        // hold folder cards.
        AppEntry found = findApplicationByPackage(applications, packageName);
        if (found != null) return found;
        found = findApplicationByPackage(storeApplications, packageName);
        if (found != null) return found;
        found = findApplicationByPackage(dockApps, packageName);
        if (found != null) return found;
        return findApplicationByPackage(gridApps, packageName);
    }

    private AppEntry findApplicationByPackage(List<AppEntry> source, String packageName) {
        for (AppEntry app : source) {
            // packageName must not be null; entries that are null are skipped.
            if (app != null && packageName.equals(app.packageName)) return app;
        }
        return null;
    }

    private String friendlyHiddenKey(String value) {
        if (value == null || value.trim().isEmpty()) return "Hidden item";
        String clean = value.trim();
        // Keeps the text after the last dot, colon or slash, turns underscores and dashes into
        // spaces and capitalises each word; "player:live-tv" becomes "Live Tv".
        int cut = Math.max(clean.lastIndexOf('.'), Math.max(clean.lastIndexOf(':'), clean.lastIndexOf('/')));
        if (cut >= 0 && cut < clean.length() - 1) clean = clean.substring(cut + 1);
        clean = clean.replace('_', ' ').replace('-', ' ').trim();
        if (clean.isEmpty()) return value;
        StringBuilder out = new StringBuilder();
        boolean upper = true;
        for (int i = 0; i < clean.length(); i++) {
            char c = clean.charAt(i);
            if (Character.isWhitespace(c)) {
                upper = true;
                out.append(c);
            } else if (upper) {
                out.append(Character.toUpperCase(c));
                upper = false;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private void rememberHiddenApplicationLabel(AppEntry app) {
        if (app == null || app.label == null || app.label.trim().isEmpty()) return;
        // Player entries are keyed by featureKey, all others by package name.
        if (app.playerFeature && app.featureKey != null && !app.featureKey.trim().isEmpty()) {
            prefs.edit().putString("hidden_player_label:" + app.featureKey, app.label.trim()).apply();
        } else if (app.packageName != null && !app.packageName.trim().isEmpty()) {
            prefs.edit().putString("hidden_package_label:" + app.packageName, app.label.trim()).apply();
        }
    }

    private void unhideApplication(HiddenApplicationItem item) {
        if (item == null) return;
        if (item.playerCard) {
            // A copy is changed rather than the set from preferences, which must not be modified
            // in place.
            Set<String> players = new HashSet<>(prefs.getStringSet("hidden_player_cards", Collections.emptySet()));
            players.remove(item.key);
            prefs.edit().putStringSet("hidden_player_cards", players).remove("hidden_player_label:" + item.key).apply();
            host.refreshPlayerIntegration();
        } else {
            Set<String> hidden = new HashSet<>(prefs.getStringSet("hidden_packages", Collections.emptySet()));
            hidden.remove(item.key);
            prefs.edit().putStringSet("hidden_packages", hidden).remove("hidden_package_label:" + item.key).apply();
            host.loadApplications();
        }
        // The list shrank by one, so focus is clamped to its new size and scrolled into view.
        List<SettingItem> remaining = hiddenApplicationSettingItems();
        overlayFocus = clampIndex(overlayFocus, remaining.size());
        ensureSettingsVisibility();
        invalidate();
    }

    private List<SettingItem> appearanceSettingItems() {
        // Item order must match the switch in activateAppearanceSetting; rows 0 and 1 also have
        // the long-press clear in performLongPress.
        int bg = Math.floorMod(prefs.getInt("background_style", 3), BACKGROUND_NAMES.length);
        int accent = Math.floorMod(prefs.getInt("accent_index", 3), ACCENTS.length);
        int mode = clockMode();
        String clock = mode == 0 ? "Hidden" : mode == 1 ? "12-hour" : "24-hour";
        List<SettingItem> items = new ArrayList<>();
        items.add(new SettingItem("Wallpaper", prefs.getString("wallpaper_uri", "").isEmpty()
                ? "Choose an image from device storage"
                : "Custom wallpaper active • Hold OK to clear"));
        String motionUri = prefs.getString("motion_wallpaper_uri", "");
        items.add(new SettingItem("Motion Wallpaper", motionUri == null || motionUri.isEmpty()
                ? "Browse MotionBGS or choose a local video"
                : "Motion wallpaper active • OK to change • Hold OK to clear"));
        // When a panel colour overrides the built-in styles the Background row says so instead of
        // naming a style.
        items.add(new SettingItem("Background", panelBackgroundColor() == Color.TRANSPARENT
                ? BACKGROUND_NAMES[bg] : "Panel default"));
        items.add(new SettingItem("Accent color", ACCENT_NAMES[accent]));
        items.add(new SettingItem("Clock", clock));
        boolean dark = prefs.getBoolean("container_tint_dark", false);
        items.add(new SettingItem("Row container",
                dark ? "Dark • Transparent black tint" : "Light • Current transparent glass"));
        items.add(new SettingItem("Back", "Return to launcher settings"));
        return items;
    }

    private void drawContextMenu(Canvas canvas) {
        drawOverlayScrim(canvas);
        String[] options = contextOptions();

        // The context menu is sized in dp, unlike the panels that use u(); updateTouchTarget
        // repeats this math to hit the same rows.
        float w = Math.min(dp(780), getWidth() * .56f);
        float minGap = Math.max(16f, Math.min(dp(24), getHeight() * .035f));
        float headerH = Math.min(dp(118), Math.max(100f, getHeight() * .23f));
        float footerH = Math.min(dp(28), Math.max(22f, getHeight() * .04f));
        // Rows get at least 34 pixels each even if the panel then exceeds the view height.
        float maxItemsH = Math.max(Math.max(1, options.length) * 34f, getHeight() - minGap * 2f - headerH - footerH);
        float itemH = Math.min(dp(66), maxItemsH / Math.max(1, options.length));
        float h = headerH + itemH * options.length + footerH;

        float x = (getWidth() - w) / 2f;
        // Centred vertically, but never closer than minGap to the top.
        float y = Math.max(minGap, (getHeight() - h) / 2f);

        rect.set(x - dp(12), y + dp(14), x + w + dp(12), y + h + dp(18));
        paint.setColor(0x70000000);
        canvas.drawRoundRect(rect, dp(31), dp(31), paint);

        rect.set(x, y, x + w, y + h);
        paint.setShader(new LinearGradient(
                x,
                y,
                x + w,
                y + h,
                0xFC171B24,
                0xFC0D1016,
                Shader.TileMode.CLAMP
        ));
        canvas.drawRoundRect(rect, dp(28), dp(28), paint);
        paint.setShader(null);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dp(2));
        strokePaint.setColor(withAlpha(accentColor(), 190));
        canvas.drawRoundRect(rect, dp(28), dp(28), strokePaint);

        paint.setShader(new LinearGradient(
                x + dp(24),
                0,
                x + w - dp(24),
                0,
                new int[]{0x00000000, accentColor(), 0x00000000},
                new float[]{0f, .5f, 1f},
                Shader.TileMode.CLAMP
        ));
        canvas.drawRoundRect(new RectF(x + dp(28), y + dp(2), x + w - dp(28), y + dp(6)), dp(2), dp(2), paint);
        paint.setShader(null);

        // The header icon is at most 72 dp and 64 percent of the header height.
        float iconSize = Math.min(dp(72), headerH * .64f);
        float iconY = y + (headerH - iconSize) * .5f;
        RectF iconRect = new RectF(x + dp(28), iconY, x + dp(28) + iconSize, iconY + iconSize);
        paint.setColor(0xFF252B35);
        canvas.drawRoundRect(iconRect, dp(17), dp(17), paint);

        if (contextApp != null && contextApp.artwork != null && !contextApp.artwork.isRecycled()) {
            canvas.save();
            Path clip = new Path();
            clip.addRoundRect(iconRect, dp(17), dp(17), Path.Direction.CW);
            canvas.clipPath(clip);
            drawBitmapCenterCrop(canvas, contextApp.artwork, iconRect, paint);
            canvas.restore();
        } else {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(dp(26));
            textPaint.setFakeBoldText(true);
            textPaint.setColor(accentColor());
            String initial = contextApp == null || contextApp.label.isEmpty()
                    ? "APP"
                    : contextApp.label.substring(0, 1).toUpperCase(Locale.ROOT);
            canvas.drawText(initial, iconRect.centerX(), iconRect.centerY() + dp(9), textPaint);
            textPaint.setFakeBoldText(false);
        }

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dp(1.5f));
        strokePaint.setColor(0x58FFFFFF);
        canvas.drawRoundRect(iconRect, dp(17), dp(17), strokePaint);

        float titleX = iconRect.right + dp(24);
        float panelRight = x + w - dp(34);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(Math.min(dp(23), headerH * .19f));
        textPaint.setFakeBoldText(true);
        // A null contextApp still shows a generic title and a single Cancel option.
        String title = contextApp == null
                ? "Application options"
                : ellipsize(contextApp.label, panelRight - titleX, textPaint);
        canvas.drawText(title, titleX, y + headerH * .40f, textPaint);
        textPaint.setFakeBoldText(false);

        textPaint.setTextSize(Math.min(dp(12), headerH * .105f));
        textPaint.setColor(0xAFFFFFFF);
        String subtitle;
        // The subtitle picks the first match: folder card, app inside a folder, player shortcut,
        // uninstalled store entry, blank package, else the package name.
        if (contextApp == null) {
            subtitle = "Launcher item";
        } else if (isFolderEntry(contextApp)) {
            FolderData folder = folderForEntry(contextApp);
            int folderApps = folder == null ? 0 : resolvedFolderApps(folder).size();
            subtitle = folderApps == 1 ? "Folder • 1 application" : "Folder • " + folderApps + " applications";
        } else if (contextAppInsideFolder && contextFolder != null) {
            subtitle = "Inside “" + contextFolder.name + "”";
        } else if (contextApp.playerFeature) {
            subtitle = "FatCat player shortcut";
        } else if (contextApp.storeApp && !contextApp.installed) {
            subtitle = "Available from your app store";
        } else if (contextApp.packageName == null || contextApp.packageName.isEmpty()) {
            subtitle = "Launcher item";
        } else {
            subtitle = contextApp.packageName;
        }
        canvas.drawText(ellipsize(subtitle, panelRight - titleX, textPaint), titleX, y + headerH * .65f, textPaint);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setTextSize(Math.min(dp(10), headerH * .09f));
        textPaint.setFakeBoldText(true);
        textPaint.setColor(withAlpha(accentColor(), 220));
        canvas.drawText("OPTIONS", panelRight, y + headerH * .86f, textPaint);
        textPaint.setFakeBoldText(false);

        float itemsY = y + headerH;
        for (int i = 0; i < options.length; i++) {
            float oy = itemsY + i * itemH;
            boolean focused = i == overlayFocus;
            // Each option row leaves 3 dp above and 5 dp below inside its slot; the touch hit test
            // excludes the same lower 5 dp.
            RectF r = new RectF(x + dp(22), oy + dp(3), x + w - dp(22), oy + itemH - dp(5));
            if (focused) {
                paint.setShader(new LinearGradient(
                        r.left,
                        0,
                        r.right,
                        0,
                        withAlpha(accentColor(), 72),
                        0x2CFFFFFF,
                        Shader.TileMode.CLAMP
                ));
                canvas.drawRoundRect(r, Math.min(dp(15), itemH * .28f), Math.min(dp(15), itemH * .28f), paint);
                paint.setShader(null);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(dp(2.5f));
                strokePaint.setColor(accentColor());
                canvas.drawRoundRect(r, Math.min(dp(15), itemH * .28f), Math.min(dp(15), itemH * .28f), strokePaint);
            } else {
                paint.setColor(i % 2 == 0 ? 0x10000000 : 0x08FFFFFF);
                canvas.drawRoundRect(r, Math.min(dp(15), itemH * .28f), Math.min(dp(15), itemH * .28f), paint);
            }

            float glyphCenterX = r.left + dp(28);
            float glyphCenterY = r.centerY();
            float glyphRadius = Math.min(dp(17), itemH * .31f);
            paint.setColor(focused ? withAlpha(accentColor(), 230) : 0xFF303641);
            canvas.drawCircle(glyphCenterX, glyphCenterY, glyphRadius, paint);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(Math.min(dp(14), itemH * .28f));
            textPaint.setFakeBoldText(true);
            // The glyph on the focused row uses dark or white text depending on accent brightness.
            textPaint.setColor(focused ? contextAccentTextColor() : 0xDFFFFFFF);
            canvas.drawText(contextOptionGlyph(options[i]), glyphCenterX, glyphCenterY + dp(5), textPaint);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTextSize(Math.min(dp(16), itemH * .32f));
            textPaint.setFakeBoldText(focused);
            textPaint.setColor(focused ? Color.WHITE : 0xD8FFFFFF);
            canvas.drawText(options[i], r.left + dp(58), r.centerY() + dp(6), textPaint);
            textPaint.setFakeBoldText(false);
            if (focused) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                textPaint.setTextSize(Math.min(dp(12), itemH * .25f));
                textPaint.setColor(0xCFFFFFFF);
                canvas.drawText("OK", r.right - dp(18), r.centerY() + dp(5), textPaint);
            }
        }

        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setTextSize(dp(10));
        textPaint.setFakeBoldText(false);
        textPaint.setColor(0x8FFFFFFF);
        canvas.drawText("OK  Select     Back  Close",
                x + w - dp(30), y + h - Math.max(8f, footerH * .34f), textPaint);
    }

    private String contextOptionGlyph(String option) {
        String label = option == null ? "" : option.toLowerCase(Locale.ROOT);
        // Checks run in order, so "Remove from favorites" gets the star before "remove" is tested,
        // and "Delete folder" gets the folder glyph before "delete".
        if (label.contains("favorite")) return "★";
        if (label.contains("folder")) return "▦";
        if (label.contains("move")) return "↔";
        if (label.contains("hide")) return "◉";
        if (label.contains("info")) return "i";
        if (label.contains("uninstall") || label.contains("delete")) return "×";
        if (label.contains("cancel") || label.contains("remove")) return "←";
        if (label.contains("download")) return "↓";
        return "▶";
    }

    private int contextAccentTextColor() {
        int accent = accentColor();
        // Weighted brightness of the accent. Ice and Amber are above 175 and get dark text; Sky
        // (about 166) gets white.
        double luminance = (Color.red(accent) * 0.299d)
                + (Color.green(accent) * 0.587d)
                + (Color.blue(accent) * 0.114d);
        return luminance > 175d ? 0xFF11141A : Color.WHITE;
    }

    private String[] contextOptions() {
        // The option labels returned here are also the commands that activateContextOption
        // compares against.
        if (contextApp == null) return new String[]{"Cancel"};
        if (isFolderEntry(contextApp)) {
            return new String[]{"Open folder", "Rename folder", "Move", "Delete folder", "Cancel"};
        }
        if (contextAppInsideFolder && contextFolder != null) {
            return new String[]{"Open", "Remove from folder", "Move to folder", "Cancel"};
        }
        if (contextApp.playerFeature) return new String[]{"Open", "Move", "Hide", "Cancel"};
        List<String> options = new ArrayList<>();
        // Uninstalled store entries get only download and move; installed apps get the full list,
        // with favorites left out for store entries.
        if (contextApp.storeApp && !contextApp.installed) {
            options.add("Download & install");
            options.add("Move");
        } else {
            options.add("Open");
            // Store entries cannot be favorites because rebuildRows already puts them in the dock.
            if (!contextApp.storeApp) {
                options.add(isFavorite(contextApp.packageName) ? "Remove from favorites" : "Add to favorites");
            }
            options.add("Move");
            options.add("Create folder");
            options.add("Move to folder");
            options.add("Hide");
            options.add("Application info");
            options.add("Uninstall");
        }
        options.add("Cancel");
        return options.toArray(new String[0]);
    }

    private void drawAbout(Canvas canvas) {
        drawOverlayScrim(canvas);
        // Card is at most 720 by 410 dp and 58 by 62 percent of the view, centred.
        float w=Math.min(dp(720),getWidth()*.58f);
        float h=Math.min(dp(410),getHeight()*.62f);
        float x=(getWidth()-w)/2f;
        float y=(getHeight()-h)/2f;
        rect.set(x,y,x+w,y+h);
        paint.setColor(0xFA0E1118);
        canvas.drawRoundRect(rect,dp(25),dp(25),paint);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(accentColor());
        strokePaint.setStrokeWidth(dp(2));
        canvas.drawRoundRect(rect,dp(25),dp(25),strokePaint);
        float left=x+dp(46);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(dp(31));
        textPaint.setFakeBoldText(true);
        canvas.drawText("S0ftB0x",left,y+dp(66),textPaint);
        textPaint.setFakeBoldText(false);
        textPaint.setColor(0xC8FFFFFF);
        textPaint.setTextSize(dp(16));
        canvas.drawText("Native Java Android TV Launcher",left,y+dp(98),textPaint);
        textPaint.setColor(accentColor());
        textPaint.setTextSize(dp(14));
        textPaint.setFakeBoldText(true);
        canvas.drawText("Version 1.0.0",left,y+dp(143),textPaint);
        textPaint.setFakeBoldText(false);
        textPaint.setColor(0xE5FFFFFF);
        textPaint.setTextSize(dp(15));
        // drawWrappedText returns the baseline of the last line, which places the footer text
        // under it.
        float ty=drawWrappedText(canvas,"S0ftB0x is a native Android TV launcher designed for smooth remote navigation, application management, custom wallpapers, favorites, and a clean television interface.",left,y+dp(190),w-dp(92),dp(25),textPaint);
        textPaint.setColor(0xAFFFFFFF);
        textPaint.setTextSize(dp(13));
        canvas.drawText("S0ftB0x Launcher",left,ty+dp(36),textPaint);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0x9FFFFFFF);
        textPaint.setTextSize(dp(12));
        canvas.drawText("Press BACK or OK to close",x+w/2f,y+h-dp(30),textPaint);
    }

    private void drawOverlayScrim(Canvas canvas) {
        // Scrim darkens up to alpha 222 as the overlay opens.
        int alpha = Math.round(222 * overlayProgress);
        paint.setColor(Color.argb(alpha, 0, 0, 0));
        canvas.drawRect(0f, 0f, getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            // Key repeats while held do not restart the timer; only the first down arms it.
            if (!centerDown) {
                centerDown = true;
                longPressTriggered = false;
                handler.postDelayed(longPressRunnable, LONG_PRESS_MS);
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            return handleBack();
        }
        // Menu keys open the context menu for the focused card, and are swallowed during move
        // mode.
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SETTINGS) {
            if (moveMode) {
                return true;
            }
            if (overlay == OVERLAY_NONE) openContextMenu();
            return true;
        }
        // Other keys go to the open overlay, or else to row navigation.
        if (overlay != OVERLAY_NONE) return handleOverlayNavigation(keyCode);
        return handleLauncherNavigation(keyCode);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            // A release before the timer fires counts as a short press; after a long press the
            // release does nothing.
            handler.removeCallbacks(longPressRunnable);
            if (centerDown && !longPressTriggered) performShortPress();
            centerDown = false;
            longPressTriggered = false;
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private boolean handleLauncherNavigation(int keyCode) {
        // While moving a card, arrow keys reorder instead of moving focus.
        if (moveMode) return handleMoveNavigation(keyCode);
        int columns = gridColumns;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (focusArea == FOCUS_TOP) {
                    if (topFocus > 0) topFocus--;
                }
                else if (focusArea == FOCUS_BANNER) {
                    if (bannerFocus > 0) {
                        bannerFocus--;
                        animateHorizontalScroll();
                    }
                }
                else if (focusArea == FOCUS_PLAYER) {
                    if (playerFocus > 0) {
                        playerFocus--;
                        ensurePlayerVisibility();
                    }
                }
                else if (focusArea == FOCUS_CONTINUE) {
                    if (continueFocus > 0) {
                        continueFocus--;
                        ensureContinueWatchingVisibility();
                    }
                }
                else if (focusArea == FOCUS_DOCK) {
                    if (dockFocus > 0) {
                        dockFocus--;
                        ensureDockVisibility();
                    }
                }
                else {
                    // Left and right stay within the current grid row.
                    int column = gridFocus % columns;
                    if (column > 0 && gridFocus > 0) gridFocus--;
                }
                animateFocus();
                playSoundEffect(SoundEffectConstants.NAVIGATION_LEFT);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (focusArea == FOCUS_TOP) {
                    if (topFocus < topControlCount() - 1) topFocus++;
                }
                else if (focusArea == FOCUS_BANNER) {
                    if (bannerFocus < customerBanners.size() - 1) {
                        bannerFocus++;
                        animateHorizontalScroll();
                    }
                }
                else if (focusArea == FOCUS_PLAYER) {
                    if (playerFocus < playerApps.size() - 1) {
                        playerFocus++;
                        ensurePlayerVisibility();
                    }
                }
                else if (focusArea == FOCUS_CONTINUE) {
                    if (continueFocus < continueWatchingApps.size() - 1) {
                        continueFocus++;
                        ensureContinueWatchingVisibility();
                    }
                }
                else if (focusArea == FOCUS_DOCK) {
                    if (dockFocus < dockApps.size() - 1) {
                        dockFocus++;
                        ensureDockVisibility();
                    }
                }
                else {
                    int column = gridFocus % columns;
                    if (column < columns - 1 && gridFocus < gridApps.size() - 1) gridFocus++;
                }
                animateFocus();
                playSoundEffect(SoundEffectConstants.NAVIGATION_RIGHT);
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up from the top controls does nothing but still consumes the key.
                if (focusArea == FOCUS_TOP) return true;
                if (focusArea == FOCUS_BANNER) {
                    if (playerRowVisible()) {
                        focusArea = FOCUS_PLAYER;
                        ensurePlayerVisibility();
                    } else if (continueWatchingRowVisible()) {
                        focusArea = FOCUS_CONTINUE;
                        ensureContinueWatchingVisibility();
                    } else {
                        focusArea = FOCUS_TOP;
                        topFocus = 0;
                    }
                    animateSectionMode(false);
                    ensureVerticalVisibility(true);
                }
                else if (focusArea == FOCUS_PLAYER) {
                    if (continueWatchingRowVisible()) {
                        focusArea = FOCUS_CONTINUE;
                        // Keeps the same screen column when changing rows: player focus 7 with
                        // start 4 is column 3, so with continueStart 0 continue focus becomes 3.
                        continueFocus = clampIndex(playerFocus - playerStart + continueStart, continueWatchingApps.size());
                        ensureContinueWatchingVisibility();
                    } else {
                        focusArea = FOCUS_TOP;
                        topFocus = 0;
                    }
                    animateSectionMode(false);
                    ensureVerticalVisibility(true);
                }
                else if (focusArea == FOCUS_CONTINUE) {
                    focusArea = FOCUS_TOP;
                    topFocus = 0;
                    animateSectionMode(false);
                    ensureVerticalVisibility(true);
                }
                else if (focusArea == FOCUS_DOCK) {
                    // Up from the dock goes to the nearest visible row above: banners, then
                    // player, then continue, then the top bar.
                    if (bannerRowVisible()) {
                        focusArea = FOCUS_BANNER;
                    } else if (playerRowVisible()) {
                        focusArea = FOCUS_PLAYER;
                        playerFocus = clampIndex(dockFocus - dockStart + playerStart, playerApps.size());
                        ensurePlayerVisibility();
                    } else if (continueWatchingRowVisible()) {
                        focusArea = FOCUS_CONTINUE;
                        continueFocus = clampIndex(dockFocus - dockStart + continueStart, continueWatchingApps.size());
                        ensureContinueWatchingVisibility();
                    } else {
                        focusArea = FOCUS_TOP;
                        topFocus = 0;
                    }
                    animateSectionMode(false);
                    ensureVerticalVisibility(true);
                }
                else {
                    // Up from the first grid row returns to the dock in the same column and ends
                    // grid mode.
                    int row = gridFocus / columns;
                    if (row == 0) {
                        focusArea = FOCUS_DOCK;
                        dockFocus = clampIndex(gridFocus % columns, dockApps.size());
                        ensureDockVisibility();
                        animateSectionMode(false);
                    } else gridFocus = Math.max(0, gridFocus - columns);
                    ensureVerticalVisibility(true);
                }
                animateFocus();
                playSoundEffect(SoundEffectConstants.NAVIGATION_UP);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down from the top bar goes to the top-most visible row.
                if (focusArea == FOCUS_TOP) {
                    focusArea = firstLauncherRowFocus();
                    animateSectionMode(false);
                    ensureVerticalVisibility(true);
                }
                else if (focusArea == FOCUS_BANNER) {
                    focusArea = FOCUS_DOCK;
                    ensureDockVisibility();
                    animateSectionMode(false);
                    ensureVerticalVisibility(true);
                }
                else if (focusArea == FOCUS_PLAYER) {
                    if (bannerRowVisible()) focusArea = FOCUS_BANNER;
                    else {
                        focusArea = FOCUS_DOCK;
                        dockFocus = clampIndex(playerFocus - playerStart + dockStart, dockApps.size());
                        ensureDockVisibility();
                    }
                    animateSectionMode(false);
                    ensureVerticalVisibility(true);
                }
                else if (focusArea == FOCUS_CONTINUE) {
                    if (playerRowVisible()) {
                        focusArea = FOCUS_PLAYER;
                        playerFocus = clampIndex(continueFocus - continueStart + playerStart, playerApps.size());
                        ensurePlayerVisibility();
                    } else if (bannerRowVisible()) {
                        focusArea = FOCUS_BANNER;
                    } else {
                        focusArea = FOCUS_DOCK;
                        dockFocus = clampIndex(continueFocus - continueStart + dockStart, dockApps.size());
                        ensureDockVisibility();
                    }
                    animateSectionMode(false);
                    ensureVerticalVisibility(true);
                }
                else if (focusArea == FOCUS_DOCK) {
                    if (!gridApps.isEmpty()) {
                        focusArea = FOCUS_GRID;
                        // Down from the dock keeps the card's screen column, limited to the grid
                        // column count.
                        int preferredColumn = Math.min(Math.max(0, dockFocus - dockStart), columns - 1);
                        gridFocus = clampIndex(preferredColumn, gridApps.size());
                        animateSectionMode(true);
                        ensureVerticalVisibility(true);
                    }
                } else {
                    // Down moves one row; with nothing below, the key is consumed and focus stays.
                    int next = gridFocus + columns;
                    if (next < gridApps.size()) gridFocus = next;
                    else if (!gridApps.isEmpty()) {
                        int lastRowStart = ((gridApps.size() - 1) / columns) * columns;
                        int candidate = lastRowStart + (gridFocus % columns);
                        if (candidate < gridApps.size() && candidate > gridFocus) gridFocus = candidate;
                    }
                    ensureVerticalVisibility(true);
                }
                animateFocus();
                playSoundEffect(SoundEffectConstants.NAVIGATION_DOWN);
                return true;
            default:
                return false;
        }
    }

    private boolean handleOverlayNavigation(int keyCode) {
        if (overlay == OVERLAY_ABOUT) return true;
        if (overlay == OVERLAY_FOLDER) return handleFolderNavigation(keyCode);
        // List overlays use their list size; the context menu uses its option count.
        int max = (overlay == OVERLAY_SETTINGS || overlay == OVERLAY_PLAYER_SETTINGS || overlay == OVERLAY_APPEARANCE || overlay == OVERLAY_HIDDEN_APPLICATIONS || overlay == OVERLAY_FOLDER_PICKER) ? activeSettingsItems().size() : contextOptions().length;
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (overlayFocus > 0) {
                overlayFocus--;
                if (overlay == OVERLAY_SETTINGS || overlay == OVERLAY_PLAYER_SETTINGS || overlay == OVERLAY_APPEARANCE || overlay == OVERLAY_HIDDEN_APPLICATIONS || overlay == OVERLAY_FOLDER_PICKER) ensureSettingsVisibility();
                animateFocus();
                playSoundEffect(SoundEffectConstants.NAVIGATION_UP);
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (overlayFocus < max - 1) {
                overlayFocus++;
                if (overlay == OVERLAY_SETTINGS || overlay == OVERLAY_PLAYER_SETTINGS || overlay == OVERLAY_APPEARANCE || overlay == OVERLAY_HIDDEN_APPLICATIONS || overlay == OVERLAY_FOLDER_PICKER) ensureSettingsVisibility();
                animateFocus();
                playSoundEffect(SoundEffectConstants.NAVIGATION_DOWN);
            }
            return true;
        }
        // Left and right are consumed in lists and menus; other keys return false so the system
        // can handle them.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }
        return false;
    }

    private void ensureSettingsVisibility() {
        if (overlay != OVERLAY_SETTINGS && overlay != OVERLAY_PLAYER_SETTINGS && overlay != OVERLAY_APPEARANCE && overlay != OVERLAY_HIDDEN_APPLICATIONS && overlay != OVERLAY_FOLDER_PICKER) return;
        if (getHeight() <= 0) return;
        // Scrolls just enough to show the focused row. At a 720-pixel height the list shows 570
        // pixels; focus 8 in the 9-row main list ends at 576, so the scroll becomes 6, which is
        // also the maximum.
        float top = u(128);
        float bottom = getHeight() - u(22);
        float row = u(64);
        float visible = Math.max(row, bottom - top);
        float selectedTop = overlayFocus * row;
        float selectedBottom = selectedTop + row;
        // Scrolls up to the row when it is above the view and down when it is below.
        if (selectedTop < settingsScroll) settingsScroll = selectedTop;
        else if (selectedBottom > settingsScroll + visible) settingsScroll = selectedBottom - visible;
        float contentHeight = activeSettingsItems().size() * row;
        float maximum = Math.max(0f, contentHeight - visible);
        settingsScroll = Math.max(0f, Math.min(settingsScroll, maximum));
        invalidate();
    }

    private void performShortPress() {
        playSoundEffect(SoundEffectConstants.CLICK);
        // OK during move mode keeps the new order; overlays then take precedence over the launcher
        // rows.
        if (moveMode) {
            finishMoveMode(true);
            return;
        }
        if (overlay == OVERLAY_ABOUT) {
            closeOverlay();
            return;
        }
        if (overlay == OVERLAY_SETTINGS) {
            activateSetting(overlayFocus);
            return;
        }
        if (overlay == OVERLAY_APPEARANCE) {
            activateAppearanceSetting(overlayFocus);
            return;
        }
        if (overlay == OVERLAY_HIDDEN_APPLICATIONS) {
            activateHiddenApplicationSetting(overlayFocus);
            return;
        }
        if (overlay == OVERLAY_FOLDER) {
            openFocusedFolderApplication();
            return;
        }
        if (overlay == OVERLAY_FOLDER_PICKER) {
            activateFolderPickerSetting(overlayFocus);
            return;
        }
        if (overlay == OVERLAY_PLAYER_SETTINGS) {
            activatePlayerSetting(overlayFocus);
            return;
        }
        if (overlay == OVERLAY_CONTEXT) {
            activateContextOption(overlayFocus);
            return;
        }
        // Top controls map by index: settings, network, then weather and clock by their current
        // indices.
        if (focusArea == FOCUS_TOP) {
            if (topFocus == 0) openSettings();
            else if (topFocus == 1) host.openWifiSettings();
            else if (topFocus == weatherTopIndex()) host.openWeather();
            else if (topFocus == clockTopIndex()) host.openEpicClock();
            return;
        }
        if (focusArea == FOCUS_BANNER && bannerFocus >= 0 && bannerFocus < customerBanners.size()) {
            host.openBanner(customerBanners.get(bannerFocus));
            return;
        }
        // A folder card opens its overlay; any other card, including a store entry, goes to the
        // host's launch.
        AppEntry app = currentApp();
        if (isFolderEntry(app)) {
            openFolder(folderForEntry(app));
            return;
        }
        if (app != null) host.launch(app);
    }

    private void performLongPress() {
        // A timer that fires after the key was released does nothing.
        if (!centerDown) return;
        longPressTriggered = true;
        if (moveMode) return;
        // Long press opens the context menu on dock, grid and player cards, member options inside
        // a folder, clears the wallpaper or motion wallpaper on Appearance rows 0 and 1, and
        // refreshes weather on main row 3.
        if (overlay == OVERLAY_NONE && (focusArea == FOCUS_DOCK || focusArea == FOCUS_GRID || focusArea == FOCUS_PLAYER)) openContextMenu();
        else if (overlay == OVERLAY_FOLDER) openFolderMemberContextMenu();
        else if (overlay == OVERLAY_APPEARANCE && overlayFocus == 0) clearWallpaper();
        else if (overlay == OVERLAY_APPEARANCE && overlayFocus == 1) { host.clearMotionWallpaper(); invalidate(); }
        else if (overlay == OVERLAY_SETTINGS && overlayFocus == 3) { host.refreshWeather(); invalidate(); }
    }
    public void openPlayerSettingsPanel() {
        // Stops any grid fade and removes the blur before the panel slides in.
        cancelAnimator(sectionAnimator);
        backgroundBlurProgress = 0f;
        // Opening a settings panel this way drops any earlier suspended state.
        settingsSuspended = false;
        suspendedSettingsOverlay = OVERLAY_NONE;
        overlay = OVERLAY_PLAYER_SETTINGS;
        overlayFocus = 0;
        settingsScroll = 0f;
        animateOverlay(true);
    }


    private void openSettings() {
        cancelAnimator(sectionAnimator);
        backgroundBlurProgress = 0f;
        settingsSuspended = false;
        suspendedSettingsOverlay = OVERLAY_NONE;
        overlay = OVERLAY_SETTINGS;
        overlayFocus = 0;
        settingsScroll = 0f;
        animateOverlay(true);
    }

    public void suspendSettingsOverlay() {
        // Hides the main or Appearance panel at once while another screen is in front; other
        // overlays are left alone.
        if (overlay == OVERLAY_SETTINGS || overlay == OVERLAY_APPEARANCE) {
            settingsSuspended = true;
            suspendedSettingsOverlay = overlay;
            overlay = OVERLAY_NONE;
            invalidate();
        }
    }

    public void resumeSettingsOverlayIfSuspended() {
        if (settingsSuspended) {
            settingsSuspended = false;
            // Returns to the panel that was hidden, with the main settings as fallback; focus and
            // scroll are left as they were.
            overlay = suspendedSettingsOverlay == OVERLAY_NONE ? OVERLAY_SETTINGS : suspendedSettingsOverlay;
            suspendedSettingsOverlay = OVERLAY_NONE;
            invalidate();
        }
    }

    private void openContextMenu() {
        AppEntry app = currentApp();
        // Only dock, grid and player cards have options.
        if (app == null || (focusArea != FOCUS_DOCK && focusArea != FOCUS_GRID && focusArea != FOCUS_PLAYER)) return;
        contextApp = app;
        contextFolder = isFolderEntry(app) ? folderForEntry(app) : null;
        contextAppInsideFolder = false;
        contextReturnOverlay = OVERLAY_NONE;
        overlay = OVERLAY_CONTEXT;
        overlayFocus = 0;
        animateOverlay(true);
    }

    private void openFolder(FolderData folder) {
        if (folder == null) return;
        activeFolder = folder;
        folderFocus = 0;
        folderScrollRow = 0;
        contextApp = null;
        contextFolder = null;
        contextAppInsideFolder = false;
        contextReturnOverlay = OVERLAY_NONE;
        overlay = OVERLAY_FOLDER;
        overlayFocus = 0;
        // Starts the open animation from zero so the folder scales in even if another overlay was
        // showing.
        overlayProgress = 0f;
        animateOverlay(true);
    }

    private void openFocusedFolderApplication() {
        if (activeFolder == null) return;
        List<AppEntry> apps = resolvedFolderApps(activeFolder);
        if (folderFocus < 0 || folderFocus >= apps.size()) return;
        AppEntry app = apps.get(folderFocus);
        // Close the folder overlay without animation before launching.
        overlay = OVERLAY_NONE;
        overlayProgress = 0f;
        activeFolder = null;
        contextApp = null;
        contextFolder = null;
        contextAppInsideFolder = false;
        // State is cleared before launch so the launcher is in its plain state when it is shown
        // again.
        host.launch(app);
    }

    private void openFolderMemberContextMenu() {
        if (activeFolder == null) return;
        List<AppEntry> apps = resolvedFolderApps(activeFolder);
        if (folderFocus < 0 || folderFocus >= apps.size()) return;
        contextApp = apps.get(folderFocus);
        contextFolder = activeFolder;
        // Marks the menu as opened from the folder, so closing it returns to the folder instead of
        // the launcher.
        contextAppInsideFolder = true;
        contextReturnOverlay = OVERLAY_FOLDER;
        overlay = OVERLAY_CONTEXT;
        overlayFocus = 0;
        overlayProgress = 0f;
        animateOverlay(true);
    }

    private boolean handleFolderNavigation(int keyCode) {
        if (activeFolder == null) return true;
        List<AppEntry> apps = resolvedFolderApps(activeFolder);
        int count = apps.size();
        // Keys are consumed even for an empty or missing folder, so they do not fall through to
        // the rows.
        if (count <= 0) return true;
        int columns = folderColumnCount();
        int old = folderFocus;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left and right stay within a row; up and down move by a whole row.
                if (folderFocus % columns > 0) folderFocus--;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (folderFocus % columns < columns - 1 && folderFocus < count - 1) folderFocus++;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (folderFocus - columns >= 0) folderFocus -= columns;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down moves a full row only when a member exists there.
                if (folderFocus + columns < count) folderFocus += columns;
                else {
                    int last = ((count - 1) / columns) * columns;
                    int candidate = last + (folderFocus % columns);
                    if (candidate < count && candidate > folderFocus) folderFocus = candidate;
                }
                break;
            default:
                return false;
        }
        if (folderFocus != old) {
            ensureFolderVisibility();
            animateFocus();
            playSoundEffect(keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? SoundEffectConstants.NAVIGATION_LEFT :
                    keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? SoundEffectConstants.NAVIGATION_RIGHT :
                            keyCode == KeyEvent.KEYCODE_DPAD_UP ? SoundEffectConstants.NAVIGATION_UP : SoundEffectConstants.NAVIGATION_DOWN);
        }
        return true;
    }

    private void openFolderPicker(AppEntry app, FolderData sourceFolder, int destinationArea) {
        // Player shortcuts and folder cards cannot be put in folders.
        if (app == null || app.playerFeature || isFolderEntry(app)) return;
        pendingFolderApp = app;
        pendingSourceFolder = sourceFolder;
        // Any area other than 0 becomes the grid.
        pendingFolderArea = destinationArea == 0 ? 0 : 1;
        contextApp = null;
        contextFolder = null;
        contextAppInsideFolder = false;
        contextReturnOverlay = OVERLAY_NONE;
        overlay = OVERLAY_FOLDER_PICKER;
        overlayFocus = 0;
        settingsScroll = 0f;
        overlayProgress = 0f;
        animateOverlay(true);
    }

    private void activateFolderPickerSetting(int index) {
        List<FolderData> destinations = availableDestinationFolders();
        // With two destination folders, indices 0 and 1 move the app there, 2 creates a folder and
        // 3 cancels.
        if (index >= 0 && index < destinations.size()) {
            moveApplicationToFolder(pendingFolderApp, pendingSourceFolder, destinations.get(index));
            return;
        }
        int createIndex = destinations.size();
        int cancelIndex = createIndex + 1;
        if (index == createIndex) {
            // Pending state is copied into locals because the dialog callback runs after the user
            // types, when the fields may have changed.
            AppEntry app = pendingFolderApp;
            FolderData source = pendingSourceFolder;
            int area = pendingFolderArea;
            promptFolderName("Create Folder", "New Folder", name -> createFolderWithApplication(name, app, source, area));
        } else if (index == cancelIndex) {
            returnFromFolderPicker();
        }
    }

    private void returnFromFolderPicker() {
        pendingFolderApp = null;
        // If the app came from a folder that still exists, the picker returns to that folder
        // overlay at once; otherwise it returns to the launcher.
        FolderData source = pendingSourceFolder;
        pendingSourceFolder = null;
        pendingFolderArea = 1;
        overlayFocus = 0;
        settingsScroll = 0f;
        if (source != null && findFolderById(source.id) != null) {
            activeFolder = findFolderById(source.id);
            folderFocus = clampIndex(folderFocus, resolvedFolderApps(activeFolder).size());
            ensureFolderVisibility();
            overlay = OVERLAY_FOLDER;
            overlayProgress = 1f;
        } else {
            activeFolder = null;
            overlay = OVERLAY_NONE;
            overlayProgress = 0f;
            // Sets the blur to match whether the grid has focus.
            animateSectionMode(focusArea == FOCUS_GRID);
        }
        invalidate();
    }

    private void createFolderFromContext() {
        if (contextApp == null || contextApp.playerFeature || isFolderEntry(contextApp) ||
                (contextApp.storeApp && !contextApp.installed)) return;
        AppEntry app = contextApp;
        // The new folder goes to the dock when the dock had focus and to the grid otherwise.
        int area = focusArea == FOCUS_DOCK ? 0 : 1;
        promptFolderName("Create Folder", "New Folder", name -> createFolderWithApplication(name, app, null, area));
    }

    private interface FolderNameCallback {
        void onName(String name);
    }

    private void createFolderWithApplication(String name, AppEntry app, FolderData source, int area) {
        if (app == null || app.packageName == null || app.packageName.isEmpty()) return;

        // A package may be in only one folder, so it is taken out of its current one first; a
        // folder left empty is deleted.
        FolderData existing = folderContainingPackage(app.packageName);
        if (existing != null) {
            existing.members.remove(app.packageName);
            if (existing.members.isEmpty()) removeFolder(existing);
            else persistFolder(existing);
        }

        // The source folder is also cleared when it differs from the one just handled.
        if (source != null && source != existing && source.members.remove(app.packageName)) {
            if (source.members.isEmpty()) removeFolder(source);
            else persistFolder(source);
        }

        // The id is the current time in hex followed by a random hex number, which makes a
        // collision with an existing id unlikely.
        FolderData folder = new FolderData(
                Long.toHexString(System.currentTimeMillis()) + Integer.toHexString((int) (Math.random() * 0xffff)),
                name == null || name.trim().isEmpty() ? "Folder" : name.trim(),
                area == 0 ? 0 : 1
        );
        folder.members.add(app.packageName);
        folders.add(folder);
        persistFolder(folder);
        persistFolderIds();

        pendingFolderApp = null;
        pendingSourceFolder = null;
        pendingFolderArea = 1;
        activeFolder = null;
        contextApp = null;
        contextFolder = null;
        contextAppInsideFolder = false;
        contextReturnOverlay = OVERLAY_NONE;
        overlay = OVERLAY_NONE;
        overlayProgress = 0f;
        // Rows are rebuilt from preferences so the new folder card appears, then focus moves onto
        // it.
        rebuildRows();
        focusFolderEntry(folder);
        animateSectionMode(focusArea == FOCUS_GRID);
        animateFocus();
        invalidate();
    }

    private void moveApplicationToFolder(AppEntry app, FolderData source, FolderData destination) {
        if (app == null || destination == null) return;

        FolderData existing = folderContainingPackage(app.packageName);
        // A package already in the destination stays there; only another holding folder loses it.
        if (existing != null && existing != destination) {
            existing.members.remove(app.packageName);
            if (existing.members.isEmpty()) removeFolder(existing);
            else persistFolder(existing);
        }
        // The source is emptied only if it is a third folder not already handled above.
        if (source != null && source != existing && source != destination && source.members.remove(app.packageName)) {
            if (source.members.isEmpty()) removeFolder(source);
            else persistFolder(source);
        }
        // Adding only when absent keeps the member list free of duplicates.
        if (!destination.members.contains(app.packageName)) destination.members.add(app.packageName);
        persistFolder(destination);
        persistFolderIds();

        pendingFolderApp = null;
        pendingSourceFolder = null;
        pendingFolderArea = 1;
        activeFolder = null;
        overlay = OVERLAY_NONE;
        overlayProgress = 0f;
        contextApp = null;
        contextFolder = null;
        contextAppInsideFolder = false;
        contextReturnOverlay = OVERLAY_NONE;
        rebuildRows();
        focusFolderEntry(destination);
        animateSectionMode(focusArea == FOCUS_GRID);
        animateFocus();
        invalidate();
    }

    private void removeApplicationFromFolder(AppEntry app, FolderData folder) {
        if (app == null || folder == null) return;
        folder.members.remove(app.packageName);
        // Removing the last member deletes the folder and returns focus to the row that held its
        // card.
        if (folder.members.isEmpty()) {
            removeFolder(folder);
            activeFolder = null;
            overlay = OVERLAY_NONE;
            overlayProgress = 0f;
            rebuildRows();
            // The folder's area still holds after removeFolder, so it picks dock or grid focus.
            focusArea = folder.area == 0 ? FOCUS_DOCK : FOCUS_GRID;
            animateSectionMode(focusArea == FOCUS_GRID);
        } else {
            persistFolder(folder);
            activeFolder = folder;
            folderFocus = clampIndex(folderFocus, resolvedFolderApps(folder).size());
            ensureFolderVisibility();
            overlay = OVERLAY_FOLDER;
            overlayProgress = 1f;
            rebuildRows();
        }
        contextApp = null;
        contextFolder = null;
        contextAppInsideFolder = false;
        contextReturnOverlay = OVERLAY_NONE;
        persistFolderIds();
        invalidate();
    }

    private void renameFolder(FolderData folder) {
        if (folder == null) return;
        // promptFolderName passes only trimmed, non-empty names here.
        promptFolderName("Rename Folder", folder.name, name -> {
            folder.name = name.trim();
            persistFolder(folder);
            persistFolderIds();
            overlay = OVERLAY_NONE;
            overlayProgress = 0f;
            contextApp = null;
            contextFolder = null;
            contextAppInsideFolder = false;
            contextReturnOverlay = OVERLAY_NONE;
            rebuildRows();
            focusFolderEntry(folder);
            animateFocus();
            invalidate();
        });
    }

    private void confirmDeleteFolder(FolderData folder) {
        if (folder == null) return;
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("Delete “" + folder.name + "”?")
                .setMessage("The folder will be removed and its applications will return to the launcher.")
                .setPositiveButton("Delete", (d, w) -> {
                    // The area is read before removal so focus can return to the row that held the
                    // card.
                    int area = folder.area;
                    removeFolder(folder);
                    persistFolderIds();
                    activeFolder = null;
                    contextApp = null;
                    contextFolder = null;
                    contextAppInsideFolder = false;
                    contextReturnOverlay = OVERLAY_NONE;
                    overlay = OVERLAY_NONE;
                    overlayProgress = 0f;
                    // With the folder gone, its members are no longer treated as foldered and
                    // return to the dock or grid.
                    rebuildRows();
                    focusArea = area == 0 ? FOCUS_DOCK : FOCUS_GRID;
                    if (focusArea == FOCUS_DOCK) dockFocus = clampIndex(dockFocus, dockApps.size());
                    else gridFocus = clampIndex(gridFocus, gridApps.size());
                    animateSectionMode(focusArea == FOCUS_GRID);
                    animateFocus();
                    invalidate();
                })
                .setNegativeButton("Cancel", null)
                .create();
        // Cancel gets focus when the dialog opens, so a stray OK does not delete.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_NEGATIVE).requestFocus());
        dialog.show();
    }

    private void removeFolder(FolderData folder) {
        if (folder == null) return;
        // Deletes the folder's preference keys and its pseudo package from saved orders; callers
        // then call persistFolderIds to update the id list.
        folders.remove(folder);
        prefs.edit()
                .remove("launcher_folder_name:" + folder.id)
                .remove("launcher_folder_members:" + folder.id)
                .remove("launcher_folder_area:" + folder.id)
                .apply();
        // The folder card's pseudo package must also leave the saved orders so a later folder with
        // the same id does not inherit its place.
        String fakePackage = "fcd.launcher.folder:" + folder.id;
        removePackageFromSavedOrder("dock_order", fakePackage);
        removePackageFromSavedOrder("grid_order", fakePackage);
        folderArtworkCache.remove(folder.id);
        folderArtworkSignatureCache.remove(folder.id);
    }

    private void removePackageFromSavedOrder(String key, String packageName) {
        List<String> packages = decodeStringList(prefs.getString(key, ""));
        // Writes back only when the package was actually in the saved list.
        if (!packages.remove(packageName)) return;
        prefs.edit().putString(key, encodeStringList(packages)).apply();
    }

    private void focusFolderEntry(FolderData folder) {
        if (folder == null) return;
        String fakePackage = "fcd.launcher.folder:" + folder.id;
        // Looks in the row matching the folder's area; if the card is not found focus is left
        // unchanged.
        List<AppEntry> apps = folder.area == 0 ? dockApps : gridApps;
        for (int i = 0; i < apps.size(); i++) {
            if (fakePackage.equals(apps.get(i).packageName)) {
                if (folder.area == 0) {
                    focusArea = FOCUS_DOCK;
                    dockFocus = i;
                    ensureDockVisibility();
                } else {
                    focusArea = FOCUS_GRID;
                    gridFocus = i;
                    // Grid focus needs the vertical scroll updated instead of a horizontal start.
                    ensureVerticalVisibility(false);
                }
                return;
            }
        }
    }

    private void promptFolderName(String title, String initialValue, FolderNameCallback callback) {
        EditText input = new EditText(getContext());
        input.setSingleLine(true);
        input.setSelectAllOnFocus(true);
        input.setText(initialValue == null ? "" : initialValue);
        input.setHint("Folder name");
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        // Padding is in scaled units to match the rest of the launcher.
        input.setPadding(Math.round(u(18)), Math.round(u(12)), Math.round(u(18)), Math.round(u(12)));
        FrameLayout holder = new FrameLayout(getContext());
        holder.setPadding(Math.round(u(24)), Math.round(u(8)), Math.round(u(24)), 0);
        holder.addView(input, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setView(holder)
                .setPositiveButton("Save", null)
                .setNegativeButton("Cancel", null)
                .create();
        // The Save listener is replaced after the dialog is shown, so an empty name shows an error
        // and keeps the dialog open instead of closing it.
        dialog.setOnShowListener(d -> {
            // Only a non-empty trimmed name dismisses the dialog and reaches the callback.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                String name = input.getText() == null ? "" : input.getText().toString().trim();
                if (name.isEmpty()) {
                    input.setError("Enter a folder name");
                    input.requestFocus();
                    return;
                }
                dialog.dismiss();
                callback.onName(name);
            });
            input.requestFocus();
        });
        dialog.show();
    }

    private void activateSetting(int i) {
        // Indices follow the order built in settingItems.
        switch (i) {
            case 0:
                host.openAndroidSettings();
                break;
            case 1:
                host.openHelp();
                break;
            case 2:
                host.requestDefaultLauncher();
                break;
            case 3:
                host.openWeather();
                break;
            case 4:
                openPlayerSettingsPanel();
                break;
            case 5:
                openAppearanceSettings();
                break;
            case 6:
                openHiddenApplicationsSettings();
                break;
            case 7:
                host.refreshLauncher();
                break;
            case 8:
                // About replaces the settings panel and animates from the current progress.
                overlay = OVERLAY_ABOUT;
                animateOverlay(true);
                break;
        }
    }

    private void openHiddenApplicationsSettings() {
        overlay = OVERLAY_HIDDEN_APPLICATIONS;
        overlayFocus = 0;
        settingsScroll = 0f;
        overlayProgress = 0f;
        animateOverlay(true);
    }

    private void activateHiddenApplicationSetting(int i) {
        List<HiddenApplicationItem> hidden = hiddenApplicationItems();
        // Rows before Back each unhide their item; the placeholder row shown when nothing is
        // hidden does nothing.
        if (!hidden.isEmpty() && i >= 0 && i < hidden.size()) {
            unhideApplication(hidden.get(i));
            return;
        }
        // Back sits at index 1 after the placeholder, or after the last hidden item.
        int backIndex = hidden.isEmpty() ? 1 : hidden.size();
        if (i == backIndex) returnToMainSettings(6);
    }

    private void openAppearanceSettings() {
        overlay = OVERLAY_APPEARANCE;
        overlayFocus = 0;
        settingsScroll = 0f;
        overlayProgress = 0f;
        animateOverlay(true);
    }

    private void returnToMainSettings(int focus) {
        overlay = OVERLAY_SETTINGS;
        overlayFocus = focus;
        settingsScroll = 0f;
        overlayProgress = 0f;
        animateOverlay(true);
        ensureSettingsVisibility();
    }

    private void activateAppearanceSetting(int i) {
        switch (i) {
            case 0:
                host.pickWallpaper();
                break;
            case 1:
                suspendSettingsOverlay();
                host.openMotionWallpaper();
                break;
            case 2:
                host.clearMotionWallpaper();
                // Cycles the built-in style and clears the still wallpaper, motion wallpaper and
                // panel colour; background_user_selected stops a stored panel colour from taking
                // over again.
                prefs.edit()
                        .remove("wallpaper_uri")
                        .remove("panel_background_color")
                        .putBoolean("background_user_selected", true)
                        .putInt("background_style", Math.floorMod(prefs.getInt("background_style", 3) + 1, BACKGROUND_NAMES.length))
                        .apply();
                wallpaper = null;
                blurredWallpaper = null;
                loadedWallpaperUri = "";
                invalidate();
                break;
            case 3:
                // Steps to the next of six accents, wrapping from Ice back to Arc violet.
                prefs.edit().putInt("accent_index", Math.floorMod(prefs.getInt("accent_index", 3) + 1, ACCENTS.length)).apply();
                invalidate();
                break;
            case 4:
                // Cycles hidden, 12-hour and 24-hour. With no saved mode and a 24-hour system
                // clock the current mode is 2, so the first press hides the clock.
                prefs.edit().putInt("clock_mode", (clockMode() + 1) % 3).apply();
                invalidate();
                break;
            case 5:
                prefs.edit().putBoolean("container_tint_dark", !prefs.getBoolean("container_tint_dark", false)).apply();
                invalidate();
                break;
            case 6:
                returnToMainSettings(5);
                break;
        }
    }

    private void activatePlayerSetting(int i) {
        switch (i) {
            case 0: {
                // Turning the row on asks the host for fresh player data; turning it off moves
                // focus from the player and continue rows to the dock.
                boolean enabled = !prefs.getBoolean("player_enabled", false);
                prefs.edit().putBoolean("player_enabled", enabled).apply();
                if (enabled) host.refreshPlayerIntegration();
                else if (focusArea == FOCUS_PLAYER || focusArea == FOCUS_CONTINUE) {
                    focusArea = FOCUS_DOCK;
                    ensureVerticalVisibility(true);
                }
                invalidate();
                break;
            }
            case 1: {
                // Disabling continue watching moves focus away from that row; enabling it asks the
                // host for fresh data.
                boolean enabled = !prefs.getBoolean("player_continue_watching_enabled", true);
                prefs.edit().putBoolean("player_continue_watching_enabled", enabled).apply();
                if (!enabled && focusArea == FOCUS_CONTINUE) {
                    focusArea = playerRowVisible() ? FOCUS_PLAYER : FOCUS_DOCK;
                    ensureVerticalVisibility(true);
                } else if (enabled) {
                    host.refreshPlayerIntegration();
                }
                ensureContinueWatchingVisibility();
                invalidate();
                break;
            }
            case 2:
                host.openPlayerLogin();
                break;
            case 3:
                host.cyclePlayerServer();
                break;
            case 4:
                host.refreshPlayerIntegration();
                break;
            case 5:
                // Sign out does nothing when no account is connected.
                if (playerSignedIn) host.signOutPlayer();
                break;
            case 6:
                returnToMainSettings(4);
                break;
        }
    }

    private void activateContextOption(int selected) {
        // Without an app, or with an index outside the options, the menu just closes.
        if (contextApp == null) {
            closeOverlay();
            return;
        }
        String[] options = contextOptions();
        if (selected < 0 || selected >= options.length) {
            closeOverlay();
            return;
        }
        String option = options[selected];
        // Options are matched by their label text, the same strings that contextOptions builds.
        if ("Open folder".equals(option)) {
            FolderData folder = contextFolder != null ? contextFolder : folderForEntry(contextApp);
            overlay = OVERLAY_NONE;
            overlayProgress = 0f;
            contextApp = null;
            contextFolder = null;
            contextAppInsideFolder = false;
            contextReturnOverlay = OVERLAY_NONE;
            openFolder(folder);
            return;
        }
        if ("Rename folder".equals(option)) {
            // Folder actions use the folder saved when the menu opened, or look it up from the
            // card.
            renameFolder(contextFolder != null ? contextFolder : folderForEntry(contextApp));
            return;
        }
        if ("Delete folder".equals(option)) {
            confirmDeleteFolder(contextFolder != null ? contextFolder : folderForEntry(contextApp));
            return;
        }
        // The app is taken first because the context fields are cleared before the host is called.
        if ("Open".equals(option) || "Download & install".equals(option)) {
            // Clear the context state first, then hand the app to the host.
            AppEntry appToOpen = contextApp;
            overlay = OVERLAY_NONE;
            overlayProgress = 0f;
            activeFolder = null;
            contextApp = null;
            contextFolder = null;
            contextAppInsideFolder = false;
            contextReturnOverlay = OVERLAY_NONE;
            host.launch(appToOpen);
            return;
        }
        if ("Add to favorites".equals(option) || "Remove from favorites".equals(option)) {
            toggleFavorite(contextApp);
            closeOverlay();
            return;
        }
        // Move closes the menu and starts reordering the focused row.
        if ("Move".equals(option)) {
            beginMoveMode();
            return;
        }
        if ("Create folder".equals(option)) {
            createFolderFromContext();
            return;
        }
        // Inside a folder the app keeps the folder's area; from the rows it takes the dock or grid
        // by current focus.
        if ("Move to folder".equals(option)) {
            AppEntry appToSort = contextApp;
            FolderData sourceFolder = contextAppInsideFolder ? contextFolder : null;
            int area = sourceFolder != null ? sourceFolder.area : (focusArea == FOCUS_DOCK ? 0 : 1);
            openFolderPicker(appToSort, sourceFolder, area);
            return;
        }
        if ("Remove from folder".equals(option)) {
            removeApplicationFromFolder(contextApp, contextFolder);
            return;
        }
        // The label is saved before the host hides the app, so the hidden list can name it later.
        if ("Hide".equals(option)) {
            AppEntry app = contextApp;
            rememberHiddenApplicationLabel(app);
            closeOverlay();
            host.hideApp(app);
            return;
        }
        if ("Application info".equals(option)) {
            AppEntry app = contextApp;
            closeOverlay();
            host.openAppInfo(app);
            return;
        }
        if ("Uninstall".equals(option)) {
            AppEntry app = contextApp;
            closeOverlay();
            host.uninstall(app);
            return;
        }
        closeOverlay();
    }

    private void beginMoveMode() {
        AppEntry app = contextApp;
        // Move needs an app and dock, grid or player focus; otherwise the menu just closes.
        if (app == null || focusArea != FOCUS_DOCK && focusArea != FOCUS_GRID && focusArea != FOCUS_PLAYER) {
            closeOverlay();
            return;
        }
        // Closes the menu at once, without animation, so move mode starts right away.
        cancelAnimator(overlayAnimator);
        overlay = OVERLAY_NONE;
        overlayProgress = 0f;
        overlayFocus = 0;
        contextApp = null;
        contextFolder = null;
        contextAppInsideFolder = false;
        contextReturnOverlay = OVERLAY_NONE;
        moveMode = true;
        moveArea = focusArea;
        movingPackage = app.packageName;
        // Orders of all three rows are saved so a cancel can restore them whichever row is moved.
        moveSnapshotDock.clear();
        moveSnapshotDock.addAll(packageOrder(dockApps));
        moveSnapshotGrid.clear();
        moveSnapshotGrid.addAll(packageOrder(gridApps));
        moveSnapshotPlayer.clear();
        moveSnapshotPlayer.addAll(packageOrder(playerApps));
        animateFocus();
        invalidate();
    }

    private boolean handleMoveNavigation(int key) {
        if (!moveMode) return false;

        // Focus is forced back to the row being moved, whatever was focused before.
        if (moveArea == FOCUS_PLAYER) {
            focusArea = FOCUS_PLAYER;
            int old = playerFocus;
            if (key == KeyEvent.KEYCODE_DPAD_LEFT && playerFocus > 0) playerFocus--;
            else if (key == KeyEvent.KEYCODE_DPAD_RIGHT && playerFocus < playerApps.size() - 1) playerFocus++;
            else return true;
            // Swaps the card with its new neighbour: moving B right in [A, B, C] gives [A, C, B].
            Collections.swap(playerApps, old, playerFocus);
            ensurePlayerVisibility();
        } else if (moveArea == FOCUS_DOCK) {
            focusArea = FOCUS_DOCK;
            int old = dockFocus;
            if (key == KeyEvent.KEYCODE_DPAD_LEFT && dockFocus > 0) dockFocus--;
            else if (key == KeyEvent.KEYCODE_DPAD_RIGHT && dockFocus < dockApps.size() - 1) dockFocus++;
            else return true;
            Collections.swap(dockApps, old, dockFocus);
            ensureDockVisibility();
        } else {
            focusArea = FOCUS_GRID;
            int old = gridFocus;
            // In the grid, up and down swap with the card one row away; cards between them keep
            // their places.
            int column = gridFocus % gridColumns;
            if (key == KeyEvent.KEYCODE_DPAD_LEFT && column > 0) gridFocus--;
            else if (key == KeyEvent.KEYCODE_DPAD_RIGHT && column < gridColumns - 1 && gridFocus < gridApps.size() - 1) gridFocus++;
            else if (key == KeyEvent.KEYCODE_DPAD_UP && gridFocus - gridColumns >= 0) gridFocus -= gridColumns;
            else if (key == KeyEvent.KEYCODE_DPAD_DOWN && gridFocus + gridColumns < gridApps.size()) gridFocus += gridColumns;
            else return true;
            Collections.swap(gridApps, old, gridFocus);
            ensureVerticalVisibility(true);
        }
        int effect = key == KeyEvent.KEYCODE_DPAD_LEFT ? SoundEffectConstants.NAVIGATION_LEFT
                : key == KeyEvent.KEYCODE_DPAD_RIGHT ? SoundEffectConstants.NAVIGATION_RIGHT
                : key == KeyEvent.KEYCODE_DPAD_UP ? SoundEffectConstants.NAVIGATION_UP : SoundEffectConstants.NAVIGATION_DOWN;
        playSoundEffect(effect);
        animateFocus();
        return true;
    }

    private void finishMoveMode(boolean keepChanges) {
        if (!moveMode) return;
        // Keeping saves all three row orders; cancelling restores all three from the snapshots.
        if (keepChanges) {
            persistOrder("dock_order", dockApps);
            persistOrder("grid_order", gridApps);
            persistOrder("player_order", playerApps);
        } else {
            restorePackageOrder(dockApps, moveSnapshotDock);
            restorePackageOrder(gridApps, moveSnapshotGrid);
            restorePackageOrder(playerApps, moveSnapshotPlayer);
        }
        // After saving or restoring, focus follows the moved package; if it is missing focus goes
        // to index 0.
        List<AppEntry> source = moveArea == FOCUS_GRID ? gridApps : moveArea == FOCUS_PLAYER ? playerApps : dockApps;
        int found = 0;
        for (int i = 0; i < source.size(); i++) {
            if (source.get(i).packageName.equals(movingPackage)) {
                found = i;
                break;
            }
        }
        // Focus returns to the row the move started in.
        focusArea = moveArea;
        if (focusArea == FOCUS_GRID) {
            gridFocus = clampIndex(found, gridApps.size());
            ensureVerticalVisibility(true);
        } else if (focusArea == FOCUS_PLAYER) {
            playerFocus = clampIndex(found, playerApps.size());
            ensurePlayerVisibility();
        } else {
            dockFocus = clampIndex(found, dockApps.size());
            ensureDockVisibility();
        }
        moveMode = false;
        movingPackage = "";
        moveSnapshotDock.clear();
        moveSnapshotGrid.clear();
        moveSnapshotPlayer.clear();
        // Confirm or reject haptics tell the user whether the new order was kept.
        performHapticFeedback(keepChanges ? HapticFeedbackConstants.CONFIRM : HapticFeedbackConstants.REJECT);
        animateFocus();
        invalidate();
    }

    private void toggleFavorite(AppEntry app) {
        // Works on a copy because a set read from preferences must not be changed in place.
        java.util.Set<String> favorites = new java.util.HashSet<>(favoritePackages);
        boolean favorite = favorites.add(app.packageName);
        if (!favorite) favorites.remove(app.packageName);
        prefs.edit().putStringSet("favorite_packages", favorites).apply();
        favoritePackages.clear();
        favoritePackages.addAll(favorites);
        rebuildRows();
    }

    private void clearWallpaper() {
        prefs.edit().remove("wallpaper_uri").apply();
        wallpaper = null;
        blurredWallpaper = null;
        loadedWallpaperUri = "";
        invalidate();
    }

    public boolean handleBack() {
        // Back cancels any pending key or touch long press first.
        handler.removeCallbacks(longPressRunnable);
        handler.removeCallbacks(touchLongPressRunnable);
        centerDown = false;
        // Back order: cancel a move, step back out of a sub-panel or picker, close other overlays,
        // then walk focus back toward the dock.
        if (moveMode) {
            finishMoveMode(false);
            return true;
        }
        // Sub-panels return to their row in the main settings list: Appearance 5, Hidden
        // applications 6, Player 4.
        if (overlay == OVERLAY_APPEARANCE) {
            returnToMainSettings(5);
            return true;
        }
        if (overlay == OVERLAY_HIDDEN_APPLICATIONS) {
            returnToMainSettings(6);
            return true;
        }
        if (overlay == OVERLAY_FOLDER_PICKER) {
            returnFromFolderPicker();
            return true;
        }
        if (overlay == OVERLAY_FOLDER) {
            closeOverlay();
            return true;
        }
        if (overlay == OVERLAY_PLAYER_SETTINGS) {
            returnToMainSettings(4);
            return true;
        }
        if (overlay != OVERLAY_NONE) {
            closeOverlay();
            return true;
        }
        // Back from the grid returns to the dock in the same column and ends grid mode.
        if (focusArea == FOCUS_GRID) {
            focusArea = FOCUS_DOCK;
            dockFocus = clampIndex((gridFocus % gridColumns), dockApps.size());
            ensureDockVisibility();
            animateSectionMode(false);
            ensureVerticalVisibility(true);
            animateFocus();
            return true;
        }
        if (focusArea == FOCUS_TOP) {
            focusArea = firstLauncherRowFocus();
            animateSectionMode(false);
            ensureVerticalVisibility(true);
            animateFocus();
            return true;
        }
        // Back from continue watching steps down to the next visible row.
        if (focusArea == FOCUS_CONTINUE) {
            if (playerRowVisible()) {
                focusArea = FOCUS_PLAYER;
                ensurePlayerVisibility();
            } else if (bannerRowVisible()) {
                focusArea = FOCUS_BANNER;
            } else {
                focusArea = FOCUS_DOCK;
                ensureDockVisibility();
            }
            animateFocus();
            return true;
        }
        if (focusArea == FOCUS_PLAYER) {
            focusArea = bannerRowVisible() ? FOCUS_BANNER : FOCUS_DOCK;
            if (focusArea == FOCUS_DOCK) ensureDockVisibility();
            animateFocus();
            return true;
        }
        if (focusArea == FOCUS_BANNER) {
            focusArea = FOCUS_DOCK;
            ensureDockVisibility();
            animateFocus();
            return true;
        }
        return false;
    }

    private void closeOverlay() {
        // A context menu opened from inside a folder returns to that folder
        if (overlay == OVERLAY_CONTEXT && contextReturnOverlay == OVERLAY_FOLDER && activeFolder != null) {
            // Switches back to the folder at full progress, without animation.
            overlay = OVERLAY_FOLDER;
            overlayProgress = 1f;
            overlayFocus = 0;
            contextApp = null;
            contextFolder = null;
            contextAppInsideFolder = false;
            contextReturnOverlay = OVERLAY_NONE;
            invalidate();
            return;
        }
        // Other overlays animate closed; their state is cleared when the animation ends.
        animateOverlay(false);
    }

    private void animateOverlay(boolean open) {
        cancelAnimator(overlayAnimator);
        // Animates from the current progress, so reversing partway through is smooth.
        overlayAnimator = ValueAnimator.ofFloat(overlayProgress, open ? 1f : 0f);
        overlayAnimator.setDuration(180);
        overlayAnimator.setInterpolator(new DecelerateInterpolator());
        overlayAnimator.addUpdateListener(animator -> {
            overlayProgress = (Float) animator.getAnimatedValue();
            invalidate();
        });
        if (!open) {
            // Remembers which overlay is closing so the end listener can tell whether a new
            // overlay opened meanwhile.
            final int closingOverlay = overlay;
            overlayAnimator.addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator animation) {
                    // If a different overlay took over during the animation, its state is left
                    // alone.
                    if (overlay != closingOverlay) return;
                    overlay = OVERLAY_NONE;
                    contextApp = null;
                    contextFolder = null;
                    contextAppInsideFolder = false;
                    contextReturnOverlay = OVERLAY_NONE;
                    overlayFocus = 0;
                    // 7 is the folder overlay and 8 the folder picker; their extra state is
                    // cleared when they close.
                    if (closingOverlay == 7) {
                        activeFolder = null;
                        folderFocus = 0;
                        folderScrollRow = 0;
                    }
                    if (closingOverlay == 8) {
                        pendingFolderApp = null;
                        pendingSourceFolder = null;
                        pendingFolderArea = 1;
                    }
                    // After closing, the blur matches whether the grid has focus.
                    animateSectionMode(focusArea == FOCUS_GRID);
                    invalidate();
                }
            });
        }
        overlayAnimator.start();
    }

    private void animateFocus() {
        cancelAnimator(focusAnimator);
        // Restarts the focus animation from zero on every focus change.
        focusProgress = 0f;
        focusPulse = 0f;
        focusAnimator = ValueAnimator.ofFloat(0f, 1f);
        focusAnimator.setDuration(360);
        focusAnimator.setInterpolator(new DecelerateInterpolator());
        focusAnimator.addUpdateListener(animator -> {
            float value = (Float) animator.getAnimatedValue();
            // Scale reaches full size at 46 percent of the 360 ms run; a value of 0.23 gives half.
            // The pulse rises from 0 to 1 at the middle and falls back to 0.
            focusProgress = Math.min(1f, value / 0.46f);
            focusPulse = (float) Math.sin(value * Math.PI);
            invalidate();
        });
        focusAnimator.start();
    }

    private void animateHorizontalScroll() {
        cancelAnimator(horizontalScrollAnimator);
        // All four rows animate from where they are to their integer targets together, so a row
        // already at its target stays still.
        final float startDock = dockScrollPosition;
        final float startPlayer = playerScrollPosition;
        final float startContinue = continueScrollPosition;
        final float startBanner = bannerScrollPosition;
        final float targetDock = dockStart;
        final float targetPlayer = playerStart;
        final float targetContinue = continueStart;
        final float targetBanner = bannerFocus;
        // Nothing to animate when every row is already at its target.
        if (Math.abs(startDock - targetDock) < 0.001f
                && Math.abs(startPlayer - targetPlayer) < 0.001f
                && Math.abs(startContinue - targetContinue) < 0.001f
                && Math.abs(startBanner - targetBanner) < 0.001f) {
            invalidate();
            return;
        }
        horizontalScrollAnimator = ValueAnimator.ofFloat(0f, 1f);
        horizontalScrollAnimator.setDuration(280);
        horizontalScrollAnimator.setInterpolator(new DecelerateInterpolator());
        horizontalScrollAnimator.addUpdateListener(animator -> {
            float value = (Float) animator.getAnimatedValue();
            // Interpolates each row between its start and target with the shared eased value.
            dockScrollPosition = lerp(startDock, targetDock, value);
            playerScrollPosition = lerp(startPlayer, targetPlayer, value);
            continueScrollPosition = lerp(startContinue, targetContinue, value);
            bannerScrollPosition = lerp(startBanner, targetBanner, value);
            invalidate();
        });
        horizontalScrollAnimator.start();
    }
    private float lerp(float start, float end, float value) {
        // Linear interpolation: start 2, end 4 and value 0.25 give 2.5.
        return start + (end - start) * value;
    }

    private void ensureContinueWatchingVisibility() {
        if (continueWatchingApps.isEmpty()) {
            continueStart = 0;
            continueScrollPosition = 0f;
            return;
        }
        int oldStart = continueStart;
        int visible = continueVisibleColumns();
        // Scrolls only when focus leaves the visible span. With 3 visible and start 0, focus 3
        // makes start 1.
        if (continueFocus < continueStart) continueStart = continueFocus;
        else if (continueFocus >= continueStart + visible) continueStart = continueFocus - visible + 1;
        // Start is kept between 0 and size minus visible.
        int maxStart = Math.max(0, continueWatchingApps.size() - visible);
        continueStart = Math.max(0, Math.min(continueStart, maxStart));
        // Animates only when the start actually changed; otherwise just redraws.
        if (continueStart != oldStart) animateHorizontalScroll();
        else invalidate();
    }

    private void ensurePlayerVisibility() {
        if (playerApps.isEmpty()) {
            playerStart = 0;
            playerScrollPosition = 0f;
            return;
        }
        int oldStart = playerStart;
        // Same rule as continue watching, with the dock's visible column count.
        if (playerFocus < playerStart) playerStart = playerFocus;
        else if (playerFocus >= playerStart + dockVisibleColumns) playerStart = playerFocus - dockVisibleColumns + 1;
        int maxStart = Math.max(0, playerApps.size() - dockVisibleColumns);
        playerStart = Math.max(0, Math.min(playerStart, maxStart));
        if (playerStart != oldStart) animateHorizontalScroll();
        else invalidate();
    }

    private void ensureDockVisibility() {
        if (dockApps.isEmpty()) {
            dockStart = 0;
            dockScrollPosition = 0f;
            return;
        }
        int oldStart = dockStart;
        // Same rule as the player row.
        if (dockFocus < dockStart) dockStart = dockFocus;
        else if (dockFocus >= dockStart + dockVisibleColumns) dockStart = dockFocus - dockVisibleColumns + 1;
        int maxStart = Math.max(0, dockApps.size() - dockVisibleColumns);
        dockStart = Math.max(0, Math.min(dockStart, maxStart));
        if (dockStart != oldStart) animateHorizontalScroll();
        else invalidate();
    }

    private void ensureVerticalVisibility(boolean animate) {
        // Before layout there is no height, so the scroll is left alone.
        if (getHeight() <= 0) return;
        float target = 0f;
        // Only grid focus scrolls the body; any other focus scrolls back to 0.
        if (focusArea == FOCUS_GRID && !gridApps.isEmpty()) {
            // In grid mode the dock slides up to just under the top bar; this is the least scroll
            // allowed.
            float minScroll = Math.max(0f, effectiveDockTop() - expandedDockTop);
            target = minScroll;
            int row = gridFocus / Math.max(1, gridColumns);
            float rowTop = effectiveGridTop() + row * gridRowPitch;
            float rowBottom = rowTop + gridCardHeight;
            // The focused grid row must sit below the raised dock and at least 30 units above the
            // bottom edge.
            float safeTop = expandedDockTop + dockPanelHeight + u(22);
            float safeBottom = getHeight() - u(30);
            float visibleTop = rowTop - target;
            float visibleBottom = rowBottom - target;
            // Scroll down if the row's bottom is below the safe area, then up if its top is above
            // it.
            if (visibleBottom > safeBottom) target += visibleBottom - safeBottom;
            if (visibleTop < safeTop) target -= safeTop - visibleTop;
            target = Math.max(minScroll, target);
            int rows = (gridApps.size() + gridColumns - 1) / Math.max(1, gridColumns);
            // The largest scroll stops with the last grid row 36 units above the bottom.
            float contentBottom = effectiveGridTop() + Math.max(0, rows - 1) * gridRowPitch + gridCardHeight;
            float maxScroll = Math.max(minScroll, contentBottom - getHeight() + u(36));
            target = Math.min(target, maxScroll);
        }
        // Changes under one pixel, or calls asking for no animation, are applied at once.
        if (!animate || Math.abs(target - verticalScroll) < 1f) {
            verticalScroll = target;
            invalidate();
            return;
        }
        cancelAnimator(scrollAnimator);
        scrollAnimator = ValueAnimator.ofFloat(verticalScroll, target);
        scrollAnimator.setDuration(260);
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        scrollAnimator.addUpdateListener(animator -> {
            verticalScroll = (Float) animator.getAnimatedValue();
            invalidate();
        });
        scrollAnimator.start();
    }

    private void animateSectionMode(boolean gridMode) {
        cancelAnimator(sectionAnimator);
        float target = gridMode ? 1f : 0f;
        // Skips the animation when the blur is already at the target.
        if (Math.abs(target - backgroundBlurProgress) < 0.001f) return;
        sectionAnimator = ValueAnimator.ofFloat(backgroundBlurProgress, target);
        sectionAnimator.setDuration(250);
        sectionAnimator.setInterpolator(new DecelerateInterpolator());
        sectionAnimator.addUpdateListener(animator -> {
            backgroundBlurProgress = (Float) animator.getAnimatedValue();
            invalidate();
        });
        sectionAnimator.start();
    }

    private AppEntry currentApp() {
        // Top controls and banners have no AppEntry, so they give null.
        if (focusArea == FOCUS_GRID) return gridFocus >= 0 && gridFocus < gridApps.size() ? gridApps.get(gridFocus) : null;
        if (focusArea == FOCUS_CONTINUE) return continueFocus >= 0 && continueFocus < continueWatchingApps.size() ? continueWatchingApps.get(continueFocus) : null;
        if (focusArea == FOCUS_PLAYER) return playerFocus >= 0 && playerFocus < playerApps.size() ? playerApps.get(playerFocus) : null;
        if (focusArea == FOCUS_DOCK) return dockFocus >= 0 && dockFocus < dockApps.size() ? dockApps.get(dockFocus) : null;
        return null;
    }

    private boolean isFavorite(String packageName) {
        return favoritePackages.contains(packageName);
    }

    private int panelBackgroundColor() {
        // Once the user picks a background style, a stored panel colour is ignored.
        if (prefs.getBoolean("background_user_selected", false)) return Color.TRANSPARENT;
        String value = prefs.getString("panel_background_color", "");
        if (value == null || value.trim().isEmpty()) return Color.TRANSPARENT;
        try {
            // The parsed colour is forced opaque, so "#80123456" becomes 0xFF123456; a colour that
            // cannot be parsed counts as none.
            return 0xFF000000 | Color.parseColor(value.trim());
        } catch (Throwable ignored) {
            return Color.TRANSPARENT;
        }
    }

    private int scaleColor(int color, float multiplier) {
        // Multiplies each channel and clamps to 0..255; the result is always opaque.
        int r = Math.min(255, Math.max(0, Math.round(Color.red(color) * multiplier)));
        int g = Math.min(255, Math.max(0, Math.round(Color.green(color) * multiplier)));
        int b = Math.min(255, Math.max(0, Math.round(Color.blue(color) * multiplier)));
        return Color.rgb(r, g, b);
    }

    /**
     * Default accent index 3 (Amber), wrapped into the array length.
     */
    private int accentColor() { return ACCENTS[Math.floorMod(prefs.getInt("accent_index", 3), ACCENTS.length)]; }

    /**
     * Replaces the alpha byte after clamping it: withAlpha(0xFF9B59FF, 145) gives 0x919B59FF.
     */
    private int withAlpha(int color, int alpha) { return (Math.max(0, Math.min(255, alpha)) << 24) | (color & 0x00FFFFFF); }

    private int clockMode() {
        // With no saved mode the clock follows the system: 24-hour gives 2, otherwise 1.
        if (!prefs.contains("clock_mode")) {
            return DateFormat.is24HourFormat(getContext()) ? 2 : 1;
        }
        int mode = prefs.getInt("clock_mode", 2);
        return Math.floorMod(mode, 3);
    }

    /**
     * u scales by the 1280x720 ratio; dp scales by screen density.
     */
    private float u(float value) { return value * uiScale; }
    private float dp(float value) { return value * density; }

    private String ellipsize(String value, float width, Paint localPaint) {
        // Text that fits is returned unchanged.
        if (localPaint.measureText(value) <= width) return value;
        String ellipsis = "…";
        float ellipsisWidth = localPaint.measureText(ellipsis);
        // Drops characters from the end until the text plus the ellipsis fits; this is linear in
        // the text length.
        int end = value.length();
        while (end > 0 && localPaint.measureText(value, 0, end) + ellipsisWidth > width) end--;
        // If not even one character fits, only the ellipsis is returned.
        if (end <= 0) return ellipsis;
        return value.substring(0, end).trim() + ellipsis;
    }

    private float drawWrappedText(Canvas canvas, String value, float x, float y, float width, float lineHeight, Paint localPaint) {
        // Splits on single spaces and breaks lines greedily; a word wider than the width stays on
        // its own line.
        String[] words = value.split(" ");
        StringBuilder line = new StringBuilder();
        float currentY = y;
        for (String word : words) {
            String candidate = line.length() == 0 ? word : line + " " + word;
            // A word that would overflow starts a new line, unless the line is empty.
            if (localPaint.measureText(candidate) > width && line.length() > 0) {
                canvas.drawText(line.toString(), x, currentY, localPaint);
                currentY += lineHeight;
                line.setLength(0);
                line.append(word);
            } else {
                if (line.length() > 0) line.append(' ');
                line.append(word);
            }
        }
        if (line.length() > 0) canvas.drawText(line.toString(), x, currentY, localPaint);
        // Returns the last baseline, so callers place text below the paragraph.
        return currentY;
    }

    private void drawCenterCrop(Canvas canvas, Bitmap bitmap, RectF destination, Paint localPaint) {
        if (bitmap == null || bitmap.isRecycled()) return;
        // Crops the wider dimension around the centre to match the destination's aspect ratio,
        // then stretches into the destination.
        float bitmapRatio = bitmap.getWidth() / (float) bitmap.getHeight();
        float targetRatio = destination.width() / destination.height();
        // A wider bitmap loses its sides; a taller one loses its top and bottom.
        if (bitmapRatio > targetRatio) {
            int sourceWidth = Math.round(bitmap.getHeight() * targetRatio);
            int x = (bitmap.getWidth() - sourceWidth) / 2;
            sourceRect.set(x, 0, x + sourceWidth, bitmap.getHeight());
        } else {
            int sourceHeight = Math.round(bitmap.getWidth() / targetRatio);
            int y = (bitmap.getHeight() - sourceHeight) / 2;
            sourceRect.set(0, y, bitmap.getWidth(), y + sourceHeight);
        }
        canvas.drawBitmap(bitmap, sourceRect, destination, localPaint);
    }

    private void drawFitCenter(Canvas canvas, Bitmap bitmap, RectF destination, Paint localPaint) {
        if (bitmap == null || bitmap.isRecycled()) return;
        // Scales by the smaller ratio so the whole bitmap fits, centred; small bitmaps are scaled
        // up.
        float scale = Math.min(destination.width() / bitmap.getWidth(), destination.height() / bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        RectF target = new RectF(
                destination.centerX() - width / 2f,
                destination.centerY() - height / 2f,
                destination.centerX() + width / 2f,
                destination.centerY() + height / 2f);
        sourceRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(bitmap, sourceRect, target, localPaint);
    }

    /**
     * Shared by the remote-key and touch long-press timers.
     */
    private static final int LONG_PRESS_MS = 650;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touch takes key focus so later remote keys also reach the view.
                requestFocus();
                handler.removeCallbacks(touchLongPressRunnable);
                touchDownX = event.getX();
                touchDownY = event.getY();
                touchStartSettingsScroll = settingsScroll;
                touchMoved = false;
                touchLongPressTriggered = false;
                touchCancelled = false;
                // Focus moves onto the touched item at once, so the release acts on it.
                updateTouchTarget(touchDownX, touchDownY, true);
                // The timer is armed only for targets that have a long-press action.
                if (touchTargetSupportsLongPress()) {
                    handler.postDelayed(touchLongPressRunnable, LONG_PRESS_MS);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                float y = event.getY();
                float dx = x - touchDownX;
                float dy = y - touchDownY;
                // Moving more than 12 units turns the gesture into a drag and cancels the long
                // press.
                if (!touchMoved && Math.hypot(dx, dy) > u(12f)) {
                    touchMoved = true;
                    handler.removeCallbacks(touchLongPressRunnable);
                }
                // In list overlays a drag scrolls the list with the finger.
                if (touchMoved && (overlay == OVERLAY_SETTINGS || overlay == OVERLAY_APPEARANCE || overlay == OVERLAY_HIDDEN_APPLICATIONS || overlay == OVERLAY_FOLDER_PICKER || overlay == OVERLAY_PLAYER_SETTINGS)) {
                    float max = maximumSettingsScroll();
                    // Dragging down lowers the scroll; it stays between 0 and the list's maximum.
                    settingsScroll = Math.max(0f, Math.min(touchStartSettingsScroll - dy, max));
                    invalidate();
                }
                return true;
            }
            // A second finger cancels the tap and long press of this gesture.
            case MotionEvent.ACTION_POINTER_DOWN:
                handler.removeCallbacks(touchLongPressRunnable);
                touchCancelled = true;
                return true;
            // A cancelled gesture just clears tracking.
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(touchLongPressRunnable);
                resetTouchTracking();
                return true;
            case MotionEvent.ACTION_UP: {
                handler.removeCallbacks(touchLongPressRunnable);
                float x = event.getX();
                float y = event.getY();
                float dx = x - touchDownX;
                float dy = y - touchDownY;
                // No tap after a cancel or after a long press already fired.
                if (touchCancelled || touchLongPressTriggered) {
                    resetTouchTracking();
                    return true;
                }
                if (touchMoved) {
                    // Scrolling lists are handled while moving; elsewhere a swipe navigates.
                    if (overlay != OVERLAY_SETTINGS && overlay != OVERLAY_APPEARANCE && overlay != OVERLAY_HIDDEN_APPLICATIONS && overlay != OVERLAY_FOLDER_PICKER && overlay != OVERLAY_PLAYER_SETTINGS) handleTouchSwipe(dx, dy);
                    resetTouchTracking();
                    return true;
                }
                // A tap on empty space closes or steps back out of the open overlay.
                if (touchTargetType == TOUCH_NONE) {
                    // Passing the overlay as the focus works because Appearance (5) and Hidden
                    // applications (6) match their rows in the main settings list.
                    if (overlay == OVERLAY_APPEARANCE || overlay == OVERLAY_HIDDEN_APPLICATIONS) returnToMainSettings(overlay);
                    else if (overlay == OVERLAY_FOLDER_PICKER) returnFromFolderPicker();
                    else if (overlay == OVERLAY_FOLDER) closeOverlay();
                    else if (overlay == OVERLAY_PLAYER_SETTINGS) returnToMainSettings(4);
                    else if (overlay != OVERLAY_NONE) closeOverlay();
                    resetTouchTracking();
                    return true;
                }
                // Sends the accessibility click, then acts exactly like an OK press on the target
                // picked at touch down.
                performClick();
                performShortPress();
                resetTouchTracking();
                return true;
            }
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    private void updateTouchTarget(float x, float y, boolean animate) {
        // In move mode any touch targets the moving card, so a tap anywhere keeps the new order.
        if (moveMode && overlay == OVERLAY_NONE) {
            if (moveArea == FOCUS_GRID) { touchTargetType = TOUCH_GRID; touchTargetIndex = gridFocus; }
            else if (moveArea == FOCUS_PLAYER) { touchTargetType = TOUCH_PLAYER; touchTargetIndex = playerFocus; }
            else { touchTargetType = TOUCH_DOCK; touchTargetIndex = dockFocus; }
            return;
        }
        int type = 0;
        int index = -1;
        // Target codes are assigned as plain numbers matching the TOUCH_ constants; -1 means
        // nothing was hit.
        if (overlay == OVERLAY_ABOUT) {
            type = 6; index = 0;
        } else if (overlay == OVERLAY_FOLDER) {
            int hit = hitFolderCard(x, y);
            if (hit >= 0) { type = 8; index = hit; }
        } else if (overlay == OVERLAY_SETTINGS || overlay == OVERLAY_APPEARANCE || overlay == OVERLAY_HIDDEN_APPLICATIONS || overlay == OVERLAY_FOLDER_PICKER || overlay == OVERLAY_PLAYER_SETTINGS) {
            // Rows are hit with the same panel geometry used to draw them, including the slide
            // offset.
            float panelWidth = Math.min(getWidth() * 0.48f, u(720f));
            float left = -panelWidth * (1f - overlayProgress);
            float top = u(128f);
            float bottom = getHeight() - u(22f);
            float rowHeight = u(64f);
            if (x >= left && x <= left + panelWidth && y >= top && y <= bottom) {
                // The row under the finger accounts for the list scroll.
                int hit = (int) Math.floor((y - top + settingsScroll) / rowHeight);
                if (hit >= 0 && hit < activeSettingsItems().size()) { type = 4; index = hit; }
            }
        } else if (overlay == OVERLAY_CONTEXT) {
            String[] options = contextOptions();
            float panelWidth = Math.min(dp(780f), getWidth() * 0.56f);
            float panelMargin = Math.max(16f, Math.min(dp(24f), getHeight() * 0.035f));
            float headerHeight = Math.min(dp(118f), Math.max(100f, getHeight() * 0.23f));
            float footerHeight = Math.min(dp(28f), Math.max(22f, getHeight() * 0.04f));
            float availableListHeight = Math.max(Math.max(1, options.length) * 34f, getHeight() - panelMargin * 2f - headerHeight - footerHeight);
            float rowHeight = Math.min(dp(66f), availableListHeight / Math.max(1, options.length));
            float panelHeight = headerHeight + options.length * rowHeight + footerHeight;
            float left = (getWidth() - panelWidth) / 2f;
            // Same vertical placement as drawContextMenu, written as a margin plus half the
            // leftover height.
            float top = panelMargin + Math.max(0f, (getHeight() - panelMargin * 2f - panelHeight) / 2f);
            float y0 = top + headerHeight;
            if (x >= left + dp(22f) && x <= left + panelWidth - dp(22f) && y >= y0) {
                int hit = (int) Math.floor((y - y0) / rowHeight);
                // The 5 dp gap at the bottom of each option row counts as a miss.
                if (hit >= 0 && hit < options.length && y <= y0 + hit * rowHeight + rowHeight - dp(5f)) { type = 5; index = hit; }
            }
        } else {
            // Launcher targets are tried from top to bottom: top bar, continue, player, banner,
            // dock, grid.
            int top = hitTopControl(x, y);
            if (top >= 0) { type = 1; index = top; }
            else {
                int continueWatching = hitContinueWatchingCard(x, y);
                if (continueWatching >= 0) { type = 9; index = continueWatching; }
                else {
                int player = hitPlayerCard(x, y);
                if (player >= 0) { type = 7; index = player; }
                else {
                    int banner = hitBanner(x, y);
                    if (banner >= 0) { type = 10; index = banner; }
                    else {
                        int dock = hitDockCard(x, y);
                        if (dock >= 0) { type = 2; index = dock; }
                        else {
                            int grid = hitGridCard(x, y);
                            if (grid >= 0) { type = 3; index = grid; }
                        }
                    }
                }
                }
            }
        }
        touchTargetType = type;
        touchTargetIndex = index;
        // With no target, focus is left as it was.
        if (index < 0) return;
        switch (type) {
            // Touching a target gives it focus with the same scroll and blur updates as key
            // navigation.
            case 1: focusArea = FOCUS_TOP; topFocus = index; animateSectionMode(false); ensureVerticalVisibility(false); break;
            case 2: focusArea = FOCUS_DOCK; dockFocus = clampIndex(index, dockApps.size()); ensureDockVisibility(); animateSectionMode(false); ensureVerticalVisibility(false); break;
            case 3: focusArea = FOCUS_GRID; gridFocus = clampIndex(index, gridApps.size()); animateSectionMode(true); ensureVerticalVisibility(false); break;
            case 7: focusArea = FOCUS_PLAYER; playerFocus = clampIndex(index, playerApps.size()); ensurePlayerVisibility(); animateSectionMode(false); ensureVerticalVisibility(false); break;
            case 9: focusArea = FOCUS_CONTINUE; continueFocus = clampIndex(index, continueWatchingApps.size()); ensureContinueWatchingVisibility(); animateSectionMode(false); ensureVerticalVisibility(false); break;
            case 10: focusArea = FOCUS_BANNER; bannerFocus = clampIndex(index, customerBanners.size()); animateHorizontalScroll(); animateSectionMode(false); ensureVerticalVisibility(false); break;
            case 8: if (activeFolder != null) { folderFocus = clampIndex(index, resolvedFolderApps(activeFolder).size()); ensureFolderVisibility(); } break;
            case 4:
            case 5: overlayFocus = index; break;
            default: break;
        }
        // Touch down animates the focus change; other callers only redraw.
        if (animate) animateFocus(); else invalidate();
    }

    private int hitTopControl(float x, float y) {
        // Settings and network hit boxes reach 34 units from each icon centre.
        float cy = Math.max(u(40f), topBarHeight * 0.67f);
        float settingsX = margin + u(88f);
        float signalX = u(90f) + settingsX;
        if (Math.abs(x - settingsX) <= u(34f) && Math.abs(y - cy) <= u(34f)) return 0;
        if (Math.abs(x - signalX) <= u(34f) && Math.abs(y - cy) <= u(34f)) return 1;
        float rightEdge = getWidth() - margin;
        float clockWidth = clockMode() == 0 ? 0f : clockChipWidth();
        float weatherRight = rightEdge - clockWidth - (clockWidth > 0f ? u(12f) : 0f);
        int weather = weatherTopIndex();
        // Weather and clock use their chip rectangles, placed as in drawTopBar.
        if (weather >= 0 && x >= weatherRight - u(176f) && x <= weatherRight && y >= cy - u(31f) && y <= cy + u(31f)) return weather;
        int clock = clockTopIndex();
        // The clock hit box is 122 units wide in either clock mode.
        if (clock >= 0 && x >= rightEdge - u(122f) && x <= rightEdge && y >= cy - u(31f) && y <= cy + u(31f)) return clock;
        return -1;
    }

    private int hitContinueWatchingCard(float x, float y) {
        // Hit testing uses the integer row start, which equals the drawn scroll once animation
        // ends.
        if (!continueWatchingRowVisible()) return -1;
        float top = continueWatchingRowTop() - verticalScroll;
        float y0 = top + u(12f);
        float cardW = continueCardWidth();
        float cardH = continueCardHeight();
        float gap = continueCardGap();
        float start = margin + u(12f);
        if (y < y0 - u(8f) || y > y0 + cardH + u(8f)) return -1;
        // One card past the visible columns is also hittable, covering the partly shown card.
        int end = Math.min(continueWatchingApps.size(), continueStart + continueVisibleColumns() + 1);
        for (int i = continueStart; i < end; i++) {
            float left = start + (i - continueStart) * (cardW + gap);
            if (x >= left - u(5f) && x <= left + cardW + u(5f)) return i;
        }
        return -1;
    }

    private int hitPlayerCard(float x, float y) {
        if (!playerRowVisible()) return -1;
        float top = playerRowTop() - verticalScroll;
        float y0 = top + dockPadding;
        if (y < y0 - u(8f) || y > y0 + dockCardHeight + u(8f)) return -1;
        // Same rule as continue watching, with the dock's card size and columns.
        int end = Math.min(playerApps.size(), playerStart + dockVisibleColumns + 1);
        for (int i = playerStart; i < end; i++) {
            float left = margin + dockPadding + (i - playerStart) * (dockCardWidth + dockGap);
            if (x >= left - u(5f) && x <= left + dockCardWidth + u(5f)) return i;
        }
        return -1;
    }

    private int hitBanner(float x, float y) {
        if (!bannerRowVisible()) return -1;
        float top = bannerRowTop() - verticalScroll;
        RectF panel = new RectF(margin + dockPadding, top + dockPadding, getWidth() - margin - dockPadding, top + dockPanelHeight - dockPadding);
        // Only the centred banner is hit, so any touch on the banner panel returns the current
        // focus.
        return panel.contains(x, y) ? bannerFocus : -1;
    }

    private int hitDockCard(float x, float y) {
        // Allows 8 units above and below and 5 units at each side of a card.
        float top = effectiveDockTop() - verticalScroll;
        float y0 = top + dockPadding;
        if (y < y0 - u(8f) || y > y0 + dockCardHeight + u(8f)) return -1;
        int end = Math.min(dockApps.size(), dockStart + dockVisibleColumns + 1);
        for (int i = dockStart; i < end; i++) {
            float left = margin + dockPadding + (i - dockStart) * (dockCardWidth + dockGap);
            if (x >= left - u(5f) && x <= left + dockCardWidth + u(5f)) return i;
        }
        return -1;
    }

    private int hitGridCard(float x, float y) {
        // Touches left or right of the grid margins miss.
        if (gridApps.isEmpty() || x < margin || x > getWidth() - margin) return -1;
        float top = effectiveGridTop() - verticalScroll;
        float localY = y - top;
        if (localY < 0) return -1;
        // Row from the vertical offset; the gap under a card more than 7 units below it is a miss.
        int row = (int) Math.floor(localY / gridRowPitch);
        float cardTop = top + row * gridRowPitch;
        // A point in the label gap under a card, beyond 7 units, is not a hit.
        if (y > cardTop + gridCardHeight + u(7f)) return -1;
        float colPitch = gridCardWidth + gridColumnGap;
        int column = (int) Math.floor((x - margin) / colPitch);
        if (column < 0 || column >= gridColumns) return -1;
        float cardLeft = margin + column * colPitch;
        if (x > cardLeft + gridCardWidth + u(7f)) return -1;
        // The index must exist; a touch in the empty part of the last row misses.
        int idx = row * gridColumns + column;
        return idx >= 0 && idx < gridApps.size() ? idx : -1;
    }

    private int hitFolderCard(float x, float y) {
        if (activeFolder == null) return -1;
        List<AppEntry> apps = resolvedFolderApps(activeFolder);
        if (apps.isEmpty()) return -1;
        RectF content = folderContentBounds();
        if (!content.contains(x, y)) return -1;
        int columns = folderColumnCount();
        float cardW = folderCardWidth();
        float cardH = folderCardHeight();
        float gap = u(18f);
        float colPitch = cardW + gap;
        float rowPitch = folderRowPitch();
        int col = (int) Math.floor((x - content.left) / colPitch);
        int row = (int) Math.floor((y - content.top) / rowPitch);
        // Only visible rows count; the scroll row is added to get the member index.
        if (col < 0 || col >= columns || row < 0 || row >= folderVisibleRowCount()) return -1;
        float left = content.left + col * colPitch;
        float top = content.top + row * rowPitch;
        if (x > left + cardW || y > top + cardH) return -1;
        // Converts the visible cell to the member index using the folder's scroll row.
        int index = (folderScrollRow + row) * columns + col;
        return index >= 0 && index < apps.size() ? index : -1;
    }

    private boolean touchTargetSupportsLongPress() {
        // Nothing takes a long press during move mode.
        if (moveMode) return false;
        if (touchTargetType == TOUCH_DOCK || touchTargetType == TOUCH_GRID || touchTargetType == TOUCH_PLAYER || touchTargetType == TOUCH_FOLDER) return touchTargetIndex >= 0;
        // In lists, only Appearance rows 0 and 1 and main-settings row 3 have long-press actions.
        return touchTargetType == TOUCH_SETTINGS && ((overlay == OVERLAY_APPEARANCE && (touchTargetIndex == 0 || touchTargetIndex == 1)) || (overlay == OVERLAY_SETTINGS && touchTargetIndex == 3));
    }

    private void handleTouchSwipe(float dx, float dy) {
        float threshold = u(46f);
        // Swipes under 46 units in both directions are ignored.
        if (Math.abs(dx) < threshold && Math.abs(dy) < threshold) return;
        if (overlay == OVERLAY_CONTEXT) {
            // In the context menu only vertical swipes count; swiping up moves focus down.
            if (Math.abs(dy) > Math.abs(dx)) handleOverlayNavigation(dy < 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
            return;
        }
        if (overlay == OVERLAY_FOLDER) {
            // In a folder, swipe left moves focus right and swipe up moves it down.
            if (Math.abs(dx) > Math.abs(dy)) handleFolderNavigation(dx < 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
            else handleFolderNavigation(dy < 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
            return;
        }
        if (overlay != OVERLAY_NONE) return;
        if (Math.abs(dx) > Math.abs(dy)) {
            // On the launcher a swipe left scrolls content left, so focus moves right.
            int key = dx < 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
            float pitch = focusArea == FOCUS_DOCK || focusArea == FOCUS_PLAYER || focusArea == FOCUS_CONTINUE || focusArea == FOCUS_BANNER ? dockCardWidth + dockGap : gridCardWidth + gridColumnGap;
            // Each card width swiped moves one step, from 1 to 3 steps; with a 300-pixel pitch, a
            // 700-pixel swipe gives 2 steps.
            int steps = Math.max(1, Math.min(3, Math.round(Math.abs(dx) / Math.max(u(80f), pitch))));
            for (int i = 0; i < steps; i++) handleLauncherNavigation(key);
        } else {
            int key = dy < 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP;
            // Vertical swipes step by grid rows, at most three.
            int steps = Math.max(1, Math.min(3, Math.round(Math.abs(dy) / Math.max(u(90f), gridRowPitch))));
            for (int i = 0; i < steps; i++) handleLauncherNavigation(key);
        }
    }

    private float maximumSettingsScroll() {
        // Same list geometry as drawSettingsPanel: content height minus visible height, never
        // below 0.
        float listTop = u(128f);
        float listBottom = getHeight() - u(22f);
        float rowHeight = u(64f);
        float visibleHeight = Math.max(rowHeight, listBottom - listTop);
        return Math.max(0f, activeSettingsItems().size() * rowHeight - visibleHeight);
    }

    private void resetTouchTracking() {
        // Also cancels any pending touch long press.
        handler.removeCallbacks(touchLongPressRunnable);
        touchTargetType = TOUCH_NONE;
        touchTargetIndex = -1;
        touchMoved = false;
        touchLongPressTriggered = false;
        touchCancelled = false;
    }
}
