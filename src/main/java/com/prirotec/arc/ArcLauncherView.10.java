package com.prirotec.arc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ArcLauncherView extends View {
    private static final int[] ACCENTS = {
            -6596097, -11549705, -12723323, -18611, -41094, -1710101
    };

    private final Rect sourceRect = new Rect();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SharedPreferences prefs;

    private final List<AppEntry> dockApps = new ArrayList<>();
    private final List<AppEntry> gridApps = new ArrayList<>();
    private final List<AppEntry> playerApps = new ArrayList<>();
    private final List<AppEntry> continueWatchingApps = new ArrayList<>();

    private int focusArea = 0;
    private int dockFocus = 0;
    private int gridFocus = 0;
    private int playerFocus = 0;
    private int continueFocus = 0;
    private int bannerFocus = 0;
    private int dockStart = 0;
    private int dockVisibleColumns;
    private int playerStart = 0;
    private int continueStart = 0;
    private int gridColumns;

    private int overlay = 0;
    private int overlayFocus = 0;
    private int contextReturnOverlay = 0;
    private int pendingFolderArea = 1;

    private boolean moveMode;
    private int moveArea = 0;
    private String movingPackage = "";
    private final List<String> moveSnapshotDock = new ArrayList<>();
    private final List<String> moveSnapshotGrid = new ArrayList<>();
    private final List<String> moveSnapshotPlayer = new ArrayList<>();

    private float uiScale = 1f;
    private float density;
    private float focusProgress = 1f;
    private float focusPulse;
    private float overlayProgress = 0f;
    private float playerScrollPosition;
    private float continueScrollPosition;
    private float bannerScrollPosition;
    private float verticalScroll = 0f;
    private float backgroundBlurProgress = 0f;
    private float dockPanelHeight;
    private float gridCardHeight;
    private float gridRowPitch;
    private float expandedDockTop;
    private float dockScrollPosition;
    private boolean centerDown;
    private Bitmap wallpaper;
    private Bitmap blurredWallpaper;
    private String loadedWallpaperUri = "";
    private ValueAnimator focusAnimator;
    private ValueAnimator overlayAnimator;
    private ValueAnimator sectionAnimator;
    private ValueAnimator scrollAnimator;
    private ValueAnimator horizontalScrollAnimator;
    private final Runnable longPressRunnable = this::performLongPress;
    private AppEntry contextApp;
    private boolean contextAppInsideFolder;
    private FolderData contextFolder;
    private FolderData activeFolder;
    private AppEntry pendingFolderApp;
    private FolderData pendingSourceFolder;
    private int folderFocus;
    private int folderScrollRow;
    private final Set<String> favoritePackages = new HashSet<>();

    private void finishMoveMode(boolean keepChanges) {
        if (!moveMode) return;
        if (keepChanges) {
            persistOrder("dock_order", dockApps);
            persistOrder("grid_order", gridApps);
            persistOrder("player_order", playerApps);
        } else {
            restorePackageOrder(dockApps, moveSnapshotDock);
            restorePackageOrder(gridApps, moveSnapshotGrid);
            restorePackageOrder(playerApps, moveSnapshotPlayer);
        }
        // A moveArea of 1 maps to the grid and 3 to the player row; every other value, including
        // 0, falls back to the dock, matching the focus restore below.
        List<AppEntry> source = moveArea == 1 ? gridApps : moveArea == 3 ? playerApps : dockApps;
        // If the moving package is no longer in the row, focus lands on index 0 and is then
        // clamped to the row size.
        int found = 0;
        for (int i = 0; i < source.size(); i++) {
            if (source.get(i).packageName.equals(movingPackage)) {
                found = i;
                break;
            }
        }
        // The lists are reordered or restored before the focus index is looked up, so focus
        // follows the moved app to its final slot rather than its pre-move slot.
        focusArea = moveArea;
        if (focusArea == 1) {
            gridFocus = clampIndex(found, gridApps.size());
            ensureVerticalVisibility(true);
        } else if (focusArea == 3) {
            playerFocus = clampIndex(found, playerApps.size());
            ensurePlayerVisibility();
        } else {
            dockFocus = clampIndex(found, dockApps.size());
            ensureDockVisibility();
        }
        // The snapshots are cleared only after a possible restore has read them; clearing earlier
        // would make a cancel restore nothing.
        moveMode = false;
        movingPackage = "";
        moveSnapshotDock.clear();
        moveSnapshotGrid.clear();
        moveSnapshotPlayer.clear();
        performHapticFeedback(keepChanges ? HapticFeedbackConstants.CONFIRM : HapticFeedbackConstants.REJECT);
        animateFocus();
        invalidate();
    }

    private void toggleFavorite(AppEntry app) {
        // Works on a copy so that the set handed to SharedPreferences is never the same instance
        // that is mutated later.
        java.util.Set<String> favorites = new java.util.HashSet<>(favoritePackages);
        // add returns false when the package was already present, so a second call removes it;
        // this makes the method a toggle.
        boolean favorite = favorites.add(app.packageName);
        if (!favorite) favorites.remove(app.packageName);
        // The preference is written before the in-memory set is replaced, and rebuildRows runs
        // last so rows are built from the updated favorites.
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
        // Pending long-press callbacks are dropped first so a held key or touch cannot fire a long
        // press after back has changed the state.
        handler.removeCallbacks(longPressRunnable);
        handler.removeCallbacks(touchLongPressRunnable);
        centerDown = false;
        // Back is resolved from the innermost state outward: move mode, then overlays, then focus
        // areas. Each branch consumes the event.
        if (moveMode) {
            finishMoveMode(false);
            return true;
        }
        // Overlays 4, 5 and 6 return to the main settings overlay instead of closing, and overlay
        // 8 returns from the folder picker.
        if (overlay == 5) {
            returnToMainSettings(5);
            return true;
        }
        if (overlay == 6) {
            returnToMainSettings(6);
            return true;
        }
        if (overlay == 8) {
            returnFromFolderPicker();
            return true;
        }
        if (overlay == 7) {
            closeOverlay();
            return true;
        }
        if (overlay == 4) {
            returnToMainSettings(4);
            return true;
        }
        if (overlay != 0) {
            closeOverlay();
            return true;
        }
        if (focusArea == 1) {
            focusArea = 0;
            // Keeps the column: with 4 grid columns, gridFocus 9 maps to dock index 1, then clamps
            // to the dock size.
            dockFocus = clampIndex((gridFocus % gridColumns), dockApps.size());
            ensureDockVisibility();
            animateSectionMode(false);
            ensureVerticalVisibility(true);
            animateFocus();
            return true;
        }
        if (focusArea == 2) {
            focusArea = firstLauncherRowFocus();
            animateSectionMode(false);
            ensureVerticalVisibility(true);
            animateFocus();
            return true;
        }
        if (focusArea == 4) {
            if (playerRowVisible()) {
                focusArea = 3;
                ensurePlayerVisibility();
            } else if (bannerRowVisible()) {
                focusArea = 5;
            } else {
                focusArea = 0;
                ensureDockVisibility();
            }
            animateFocus();
            return true;
        }
        if (focusArea == 3) {
            focusArea = bannerRowVisible() ? 5 : 0;
            if (focusArea == 0) ensureDockVisibility();
            animateFocus();
            return true;
        }
        if (focusArea == 5) {
            focusArea = 0;
            ensureDockVisibility();
            animateFocus();
            return true;
        }
        // Returning false on the dock with no overlay lets the caller handle back itself.
        return false;
    }

    private void closeOverlay() {
        // A context menu opened from inside a folder returns to that folder
        if (overlay == 2 && contextReturnOverlay == 7 && activeFolder != null) {
            overlay = 7;
            overlayProgress = 1f;
            overlayFocus = 0;
            contextApp = null;
            contextFolder = null;
            contextAppInsideFolder = false;
            contextReturnOverlay = 0;
            invalidate();
            return;
        }
        animateOverlay(false);
    }

    private void animateOverlay(boolean open) {
        cancelAnimator(overlayAnimator);
        overlayAnimator = ValueAnimator.ofFloat(overlayProgress, open ? 1f : 0f);
        overlayAnimator.setDuration(180);
        overlayAnimator.setInterpolator(new DecelerateInterpolator());
        overlayAnimator.addUpdateListener(animator -> {
            overlayProgress = (Float) animator.getAnimatedValue();
            invalidate();
        });
        if (!open) {
            // The overlay being closed is captured now. If another overlay opens before the
            // animation ends, the end listener sees a different overlay and leaves the new state
            // alone.
            final int closingOverlay = overlay;
            overlayAnimator.addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator animation) {
                    if (overlay != closingOverlay) return;
                    overlay = 0;
                    contextApp = null;
                    contextFolder = null;
                    contextAppInsideFolder = false;
                    contextReturnOverlay = 0;
                    overlayFocus = 0;
                    // Folder state is reset only when the folder overlay itself closes, so a
                    // context menu closing back to a folder does not lose it.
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
                    // Blur is restored to match the focus area underneath, because overlays may
                    // change it while open.
                    animateSectionMode(focusArea == 1);
                    invalidate();
                }
            });
        }
        overlayAnimator.start();
    }

    private void animateFocus() {
        cancelAnimator(focusAnimator);
        focusProgress = 0f;
        focusPulse = 0f;
        focusAnimator = ValueAnimator.ofFloat(0f, 1f);
        focusAnimator.setDuration(360);
        focusAnimator.setInterpolator(new DecelerateInterpolator());
        focusAnimator.addUpdateListener(animator -> {
            float value = (Float) animator.getAnimatedValue();
            // Focus movement completes in the first 46% of the animation, about 166 of 360 ms.
            // focusPulse keeps rising to 1 at the midpoint and falls back to 0 at the end.
            focusProgress = Math.min(1f, value / 0.46f);
            focusPulse = (float) Math.sin(value * Math.PI);
            invalidate();
        });
        focusAnimator.start();
    }

    private void animateHorizontalScroll() {
        cancelAnimator(horizontalScrollAnimator);
        // All four rows animate together from their current positions, so starting a new scroll
        // mid-animation continues smoothly instead of jumping.
        final float startDock = dockScrollPosition;
        final float startPlayer = playerScrollPosition;
        final float startContinue = continueScrollPosition;
        final float startBanner = bannerScrollPosition;
        final float targetDock = dockStart;
        final float targetPlayer = playerStart;
        final float targetContinue = continueStart;
        // The banner scrolls by whole items, so its target is the focus index itself rather than a
        // start index.
        final float targetBanner = bannerFocus;
        // When every row is already in place, no animator starts, but a redraw is still requested.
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
            dockScrollPosition = lerp(startDock, targetDock, value);
            playerScrollPosition = lerp(startPlayer, targetPlayer, value);
            continueScrollPosition = lerp(startContinue, targetContinue, value);
            bannerScrollPosition = lerp(startBanner, targetBanner, value);
            invalidate();
        });
        horizontalScrollAnimator.start();
    }
    private float lerp(float start, float end, float value) {
        return start + (end - start) * value;
    }

    private void ensureContinueWatchingVisibility() {
        // An empty row resets both the logical start and the drawn position so that the next fill
        // starts at the left edge.
        if (continueWatchingApps.isEmpty()) {
            continueStart = 0;
            continueScrollPosition = 0f;
            return;
        }
        int oldStart = continueStart;
        int visible = continueVisibleColumns();
        // Scrolls the least needed to show focus. With 5 visible columns, focus 7 and start 0,
        // start becomes 3. The result is then clamped to [0, size - visible].
        if (continueFocus < continueStart) continueStart = continueFocus;
        else if (continueFocus >= continueStart + visible) continueStart = continueFocus - visible + 1;
        int maxStart = Math.max(0, continueWatchingApps.size() - visible);
        continueStart = Math.max(0, Math.min(continueStart, maxStart));
        if (continueStart != oldStart) animateHorizontalScroll();
        else invalidate();
    }

    private void ensurePlayerVisibility() {
        if (playerApps.isEmpty()) {
            playerStart = 0;
            playerScrollPosition = 0f;
            return;
        }
        // This follows the same window rule as the continue row, but uses the dock's column count.
        int oldStart = playerStart;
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
        if (dockFocus < dockStart) dockStart = dockFocus;
        else if (dockFocus >= dockStart + dockVisibleColumns) dockStart = dockFocus - dockVisibleColumns + 1;
        int maxStart = Math.max(0, dockApps.size() - dockVisibleColumns);
        dockStart = Math.max(0, Math.min(dockStart, maxStart));
        if (dockStart != oldStart) animateHorizontalScroll();
        else invalidate();
    }

    private void ensureVerticalVisibility(boolean animate) {
        // Layout values are meaningless before the view is measured, so the call does nothing
        // until then.
        if (getHeight() <= 0) return;
        float target = 0f;
        if (focusArea == 1 && !gridApps.isEmpty()) {
            // In grid mode, the scroll is at least the distance needed to lift the dock to its
            // expanded position.
            float minScroll = Math.max(0f, effectiveDockTop() - expandedDockTop);
            target = minScroll;
            int row = gridFocus / Math.max(1, gridColumns);
            float rowTop = effectiveGridTop() + row * gridRowPitch;
            float rowBottom = rowTop + gridCardHeight;
            float safeTop = expandedDockTop + dockPanelHeight + u(22);
            float safeBottom = getHeight() - u(30);
            float visibleTop = rowTop - target;
            float visibleBottom = rowBottom - target;
            // The bottom edge is checked before the top, so a row taller than the safe area ends
            // up aligned to the top.
            if (visibleBottom > safeBottom) target += visibleBottom - safeBottom;
            if (visibleTop < safeTop) target -= safeTop - visibleTop;
            target = Math.max(minScroll, target);
            // Ceiling division; for example, 10 apps in 4 columns makes 3 rows. Outside the grid,
            // the target stays 0, which scrolls back to the top.
            int rows = (gridApps.size() + gridColumns - 1) / Math.max(1, gridColumns);
            float contentBottom = effectiveGridTop() + Math.max(0, rows - 1) * gridRowPitch + gridCardHeight;
            float maxScroll = Math.max(minScroll, contentBottom - getHeight() + u(36));
            target = Math.min(target, maxScroll);
        }
        // Jumps below 1 pixel, or calls with animate set to false, are applied directly without an
        // animator.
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
        // The animator is cancelled first, so an early return still stops any opposite animation
        // that is in flight.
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
        // Each branch bounds-checks its index, so a stale focus after a row shrinks yields null
        // instead of throwing. Focus areas 2 and 5 have no app.
        if (focusArea == 1) return gridFocus >= 0 && gridFocus < gridApps.size() ? gridApps.get(gridFocus) : null;
        if (focusArea == 4) return continueFocus >= 0 && continueFocus < continueWatchingApps.size() ? continueWatchingApps.get(continueFocus) : null;
        if (focusArea == 3) return playerFocus >= 0 && playerFocus < playerApps.size() ? playerApps.get(playerFocus) : null;
        if (focusArea == 0) return dockFocus >= 0 && dockFocus < dockApps.size() ? dockApps.get(dockFocus) : null;
        return null;
    }

    private boolean isFavorite(String packageName) {
        return favoritePackages.contains(packageName);
    }

    private int panelBackgroundColor() {
        // A user-chosen background disables the panel colour entirely.
        if (prefs.getBoolean("background_user_selected", false)) return Color.TRANSPARENT;
        String value = prefs.getString("panel_background_color", "");
        if (value == null || value.trim().isEmpty()) return Color.TRANSPARENT;
        try {
            // Alpha is forced to opaque, so "#80FF0000" and "#FF0000" both give solid red.
            // Unparseable values fall back to transparent.
            return 0xFF000000 | Color.parseColor(value.trim());
        } catch (Throwable ignored) {
            return Color.TRANSPARENT;
        }
    }

    private int scaleColor(int color, float multiplier) {
        // Each channel is clamped to 0..255 after scaling, and the input alpha is dropped, so the
        // result is always opaque.
        int r = Math.min(255, Math.max(0, Math.round(Color.red(color) * multiplier)));
        int g = Math.min(255, Math.max(0, Math.round(Color.green(color) * multiplier)));
        int b = Math.min(255, Math.max(0, Math.round(Color.blue(color) * multiplier)));
        return Color.rgb(r, g, b);
    }

    /**
     * floorMod keeps any stored index, including negatives, inside the palette; for example, -1
     * selects the last entry.
     */
    private int accentColor() { return ACCENTS[Math.floorMod(prefs.getInt("accent_index", 3), ACCENTS.length)]; }

    /**
     * The alpha is clamped to 0..255 before being shifted into the top byte, and the colour's own
     * alpha is replaced.
     */
    private int withAlpha(int color, int alpha) { return (Math.max(0, Math.min(255, alpha)) << 24) | (color & 0x00FFFFFF); }

    private int clockMode() {
        // Until the user picks a mode, the clock follows the system 12/24-hour setting: 2 when
        // 24-hour and 1 otherwise.
        if (!prefs.contains("clock_mode")) {
            return DateFormat.is24HourFormat(getContext()) ? 2 : 1;
        }
        int mode = prefs.getInt("clock_mode", 2);
        return Math.floorMod(mode, 3);
    }

    /**
     * u scales by the launcher's UI scale and dp by screen density; the two are independent.
     */
    private float u(float value) { return value * uiScale; }
    private float dp(float value) { return value * density; }

    private String ellipsize(String value, float width, Paint localPaint) {
        if (localPaint.measureText(value) <= width) return value;
        String ellipsis = "…";
        float ellipsisWidth = localPaint.measureText(ellipsis);
        int end = value.length();
        while (end > 0 && localPaint.measureText(value, 0, end) + ellipsisWidth > width) end--;
        if (end <= 0) return ellipsis;
        return value.substring(0, end).trim() + ellipsis;
    }

    private float drawWrappedText(Canvas canvas, String value, float x, float y, float width, float lineHeight, Paint localPaint) {
        String[] words = value.split(" ");
        StringBuilder line = new StringBuilder();
        float currentY = y;
        for (String word : words) {
            String candidate = line.length() == 0 ? word : line + " " + word;
            // A single word wider than the line is still drawn whole on its own line, because a
            // break only happens when the line already has content.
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
        // Returns the baseline of the last drawn line, not the position below it.
        return currentY;
    }

    private void drawCenterCrop(Canvas canvas, Bitmap bitmap, RectF destination, Paint localPaint) {
        if (bitmap == null || bitmap.isRecycled()) return;
        float bitmapRatio = bitmap.getWidth() / (float) bitmap.getHeight();
        float targetRatio = destination.width() / destination.height();
        // Crops the source to the destination aspect ratio and centres the crop: a wider bitmap
        // loses its sides, and a taller one loses its top and bottom.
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
        // The smaller ratio keeps the whole bitmap inside the destination, leaving bands on the
        // other axis.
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
}
