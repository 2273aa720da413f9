package com.prirotec.arc;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public final class ArcLauncherView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final RectF rect = new RectF();

    private final List<AppEntry> applications = new ArrayList<>();
    private final List<AppEntry> storeApplications = new ArrayList<>();
    private final List<AppEntry> playerApps = new ArrayList<>();
    private final List<AppEntry> continueWatchingApps = new ArrayList<>();
    private final List<BannerEntry> customerBanners = new ArrayList<>();
    private boolean loading = true;

    private int focusArea = 0;
    private int playerFocus = 0;
    private int continueFocus = 0;
    private int playerStart = 0;
    private int continueStart = 0;
    private int overlay = 0;
    private float focusProgress = 1f;
    private float verticalScroll = 0f;
    private float playerScrollPosition = 0f;
    private float continueScrollPosition = 0f;
    private float focusPulse;
    private boolean playerSignedIn;

    private final SharedPreferences prefs;

    private float margin;
    private float topBarHeight;
    private float contentDockTop;
    private float dockPanelHeight;
    private float dockCardWidth;
    private float dockCardHeight;
    private float dockGap;
    private float dockPadding;
    private int dockVisibleColumns;

    private void drawTopControl(Canvas canvas, float cx, float cy, float radius, int iconType, boolean focused) {
        // The focused control grows by up to 8% as focusProgress goes from 0 to 1.
        float scale = focused ? 1f + focusProgress * 0.08f : 1f;
        canvas.save();
        canvas.scale(scale, scale, cx, cy);
        if (focused) {
            rect.set(cx - radius - u(7), cy - radius - u(7), cx + radius + u(7), cy + radius + u(7));
            paint.setColor(withAlpha(accentColor(), 78));
            paint.setShadowLayer(u(17), 0, 0, withAlpha(accentColor(), 180));
            canvas.drawRoundRect(rect, u(10), u(10), paint);
            // The shadow is cleared before the dark overlay, so only the accent fill casts the
            // glow.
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
        if (iconType == 0) drawGear(canvas, cx, cy, radius * 0.92f, focused);
        else drawWifi(canvas, cx, cy, radius * 0.82f, focused);
        canvas.restore();
    }

    private void drawGear(Canvas canvas, float cx, float cy, float radius, boolean rotate) {
        canvas.save();
        if (rotate) {
            // One full turn of the gear every 6 seconds, derived from uptime, so the angle stays
            // continuous across frames. For example, 1500 ms into the cycle gives 90 degrees.
            float phase = (SystemClock.uptimeMillis() % 6000L) / 6000f;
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
        // Requesting another frame only while focused keeps the gear spinning; unfocused gears
        // stop asking for redraws.
        if (rotate) postInvalidateOnAnimation();
    }

    private void drawWifi(Canvas canvas, float cx, float cy, float radius, boolean pulse) {
        boolean connected = isNetworkConnected();
        canvas.save();
        if (pulse) {
            // Gently enlarge and shrink the whole WiFi icon while it is focused.
            float countdownPhase = (SystemClock.uptimeMillis() % 1100L) / 1100f;
            float breathe = (float) (0.5 + 0.5 * Math.sin(countdownPhase * Math.PI * 2.0));
            float iconScale = 1f + breathe * 0.16f;
            canvas.scale(iconScale, iconScale, cx, cy);
        }
        // The glow sweeps over a 1.6 s cycle. Each part lights up when the phase nears its offset:
        // the outer arc at 0.66, the inner arc at 0.33 and the dot at 0.0.
        float phase = pulse ? ((SystemClock.uptimeMillis() % 1600L) / 1600f) : 0f;
        strokePaint.setColor(connected ? Color.WHITE : 0x88FFFFFF);
        applyPulseGlow(strokePaint, pulse, phase, 0.66f);
        RectF arc = new RectF(cx - radius, cy - radius * 0.65f, cx + radius, cy + radius * 1.35f);
        canvas.drawArc(arc, 220f, 100f, false, strokePaint);
        arc.inset(radius * 0.32f, radius * 0.32f);
        applyPulseGlow(strokePaint, pulse, phase, 0.33f);
        canvas.drawArc(arc, 220f, 100f, false, strokePaint);
        // The shadow is cleared before reusing these paints, because shadow layers persist on the
        // Paint across later draws.
        strokePaint.clearShadowLayer();
        paint.setColor(connected ? Color.WHITE : 0x88FFFFFF);
        applyPulseGlow(paint, pulse, phase, 0.0f);
        canvas.drawCircle(cx, cy + radius * 0.64f, radius * 0.13f, paint);
        paint.clearShadowLayer();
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
        float distance = Math.abs(phase - offset);
        // The distance wraps around the cycle, so phase 0.95 is 0.05 from offset 0.0, not 0.95.
        // The glow then fades linearly to zero at a distance of 0.25.
        distance = Math.min(distance, 1f - distance);
        float alpha = Math.max(0f, 1f - distance * 4f);
        // Near-invisible glows are cleared rather than drawn as tiny shadows.
        if (alpha <= 0.02f) {
            target.clearShadowLayer();
            return;
        }
        target.setShadowLayer(u(10) * alpha, 0, 0, withAlpha(accentColor(), Math.round(200f * alpha)));
    }

    private boolean isNetworkConnected() {
        // Any failure while querying connectivity is treated as disconnected, so the icon shows
        // the dimmed, crossed-out state rather than throwing during onDraw.
        try {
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
        // Nothing is drawn while loading with no data. The empty message appears only once loading
        // has finished and every list is still empty.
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

        // Row tops are computed in content coordinates and shifted up by verticalScroll, so every
        // row moves together; the clip set just above hides whatever scrolls above topBarHeight.
        float dockTop = effectiveDockTop() - verticalScroll;
        float playerTop = playerRowTop() - verticalScroll;
        float continueTop = continueWatchingRowTop() - verticalScroll;
        float bannerTop = bannerRowTop() - verticalScroll;
        float gridTop = effectiveGridTop() - verticalScroll;
        if (continueWatchingRowVisible()) drawContinueWatchingRow(canvas, continueTop);
        if (playerRowVisible()) drawPlayerRow(canvas, playerTop);
        if (bannerRowVisible()) drawBannerRow(canvas, bannerTop);
        drawDock(canvas, dockTop);
        drawGrid(canvas, gridTop);
        canvas.restore();
    }

    private boolean playerRowVisible() {
        return prefs.getBoolean("player_enabled", false) && !playerApps.isEmpty();
    }

    private boolean continueWatchingRowVisible() {
        // The continue row needs the player feature enabled, its own toggle (which defaults to
        // on), a signed-in player and at least one entry.
        return prefs.getBoolean("player_enabled", false)
                && prefs.getBoolean("player_continue_watching_enabled", true)
                && playerSignedIn
                && !continueWatchingApps.isEmpty();
    }

    private boolean isContinueWatchingEntry(AppEntry app) {
        return app != null && app.featureKey != null
                && (app.featureKey.startsWith("continue_movie:") || app.featureKey.startsWith("continue_series:"));
    }

    /**
     * Focus area numbers here are 4 for continue watching, 3 for the player row and 5 for banners.
     * The top-most visible row wins, following the stacking order used in continueWatchingRowTop.
     */
    private int firstLauncherRowFocus() {
        if (continueWatchingRowVisible()) return 4;
        if (playerRowVisible()) return 3;
        if (bannerRowVisible()) return 5;
        return 0;
    }

    private int continueVisibleColumns() {
        return getWidth() >= 1180 ? 3 : 2;
    }

    private float continueCardGap() {
        return Math.max(u(18), getWidth() * 0.018f);
    }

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
        float offset = 0f;
        if (bannerRowVisible()) offset += dockPanelHeight + u(22);
        if (playerRowVisible()) offset += dockPanelHeight + u(22);
        if (continueWatchingRowVisible()) offset += continueRowHeight() + u(24);
        // Rows above the dock push it down by their own height plus spacing, but the dock never
        // sits higher than contentDockTop. With only a banner row and dockPanelHeight 120, the
        // offset is 120 + u(22).
        return Math.max(contentDockTop, topBarHeight + u(24) + offset);
    }

    private float effectiveGridTop() {
        return effectiveDockTop() + dockPanelHeight + u(48);
    }

    private float bannerRowTop() {
        // The banner row sits one panel height plus u(22) above the dock. This is the same spacing
        // effectiveDockTop reserved, so the rows stack without overlap.
        return effectiveDockTop() - dockPanelHeight - u(22);
    }

    private float playerRowTop() {
        float below = bannerRowVisible() ? bannerRowTop() : effectiveDockTop();
        return below - dockPanelHeight - u(22);
    }

    private float continueWatchingRowTop() {
        // The continue row attaches above the nearest visible row below it: player, then banner,
        // then the dock. Hidden rows take no space, matching the offsets summed in
        // effectiveDockTop.
        float below = playerRowVisible() ? playerRowTop() : (bannerRowVisible() ? bannerRowTop() : effectiveDockTop());
        return below - continueRowHeight() - u(24);
    }

    private void drawContinueWatchingRow(Canvas canvas, float top) {
        boolean focused = focusArea == 4 && overlay == 0;
        int cols = continueVisibleColumns();
        float cardW = continueCardWidth();
        float cardH = continueCardHeight();
        float gap = continueCardGap();
        float step = cardW + gap;
        float cardTop = top + u(12);
        float startX = margin + u(12);
        float scroll = continueScrollPosition;
        // Only cards near the fractional scroll position are drawn. One extra card is drawn on the
        // left and two on the right, so cards sliding in during a scroll animation are already
        // present. The range is clamped to the list bounds.
        int start = Math.max(0, (int) Math.floor(scroll) - 1);
        int end = Math.min(continueWatchingApps.size(), (int) Math.ceil(scroll) + cols + 2);

        canvas.save();
        canvas.clipRect(margin - u(14), top - u(14), getWidth() + u(18), top + continueRowHeight() + u(14));
        for (int i = start; i < end; i++) {
            // The focused card is skipped here and drawn last, so its enlarged scale and glow draw
            // over its neighbours instead of under them.
            if (focused && i == continueFocus) continue;
            float x = startX + (i - scroll) * step;
            drawContinueWatchingCard(canvas, continueWatchingApps.get(i), x, cardTop, cardW, cardH, false);
        }
        // The focused card is drawn only when it falls inside the drawn range; otherwise
        // continueWatchingApps.get would be asked for an index that is not on screen.
        if (focused && continueFocus >= start && continueFocus < end) {
            float x = startX + (continueFocus - scroll) * step;
            drawContinueWatchingCard(canvas, continueWatchingApps.get(continueFocus), x, cardTop, cardW, cardH, true);
        }
        canvas.restore();
        // The chevrons follow continueStart, the logical first column, not the animated scroll
        // position. They therefore reflect where scrolling is headed.
        if (continueStart > 0) drawChevron(canvas, margin + u(7), cardTop + cardH * 0.5f, false);
        if (continueStart + cols < continueWatchingApps.size()) drawChevron(canvas, getWidth() - margin - u(7), cardTop + cardH * 0.5f, true);
    }

    private void drawContinueWatchingCard(Canvas canvas, AppEntry app, float x, float y, float w, float h, boolean focused) {
        float scale = focused ? 1f + 0.045f * focusProgress : 1f;
        canvas.save();
        canvas.scale(scale, scale, x + w / 2f, y + h / 2f);
        RectF card = new RectF(x, y, x + w, y + h);

        if (focused) {
            RectF glow = new RectF(card);
            glow.inset(-u(8), -u(8));
            // Glow alpha pulses between 34 and 80 with focusPulse in the range 0 to 1. The stroke
            // pulses between 90 and 190.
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
        // Artwork, the gradient and the text are clipped to the rounded card. The outer border is
        // drawn after restore, so it is not clipped to half its width.
        canvas.clipPath(clip);
        drawCenterCrop(canvas, app.artwork, card, paint);
        paint.setShader(new LinearGradient(0, y + h * 0.34f, 0, y + h, 0x00000000, 0xF4000000, Shader.TileMode.CLAMP));
        canvas.drawRect(card, paint);
        paint.setShader(null);

        float textX = x + u(22);
        float contentRight = x + w - u(18);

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
            if (app.seasonNumber > 0 || app.episodeNumber > 0) {
                // Negative season or episode numbers show as 0. This branch applies only when at
                // least one of them is positive.
                episode = "S" + Math.max(0, app.seasonNumber) + "  E" + Math.max(0, app.episodeNumber);
            } else {
                episode = "Episode";
            }
            textPaint.setFakeBoldText(false);
            textPaint.setTextSize(u(12));
            textPaint.setColor(0xD9FFFFFF);
            canvas.drawText(episode, textX, progressY + u(4), textPaint);
            // For series, the progress bar starts after the episode text, and its width is floored
            // at u(48) even when the text is long.
            progressX += textPaint.measureText(episode) + u(14);
        }

        float progressWidth = Math.max(u(48), contentRight - progressX);
        RectF progressTrack = new RectF(progressX, progressY, progressX + progressWidth, progressY + u(5));
        paint.setColor(0x66FFFFFF);
        canvas.drawRoundRect(progressTrack, u(3), u(3), paint);
        float progress = app.progressFraction();
        // The fill is drawn only for a positive fraction, avoiding a zero-width rounded rect.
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
        canvas.restore();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(u(focused ? 2.4f : 1f));
        strokePaint.setColor(focused ? accentColor() : 0x38FFFFFF);
        canvas.drawRoundRect(card, u(15), u(15), strokePaint);
        canvas.restore();
    }

    private void drawPlayerRow(Canvas canvas, float top) {
        boolean focused = focusArea == 3 && overlay == 0;
        RectF panel = new RectF(margin, top, getWidth() - margin, top + dockPanelHeight);
        drawGlassPanel(canvas, panel, u(25), focused);
        float scroll = playerScrollPosition;
        float step = dockCardWidth + dockGap;
        int start = Math.max(0, (int) Math.floor(scroll) - 1);
        int end = Math.min(playerApps.size(), (int) Math.ceil(scroll) + dockVisibleColumns + 2);
        float cardTop = top + dockPadding;

        canvas.save();
        canvas.clipRect(panel.left, top - u(12), panel.right, top + dockPanelHeight + u(12));
        // This uses the same windowing and draw-focused-last order as the continue watching row,
        // with dock card metrics.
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
        if (playerStart > 0) drawChevron(canvas, margin + u(7), top + dockPanelHeight * 0.5f, false);
        if (playerStart + dockVisibleColumns < playerApps.size()) drawChevron(canvas, getWidth() - margin - u(7), top + dockPanelHeight * 0.5f, true);
    }

    private boolean bannerRowVisible() { return !customerBanners.isEmpty(); }

}
