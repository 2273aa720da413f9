/*
 * Draws a full-screen TV programme guide on a canvas laid out in a fixed 1920x1080 design space.
 * The screen has three panels: a category list, a channel grid with a two-hour timeline, and a
 * details panel for the focused programme. D-pad keys arrive through handleKeyEvent and touches
 * through onTouchEvent; both move focus between the category zone and the grid zone and report
 * choices through Callback. Programme lists come from each row's own list, from the app's
 * in-memory cache, or from a single background loader. They are normalised into epgCache by stream
 * id, and epgGeneration discards results that arrive after the channel list has been replaced.
 * Each frame rebuilds the hit rectangles that touch handling tests, and logos and artwork come
 * from a small LRU bitmap loader.
 */
package com.norlabex.cat.fcd.player.activity.epg;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.norlabex.cat.fcd.player.activity.epg.epg_mobile.domain.EPGEvent;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.model.Channel;
import com.norlabex.cat.fcd.player.model.LiveCategory;
import com.norlabex.cat.fcd.player.model.LiveChannelWithEpgModel;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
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
 * Single-threaded view: every field is read and written on the main thread. The background EPG and
 * image workers hand their results back through main-looper handlers.
 */
public final class EpicGuideView extends View {
    /**
     * Host-side actions. The view only reports requests here; it never switches category or starts
     * playback itself. Changing category, for example, is expected to come back as a call to
     * applyCategory.
     */
    public interface Callback {
        void onCategoryRequested(int index, LiveCategory category);
        void onChannelRequested(int categoryIndex, int channelIndex,
                                LiveChannelWithEpgModel channel, EPGEvent event);
        void onFavoriteRequested(int categoryIndex, int channelIndex,
                                 LiveChannelWithEpgModel channel);
        void onProgramOptionsRequested(int categoryIndex, int channelIndex,
                                       LiveChannelWithEpgModel channel, EPGEvent selectedEvent);
    }

    /**
     * Every drawing coordinate in this class is in these design units. onDraw scales the canvas to
     * the real view size and onTouchEvent maps touch points back into the same units.
     */
    private static final float DESIGN_W = 1920f;
    private static final float DESIGN_H = 1080f;
    /**
     * WINDOW_MS must stay equal to WINDOW_HALF_HOURS times HALF_HOUR_MS (4 x 30 min = 2 h). The
     * header draws WINDOW_HALF_HOURS + 1 grid lines, while timeToX and event clipping use
     * WINDOW_MS, so changing only one of them misaligns labels and blocks.
     */
    private static final long HALF_HOUR_MS = 30L * 60L * 1000L;
    private static final long WINDOW_MS = 2L * 60L * 60L * 1000L;
    private static final int WINDOW_HALF_HOURS = 4;
    /**
     * Values of focusZone, which decide whether vertical keys move through categories or through
     * channel rows.
     */
    private static final int ZONE_CATEGORIES = 0;
    private static final int ZONE_GRID = 1;

    /**
     * Opaque ARGB accent colours picked by a stored index. The constructor wraps the index with
     * floorMod, so a stored 7 selects entry 1 and a stored -1 selects entry 5.
     */
    private static final int[] ACCENTS = new int[]{
            0xFF9B59FF, 0xFF4FC3F7, 0xFF3DDB85,
            0xFFFFB74D, 0xFFFF5F7A, 0xFFE5E7EB
    };
    /**
     * Paired with BACKGROUND_BOTTOM by the same backgroundStyle index. The constructor wraps the
     * index using this array's length only, so both arrays must keep the same size.
     */
    private static final int[] BACKGROUND_TOP = new int[]{
            0xFF080A10, 0xFF06111E, 0xFF130A08, 0xFF090A0D
    };
    private static final int[] BACKGROUND_BOTTOM = new int[]{
            0xFF101325, 0xFF071C2C, 0xFF26110C, 0xFF15171C
    };

    /**
     * Shared paint objects, reused on every frame to avoid allocation. Their style, colour and
     * shader persist between helpers, so every drawing step sets what it needs and clears any
     * shader it installs.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(
            Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final RectF rect = new RectF();
    private final Rect sourceRect = new Rect();
    private final Path path = new Path();
    private final Path clipPath = new Path();
    /**
     * Main-looper handler that runs both tickers and receives EPG results from the worker. release
     * clears everything queued on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GuideImageLoader imageLoader = new GuideImageLoader();
    /**
     * A single thread, so EPG batches run one at a time in the order they were scheduled.
     */
    private final ExecutorService epgExecutor = Executors.newSingleThreadExecutor();
    private final List<LiveCategory> categories = new ArrayList<>();
    private final List<LiveChannelWithEpgModel> channels = new ArrayList<>();
    /**
     * All three structures are keyed by stream id. epgCache holds normalised lists; epgLoading
     * marks ids whose fetch is in flight; epgLoaded marks ids whose fetch finished, even with no
     * data, which lets the grid say "unavailable" rather than "Loading". They are cleared together
     * whenever epgGeneration is bumped.
     */
    private final Map<Integer, List<EPGEvent>> epgCache = new HashMap<>();
    private final Set<Integer> epgLoading = new HashSet<>();
    private final Set<Integer> epgLoaded = new HashSet<>();
    /**
     * Rebuilt from scratch in every onDraw, in design units, so a touch is always tested against
     * the most recently drawn layout.
     */
    private final List<CategoryHit> categoryHits = new ArrayList<>();
    private final List<ProgramHit> programHits = new ArrayList<>();

    /**
     * SimpleDateFormat is not thread-safe. These formatters are only used while drawing on the
     * main thread, and they format in the default time zone.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.US);
    private final SimpleDateFormat compactTimeFormat = new SimpleDateFormat("h:mm", Locale.US);
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM d", Locale.US);

    private final Callback callback;
    private int accentColor;
    private int backgroundStyle;
    /**
     * focusedCategory is the highlighted entry while browsing; selectedCategory is the category
     * whose channels are shown. They differ until the host answers a category request with
     * applyCategory.
     */
    private int focusZone = ZONE_CATEGORIES;
    private int focusedCategory = 0;
    private int selectedCategory = 0;
    /**
     * categoryScroll and rowScroll are the indexes of the first visible category and the first
     * visible channel row. Both are clamped again during drawing.
     */
    private int categoryScroll = 0;
    private int focusedRow = 0;
    private int rowScroll = 0;
    /**
     * Index into the full normalised event list of focusedRow, not into the events visible in the
     * window.
     */
    private int focusedEventIndex = 0;
    /**
     * windowStartMs is always a half-hour boundary and is the time at the timeline's left edge.
     * selectionAnchorMs is the time used to pick the focused event whenever the row or the data
     * changes.
     */
    private long windowStartMs;
    private long selectionAnchorMs;
    /**
     * Animated from 0 to 1; 1 means the category panel is fully shown. It slides the panel off to
     * the left and moves the grid's left edge with it.
     */
    private float categoryReveal = 1f;
    /**
     * Together with previewActive, this chooses between drawBackground's opaque, translucent and
     * no-gradient modes.
     */
    private boolean externalPreviewTintEnabled;
    private boolean previewActive;
    /**
     * Starts at -1 so the first clock tick always forces a redraw.
     */
    private long lastClockMinute = -1L;

    /**
     * Bitmap for selectedArtworkUrl, or null while it is loading or unavailable. The URL is kept
     * so that focusing the same channel again does no work.
     */
    private Bitmap selectedArtwork;
    private String selectedArtworkUrl = "";

    /**
     * Touch-down position (design units) and time, used on release to tell taps, long presses and
     * swipes apart.
     */
    private float touchDownX;
    private float touchDownY;
    private long touchDownAt;
    private boolean touchMoved;
    /**
     * Set when a held centre key has already opened the programme options, so the key release does
     * not also activate the channel.
     */
    private boolean centerLongPressTriggered;
    /**
     * Stream id of the channel previewing behind the guide; -1 means no preview.
     */
    private int previewPlayingStreamId = -1;
    /**
     * Bumped whenever the EPG state is reset. A background batch captures the value and its result
     * is ignored if the value has changed by the time it is posted back.
     */
    private int epgGeneration = 0;
    private ValueAnimator categoryAnimator;

    /**
     * 50 ms frames give about 20 redraws per second for the now-line pulse, which repeats every
     * 1.2 s.
     */
    private static final long LIVE_PULSE_FRAME_MS = 50L;
    private static final long LIVE_PULSE_DURATION_MS = 1200L;
    /**
     * Reschedules itself indefinitely; only release stops it. While the view is hidden it keeps
     * ticking but skips the redraw.
     */
    private final Runnable livePulseTicker = new Runnable() {
        @Override public void run() {
            if (getVisibility() == VISIBLE && isShown()) postInvalidateOnAnimation();
            handler.postDelayed(this, LIVE_PULSE_FRAME_MS);
        }
    };

    /**
     * Wakes every second but redraws only when the minute changes. For example, 12:00:59 to
     * 12:01:00 triggers a redraw, and the other 59 ticks do nothing.
     */
    private final Runnable clockTicker = new Runnable() {
        @Override public void run() {
            long minute = System.currentTimeMillis() / 60_000L;
            if (minute != lastClockMinute) {
                lastClockMinute = minute;
                invalidate();
            }
            handler.postDelayed(this, 1_000L);
        }
    };

    /**
     * Starts both tickers immediately, so release (or detaching from the window) is required to
     * stop them.
     */
    public EpicGuideView(Context context, Callback callback) {
        super(context);
        this.callback = callback;
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        setBackgroundColor(Color.TRANSPARENT);
        setLayerType(LAYER_TYPE_NONE, null);
        SharedPreferences prefs = context.getSharedPreferences("fcd_arc", Context.MODE_PRIVATE);
        // Stored preferences are wrapped into range rather than rejected, so any int stored under
        // these keys gives a valid style.
        accentColor = ACCENTS[Math.floorMod(prefs.getInt("accent_index", 0), ACCENTS.length)];
        backgroundStyle = Math.floorMod(prefs.getInt("background_style", 0), BACKGROUND_TOP.length);
        long now = System.currentTimeMillis();
        // Example: at 14:47 the window starts at 14:30 and covers 14:30 to 16:30. The anchor
        // starts at the current time, so the programme airing now is focused first.
        windowStartMs = floorHalfHour(now);
        selectionAnchorMs = now;
        handler.post(clockTicker);
        handler.post(livePulseTicker);
    }

    /**
     * Replaces the category list and returns focus to the category zone with the panel fully
     * shown. With an empty list, the clamp upper bound becomes max(0, -1) = 0.
     */
    public void setCategories(List<LiveCategory> source, int initialCategory) {
        categories.clear();
        if (source != null) categories.addAll(source);
        selectedCategory = clamp(initialCategory, 0, Math.max(0, categories.size() - 1));
        focusedCategory = selectedCategory;
        // Places the initial category fifth from the top when possible. For example, initial
        // category 12 gives scroll 8, and 12 - 8 = 4 is the fifth slot.
        categoryScroll = Math.max(0, focusedCategory - 4);
        focusZone = ZONE_CATEGORIES;
        categoryReveal = 1f;
        invalidate();
    }

    /**
     * Swaps in a category's channels and resets everything tied to the old rows: EPG caches, row
     * focus, scroll and the time window. The window goes back to the current half hour.
     */
    public void applyCategory(int categoryPosition,
                              List<LiveChannelWithEpgModel> newChannels) {
        selectedCategory = clamp(categoryPosition, 0, Math.max(0, categories.size() - 1));
        focusedCategory = selectedCategory;
        channels.clear();
        if (newChannels != null) channels.addAll(newChannels);
        // The generation is bumped before the caches are cleared, so a batch still running for the
        // old channels is dropped when it posts back instead of filling the new caches.
        epgGeneration++;
        epgCache.clear();
        epgLoading.clear();
        epgLoaded.clear();
        focusedRow = 0;
        rowScroll = 0;
        focusedEventIndex = 0;
        long now = System.currentTimeMillis();
        windowStartMs = floorHalfHour(now);
        selectionAnchorMs = now;
        // Loads what is already available for the first rows and queues background loads for the
        // rest before the first redraw.
        ensureVisibleEpg(false);
        updateSelectedArtwork();
        invalidate();
    }

    /**
     * Goes through moveRow with a relative delta so that scrolling, event choice, EPG scheduling
     * and artwork update the same way as a key press. Example: focusedRow 2, position 20, 15
     * channels gives a clamp to 14 and a delta of 12.
     */
    public void setFocusedChannelPosition(int position) {
        if (channels.isEmpty()) return;
        int clamped = clamp(position, 0, channels.size() - 1);
        int delta = clamped - focusedRow;
        if (delta != 0) moveRow(delta); else invalidate();
    }

    /**
     * Forces every row's programmes to be looked up again. Emptying each row's epg_list stops
     * eventsForRow from simply reusing the old list, so data comes from the app cache or a new
     * background fetch.
     */
    public void refreshEpg() {
        epgGeneration++;
        epgCache.clear();
        epgLoading.clear();
        epgLoaded.clear();
        for (LiveChannelWithEpgModel channel : channels) {
            if (channel != null) channel.setEpg_list(new ArrayList<>());
        }
        ensureVisibleEpg(false);
        invalidate();
    }

    public void setExternalPreviewTintEnabled(boolean enabled) {
        externalPreviewTintEnabled = enabled;
        invalidate();
    }

    /**
     * Any negative stream id switches preview mode off. The id is also compared against each row
     * to mark the playing channel.
     */
    public void setPreviewPlayingStreamId(int streamId) {
        previewPlayingStreamId = streamId;
        previewActive = streamId >= 0;
        invalidate();
    }

    public boolean categoriesAreFocused() { return focusZone == ZONE_CATEGORIES; }

    /**
     * For back-key handling: returns true when it brings the categories back (from the grid, or
     * while the panel is partly hidden mid-animation). It returns false when the categories are
     * already fully shown, leaving back to the host.
     */
    public boolean revealCategoriesFromBack() {
        if (focusZone == ZONE_GRID || categoryReveal < 0.99f) {
            showCategories(true);
            return true;
        }
        return false;
    }

    /**
     * Stops every background activity this view owns. Once the executors are shut down,
     * scheduleEpgRows and the image loader return early, and nothing in the class restarts them or
     * the tickers.
     */
    public void release() {
        // Bumping the generation makes any EPG result still in flight drop itself, even if it is
        // posted after this point.
        epgGeneration++;
        handler.removeCallbacksAndMessages(null);
        if (categoryAnimator != null) {
            categoryAnimator.cancel();
            categoryAnimator = null;
        }
        imageLoader.release();
        epgExecutor.shutdownNow();
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * Scales x and y separately, so a view that is not 16:9 stretches the layout. A 1280x720 view
     * uses 0.667 on both axes.
     */
    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float sx = getWidth() / DESIGN_W;
        float sy = getHeight() / DESIGN_H;
        canvas.save();
        canvas.scale(sx, sy);

        // Cleared before drawing because the panel draw methods append the hit areas of whatever
        // they draw this frame.
        categoryHits.clear();
        programHits.clear();

        drawBackground(canvas);
        drawHeader(canvas);
        drawGuide(canvas);

        canvas.restore();
    }

    /**
     * Chooses one of three modes. Without a preview it draws an opaque gradient. With a preview
     * and no external tint it draws the gradient at alpha 190/202 plus a dark veil, so video shows
     * through dimmed. With a preview and an external tint it skips the gradient entirely, since
     * the view background is transparent.
     */
    private void drawBackground(Canvas canvas) {
        int top = BACKGROUND_TOP[backgroundStyle];
        int bottom = BACKGROUND_BOTTOM[backgroundStyle];
        if (!previewActive || !externalPreviewTintEnabled) {
            if (previewActive) {
                top = withAlpha(top, 190);
                bottom = withAlpha(bottom, 202);
            }
            paint.setShader(new LinearGradient(0, 0, DESIGN_W, DESIGN_H, top, bottom,
                    Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, DESIGN_W, DESIGN_H, paint);
            paint.setShader(null);
            if (previewActive) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0x52000000);
                canvas.drawRect(0, 0, DESIGN_W, DESIGN_H, paint);
            }
        }

        // The accent glows, grid lines and curves are drawn in every mode, over whatever
        // background was chosen above.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(withAlpha(accentColor, 20));
        canvas.drawCircle(1560f, 70f, 660f, paint);
        paint.setColor(withAlpha(accentColor, 12));
        canvas.drawCircle(420f, 1020f, 740f, paint);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1f);
        strokePaint.setColor(0x1200E5FF);
        // Fourteen parallel diagonals in the lower part of the screen, each dropping 120 units
        // across the full width.
        for (int i = 0; i < 14; i++) {
            float y = 650f + i * 38f;
            canvas.drawLine(0, y, DESIGN_W, y + 120f, strokePaint);
        }
        // Eighteen rays fan out from (960, 610) to the bottom edge, 125 units apart. The last one
        // lands at x = 2125, past the right edge.
        for (int i = 0; i < 18; i++) {
            float x = i * 125f;
            canvas.drawLine(960f, 610f, x, DESIGN_H, strokePaint);
        }

        // Two accent-coloured wave curves across the top edge, drawn with strokePaint's shared
        // path.
        path.reset();
        path.moveTo(0, 88);
        path.cubicTo(470, 20, 670, 190, 1030, 92);
        path.cubicTo(1370, 0, 1650, 152, 1920, 66);
        strokePaint.setStrokeWidth(3f);
        strokePaint.setColor(withAlpha(accentColor, 66));
        canvas.drawPath(path, strokePaint);

        path.reset();
        path.moveTo(0, 112);
        path.cubicTo(470, 44, 690, 205, 1050, 116);
        path.cubicTo(1410, 26, 1650, 178, 1920, 92);
        strokePaint.setStrokeWidth(1.5f);
        strokePaint.setColor(withAlpha(accentColor, 34));
        canvas.drawPath(path, strokePaint);
    }

    private void drawHeader(Canvas canvas) {
        drawText(canvas, "EPIC GUIDE", 58f, 64f, 31f, Color.WHITE, true,
                Paint.Align.LEFT);
        // Shows the selected category's name, not the focused one's, so the header changes only
        // after the host applies a category.
        String category = categories.isEmpty() ? "LIVE TELEVISION"
                : clean(categories.get(selectedCategory).getCategory_name()).toUpperCase(Locale.US);
        drawText(canvas, category, 58f, 97f, 14f, withAlpha(Color.WHITE, 154),
                true, Paint.Align.LEFT);

        long now = System.currentTimeMillis();
        String clock = timeFormat.format(new Date(now));
        drawText(canvas, clock, DESIGN_W - 60f, 64f, 25f, Color.WHITE, true, Paint.Align.RIGHT);
        drawText(canvas, dateFormat.format(new Date(now)).toUpperCase(Locale.US),
                DESIGN_W - 60f, 94f, 13f, withAlpha(Color.WHITE, 150), false, Paint.Align.RIGHT);
    }

    /**
     * Example layout: with categoryReveal at 1, the category panel spans 42 to 334 and the grid
     * starts at 356. At 0 the panel sits at -250 to 42, mostly off-screen, and the grid starts at
     * 64. The info panel is fixed at 1530 to 1878, and the grid ends at 1508.
     */
    private void drawGuide(Canvas canvas) {
        float categoryWidth = 292f;
        float categoryLeft = 42f - (1f - categoryReveal) * categoryWidth;
        float categoryRight = categoryLeft + categoryWidth;
        float gridLeft = 42f + categoryReveal * categoryWidth + 22f;
        float rightInfoWidth = 348f;
        float rightLeft = DESIGN_W - 42f - rightInfoWidth;
        float gridRight = rightLeft - 22f;

        drawCategoryPanel(canvas, categoryLeft, categoryRight);
        drawGridPanel(canvas, gridLeft, gridRight);
        drawInfoPanel(canvas, rightLeft, DESIGN_W - 42f);
    }

    /**
     * Shows up to 10 categories in 76-unit slots; each item is 63 units tall, leaving a 13-unit
     * gap. Hit rectangles are recorded wherever the panel is currently drawn, including part-way
     * through the slide animation.
     */
    private void drawCategoryPanel(Canvas canvas, float left, float right) {
        float top = 126f, bottom = DESIGN_H - 70f;
        drawPanel(canvas, left, top, right, bottom, 25f, 0xB9090C12, withAlpha(accentColor, 42));
        drawText(canvas, "CATEGORIES", left + 24f, top + 46f, 15f,
                withAlpha(Color.WHITE, 185), true, Paint.Align.LEFT);

        int visible = 10;
        int maxScroll = Math.max(0, categories.size() - visible);
        // The scroll is clamped here as well as when it is changed, so a list that shrank under an
        // old scroll value still draws from a valid index.
        categoryScroll = clamp(categoryScroll, 0, maxScroll);
        float y = top + 72f;
        float h = 76f;
        for (int i = 0; i < visible; i++) {
            int index = categoryScroll + i;
            if (index >= categories.size()) break;
            float itemTop = y + i * h;
            RectF item = new RectF(left + 13f, itemTop, right - 13f, itemTop + h - 13f);
            categoryHits.add(new CategoryHit(index, new RectF(item)));
            boolean focused = focusZone == ZONE_CATEGORIES && index == focusedCategory;
            boolean selected = index == selectedCategory;
            // The focused entry gets a glow and a solid accent fill. The selected but unfocused
            // entry gets a faint fill and an accent outline. A small dot marks the selected entry
            // in either state.
            if (focused) {
                drawGlow(canvas, item, accentColor, 18f);
                paint.setColor(withAlpha(accentColor, 235));
                canvas.drawRoundRect(item, 18f, 18f, paint);
            } else if (selected) {
                paint.setColor(withAlpha(accentColor, 40));
                canvas.drawRoundRect(item, 18f, 18f, paint);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(2f);
                strokePaint.setColor(withAlpha(accentColor, 175));
                canvas.drawRoundRect(item, 18f, 18f, strokePaint);
            } else {
                paint.setColor(0x28000000);
                canvas.drawRoundRect(item, 18f, 18f, paint);
            }
            int textColor = focused ? contrastText(accentColor)
                    : withAlpha(Color.WHITE, selected ? 245 : 190);
            String name = clean(categories.get(index).getCategory_name());
            drawText(canvas, name, item.left + 21f, item.centerY() + 8f,
                    20f, textColor, focused || selected, Paint.Align.LEFT);
            if (selected) {
                paint.setColor(focused ? contrastText(accentColor) : accentColor);
                canvas.drawCircle(item.right - 20f, item.centerY(), 4.5f, paint);
            }
        }
        // The scrollbar is drawn only when the list overflows. The rail runs from 198 to 982 (784
        // units). With 40 categories, the thumb is max(50, 784 x 10 / 40) = 196; maxScroll is 30,
        // so at scroll 15 the thumb top is 198 + 588 x 15 / 30 = 492.
        if (categories.size() > visible) {
            float railTop = y;
            float railBottom = bottom - 28f;
            float thumbH = Math.max(50f, (railBottom - railTop) * visible / categories.size());
            float denom = Math.max(1, maxScroll);
            float thumbTop = railTop + (railBottom - railTop - thumbH) * categoryScroll / denom;
            paint.setColor(0x35FFFFFF);
            canvas.drawRoundRect(right - 8f, railTop, right - 4f, railBottom, 2f, 2f, paint);
            paint.setColor(withAlpha(accentColor, 190));
            canvas.drawRoundRect(right - 9f, thumbTop, right - 3f, thumbTop + thumbH, 3f, 3f, paint);
        }
    }

    private void drawGridPanel(Canvas canvas, float left, float right) {
        float top = 126f, bottom = DESIGN_H - 70f;
        drawPanel(canvas, left, top, right, bottom, 25f, 0xA80A0D13, 0x26FFFFFF);
        float headerH = 73f;
        float headerTop = top + 18f;
        float headerBottom = headerTop + headerH;
        // The channel column widens from 238 to 278 once the category panel is more than half
        // hidden. It jumps at that point instead of animating.
        float channelW = categoryReveal < 0.5f ? 278f : 238f;
        float channelRight = left + channelW;
        float timeLeft = channelRight + 2f;
        float timeRight = right - 16f;

        paint.setColor(0x3AFFFFFF);
        canvas.drawRoundRect(left + 16f, headerTop, channelRight - 10f, headerBottom, 16f, 16f, paint);
        drawText(canvas, "CHANNELS  \u2022  " + channels.size(), left + 36f, headerTop + 44f,
                14f, withAlpha(Color.WHITE, 175), true, Paint.Align.LEFT);
        paint.setColor(0x28000000);
        canvas.drawRoundRect(timeLeft, headerTop, timeRight, headerBottom, 16f, 16f, paint);

        // Draws five vertical lines for four half-hour columns. Only the first four get a time
        // label, and the fifth line marks the window's right edge.
        for (int i = 0; i <= WINDOW_HALF_HOURS; i++) {
            long t = windowStartMs + i * HALF_HOUR_MS;
            float x = timeToX(t, timeLeft, timeRight);
            if (i < WINDOW_HALF_HOURS) {
                drawText(canvas, compactTimeFormat.format(new Date(t)), x + 10f, headerTop + 42f,
                        17f, withAlpha(Color.WHITE, 190), false, Paint.Align.LEFT);
            }
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(1f);
            strokePaint.setColor(0x25FFFFFF);
            canvas.drawLine(x, headerBottom + 4f, x, bottom - 16f, strokePaint);
        }

        // Nine rows at an 86-unit pitch, each 78 units tall. The first row starts at 232 (126 + 18
        // + 73 + 15).
        float rowAreaTop = headerBottom + 15f;
        float rowH = 86f;
        int visibleRows = 9;
        int maxRowScroll = Math.max(0, channels.size() - visibleRows);
        rowScroll = clamp(rowScroll, 0, maxRowScroll);

        for (int visual = 0; visual < visibleRows; visual++) {
            int rowIndex = rowScroll + visual;
            if (rowIndex >= channels.size()) break;
            LiveChannelWithEpgModel row = channels.get(rowIndex);
            Channel channel = row == null ? null : row.getLiveTVModel();
            float rowTop = rowAreaTop + visual * rowH;
            float rowBottom = rowTop + rowH - 8f;
            // A row is drawn as focused only while the grid zone has focus. rowPlaying marks the
            // channel whose stream id matches the preview.
            boolean rowFocused = focusZone == ZONE_GRID && rowIndex == focusedRow;
            boolean rowPlaying = channel != null
                    && channel.getStream_id() == previewPlayingStreamId;

            RectF channelRect = new RectF(left + 16f, rowTop, channelRight - 10f, rowBottom);
            paint.setColor(rowFocused ? withAlpha(accentColor, 38)
                    : (rowPlaying ? withAlpha(accentColor, 24) : 0x26000000));
            canvas.drawRoundRect(channelRect, 18f, 18f, paint);
            if (rowPlaying) {
                paint.setColor(withAlpha(accentColor, 225));
                canvas.drawRoundRect(channelRect.left, channelRect.top + 9f,
                        channelRect.left + 5f, channelRect.bottom - 9f, 3f, 3f, paint);
            }
            if (rowFocused) {
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(2f);
                strokePaint.setColor(withAlpha(accentColor, 120));
                canvas.drawRoundRect(channelRect, 18f, 18f, strokePaint);
            }
            drawChannelLogo(canvas, channel,
                    channelRect.left + 12f, channelRect.top + 12f, 54f, false);
            String name = channel == null ? "Unknown channel" : clean(channel.getName());
            boolean isFavorite = channel != null && channel.isIs_favorite();
            // The name's width is the channel box width minus 94 (logo inset, logo and padding). A
            // favourite heart takes another 42. With the 238-unit column, that leaves 118 units,
            // or 76 for a favourite.
            float reservedRight = isFavorite ? 42f : 0f;
            drawEllipsizedText(canvas, name, channelRect.left + 12f + 54f + 14f,
                    channelRect.centerY() + 7f, channelRect.right - (channelRect.left + 12f + 54f + 28f) - reservedRight, 18f,
                    withAlpha(Color.WHITE, rowFocused ? 250 : 190), rowFocused, Paint.Align.LEFT);
            if (isFavorite) {
                float heartX = channelRect.right - 22f;
                float heartY = channelRect.centerY() + 7f;
                drawText(canvas, "\u2665", heartX,
                        heartY, 20f, withAlpha(0xFFFF5570, rowFocused ? 255 : 215),
                        true, Paint.Align.CENTER);
            }

            RectF timeline = new RectF(timeLeft + 3f, rowTop, timeRight, rowBottom);
            paint.setColor(previewActive ? 0x70070A0F : 0x36000000);
            canvas.drawRoundRect(timeline, 18f, 18f, paint);
            // Reading events during drawing may itself fill epgCache from the row's own list or
            // the app cache, so data available in memory appears without waiting for the loader.
            List<EPGEvent> events = eventsForRow(rowIndex);
            // Each row's timeline is clipped so event blocks and titles cannot spill into
            // neighbouring rows or the channel column. restoreToCount returns to exactly the saved
            // state.
            int clip = canvas.save();
            canvas.clipRect(timeLeft + 1f, rowTop, timeRight, rowBottom);
            // An empty row still records a hit with event index -1, so tapping it focuses the row.
            // The label reads "Loading" until a fetch for that stream has finished.
            if (events.isEmpty()) {
                RectF empty = new RectF(timeLeft + 6f, rowTop, timeRight, rowBottom);
                String label = epgLoadedForRow(rowIndex) ? "Programme information unavailable"
                        : "Loading programme information\u2026";
                drawText(canvas, label, empty.left + 20f, empty.centerY() + 7f,
                        17f, withAlpha(Color.WHITE, 110), false, Paint.Align.LEFT);
                programHits.add(new ProgramHit(rowIndex, -1, new RectF(empty)));
            } else {
                // Clamped because the focused index can run past the end of a list that was
                // replaced by a shorter one.
                int selectedIndex = rowFocused ? clamp(focusedEventIndex, 0, events.size() - 1) : -1;
                for (int i = 0; i < events.size(); i++) {
                    EPGEvent event = events.get(i);
                    // Events outside the window are skipped, and the rest are clipped to it.
                    // Example: with window 14:30 to 16:30, an event from 14:00 to 15:00 is drawn
                    // from 14:30 to 15:00, a quarter of the timeline width minus a 3-unit inset.
                    if (event == null || event.getEnd_time() <= windowStartMs
                            || event.getStart_time() >= windowStartMs + WINDOW_MS) continue;
                    long start = Math.max(event.getStart_time(), windowStartMs);
                    long end = Math.min(event.getEnd_time(), windowStartMs + WINDOW_MS);
                    if (end <= start) continue;
                    // The 3-unit inset on each side leaves a visible gap between adjacent
                    // programmes. A block whose span is about 7 units or less after the insets is
                    // not drawn or made tappable.
                    float eventLeft = Math.max(timeLeft + 1f, timeToX(start, timeLeft, timeRight) + 3f);
                    float eventRight = Math.min(timeRight, timeToX(end, timeLeft, timeRight) - 3f);
                    if (eventRight <= eventLeft + 1f) continue;
                    RectF eventRect = new RectF(eventLeft, rowTop, eventRight, rowBottom);
                    // The corner radius is 18% of the block width, held between 3 and 18. A
                    // 40-unit block gets 7.2, and anything 100 units or wider gets 18.
                    float radius = Math.min(18f, Math.max(3f, eventRect.width() * 0.18f));
                    boolean focused = rowFocused && i == selectedIndex;
                    boolean current = isCurrent(event);

                    if (focused) {
                        drawGlow(canvas, eventRect, accentColor, 20f);
                        paint.setColor(withAlpha(accentColor, 225));
                        canvas.drawRoundRect(eventRect, radius, radius, paint);
                        strokePaint.setStyle(Paint.Style.STROKE);
                        strokePaint.setStrokeWidth(3f);
                        strokePaint.setColor(Color.WHITE);
                        canvas.drawRoundRect(eventRect, radius, radius, strokePaint);
                    } else {
                        paint.setColor(current ? withAlpha(accentColor, 48) : 0x3AFFFFFF);
                        canvas.drawRoundRect(eventRect, radius, radius, paint);
                        strokePaint.setStyle(Paint.Style.STROKE);
                        strokePaint.setStrokeWidth(current ? 2f : 1f);
                        strokePaint.setColor(current ? withAlpha(accentColor, 170) : 0x20FFFFFF);
                        canvas.drawRoundRect(eventRect, radius, radius, strokePaint);
                    }

                    // Titles are drawn only on blocks at least 30 units wide. The text width is
                    // the block width minus 24, but never less than 8.
                    if (eventRect.width() >= 30f) {
                        int textColor = focused ? contrastText(accentColor)
                                : withAlpha(Color.WHITE, 215);
                        drawEllipsizedText(canvas, titleOf(event), eventRect.left + 12f,
                                eventRect.centerY() + 7f, Math.max(8f, eventRect.width() - 24f),
                                18f, textColor, focused, Paint.Align.LEFT);
                    }
                    // The stored index i refers to the full events list, the same indexing that
                    // focusedEventIndex uses.
                    programHits.add(new ProgramHit(rowIndex, i, new RectF(eventRect)));
                }
            }
            canvas.restoreToCount(clip);
        }

        // The now-line is drawn only while the current time is inside the window. The pulse circle
        // grows from radius 8 to 16 as its alpha falls from 105 to 0, and the head swells from 5
        // to 6.5.
        long now = System.currentTimeMillis();
        if (now >= windowStartMs && now <= windowStartMs + WINDOW_MS) {
            float x = timeToX(now, timeLeft, timeRight);
            float headTop = headerBottom + 5f;
            float shimmer = livePulseAmount();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(accentColor);
            canvas.drawRoundRect(x - 1.5f, headerBottom + 4f, x + 1.5f,
                    bottom - 16f, 2f, 2f, paint);
            float pulseRadius = 8f + shimmer * 8f;
            int pulseAlpha = Math.round((1f - shimmer) * 105f);
            paint.setColor(withAlpha(accentColor, pulseAlpha));
            canvas.drawCircle(x, headTop, pulseRadius, paint);
            float headRadius = 5f + shimmer * 1.5f;
            paint.setColor(accentColor);
            canvas.drawCircle(x, headTop, headRadius, paint);
        }

        if (channels.isEmpty()) {
            drawText(canvas, "No channels are available in this category", (left + right) / 2f,
                    540f, 21f, withAlpha(Color.WHITE, 150), false, Paint.Align.CENTER);
        }
    }

    /**
     * Artwork and name come from the focused row, and the text comes from its focused event. Falls
     * back to a large logo or initials when there is no artwork bitmap, and to placeholder text
     * when there is no event.
     */
    private void drawInfoPanel(Canvas canvas, float left, float right) {
        float top = 126f, bottom = DESIGN_H - 70f;
        drawPanel(canvas, left, top, right, bottom, 25f, 0xC50B0E14, withAlpha(accentColor, 44));

        LiveChannelWithEpgModel selectedRow = selectedChannel();
        Channel selected = selectedRow == null ? null : selectedRow.getLiveTVModel();
        EPGEvent event = selectedEvent();
        RectF art = new RectF(left + 20f, top + 20f, right - 20f, top + 230f);
        paint.setColor(0x42000000);
        canvas.drawRoundRect(art, 20f, 20f, paint);
        // The artwork is the channel's stream icon. Wide images (ratio at least 1.25) fill the
        // frame by centre-crop; narrower ones are contained inside a 70/24-unit inset over an
        // accent gradient. Example: 1280x720 (1.78) is cropped, 512x512 (1.0) is contained.
        if (selectedArtwork != null && !selectedArtwork.isRecycled()) {
            sourceRect.set(0, 0, selectedArtwork.getWidth(), selectedArtwork.getHeight());
            float sourceRatio = (float) selectedArtwork.getWidth() / Math.max(1, selectedArtwork.getHeight());
            canvas.save();
            clipRoundedRect(canvas, art, 20f, 20f);
            if (sourceRatio >= 1.25f) {
                drawBitmapCenterCrop(canvas, selectedArtwork, sourceRect, art);
            } else {
                paint.setShader(new LinearGradient(art.left, art.top, art.right, art.bottom,
                        withAlpha(accentColor, 82), 0xFF080B11, Shader.TileMode.CLAMP));
                canvas.drawRect(art.left, art.top, art.right, art.bottom, paint);
                paint.setShader(null);
                RectF fit = new RectF(art.left + 70f, art.top + 24f, art.right - 70f, art.bottom - 24f);
                drawBitmapContain(canvas, selectedArtwork, sourceRect, fit);
            }
            canvas.restore();
            // A dark vertical gradient over the artwork keeps the white channel name legible at
            // the bottom.
            paint.setShader(new LinearGradient(art.left, art.top, art.left, art.bottom,
                    0x08000000, 0xC9000000, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(art, 20f, 20f, paint);
            paint.setShader(null);
        } else {
            drawChannelLogo(canvas, selected, art.centerX() - 70f, art.centerY() - 70f, 140f, true);
        }
        if (selected != null) drawEllipsizedText(canvas, clean(selected.getName()),
                art.left + 20f, art.bottom - 24f, art.width() - 40f, 18f,
                Color.WHITE, true, Paint.Align.LEFT);

        float contentLeft = left + 28f;
        float contentWidth = right - left - 56f;
        float y = top + 278f;
        drawWrappedText(canvas, event == null ? "Programme information" : titleOf(event),
                contentLeft, y, contentWidth, 25f, Color.WHITE, true, 2, 32f);
        y += 78f;
        if (event != null) {
            // drawWrappedText turns the newline into a space, so the date and the time range flow
            // as one paragraph of up to three lines.
            String time = dateFormat.format(new Date(event.getStart_time())) + "\n"
                    + timeFormat.format(new Date(event.getStart_time())) + "  \u2013  "
                    + timeFormat.format(new Date(event.getEnd_time()));
            drawWrappedText(canvas, time, contentLeft, y, contentWidth, 17f,
                    withAlpha(Color.WHITE, 180), false, 3, 27f);
            y += 86f;
        }
        String description = event == null ? "Select a channel or programme to see its details."
                : clean(event.getProgramme_desc());
        if (description.isEmpty()) description = "No programme description is available.";
        drawWrappedText(canvas, description, contentLeft, y, contentWidth,
                18f, withAlpha(Color.WHITE, 190), false, 8, 28f);

        // Example: a 60-minute programme that started 15 minutes ago gives progress 0.25, so a
        // quarter of the bar is filled and the label reads "25% complete". Duration is at least 1
        // ms to avoid dividing by zero.
        if (event != null && isCurrent(event)) {
            long duration = Math.max(1L, event.getEnd_time() - event.getStart_time());
            long elapsed = System.currentTimeMillis() - event.getStart_time();
            float progress = clamp01((float) elapsed / duration);
            float barTop = bottom - 42f;
            paint.setColor(0x35FFFFFF);
            canvas.drawRoundRect(contentLeft, barTop - 7f, contentLeft + contentWidth,
                    barTop, 4f, 4f, paint);
            paint.setColor(accentColor);
            canvas.drawRoundRect(contentLeft, barTop - 7f, contentLeft + contentWidth * progress,
                    barTop, 4f, 4f, paint);
            drawText(canvas, Math.round(progress * 100f) + "% complete", contentLeft,
                    barTop - 17f, 13f, withAlpha(Color.WHITE, 145), true, Paint.Align.LEFT);
        }
    }

    /**
     * Uses the shared rect field, so a caller must not pass that same field as a target it still
     * needs.
     */
    private void drawPanel(Canvas canvas, float left, float top, float right, float bottom,
                           float radius, int fill, int stroke) {
        rect.set(left, top, right, bottom);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fill);
        canvas.drawRoundRect(rect, radius, radius, paint);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1.5f);
        strokePaint.setColor(stroke);
        canvas.drawRoundRect(rect, radius, radius, strokePaint);
    }

    /**
     * Two translucent halos, 9 and 16 units outside the target, at alpha 32 and 22. It overwrites
     * the shared rect, which is why callers pass their own RectF.
     */
    private void drawGlow(Canvas canvas, RectF target, int color, float radius) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(withAlpha(color, 32));
        rect.set(target.left - 9f, target.top - 9f, target.right + 9f, target.bottom + 9f);
        canvas.drawRoundRect(rect, radius + 9f, radius + 9f, paint);
        paint.setColor(withAlpha(color, 22));
        rect.set(target.left - 16f, target.top - 16f, target.right + 16f, target.bottom + 16f);
        canvas.drawRoundRect(rect, radius + 16f, radius + 16f, paint);
    }

    /**
     * Draws into a square of the given size. Without a bitmap it shows "TV" (no channel) or the
     * channel's initials and asks the loader to fetch the icon, with invalidate as the completion
     * action. The loader ignores URLs already cached or in flight, so repeated frames do not
     * repeat the download.
     */
    private void drawChannelLogo(Canvas canvas, Channel channel, float x, float y,
                                 float size, boolean large) {
        RectF target = new RectF(x, y, x + size, y + size);
        paint.setColor(large ? 0x32000000 : 0x52FFFFFF);
        canvas.drawRoundRect(target, size * .25f, size * .25f, paint);
        if (channel == null) {
            drawText(canvas, "TV", target.centerX(), target.centerY() + size * .11f,
                    size * .28f, withAlpha(Color.WHITE, 150), true, Paint.Align.CENTER);
            return;
        }
        String url = channel.getStream_icon();
        Bitmap bitmap = imageLoader.get(url);
        if (bitmap == null) {
            imageLoader.load(url, this::invalidate);
            String initials = initials(channel.getName());
            drawText(canvas, initials, target.centerX(), target.centerY() + size * .11f,
                    size * .27f, withAlpha(Color.WHITE, 200), true, Paint.Align.CENTER);
            return;
        }
        sourceRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The logo is inset 10% on each side and stretched into that square whatever its aspect
        // ratio, then clipped to the rounded backdrop.
        RectF logoInset = new RectF(target.left + size * .10f, target.top + size * .10f,
                target.right - size * .10f, target.bottom - size * .10f);
        canvas.save();
        clipRoundedRect(canvas, target, size * .25f, size * .25f);
        canvas.drawBitmap(bitmap, sourceRect, logoInset, paint);
        canvas.restore();
    }

    /**
     * Intersects the canvas clip with a rounded rectangle. Callers wrap it in save/restore so the
     * clip does not outlive their drawing.
     */
    private void clipRoundedRect(Canvas canvas, RectF target, float rx, float ry) {
        clipPath.reset();
        clipPath.addRoundRect(target, rx, ry, Path.Direction.CW);
        canvas.clipPath(clipPath);
    }

    /**
     * Crops the source to the target's aspect ratio around its centre. Example: 1920x800 (2.4)
     * into the 308x210 artwork frame (1.467) gives desired width round(800 x 1.467) = 1173, so the
     * crop starts at (1920 - 1173) / 2 = 373.
     */
    private void drawBitmapCenterCrop(Canvas canvas, Bitmap bitmap, Rect source, RectF target) {
        float sourceRatio = (float) source.width() / Math.max(1, source.height());
        float targetRatio = target.width() / Math.max(1f, target.height());
        Rect crop = new Rect(source);
        if (sourceRatio > targetRatio) {
            int desiredWidth = Math.round(source.height() * targetRatio);
            int crop_x = (source.width() - desiredWidth) / 2;
            crop.left += crop_x;
            crop.right = crop.left + desiredWidth;
        } else {
            int desiredHeight = Math.round(source.width() / targetRatio);
            int crop_y = (source.height() - desiredHeight) / 2;
            crop.top += crop_y;
            crop.bottom = crop.top + desiredHeight;
        }
        canvas.drawBitmap(bitmap, crop, target, paint);
    }

    /**
     * Scales uniformly to fit inside the target and centres the result. Example: a 512x512 image
     * into the 168x162 inset frame scales by min(0.328, 0.316) = 0.316, giving a 162x162 square.
     */
    private void drawBitmapContain(Canvas canvas, Bitmap bitmap, Rect source, RectF target) {
        float scale = Math.min(target.width() / Math.max(1f, source.width()),
                target.height() / Math.max(1f, source.height()));
        float width = source.width() * scale;
        float height = source.height() * scale;
        RectF fitted = new RectF(target.centerX() - width / 2f, target.centerY() - height / 2f,
                target.centerX() + width / 2f, target.centerY() + height / 2f);
        canvas.drawBitmap(bitmap, source, fitted, paint);
    }

    /**
     * Every text property is set on each call because textPaint is shared with the ellipsizing and
     * wrapping helpers. A null string draws as empty.
     */
    private void drawText(Canvas canvas, String text, float x, float baseline, float size,
                          int color, boolean bold, Paint.Align align) {
        textPaint.setTextSize(size);
        textPaint.setColor(color);
        textPaint.setTypeface(bold ? Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
                : Typeface.SANS_SERIF);
        textPaint.setTextAlign(align);
        textPaint.setStyle(Paint.Style.FILL);
        canvas.drawText(text == null ? "" : text, x, baseline, textPaint);
    }

    private void drawEllipsizedText(Canvas canvas, String text, float x, float baseline,
                                    float maxWidth, float size, int color, boolean bold,
                                    Paint.Align align) {
        // Size and typeface are set before ellipsizing so the truncation is measured with the same
        // font that drawText will then use.
        textPaint.setTextSize(size);
        textPaint.setTypeface(bold ? Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
                : Typeface.SANS_SERIF);
        CharSequence ellipsized = TextUtils.ellipsize(text == null ? "" : text,
                textPaint, Math.max(1f, maxWidth), TextUtils.TruncateAt.END);
        drawText(canvas, ellipsized.toString(), x, baseline, size, color, bold, align);
    }

    private void drawWrappedText(Canvas canvas, String text, float x, float y, float maxWidth,
                                 float size, int color, boolean bold, int maxLines, float lineHeight) {
        textPaint.setTextSize(size);
        textPaint.setTypeface(bold ? Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
                : Typeface.SANS_SERIF);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(color);
        // Newlines are flattened so explicit breaks in programme text cannot push lines past
        // maxLines.
        String clean = clean(text).replace('\n', ' ');
        if (clean.isEmpty()) return;
        String[] words = clean.split("\\s+");
        StringBuilder line = new StringBuilder();
        int lines = 0;
        for (String word : words) {
            if (lines >= maxLines) break;
            String candidate = line.length() == 0 ? word : line + " " + word;
            if (textPaint.measureText(candidate) <= maxWidth) {
                line.setLength(0);
                line.append(candidate);
                continue;
            }
            if (line.length() == 0) {
                line.append(TextUtils.ellipsize(word, textPaint, maxWidth, TextUtils.TruncateAt.END));
            }
            boolean isLastAllowed = lines == maxLines - 1;
            String drawLine = line.toString();
            if (isLastAllowed && words.length > 0) {
                drawLine = TextUtils.ellipsize(drawLine + "\u2026", textPaint, maxWidth,
                        TextUtils.TruncateAt.END).toString();
            }
            canvas.drawText(drawLine, x, y + lines * lineHeight, textPaint);
            lines++;
            line.setLength(0);
            if (!isLastAllowed) line.append(word);
        }
        // Draws the final partial line only if the line limit was not reached during the loop.
        if (line.length() > 0 && lines < maxLines) {
            canvas.drawText(line.toString(), x, y + lines * lineHeight, textPaint);
        }
    }

    /**
     * Looks up a row's programmes in this order: epgCache, then the row's own list, then the app's
     * in-memory cache. A hit in either list is normalised, written back to the row, cached and
     * marked loaded. A miss returns an empty list and does not schedule a fetch; ensureVisibleEpg
     * does that.
     */
    private List<EPGEvent> eventsForRow(int rowIndex) {
        if (rowIndex < 0 || rowIndex >= channels.size()) return Collections.emptyList();
        LiveChannelWithEpgModel row = channels.get(rowIndex);
        if (row == null || row.getLiveTVModel() == null) return Collections.emptyList();
        int streamId = row.getLiveTVModel().getStream_id();
        List<EPGEvent> cached = epgCache.get(streamId);
        if (cached != null) return cached;
        List<EPGEvent> events = row.getEpg_list();
        if (events != null && !events.isEmpty()) {
            List<EPGEvent> normalized = normalizeEvents(events);
            row.setEpg_list(normalized);
            epgCache.put(streamId, normalized);
            epgLoaded.add(streamId);
            return normalized;
        }
        // Fall back to the app's in-memory EPG cache and treat a hit as loaded.
        List<EPGEvent> warmCache = MasterMindsApp.getCachedEpgEvents(row.getLiveTVModel());
        if (warmCache != null && !warmCache.isEmpty()) {
            List<EPGEvent> normalized = normalizeEvents(warmCache);
            row.setEpg_list(normalized);
            epgCache.put(streamId, normalized);
            epgLoaded.add(streamId);
            return normalized;
        }
        return Collections.emptyList();
    }

    /**
     * Rows that are out of range or have no channel count as loaded, so they show "unavailable"
     * rather than a loading message that would never clear.
     */
    private boolean epgLoadedForRow(int rowIndex) {
        if (rowIndex < 0 || rowIndex >= channels.size()) return true;
        LiveChannelWithEpgModel row = channels.get(rowIndex);
        return row == null || row.getLiveTVModel() == null
                || epgLoaded.contains(row.getLiveTVModel().getStream_id());
    }

    /**
     * Produces a list sorted by start time with no overlaps. Zero-length events and duplicates
     * (same start, end and case-insensitive title) are dropped. Example: A 10:00-11:00, C
     * 10:15-10:45 and B 10:30-11:30 give A, then B trimmed to 11:00-11:30; C is dropped because A
     * covers it.
     */
    private List<EPGEvent> normalizeEvents(List<EPGEvent> source) {
        if (source == null || source.isEmpty()) return new ArrayList<>();
        List<EPGEvent> events = new ArrayList<>();
        for (EPGEvent event : source) {
            if (event != null && event.getEnd_time() > event.getStart_time()) events.add(event);
        }
        Collections.sort(events, (a, b) -> {
            int byStart = Long.compare(a.getStart_time(), b.getStart_time());
            if (byStart != 0) return byStart;
            return Long.compare(a.getEnd_time(), b.getEnd_time());
        });
        List<EPGEvent> result = new ArrayList<>(events.size());
        Set<String> duplicateIdentity = new HashSet<>();
        long previousEnd = Long.MIN_VALUE;
        for (EPGEvent event : events) {
            String title = titleOf(event);
            String identity = event.getStart_time() + "|" + event.getEnd_time() + "|"
                    + title.toLowerCase(Locale.US);
            if (!duplicateIdentity.add(identity)) continue;
            long start = event.getStart_time();
            long end = event.getEnd_time();
            if (start < previousEnd) {
                // Trim the overlapped start; drop events fully covered by the previous one.
                if (end <= previousEnd) continue;
                start = previousEnd;
            }
            if (end <= start) continue;
            // Adds a new event rather than changing the original, so the caller's source list
            // keeps its own times.
            result.add(copyEventWithTimes(event, start, end));
            previousEnd = end;
        }
        return result;
    }

    /**
     * Copies the uid, ids, title and description into a new event with the given start and end
     * times.
     */
    private EPGEvent copyEventWithTimes(EPGEvent source, long start, long end) {
        EPGEvent copy = new EPGEvent();
        copy.setUid(source.getUid());
        copy.setConnection_id(source.getConnection_id());
        copy.setEpg_channel_id(source.getEpg_channel_id());
        copy.setProgramme_desc(source.getProgramme_desc());
        copy.setProgramme_title(source.getProgramme_title());
        copy.setStart_time(start);
        copy.setEnd_time(end);
        return copy;
    }

    /**
     * Reads the nine visible rows synchronously, queues background loads for those rows plus the
     * next nine, then picks the focused event again from the anchor time.
     */
    private void ensureVisibleEpg(boolean scrollTimelineToFocus) {
        int firstVisible = rowScroll;
        int lastVisible = Math.min(channels.size(), rowScroll + 9);
        for (int i = firstVisible; i < lastVisible; i++) eventsForRow(i);
        scheduleEpgRows(rowScroll, Math.min(channels.size(), rowScroll + 18));
        normalizeEventSelection(scrollTimelineToFocus);
    }

    /**
     * Batches the rows in [start, end) that have no data yet. Rows that are cached, loaded or in
     * flight are skipped. Rows found in the app cache are filled on the spot. The rest are marked
     * loading and fetched in one job on the EPG thread.
     */
    private void scheduleEpgRows(int start, int end) {
        if (channels.isEmpty() || epgExecutor.isShutdown()) return;
        int startIndex = clamp(start, 0, channels.size());
        int endIndex = clamp(end, startIndex, channels.size());
        // The generation is captured here so the posted result can tell whether the channel list
        // was reset while it ran.
        int generation = epgGeneration;
        List<EpgLoadTarget> targets = new ArrayList<>();
        for (int i = startIndex; i < endIndex; i++) {
            LiveChannelWithEpgModel row = channels.get(i);
            if (row == null || row.getLiveTVModel() == null) continue;
            Channel channel = row.getLiveTVModel();
            int streamId = channel.getStream_id();
            if (epgCache.containsKey(streamId) || epgLoaded.contains(streamId)
                    || epgLoading.contains(streamId)) continue;
            List<EPGEvent> warmCache = MasterMindsApp.getCachedEpgEvents(channel);
            if (warmCache != null && !warmCache.isEmpty()) {
                List<EPGEvent> normalized = normalizeEvents(warmCache);
                row.setEpg_list(normalized);
                epgCache.put(streamId, normalized);
                epgLoaded.add(streamId);
                continue;
            }
            epgLoading.add(streamId);
            targets.add(new EpgLoadTarget(row, channel, streamId));
        }
        if (targets.isEmpty()) return;
        epgExecutor.execute(() -> {
            Map<Integer, List<EPGEvent>> results = new HashMap<>();
            for (EpgLoadTarget target : targets) {
                // An interrupt from shutdownNow ends the batch without posting anything.
                if (Thread.currentThread().isInterrupted()) return;
                List<EPGEvent> loaded;
                try {
                    loaded = MasterMindsApp.getEpgEvents(target.channel);
                } catch (Throwable ignored) {
                    loaded = new ArrayList<>();
                }
                // Normalise off the main thread.
                results.put(target.streamId, normalizeEvents(loaded));
            }
            // Results are applied on the main thread, so the cache sets are only ever changed
            // there. A generation mismatch discards the whole batch.
            handler.post(() -> {
                if (generation != epgGeneration) return;
                for (EpgLoadTarget target : targets) {
                    epgLoading.remove(target.streamId);
                    epgLoaded.add(target.streamId);
                    List<EPGEvent> loaded = results.get(target.streamId);
                    if (loaded == null) loaded = new ArrayList<>();
                    target.row.setEpg_list(loaded);
                    epgCache.put(target.streamId, loaded);
                }
                // The batch may have filled the focused row, so the focused event is chosen again
                // from the anchor before redrawing.
                normalizeEventSelection(false);
                invalidate();
            });
        });
    }

    /**
     * Resets the index to 0 when the focused row has no events. When centreWindow is true, it also
     * shifts the window to show the chosen event.
     */
    private void normalizeEventSelection(boolean centreWindow) {
        List<EPGEvent> events = eventsForRow(focusedRow);
        if (events.isEmpty()) {
            focusedEventIndex = 0;
            return;
        }
        // Select the event nearest the stored time anchor rather than the current time.
        focusedEventIndex = eventIndexNearTime(events, selectionAnchorMs);
        if (centreWindow) ensureFocusedEventVisible(events);
    }

    /**
     * Returns the first event airing at targetTime, otherwise the first that starts after it,
     * otherwise the last one. Example: events 14:00-15:00 and 15:30-16:00 with target 15:10 give
     * index 1; target 17:00 gives the last index.
     */
    private int eventIndexNearTime(List<EPGEvent> events, long targetTime) {
        if (events == null || events.isEmpty()) return 0;
        for (int i = 0; i < events.size(); i++) {
            EPGEvent event = events.get(i);
            if (event != null && event.getStart_time() <= targetTime
                    && event.getEnd_time() > targetTime) return i;
        }
        for (int i = 0; i < events.size(); i++) {
            EPGEvent event = events.get(i);
            if (event != null && event.getStart_time() >= targetTime) return i;
        }
        return events.size() - 1;
    }

    /**
     * Moves the window by whole half hours. An event that starts before the window pulls the
     * window back to its start. One that ends after the window pushes it forward: an end at 17:15
     * gives floor(17:15 - 2h + 30m) = floor(15:45) = 15:30, so the window runs 15:30 to 17:30. The
     * start test wins for events longer than the window.
     */
    private void ensureFocusedEventVisible(List<EPGEvent> events) {
        if (events == null || events.isEmpty()) return;
        int index = clamp(focusedEventIndex, 0, events.size() - 1);
        EPGEvent event = events.get(index);
        if (event == null) return;
        if (event.getStart_time() < windowStartMs) {
            windowStartMs = floorHalfHour(event.getStart_time());
        } else if (event.getEnd_time() > windowStartMs + WINDOW_MS) {
            windowStartMs = floorHalfHour(event.getEnd_time() - WINDOW_MS + HALF_HOUR_MS);
        }
    }

    /**
     * Returns null only for an empty channel list. Otherwise the focused row is clamped into
     * range.
     */
    private LiveChannelWithEpgModel selectedChannel() {
        if (channels.isEmpty()) return null;
        return channels.get(clamp(focusedRow, 0, channels.size() - 1));
    }

    private EPGEvent selectedEvent() {
        List<EPGEvent> events = eventsForRow(focusedRow);
        if (events.isEmpty()) return null;
        return events.get(clamp(focusedEventIndex, 0, events.size() - 1));
    }

    /**
     * Does nothing if the focused channel's icon URL has not changed. Its load callback reads
     * selectedArtworkUrl again instead of the URL it requested, so if focus moved during the
     * download, the artwork shown is for the channel focused now.
     */
    private void updateSelectedArtwork() {
        LiveChannelWithEpgModel selected = selectedChannel();
        Channel channel = selected == null ? null : selected.getLiveTVModel();
        String url = channel == null ? "" : channel.getStream_icon() != null
                ? channel.getStream_icon() : "";
        if (url.equals(selectedArtworkUrl)) return;
        selectedArtworkUrl = url;
        selectedArtwork = imageLoader.get(url);
        if (selectedArtwork == null && !url.isEmpty()) {
            imageLoader.load(url, () -> {
                selectedArtwork = imageLoader.get(selectedArtworkUrl);
                invalidate();
            });
        }
    }

    /**
     * Returns true when the key was consumed. Centre, Enter and A act on release. Holding the key
     * while in the grid opens programme options on the first repeat and suppresses the release
     * action. All other keys act only on key-down.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        if (event == null) return false;
        int keyCode = event.getKeyCode();
        boolean isCenter = keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_BUTTON_A;
        if (isCenter) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    centerLongPressTriggered = false;
                } else if (!centerLongPressTriggered && focusZone == ZONE_GRID) {
                    centerLongPressTriggered = true;
                    showProgramOptionsCurrent();
                }
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (!centerLongPressTriggered) activateCurrent();
                centerLongPressTriggered = false;
                return true;
            }
            return true;
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (focusZone == ZONE_CATEGORIES) moveCategory(-1); else moveRow(-1);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (focusZone == ZONE_CATEGORIES) moveCategory(1); else moveRow(1);
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left in the category zone is consumed but does nothing.
                if (focusZone == ZONE_GRID) moveEvent(-1);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Right from the categories hides the panel and moves focus into the grid.
                if (focusZone == ZONE_CATEGORIES) showCategories(false); else moveEvent(1);
                return true;
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_BUTTON_Y:
                // Favourite toggling only reaches the callback in the grid zone, where
                // toggleFavoriteCurrent checks the zone.
                toggleFavoriteCurrent();
                return true;
            default:
                return false;
        }
    }

    /**
     * Moves only the highlight; the selected category changes when the host applies it. The scroll
     * keeps focus inside the 10 visible slots: with scroll 0 and focus 9, moving down sets focus
     * 10 and scroll 1.
     */
    private void moveCategory(int direction) {
        if (categories.isEmpty()) return;
        focusedCategory = clamp(focusedCategory + direction, 0, categories.size() - 1);
        int visible = 10;
        if (focusedCategory < categoryScroll) categoryScroll = focusedCategory;
        else if (focusedCategory >= categoryScroll + visible)
            categoryScroll = focusedCategory - visible + 1;
        invalidate();
    }

    /**
     * Scrolls to keep focus inside the nine visible rows. It then focuses the event nearest the
     * anchor time, so moving up or down stays at the same point in time across channels. Finally
     * it queues EPG for the new visible range and updates the artwork.
     */
    private void moveRow(int direction) {
        if (channels.isEmpty()) return;
        focusedRow = clamp(focusedRow + direction, 0, channels.size() - 1);
        int visible = 9;
        if (focusedRow < rowScroll) rowScroll = focusedRow;
        else if (focusedRow >= rowScroll + visible) rowScroll = focusedRow - visible + 1;
        focusedEventIndex = eventIndexNearTime(eventsForRow(focusedRow), selectionAnchorMs);
        ensureVisibleEpg(false);
        updateSelectedArtwork();
        invalidate();
    }

    /**
     * Moves within the row's event list, stopping at either end. The anchor becomes the midpoint
     * of the new event (20:00-21:00 gives 20:30), so the next row change stays at that time, and
     * the window scrolls if the event falls outside it.
     */
    private void moveEvent(int direction) {
        List<EPGEvent> events = eventsForRow(focusedRow);
        if (events.isEmpty()) return;
        focusedEventIndex = clamp(focusedEventIndex + direction, 0, events.size() - 1);
        EPGEvent selected = events.get(focusedEventIndex);
        if (selected != null) {
            selectionAnchorMs = selected.getStart_time()
                    + Math.max(0L, selected.getEnd_time() - selected.getStart_time()) / 2L;
        }
        ensureFocusedEventVisible(events);
        invalidate();
    }

    /**
     * In the category zone it requests the focused category. In the grid it requests the focused
     * channel along with the focused event, which is null when the row has no programmes.
     */
    private void activateCurrent() {
        if (focusZone == ZONE_CATEGORIES) {
            if (!categories.isEmpty() && callback != null) {
                callback.onCategoryRequested(focusedCategory, categories.get(focusedCategory));
            }
            return;
        }
        if (!channels.isEmpty() && callback != null) {
            LiveChannelWithEpgModel row = channels.get(clamp(focusedRow, 0, channels.size() - 1));
            callback.onChannelRequested(selectedCategory, focusedRow, row, selectedEvent());
        }
    }

    /**
     * Checked again here because touch calls it directly without going through handleKeyEvent.
     */
    private void showProgramOptionsCurrent() {
        if (callback != null && focusZone == ZONE_GRID && focusedRow >= 0
                && focusedRow < channels.size()) {
            callback.onProgramOptionsRequested(selectedCategory, focusedRow,
                    channels.get(focusedRow), selectedEvent());
        }
    }

    private void toggleFavoriteCurrent() {
        if (callback != null && focusZone == ZONE_GRID && focusedRow >= 0
                && focusedRow < channels.size()) {
            callback.onFavoriteRequested(selectedCategory, focusedRow, channels.get(focusedRow));
        }
    }

    /**
     * Updates the favourite flag on the first row with the matching stream id, so the heart
     * redraws without reloading the channel list.
     */
    public void notifyFavoriteChanged(int streamId, boolean favorite) {
        for (LiveChannelWithEpgModel row : channels) {
            if (row != null && row.getLiveTVModel() != null
                    && row.getLiveTVModel().getStream_id() == streamId) {
                row.getLiveTVModel().setIs_favorite(favorite);
                break;
            }
        }
        invalidate();
    }

    /**
     * Switches focus zones immediately and animates the panel over 235 ms. Cancelling the previous
     * animator and starting from the current reveal value means reversing mid-slide continues from
     * where the panel is. Entering the grid picks the focused event and artwork again first.
     */
    private void showCategories(boolean visible) {
        if (categoryAnimator != null) categoryAnimator.cancel();
        float from = categoryReveal;
        float to = visible ? 1f : 0f;
        focusZone = visible ? ZONE_CATEGORIES : ZONE_GRID;
        if (!visible) {
            normalizeEventSelection(false);
            updateSelectedArtwork();
        }
        categoryAnimator = ValueAnimator.ofFloat(from, to);
        categoryAnimator.setDuration(235L);
        categoryAnimator.setInterpolator(new DecelerateInterpolator());
        categoryAnimator.addUpdateListener(animation -> {
            categoryReveal = (Float) animation.getAnimatedValue();
            invalidate();
        });
        categoryAnimator.start();
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        // Converts to design units so taps match hit rectangles recorded during drawing. A
        // zero-sized view is treated as 1 pixel to avoid dividing by zero.
        float x = event.getX() * DESIGN_W / Math.max(1, getWidth());
        float y = event.getY() * DESIGN_H / Math.max(1, getHeight());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                touchDownY = y;
                touchDownAt = System.currentTimeMillis();
                touchMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger that moves more than 18 units on either axis stops the gesture from
                // counting as a tap.
                if (Math.abs(x - touchDownX) > 18f || Math.abs(y - touchDownY) > 18f) touchMoved = true;
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchMoved = false;
                return true;
            case MotionEvent.ACTION_UP:
                float dx = x - touchDownX;
                float dy = y - touchDownY;
                // A mainly horizontal drag of more than 90 units swipes the category panel: left
                // hides it from the category zone, right shows it from the grid.
                if (touchMoved && Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > 90f) {
                    if (dx < 0 && focusZone == ZONE_CATEGORIES) showCategories(false);
                    else if (dx > 0 && focusZone == ZONE_GRID) showCategories(true);
                    return true;
                }
                long pressDuration = System.currentTimeMillis() - touchDownAt;
                // Presses lasting 1.5 s or more are ignored, as are drags that were not swipes.
                if (touchMoved || pressDuration >= 1_500L) return true;
                // Category hits are tested first. A tap requests that category right away rather
                // than just highlighting it.
                for (CategoryHit hit : categoryHits) {
                    if (hit.rect.contains(x, y)) {
                        focusedCategory = hit.index;
                        focusZone = ZONE_CATEGORIES;
                        invalidate();
                        if (callback != null) callback.onCategoryRequested(hit.index, categories.get(hit.index));
                        return true;
                    }
                }
                // A programme tap focuses that row and event and anchors on the event's midpoint.
                // A hold of 650 ms or more opens programme options; a shorter tap activates, which
                // in the grid zone requests the channel.
                for (ProgramHit hit : programHits) {
                    if (hit.rect.contains(x, y)) {
                        focusZone = ZONE_GRID;
                        focusedRow = hit.row;
                        // Empty rows were recorded with index -1, which becomes 0 here.
                        focusedEventIndex = Math.max(0, hit.eventIndex);
                        List<EPGEvent> currentRowEvents = eventsForRow(focusedRow);
                        if (!currentRowEvents.isEmpty()) {
                            focusedEventIndex = clamp(focusedEventIndex, 0, currentRowEvents.size() - 1);
                            EPGEvent selected = currentRowEvents.get(focusedEventIndex);
                            selectionAnchorMs = selected.getStart_time()
                                    + Math.max(0L, selected.getEnd_time() - selected.getStart_time()) / 2L;
                        }
                        ensureVisibleEpg(false);
                        updateSelectedArtwork();
                        invalidate();
                        if (pressDuration >= 650L) showProgramOptionsCurrent(); else activateCurrent();
                        return true;
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Maps a time to x inside the timeline, clamped to its ends. Example: 15:00 in a window
     * starting at 14:30 gives ratio 0.25.
     */
    private float timeToX(long time, float left, float right) {
        float ratio = (time - windowStartMs) / (float) WINDOW_MS;
        return left + clamp01(ratio) * (right - left);
    }

    /**
     * Floors to a multiple of 30 minutes since the epoch, measured in UTC. Example: 14:47:10
     * becomes 14:30:00.
     */
    private long floorHalfHour(long timeMs) {
        return (timeMs / HALF_HOUR_MS) * HALF_HOUR_MS;
    }

    /**
     * The start is inclusive and the end exclusive, so at an exact hand-over only the later
     * programme is current.
     */
    private boolean isCurrent(EPGEvent event) {
        if (event == null) return false;
        long now = System.currentTimeMillis();
        return now >= event.getStart_time() && now < event.getEnd_time();
    }

    private String titleOf(EPGEvent event) {
        if (event == null) return "No information";
        String title = clean(event.getProgramme_title());
        return title.isEmpty() ? "No information" : title;
    }

    /**
     * Null becomes an empty string, and the value is trimmed before entities are replaced.
     */
    private String clean(String value) {
        if (value == null) return "";
        // Only these five entities are decoded. &amp; is replaced first, so "&amp;lt;" becomes
        // "<".
        return value.trim().replace("&amp;", "&").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&lt;", "<").replace("&gt;", ">");
    }

    /**
     * Takes up to two capitalised first letters. "sky news hd" gives "SN". Blank or
     * whitespace-only names give "TV".
     */
    private String initials(String name) {
        String clean = clean(name);
        if (clean.isEmpty()) return "TV";
        String[] words = clean.split("\\s+");
        StringBuilder result = new StringBuilder();
        for (String word : words) {
            if (!word.isEmpty()) {
                result.append(Character.toUpperCase(word.charAt(0)));
                if (result.length() == 2) break;
            }
        }
        return result.length() == 0 ? "TV" : result.toString();
    }

    /**
     * Uses a weighted brightness of 0.299 R + 0.587 G + 0.114 B. Above 175 it returns near-black
     * text, otherwise white. White (255) gets dark text and mid-grey 0x808080 (128) gets white.
     */
    private int contrastText(int color) {
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        double luminance = 0.299 * r + 0.587 * g + 0.114 * b;
        return luminance > 175 ? 0xFF121318 : Color.WHITE;
    }

    /**
     * Replaces the alpha channel with the clamped value. Example: withAlpha(0xFF336699, 40) gives
     * 0x28336699.
     */
    private int withAlpha(int color, int alpha) {
        return (clamp(alpha, 0, 255) << 24) | (color & 0x00FFFFFF);
    }

    private int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private float clamp01(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    /**
     * Example: 300 ms into the 1200 ms period, the phase is 0.25 and the value is 0.5. At 600 ms
     * it reaches 1, and at 1200 ms it is back to 0.
     */
    private float livePulseAmount() {
        // Cosine ease from 0 to 1 and back over each pulse period.
        float phase = (float) (SystemClock.uptimeMillis() % LIVE_PULSE_DURATION_MS)
                / (float) LIVE_PULSE_DURATION_MS;
        return 0.5f - 0.5f * (float) Math.cos(2.0 * Math.PI * phase);
    }

    /**
     * Tappable programme area from the last frame. eventIndex is -1 when the row had no events and
     * the whole timeline was recorded.
     */
    private static final class ProgramHit {
        final int row;
        final int eventIndex;
        final RectF rect;
        ProgramHit(int row, int eventIndex, RectF rect) {
            this.row = row; this.eventIndex = eventIndex; this.rect = rect;
        }
    }

    /**
     * Tappable category item from the last frame, indexed into categories.
     */
    private static final class CategoryHit {
        final int index;
        final RectF rect;
        CategoryHit(int index, RectF rect) {
            this.index = index; this.rect = rect;
        }
    }

    /**
     * Holds the row model as well as its channel, so the background result is written onto the
     * same row object that requested it.
     */
    private static final class EpgLoadTarget {
        final LiveChannelWithEpgModel row;
        final Channel channel;
        final int streamId;
        EpgLoadTarget(LiveChannelWithEpgModel row, Channel channel, int streamId) {
            this.row = row; this.channel = channel; this.streamId = streamId;
        }
    }

    /**
     * Downloads images on three threads into a memory LRU cache. pending holds URLs in flight so
     * each URL is fetched once at a time. Callers read with get and, on a miss, call load with a
     * completion action that runs on the main thread.
     */
    private static final class GuideImageLoader {
        /**
         * Limit on downloaded bytes (8 MiB) before decoding.
         */
        private static final int MAX_BYTES = 8 * 1024 * 1024;
        private final Handler main = new Handler(Looper.getMainLooper());
        private final ExecutorService executor = Executors.newFixedThreadPool(3);
        /**
         * The budget is counted in KiB, so 20 x 1024 is about 20 MiB of decoded bitmaps. Each
         * bitmap counts at least 1.
         */
        private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20 * 1024) {
            @Override protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getAllocationByteCount() / 1024);
            }
        };
        private final Map<String, Boolean> pending = new HashMap<>();

        Bitmap get(String url) {
            return url == null || url.trim().isEmpty() ? null : cache.get(url);
        }

        /**
         * Returns without doing anything for blank URLs, cached or pending URLs, or after release.
         * Otherwise the URL is marked pending and fetched on the pool.
         */
        synchronized void load(String url, Runnable done) {
            if (url == null || url.trim().isEmpty() || cache.get(url) != null || pending.containsKey(url)
                    || executor.isShutdown()) return;
            pending.put(url, Boolean.TRUE);
            executor.execute(() -> {
                HttpURLConnection connection = null;
                try {
                    URL target = new URL(url);
                    String protocol = target.getProtocol();
                    // Only http and https are fetched. Any other scheme fails into the catch
                    // below, so the caller keeps its placeholder.
                    if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
                        throw new IllegalArgumentException("Unsupported image URL");
                    }
                    connection = (HttpURLConnection) target.openConnection();
                    connection.setConnectTimeout(12_000);
                    connection.setReadTimeout(20_000);
                    connection.setInstanceFollowRedirects(true);
                    connection.setUseCaches(true);
                    connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android TV) FcdEpicLauncher/1.8");
                    int code = connection.getResponseCode();
                    // Responses outside the 2xx range are treated as failures.
                    if (code < 200 || code >= 300) throw new IllegalStateException("HTTP " + code);
                    try (BufferedInputStream input = new BufferedInputStream(connection.getInputStream());
                         ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                        byte[] buffer = new byte[16 * 1024];
                        int read;
                        int total = 0;
                        // Reading stops with a failure as soon as the running total passes
                        // MAX_BYTES.
                        while ((read = input.read(buffer)) != -1) {
                            total += read;
                            if (total > MAX_BYTES) throw new IllegalStateException("Image too large");
                            output.write(buffer, 0, read);
                        }
                        byte[] bytes = output.toByteArray();
                        // First reads only the dimensions, then halves the sample size until the
                        // image fits 900x600. Example: 3840x2160 gives 1920 > 900 (sample 2), then
                        // 960 > 900 (sample 4), then 480 x 540 fits, so the image decodes at
                        // 960x540.
                        BitmapFactory.Options bounds = new BitmapFactory.Options();
                        bounds.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
                        BitmapFactory.Options decode = new BitmapFactory.Options();
                        int sample = 1;
                        while (bounds.outWidth / (sample * 2) > 900 || bounds.outHeight / (sample * 2) > 600) {
                            sample *= 2;
                        }
                        decode.inSampleSize = Math.max(1, sample);
                        decode.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decode);
                        if (bitmap != null) cache.put(url, bitmap);
                    }
                } catch (Throwable ignored) {
                    // Placeholder channel art remains visible if static artwork is unavailable.
                } finally {
                    if (connection != null) connection.disconnect();
                    // Inside the lambda, this is the loader, so this shares the monitor with load
                    // and release. Clearing pending lets a failed URL be requested again.
                    synchronized (this) { pending.remove(url); }
                    // The completion action is posted on the main thread whether the load
                    // succeeded or failed, so callers must handle a still-missing bitmap.
                    if (done != null) main.post(done);
                }
            });
        }

        /**
         * Interrupts running downloads and drops all cached bitmaps. After this, load returns
         * immediately because the executor is shut down.
         */
        synchronized void release() {
            executor.shutdownNow();
            pending.clear();
            cache.evictAll();
        }
    }
}
