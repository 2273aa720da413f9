/*
 * Draws a full-screen browser for recordings: a header, a detail panel for the focused item and a
 * scrollable card grid, all painted directly on the canvas. The caller shows a loading state with
 * setLoading, then passes the list through setItems. D-pad keys move focus through the grid, and
 * touch taps pick a card. The center and Enter keys report either a select or a long press to the
 * Callback. Logo images are fetched in the background into a small cache, and each completed fetch
 * triggers a redraw. Layout values such as column count, visible rows and card size are recomputed
 * from the view size on every call, so drawing, hit testing and scrolling share the same geometry.
 */
package com.norlabex.cat.fcd.player.activity.record;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.norlabex.cat.fcd.player.R;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Animated recorded-programmes canvas.
 *
 * <p>The layout consists of an animated header, a glass detail panel for the
 * focused recording and a large thumbnail grid. Recording data is supplied by
 * the caller through {@link #setItems(List)}.</p>
 */
public final class EpicRecordedView extends View {
    /**
     * Receives the user's choices; position is the item's index in the list last passed to
     * setItems.
     */
    public interface Callback {
        void onRecordingSelected(RecordingItem item, int position);
        void onRecordingLongPressed(RecordingItem item, int position);
    }

    /**
     * Immutable display record; the constructor turns missing or blank text into fallback labels
     * and negative numbers into zero, so drawing code never checks for null or negative values.
     */
    public static final class RecordingItem {
        public final String title;
        public final String channel;
        public final String description;
        public final String logoUrl;
        public final String source;
        public final String path;
        public final String filename;

        public final boolean remote;
        public final long recordedAtMs;
        public final long durationMs;
        public final long sizeBytes;
        public final Object sourceObject;

        public RecordingItem(
                String title,
                String channel,
                String description,
                String logoUrl,
                String source,
                String path,
                String filename,
                boolean remote,
                long recordedAtMs,
                long durationMs,
                long sizeBytes,
                Object sourceObject) {
                // clean trims each value, so logoUrl and path arrive trimmed; a null or
                // whitespace-only title becomes "Recorded programme".
                this.title = clean(title, "Recorded programme");
                this.channel = clean(channel, remote ? "Remote recording" : "Local recording");
                this.description = clean(description, "No programme description was saved for this recording.");
                this.logoUrl = clean(logoUrl, "");
                this.source = clean(source, remote ? "REMOTE" : "LOCAL");
                this.path = clean(path, "");
                this.filename = clean(filename, "Recording.ts");
                this.remote = remote;
                // A negative time, duration or size becomes 0, and the format helpers show 0 as
                // "unavailable".
                this.recordedAtMs = Math.max(0L, recordedAtMs);
                this.durationMs = Math.max(0L, durationMs);
                this.sizeBytes = Math.max(0L, sizeBytes);
                this.sourceObject = sourceObject;
        }

        /**
         * Returns the trimmed value, or the fallback when the value is null or only whitespace.
         */
        private static String clean(String value, String fallback) {
            final String result = value == null ? "" : value.trim();
            return result.isEmpty() ? fallback : result;
        }
    }

    /**
     * Accent palette indexed by the stored accent preference; see accentColor for how out-of-range
     * indexes wrap.
     */
    private static final int[] ACCENTS = {
        0xFF9B59FF, 0xFF4FC3F7, 0xFF3DDB85, 0xFFFFB74D,
        0xFFFF5F7A, 0xFFE5E7EB
    };

    /**
     * The paints, rect and sourceRect are shared by every draw helper, so each helper resets
     * shader, style and alignment after use; leaving a shader or STROKE style set would leak into
     * the next helper's drawing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint text = new TextPaint(
        Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final RectF rect = new RectF();
    private final Rect sourceRect = new Rect();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Two worker threads download artwork; release shuts this pool down.
     */
    private final ExecutorService artworkExecutor = Executors.newFixedThreadPool(2);
    private final List<RecordingItem> items = new ArrayList<>();
    /**
     * Access-ordered LinkedHashMap, so a get moves an entry to the newest end, and
     * removeEldestEntry drops the least recently used bitmap once more than 32 are held. It is
     * wrapped as synchronized because worker threads put into it while the UI thread reads it.
     */
    private final Map<String, Bitmap> artwork = Collections.synchronizedMap(
        new LinkedHashMap<String, Bitmap>(24, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                return size() > 32;
            }
        });
    /**
     * URLs with a download in progress, so that repeated draws during a fetch do not queue the
     * same URL twice.
     */
    private final Map<String, Boolean> artworkPending = Collections.synchronizedMap(
        new LinkedHashMap<String, Boolean>());
    private final Callback callback;
    private final Runnable longPress;

    /**
     * While true, onDraw shows only the spinner and statusText; setItems clears it.
     */
    private boolean loading = true;
    private String statusText = "Loading recordings…";
    /**
     * Index into items of the focused card; scrollRow is the first grid row drawn, in rows rather
     * than pixels.
     */
    private int focusIndex;
    private int scrollRow;
    /**
     * Runs from 0 to 1 during the focus animation and drives the focused card's scale; it stays at
     * 1 when idle.
     */
    private float focusProgress = 1f;
    private ValueAnimator focusAnimator;
    /**
     * centerDown is true between the center or Enter key-down and key-up; longPressTriggered tells
     * onKeyUp not to also report a plain select.
     */
    private boolean centerDown;
    private boolean longPressTriggered;
    private Bitmap fallbackArtwork;

    public EpicRecordedView(Context context, Callback callback) {
        super(context);
        this.callback = callback;
        // Posted 520 ms after center or Enter goes down. It fires the long-press callback only if
        // the key is still held and there are items, and it sets longPressTriggered so the later
        // key-up is ignored.
        this.longPress = () -> {
            if (!centerDown || items.isEmpty()) return;
            longPressTriggered = true;
            final RecordingItem selected = selectedItem();
            if (selected != null) {
                this.callback.onRecordingLongPressed(selected, focusIndex);
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
        };
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Hardware layer for the gradient-heavy drawing; the fallback image is decoded once here
        // and drawn whenever a logo is missing or not yet loaded.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        fallbackArtwork = BitmapFactory.decodeResource(getResources(), R.drawable.fcdsimplerecord);
    }

    /**
     * A null message becomes an empty string, so drawText never gets null.
     */
    public void setLoading(boolean value, String message) {
        loading = value;
        statusText = message == null ? "" : message;
        invalidate();
    }

    /**
     * Copies the list, so later changes to the caller's list do not affect this view. The current
     * focus and scroll are kept but clamped to the new size. For example, focusIndex 9 with a new
     * list of 4 items gives 3, and an empty list gives 0.
     */
    public void setItems(List<RecordingItem> incoming) {
        items.clear();
        if (incoming != null) items.addAll(incoming);
        loading = false;
        focusIndex = clamp(focusIndex, 0, Math.max(0, items.size() - 1));
        scrollRow = clamp(scrollRow, 0, maxScrollRow());
        preloadVisibleArtwork();
        invalidate();
    }

    /**
     * Returns null when items is empty; callers check for it.
     */
    public RecordingItem selectedItem() {
        return focusIndex >= 0 && focusIndex < items.size()
            ? items.get(focusIndex)
            : null;
    }

    public int getSelectedPosition() {
        return focusIndex;
    }

    /**
     * Cancels every pending main-thread post, including the long-press timer and artwork redraws,
     * and stops the focus animation. shutdownNow interrupts the download threads and drops queued
     * fetches.
     */
    public void release() {
        main.removeCallbacksAndMessages(null);
        if (focusAnimator != null) {
            focusAnimator.cancel();
            focusAnimator = null;
        }
        artworkExecutor.shutdownNow();
    }

    /**
     * Only the long-press timer is removed here, so a held key cannot fire a callback after the
     * view leaves the window.
     */
    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        main.removeCallbacks(longPress);
    }

    /**
     * Background and header are always drawn. Loading and empty states return early, so the detail
     * panel and grid are only drawn with at least one item.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawHeader(canvas);
        if (loading) {
            drawLoading(canvas);
            return;
        }
        if (items.isEmpty()) {
            drawEmpty(canvas);
            return;
        }
        drawDetails(canvas);
        drawGrid(canvas);
    }

    /**
     * The shaders are rebuilt on every frame, so they follow size and accent changes without any
     * cached state.
     */
    private void drawBackground(Canvas canvas) {
        final float w = getWidth();
        final float h = getHeight();
        final int accent = accentColor();

        paint.setShader(new LinearGradient(0, 0, 0, h,
            new int[] {0xFF080B11, 0xFF10151E, 0xFF07090E},
            null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);
        paint.setShader(null);

        // Soft accent glow centred near the top right, its radius 58% of the view width, fading to
        // transparent.
        paint.setShader(new RadialGradient(w * 0.72f, h * 0.18f, w * 0.58f,
            new int[] {withAlpha(accent, 54), 0}, null, Shader.TileMode.CLAMP));
        canvas.drawCircle(w * 0.72f, h * 0.18f, w * 0.58f, paint);
        paint.setShader(null);

        // A decorative curve across the upper fifth of the screen; the control points are
        // fractions of width and height, so it scales with the view.
        final Path wave = new Path();
        wave.moveTo(0, h * 0.19f);
        wave.cubicTo(w * 0.25f, h * 0.11f, w * 0.47f, h * 0.28f, w * 0.75f, h * 0.16f);
        wave.cubicTo(w * 0.88f, h * 0.10f, w * 0.94f, h * 0.17f, w, h * 0.13f);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(dp(1.2f));
        stroke.setColor(withAlpha(accent, 60));
        canvas.drawPath(wave, stroke);
        stroke.setStyle(Paint.Style.FILL);
    }

    private void drawHeader(Canvas canvas) {
        final float left = safeLeft() + dp(34);
        final float top = dp(34);
        final int accent = accentColor();

        text.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        text.setTextSize(sp(26));
        text.setColor(0xFFFFFFFF);
        canvas.drawText("RECORDINGS", left, top + sp(24), text);

        text.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        text.setTextSize(sp(12));
        text.setColor(0xA8FFFFFF);
        // While loading the status message replaces the count line; otherwise it reads, for
        // example, "1 recording  •  Local storage", or "Local and remote storage" once any item is
        // remote.
        final String subtitle = loading
            ? statusText
            : items.size() + (items.size() == 1 ? " recording" : " recordings")
                + "  •  " + (containsRemote() ? "Local and remote storage" : "Local storage");
        canvas.drawText(subtitle, left, top + sp(48), text);

        paint.setColor(withAlpha(accent, 230));
        canvas.drawRoundRect(left, top + sp(58), left + dp(96), top + sp(61),
            dp(2), dp(2), paint);

        // Key hints are right-aligned against the right inset; alignment goes back to LEFT
        // afterwards because the text paint is shared.
        text.setTextAlign(Paint.Align.RIGHT);
        text.setTextSize(sp(11));
        text.setColor(0x88FFFFFF);
        canvas.drawText("OK  Options     Hold OK  More     Back  Close",
            getWidth() - safeRight() - dp(34), top + sp(31), text);
        text.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Left column: artwork banner, title up to two lines, channel, date, duration and size line,
     * divider, then as much description as fits above the panel bottom.
     */
    private void drawDetails(Canvas canvas) {
        final RecordingItem item = selectedItem();
        if (item == null) return;

        final float safeLeft = safeLeft();
        final float left = safeLeft + dp(34);
        final float top = contentTop();
        final float width = detailWidth();
        final float bottom = getHeight() - dp(36);
        final int accent = accentColor();

        drawGlassPanel(canvas, left, top, left + width, bottom, dp(22), true);

        final float innerLeft = left + dp(24);
        final float innerRight = left + width - dp(24);
        final float artTop = top + dp(24);
        // The banner is 29% of the panel height, capped at 220 dp.
        final float artHeight = Math.min(dp(220), (bottom - top) * 0.29f);
        rect.set(innerLeft, artTop, innerRight, artTop + artHeight);
        paint.setColor(0xFF151B24);
        canvas.drawRoundRect(rect, dp(16), dp(16), paint);

        drawArtwork(canvas, item, rect, true);
        // The gradient darkens the lower half of the banner so the source badge stays readable
        // over any logo.
        paint.setShader(new LinearGradient(0, rect.centerY(), 0, rect.bottom,
            new int[] {0, 0xD9080B11}, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, dp(16), dp(16), paint);
        paint.setShader(null);
        drawBadge(canvas, item.source.toUpperCase(Locale.US),
            innerLeft + dp(12), rect.bottom - dp(38), accent);

        // drawMultiline returns the baseline after its last drawn line, so the channel line
        // follows a one-line or two-line title without overlap.
        float y = rect.bottom + dp(34);
        text.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        text.setTextSize(sp(25));
        text.setColor(0xFFFFFFFF);
        y = drawMultiline(canvas, item.title, innerLeft, y,
            innerRight - innerLeft, 2, sp(30));

        text.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        text.setTextSize(sp(13));
        text.setColor(withAlpha(accent, 235));
        canvas.drawText(ellipsize(item.channel, innerRight - innerLeft),
            innerLeft, y + dp(4), text);
        y += dp(30);

        text.setTextSize(sp(12));
        text.setColor(0xC8FFFFFF);
        final String meta = formatRecordedDate(item.recordedAtMs)
            + "  •  " + formatDuration(item.durationMs)
            + "  •  " + formatSize(item.sizeBytes);
        canvas.drawText(ellipsize(meta, innerRight - innerLeft), innerLeft, y, text);
        y += dp(28);

        paint.setColor(0x24FFFFFF);
        canvas.drawRoundRect(innerLeft, y, innerRight, y + dp(1), dp(1), dp(1), paint);
        y += dp(28);
        text.setTextSize(sp(12.5f));
        text.setColor(0xB8FFFFFF);
        text.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        // The description's line count comes from the height left, leaving 38 dp at the bottom.
        // For example, 200 px left with 20 px lines allows (200 - 38) / 20 = 8 lines; there are
        // never fewer than 2.
        drawMultiline(canvas, item.description, innerLeft, y, innerRight - innerLeft,
            Math.max(2, (int) ((bottom - y - dp(38)) / sp(20))), sp(20));
    }

    /**
     * The card geometry here must match hitTest and visibleRows, which repeat the same formulas;
     * changing one without the others puts taps and scrolling out of step with what is drawn.
     */
    private void drawGrid(Canvas canvas) {
        final int columns = columns();
        final float left = gridLeft();
        final float top = contentTop();
        final float right = getWidth() - safeRight() - dp(34);
        final float bottom = getHeight() - dp(36);
        final float gapX = dp(16);
        final float gapY = dp(18);
        // Columns share the width left after the gaps. Height is 62% of the width, capped at 244
        // dp. For example, 1000 px with 2 columns and a 16 px gap gives cards 492 wide and 305
        // tall.
        final float cardWidth = (right - left - gapX * (columns - 1)) / columns;
        final float cardHeight = Math.min(dp(244), cardWidth * 0.62f);
        final float stepY = cardHeight + gapY;
        // Adding one gap to the available height counts the last row, which needs no gap below it.
        // For example, 700 px with a 305 + 18 step gives (700 + 18) / 323 = 2 rows, with at least
        // 1.
        final int visibleRows = Math.max(1, (int) ((bottom - top + gapY) / stepY));
        final int firstIndex = scrollRow * columns;
        final int lastIndex = Math.min(items.size(),
            firstIndex + visibleRows * columns);

        for (int i = firstIndex; i < lastIndex; i++) {
            final int local = i - firstIndex;
            final int row = local / columns;
            final int column = local % columns;
            final float cardLeft = left + column * (cardWidth + gapX);
            final float cardTop = top + row * stepY;
            drawCard(canvas, items.get(i), i, cardLeft, cardTop, cardWidth, cardHeight);
        }

        // The scrollbar is drawn only when the items do not all fit. The thumb is the visible
        // share of the rows, at least 28 dp, and slides in proportion to scrollRow. For example,
        // 10 rows with 3 visible on a 600 px track gives a 180 px thumb, and scrollRow 7 puts it
        // at the bottom of the 420 px travel.
        if (items.size() > visibleRows * columns) {
            final float barLeft = right + dp(10);
            final float barTop = top;
            final float barHeight = bottom - top;
            paint.setColor(0x24FFFFFF);
            canvas.drawRoundRect(barLeft, barTop, barLeft + dp(3), bottom,
                dp(2), dp(2), paint);
            final int rows = totalRows();
            final float thumb = Math.max(dp(28),
                barHeight * visibleRows / Math.max(visibleRows, rows));
            final float travel = barHeight - thumb;
            final float y = barTop + (rows <= visibleRows
                ? 0 : travel * scrollRow / (rows - visibleRows));
            paint.setColor(withAlpha(accentColor(), 210));
            canvas.drawRoundRect(barLeft, y, barLeft + dp(3), y + thumb,
                dp(2), dp(2), paint);
        }
    }

    /**
     * Focus highlighting needs both view focus and a matching index, so the grid looks unfocused
     * when focus is elsewhere.
     */
    private void drawCard(Canvas canvas, RecordingItem item, int index,
            float left, float top, float width, float height) {
        final boolean focused = isFocused() && index == focusIndex;
        // Grows the focused card by up to 3.5% around its centre as focusProgress goes to 1; save
        // and restore keep the scale from affecting later cards.
        final float scale = focused ? 1f + focusProgress * 0.035f : 1f;
        final float cx = left + width / 2f;
        final float cy = top + height / 2f;

        canvas.save();
        canvas.scale(scale, scale, cx, cy);
        rect.set(left, top, left + width, top + height);

        if (focused) {
            paint.setShader(new RadialGradient(cx, cy, width * 0.75f,
                new int[] {withAlpha(accentColor(), 75), 0}, null,
                Shader.TileMode.CLAMP));
            canvas.drawRoundRect(left - dp(13), top - dp(13),
                left + width + dp(13), top + height + dp(13), dp(24), dp(24), paint);
            paint.setShader(null);
        }

        paint.setColor(0xF0191F29);
        canvas.drawRoundRect(rect, dp(16), dp(16), paint);
        // The artwork takes the top 66% of the card, and the title and secondary line sit below
        // it. A new RectF is used so the shared rect keeps the full card bounds for the border
        // drawn at the end.
        final RectF artRect = new RectF(left, top, left + width, top + height * 0.66f);
        drawArtwork(canvas, item, artRect, false);
        final float bottomFade = artRect.top + artRect.height() * 0.34f;
        paint.setShader(new LinearGradient(0, bottomFade, 0, artRect.bottom,
            new int[] {0, 0xEE121720}, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(artRect, dp(16), dp(16), paint);
        paint.setShader(null);

        final float textLeft = left + dp(16);
        final float textRight = left + width - dp(16);
        final float titleY = top + height * 0.69f + sp(15);
        text.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        text.setTextSize(sp(14));
        text.setColor(0xFFFFFFFF);
        canvas.drawText(ellipsize(item.title, textRight - textLeft), textLeft, titleY, text);

        text.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        text.setTextSize(sp(10.5f));
        text.setColor(0xAFFFFFFF);
        final String secondary = item.channel + "  •  " + formatDuration(item.durationMs);
        canvas.drawText(ellipsize(secondary, textRight - textLeft), textLeft, titleY + sp(20), text);
        drawBadge(canvas, item.remote ? "REMOTE" : "LOCAL",
            left + dp(12), top + dp(12), accentColor());

        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(dp(focused ? 2.4f : 1f));
        stroke.setColor(focused ? accentColor() : 0x38FFFFFF);
        canvas.drawRoundRect(rect, dp(16), dp(16), stroke);
        stroke.setStyle(Paint.Style.FILL);
        canvas.restore();
    }

    /**
     * Uses the cached logo if one is ready, otherwise the fallback image; if neither can be drawn,
     * only the dark rounded box appears.
     */
    private void drawArtwork(Canvas canvas, RecordingItem item, RectF target, boolean hero) {
        final Bitmap bitmap = bitmapFor(item.logoUrl);
        final Bitmap chosen = bitmap != null ? bitmap : fallbackArtwork;
        paint.setColor(0xFF151B24);
        canvas.drawRoundRect(target, dp(hero ? 16 : 15), dp(hero ? 16 : 15), paint);
        if (chosen == null || chosen.isRecycled()) return;

        // Fits the image inside a fraction of the target while keeping its aspect ratio, and caps
        // enlargement. For example, a 100x50 image in a 300x160 card fits within 144x76.8, so the
        // scale is 1.44, capped to 1.35, giving 135x67.5 centred.
        final float maxWidth = target.width() * (hero ? 0.55f : 0.48f);
        final float maxHeight = target.height() * (hero ? 0.64f : 0.48f);
        final float scale = Math.min(maxWidth / chosen.getWidth(),
            maxHeight / chosen.getHeight());
        final float fit = Math.min(scale, hero ? 1.8f : 1.35f);
        final float drawWidth = chosen.getWidth() * fit;
        final float drawHeight = chosen.getHeight() * fit;
        final RectF logoRect = new RectF(
            target.centerX() - drawWidth / 2f,
            target.centerY() - drawHeight / 2f,
            target.centerX() + drawWidth / 2f,
            target.centerY() + drawHeight / 2f);
        sourceRect.set(0, 0, chosen.getWidth(), chosen.getHeight());
        canvas.drawBitmap(chosen, sourceRect, logoRect, paint);
    }

    private void drawLoading(Canvas canvas) {
        final float cx = getWidth() / 2f;
        final float cy = getHeight() / 2f;
        final int accent = accentColor();
        paint.setColor(withAlpha(accent, 34));
        canvas.drawCircle(cx, cy - dp(18), dp(58), paint);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(dp(4));
        stroke.setColor(accent);
        // One full turn every 1400 ms of uptime. postInvalidateDelayed below redraws about every
        // 50 ms while loading, so the arc keeps spinning without an animator.
        final float angle = (SystemClock.uptimeMillis() % 1400L) * 360f / 1400f;
        canvas.drawArc(cx - dp(28), cy - dp(46), cx + dp(28), cy + dp(10),
            angle, 235, false, stroke);
        stroke.setStyle(Paint.Style.FILL);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(sp(14));
        text.setColor(0xC8FFFFFF);
        canvas.drawText(statusText, cx, cy + dp(62), text);
        text.setTextAlign(Paint.Align.LEFT);
        postInvalidateDelayed(50);
    }

    private void drawEmpty(Canvas canvas) {
        final float cx = getWidth() / 2f;
        final float cy = getHeight() / 2f;
        final int accent = accentColor();
        paint.setColor(withAlpha(accent, 30));
        canvas.drawCircle(cx, cy - dp(34), dp(84), paint);
        drawRecordGlyph(canvas, cx, cy - dp(34), dp(48), accent);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        text.setTextSize(sp(24));
        text.setColor(0xFFFFFFFF);
        canvas.drawText("No recordings yet", cx, cy + dp(78), text);
        text.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        text.setTextSize(sp(13));
        text.setColor(0xA8FFFFFF);
        canvas.drawText("Record a live programme or schedule one from Epic Guide.",
            cx, cy + dp(108), text);
        text.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * A rounded rectangle with a circle in its centre, drawn as outlines with the shared stroke
     * paint.
     */
    private void drawRecordGlyph(Canvas canvas, float cx, float cy,
            float radius, int accent) {
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(dp(3));
        stroke.setColor(withAlpha(accent, 230));
        canvas.drawRoundRect(cx - radius, cy - radius * 0.70f,
            cx + radius, cy + radius * 0.70f, dp(8), dp(8), stroke);
        canvas.drawCircle(cx, cy, radius * 0.26f, stroke);
        stroke.setStyle(Paint.Style.FILL);
    }

    /**
     * Translucent diagonal gradient fill with a faint outline. With topAccent, an accent bar spans
     * the top edge between the corner radii.
     */
    private void drawGlassPanel(Canvas canvas, float left, float top, float right,
            float bottom, float radius, boolean topAccent) {
        paint.setShader(new LinearGradient(left, top, right, bottom,
            new int[] {0xE61A202A, 0xE30F141C},
            null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(left, top, right, bottom, radius, radius, paint);
        paint.setShader(null);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(dp(1));
        stroke.setColor(0x42FFFFFF);
        canvas.drawRoundRect(left, top, right, bottom, radius, radius, stroke);
        stroke.setStyle(Paint.Style.FILL);
        if (topAccent) {
            paint.setColor(withAlpha(accentColor(), 215));
            canvas.drawRoundRect(left + radius, top, right - radius, top + dp(2),
                dp(1), dp(1), paint);
        }
    }

    /**
     * The pill width follows the measured label plus 9 dp padding on each side; the label is
     * always drawn black on the accent fill.
     */
    private void drawBadge(Canvas canvas, String label, float left, float top, int color) {
        text.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        text.setTextSize(sp(9));
        final float width = text.measureText(label) + dp(18);
        paint.setColor(withAlpha(color, 225));
        canvas.drawRoundRect(left, top, left + width, top + dp(24),
            dp(12), dp(12), paint);
        text.setColor(0xFF000000);
        canvas.drawText(label, left + dp(9), top + dp(16.5f), text);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats of center or Enter are consumed, so holding the key neither restarts the
        // long-press timer nor reaches the default handler.
        if (event.getRepeatCount() > 0
                && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            return true;
        }
        if (items.isEmpty()) return super.onKeyDown(keyCode, event);
        final int columns = columns();
        int next = focusIndex;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left and right stop at the row edges instead of wrapping. For example, with 3
                // columns, index 5 is in the last column (5 % 3 = 2), so right does nothing.
                if (focusIndex % columns > 0) next = focusIndex - 1;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (focusIndex % columns < columns - 1 && focusIndex + 1 < items.size()) {
                    next = focusIndex + 1;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // Down moves only if a card exists directly below. On a short last row this leaves
                // focus in place instead of jumping to the last item.
                if (focusIndex - columns >= 0) next = focusIndex - columns;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (focusIndex + columns < items.size()) next = focusIndex + columns;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Only starts the long-press timer; whether this becomes a select or a long press
                // is decided in onKeyUp or by the timer.
                centerDown = true;
                longPressTriggered = false;
                main.removeCallbacks(longPress);
                main.postDelayed(longPress, 520);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
        // On a move, scroll first so the new card is drawn, then restart the grow animation and
        // fetch artwork for the rows now showing.
        if (next != focusIndex) {
            focusIndex = next;
            ensureVisible();
            animateFocus();
            preloadVisibleArtwork();
            playSoundEffect(SoundEffectConstants.NAVIGATION_LEFT);
            invalidate();
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any center or Enter key-up is consumed. It reports a select unless the long press
        // already fired, then clears the flag for the next press.
        if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) {
            return super.onKeyUp(keyCode, event);
        }
        centerDown = false;
        main.removeCallbacks(longPress);
        if (!longPressTriggered) {
            final RecordingItem selected = selectedItem();
            if (selected != null) {
                callback.onRecordingSelected(selected, focusIndex);
                playSoundEffect(SoundEffectConstants.CLICK);
            }
        }
        longPressTriggered = false;
        return true;
    }

    /**
     * All touch events are consumed, and only ACTION_UP acts. A tap on a card focuses it and
     * reports it as selected straight away.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) return true;
        if (event.getActionMasked() != MotionEvent.ACTION_UP) return true;
        final int hit = hitTest(event.getX(), event.getY());
        if (hit >= 0) {
            focusIndex = hit;
            ensureVisible();
            invalidate();
            callback.onRecordingSelected(items.get(hit), hit);
        }
        return true;
    }

    /**
     * Rebuilds the drawGrid layout for the visible rows and returns the index of the card under
     * the point, or -1. The focus scale is not applied, so a tap on the enlarged edge of the
     * focused card can miss.
     */
    private int hitTest(float x, float y) {
        final int columns = columns();
        final float left = gridLeft();
        final float top = contentTop();
        final float right = getWidth() - safeRight() - dp(34);
        final float gapX = dp(16);
        final float gapY = dp(18);
        final float cardWidth = (right - left - gapX * (columns - 1)) / columns;
        final float cardHeight = Math.min(dp(244), cardWidth * 0.62f);
        final float stepY = cardHeight + gapY;
        final int firstIndex = scrollRow * columns;
        final int visibleRows = visibleRows();

        for (int local = 0; local < visibleRows * columns; local++) {
            final int index = firstIndex + local;
            if (index >= items.size()) break;
            final int row = local / columns;
            final int column = local % columns;
            final RectF card = new RectF(
                left + column * (cardWidth + gapX),
                top + row * stepY,
                left + column * (cardWidth + gapX) + cardWidth,
                top + row * stepY + cardHeight);
            if (card.contains(x, y)) return index;
        }
        return -1;
    }

    /**
     * Scrolls the least distance that shows the focused row. For example, with 2 columns, 3
     * visible rows and scrollRow 0, focusIndex 7 is row 3, so scrollRow becomes 3 - 3 + 1 = 1; the
     * clamp keeps the result in range.
     */
    private void ensureVisible() {
        final int row = focusIndex / columns();
        final int visibleRows = visibleRows();
        if (row < scrollRow) scrollRow = row;
        else if (row >= scrollRow + visibleRows) scrollRow = row - visibleRows + 1;
        scrollRow = clamp(scrollRow, 0, maxScrollRow());
    }

    /**
     * Restarts from 0 on each move, so fast key presses always show the grow effect on the newest
     * card.
     */
    private void animateFocus() {
        if (focusAnimator != null) focusAnimator.cancel();
        focusProgress = 0f;
        focusAnimator = ValueAnimator.ofFloat(0f, 1f);
        focusAnimator.setDuration(170);
        focusAnimator.setInterpolator(new DecelerateInterpolator());
        focusAnimator.addUpdateListener(animation -> {
            focusProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        focusAnimator.start();
    }

    /**
     * Returns null on a cache miss or a recycled bitmap and starts a fetch, so the caller draws
     * the fallback until the download posts a redraw.
     */
    private Bitmap bitmapFor(String url) {
        if (url == null || url.trim().isEmpty()) return null;
        final Bitmap cached = artwork.get(url);
        if (cached != null && !cached.isRecycled()) return cached;
        requestArtwork(url);
        return null;
    }

    /**
     * Skips blank URLs, cached URLs and URLs already being fetched. The pending mark is set before
     * the task is queued, so a second call from the same frame sees it.
     */
    private void requestArtwork(String rawUrl) {
        final String url = rawUrl == null ? "" : rawUrl.trim();
        if (url.isEmpty() || artwork.containsKey(url)
                || Boolean.TRUE.equals(artworkPending.get(url))) return;
        artworkPending.put(url, true);
        artworkExecutor.execute(() -> {
            Bitmap bitmap = null;
            HttpURLConnection connection = null;
            try {
                // Any failure while connecting, reading or decoding leaves bitmap null. The
                // pending mark is still removed, so a later draw can request the URL again.
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(12_000);
                connection.setReadTimeout(18_000);
                connection.setInstanceFollowRedirects(true);
                connection.setUseCaches(true);
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 FcdEpicRecordings/1.0");
                try (BufferedInputStream stream =
                        new BufferedInputStream(connection.getInputStream())) {
                    bitmap = BitmapFactory.decodeStream(stream);
                }
            } catch (Throwable ignored) {
                // Artwork is optional; the fallback image is drawn instead.
            } finally {
                if (connection != null) connection.disconnect();
            }
            artworkPending.remove(url);
            if (bitmap != null) {
                // DENSITY_NONE keeps the bitmap's pixel size from being rescaled by density, so
                // drawArtwork's fit math uses the real image size.
                bitmap.setDensity(Bitmap.DENSITY_NONE);
                artwork.put(url, bitmap);
                // The cache write happens on the worker thread, and the redraw is posted to the
                // main thread, where view methods must run.
                main.post(this::invalidate);
            }
        });
    }

    /**
     * Requests logos for the focused item and every card in the visible rows, so they can load
     * before or while those cards are drawn.
     */
    private void preloadVisibleArtwork() {
        if (items.isEmpty()) return;
        final RecordingItem selected = selectedItem();
        if (selected != null) requestArtwork(selected.logoUrl);
        final int firstIndex = scrollRow * columns();
        final int lastIndex = Math.min(items.size(),
            firstIndex + visibleRows() * columns());
        for (int i = firstIndex; i < lastIndex; i++) {
            requestArtwork(items.get(i).logoUrl);
        }
    }

    private boolean containsRemote() {
        for (RecordingItem item : items) {
            if (item.remote) return true;
        }
        return false;
    }

    /**
     * Three columns once the view is at least 1600 dp wide, otherwise two.
     */
    private int columns() {
        return getWidth() >= dp(1600) ? 3 : 2;
    }

    /**
     * Ceiling division: 5 items in 2 columns gives (5 + 1) / 2 = 3 rows.
     */
    private int totalRows() {
        return (items.size() + columns() - 1) / columns();
    }

    private int visibleRows() {
        final float available = getHeight() - dp(36) - contentTop();
        final float right = getWidth() - safeRight() - dp(34);
        final float cardWidth = (right - gridLeft() - dp(16) * (columns() - 1)) / columns();
        final float cardHeight = Math.min(dp(244), cardWidth * 0.62f);
        return Math.max(1, (int) ((available + dp(18)) / (cardHeight + dp(18))));
    }

    /**
     * The last row index at which scrolling still fills the view; it is 0 when all rows fit.
     */
    private int maxScrollRow() {
        return Math.max(0, totalRows() - visibleRows());
    }

    private float contentTop() {
        return dp(116);
    }

    /**
     * The detail panel takes 31% of the usable width, kept between 430 and 620 dp. For example, at
     * density 1 on a 1920 px view with 12 px insets, usable is 1828 and the panel is about 567 px.
     */
    private float detailWidth() {
        final float usable = getWidth() - safeLeft() - safeRight() - dp(68);
        return Math.min(dp(620), Math.max(dp(430), usable * 0.31f));
    }

    private float gridLeft() {
        return safeLeft() + dp(34) + detailWidth() + dp(26);
    }

    /**
     * Uses the system inset when the window reports one, but never less than 12 dp; before insets
     * are available it uses 12 dp.
     */
    private float safeLeft() {
        return Math.max(getRootWindowInsets() == null ? 0
            : getRootWindowInsets().getSystemWindowInsetLeft(), dp(12));
    }

    private float safeRight() {
        return Math.max(getRootWindowInsets() == null ? 0
            : getRootWindowInsets().getSystemWindowInsetRight(), dp(12));
    }

    /**
     * Reads the stored accent index on every call, so a changed preference shows on the next
     * redraw. floorMod keeps any stored value in range; for example, -1 maps to the last colour.
     */
    private int accentColor() {
        final int index = getContext().getSharedPreferences("fcd_arc", Context.MODE_PRIVATE)
            .getInt("accent_index", 0);
        return ACCENTS[Math.floorMod(index, ACCENTS.length)];
    }

    /**
     * Measures with the shared text paint, so callers must set size and typeface first. Characters
     * are removed from the end until the text plus the ellipsis fits, keeping at least one
     * character.
     */
    private String ellipsize(String value, float maxWidth) {
        String clean = value == null ? "" : value.trim();
        if (text.measureText(clean) <= maxWidth) return clean;
        final String suffix = "…";
        while (clean.length() > 1 && text.measureText(clean + suffix) > maxWidth) {
            clean = clean.substring(0, clean.length() - 1);
        }
        return clean.trim() + suffix;
    }

    /**
     * Greedy word wrap. Words join the current line while it fits. When the next word does not
     * fit, the line is drawn. On the last allowed line the overflowing word is added and the line
     * ellipsized, so cut text ends in an ellipsis. Returns the baseline below the last drawn line.
     */
    private float drawMultiline(Canvas canvas, String value, float x, float y,
            float maxWidth, int maxLines, float lineHeight) {
        final String normalized = value == null ? "" : value.trim();
        final String[] words = normalized.split("\\s+");
        final StringBuilder line = new StringBuilder();
        int lines = 0;
        float drawY = y;
        for (String word : words) {
            if (word.isEmpty()) continue;
            final String candidate = line.length() == 0 ? word : line + " " + word;
            if (text.measureText(candidate) <= maxWidth) {
                line.setLength(0);
                line.append(candidate);
                continue;
            }
            if (line.length() > 0) {
                lines++;
                final boolean lastLine = lines >= maxLines;
                final String drawText = lastLine
                    ? ellipsize(line.toString() + " " + word, maxWidth)
                    : line.toString();
                canvas.drawText(drawText, x, drawY, text);
                drawY += lineHeight;
                if (lastLine) return drawY;
            }
            line.setLength(0);
            line.append(word);
        }
        // Draws the words left after the loop, if the line limit has not been reached.
        if (line.length() > 0 && lines < maxLines) {
            canvas.drawText(ellipsize(line.toString(), maxWidth), x, drawY, text);
            drawY += lineHeight;
        }
        return drawY;
    }

    /**
     * Times of 0 or less mean unknown. A new formatter is made on each call, and it uses the
     * device's default time zone.
     */
    private static String formatRecordedDate(long timeMs) {
        if (timeMs <= 0L) return "Recorded date unavailable";
        return new SimpleDateFormat("MMM d, yyyy  •  h:mm a", Locale.US)
            .format(new Date(timeMs));
    }

    private static String formatDuration(long durationMs) {
        if (durationMs <= 0L) return "Duration unavailable";
        // Whole minutes, rounded down but never below 1. For example, 5,400,000 ms gives 90
        // minutes, shown as "1h 30m", and 30,000 ms gives "1 min".
        final long total = Math.max(1L, durationMs / 60_000L);
        final long hours = total / 60L;
        final long minutes = total % 60L;
        if (hours > 0L) return String.format(Locale.US, "%dh %02dm", hours, minutes);
        return String.format(Locale.US, "%d min", minutes);
    }

    /**
     * Divides by 1024 up to GB. Values under 100 keep one decimal. For example, 1,572,864 bytes
     * gives "1.5 MB", and 157,286,400 bytes gives "150 MB".
     */
    private static String formatSize(long bytes) {
        if (bytes <= 0L) return "Size unavailable";
        double value = bytes;
        final String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        while (value >= 1024D && unit < units.length - 1) {
            value /= 1024D;
            unit++;
        }
        return String.format(Locale.US, value >= 100D ? "%.0f %s" : "%.1f %s",
            value, units[unit]);
    }

    /**
     * dp scales by screen density. sp below also follows the user's font size setting, so text can
     * grow while the layout measured in dp stays fixed.
     */
    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float sp(float value) {
        return value * getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Replaces the colour's alpha byte with the clamped alpha. For example, alpha 54 on 0xFF9B59FF
     * gives 0x369B59FF.
     */
    private static int withAlpha(int color, int alpha) {
        return (clamp(alpha, 0, 255) << 24) | (color & 0x00FFFFFF);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
