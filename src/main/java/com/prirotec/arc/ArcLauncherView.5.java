package com.prirotec.arc;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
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

    private final List<AppEntry> dockApps = new ArrayList<>();
    private final List<AppEntry> gridApps = new ArrayList<>();
    private final List<BannerEntry> customerBanners = new ArrayList<>();

    private final Host host;
    private final SharedPreferences prefs;

    private Bitmap blurredWallpaper;

    private boolean activeDownloadIndeterminate;
    private int activeDownloadProgress;
    private String activeDownloadPackage = "";
    private int focusArea = 0;
    private int dockFocus = 0;
    private int gridFocus = 0;
    private int bannerFocus = 0;
    private float bannerScrollPosition;
    private int dockStart = 0;
    private int dockVisibleColumns;
    private int gridColumns;
    private boolean moveMode;
    private String movingPackage = "";
    private int overlay = 0;
    private float focusProgress = 1f;

    private float dockScrollPosition;

    private float margin;
    private float dockCardWidth;
    private float topBarHeight;

    private float dockPanelHeight;
    private float dockCardHeight;
    private float dockGap;
    private float dockPadding;

    private float gridCardWidth;
    private float gridCardHeight;
    private float gridColumnGap;
    private float gridRowPitch;

    private float focusPulse;

    private void drawBannerRow(Canvas canvas, float top) {
        if (!bannerRowVisible()) {
            return;
        }
        // The focus index is re-clamped on every draw because the banner list can shrink between
        // frames, and customerBanners.get is only safe for indices inside it.
        bannerFocus = clampIndex(bannerFocus, customerBanners.size());
        boolean active = focusArea == 5 && overlay == 0;
        RectF panel = new RectF(margin, top, getWidth() - margin, top + dockPanelHeight);
        drawGlassPanel(canvas, panel, u(25), active);

        RectF innerBase = new RectF(
                panel.left + dockPadding,
                panel.top + dockPadding,
                panel.right - dockPadding,
                panel.bottom - dockPadding);
        float pitch = innerBase.width() + u(20);
        float scroll = bannerScrollPosition;
        // Only indices within one slot of the scroll position can intersect the panel, so drawing
        // is limited to floor(scroll)-1 up to ceil(scroll)+1; at scroll 2.4 that is banners 1
        // through 3, with the upper bound capped at the list size.
        int firstVisible = Math.max(0, (int) Math.floor(scroll) - 1);
        int lastVisible = Math.min(customerBanners.size(), (int) Math.ceil(scroll) + 2);
        canvas.save();
        // Offscreen neighbours are drawn at full size, so the panel clip keeps them from painting
        // over the margins during a scroll.
        canvas.clipRect(panel.left, panel.top, panel.right, panel.bottom);
        for (int i = firstVisible; i < lastVisible; i++) {
            // Banners are spaced one inner width plus u(20) apart, so at scroll 1.0 banner 1 sits
            // exactly in the panel and banner 2 starts one pitch to its right.
            float left = (i - scroll) * pitch;
            RectF bounds = new RectF(innerBase);
            bounds.offset(left, 0);
            BannerEntry entry = customerBanners.get(i);
            // A banner with no artwork or a recycled bitmap still gets its outline and focus tint,
            // so an empty slot stays visible and focusable.
            if (entry.artwork != null && !entry.artwork.isRecycled()) {
                canvas.save();
                Path clip = new Path();
                clip.addRoundRect(bounds, u(17), u(17), Path.Direction.CW);
                canvas.clipPath(clip);
                paint.setAlpha(255);
                drawCenterCrop(canvas, entry.artwork, bounds, paint);
                // The paint's colour from an earlier draw is ignored while this shader is set; the
                // shader is cleared right after, since paint is shared by every draw routine.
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
        // The chevrons follow the focused index, not the scroll position, so they show whether
        // another banner can be reached with the remote.
        if (bannerFocus > 0) {
            drawChevron(canvas, margin + u(7), top + dockPanelHeight * .5f, false);
        }
        if (bannerFocus < customerBanners.size() - 1) {
            drawChevron(canvas, getWidth() - margin - u(7), top + dockPanelHeight * .5f, true);
        }
    }

    private void drawDock(Canvas canvas, float top) {
        boolean active = focusArea == 0 && overlay == 0;
        RectF panel = new RectF(margin, top, getWidth() - margin, top + dockPanelHeight);
        drawGlassPanel(canvas, panel, u(25), active);

        float scroll = dockScrollPosition;
        float spacing = dockCardWidth + dockGap;
        // The visible window runs one card before floor(scroll) to two cards past the visible
        // columns, covering cards that are only partly scrolled into view on either side.
        int firstVisible = Math.max(0, (int) Math.floor(scroll) - 1);
        int lastVisible = Math.min(dockApps.size(), (int) Math.ceil(scroll) + dockVisibleColumns + 2);

        float cardTop = top + dockPadding;
        canvas.save();
        // The clip extends u(12) above and below the panel so the scaled-up focused card and its
        // outer glow are not cut off vertically, while cards beyond the sides stay hidden.
        canvas.clipRect(panel.left, top - u(12), panel.right, top + dockPanelHeight + u(12));
        for (int i = firstVisible; i < lastVisible; i++) {
            // The focused card is drawn last so it stays on top of its neighbours
            if (active && i == dockFocus) {
                continue;
            }
            float cardLeft = margin + dockPadding + (i - scroll) * spacing;
            drawAppCard(canvas, dockApps.get(i), cardLeft, cardTop, dockCardWidth, dockCardHeight, false);
        }
        // The focused card is drawn only if it falls inside the visible window; otherwise it would
        // be drawn at an offscreen position for no effect.
        if (active && dockFocus >= firstVisible && dockFocus < lastVisible) {
            float focusedLeft = margin + dockPadding + (dockFocus - scroll) * spacing;
            drawAppCard(canvas, dockApps.get(dockFocus), focusedLeft, cardTop, dockCardWidth, dockCardHeight, true);
        }
        canvas.restore();

        // The dock chevrons use dockStart and dockVisibleColumns rather than the animated scroll,
        // so they reflect the settled page and not a scroll in progress.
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
        // The blurred wallpaper is redrawn at full view size inside the panel clip, so the part
        // shown lines up with the wallpaper behind the panel; it is skipped when the motion
        // wallpaper is already showing.
        if (!host.isMotionWallpaperReady() && blurredWallpaper != null && !blurredWallpaper.isRecycled()) {
            paint.setAlpha(255);
            drawCenterCrop(canvas, blurredWallpaper, new RectF(0, 0, getWidth(), getHeight()), paint);
        }
        paint.setAlpha(255);
        // The preference is read on every panel draw, so a change to the container tint shows on
        // the next frame without a reload.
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
        // The row count is rounded up so a partial last row is still drawn; for example 10 apps in
        // 4 columns give 3 rows. gridColumns must be positive.
        int rows = (gridApps.size() + gridColumns - 1) / gridColumns;
        for (int row = 0; row < rows; row++) {
            float y = top + row * gridRowPitch;
            // Rows lying more than one row pitch below the view or above the top bar are skipped,
            // which keeps long grids cheap while leaving a margin for scaled focus cards.
            if (y > getHeight() + gridRowPitch || y + gridCardHeight < topBarHeight - gridRowPitch) {
                continue;
            }
            for (int column = 0; column < gridColumns; column++) {
                int index = row * gridColumns + column;
                if (index >= gridApps.size()) {
                    break;
                }
                boolean focused = focusArea == 1 && gridFocus == index && overlay == 0;
                float x = margin + column * (gridCardWidth + gridColumnGap);
                drawAppCard(canvas, gridApps.get(index), x, y, gridCardWidth, gridCardHeight, focused);
            }
        }
    }

    private void drawAppCard(Canvas canvas, AppEntry app, float left, float top, float width, float height, boolean focused) {
        float cx = left + width / 2f;
        float cy = top + height / 2f;
        // Move mode marks only the focused card whose package matches movingPackage, so other
        // focused cards keep the normal look.
        boolean movingCard = moveMode && focused && app.packageName.equals(movingPackage);
        boolean holder = isFolderEntry(app);
        boolean resumable = isContinueWatchingEntry(app);
        // Focused cards grow by up to 5.5 percent, or 7.2 percent while being moved, scaled by
        // focusProgress so the growth animates in; at a focusProgress of 0.5 a moving card is
        // drawn at 1.036 times its size.
        float scale = focused ? 1f + (movingCard ? .072f : .055f) * focusProgress : 1f;
        canvas.save();
        // The scale is centred on the card, so the card grows evenly in place, and the matching
        // restore is the last call in this method.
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
        // Banner-style and folder artwork fills the whole card; other apps get a fitted icon over
        // a gradient so icons of any shape keep their proportions.
        if (app.bannerArtwork || holder) {
            drawCenterCrop(canvas, app.artwork, rect, paint);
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
            } else if (holder) {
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

        // A store app that is not installed shows the progress bar only when it is the active
        // download, and the cloud badge otherwise.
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
            float longSegment = track.width() * .34f;
            float travel = (track.width() + longSegment);
            // The indeterminate segment loops every 1200 ms, moving from fully left of the track
            // to fully right of it; the ends are clamped to the track and a segment with no width
            // is not drawn.
            float phase = (SystemClock.uptimeMillis() % 1200L) / 1200f;
            float start = track.left - longSegment + travel * phase;
            RectF segment = new RectF(Math.max(track.left, start), track.top, Math.min(track.right, start + longSegment), track.bottom);
            if (segment.right > segment.left) {
                paint.setColor(accentColor());
                canvas.drawRoundRect(segment, barHeight / 2f, barHeight / 2f, paint);
            }
            // Requesting another frame from inside the draw keeps the indeterminate bar moving for
            // as long as it is shown.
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
        // Round caps and joins are set only for the arrow and put back to butt and miter
        // afterwards, because strokePaint is shared with the outlines drawn elsewhere.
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
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
    }


    private void drawMoveBadge(Canvas canvas, float left, float top) {
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(u(10));
        textPaint.setFakeBoldText(true);
        float width = textPaint.measureText("MOVE") + u(16);
        // The badge reuses the shared rect, which is safe here only because drawAppCard calls it
        // after its own last use of rect for the card body and before its final outline, and that
        // outline resets rect first only through its own earlier set; the badge width is the text
        // width plus u(8) padding on each side.
        rect.set(left, top, left + width, top + u(22));
        paint.setColor(withAlpha(accentColor(), 235));
        canvas.drawRoundRect(rect, u(11), u(11), paint);
        textPaint.setColor(Color.WHITE);
        canvas.drawText("MOVE", left + u(8), top + u(15), textPaint);
        textPaint.setFakeBoldText(false);
    }

    private void drawChevron(Canvas canvas, float x, float y, boolean right) {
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
        // The spinner turns once every 1200 ms, sweeping a 245-degree arc, and redraws roughly
        // every 16 ms while loading is shown.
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
        postInvalidateDelayed(16);
    }

    private void drawSettings(Canvas canvas) {
        drawSettingsPanel(canvas, "S0ftB0x", "Launcher settings", settingItems());
    }

    private void drawAppearanceSettings(Canvas canvas) {
        drawSettingsPanel(canvas, "Appearance", "Wallpaper, colors, clock and row containers", appearanceSettingItems());
    }

    private void drawHiddenApplicationsSettings(Canvas canvas) {
        drawSettingsPanel(canvas, "Hidden applications", "Choose an item to restore to the launcher", hiddenApplicationSettingItems());
    }

}
