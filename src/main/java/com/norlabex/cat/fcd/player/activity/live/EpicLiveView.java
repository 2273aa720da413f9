/*
 * Draws a full-screen live TV browser into a fixed 1920×1080 design space scaled to the view, and
 * turns remote keys and touches into focus moves and host requests. The host supplies categories
 * through setCategories and a category's channels through applyCategory, then reacts to Callback
 * requests by calling back into the view (applyCategory, setPreviewPlayingStreamId,
 * notifyFavoriteChanged). Programme data comes either from each channel model's own list or from
 * batched fetches on a single background thread. Each list is normalized and cached per stream id
 * on the main thread, and a generation counter throws away batches that finish after a reset.
 * Logos load through a nested pooled loader with an LRU cache, and release() stops the clock
 * ticker, both executors and the loader.
 */
package com.norlabex.cat.fcd.player.activity.live;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.norlabex.cat.fcd.player.activity.epg.epg_mobile.domain.EPGEvent;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.model.Channel;
import com.norlabex.cat.fcd.player.model.LiveCategory;
import com.norlabex.cat.fcd.player.model.LiveChannelWithEpgModel;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * View that both paints and acts as the input controller; its state fields are read and written on
 * the main thread, and background EPG and image work hands results back through main-looper
 * handlers.
 */
public final class EpicLiveView extends View {
    /**
     * The view only reports requests through this interface; its own selected category changes
     * only when the host calls applyCategory, and favorite flags only change through
     * notifyFavoriteChanged.
     */
    public interface Callback {
        void onCategoryRequested(int categoryIndex, LiveCategory category);
        void onChannelRequested(int categoryIndex, int channelIndex, LiveChannelWithEpgModel channel, EPGEvent currentEvent);
        void onFavoriteRequested(int categoryIndex, int channelIndex, LiveChannelWithEpgModel channel);
    }

    /**
     * Every drawing coordinate and every converted touch coordinate lives in this space; onDraw
     * scales x and y separately, so a 1280×720 view gives 0.667 on both axes, while a non-16:9
     * view stretches the layout.
     */
    private static final float DESIGN_W = 1920f;
    private static final float DESIGN_H = 1080f;
    /**
     * Rows drawn at once in the channel table: 7 rows of 74 starting at y=500 end at 1014, just
     * inside the panel bottom at 1033; EPG prefetch requests twice this many rows.
     */
    private static final int VISIBLE_ROWS = 7;
    /**
     * Focus zones: which list D-pad up/down moves and which panel gets the active border.
     */
    private static final int ZONE_CATEGORIES = 0;
    private static final int ZONE_CHANNELS = 1;

    /**
     * Indexed by the stored accent preference after floorMod, so any stored integer maps to one of
     * these six entries.
     */
    private static final int[] ACCENTS = {
            0xFF9B59FF, 0xFF4FC3F7, 0xFF3DDB85, 0xFFFFB74D, 0xFFFF5F7A, 0xFFE5E7EB
    };
    /**
     * BACKGROUND_TOP and BACKGROUND_BOTTOM are read with the same index, which is reduced modulo
     * BACKGROUND_TOP.length, so both arrays have to stay the same length.
     */
    private static final int[] BACKGROUND_TOP = {
            0xFF080A10, 0xFF06111E, 0xFF130A08, 0xFF090A0D
    };
    private static final int[] BACKGROUND_BOTTOM = {
            0xFF101325, 0xFF071C2C, 0xFF26110C, 0xFF15171C
    };

    /**
     * Shared paints are reconfigured by every helper; fills that set a shader reset it to null
     * afterwards so the next plain fill is not drawn with the old gradient.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    /**
     * Reused by drawBitmapContain so drawing a logo allocates no new rectangles.
     */
    private final Rect sourceRect = new Rect();
    private final RectF tempRect = new RectF();
    private final Path path = new Path();

    /**
     * Main-looper handler that runs the clock ticker and receives EPG batch results; release()
     * clears everything posted to it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LiveImageLoader imageLoader = new LiveImageLoader();
    /**
     * Single thread, so EPG batches run one at a time in the order they were scheduled.
     */
    private final ExecutorService epgExecutor = Executors.newSingleThreadExecutor();

    private final Callback callback;
    private final List<LiveCategory> categories = new ArrayList<>();
    private final List<LiveChannelWithEpgModel> channels = new ArrayList<>();
    /**
     * epgCache holds normalized events by stream id, epgLoading marks ids in flight, and epgLoaded
     * marks ids whose fetch finished, even with no events; all three are cleared together whenever
     * epgGeneration is bumped.
     */
    private final Map<Integer, List<EPGEvent>> epgCache = new HashMap<>();
    private final Set<Integer> epgLoading = new HashSet<>();
    private final Set<Integer> epgLoaded = new HashSet<>();

    /**
     * Rebuilt on every onDraw from the rows actually painted, so touch hit-testing always uses the
     * layout of the last frame.
     */
    private final List<CategoryHit> categoryHits = new ArrayList<>();
    private final List<RowHit> rowHits = new ArrayList<>();

    /**
     * Used only from draw methods on the main thread; fixed to US text, with times shown in the
     * device's default time zone.
     */
    private final SimpleDateFormat clockFormat = new SimpleDateFormat("h:mm a", Locale.US);
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM d", Locale.US);
    private final SimpleDateFormat eventTimeFormat = new SimpleDateFormat("h:mm a", Locale.US);

    private int accentColor;
    private int backgroundStyle;
    /**
     * focusedCategory is the highlighted entry while browsing; selectedCategory is the category
     * whose channels are shown and only changes through setCategories or applyCategory.
     */
    private int focusZone = ZONE_CATEGORIES;
    private int focusedCategory;
    private int selectedCategory;
    private int focusedRow;
    /**
     * Index of the first channel row drawn; kept by normalizeRowScroll so focusedRow stays within
     * the seven visible rows.
     */
    private int rowScroll;
    private int categoryScroll;
    /**
     * Stream id of the channel marked as playing; -1 matches no channel.
     */
    private int playingStreamId = -1;
    private boolean previewActive;
    private boolean externalPreviewTintEnabled;

    private Bitmap selectedLogo;
    private String selectedLogoUrl = "";
    private ValueAnimator categoryAnimator;
    /**
     * 1 means the category panel is fully shown and 0 fully hidden; values between come from the
     * slide animation and drive the layout in drawBrowser.
     */
    private float categoryReveal = 1f;
    /**
     * Bumped on every EPG reset; each background batch captures it and drops its result if it has
     * changed by the time the result reaches the main thread.
     */
    private int epgGeneration;
    /**
     * Set once a held center key has fired a favorite request, so the key-up that follows does not
     * also activate the row.
     */
    private boolean centerLongPressTriggered;
    /**
     * Minute number since the epoch at the last clock redraw; -1 forces the first tick to redraw.
     */
    private long lastClockMinute = -1L;
    private float touchDownX;
    private float touchDownY;
    private long touchDownAt;
    private boolean touchMoved;

    /**
     * Polls once a second but calls invalidate only when the minute number changes, so the header
     * clock updates within about a second without a redraw every second; it re-posts itself until
     * release() clears the handler.
     */
    private final Runnable clockTicker = new Runnable() {
        @Override
        public void run() {
            long minute = System.currentTimeMillis() / 60000L;
            if (minute != lastClockMinute) {
                lastClockMinute = minute;
                invalidate();
            }
            handler.postDelayed(this, 1000L);
        }
    };

    /**
     * Layout-inflated instances have no callback, so activation and favorite requests are dropped.
     */
    public EpicLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        callback = null;
        initialize(context);
    }

    public EpicLiveView(Context context, Callback callback) {
        super(context);
        this.callback = callback;
        initialize(context);
    }

    /**
     * Reads the accent and background preferences with floorMod so a stored 7 picks accent 1 and a
     * stored -1 picks accent 5, then starts the clock ticker at once.
     */
    private void initialize(Context context) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        setBackgroundColor(Color.TRANSPARENT);
        setWillNotDraw(false);
        int accentIndex = Math.floorMod(context.getSharedPreferences("fcd_arc", Context.MODE_PRIVATE).getInt("accent_index", 0), ACCENTS.length);
        accentColor = ACCENTS[accentIndex];
        backgroundStyle = Math.floorMod(context.getSharedPreferences("fcd_arc", Context.MODE_PRIVATE).getInt("background_style", 0), BACKGROUND_TOP.length);
        strokePaint.setStyle(Paint.Style.STROKE);
        handler.post(clockTicker);
    }

    /**
     * Replaces the category list and puts focus on the category zone; an empty list clamps the
     * index to 0, and the scroll places the focused entry three slots down, so initial category 10
     * gives scroll 7, with drawCategoryPanel clamping that again when it draws.
     */
    public void setCategories(List<LiveCategory> source, int initialCategory) {
        categories.clear();
        if (source != null) categories.addAll(source);
        focusedCategory = clamp(initialCategory, 0, Math.max(0, categories.size() - 1));
        selectedCategory = focusedCategory;
        categoryScroll = Math.max(0, focusedCategory - 3);
        focusZone = ZONE_CATEGORIES;
        categoryReveal = 1f;
        invalidate();
    }

    /**
     * Replaces the channels and wipes all EPG state; the generation bump makes batches still
     * running drop their results. The order matters: the row clamp needs the new list, the scroll
     * needs the row, the logo needs the row, and the EPG request needs the scroll. For example, 10
     * channels with initialRow 12 give focusedRow 9 and rowScroll 6, clamped to 3.
     */
    public void applyCategory(int categoryPosition, List<LiveChannelWithEpgModel> source, int initialRow) {
        selectedCategory = clamp(categoryPosition, 0, Math.max(0, categories.size() - 1));
        focusedCategory = selectedCategory;
        channels.clear();
        if (source != null) channels.addAll(source);
        epgGeneration++;
        epgCache.clear();
        epgLoading.clear();
        epgLoaded.clear();
        focusedRow = clamp(initialRow, 0, Math.max(0, channels.size() - 1));
        rowScroll = Math.max(0, focusedRow - 3);
        normalizeRowScroll();
        updateSelectedLogo();
        scheduleVisibleEpg();
        invalidate();
    }

    /**
     * Resets EPG state and requests the visible and prefetch rows again; channel models keep the
     * lists written to them earlier, so rows outside the requested window are rebuilt from those
     * lists on the next draw and later scheduling skips them once cached.
     */
    public void refreshEpg() {
        epgGeneration++;
        epgCache.clear();
        epgLoading.clear();
        epgLoaded.clear();
        scheduleVisibleEpg();
        invalidate();
    }

    /**
     * While a preview is active, enabling this skips the gradient fill entirely so whatever is
     * behind the transparent view shows through.
     */
    public void setExternalPreviewTintEnabled(boolean enabled) {
        externalPreviewTintEnabled = enabled;
        invalidate();
    }

    /**
     * Stream ids of zero or below turn the preview styling off but are still stored for the
     * playing-row marker comparison.
     */
    public void setPreviewPlayingStreamId(int streamId) {
        playingStreamId = streamId;
        previewActive = streamId > 0;
        invalidate();
    }

    public boolean categoriesAreFocused() {
        return focusZone == ZONE_CATEGORIES;
    }

    /**
     * Returns true when the back press was used: either channels had focus or the category panel
     * was hidden or still sliding (reveal below 0.99). Returns false when categories are already
     * focused and shown, leaving back to the host.
     */
    public boolean revealCategoriesFromBack() {
        if (focusZone == ZONE_CHANNELS || categoryReveal < 0.99f) {
            focusZone = ZONE_CATEGORIES;
            showCategories(true);
            invalidate();
            return true;
        }
        return false;
    }

    /**
     * Removes the ticker and any posted EPG results, stops the slide animation, interrupts the EPG
     * thread and shuts the logo loader; afterwards scheduleEpgRows returns early because the
     * executor reports shutdown.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (categoryAnimator != null) { categoryAnimator.cancel(); categoryAnimator = null; }
        epgExecutor.shutdownNow();
        imageLoader.release();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before layout gives a size, which also keeps the scale factors from
        // being zero.
        if (getWidth() <= 0 || getHeight() <= 0) return;
        float sx = getWidth() / DESIGN_W;
        float sy = getHeight() / DESIGN_H;
        canvas.save();
        canvas.scale(sx, sy);
        // Hit lists are emptied before drawing because the panel methods add a rectangle for each
        // row they paint.
        categoryHits.clear();
        rowHits.clear();
        drawBackground(canvas);
        drawHeader(canvas);
        drawHero(canvas);
        drawBrowser(canvas);
        canvas.restore();
    }

    /**
     * Chooses between three fills: external tint with preview paints no gradient, preview alone
     * draws the gradient at about 75–79% alpha plus a dark overlay, and no preview draws the
     * opaque gradient; accent circles, lines and the wave are drawn in every case.
     */
    private void drawBackground(Canvas canvas) {
        int top = BACKGROUND_TOP[backgroundStyle];
        int bottom = BACKGROUND_BOTTOM[backgroundStyle];
        if (previewActive && externalPreviewTintEnabled) {
            // The external preview tint replaces the background fill.
        } else if (previewActive) {
            // 0xBE and 0xCA are alpha bytes, leaving the top corner slightly more see-through than
            // the bottom.
            top = withAlpha(top, 0xBE);
            bottom = withAlpha(bottom, 0xCA);
        }
        if (!(previewActive && externalPreviewTintEnabled)) {
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(new LinearGradient(0, 0, DESIGN_W, DESIGN_H, top, bottom, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, DESIGN_W, DESIGN_H, paint);
            paint.setShader(null);
            if (previewActive) { paint.setColor(0x52000000); canvas.drawRect(0, 0, DESIGN_W, DESIGN_H, paint); }
        }
        // Two large faint accent circles; alpha 18 and 10 out of 255 keep them as soft glows
        // behind the panels.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(withAlpha(accentColor, 18));
        canvas.drawCircle(DESIGN_W - 350, 95, 650, paint);
        paint.setColor(withAlpha(accentColor, 10));
        canvas.drawCircle(280, DESIGN_H - 20, 720, paint);
        strokePaint.setStrokeWidth(1f);
        strokePaint.setColor(0x1000E5FF);
        // Fifteen faint parallel diagonals starting at y=600 and spaced 42 apart, each falling 122
        // units across the width.
        for (int i = 0; i < 15; i++) {
            float y = 600 + i * 42f;
            canvas.drawLine(0, y, DESIGN_W, y + 122, strokePaint);
        }
        // Accent wave across the header area, built from two cubic curves meeting at x=1060.
        path.reset();
        path.moveTo(0, 92);
        path.cubicTo(460, 18, 700, 190, 1060, 88);
        path.cubicTo(1390, 0, 1680, 156, DESIGN_W, 65);
        strokePaint.setStrokeWidth(3f);
        strokePaint.setColor(withAlpha(accentColor, 62));
        canvas.drawPath(path, strokePaint);
    }

    /**
     * The subtitle shows selectedCategory rather than the focused one, so it changes only after
     * the host applies a category; setCategories and applyCategory keep that index within the
     * list.
     */
    private void drawHeader(Canvas canvas) {
        drawText(canvas, "LIVE TV", 58, 63, 31, Color.WHITE, true, Paint.Align.LEFT);
        String category = categories.isEmpty() ? "ALL CHANNELS" : clean(categories.get(selectedCategory).getCategory_name()).toUpperCase(Locale.US);
        drawText(canvas, category, 58, 96, 14, withAlpha(Color.WHITE, 158), true, Paint.Align.LEFT);

        long now = System.currentTimeMillis();
        drawText(canvas, clockFormat.format(new Date(now)), DESIGN_W - 62, 64, 26, Color.WHITE, true, Paint.Align.RIGHT);
        drawText(canvas, dateFormat.format(new Date(now)).toUpperCase(Locale.US), DESIGN_W - 62, 95, 13, withAlpha(Color.WHITE, 150), false, Paint.Align.RIGHT);
    }

    /**
     * Describes the focused channel row even while focus is in the category zone; when nothing is
     * airing, nowNextForRow supplies the first upcoming event, and when there is no event at all
     * the title falls back to the channel name.
     */
    private void drawHero(Canvas canvas) {
        LiveChannelWithEpgModel item = selectedChannelModel();
        Channel channel = item == null ? null : item.getLiveTVModel();
        NowNext nowNext = nowNextForRow(focusedRow);
        float left = 62;
        float top = 124;
        float right = DESIGN_W - 62;
        float bottom = 410;

        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new LinearGradient(left, top, right, bottom,
                new int[]{0xD9141820, 0xB80C1119, 0x74101620}, null, Shader.TileMode.CLAMP));
        roundRect(canvas, new RectF(left, top, right, bottom), 25, paint);
        paint.setShader(null);
        strokePaint.setStrokeWidth(1.2f);
        strokePaint.setColor(0x2AFFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(new RectF(left, top, right, bottom), 25, 25, strokePaint);

        String channelName = channel == null ? "No channel selected" : clean(channel.getName());
        // Large title is the programme name when known, otherwise the channel name.
        String title = nowNext.now == null ? channelName : titleOf(nowNext.now);
        drawText(canvas, channelName.toUpperCase(Locale.US), left + 34, top + 42, 15, withAlpha(Color.WHITE, 155), true, Paint.Align.LEFT);
        drawEllipsizedText(canvas, title, left + 34, top + 111, 52, Color.WHITE, true, 1020, Paint.Align.LEFT);

        if (nowNext.now != null) {
            String time = eventTimeFormat.format(new Date(nowNext.now.getStart_time()))
                    + "  –  "
                    + eventTimeFormat.format(new Date(nowNext.now.getEnd_time()));
            drawText(canvas, "NOW  •  " + time, left + 36, top + 154, 16, withAlpha(Color.WHITE, 188), true, Paint.Align.LEFT);
            String description = clean(nowNext.now.getProgramme_desc());
            if (description.isEmpty()) description = "Programme information is not available.";
            drawWrappedText(canvas, description, left + 34, top + 194, 18, withAlpha(Color.WHITE, 188), 1040, 27, 3);
        } else {
            drawText(canvas, "NO PROGRAMME INFORMATION", left + 36, top + 156, 15, withAlpha(Color.WHITE, 155), true, Paint.Align.LEFT);
            drawWrappedText(canvas, "Select this channel to begin background playback. Press OK again to open full screen.", left + 34, top + 198, 18, withAlpha(Color.WHITE, 184), 1040, 27, 3);
        }

        // Progress along the event: an event from 20:00 to 21:00 viewed at 20:15 gives 0.25,
        // filling 171.5 of the 686-wide rail; an upcoming event gives a negative ratio clamped to
        // 0, so no fill is drawn.
        if (nowNext.now != null) {
            // Duration is at least 1 ms so the division never hits zero.
            long duration = Math.max(1L, nowNext.now.getEnd_time() - nowNext.now.getStart_time());
            float progress = clamp01((System.currentTimeMillis() - nowNext.now.getStart_time()) / (float) duration);
            RectF rail = new RectF(left + 34, bottom - 31, left + 720, bottom - 23);
            paint.setColor(0x32FFFFFF);
            roundRect(canvas, rail, 4, paint);
            if (progress > 0f) {
                RectF fill = new RectF(rail.left, rail.top, rail.left + rail.width() * progress, rail.bottom);
                paint.setColor(accentColor);
                roundRect(canvas, fill, 4, paint);
            }
        }

        // Fixed logo box on the right of the hero; with the 34×25 inset the logo fits inside a
        // 294×148 area.
        RectF logoArea = new RectF(1435, 164, 1797, 362);
        paint.setColor(0x8A0B0F16);
        roundRect(canvas, logoArea, 24, paint);
        if (selectedLogo != null) {
            RectF inset = new RectF(logoArea);
            inset.inset(34, 25);
            drawBitmapContain(canvas, selectedLogo, inset);
        } else {
            String initials = initials(channelName);
            paint.setColor(withAlpha(accentColor, 36));
            canvas.drawCircle(logoArea.centerX(), logoArea.centerY(), 76, paint);
            drawText(canvas, initials, logoArea.centerX(), logoArea.centerY() + 18, 52, Color.WHITE, true, Paint.Align.CENTER);
        }
        if (channel != null) {
            // Channels with a number of 0 or below show the generic label.
            String number = channel.getNum() > 0 ? "CH " + channel.getNum() : "CHANNEL";
            drawText(canvas, number, logoArea.centerX(), logoArea.bottom + 28, 13, withAlpha(Color.WHITE, 135), true, Paint.Align.CENTER);
        }
    }

    /**
     * The category panel slides left by up to its 286-unit width while the grid follows its right
     * edge: reveal 1 gives panel 42–328 and grid from 350, 0.5 gives panel -101–185 and grid from
     * 207, and 0 hides the panel with the grid from 64.
     */
    private void drawBrowser(Canvas canvas) {
        float categoryWidth = 286;
        float categoryLeft = 42 - (1f - categoryReveal) * categoryWidth;
        float categoryRight = categoryLeft + categoryWidth;
        float gridLeft = 42 + categoryReveal * categoryWidth + 22;
        float gridRight = DESIGN_W - 42;
        // Below 0.01 the panel is fully off-screen, so it is skipped and adds no hit rectangles.
        if (categoryReveal > 0.01f) drawCategoryPanel(canvas, categoryLeft, categoryRight);
        drawChannelTable(canvas, gridLeft, gridRight);
    }

    /**
     * Draws up to 8 category slots 64 apart from y=491 (the last ends at 987), highlighting the
     * focused slot only while categories have focus and marking the selected one with an accent
     * bar; the start index is clamped so a long list always fills all eight slots.
     */
    private void drawCategoryPanel(Canvas canvas, float left, float right) {
        RectF panel = new RectF(left, 438, right, 1033);
        boolean active = focusZone == ZONE_CATEGORIES;
        drawPanel(canvas, panel, active);
        drawText(canvas, "CATEGORIES", left + 22, 472, 15, withAlpha(Color.WHITE, 158), true, Paint.Align.LEFT);
        int rows = 8;
        int start = clamp(categoryScroll, 0, Math.max(0, categories.size() - rows));
        float top = 491;
        float step = 64;
        for (int slot = 0; slot < rows; slot++) {
            int index = start + slot;
            if (index >= categories.size()) break;
            RectF row = new RectF(left + 12, top + slot * step, right - 12, top + slot * step + 54);
            boolean focused = focusZone == ZONE_CATEGORIES && index == focusedCategory;
            boolean selected = index == selectedCategory;
            if (focused) {
                drawFocusFill(canvas, row, 15);
                drawGlow(canvas, row, withAlpha(accentColor, 80), 22);
            } else if (selected) {
                paint.setColor(withAlpha(accentColor, 42));
                roundRect(canvas, row, 15, paint);
            } else {
                paint.setColor(0x321C222D);
                roundRect(canvas, row, 15, paint);
            }
            if (selected) {
                paint.setColor(accentColor);
                roundRect(canvas, new RectF(row.left, row.top + 10, row.left + 5, row.bottom - 10), 3, paint);
            }
            String name = clean(categories.get(index).getCategory_name());
            int textColor = focused ? contrastText(accentColor) : Color.WHITE;
            drawEllipsizedText(canvas, name, row.left + 21, row.centerY() + 7, focused ? 18 : 16, textColor, focused || selected, row.width() - 40, Paint.Align.LEFT);
            // Each drawn slot is recorded as a copy so touch hit-testing matches what is on
            // screen.
            categoryHits.add(new CategoryHit(index, new RectF(row)));
        }
        if (categories.size() > rows) {
            float trackTop = 500;
            float trackBottom = 1011;
            // Thumb height is proportional to the visible share with a 44-unit minimum: 20
            // categories give 511×8/20 ≈ 204, and its position is start divided by the 12 possible
            // scroll steps.
            float thumbH = Math.max(44, (trackBottom - trackTop) * rows / (float) categories.size());
            float pos = start / Math.max(1f, (float) (categories.size() - rows));
            float thumbY = trackTop + pos * (trackBottom - trackTop - thumbH);
            paint.setColor(0x28FFFFFF);
            roundRect(canvas, new RectF(right - 8, trackTop, right - 4, trackBottom), 2, paint);
            paint.setColor(withAlpha(accentColor, 180));
            roundRect(canvas, new RectF(right - 8, thumbY, right - 4, thumbY + thumbH), 2, paint);
        }
    }

    /**
     * Lays out a channel column and NOW/NEXT columns: the channel column is 17% of panel width
     * clamped to 148–220, and NOW takes 52% of the rest. With the panel shown (350–1878) that
     * gives channel 362–582, NOW 582–1250 and NEXT 1250–1866.
     */
    private void drawChannelTable(Canvas canvas, float left, float right) {
        RectF panel = new RectF(left, 438, right, 1033);
        boolean active = focusZone == ZONE_CHANNELS;
        drawPanel(canvas, panel, active);
        float innerLeft = left + 12;
        float innerRight = right - 12;
        float headerTop = 453;
        float rowsTop = 500;
        float rowHeight = 74;
        float channelW = Math.min(220, Math.max(148, panel.width() * 0.17f));
        float dataLeft = innerLeft + channelW;
        float dataRight = innerRight;
        float nowRight = dataLeft + (dataRight - dataLeft) * 0.52f;

        paint.setColor(0x4A121822);
        roundRect(canvas, new RectF(innerLeft, headerTop, innerRight, rowsTop - 4), 13, paint);
        drawText(canvas, channels.size() + " CHANNELS", innerLeft + 18, 484, 13, withAlpha(Color.WHITE, 145), true, Paint.Align.LEFT);
        drawText(canvas, "NOW", dataLeft + 20, 484, 14, withAlpha(Color.WHITE, 170), true, Paint.Align.LEFT);
        drawText(canvas, "NEXT", nowRight + 20, 484, 14, withAlpha(Color.WHITE, 170), true, Paint.Align.LEFT);
        strokePaint.setStrokeWidth(1f);
        strokePaint.setColor(0x20FFFFFF);
        canvas.drawLine(dataLeft, headerTop + 6, dataLeft, 1021, strokePaint);
        canvas.drawLine(nowRight, headerTop + 6, nowRight, 1021, strokePaint);

        // Only rows rowScroll to rowScroll+6 are drawn; the end is capped at the list size for
        // short lists.
        int end = Math.min(channels.size(), rowScroll + VISIBLE_ROWS);
        for (int index = rowScroll; index < end; index++) {
            float top = rowsTop + (index - rowScroll) * rowHeight;
            float bottom = top + rowHeight - 4;
            RectF row = new RectF(innerLeft, top, innerRight, bottom);
            boolean focused = focusZone == ZONE_CHANNELS && index == focusedRow;
            LiveChannelWithEpgModel item = channels.get(index);
            Channel channel = item == null ? null : item.getLiveTVModel();
            NowNext nowNext = nowNextForRow(index);
            if (focused) {
                drawFocusFill(canvas, row, 10);
                drawGlow(canvas, row, withAlpha(accentColor, 70), 18);
            } else {
                paint.setColor(0x40151B24);
                roundRect(canvas, row, 10, paint);
            }
            int primary = focused ? contrastText(accentColor) : Color.WHITE;
            int secondary = focused ? withAlpha(primary, 196) : withAlpha(Color.WHITE, 145);

            if (channel != null) {
                RectF logo = new RectF(innerLeft + 9, top + 8, innerLeft + 77, bottom - 8);
                // A cache miss starts a download whose completion redraws the view; repeated
                // misses while it is pending are ignored by the loader, and channels with a blank
                // icon keep showing initials.
                Bitmap bitmap = imageLoader.get(channel.getStream_icon());
                if (bitmap == null) {
                    imageLoader.load(channel.getStream_icon(), this::invalidate);
                    paint.setColor(focused ? withAlpha(primary, 36) : 0x2AFFFFFF);
                    roundRect(canvas, logo, 9, paint);
                    drawText(canvas, initials(channel.getName()), logo.centerX(), logo.centerY() + 7, 18, primary, true, Paint.Align.CENTER);
                } else {
                    paint.setColor(focused ? withAlpha(primary, 30) : 0x2810161F);
                    roundRect(canvas, logo, 9, paint);
                    RectF inset = new RectF(logo);
                    inset.inset(7, 7);
                    drawBitmapContain(canvas, bitmap, inset);
                }
                float textLeft = innerLeft + 90;
                String channelName = clean(channel.getName());
                // 90 units of the channel column go to the logo, so the name gets the column width
                // minus 104, never less than 40.
                drawEllipsizedText(canvas, channelName, textLeft, top + 31, 17, primary, true, Math.max(40, channelW - 104), Paint.Align.LEFT);
                String meta = channel.getNum() > 0 ? "CHANNEL " + channel.getNum() : "LIVE";
                if (channel.isIs_favorite()) meta += "  •  FAVORITE";
                drawEllipsizedText(canvas, meta, textLeft, top + 53, 11, secondary, false, Math.max(40, channelW - 104), Paint.Align.LEFT);
                // Accent strip marking the row whose stream id matches the playing preview.
                if (channel.getStream_id() == playingStreamId) {
                    paint.setColor(focused ? primary : accentColor);
                    roundRect(canvas, new RectF(row.left, top + 9, row.left + 5, bottom - 9), 3, paint);
                }
            }

            // The loaded flag decides whether an empty cell reads as still loading or as having no
            // data.
            drawProgrammeCell(canvas, nowNext.now, dataLeft, nowRight, top, bottom, focused, primary, secondary, true, epgLoadedForRow(index));
            drawProgrammeCell(canvas, nowNext.next, nowRight, innerRight, top, bottom, focused, primary, secondary, false, epgLoadedForRow(index));
            // Row rectangles are recorded whether or not the row holds a channel, so any drawn row
            // can be tapped.
            rowHits.add(new RowHit(index, new RectF(row)));
        }
        if (channels.isEmpty()) {
            drawText(canvas, "No channels are available in this category.", panel.centerX(), panel.centerY() + 12, 22, withAlpha(Color.WHITE, 170), false, Paint.Align.CENTER);
        }
        // Scrollbar appears only when more channels exist than the seven visible; like the
        // category bar, thumb size is proportional with a 42-unit minimum.
        if (channels.size() > VISIBLE_ROWS) {
            float trackTop = rowsTop;
            float trackBottom = 1017;
            float thumbH = Math.max(42, (trackBottom - trackTop) * VISIBLE_ROWS / (float) channels.size());
            float pos = rowScroll / Math.max(1f, (float) (channels.size() - VISIBLE_ROWS));
            float thumbY = trackTop + pos * (trackBottom - trackTop - thumbH);
            paint.setColor(0x24FFFFFF);
            roundRect(canvas, new RectF(innerRight - 5, trackTop, innerRight - 2, trackBottom), 2, paint);
            paint.setColor(withAlpha(accentColor, 190));
            roundRect(canvas, new RectF(innerRight - 5, thumbY, innerRight - 2, thumbY + thumbH), 2, paint);
        }
    }

    /**
     * Fills one NOW or NEXT cell; emphasiseTitle marks the NOW column, which alone gets a bold
     * title and a progress rail, and only when the event is airing, so a first upcoming event
     * shown in NOW has no rail.
     */
    private void drawProgrammeCell(Canvas canvas, EPGEvent event, float left, float right, float top, float bottom,
                                   boolean focused, int primary, int secondary, boolean emphasiseTitle, boolean cellLoaded) {
        float textLeft = left + 20;
        float maxWidth = Math.max(20, right - left - 38);
        // Without an event the text shows loading until the stream id is in epgLoaded, then a
        // no-data message; the NEXT column also gets a dash at its right edge.
        if (event == null) {
            drawEllipsizedText(canvas, cellLoaded ? "No programme information" : "Loading programme data…", textLeft, top + 39,
                    16, secondary, false, maxWidth, Paint.Align.LEFT);
            if (!emphasiseTitle) drawText(canvas, "—", right - 18, top + 39, 14, secondary, false, Paint.Align.RIGHT);
            return;
        }
        // Truncate by measured pixels, not Java string length.
        drawEllipsizedText(canvas, titleOf(event), textLeft, top + 31, 17, primary, emphasiseTitle, maxWidth - 8, Paint.Align.LEFT);
        String time = eventTimeFormat.format(new Date(event.getStart_time())) + " – " + eventTimeFormat.format(new Date(event.getEnd_time()));
        drawEllipsizedText(canvas, time, textLeft, top + 54, 12, secondary, false, maxWidth, Paint.Align.LEFT);
        if (emphasiseTitle && isCurrent(event)) {
            long duration = Math.max(1L, event.getEnd_time() - event.getStart_time());
            float progress = clamp01((System.currentTimeMillis() - event.getStart_time()) / (float) duration);
            RectF rail = new RectF(textLeft, bottom - 7, right - 20, bottom - 3);
            paint.setColor(focused ? withAlpha(primary, 48) : 0x32FFFFFF);
            roundRect(canvas, rail, 2, paint);
            RectF fill = new RectF(rail.left, rail.top, rail.left + rail.width() * progress, rail.bottom);
            paint.setColor(focused ? primary : accentColor);
            roundRect(canvas, fill, 2, paint);
        }
    }

    private void drawPanel(Canvas canvas, RectF bounds, boolean active) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xB20D121A);
        roundRect(canvas, bounds, 22, paint);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(active ? 1.8f : 1f);
        strokePaint.setColor(active ? withAlpha(accentColor, 120) : 0x28FFFFFF);
        canvas.drawRoundRect(bounds, 22, 22, strokePaint);
    }

    private void drawFocusFill(Canvas canvas, RectF bounds, float radius) {
        paint.setStyle(Paint.Style.FILL);
        // Focus fill runs from the accent colour to the accent darkened 28% toward black.
        int darker = blend(accentColor, Color.BLACK, 0.28f);
        paint.setShader(new LinearGradient(bounds.left, bounds.top, bounds.right, bounds.bottom, accentColor, darker, Shader.TileMode.CLAMP));
        roundRect(canvas, bounds, radius, paint);
        paint.setShader(null);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2.2f);
        strokePaint.setColor(0xCCFFFFFF);
        RectF inner = new RectF(bounds);
        // Inset by 1.5 so the 2.2-wide white stroke sits inside the fill instead of spilling over
        // the row edge.
        inner.inset(1.5f, 1.5f);
        canvas.drawRoundRect(inner, radius - 1, radius - 1, strokePaint);
    }

    /**
     * Draws a wide faint stroke and then a thinner brighter one; radius only sets the wide stroke
     * width (22 gives 9.24, 18 gives 7.56), while corners always use 14.
     */
    private void drawGlow(Canvas canvas, RectF target, int color, float radius) {
        paint.setStyle(Paint.Style.STROKE);
        RectF glow = new RectF(target);
        glow.inset(2f, 2f);
        paint.setStrokeWidth(Math.max(4f, radius * 0.42f));
        paint.setColor(withAlpha(color, 42));
        canvas.drawRoundRect(glow, 14, 14, paint);
        paint.setStrokeWidth(3f);
        paint.setColor(withAlpha(color, 105));
        canvas.drawRoundRect(glow, 14, 14, paint);
        // Leaves the shared paint in FILL style because callers go straight on to roundRect fills
        // without setting the style again.
        paint.setStyle(Paint.Style.FILL);
    }

    private void roundRect(Canvas canvas, RectF bounds, float radius, Paint source) {
        canvas.drawRoundRect(bounds, radius, radius, source);
    }

    /**
     * Sets size, colour, alignment and weight on the shared text paint before drawing; null text
     * draws as an empty string.
     */
    private void drawText(Canvas canvas, String value, float x, float y, float size, int color, boolean bold, Paint.Align align) {
        textPaint.setTextSize(size);
        textPaint.setColor(color);
        textPaint.setTextAlign(align);
        textPaint.setTypeface(bold ? Typeface.create(Typeface.DEFAULT, Typeface.BOLD) : Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        canvas.drawText(value == null ? "" : value, x, y, textPaint);
    }

    private void drawEllipsizedText(Canvas canvas, String value, float x, float y, float size, int color, boolean bold,
                                    float maxWidth, Paint.Align align) {
        textPaint.setTextSize(size);
        textPaint.setColor(color);
        textPaint.setTextAlign(align);
        textPaint.setTypeface(bold ? Typeface.create(Typeface.DEFAULT, Typeface.BOLD) : Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        // Ellipsizing measures with the paint configured just above, so size and typeface have to
        // be set first; the width is floored at 1 so a collapsed column still yields a result.
        CharSequence fitted = TextUtils.ellipsize(value == null ? "" : value, textPaint, Math.max(1f, maxWidth), TextUtils.TruncateAt.END);
        canvas.drawText(fitted.toString(), x, y, textPaint);
    }

    /**
     * Greedy word wrap: words join the current line until the measured width would pass the limit,
     * then the line is drawn and a new one starts; after the allowed line count the rest of the
     * text is not drawn.
     */
    private void drawWrappedText(Canvas canvas, String value, float x, float y, float size, int color, float width, float lineHeight, int lines) {
        String clean = clean(value);
        if (clean.isEmpty()) return;
        textPaint.setTextSize(size);
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        // Splitting on whitespace runs never gives empty words here because the text has already
        // been trimmed and collapsed.
        String[] words = clean.split("\\s+");
        StringBuilder line = new StringBuilder();
        int lineIndex = 0;
        for (String word : words) {
            String candidate = line.length() == 0 ? word : line + " " + word;
            // The non-empty check means a first word is always accepted, so a single word wider
            // than the limit still gets its own line unclipped.
            if (textPaint.measureText(candidate) > width && line.length() > 0) {
                canvas.drawText(line.toString(), x, y + lineIndex * lineHeight, textPaint);
                lineIndex++;
                if (lineIndex >= lines) return;
                line.setLength(0);
                line.append(word);
            } else {
                if (line.length() > 0) line.append(' ');
                line.append(word);
            }
        }
        // Draws the last partial line if the line budget was not used up.
        if (lineIndex < lines && line.length() > 0) canvas.drawText(line.toString(), x, y + lineIndex * lineHeight, textPaint);
    }

    private void drawBitmapContain(Canvas canvas, Bitmap bitmap, RectF destination) {
        if (bitmap == null || bitmap.isRecycled()) return;
        sourceRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Uniform scale that fits both dimensions: a 400×100 logo in a 294×148 box scales by
        // min(0.735, 1.48) = 0.735 to 294×73.5, centered vertically; the max(1) guards against
        // zero-size bitmaps.
        float scale = Math.min(destination.width() / Math.max(1f, bitmap.getWidth()), destination.height() / Math.max(1f, bitmap.getHeight()));
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        tempRect.set(destination.centerX() - width / 2f, destination.centerY() - height / 2f,
                destination.centerX() + width / 2f, destination.centerY() + height / 2f);
        canvas.drawBitmap(bitmap, sourceRect, tempRect, paint);
    }

    /**
     * Keeps the hero logo in step with the focused row: an unchanged URL just re-reads the cache
     * in case the download has finished, while a new URL starts a load whose callback only applies
     * if that URL is still current, so a late logo for an earlier channel is ignored.
     */
    private void updateSelectedLogo() {
        LiveChannelWithEpgModel item = selectedChannelModel();
        Channel channel = item == null ? null : item.getLiveTVModel();
        String url = channel == null ? "" : clean(channel.getStream_icon());
        if (url.equals(selectedLogoUrl)) {
            selectedLogo = imageLoader.get(url);
            return;
        }
        selectedLogoUrl = url;
        selectedLogo = imageLoader.get(url);
        if (!url.isEmpty() && selectedLogo == null) {
            String snapshot = url;
            imageLoader.load(url, () -> {
                if (snapshot.equals(selectedLogoUrl)) {
                    selectedLogo = imageLoader.get(snapshot);
                    invalidate();
                }
            });
        }
    }

    /**
     * Null when the list is empty or focusedRow is out of range.
     */
    private LiveChannelWithEpgModel selectedChannelModel() {
        return focusedRow >= 0 && focusedRow < channels.size() ? channels.get(focusedRow) : null;
    }

    /**
     * Returns the cached events for the row's stream id; otherwise normalizes the model's own
     * list, writes it back to the model, caches it and marks it loaded. An empty or missing model
     * list returns empty without marking, so scheduling still fetches it; this runs during drawing
     * and fills the cache as rows are painted.
     */
    private List<EPGEvent> eventsForRow(int index) {
        if (index < 0 || index >= channels.size()) return Collections.emptyList();
        LiveChannelWithEpgModel channel = channels.get(index);
        if (channel == null || channel.getLiveTVModel() == null) return Collections.emptyList();
        int streamId = channel.getLiveTVModel().getStream_id();
        List<EPGEvent> cached = epgCache.get(streamId);
        if (cached != null) return cached;
        List<EPGEvent> model = channel.getEpg_list();
        if (model != null && !model.isEmpty()) {
            List<EPGEvent> normalized = normalizeEvents(model);
            channel.setEpg_list(normalized);
            epgCache.put(streamId, normalized);
            epgLoaded.add(streamId);
            return normalized;
        }
        return Collections.emptyList();
    }

    /**
     * Rows that are out of range or have no channel count as loaded, so they show the no-data text
     * instead of a loading message.
     */
    private boolean epgLoadedForRow(int index) {
        if (index < 0 || index >= channels.size()) return true;
        LiveChannelWithEpgModel model = channels.get(index);
        return model == null || model.getLiveTVModel() == null || epgLoaded.contains(model.getLiveTVModel().getStream_id());
    }

    /**
     * Scans events that are sorted and non-overlapping after normalization: one airing now becomes
     * current, otherwise the first upcoming event does, and next is the first later event starting
     * at or after current's end. With 19–20, 20–21 and 21–22 at 20:30, current is 20–21 and next
     * 21–22; at 18:30 they are 19–20 and 20–21.
     */
    private NowNext nowNextForRow(int index) {
        List<EPGEvent> events = eventsForRow(index);
        long now = System.currentTimeMillis();
        EPGEvent current = null;
        EPGEvent next = null;
        for (EPGEvent event : events) {
            if (event == null || event.getEnd_time() <= event.getStart_time()) continue;
            if (now >= event.getStart_time() && now < event.getEnd_time()) {
                current = event;
                continue;
            }
            // Events that already ended are skipped.
            if (event.getStart_time() < now) continue;
            if (current == null) {
                // Nothing is airing now: show the first upcoming event instead.
                current = event;
            } else if (event.getStart_time() >= current.getEnd_time()) {
                next = event;
                break;
            }
        }
        // Second pass over the list in order that takes the first event starting at or after
        // current's end when the scan left next empty.
        if (current != null && next == null) {
            for (EPGEvent event : events) {
                if (event != null && event.getStart_time() >= current.getEnd_time()) { next = event; break; }
            }
        }

        return new NowNext(current, next);
    }

    /**
     * Drops null and zero-length events, sorts by start then end, removes entries that repeat the
     * same start, end and lowercased title, and clips each start to the previous end. Sorted A
     * 20:00–21:00, C 20:15–20:50, B 20:30–21:30 give A, then C dropped because it is clipped to an
     * empty range, then B as 21:00–21:30. Results are new objects, and it reads no view state, so
     * the EPG thread can call it.
     */
    private List<EPGEvent> normalizeEvents(List<EPGEvent> source) {
        if (source == null || source.isEmpty()) return new ArrayList<>();
        List<EPGEvent> sorted = new ArrayList<>();
        for (EPGEvent event : source) {
            if (event != null && event.getEnd_time() > event.getStart_time()) sorted.add(event);
        }
        Collections.sort(sorted, (first, second) -> {
            int byStart = Long.compare(first.getStart_time(), second.getStart_time());
            if (byStart != 0) return byStart;
            return Long.compare(first.getEnd_time(), second.getEnd_time());
        });

        List<EPGEvent> result = new ArrayList<>(sorted.size());
        Set<String> seen = new HashSet<>();
        // Starting at Long.MIN_VALUE leaves the first event's start unclipped.
        long occupiedUntil = Long.MIN_VALUE;
        for (EPGEvent event : sorted) {
            String duplicateKey = event.getStart_time() + "|" + event.getEnd_time() + "|" + titleOf(event).toLowerCase(Locale.US);
            if (!seen.add(duplicateKey)) continue;
            // Two events with the same times but different titles both pass the duplicate check,
            // but the second is clipped to start at the first's end and then dropped as empty.
            long start = Math.max(event.getStart_time(), occupiedUntil);
            long end = event.getEnd_time();
            if (end <= start) continue;
            // Copy with the start clipped so events never overlap.
            EPGEvent copy = new EPGEvent();
            // Only the seven fields set here are carried over to the copy.
            copy.setUid(event.getUid());
            copy.setConnection_id(event.getConnection_id());
            copy.setEpg_channel_id(event.getEpg_channel_id());
            copy.setProgramme_title(event.getProgramme_title());
            copy.setProgramme_desc(event.getProgramme_desc());
            copy.setStart_time(start);
            copy.setEnd_time(end);
            result.add(copy);
            occupiedUntil = end;
        }
        return result;
    }

    private void scheduleVisibleEpg() {
        // Requests the seven visible rows plus the next seven: rowScroll 10 with 40 channels
        // covers rows 10 through 23.
        scheduleEpgRows(rowScroll, Math.min(channels.size(), rowScroll + VISIBLE_ROWS * 2));
    }

    /**
     * On the main thread, picks stream ids in the range that are not cached, loading or loaded,
     * marks them loading and captures the generation; the background task fetches them as one
     * batch, normalizes each list and posts the results back. Ids that repeat within the range are
     * requested once.
     */
    private void scheduleEpgRows(int startRow, int endRow) {
        if (channels.isEmpty() || epgExecutor.isShutdown()) return;
        int start = clamp(startRow, 0, channels.size());
        int end = clamp(endRow, start, channels.size());
        int generation = epgGeneration;
        List<EpgLoadTarget> targets = new ArrayList<>();
        for (int index = start; index < end; index++) {
            LiveChannelWithEpgModel item = channels.get(index);
            if (item == null || item.getLiveTVModel() == null) continue;
            Channel channel = item.getLiveTVModel();
            int streamId = channel.getStream_id();
            if (epgCache.containsKey(streamId) || epgLoading.contains(streamId) || epgLoaded.contains(streamId)) continue;
            epgLoading.add(streamId);
            targets.add(new EpgLoadTarget(item, channel, streamId));
        }
        if (targets.isEmpty()) return;

        // The batch work reads only the captured targets and generation, not the view's live
        // lists.
        epgExecutor.execute(() -> {
            List<Channel> requestedChannels = new ArrayList<>();
            for (EpgLoadTarget target : targets) requestedChannels.add(target.channel);
            Map<Integer, List<EPGEvent>> loadedByStream;
            try {
                // Any failure becomes an empty map, so every target finishes as loaded with no
                // events and shows the no-data text instead of loading forever.
                loadedByStream = MasterMindsApp.getEpgEventsForChannels(requestedChannels);
            } catch (Throwable ignored) {
                loadedByStream = new HashMap<>();
            }

            Map<Integer, List<EPGEvent>> results = new HashMap<>();
            for (EpgLoadTarget target : targets) {
                // shutdownNow from release() interrupts the thread; the task then stops without
                // posting anything.
                if (Thread.currentThread().isInterrupted()) return;
                List<EPGEvent> loaded = loadedByStream.get(target.streamId);
                results.put(target.streamId, normalizeEvents(loaded));
            }

            handler.post(() -> {
                // A reset since scheduling has already cleared these ids and may have requested
                // them again, so stale results are discarded.
                if (generation != epgGeneration) return;
                for (EpgLoadTarget target : targets) {
                    epgLoading.remove(target.streamId);
                    epgLoaded.add(target.streamId);
                    List<EPGEvent> loaded = results.get(target.streamId);
                    if (loaded == null) loaded = new ArrayList<>();
                    // Writing the list to the model lets eventsForRow rebuild the cache from the
                    // model after a later refreshEpg.
                    target.model.setEpg_list(loaded);
                    epgCache.put(target.streamId, loaded);
                }
                invalidate();
            });
        });
    }

    /**
     * Entry point for keys routed by the host. Center, Enter and gamepad A activate on key-up,
     * while holding them in the channel zone fires one favorite request on the first repeat and
     * stops that key-up from also activating. Other keys act only on key-down, and unhandled codes
     * return false so the host can process them.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        if (event == null) return false;
        int code = event.getKeyCode();
        boolean centerKey = code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_ENTER || code == KeyEvent.KEYCODE_BUTTON_A;
        if (centerKey) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // A fresh press (repeat count 0) clears the long-press flag.
                if (event.getRepeatCount() == 0) centerLongPressTriggered = false;
                else if (!centerLongPressTriggered && focusZone == ZONE_CHANNELS) {
                    centerLongPressTriggered = true;
                    toggleFavoriteCurrent();
                }
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // A released long press has already sent its favorite request, so only short
                // presses activate.
                if (!centerLongPressTriggered) activateCurrent();
                centerLongPressTriggered = false;
                return true;
            }
            return true;
        }
        // Non-center keys ignore key-up and other actions.
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        switch (code) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (focusZone == ZONE_CATEGORIES) moveCategory(-1);
                else moveRow(-1);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (focusZone == ZONE_CATEGORIES) moveCategory(1);
                else moveRow(1);
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left and right switch zones and slide the panel; pressing toward a zone already
                // focused is still consumed.
                if (focusZone == ZONE_CHANNELS) { focusZone = ZONE_CATEGORIES; showCategories(true); invalidate(); }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Switching to channels also requests EPG for the visible rows.
                if (focusZone == ZONE_CATEGORIES) { focusZone = ZONE_CHANNELS; showCategories(false); scheduleVisibleEpg(); invalidate(); }
                return true;
            // Menu and Y send a favorite request, which toggleFavoriteCurrent only passes on while
            // channels have focus.
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_BUTTON_Y:
                toggleFavoriteCurrent();
                return true;
        }
        return false;
    }

    /**
     * Moves only the highlight within the list, clamped at both ends, and scrolls the 8-slot
     * window just enough to keep it visible: with scroll 0, moving to index 8 gives scroll 1.
     */
    private void moveCategory(int delta) {
        if (categories.isEmpty()) return;
        focusedCategory = clamp(focusedCategory + delta, 0, categories.size() - 1);
        int rows = 8;
        if (focusedCategory < categoryScroll) categoryScroll = focusedCategory;
        else if (focusedCategory >= categoryScroll + rows) categoryScroll = focusedCategory - rows + 1;
        invalidate();
    }

    /**
     * Moves focus one row with no wrap-around; the scroll is fixed before the logo and EPG
     * requests because both read the new row and window.
     */
    private void moveRow(int delta) {
        if (channels.isEmpty()) return;
        focusedRow = clamp(focusedRow + delta, 0, channels.size() - 1);
        normalizeRowScroll();
        updateSelectedLogo();
        scheduleVisibleEpg();
        invalidate();
    }

    /**
     * Keeps focusedRow inside the seven-row window: row 15 with scroll 5 gives scroll 9. It then
     * clamps so the window never runs past the last row, and short lists always use scroll 0.
     */
    private void normalizeRowScroll() {
        if (focusedRow < rowScroll) rowScroll = focusedRow;
        else if (focusedRow >= rowScroll + VISIBLE_ROWS) rowScroll = focusedRow - VISIBLE_ROWS + 1;
        rowScroll = clamp(rowScroll, 0, Math.max(0, channels.size() - VISIBLE_ROWS));
    }

    private void activateCurrent() {
        // Without a host callback nothing is requested.
        if (callback == null) return;
        if (focusZone == ZONE_CATEGORIES) {
            if (focusedCategory >= 0 && focusedCategory < categories.size()) {
                callback.onCategoryRequested(focusedCategory, categories.get(focusedCategory));
            }
        } else if (focusedRow >= 0 && focusedRow < channels.size()) {
            // Sends the displayed category index, not the highlighted one, along with the airing
            // or first upcoming event, which may be null.
            callback.onChannelRequested(selectedCategory, focusedRow, channels.get(focusedRow),
                    nowNextForRow(focusedRow).now);
        }
    }

    private void toggleFavoriteCurrent() {
        // Favorite requests apply only to a row in the channel zone.
        if (callback != null && focusZone == ZONE_CHANNELS && focusedRow >= 0 && focusedRow < channels.size()) {
            callback.onFavoriteRequested(selectedCategory, focusedRow, channels.get(focusedRow));
        }
    }

    public void notifyFavoriteChanged(int streamId, boolean favorite) {
        // Updates only the first channel with that stream id; the redraw refreshes its favorite
        // label.
        for (LiveChannelWithEpgModel item : channels) {
            if (item != null && item.getLiveTVModel() != null && item.getLiveTVModel().getStream_id() == streamId) {
                item.getLiveTVModel().setIs_favorite(favorite);
                break;
            }
        }
        invalidate();
    }

    /**
     * Animates categoryReveal to 1 or 0 over 230 ms from its current value, so reversing mid-slide
     * carries on from where it is.
     */
    private void showCategories(boolean expanded) {
        float target = expanded ? 1f : 0f;
        // Already at the target: snap exactly to it and skip the animation.
        if (Math.abs(categoryReveal - target) < 0.001f) { categoryReveal = target; invalidate(); return; }
        // The previous animator is cancelled so two animations never write categoryReveal at once.
        if (categoryAnimator != null) categoryAnimator.cancel();
        categoryAnimator = ValueAnimator.ofFloat(categoryReveal, target);
        categoryAnimator.setDuration(230L);
        categoryAnimator.addUpdateListener(animation -> {
            categoryReveal = (float) animation.getAnimatedValue();
            invalidate();
        });
        categoryAnimator.start();
    }

    /**
     * Converts touches into design coordinates, the inverse of the onDraw scaling. A horizontal
     * swipe switches zones, and a short tap on a category or row activates it; a row held for 650
     * ms or more sends a favorite request instead. Every event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) return false;
        float x = event.getX() * DESIGN_W / Math.max(1f, getWidth());
        float y = event.getY() * DESIGN_H / Math.max(1f, getHeight());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Down records the start point and time used by the checks on up.
                touchDownX = x; touchDownY = y; touchDownAt = System.currentTimeMillis(); touchMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Movement beyond 18 design units on either axis turns the gesture into a drag,
                // never a tap.
                if (Math.abs(x - touchDownX) > 18 || Math.abs(y - touchDownY) > 18) touchMoved = true;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture only clears the drag flag.
                touchMoved = false; return true;
            case MotionEvent.ACTION_UP:
                float dx = x - touchDownX;
                float dy = y - touchDownY;
                long elapsed = System.currentTimeMillis() - touchDownAt;
                // A drag counts as a swipe when it travels more than 100 units horizontally and
                // more horizontally than vertically; swiping left focuses channels and hides the
                // panel, swiping right brings categories back.
                if (touchMoved && Math.abs(dx) > 100 && Math.abs(dx) > Math.abs(dy)) {
                    if (dx < 0) { focusZone = ZONE_CHANNELS; showCategories(false); }
                    else { focusZone = ZONE_CATEGORIES; showCategories(true); }
                    invalidate();
                    return true;
                }
                // Drags that were not swipes, and presses held 1.5 s or longer, do nothing.
                if (touchMoved || elapsed >= 1500L) return true;
                // Categories are tested first, using the rectangles from the last frame; a tapped
                // category gets focus and is requested at once.
                for (CategoryHit hit : categoryHits) {
                    if (hit.rect.contains(x, y)) { focusZone = ZONE_CATEGORIES; focusedCategory = hit.index; activateCurrent(); invalidate(); return true; }
                }
                // A tapped row takes focus and refreshes scroll, hero logo and EPG in the same
                // order as moveRow before deciding between favorite and activation.
                for (RowHit hit : rowHits) {
                    if (hit.rect.contains(x, y)) {
                        focusZone = ZONE_CHANNELS;
                        focusedRow = hit.index;
                        normalizeRowScroll();
                        updateSelectedLogo();
                        scheduleVisibleEpg();
                        // A press of 650 ms up to under 1.5 s counts as a long press on a row.
                        if (elapsed >= 650L) toggleFavoriteCurrent();
                        else activateCurrent();
                        invalidate();
                        return true;
                    }
                }
                return true;
        }
        return true;
    }

    private boolean isCurrent(EPGEvent event) {
        if (event == null) return false;
        long now = System.currentTimeMillis();
        // Airing means start at or before now and end strictly after it.
        return now >= event.getStart_time() && now < event.getEnd_time();
    }

    /**
     * Null events and blank titles share the same placeholder text.
     */
    private String titleOf(EPGEvent event) {
        if (event == null) return "No programme information";
        String title = clean(event.getProgramme_title());
        return title.isEmpty() ? "No programme information" : title;
    }

    private String clean(String value) {
        // Null becomes empty, ends are trimmed, and each run of whitespace becomes one space.
        return value == null ? "" : value.trim().replaceAll("\\s+", " ");
    }

    /**
     * Uppercased first letters of the first two words: "bbc one hd" gives "BO", a single word
     * gives one letter, and blank names give "TV".
     */
    private String initials(String name) {
        String clean = clean(name);
        if (clean.isEmpty()) return "TV";
        String[] parts = clean.split(" ");
        StringBuilder result = new StringBuilder();
        for (String part : parts) {
            if (!part.isEmpty()) {
                result.append(Character.toUpperCase(part.charAt(0)));
                if (result.length() >= 2) break;
            }
        }
        return result.length() == 0 ? "TV" : result.toString();
    }

    private int contrastText(int color) {
        // Weighted brightness with threshold 0.68: accent 0xFFE5E7EB scores 0.91 and 0xFFFFB74D
        // 0.75, so they get dark text, while 0xFF9B59FF (0.50) and 0xFF3DDB85 (0.64) get white.
        double luminance = (Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114) / 255.0;
        return luminance > 0.68 ? 0xFF111318 : Color.WHITE;
    }

    /**
     * Linear blend of each channel, alpha included, with amount clamped to 0–1; blending
     * 0xFF9B59FF 0.28 toward black gives 0xFF7040B8.
     */
    private int blend(int first, int second, float amount) {
        float t = clamp01(amount);
        int a = Math.round(Color.alpha(first) * (1f - t) + Color.alpha(second) * t);
        int r = Math.round(Color.red(first) * (1f - t) + Color.red(second) * t);
        int g = Math.round(Color.green(first) * (1f - t) + Color.green(second) * t);
        int b = Math.round(Color.blue(first) * (1f - t) + Color.blue(second) * t);
        return Color.argb(a, r, g, b);
    }

    private int withAlpha(int color, int alpha) {
        // Replaces the alpha byte and ignores the colour's own alpha: withAlpha(WHITE, 158) is
        // 0x9EFFFFFF.
        return (clamp(alpha, 0, 255) << 24) | (color & 0x00FFFFFF);
    }

    /**
     * When min exceeds max the result is min, which callers avoid by passing max(0, size - 1) as
     * the upper bound.
     */
    private int clamp(int value, int min, int max) { return Math.max(min, Math.min(max, value)); }
    private float clamp01(float value) { return Math.max(0f, Math.min(1f, value)); }

    /**
     * Tapped category index with its slot rectangle in design coordinates, as drawn in the last
     * frame.
     */
    private static final class CategoryHit {
        final int index;
        final RectF rect;
        CategoryHit(int index, RectF rect) { this.index = index; this.rect = rect; }
    }

    /**
     * Channel row index with its rectangle in design coordinates, as drawn in the last frame.
     */
    private static final class RowHit {
        final int index;
        final RectF rect;
        RowHit(int index, RectF rect) { this.index = index; this.rect = rect; }
    }

    /**
     * now may be an upcoming event when nothing is airing; either field may be null.
     */
    private static final class NowNext {
        final EPGEvent now;
        final EPGEvent next;
        NowNext(EPGEvent now, EPGEvent next) { this.now = now; this.next = next; }
    }

    /**
     * Keeps the model captured at scheduling time so the posted result writes its events back to
     * that same object.
     */
    private static final class EpgLoadTarget {
        final LiveChannelWithEpgModel model;
        final Channel channel;
        final int streamId;

        EpgLoadTarget(LiveChannelWithEpgModel model, Channel channel, int streamId) {
            this.model = model;
            this.channel = channel;
            this.streamId = streamId;
        }
    }

    /**
     * Downloads logos on three worker threads and keeps decoded bitmaps in an LRU cache keyed by
     * URL; the pending map stops a URL from being fetched twice at once, and the completion
     * callback is posted to the main thread whether the load succeeded or failed.
     */
    private static final class LiveImageLoader {
        /**
         * Downloads larger than 8 MiB are abandoned partway through reading.
         */
        private static final int MAX_BYTES = 8 * 1024 * 1024;
        private final Handler main = new Handler(Looper.getMainLooper());
        private final ExecutorService executor = Executors.newFixedThreadPool(3);
        private final LruCache<String, Bitmap> cache;
        /**
         * Guarded by the loader's own monitor: load and release are synchronized, and the worker's
         * cleanup locks the same loader object.
         */
        private final Map<String, Boolean> pending = new HashMap<>();

        LiveImageLoader() {
            int maxKb = 20 * 1024;
            // Budget of 20,480 KB, with each bitmap charged its allocation size in KB and at least
            // 1: a 900×600 ARGB_8888 bitmap is 2,160,000 bytes or 2109 KB, so about nine fit.
            cache = new LruCache<String, Bitmap>(maxKb) {
                @Override protected int sizeOf(String key, Bitmap value) {
                    return Math.max(1, value.getAllocationByteCount() / 1024);
                }
            };
        }

        /**
         * Blank URLs never hit the cache and return null.
         */
        Bitmap get(String url) {
            return url == null || url.trim().isEmpty() ? null : cache.get(url);
        }

        synchronized void load(String url, Runnable finished) {
            // In these cases the given callback is not run, so only the request that started a
            // download gets notified when it ends.
            if (url == null || url.trim().isEmpty() || cache.get(url) != null || pending.containsKey(url)) return;
            pending.put(url, true);
            executor.execute(() -> {
                HttpURLConnection connection = null;
                try {
                    URL source = new URL(url);
                    String protocol = source.getProtocol();
                    // Only http and https are fetched; anything else becomes an exception caught
                    // below, which still removes the pending mark and posts the callback.
                    if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
                        throw new IllegalArgumentException("Unsupported image URL");
                    }
                    connection = (HttpURLConnection) source.openConnection();
                    // Connect and read timeouts in milliseconds.
                    connection.setConnectTimeout(12000);
                    connection.setReadTimeout(20000);
                    connection.setInstanceFollowRedirects(true);
                    connection.setUseCaches(true);
                    connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android TV) FcdEpicLauncher/1.10");
                    int code = connection.getResponseCode();
                    // Any non-2xx response is a failure.
                    if (code < 200 || code >= 300) throw new IllegalStateException("HTTP " + code);
                    try (InputStream input = new BufferedInputStream(connection.getInputStream());
                         ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                        byte[] buffer = new byte[16 * 1024];
                        int read;
                        int total = 0;
                        // The running total is checked before each write, so at most one buffer
                        // past the cap is read.
                        while ((read = input.read(buffer)) != -1) {
                            total += read;
                            if (total > MAX_BYTES) throw new IllegalStateException("Image too large");
                            output.write(buffer, 0, read);
                        }
                        byte[] bytes = output.toByteArray();
                        BitmapFactory.Options bounds = new BitmapFactory.Options();
                        bounds.inJustDecodeBounds = true;
                        // Bounds-only decode fills outWidth and outHeight without allocating
                        // pixels.
                        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Doubles the sample size while halving again would still leave the image
                        // over 900×600: a 2000×1200 image stops at 2 and decodes to 1000×600;
                        // bytes whose bounds cannot be read report negative sizes and keep sample
                        // 1.
                        int sample = 1;
                        while (bounds.outWidth / (sample * 2) > 900 || bounds.outHeight / (sample * 2) > 600) sample *= 2;
                        options.inSampleSize = Math.max(1, sample);
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                        // Undecodable data yields null and is not cached.
                        if (bitmap != null) cache.put(url, bitmap);
                    }
                } catch (Throwable ignored) {
                } finally {
                    // Cleanup runs for success and failure alike: disconnect, clear the pending
                    // mark so a later call can try again, then notify on the main thread.
                    if (connection != null) connection.disconnect();
                    synchronized (this) { pending.remove(url); }
                    if (finished != null) main.post(finished);
                }
            });
        }

        synchronized void release() {
            // Interrupts downloads in progress, forgets pending URLs and empties the cache.
            executor.shutdownNow();
            pending.clear();
            cache.evictAll();
        }
    }
}
