package com.prirotec.arc;

import android.content.SharedPreferences;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public final class ArcLauncherView extends View {
    private static final int LONG_PRESS_MS = 650;

    /**
     * Tied to the main looper, so the delayed long press runs on the UI thread together with touch
     * handling and drawing.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AppEntry> dockApps = new ArrayList<>();
    private final List<AppEntry> gridApps = new ArrayList<>();
    private final List<AppEntry> playerApps = new ArrayList<>();
    private final List<AppEntry> continueWatchingApps = new ArrayList<>();
    private final List<BannerEntry> customerBanners = new ArrayList<>();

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
    private int overlay = 0;
    private int overlayFocus = 0;
    private int moveArea = 0;
    private boolean moveMode;
    private float overlayProgress = 0f;
    private float verticalScroll = 0f;
    private float settingsScroll = 0f;

    private FolderData activeFolder;
    private int folderFocus;
    private int folderScrollRow;

    private int touchTargetType = 0;
    private int touchTargetIndex = -1;
    private boolean touchMoved;
    private boolean touchLongPressTriggered;
    private boolean touchCancelled;
    private float touchDownX;
    private float touchDownY;
    private float touchStartSettingsScroll;

    private int dockVisibleColumns;
    private int gridColumns;
    private float margin;
    private float topBarHeight;
    private float dockCardWidth;
    private float dockCardHeight;
    private float dockGap;
    private float dockPadding;
    private float dockPanelHeight;
    private float gridCardWidth;
    private float gridCardHeight;
    private float gridColumnGap;
    private float gridRowPitch;

    private static final class SettingItem {
        final String title;
        final String subtitle;
        SettingItem(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }
    }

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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                // Any long press still pending from an earlier gesture is cancelled before the new
                // one is armed.
                handler.removeCallbacks(touchLongPressRunnable);
                touchDownX = event.getX();
                touchDownY = event.getY();
                touchStartSettingsScroll = settingsScroll;
                touchMoved = false;
                touchLongPressTriggered = false;
                touchCancelled = false;
                updateTouchTarget(touchDownX, touchDownY, true);
                // The long-press timer is only armed when the target found at down can accept a
                // long press.
                if (touchTargetSupportsLongPress()) {
                    handler.postDelayed(touchLongPressRunnable, LONG_PRESS_MS);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                float y = event.getY();
                float dx = x - touchDownX;
                float dy = y - touchDownY;
                // Once the finger travels past u(12f) from the down point, the gesture counts as a
                // drag for the rest of the stream. The pending long press is dropped so that a
                // slow drag can never fire it. touchMoved is only cleared on the next down, cancel
                // or up.
                if (!touchMoved && Math.hypot(dx, dy) > u(12f)) {
                    touchMoved = true;
                    handler.removeCallbacks(touchLongPressRunnable);
                }
                // Only the settings-style list overlays scroll by drag. Every other overlay turns
                // the drag into a swipe on release.
                if (touchMoved && (overlay == 1 || overlay == 5 || overlay == 6 || overlay == 8 || overlay == 4)) {
                    float max = maximumSettingsScroll();
                    // Content follows the finger: dragging down (dy > 0) lowers the scroll. The
                    // result is clamped to [0, max]. For example, a start of 100 and dy = 40 gives
                    // 60, while dy = 150 stops at 0.
                    settingsScroll = Math.max(0f, Math.min(touchStartSettingsScroll - dy, max));
                    invalidate();
                }
                return true;
            }
            // A second finger marks the gesture as cancelled. The state is kept until up, so that
            // release is swallowed.
            case MotionEvent.ACTION_POINTER_DOWN:
                handler.removeCallbacks(touchLongPressRunnable);
                touchCancelled = true;
                return true;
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
                // If a second pointer joined or the long press already acted, the release does
                // nothing. This stops one gesture from causing both a long-press action and a tap
                // or swipe.
                if (touchCancelled || touchLongPressTriggered) {
                    resetTouchTracking();
                    return true;
                }
                if (touchMoved) {
                    // Scrolling lists are handled while moving; elsewhere a swipe navigates.
                    if (overlay != 1 && overlay != 5 && overlay != 6 && overlay != 8 && overlay != 4) handleTouchSwipe(dx, dy);
                    resetTouchTracking();
                    return true;
                }
                // A tap that hits nothing backs out one level. Sub-pages go back to their parent
                // menu, and other overlays close.
                if (touchTargetType == 0) {
                    if (overlay == 5 || overlay == 6) returnToMainSettings(overlay);
                    else if (overlay == 8) returnFromFolderPicker();
                    else if (overlay == 7) closeOverlay();
                    else if (overlay == 4) returnToMainSettings(4);
                    else if (overlay != 0) closeOverlay();
                    resetTouchTracking();
                    return true;
                }
                // performClick runs first so that accessibility services see the click. The actual
                // action for the current target happens in performShortPress.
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
        // The return value of the superclass is ignored; a click is always reported as handled.
        super.performClick();
        return true;
    }

    private void updateTouchTarget(float x, float y, boolean animate) {
        // In move mode the touch position is ignored. The target is always the focused item of the
        // area being moved, so a tap acts on the item being moved and not on whatever lies under
        // the finger.
        if (moveMode && overlay == 0) {
            if (moveArea == 1) { touchTargetType = 3; touchTargetIndex = gridFocus; }
            else if (moveArea == 3) { touchTargetType = 7; touchTargetIndex = playerFocus; }
            else { touchTargetType = 2; touchTargetIndex = dockFocus; }
            return;
        }
        int type = 0;
        int index = -1;
        if (overlay == 3) {
            type = 6; index = 0;
        } else if (overlay == 7) {
            int hit = hitFolderCard(x, y);
            if (hit >= 0) { type = 8; index = hit; }
        } else if (overlay == 1 || overlay == 5 || overlay == 6 || overlay == 8 || overlay == 4) {
            // The settings panel slides in from the left. At overlayProgress 0 it is fully off
            // screen, and hit testing follows its current animated position.
            float panelWidth = Math.min(getWidth() * 0.48f, u(720f));
            float left = -panelWidth * (1f - overlayProgress);
            float top = u(128f);
            float bottom = getHeight() - u(22f);
            float rowHeight = u(64f);
            if (x >= left && x <= left + panelWidth && y >= top && y <= bottom) {
                // settingsScroll is added so the hit maps to the scrolled list and not to the
                // screen row. With a scroll of 128 and a touch 10 px below the list top, this
                // gives row 2 when rows are 64 px.
                int hit = (int) Math.floor((y - top + settingsScroll) / rowHeight);
                if (hit >= 0 && hit < activeSettingsItems().size()) { type = 4; index = hit; }
            }
        } else if (overlay == 2) {
            String[] options = contextOptions();
            float panelWidth = Math.min(dp(780f), getWidth() * 0.56f);
            float panelMargin = Math.max(16f, Math.min(dp(24f), getHeight() * 0.035f));
            float headerHeight = Math.min(dp(118f), Math.max(100f, getHeight() * 0.23f));
            float footerHeight = Math.min(dp(28f), Math.max(22f, getHeight() * 0.04f));
            // Each option is given at least 34 px, even if that overflows the screen. Math.max(1,
            // length) keeps an empty option list from dividing by zero in the row-height step.
            float availableListHeight = Math.max(Math.max(1, options.length) * 34f, getHeight() - panelMargin * 2f - headerHeight - footerHeight);
            float rowHeight = Math.min(dp(66f), availableListHeight / Math.max(1, options.length));
            float panelHeight = headerHeight + options.length * rowHeight + footerHeight;
            float left = (getWidth() - panelWidth) / 2f;
            // The panel is centred vertically. It is pinned to the top margin when it is taller
            // than the free space.
            float top = panelMargin + Math.max(0f, (getHeight() - panelMargin * 2f - panelHeight) / 2f);
            float y0 = top + headerHeight;
            if (x >= left + dp(22f) && x <= left + panelWidth - dp(22f) && y >= y0) {
                int hit = (int) Math.floor((y - y0) / rowHeight);
                // The bottom dp(5f) of each row is a gap that does not count as a hit. This
                // matches the spacing between drawn rows.
                if (hit >= 0 && hit < options.length && y <= y0 + hit * rowHeight + rowHeight - dp(5f)) { type = 5; index = hit; }
            }
        } else {
            // Hit tests run in a fixed priority: top bar, continue watching, player row, banner,
            // dock, grid. Where rectangles overlap after scrolling, the earlier one wins.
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
        // A miss still overwrites the target type and index with 0 and -1, but leaves every focus
        // field as it was.
        if (index < 0) return;
        switch (type) {
            case 1: focusArea = 2; topFocus = index; animateSectionMode(false); ensureVerticalVisibility(false); break;
            case 2: focusArea = 0; dockFocus = clampIndex(index, dockApps.size()); ensureDockVisibility(); animateSectionMode(false); ensureVerticalVisibility(false); break;
            case 3: focusArea = 1; gridFocus = clampIndex(index, gridApps.size()); animateSectionMode(true); ensureVerticalVisibility(false); break;
            case 7: focusArea = 3; playerFocus = clampIndex(index, playerApps.size()); ensurePlayerVisibility(); animateSectionMode(false); ensureVerticalVisibility(false); break;
            case 9: focusArea = 4; continueFocus = clampIndex(index, continueWatchingApps.size()); ensureContinueWatchingVisibility(); animateSectionMode(false); ensureVerticalVisibility(false); break;
            case 10: focusArea = 5; bannerFocus = clampIndex(index, customerBanners.size()); animateHorizontalScroll(); animateSectionMode(false); ensureVerticalVisibility(false); break;
            case 8: if (activeFolder != null) { folderFocus = clampIndex(index, resolvedFolderApps(activeFolder).size()); ensureFolderVisibility(); } break;
            case 4:
            case 5: overlayFocus = index; break;
            default: break;
        }
        if (animate) animateFocus(); else invalidate();
    }

    private int hitTopControl(float x, float y) {
        float cy = Math.max(u(40f), topBarHeight * 0.67f);
        float settingsX = margin + u(88f);
        float signalX = u(90f) + settingsX;
        if (Math.abs(x - settingsX) <= u(34f) && Math.abs(y - cy) <= u(34f)) return 0;
        if (Math.abs(x - signalX) <= u(34f) && Math.abs(y - cy) <= u(34f)) return 1;
        float rightEdge = getWidth() - margin;
        float clockWidth = clockMode() == 0 ? 0f : clockChipWidth();
        // The weather chip sits to the left of the clock chip with a u(12f) gap. When the clock is
        // hidden it takes the right edge.
        float weatherRight = rightEdge - clockWidth - (clockWidth > 0f ? u(12f) : 0f);
        int weather = weatherTopIndex();
        if (weather >= 0 && x >= weatherRight - u(176f) && x <= weatherRight && y >= cy - u(31f) && y <= cy + u(31f)) return weather;
        int clock = clockTopIndex();
        if (clock >= 0 && x >= rightEdge - u(122f) && x <= rightEdge && y >= cy - u(31f) && y <= cy + u(31f)) return clock;
        return -1;
    }

    private int hitContinueWatchingCard(float x, float y) {
        if (!continueWatchingRowVisible()) return -1;
        float top = continueWatchingRowTop() - verticalScroll;
        float y0 = top + u(12f);
        float cardW = continueCardWidth();
        float cardH = continueCardHeight();
        float gap = continueCardGap();
        float start = margin + u(12f);
        if (y < y0 - u(8f) || y > y0 + cardH + u(8f)) return -1;
        // The loop goes one column past the visible count so that a partly visible trailing card
        // can still be tapped. Math.min keeps the index inside the list.
        int end = Math.min(continueWatchingApps.size(), continueStart + continueVisibleColumns() + 1);
        for (int i = continueStart; i < end; i++) {
            // Each card also accepts u(5f) of slack on either side.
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
        // The whole banner panel is one target, so a tap always selects the currently focused
        // banner and never a banner chosen by position.
        return panel.contains(x, y) ? bannerFocus : -1;
    }

    private int hitDockCard(float x, float y) {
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
        if (gridApps.isEmpty() || x < margin || x > getWidth() - margin) return -1;
        float top = effectiveGridTop() - verticalScroll;
        float localY = y - top;
        if (localY < 0) return -1;
        // The row comes from the row pitch. A touch in the vertical gap under a card, beyond
        // u(7f), is then rejected below. It is not given to the next row.
        int row = (int) Math.floor(localY / gridRowPitch);
        float cardTop = top + row * gridRowPitch;
        if (y > cardTop + gridCardHeight + u(7f)) return -1;
        float colPitch = gridCardWidth + gridColumnGap;
        int column = (int) Math.floor((x - margin) / colPitch);
        if (column < 0 || column >= gridColumns) return -1;
        float cardLeft = margin + column * colPitch;
        if (x > cardLeft + gridCardWidth + u(7f)) return -1;
        // The index is row-major. With 6 columns, row 2 and column 3 give 15. Slots past the end
        // of the list return -1.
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
        // Only rows currently shown inside the folder content bounds can be hit.
        if (col < 0 || col >= columns || row < 0 || row >= folderVisibleRowCount()) return -1;
        float left = content.left + col * colPitch;
        float top = content.top + row * rowPitch;
        if (x > left + cardW || y > top + cardH) return -1;
        // The visible row is offset by folderScrollRow to get the index into the full folder list.
        int index = (folderScrollRow + row) * columns + col;
        return index >= 0 && index < apps.size() ? index : -1;
    }

    private boolean touchTargetSupportsLongPress() {
        if (moveMode) return false;
        if (touchTargetType == 2 || touchTargetType == 3 || touchTargetType == 7 || touchTargetType == 8) return touchTargetIndex >= 0;
        // Long press is offered on dock, grid, player and folder cards that have a real index. In
        // settings lists it is offered only for the listed overlay/row pairs. It is never offered
        // in move mode.
        return touchTargetType == 4 && ((overlay == 5 && (touchTargetIndex == 0 || touchTargetIndex == 1)) || (overlay == 1 && touchTargetIndex == 3));
    }

    private void handleTouchSwipe(float dx, float dy) {
        float threshold = u(46f);
        // A swipe must reach u(46f) on at least one axis. Shorter drags are dropped entirely.
        if (Math.abs(dx) < threshold && Math.abs(dy) < threshold) return;
        if (overlay == 2) {
            if (Math.abs(dy) > Math.abs(dx)) handleOverlayNavigation(dy < 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
            return;
        }
        if (overlay == 7) {
            if (Math.abs(dx) > Math.abs(dy)) handleFolderNavigation(dx < 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
            else handleFolderNavigation(dy < 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
            return;
        }
        if (overlay != 0) return;
        if (Math.abs(dx) > Math.abs(dy)) {
            // The swipe direction is inverted on purpose: dragging left (dx < 0) moves focus
            // right, as if pushing the content.
            int key = dx < 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
            float pitch = focusArea == 0 || focusArea == 3 || focusArea == 4 || focusArea == 5 ? dockCardWidth + dockGap : gridCardWidth + gridColumnGap;
            // The step count is the swipe length divided by one card pitch, floored at u(80f), and
            // clamped to 1..3. With dx = -450 and a pitch of 200, 450 / 200 rounds to 2, giving
            // two right moves.
            int steps = Math.max(1, Math.min(3, Math.round(Math.abs(dx) / Math.max(u(80f), pitch))));
            for (int i = 0; i < steps; i++) handleLauncherNavigation(key);
        } else {
            int key = dy < 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP;
            // Vertical swipes use the grid row pitch, floored at u(90f), with the same 1 to 3 step
            // clamp.
            int steps = Math.max(1, Math.min(3, Math.round(Math.abs(dy) / Math.max(u(90f), gridRowPitch))));
            for (int i = 0; i < steps; i++) handleLauncherNavigation(key);
        }
    }

    /**
     * The geometry here must match the hit test in updateTouchTarget: a u(128f) top, a u(22f)
     * bottom inset and u(64f) rows.
     */
    private float maximumSettingsScroll() {
        float listTop = u(128f);
        float listBottom = getHeight() - u(22f);
        float rowHeight = u(64f);
        float visibleHeight = Math.max(rowHeight, listBottom - listTop);
        // This is the total list height minus the visible height, never below 0. For example, 20
        // rows × 64 = 1280 against 900 visible allows up to 380.
        return Math.max(0f, activeSettingsItems().size() * rowHeight - visibleHeight);
    }

    /**
     * The pending long press is also cancelled here, so every exit path leaves no timer armed.
     */
    private void resetTouchTracking() {
        handler.removeCallbacks(touchLongPressRunnable);
        touchTargetType = 0;
        touchTargetIndex = -1;
        touchMoved = false;
        touchLongPressTriggered = false;
        touchCancelled = false;
    }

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

    private interface FolderNameCallback { void onName(String name); }

    public interface Host {
        SharedPreferences preferences();
        void launch(AppEntry entry);
        void uninstall(AppEntry entry);
        void hideApp(AppEntry entry);
        void loadApplications();
        void requestDefaultLauncher();
        void openWifiSettings();
        void openWeather();
        void refreshWeather();
        void openPlayerLogin();
        void cyclePlayerServer();
        void signOutPlayer();
        void refreshPlayerIntegration();
        void pickWallpaper();
        void openMotionWallpaper();
        void openScreensaverSettings();
        void clearMotionWallpaper();
        boolean isMotionWallpaperReady();
        void openEpicClock();
        void openAndroidSettings();
        void openHelp();
        void openAppInfo(AppEntry entry);
        void openBanner(BannerEntry banner);
        void clearHiddenApps();
        void refreshLauncher();
    }
}
