package com.prirotec.arc;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen launcher view driven only by key events. focusArea picks the row that owns the
 * D-pad; a nonzero overlay takes all navigation until it closes. Row indices (dockFocus,
 * playerFocus, continueFocus) are absolute positions, and the matching *Start fields are the first
 * visible index, so moving between rows keeps the same on-screen column.
 */
public final class ArcLauncherView extends View {
    private final Host host;
    private ValueAnimator sectionAnimator;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final List<AppEntry> dockApps = new ArrayList<>();
    private final List<AppEntry> gridApps = new ArrayList<>();
    private final List<AppEntry> playerApps = new ArrayList<>();
    private final List<AppEntry> continueWatchingApps = new ArrayList<>();
    private static final class FolderData {
        final String id;
        String name;
        final int area;
        final List<String> members = new ArrayList<>();

        FolderData(String id, String name, int area) {
            this.id = id;
            this.name = name;
            this.area = area;
        }
    }
    private final List<BannerEntry> customerBanners = new ArrayList<>();

    private int gridColumns = 0;

    // Focus areas: 0 dock row, 1 grid, 2 top controls, 3 player row, 4 continue watching row, 5 banners.
    private int focusArea = 0;
    private int topFocus = 0;
    private int dockFocus = 0;
    private int gridFocus = 0;
    private int playerFocus = 0;
    private int continueFocus = 0;
    private int bannerFocus = 0;
    private int dockStart = 0;
    private int playerStart = 0;
    private int continueStart = 0;

    // Overlays: 0 none, 1 settings, 2 app options, 3 help, 4 player settings, 5 appearance,
    // 6 hidden apps, 7 folder, 8 folder picker.
    private int overlay = 0;
    private int overlayFocus = 0;
    private boolean centerDown = false;
    private boolean longPressTriggered = false;
    private float overlayProgress = 0f;
    private float settingsScroll = 0f;
    private float backgroundBlurProgress = 0f;

    private AppEntry contextApp = null;
    private FolderData contextFolder = null;
    private boolean contextAppInsideFolder = false;
    private FolderData activeFolder = null;
    private int folderFocus = 0;
    private int folderScrollRow = 0;
    private AppEntry pendingFolderApp = null;
    private FolderData pendingSourceFolder = null;
    private int pendingFolderArea = 1;
    private int contextReturnOverlay = 0;
    private int suspendedSettingsOverlay = 0;
    private boolean settingsSuspended = false;
    private boolean moveMode = false;

    private final Runnable longPressRunnable = this::performLongPress;

    private void drawOverlayScrim(Canvas canvas) {
        int alpha = Math.round(222 * overlayProgress);
        paint.setColor(Color.argb(alpha, 0, 0, 0));
        canvas.drawRect(0f, 0f, getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Center/Enter only arms a timer here; the action runs on key-up (short press) or when the
        // timer fires (long press). Auto-repeat key-downs are ignored while centerDown is set, so
        // holding the key never restarts the 650 ms timer.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            if (!centerDown) {
                centerDown = true;
                longPressTriggered = false;
                handler.postDelayed(longPressRunnable, 650L);
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            return handleBack();
        }
        // Menu opens the context menu only from the bare launcher; it is swallowed in move mode
        // and in any overlay so it cannot stack a second overlay.
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SETTINGS) {
            if (moveMode) {
                return true;
            }
            if (overlay == 0) openContextMenu();
            return true;
        }
        if (overlay != 0) return handleOverlayNavigation(keyCode);
        return handleLauncherNavigation(keyCode);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            // Removing the callback first means a release before 650 ms cancels the long press. If
            // the long press already fired, longPressTriggered suppresses the short press so one
            // press never does both.
            handler.removeCallbacks(longPressRunnable);
            if (centerDown && !longPressTriggered) performShortPress();
            centerDown = false;
            longPressTriggered = false;
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Every branch returns true and plays a sound even when focus does not move, so edge presses
     * are consumed rather than passed to the system.
     */
    private boolean handleLauncherNavigation(int keyCode) {
        if (moveMode) return handleMoveNavigation(keyCode);
        int columns = gridColumns;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (focusArea == 2) {
                    if (topFocus > 0) topFocus--;
                }
                else if (focusArea == 5) {
                    if (bannerFocus > 0) {
                        bannerFocus--;
                        animateHorizontalScroll();
                    }
                }
                else if (focusArea == 3) {
                    if (playerFocus > 0) {
                        playerFocus--;
                        ensurePlayerVisibility();
                    }
                }
                else if (focusArea == 4) {
                    if (continueFocus > 0) {
                        continueFocus--;
                        ensureContinueWatchingVisibility();
                    }
                }
                else if (focusArea == 0) {
                    if (dockFocus > 0) {
                        dockFocus--;
                        ensureDockVisibility();
                    }
                }
                else {
                    // Grid focus is row-major: index = row * columns + column, e.g. with 5 columns
                    // index 12 is row 2, column 2. The caller must keep gridColumns above zero
                    // while the grid can take focus, or the modulo and division throw.
                    int column = gridFocus % columns;
                    if (column > 0 && gridFocus > 0) gridFocus--;
                }
                animateFocus();
                playSoundEffect(SoundEffectConstants.NAVIGATION_LEFT);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (focusArea == 2) {
                    if (topFocus < topControlCount() - 1) topFocus++;
                }
                else if (focusArea == 5) {
                    if (bannerFocus < customerBanners.size() - 1) {
                        bannerFocus++;
                        animateHorizontalScroll();
                    }
                }
                else if (focusArea == 3) {
                    if (playerFocus < playerApps.size() - 1) {
                        playerFocus++;
                        ensurePlayerVisibility();
                    }
                }
                else if (focusArea == 4) {
                    if (continueFocus < continueWatchingApps.size() - 1) {
                        continueFocus++;
                        ensureContinueWatchingVisibility();
                    }
                }
                else if (focusArea == 0) {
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
                // The top controls are the highest row, so Up there does nothing.
                if (focusArea == 2) return true;
                if (focusArea == 5) {
                    if (playerRowVisible()) {
                        focusArea = 3;
                        ensurePlayerVisibility();
                    } else if (continueWatchingRowVisible()) {
                        focusArea = 4;
                        ensureContinueWatchingVisibility();
                    } else {
                        focusArea = 2;
                        topFocus = 0;
                    }
                    animateSectionMode(false);
                    ensureVerticalVisibility(true);
                }
                else if (focusArea == 3) {
                    if (continueWatchingRowVisible()) {
                        focusArea = 4;
                        // Keeps the visual column: offset inside the player row's visible window,
                        // re-based on the continue row's window, then clamped. For example
                        // playerFocus 7, playerStart 5, continueStart 2 gives continueFocus 4.
                        continueFocus = clampIndex(playerFocus - playerStart + continueStart, continueWatchingApps.size());
                        ensureContinueWatchingVisibility();
                    } else {
                        focusArea = 2;
                        topFocus = 0;
                    }
                    animateSectionMode(false);
                    ensureVerticalVisibility(true);
                }
                else if (focusArea == 4) {
                    focusArea = 2;
                    topFocus = 0;
                    animateSectionMode(false);
                    ensureVerticalVisibility(true);
                }
                else if (focusArea == 0) {
                    // Upward order below the top controls is dock, banners, player, continue
                    // watching, top controls; rows that are not visible are skipped.
                    if (bannerRowVisible()) {
                        focusArea = 5;
                    } else if (playerRowVisible()) {
                        focusArea = 3;
                        playerFocus = clampIndex(dockFocus - dockStart + playerStart, playerApps.size());
                        ensurePlayerVisibility();
                    } else if (continueWatchingRowVisible()) {
                        focusArea = 4;
                        continueFocus = clampIndex(dockFocus - dockStart + continueStart, continueWatchingApps.size());
                        ensureContinueWatchingVisibility();
                    } else {
                        focusArea = 2;
                        topFocus = 0;
                    }
                    animateSectionMode(false);
                    ensureVerticalVisibility(true);
                }
                else {
                    int row = gridFocus / columns;
                    if (row == 0) {
                        focusArea = 0;
                        // Leaving the grid from its first row lands on the dock item in the same
                        // column index, clamped to the dock size.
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
                if (focusArea == 2) {
                    // Down from the top controls goes to the first visible launcher row, whichever
                    // that is.
                    focusArea = firstLauncherRowFocus();
                    animateSectionMode(false);
                    ensureVerticalVisibility(true);
                }
                else if (focusArea == 5) {
                    focusArea = 0;
                    ensureDockVisibility();
                    animateSectionMode(false);
                    ensureVerticalVisibility(true);
                }
                else if (focusArea == 3) {
                    // Down from the player row goes to the banners if shown; only a move into the
                    // dock carries the column over.
                    if (bannerRowVisible()) focusArea = 5;
                    else {
                        focusArea = 0;
                        dockFocus = clampIndex(playerFocus - playerStart + dockStart, dockApps.size());
                        ensureDockVisibility();
                    }
                    animateSectionMode(false);
                    ensureVerticalVisibility(true);
                }
                else if (focusArea == 4) {
                    if (playerRowVisible()) {
                        focusArea = 3;
                        playerFocus = clampIndex(continueFocus - continueStart + playerStart, playerApps.size());
                        ensurePlayerVisibility();
                    } else if (bannerRowVisible()) {
                        focusArea = 5;
                    } else {
                        focusArea = 0;
                        dockFocus = clampIndex(continueFocus - continueStart + dockStart, dockApps.size());
                        ensureDockVisibility();
                    }
                    animateSectionMode(false);
                    ensureVerticalVisibility(true);
                }
                else if (focusArea == 0) {
                    // An empty grid keeps focus on the dock, so the grid can never take focus with
                    // no items.
                    if (!gridApps.isEmpty()) {
                        focusArea = 1;
                        // Maps the dock's on-screen column into the grid's first row, capped at
                        // the last column. For example dock column 7 with 5 columns gives grid
                        // index 4.
                        int preferredColumn = Math.min(Math.max(0, dockFocus - dockStart), columns - 1);
                        gridFocus = clampIndex(preferredColumn, gridApps.size());
                        animateSectionMode(true);
                        ensureVerticalVisibility(true);
                    }
                } else {
                    int next = gridFocus + columns;
                    if (next < gridApps.size()) gridFocus = next;
                    else if (!gridApps.isEmpty()) {
                        // When the row below is short, jump to the same column of the last row if
                        // that item exists. For example 12 items and 5 columns put the last row at
                        // 10, so focus 1 goes to 11 and focus 3 stays (13 is out of range). The
                        // candidate > gridFocus check stops a jump back up from inside the last
                        // row.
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
        // Help (3) swallows all navigation; only a short press or Back closes it.
        if (overlay == 3) return true;
        if (overlay == 7) return handleFolderNavigation(keyCode);
        // List overlays (settings, player settings, appearance, hidden apps, folder picker) take
        // their length from activeSettingsItems(); the app-options menu takes it from
        // contextOptions().
        int max = (overlay == 1 || overlay == 4 || overlay == 5 || overlay == 6 || overlay == 8) ? activeSettingsItems().size() : contextOptions().length;
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (overlayFocus > 0) {
                overlayFocus--;
                if (overlay == 1 || overlay == 4 || overlay == 5 || overlay == 6 || overlay == 8) ensureSettingsVisibility();
                animateFocus();
                playSoundEffect(SoundEffectConstants.NAVIGATION_UP);
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (overlayFocus < max - 1) {
                overlayFocus++;
                if (overlay == 1 || overlay == 4 || overlay == 5 || overlay == 6 || overlay == 8) ensureSettingsVisibility();
                animateFocus();
                playSoundEffect(SoundEffectConstants.NAVIGATION_DOWN);
            }
            return true;
        }
        // Left and Right are consumed in list overlays so focus cannot escape to the launcher
        // behind them.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }
        return false;
    }

    /**
     * Scrolls just enough to keep the focused 64-unit row inside the window between u(128) and
     * height minus u(22), then clamps to [0, content - visible]. Returns early before layout, when
     * the height is still 0.
     */
    private void ensureSettingsVisibility() {
        if (overlay != 1 && overlay != 4 && overlay != 5 && overlay != 6 && overlay != 8) return;
        if (getHeight() <= 0) return;
        float top = u(128);
        float bottom = getHeight() - u(22);
        float row = u(64);
        // At least one row tall, so a very short view still shows the focused row.
        float visible = Math.max(row, bottom - top);
        float selectedTop = overlayFocus * row;
        float selectedBottom = selectedTop + row;
        if (selectedTop < settingsScroll) settingsScroll = selectedTop;
        else if (selectedBottom > settingsScroll + visible) settingsScroll = selectedBottom - visible;
        float contentHeight = activeSettingsItems().size() * row;
        float maximum = Math.max(0f, contentHeight - visible);
        settingsScroll = Math.max(0f, Math.min(settingsScroll, maximum));
        invalidate();
    }

    /**
     * Dispatch order matters: move mode comes first, then the open overlay, and the launcher rows
     * only when overlay is 0.
     */
    private void performShortPress() {
        playSoundEffect(SoundEffectConstants.CLICK);
        if (moveMode) {
            finishMoveMode(true);
            return;
        }
        if (overlay == 3) {
            closeOverlay();
            return;
        }
        if (overlay == 1) {
            activateSetting(overlayFocus);
            return;
        }
        if (overlay == 5) {
            activateAppearanceSetting(overlayFocus);
            return;
        }
        if (overlay == 6) {
            activateHiddenApplicationSetting(overlayFocus);
            return;
        }
        if (overlay == 7) {
            openFocusedFolderApplication();
            return;
        }
        if (overlay == 8) {
            activateFolderPickerSetting(overlayFocus);
            return;
        }
        if (overlay == 4) {
            activatePlayerSetting(overlayFocus);
            return;
        }
        if (overlay == 2) {
            activateContextOption(overlayFocus);
            return;
        }
        if (focusArea == 2) {
            if (topFocus == 0) openSettings();
            else if (topFocus == 1) host.openWifiSettings();
            else if (topFocus == weatherTopIndex()) host.openWeather();
            else if (topFocus == clockTopIndex()) host.openEpicClock();
            return;
        }
        if (focusArea == 5 && bannerFocus >= 0 && bannerFocus < customerBanners.size()) {
            host.openBanner(customerBanners.get(bannerFocus));
            return;
        }
        AppEntry app = currentApp();
        if (isFolderEntry(app)) {
            openFolder(folderForEntry(app));
            return;
        }
        if (app != null) host.launch(app);
    }

    private void performLongPress() {
        // Guards against a delayed run after the key was released and callbacks were already
        // cleared.
        if (!centerDown) return;
        // Set even when no action follows, so the key-up never also fires a short press.
        longPressTriggered = true;
        if (moveMode) return;
        // Long press on the banner row or top controls does nothing; the context menu is only for
        // dock, grid and player row items.
        if (overlay == 0 && (focusArea == 0 || focusArea == 1 || focusArea == 3)) openContextMenu();
        else if (overlay == 7) openFolderMemberContextMenu();
        else if (overlay == 5 && overlayFocus == 0) clearWallpaper();
        else if (overlay == 5 && overlayFocus == 1) { host.clearMotionWallpaper(); invalidate(); }
        else if (overlay == 1 && overlayFocus == 3) { host.refreshWeather(); invalidate(); }
    }
    public void openPlayerSettingsPanel() {
        // The section animation is stopped and the blur reset so the panel opens over a still
        // background.
        cancelAnimator(sectionAnimator);
        backgroundBlurProgress = 0f;
        settingsSuspended = false;
        suspendedSettingsOverlay = 0;
        overlay = 4;
        overlayFocus = 0;
        settingsScroll = 0f;
        animateOverlay(true);
    }


    private void openSettings() {
        cancelAnimator(sectionAnimator);
        backgroundBlurProgress = 0f;
        settingsSuspended = false;
        suspendedSettingsOverlay = 0;
        overlay = 1;
        overlayFocus = 0;
        settingsScroll = 0f;
        animateOverlay(true);
    }

    /**
     * Hides settings or appearance without losing which one it was, so
     * resumeSettingsOverlayIfSuspended() can restore it. Other overlays are not suspended.
     */
    public void suspendSettingsOverlay() {
        if (overlay == 1 || overlay == 5) {
            settingsSuspended = true;
            suspendedSettingsOverlay = overlay;
            overlay = 0;
            invalidate();
        }
    }

    public void resumeSettingsOverlayIfSuspended() {
        if (settingsSuspended) {
            settingsSuspended = false;
            // Falls back to the main settings overlay if no specific one was recorded.
            overlay = suspendedSettingsOverlay == 0 ? 1 : suspendedSettingsOverlay;
            suspendedSettingsOverlay = 0;
            invalidate();
        }
    }

    private void openContextMenu() {
        AppEntry app = currentApp();
        if (app == null || (focusArea != 0 && focusArea != 1 && focusArea != 3)) return;
        contextApp = app;
        // contextFolder is set only when the focused entry is itself a folder; the menu acts on
        // the folder, not an app in it.
        contextFolder = isFolderEntry(app) ? folderForEntry(app) : null;
        contextAppInsideFolder = false;
        contextReturnOverlay = 0;
        overlay = 2;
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
        contextReturnOverlay = 0;
        overlay = 7;
        overlayFocus = 0;
        // Progress starts from 0 so the folder animates in from empty even if another overlay was
        // showing.
        overlayProgress = 0f;
        animateOverlay(true);
    }

    private void openFocusedFolderApplication() {
        if (activeFolder == null) return;
        List<AppEntry> apps = resolvedFolderApps(activeFolder);
        // Out-of-range focus (for example after the folder shrank) launches nothing.
        if (folderFocus < 0 || folderFocus >= apps.size()) return;
        AppEntry app = apps.get(folderFocus);
        // Close the folder overlay without animation before launching.
        overlay = 0;
        overlayProgress = 0f;
        activeFolder = null;
        contextApp = null;
        contextFolder = null;
        contextAppInsideFolder = false;
        host.launch(app);
    }

    private void openFolderMemberContextMenu() {
        if (activeFolder == null) return;
        List<AppEntry> apps = resolvedFolderApps(activeFolder);
        if (folderFocus < 0 || folderFocus >= apps.size()) return;
        contextApp = apps.get(folderFocus);
        contextFolder = activeFolder;
        contextAppInsideFolder = true;
        // Returning to overlay 7 lets closing this menu go back to the open folder instead of the
        // launcher.
        contextReturnOverlay = 7;
        overlay = 2;
        overlayFocus = 0;
        overlayProgress = 0f;
        animateOverlay(true);
    }

    private boolean handleFolderNavigation(int keyCode) {
        if (activeFolder == null) return true;
        List<AppEntry> apps = resolvedFolderApps(activeFolder);
        int count = apps.size();
        // An empty folder consumes every key so focus cannot move.
        if (count <= 0) return true;
        int columns = folderColumnCount();
        int old = folderFocus;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (folderFocus % columns > 0) folderFocus--;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (folderFocus % columns < columns - 1 && folderFocus < count - 1) folderFocus++;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (folderFocus - columns >= 0) folderFocus -= columns;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (folderFocus + columns < count) folderFocus += columns;
                else {
                    // Same last-row snapping as the main grid, inside the folder.
                    int last = ((count - 1) / columns) * columns;
                    int candidate = last + (folderFocus % columns);
                    if (candidate < count && candidate > folderFocus) folderFocus = candidate;
                }
                break;
            default:
                return false;
        }
        // Sound and scroll happen only when focus actually moved.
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
        // Player features, folders and null entries cannot go into a folder.
        if (app == null || app.playerFeature || isFolderEntry(app)) return;
        pendingFolderApp = app;
        pendingSourceFolder = sourceFolder;
        // Any destination other than the dock (0) is treated as the grid (1).
        pendingFolderArea = destinationArea == 0 ? 0 : 1;
        contextApp = null;
        contextFolder = null;
        contextAppInsideFolder = false;
        contextReturnOverlay = 0;
        overlay = 8;
        overlayFocus = 0;
        settingsScroll = 0f;
        overlayProgress = 0f;
        animateOverlay(true);
    }

    private void activateFolderPickerSetting(int index) {
        List<FolderData> destinations = availableDestinationFolders();
        if (index >= 0 && index < destinations.size()) {
            moveApplicationToFolder(pendingFolderApp, pendingSourceFolder, destinations.get(index));
            return;
        }
        // The list holds the existing folders, then "create" at index size, then "cancel" at size
        // + 1.
        int createIndex = destinations.size();
        int cancelIndex = createIndex + 1;
        if (index == createIndex) {
            // Pending values are copied to locals because the name prompt finishes later, and by
            // then the fields may have been cleared or changed.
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
        FolderData source = pendingSourceFolder;
        pendingSourceFolder = null;
        pendingFolderArea = 1;
        overlayFocus = 0;
        settingsScroll = 0f;
        // Goes back into the source folder only if it still exists, looked up again by id;
        // otherwise it returns to the launcher. overlayProgress 1 shows the folder at once with no
        // re-animation.
        if (source != null && findFolderById(source.id) != null) {
            activeFolder = findFolderById(source.id);
            // Clamped because the source folder may have fewer members now.
            folderFocus = clampIndex(folderFocus, resolvedFolderApps(activeFolder).size());
            ensureFolderVisibility();
            overlay = 7;
            overlayProgress = 1f;
        } else {
            activeFolder = null;
            overlay = 0;
            overlayProgress = 0f;
            animateSectionMode(focusArea == 1);
        }
        invalidate();
    }

    private void createFolderFromContext() {
        // Store entries that are not installed cannot start a folder.
        if (contextApp == null || contextApp.playerFeature || isFolderEntry(contextApp) ||
                (contextApp.storeApp && !contextApp.installed)) return;
        AppEntry app = contextApp;
        // A folder made from the dock stays on the dock; from any other area it goes to the grid.
        int area = focusArea == 0 ? 0 : 1;
        promptFolderName("Create Folder", "New Folder", name -> createFolderWithApplication(name, app, null, area));
    }
}
