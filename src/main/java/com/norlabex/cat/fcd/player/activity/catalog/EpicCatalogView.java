/*
 * Draws a full-screen TV catalog on one canvas: a category rail, a header with a live clock, a
 * hero block with a crossfading backdrop, and a poster grid. All layout works in a fixed 1920x1080
 * design space. onDraw scales the canvas into that space, and onTouchEvent maps touches back into
 * it. The host fills the view with setCategories and applyCategory or replaceItems, and it hears
 * about activations, favorite toggles and focus moves through Callback. D-pad keys reach the view
 * through handleKeyEvent. focusZone decides whether those keys move the rail or the grid. The
 * animated categoryReveal value shifts the layout and picks the grid's column count. Each focus
 * change goes through notifyFocusedItem, which warms images, retargets the hero backdrop under a
 * generation counter, and reports the focused item.
 */
package com.norlabex.cat.fcd.player.activity.catalog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Full-screen TV catalog: a collapsible category rail, a hero area with a crossfading
 * backdrop and a poster grid, navigable with the D-pad as well as touch and swipe gestures
 * in one design coordinate space.
 */
public final class EpicCatalogView extends View {
    /**
     * Category kinds. The rail checks for CATEGORY_KIND_REFRESH and draws a refresh glyph instead
     * of the item count for it.
     */
    public static final int CATEGORY_KIND_NORMAL = 0;
    public static final int CATEGORY_KIND_CONTINUE = 1;
    public static final int CATEGORY_KIND_REFRESH = 2;

    /**
     * Every coordinate below is in this design space. On a 1280x720 view, onDraw scales by
     * 1280/1920 = 0.667 on both axes, and onTouchEvent divides back by the same factor.
     */
    private static final float DESIGN_W = 1920f;
    private static final float DESIGN_H = 1080f;
    /**
     * Six columns while the rail is shown: 6*220 + 5*22 = 1430 fits between x=392 and x=1872.
     * Seven columns, used once the rail is mostly hidden: 7*220 + 6*24 = 1684 fits from x=66.
     */
    private static final int COLUMNS_WITH_RAIL = 6;
    private static final int COLUMNS_EXPANDED = 7;
    /**
     * The grid draws two rows starting at firstVisibleRow, and normalizeGridScroll keeps the
     * focused row inside that window.
     */
    private static final int VISIBLE_ROWS = 2;
    private static final int ZONE_CATEGORIES = 0;
    private static final int ZONE_GRID = 1;

    /**
     * Maximum decode sizes passed to the loader. A poster URL that doubles as the hero backdrop is
     * requested once at each size.
     */
    private static final int POSTER_BITMAP_W = 520;
    private static final int POSTER_BITMAP_H = 760;
    private static final int HERO_BITMAP_W = 1920;
    private static final int HERO_BITMAP_H = 1080;
    private static final long HERO_CROSSFADE_MS = 320L;

    /**
     * Chosen with floorMod over the stored accent_index preference, so any stored integer maps to
     * an entry.
     */
    private static final int[] ACCENTS = new int[] {
            0xFF9B59FF, 0xFF4FC3F7, 0xFF3DDB85, 0xFFFFB74D, 0xFFFF5F7A, 0xFFE5E7EB
    };
    /**
     * BACKGROUND_TOP and BACKGROUND_BOTTOM are paired by backgroundStyle: the start and end
     * colours of one gradient.
     */
    private static final int[] BACKGROUND_TOP = new int[] {
            0xFF080A10, 0xFF06111E, 0xFF130A08, 0xFF090A0D
    };
    private static final int[] BACKGROUND_BOTTOM = new int[] {
            0xFF101325, 0xFF071C2C, 0xFF26110C, 0xFF15171C
    };

    /**
     * Shared by every draw helper. Its alpha and shader are changed in place, so helpers reset the
     * shader to null, and drawBackground resets the alpha to 255 after use.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    /**
     * Reused by drawBitmapCover for the source crop, to avoid allocating on every draw.
     */
    private final Rect sourceRect = new Rect();
    private final RectF tempRect = new RectF();
    /**
     * Reused for the rounded clip around each poster.
     */
    private final Path path = new Path();
    /**
     * Main-looper handler that runs clockTicker; release() clears all of its posts.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final EpicImageLoader imageLoader = new EpicImageLoader();

    private final List<CategoryItem> categories = new ArrayList<>();
    private final List<MediaItem> items = new ArrayList<>();
    /**
     * HeroInfo keyed by media id. drawHero reads it for the focused item, and notifyFocusedItem
     * passes it to the hero backdrop logic.
     */
    private final Map<Integer, HeroInfo> heroInfo = new HashMap<>();
    /**
     * Both hit lists are rebuilt on every onDraw, so a touch is tested against the layout of the
     * last frame drawn.
     */
    private final List<CategoryHit> categoryHits = new ArrayList<>();
    private final List<CardHit> cardHits = new ArrayList<>();
    private final SimpleDateFormat clockFormat = new SimpleDateFormat("h:mm a", Locale.US);
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM d", Locale.US);

    private final String screenTitle;
    private final Callback callback;

    /**
     * selectedCategory is the category whose items are loaded and named in the header.
     * focusedCategory is only the rail highlight, and the two differ until a category is activated
     * and the host calls applyCategory.
     */
    private int selectedCategory;
    private int focusedCategory;
    /**
     * Index of the first of the ten rail rows drawn.
     */
    private int categoryScroll;
    /**
     * Index into items. It also serves as the hero's item through selectedItem().
     */
    private int focusedItem;
    private int firstVisibleRow;
    private int focusZone = ZONE_CATEGORIES;
    /**
     * Rail visibility from 0 (hidden) to 1 (shown). It drives the left edge of the header, hero
     * and grid, the rail's slide, and gridColumns().
     */
    private float categoryReveal = 1f;

    private int accentColor;
    private int backgroundStyle;
    /**
     * Set when a repeated center-key ACTION_DOWN has already toggled a favorite, so the following
     * ACTION_UP does not also activate the item.
     */
    private boolean centerLongPressTriggered;
    private boolean touchMoved;
    /**
     * Touch-down position in design units and the time of the press. ACTION_UP uses them to tell
     * swipes, taps and long presses apart.
     */
    private float touchDownX;
    private float touchDownY;
    private long touchDownAt;

    /**
     * heroFromBitmap is the outgoing backdrop and heroToBitmap the current or incoming one.
     * heroToUrl names heroToBitmap, and pendingHeroUrl names a backdrop still loading. heroFade is
     * the weight of heroToBitmap during a crossfade.
     */
    private Bitmap heroFromBitmap;
    private Bitmap heroToBitmap;
    private String heroToUrl = "";
    private String pendingHeroUrl = "";
    /**
     * Increased on every new hero request and on release. A load callback whose captured
     * generation differs is ignored.
     */
    private int heroRequestGeneration;
    private float heroFade = 1f;
    private ValueAnimator heroAnimator;
    private ValueAnimator categoryAnimator;
    /**
     * Starts at -1 so the first tick always sees a new minute and redraws.
     */
    private long lastClockMinute = -1L;

    /**
     * Polls once a second but redraws only when the minute number changes; for example, 61_000 ms
     * / 60_000 is minute 1. It reposts itself until release() removes all handler callbacks.
     */
    private final Runnable clockTicker = new Runnable() {
        @Override
        public void run() {
            long minute = System.currentTimeMillis() / 60_000L;
            if (minute != lastClockMinute) {
                lastClockMinute = minute;
                invalidate();
            }
            handler.postDelayed(this, 1_000L);
        }
    };

    /**
     * All four methods are called from key and touch handling. onItemFocused also fires from
     * applyCategory and replaceItems whenever the item list is non-empty.
     */
    public interface Callback {
        void onCategoryRequested(int index, CategoryItem category);
        void onItemRequested(int index, MediaItem item);
        void onFavoriteRequested(int index, MediaItem item);
        void onItemFocused(int index, MediaItem item);
    }

    /**
     * The title is normalised by cleanStatic, so it is never null. count is clamped at zero here
     * and in updateCategoryCount.
     */
    public static final class CategoryItem {
        public final int id;
        public final String title;
        public final boolean locked;
        public final int kind;
        public int count;

        public CategoryItem(int id, String title, boolean locked, int kind, int count) {
            this.id = id;
            this.title = cleanStatic(title);
            this.locked = locked;
            this.kind = kind;
            this.count = Math.max(0, count);
        }
    }

    /**
     * Every string field passes through cleanStatic, so none is null. favorite stays mutable for
     * notifyFavoriteChanged, and resumePositionMs is clamped at zero.
     */
    public static final class MediaItem {
        public final int id;
        public final String title;
        public final String posterUrl;
        public final String plot;
        public final String genre;
        public final String date;
        public final String extra;
        public final int detailCategoryId;
        public final int detailPosition;
        public boolean favorite;
        public boolean continueWatching;
        public long resumePositionMs;

        public MediaItem(int id, String title, String posterUrl, String plot, String genre,
                         String date, String extra, int detailCategoryId, int detailPosition,
                         boolean favorite, boolean continueWatching, long resumePositionMs) {
            this.id = id;
            this.title = cleanStatic(title);
            this.posterUrl = cleanStatic(posterUrl);
            this.plot = cleanStatic(plot);
            this.genre = cleanStatic(genre);
            this.date = cleanStatic(date);
            this.extra = cleanStatic(extra);
            this.detailCategoryId = detailCategoryId;
            this.detailPosition = detailPosition;
            this.favorite = favorite;
            this.continueWatching = continueWatching;
            this.resumePositionMs = Math.max(0L, resumePositionMs);
        }
    }

    /**
     * Extra detail for one media id. In drawHero an empty title, plot, genre or date falls back to
     * the MediaItem's value, while rating and duration exist only here.
     */
    public static final class HeroInfo {
        public final int mediaId;
        public final String title;
        public final String plot;
        public final String genre;
        public final String date;
        public final String rating;
        public final String duration;
        public final String backdropUrl;
        public final String posterUrl;

        public HeroInfo(int mediaId, String title, String plot, String genre, String date,
                        String rating, String duration, String backdropUrl, String posterUrl) {
            this.mediaId = mediaId;
            this.title = cleanStatic(title);
            this.plot = cleanStatic(plot);
            this.genre = cleanStatic(genre);
            this.date = cleanStatic(date);
            this.rating = cleanStatic(rating);
            this.duration = cleanStatic(duration);
            this.backdropUrl = cleanStatic(backdropUrl);
            this.posterUrl = cleanStatic(posterUrl);
        }
    }

    /**
     * Rail row index plus the row rectangle from the last draw, in design units.
     */
    private static final class CategoryHit {
        final int index;
        final RectF rect;

        CategoryHit(int index, RectF rect) {
            this.index = index;
            this.rect = rect;
        }
    }

    /**
     * Item index plus the card rectangle before the focus zoom, so a tap on the zoomed margin of
     * the focused card does not count.
     */
    private static final class CardHit {
        final int index;
        final RectF rect;

        CardHit(int index, RectF rect) {
            this.index = index;
            this.rect = rect;
        }
    }

    /**
     * Layout-inflation constructor: the title is "Library" and there is no callback, so
     * activations, favorite toggles and focus reports go nowhere.
     */
    public EpicCatalogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.screenTitle = "Library";
        this.callback = null;
        initialize(context);
    }

    /**
     * A null or blank screenTitle becomes "Library".
     */
    public EpicCatalogView(Context context, String screenTitle, Callback callback) {
        super(context);
        this.screenTitle = cleanStatic(screenTitle).isEmpty() ? "Library" : cleanStatic(screenTitle);
        this.callback = callback;
        initialize(context);
    }

    /**
     * Focusable in both key and touch mode so the view can take D-pad focus. setWillNotDraw(false)
     * makes sure onDraw runs, and the clock ticker starts at once.
     */
    private void initialize(Context context) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        setBackgroundColor(Color.TRANSPARENT);
        setWillNotDraw(false);

        int stored = context.getSharedPreferences("fcd_arc", Context.MODE_PRIVATE)
                .getInt("accent_index", 0);
        // floorMod rather than %, so a negative stored value still lands in range: -1 maps to
        // index 5 of six accents.
        accentColor = ACCENTS[Math.floorMod(stored, ACCENTS.length)];
        backgroundStyle = Math.floorMod(
                context.getSharedPreferences("fcd_arc", Context.MODE_PRIVATE)
                        .getInt("background_style", 0),
                BACKGROUND_TOP.length
        );
        strokePaint.setStyle(Paint.Style.STROKE);
        handler.post(clockTicker);
    }

    /**
     * Replaces the rail contents but not the items. An empty list clamps focus to 0. The scroll
     * puts the focused row fourth from the top: initialCategory 7 gives categoryScroll 4, so 7 is
     * drawn at local row 3.
     */
    public void setCategories(List<CategoryItem> source, int initialCategory) {
        categories.clear();
        if (source != null) {
            categories.addAll(source);
        }
        focusedCategory = clamp(initialCategory, 0, Math.max(0, categories.size() - 1));
        selectedCategory = focusedCategory;
        categoryScroll = Math.max(0, focusedCategory - 3);
        focusZone = ZONE_CATEGORIES;
        categoryReveal = 1f;
        invalidate();
    }

    /**
     * Same as the four-argument form with focusGrid false, so the focus zone is left unchanged.
     */
    public void applyCategory(int categoryPosition, List<MediaItem> source, int initialItem) {
        applyCategory(categoryPosition, source, initialItem, false);
    }

    /**
     * Loads a category's items and makes that category both selected and focused. The scroll is
     * normalised before notifyFocusedItem so that poster prefetch uses the new window. Focus moves
     * to the grid only if the list is non-empty. The zone changes without animating the rail.
     */
    public void applyCategory(int categoryPosition, List<MediaItem> source, int initialItem, boolean focusGrid) {
        selectedCategory = clamp(categoryPosition, 0, Math.max(0, categories.size() - 1));
        focusedCategory = selectedCategory;
        items.clear();
        if (source != null) {
            items.addAll(source);
        }
        focusedItem = clamp(initialItem, 0, Math.max(0, items.size() - 1));
        normalizeGridScroll();
        if (focusGrid && !items.isEmpty()) {
            focusZone = ZONE_GRID;
        }
        notifyFocusedItem();
        invalidate();
    }

    /**
     * Updates the first category whose id matches; an unknown id changes nothing but still
     * redraws.
     */
    public void updateCategoryCount(int categoryId, int count) {
        for (CategoryItem category : categories) {
            if (category.id == categoryId) {
                category.count = Math.max(0, count);
                break;
            }
        }
        invalidate();
    }

    /**
     * Stores the info even when its item is not focused, so notifyFocusedItem finds it later. The
     * backdrop is retargeted at once only for the focused item.
     */
    public void updateHeroInfo(HeroInfo info) {
        if (info == null) {
            return;
        }
        heroInfo.put(info.mediaId, info);
        MediaItem selected = selectedItem();
        if (selected != null && selected.id == info.mediaId) {
            updateHeroTarget(selected, info);
            invalidate();
        }
    }

    /**
     * Updates every item with this id, so duplicates in the list stay consistent.
     */
    public void notifyFavoriteChanged(int mediaId, boolean favorite) {
        for (MediaItem item : items) {
            if (item.id == mediaId) {
                item.favorite = favorite;
            }
        }
        invalidate();
    }

    /**
     * Swaps the items while keeping the selected category. Focus goes to the first item with
     * preferredMediaId. It goes to index 0 when the id is zero or less, or not found.
     */
    public void replaceItems(List<MediaItem> source, int preferredMediaId) {
        items.clear();
        if (source != null) {
            items.addAll(source);
        }
        int target = 0;
        if (preferredMediaId > 0) {
            for (int index = 0; index < items.size(); index++) {
                if (items.get(index).id == preferredMediaId) {
                    target = index;
                    break;
                }
            }
        }
        focusedItem = clamp(target, 0, Math.max(0, items.size() - 1));
        normalizeGridScroll();
        notifyFocusedItem();
        invalidate();
    }

    public boolean categoriesAreFocused() {
        return focusZone == ZONE_CATEGORIES;
    }

    /**
     * Back handling: it returns true when it consumed the press, either by leaving the grid or by
     * finishing a rail reveal below 0.99, which also covers a slide in progress. It returns false
     * when the rail is already focused and fully shown, leaving back to the host.
     */
    public boolean revealCategoriesFromBack() {
        if (focusZone == ZONE_GRID || categoryReveal < 0.99f) {
            focusZone = ZONE_CATEGORIES;
            showCategories(true);
            invalidate();
            return true;
        }
        return false;
    }

    /**
     * ValueAnimator.cancel runs each animator's end listener, so the hero settles on its current
     * bitmap. Increasing the generation makes any hero load still in flight drop its result.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (categoryAnimator != null) {
            categoryAnimator.cancel();
            categoryAnimator = null;
        }
        if (heroAnimator != null) {
            heroAnimator.cancel();
            heroAnimator = null;
        }
        heroRequestGeneration++;
        imageLoader.release();
    }

    /**
     * Order matters: the background comes first and the rail last so it covers the grid edge. The
     * hit lists are cleared here and refilled by drawGrid and drawCategoryRail. The scale is
     * non-uniform when the view's aspect ratio is not 16:9.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        float scaleX = getWidth() / DESIGN_W;
        float scaleY = getHeight() / DESIGN_H;
        canvas.save();
        canvas.scale(scaleX, scaleY);
        categoryHits.clear();
        cardHits.clear();

        drawBackground(canvas);
        drawHeader(canvas);
        drawHero(canvas);
        drawGrid(canvas);
        drawCategoryRail(canvas);

        canvas.restore();
    }

    /**
     * With hero bitmaps, the outgoing one is drawn at alpha 1-heroFade and the incoming one at
     * heroFade; at heroFade 0.25 that is 191 and 64. Without them, the style gradient is drawn.
     * The two readability overlays are drawn in both cases.
     */
    private void drawBackground(Canvas canvas) {
        RectF full = new RectF(0f, 0f, DESIGN_W, DESIGN_H);
        if (heroFromBitmap != null || heroToBitmap != null) {
            if (heroFromBitmap != null && heroFade < 0.999f) {
                paint.setAlpha(Math.round((1f - heroFade) * 255f));
                drawBitmapCover(canvas, heroFromBitmap, full);
            }
            if (heroToBitmap != null) {
                paint.setAlpha(Math.round(heroFade * 255f));
                drawBitmapCover(canvas, heroToBitmap, full);
            }
            // drawBitmapCover draws with the shared paint, so its alpha must go back to opaque
            // before other fills.
            paint.setAlpha(255);
        } else {
            paint.setShader(new LinearGradient(
                    0, 0, DESIGN_W, DESIGN_H,
                    BACKGROUND_TOP[backgroundStyle], BACKGROUND_BOTTOM[backgroundStyle],
                    Shader.TileMode.CLAMP
            ));
            canvas.drawRect(0, 0, DESIGN_W, DESIGN_H, paint);
            paint.setShader(null);
        }

        // Readability overlays: horizontal shading strongest at the text side, then a vertical darkening.
        paint.setShader(new LinearGradient(
                0, 0, DESIGN_W, 0,
                new int[] {0xF20A0C12, 0xC40A0C12, 0x760A0C12, 0xB50A0C12},
                new float[] {0f, 0.28f, 0.62f, 1f},
                Shader.TileMode.CLAMP
        ));
        canvas.drawRect(0, 0, DESIGN_W, DESIGN_H, paint);
        paint.setShader(null);

        // The gradient starts at y=120. CLAMP holds the first colour above that line and the last
        // at the bottom.
        paint.setShader(new LinearGradient(
                0, 120, 0, DESIGN_H,
                new int[] {0x1A000000, 0x38000000, 0xE8000000},
                new float[] {0f, 0.48f, 1f},
                Shader.TileMode.CLAMP
        ));
        canvas.drawRect(0, 0, DESIGN_W, DESIGN_H, paint);
        paint.setShader(null);
    }

    private void drawHeader(Canvas canvas) {
        // Follows the rail: 66 when hidden, 392 when shown, and 229 at reveal 0.5.
        float leftOffset = lerp(66f, 392f, categoryReveal);
        setText(34f, 0xFFF4F6FA, true, Paint.Align.LEFT);
        canvas.drawText(screenTitle, leftOffset, 72f, textPaint);

        setText(21f, 0xAFFFFFFF, false, Paint.Align.LEFT);
        CategoryItem category = selectedCategoryItem();
        canvas.drawText(category == null ? "Library" : category.title, leftOffset, 108f, textPaint);

        // Formatted on every draw. clockTicker only decides when a redraw happens.
        Date now = new Date();
        setText(30f, 0xFFF4F6FA, true, Paint.Align.RIGHT);
        canvas.drawText(clockFormat.format(now), DESIGN_W - 72f, 63f, textPaint);
        setText(18f, 0xBFFFFFFF, false, Paint.Align.RIGHT);
        canvas.drawText(dateFormat.format(now), DESIGN_W - 72f, 91f, textPaint);
    }

    /**
     * Each text field prefers a non-empty HeroInfo value over the MediaItem's. With no focused
     * item, placeholder text is drawn and nothing else.
     */
    private void drawHero(Canvas canvas) {
        MediaItem item = selectedItem();
        float heroLeft = lerp(66f, 392f, categoryReveal);
        float heroWidth = 760f;
        float titleTop = 205f;

        if (item == null) {
            setText(54f, 0xFFF4F6FA, true, Paint.Align.LEFT);
            canvas.drawText("Nothing to display", heroLeft, titleTop, textPaint);
            setText(23f, 0xB8FFFFFF, false, Paint.Align.LEFT);
            canvas.drawText("Choose another category or refresh the library.", heroLeft, titleTop + 43f, textPaint);
            return;
        }

        HeroInfo info = heroInfo.get(item.id);
        String title = info != null && !info.title.isEmpty() ? info.title : item.title;
        String plot = info != null && !info.plot.isEmpty() ? info.plot : item.plot;
        String genre = info != null && !info.genre.isEmpty() ? info.genre : item.genre;
        String date = info != null && !info.date.isEmpty() ? info.date : item.date;
        String rating = info == null ? "" : info.rating;

        setText(67f, 0xFFF7F8FA, true, Paint.Align.LEFT);
        drawEllipsized(canvas, title, heroLeft, titleTop, heroWidth - 40f);

        float metaTop = titleTop + 46f;
        float x = heroLeft;
        // Each entry advances x by its measured width plus padding, with a minimum. measure reads
        // textPaint after the helper has set its own size, so widths use the pill or meta font. A
        // short rating whose measured width plus 36 is under 116 still advances 116.
        if (!rating.isEmpty()) {
            drawMetaPill(canvas, x, metaTop - 24f, "★ " + rating, accentColor);
            x += Math.max(116f, 36f + measure("★ " + rating));
        }
        if (!date.isEmpty()) {
            drawMetaText(canvas, x, metaTop, date);
            x += Math.max(116f, 34f + measure(date));
        }
        if (!genre.isEmpty()) {
            drawMetaText(canvas, x, metaTop, genre);
            x += Math.max(145f, 34f + measure(genre));
        }
        String duration = info == null ? "" : info.duration;
        if (!duration.isEmpty()) {
            drawMetaText(canvas, x, metaTop, duration);
        }

        float statusTop = metaTop + 42f;
        x = heroLeft;
        // The Favorite badge shifts the resume status 126 units right.
        if (item.favorite) {
            drawStatus(canvas, x, statusTop, "Favorite", accentColor);
            x += 126f;
        }
        if (item.continueWatching) {
            // formatDuration truncates to whole minutes: 5_400_000 ms gives "Resume 1h 30m".
            String resume = item.resumePositionMs > 0L
                    ? "Resume " + formatDuration(item.resumePositionMs)
                    : "Continue watching";
            drawStatus(canvas, x, statusTop, resume, 0xFF3DDB85);
        }

        // The plot column starts at 1152 with the rail shown (392+760) and at 1030 with it hidden
        // (826 is below the floor). That gives widths of 692 and 814.
        float plotLeft = Math.max(1030f, heroLeft + 760f);
        float plotWidth = DESIGN_W - plotLeft - 76f;
        setText(25f, 0xD8FFFFFF, false, Paint.Align.LEFT);
        drawWrapped(canvas, plot.isEmpty() ? "Select this title to view its complete information." : plot,
                plotLeft, 168f, plotWidth, 34f, 4);
    }

    /**
     * Cards are 220x312 with rows 30 apart; the title and count sit 25 units above the top of the
     * grid.
     */
    private void drawGrid(Canvas canvas) {
        float left = lerp(66f, 392f, categoryReveal);
        float right = DESIGN_W - 48f;
        float top = 377f;
        float width = 220f;
        float height = 312f;
        int columns = gridColumns();
        float gap = columns == COLUMNS_EXPANDED ? 24f : 22f;
        float rowGap = 30f;

        CategoryItem category = selectedCategoryItem();
        setText(25f, 0xFFF4F6FA, true, Paint.Align.LEFT);
        canvas.drawText(category == null ? "Browse" : category.title, left, top - 25f, textPaint);

        setText(17f, 0x9FFFFFFF, false, Paint.Align.RIGHT);
        canvas.drawText(items.size() + (items.size() == 1 ? " title" : " titles"), right, top - 25f, textPaint);

        if (items.isEmpty()) {
            paint.setColor(0x441F2530);
            canvas.drawRoundRect(new RectF(left, top, right, top + 318f), 18f, 18f, paint);
            setText(30f, 0xC8FFFFFF, true, Paint.Align.CENTER);
            canvas.drawText("No titles are available in this section", (left + right) / 2f, top + 145f, textPaint);
            setText(19f, 0x92FFFFFF, false, Paint.Align.CENTER);
            canvas.drawText("Choose another category from the left menu.", (left + right) / 2f, top + 184f, textPaint);
            return;
        }

        // Draws two rows from firstVisibleRow: at row 3 with six columns, indices 18 to 29.
        int first = firstVisibleRow * columns;
        int last = Math.min(items.size(), first + columns * VISIBLE_ROWS);
        for (int index = first; index < last; index++) {
            int local = index - first;
            int row = local / columns;
            int column = local % columns;
            float cardLeft = left + column * (width + gap);
            float cardTop = top + row * (height + rowGap);
            // Guards the seven-column layout mid-slide. At reveal 0.5, left is 229 and the seventh
            // card would end near 1913, past 1873, so it is skipped until the rail moves further.
            if (cardLeft + width > right + 1f) {
                continue;
            }
            RectF card = new RectF(cardLeft, cardTop, cardLeft + width, cardTop + height);
            // Cards show focus only while the grid zone is active, even though focusedItem keeps
            // its value in the rail zone.
            boolean focused = focusZone == ZONE_GRID && index == focusedItem;
            drawPosterCard(canvas, items.get(index), card, focused);
            cardHits.add(new CardHit(index, new RectF(card)));
        }
    }

    private void drawPosterCard(Canvas canvas, MediaItem item, RectF card, boolean focused) {
        // Zooms about the card centre: 1.055 on 220 adds 6.05 units to each side.
        float scale = focused ? 1.055f : 1f;
        RectF draw = scaled(card, scale);

        if (focused) {
            RectF glow = new RectF(draw);
            glow.inset(-11f, -11f);
            paint.setColor(withAlpha(accentColor, 54));
            canvas.drawRoundRect(glow, 22f, 22f, paint);
        }

        paint.setColor(0xFF171B22);
        canvas.drawRoundRect(draw, 16f, 16f, paint);

        RectF art = new RectF(draw);
        art.inset(3f, 3f);
        // Returns null until the loader has the poster. Meanwhile a gradient tinted toward the
        // accent and the title's initials stand in.
        Bitmap poster = requestImage(item.posterUrl, POSTER_BITMAP_W, POSTER_BITMAP_H);
        if (poster != null) {
            // The clip rounds the poster's corners to match the card; restoreToCount drops the
            // clip before the overlays.
            int save = canvas.save();
            path.reset();
            path.addRoundRect(art, 13f, 13f, Path.Direction.CW);
            canvas.clipPath(path);
            drawBitmapCover(canvas, poster, art);
            canvas.restoreToCount(save);
        } else {
            paint.setShader(new LinearGradient(
                    art.left, art.top, art.right, art.bottom,
                    blend(BACKGROUND_TOP[backgroundStyle], accentColor, 0.18f),
                    BACKGROUND_BOTTOM[backgroundStyle],
                    Shader.TileMode.CLAMP
            ));
            canvas.drawRoundRect(art, 13f, 13f, paint);
            paint.setShader(null);
            setText(34f, 0xD8FFFFFF, true, Paint.Align.CENTER);
            canvas.drawText(initials(item.title), art.centerX(), art.centerY(), textPaint);
        }

        // A dark fade over the lower half of the art so the white title stays legible on any
        // poster.
        paint.setShader(new LinearGradient(0, art.centerY(), 0, art.bottom, 0x00000000, 0xE9000000, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(art, 13f, 13f, paint);
        paint.setShader(null);

        setText(19f, 0xFFF7F8FA, true, Paint.Align.LEFT);
        drawEllipsized(canvas, item.title, art.left + 13f, art.bottom - 17f, art.width() - 26f);

        // A continue-watching bar: a faint track with a green fill covering a fixed 42% of its
        // width.
        if (item.continueWatching) {
            RectF progress = new RectF(art.left + 12f, art.bottom - 7f, art.right - 12f, art.bottom - 3f);
            paint.setColor(0x66FFFFFF);
            canvas.drawRoundRect(progress, 2f, 2f, paint);
            progress.right = progress.left + progress.width() * 0.42f;
            paint.setColor(0xFF3DDB85);
            canvas.drawRoundRect(progress, 2f, 2f, paint);
        }

        // The favorite badge sits in the bottom-right corner of the possibly zoomed card.
        if (item.favorite) {
            float x = draw.right - 18f;
            float y = draw.bottom - 18f;
            paint.setColor(0xE510151C);
            canvas.drawCircle(x, y, 17f, paint);
            strokePaint.setColor(accentColor);
            strokePaint.setStrokeWidth(3.2f);
            canvas.drawCircle(x, y, 13f, strokePaint);
            setText(16f, accentColor, true, Paint.Align.CENTER);
            canvas.drawText("✓", x, y + 6f, textPaint);
        }

        // Focus ring: a thick accent stroke plus a thin inner white stroke inset by 5.
        if (focused) {
            strokePaint.setColor(accentColor);
            strokePaint.setStrokeWidth(4.5f);
            canvas.drawRoundRect(draw, 16f, 16f, strokePaint);
            RectF inner = new RectF(draw);
            inner.inset(5f, 5f);
            strokePaint.setColor(0x66FFFFFF);
            strokePaint.setStrokeWidth(1.4f);
            canvas.drawRoundRect(inner, 12f, 12f, strokePaint);
        }
    }

    /**
     * The rail slides from x=-330 (reveal 0, fully off-screen) to x=24 (reveal 1). Drawing is
     * skipped near 0 so no empty hit rows are registered.
     */
    private void drawCategoryRail(Canvas canvas) {
        if (categories.isEmpty() || categoryReveal <= 0.001f) {
            return;
        }
        float left = -330f + categoryReveal * 354f;
        float top = 40f;
        float width = 310f;
        float bottom = DESIGN_H - 42f;
        float right = left + width;
        RectF rail = new RectF(left, top, right, bottom);

        paint.setColor(0xD711141B);
        canvas.drawRoundRect(rail, 26f, 26f, paint);
        strokePaint.setColor(0x22FFFFFF);
        strokePaint.setStrokeWidth(1.2f);
        canvas.drawRoundRect(rail, 26f, 26f, strokePaint);

        setText(30f, 0xFFF4F6FA, true, Paint.Align.LEFT);
        canvas.drawText(screenTitle, rail.left + 30f, rail.top + 57f, textPaint);
        setText(17f, 0x9FFFFFFF, false, Paint.Align.LEFT);
        canvas.drawText("Choose a section", rail.left + 30f, rail.top + 87f, textPaint);

        // Must match the visible count in moveCategory. Rows begin at y=155 and step 73, so row 9
        // ends at 873, inside the rail.
        int visible = 10;
        float rowTop = rail.top + 115f;
        float rowH = 73f;
        int end = Math.min(categories.size(), categoryScroll + visible);
        for (int index = categoryScroll; index < end; index++) {
            int local = index - categoryScroll;
            RectF row = new RectF(rail.left + 15f, rowTop + local * rowH,
                    rail.right - 15f, rowTop + local * rowH + 61f);
            boolean focused = focusZone == ZONE_CATEGORIES && index == focusedCategory;
            boolean selected = index == selectedCategory;
            if (focused) {
                paint.setColor(accentColor);
                canvas.drawRoundRect(row, 16f, 16f, paint);
            } else if (selected) {
                paint.setColor(withAlpha(accentColor, 52));
                canvas.drawRoundRect(row, 16f, 16f, paint);
                strokePaint.setColor(withAlpha(accentColor, 150));
                strokePaint.setStrokeWidth(1.5f);
                canvas.drawRoundRect(row, 16f, 16f, strokePaint);
            }

            CategoryItem category = categories.get(index);
            // Focused rows get text chosen by contrastText against the accent fill; focused or
            // selected rows are bold.
            setText(21f, focused ? contrastText(accentColor) : 0xE4FFFFFF, focused || selected, Paint.Align.LEFT);
            drawEllipsized(canvas, category.title, row.left + 18f, row.centerY() + 8f, row.width() - 82f);

            // A locked category shows PIN in place of its count, and a refresh category shows the
            // glyph.
            if (category.locked) {
                setText(17f, focused ? contrastText(accentColor) : 0xAFFFFFFF, true, Paint.Align.RIGHT);
                canvas.drawText("PIN", row.right - 16f, row.centerY() + 6f, textPaint);
            } else if (category.kind == CATEGORY_KIND_REFRESH) {
                setText(22f, focused ? contrastText(accentColor) : accentColor, true, Paint.Align.RIGHT);
                canvas.drawText("↻", row.right - 17f, row.centerY() + 7f, textPaint);
            } else {
                setText(16f, focused ? contrastText(accentColor) : 0x92FFFFFF, false, Paint.Align.RIGHT);
                canvas.drawText(String.valueOf(category.count), row.right - 17f, row.centerY() + 6f, textPaint);
            }
            // Only the rows drawn in this frame become tappable.
            categoryHits.add(new CategoryHit(index, new RectF(row)));
        }

        // The arrows show rows hidden above or below the ten-row window.
        if (categoryScroll > 0) {
            setText(18f, 0xAFFFFFFF, true, Paint.Align.CENTER);
            canvas.drawText("▲", rail.centerX(), rail.top + 109f, textPaint);
        }
        if (end < categories.size()) {
            setText(18f, 0xAFFFFFFF, true, Paint.Align.CENTER);
            canvas.drawText("▼", rail.centerX(), rail.bottom - 22f, textPaint);
        }
    }

    /**
     * Returns true when the key was handled and false otherwise, so the host can handle other keys
     * such as back.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        if (event == null) {
            return false;
        }
        int key = event.getKeyCode();
        boolean center = key == KeyEvent.KEYCODE_DPAD_CENTER
                || key == KeyEvent.KEYCODE_ENTER
                || key == KeyEvent.KEYCODE_BUTTON_A;
        // Center, Enter and gamepad A are consumed on every action. A repeated ACTION_DOWN,
        // meaning the key is held, toggles the favorite once in the grid. ACTION_UP activates only
        // if that did not happen.
        if (center) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    centerLongPressTriggered = false;
                } else if (!centerLongPressTriggered && focusZone == ZONE_GRID) {
                    centerLongPressTriggered = true;
                    toggleFavoriteCurrent();
                }
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (!centerLongPressTriggered) {
                    activateCurrent();
                }
                centerLongPressTriggered = false;
                return true;
            }
            return true;
        }

        // All other keys act on ACTION_DOWN only, so auto-repeat from a held D-pad keeps moving
        // focus.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }

        switch (key) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (focusZone == ZONE_CATEGORIES) {
                    moveCategory(-1);
                } else {
                    moveGridVertical(-1);
                }
                return true;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (focusZone == ZONE_CATEGORIES) {
                    moveCategory(1);
                } else {
                    moveGridVertical(1);
                }
                return true;

            // From the rail, Right enters the grid and starts hiding the rail. The column count
            // stays at six until reveal drops below 0.55, and the animator's end listener
            // normalises the scroll again for the new count.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (focusZone == ZONE_CATEGORIES) {
                    focusZone = ZONE_GRID;
                    showCategories(false);
                    normalizeGridScroll();
                    notifyFocusedItem();
                } else {
                    moveGridHorizontal(1);
                }
                invalidate();
                return true;

            // Left from column 0 of the grid returns to the rail. Inside the rail, Left is
            // consumed and does nothing.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (focusZone == ZONE_GRID) {
                    int columns = gridColumns();
                    if (focusedItem % columns == 0) {
                        focusZone = ZONE_CATEGORIES;
                        showCategories(true);
                    } else {
                        moveGridHorizontal(-1);
                    }
                    invalidate();
                }
                return true;

            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_BUTTON_Y:
                toggleFavoriteCurrent();
                return true;

            default:
                return false;
        }
    }

    /**
     * Moves the rail highlight only; loading happens when activateCurrent reports the category.
     * The window follows focus: focus 12 with scroll 0 becomes scroll 3, showing rows 3 to 12.
     */
    private void moveCategory(int delta) {
        if (categories.isEmpty()) {
            return;
        }
        focusedCategory = clamp(focusedCategory + delta, 0, categories.size() - 1);
        int visible = 10;
        if (focusedCategory < categoryScroll) {
            categoryScroll = focusedCategory;
        } else if (focusedCategory >= categoryScroll + visible) {
            categoryScroll = focusedCategory - visible + 1;
        }
        invalidate();
    }

    /**
     * Movement stays inside the current row. With six columns, Right from index 5 tries 6, which
     * is on row 1, so it is ignored; Left from a row start is handled by the key switch instead.
     */
    private void moveGridHorizontal(int delta) {
        if (items.isEmpty()) {
            return;
        }
        int columns = gridColumns();
        int next = focusedItem + delta;
        int oldRow = focusedItem / columns;
        int newRow = next / columns;
        if (next >= 0 && next < items.size() && newRow == oldRow) {
            focusedItem = next;
            normalizeGridScroll();
            notifyFocusedItem();
            invalidate();
        }
    }

    /**
     * Moving up from the first row keeps the same column on row 0, which leaves focus unchanged.
     * Moving down past the end lands on the last row in the same column, or on the last item. With
     * 14 items in six columns, Down from 9 tries 15, and the last row starts at 12, so focus moves
     * to min(13, 15) = 13.
     */
    private void moveGridVertical(int deltaRows) {
        if (items.isEmpty()) {
            return;
        }
        int columns = gridColumns();
        int next = focusedItem + deltaRows * columns;
        if (next < 0) {
            next = focusedItem % columns;
        }
        if (next >= items.size()) {
            int lastRowStart = ((items.size() - 1) / columns) * columns;
            next = Math.min(items.size() - 1, lastRowStart + (focusedItem % columns));
        }
        next = clamp(next, 0, items.size() - 1);
        if (next != focusedItem) {
            focusedItem = next;
            normalizeGridScroll();
            notifyFocusedItem();
            invalidate();
        }
    }

    /**
     * Scrolls just enough to keep the focused row within the two visible rows, then clamps so the
     * window never starts past the last full pair of rows. With 20 items in six columns there are
     * 4 rows, so focusing 19 (row 3) gives firstVisibleRow 2. An empty list gives 0.
     */
    private void normalizeGridScroll() {
        int columns = gridColumns();
        int focusedRow = focusedItem / columns;
        if (focusedRow < firstVisibleRow) {
            firstVisibleRow = focusedRow;
        } else if (focusedRow >= firstVisibleRow + VISIBLE_ROWS) {
            firstVisibleRow = focusedRow - VISIBLE_ROWS + 1;
        }
        int totalRows = items.isEmpty() ? 0 : ((items.size() - 1) / columns) + 1;
        firstVisibleRow = clamp(firstVisibleRow, 0, Math.max(0, totalRows - VISIBLE_ROWS));
    }

    /**
     * The column count changes while the rail animates, which moves the focused item's row. That
     * is why showCategories renormalises the scroll when the slide ends.
     */
    private int gridColumns() {
        return focusZone == ZONE_GRID && categoryReveal < 0.55f
                ? COLUMNS_EXPANDED
                : COLUMNS_WITH_RAIL;
    }

    /**
     * Needs a callback. The zone decides whether the focused category or the focused item is
     * reported; the indices are range-checked because either list may be empty.
     */
    private void activateCurrent() {
        if (callback == null) {
            return;
        }
        if (focusZone == ZONE_CATEGORIES) {
            if (focusedCategory >= 0 && focusedCategory < categories.size()) {
                callback.onCategoryRequested(focusedCategory, categories.get(focusedCategory));
            }
        } else if (focusedItem >= 0 && focusedItem < items.size()) {
            callback.onItemRequested(focusedItem, items.get(focusedItem));
        }
    }

    /**
     * Only reports the request and leaves item.favorite untouched. The badge changes when
     * notifyFavoriteChanged is called.
     */
    private void toggleFavoriteCurrent() {
        if (callback != null && focusZone == ZONE_GRID
                && focusedItem >= 0 && focusedItem < items.size()) {
            callback.onFavoriteRequested(focusedItem, items.get(focusedItem));
        }
    }

    /**
     * With no focused item nothing happens, including the callback. Otherwise images are requested
     * before the host hears of the focus.
     */
    private void notifyFocusedItem() {
        MediaItem item = selectedItem();
        if (item == null) {
            return;
        }
        requestHeroImages(item, heroInfo.get(item.id));
        prefetchVisiblePosters();
        if (callback != null) {
            callback.onItemFocused(focusedItem, item);
        }
    }

    /**
     * Requests the item's poster and the HeroInfo poster at poster size, then retargets the
     * backdrop.
     */
    private void requestHeroImages(MediaItem item, HeroInfo info) {
        if (item == null) {
            return;
        }
        requestImage(item.posterUrl, POSTER_BITMAP_W, POSTER_BITMAP_H);
        if (info != null && !info.posterUrl.isEmpty()) {
            requestImage(info.posterUrl, POSTER_BITMAP_W, POSTER_BITMAP_H);
        }
        updateHeroTarget(item, info);
    }

    /**
     * Requests posters for the visible rows plus one row below. With six columns at row 0, that is
     * indices 0 to 17.
     */
    private void prefetchVisiblePosters() {
        int columns = gridColumns();
        int first = Math.max(0, firstVisibleRow * columns);
        int last = Math.min(items.size(), first + columns * (VISIBLE_ROWS + 1));
        for (int index = first; index < last; index++) {
            MediaItem candidate = items.get(index);
            if (candidate != null && !candidate.posterUrl.isEmpty()) {
                requestImage(candidate.posterUrl, POSTER_BITMAP_W, POSTER_BITMAP_H);
            }
        }
    }

    /**
     * The target is the HeroInfo backdrop, or else the item's poster. A target already loading is
     * left alone. Going back to the backdrop already shown cancels the pending one by clearing it
     * and increasing the generation. get() is tried first, and load() starts only when it returns
     * null.
     */
    private void updateHeroTarget(MediaItem item, HeroInfo info) {
        if (item == null) {
            return;
        }
        String target = cleanStatic(info != null && !info.backdropUrl.isEmpty()
                ? info.backdropUrl
                : item.posterUrl);
        if (target.isEmpty() || target.equals(pendingHeroUrl)) {
            return;
        }
        if (target.equals(heroToUrl)) {
            // The shown URL is wanted again, so any other load still pending is dropped.
            pendingHeroUrl = "";
            heroRequestGeneration++;
            return;
        }

        pendingHeroUrl = target;
        int generation = ++heroRequestGeneration;
        Bitmap cached = imageLoader.get(target, HERO_BITMAP_W, HERO_BITMAP_H);
        if (cached != null) {
            pendingHeroUrl = "";
            beginHeroTransition(target, cached);
            return;
        }
        imageLoader.load(target, HERO_BITMAP_W, HERO_BITMAP_H, (url, bitmap) -> {
            // Drops the result if a newer request, or release(), changed the generation, or if the
            // pending URL was cleared or replaced. A null bitmap clears the pending URL but keeps
            // the current backdrop.
            if (generation != heroRequestGeneration || !target.equals(pendingHeroUrl)) {
                return;
            }
            pendingHeroUrl = "";
            if (bitmap != null) {
                beginHeroTransition(target, bitmap);
            }
        });
    }

    /**
     * The current backdrop becomes the outgoing one; when there is none, an earlier outgoing
     * bitmap is kept. With nothing to fade from, or the same bitmap again, the new one shows at
     * full weight at once.
     */
    private void beginHeroTransition(String url, Bitmap bitmap) {
        if (bitmap == null || cleanStatic(url).isEmpty()) {
            return;
        }
        if (url.equals(heroToUrl) && heroToBitmap == bitmap) {
            return;
        }
        // Cancelling runs the old animator's end listener, which sets heroFade to 1 and clears
        // heroFromBitmap. The assignment below then takes the outgoing bitmap from heroToBitmap.
        if (heroAnimator != null) {
            heroAnimator.cancel();
            heroAnimator = null;
        }
        heroFromBitmap = heroToBitmap == null ? heroFromBitmap : heroToBitmap;
        heroToBitmap = bitmap;
        heroToUrl = url;
        if (heroFromBitmap == null || heroFromBitmap == heroToBitmap) {
            heroFade = 1f;
            heroFromBitmap = null;
            invalidate();
            return;
        }

        // Fades heroFade from 0 to 1 over 320 ms. The end listener drops the outgoing bitmap, so
        // only one is drawn afterwards.
        heroFade = 0f;
        heroAnimator = ValueAnimator.ofFloat(0f, 1f);
        heroAnimator.setDuration(HERO_CROSSFADE_MS);
        heroAnimator.addUpdateListener(animation -> {
            heroFade = (float) animation.getAnimatedValue();
            invalidate();
        });
        heroAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                heroFade = 1f;
                heroFromBitmap = null;
                heroAnimator = null;
                invalidate();
            }
        });
        heroAnimator.start();
    }

    /**
     * At the target already, it snaps and renormalises. Otherwise it animates 240 ms from the
     * current value, so reversing mid-slide continues smoothly. Cancelling a running slide runs
     * its end listener first.
     */
    private void showCategories(boolean show) {
        float target = show ? 1f : 0f;
        if (Math.abs(categoryReveal - target) < 0.001f) {
            categoryReveal = target;
            normalizeGridScroll();
            invalidate();
            return;
        }
        if (categoryAnimator != null) {
            categoryAnimator.cancel();
        }
        categoryAnimator = ValueAnimator.ofFloat(categoryReveal, target);
        categoryAnimator.setDuration(240L);
        categoryAnimator.addUpdateListener(animation -> {
            categoryReveal = (float) animation.getAnimatedValue();
            invalidate();
        });
        categoryAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                normalizeGridScroll();
                invalidate();
            }
        });
        categoryAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        // Maps view pixels into design units; the max(1) guard avoids dividing by zero before
        // layout.
        float x = event.getX() * DESIGN_W / Math.max(1f, getWidth());
        float y = event.getY() * DESIGN_H / Math.max(1f, getHeight());

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                touchDownY = y;
                touchDownAt = System.currentTimeMillis();
                touchMoved = false;
                return true;

            case MotionEvent.ACTION_MOVE:
                // Movement over 18 design units on either axis marks the gesture as moved, which
                // rules out a tap.
                if (Math.abs(x - touchDownX) > 18f || Math.abs(y - touchDownY) > 18f) {
                    touchMoved = true;
                }
                return true;

            case MotionEvent.ACTION_CANCEL:
                touchMoved = false;
                return true;

            case MotionEvent.ACTION_UP:
                float dx = x - touchDownX;
                float dy = y - touchDownY;
                long duration = System.currentTimeMillis() - touchDownAt;

                // A horizontal swipe longer than 100 units and longer than its vertical travel
                // switches zones: left opens the grid and hides the rail, right shows the rail.
                if (touchMoved && Math.abs(dx) > 100f && Math.abs(dx) > Math.abs(dy)) {
                    if (dx < 0f) {
                        focusZone = ZONE_GRID;
                        showCategories(false);
                        notifyFocusedItem();
                    } else {
                        focusZone = ZONE_CATEGORIES;
                        showCategories(true);
                    }
                    invalidate();
                    return true;
                }

                // A tap is an unmoved touch under 1.5 s. Rail rows are tested first because the
                // rail is drawn over the grid, and a tapped row is reported at once. On a card, a
                // hold of 650 ms or more toggles the favorite; a shorter tap opens the item.
                if (!touchMoved && duration < 1_500L) {
                    for (CategoryHit hit : categoryHits) {
                        if (hit.rect.contains(x, y)) {
                            focusZone = ZONE_CATEGORIES;
                            focusedCategory = hit.index;
                            activateCurrent();
                            invalidate();
                            return true;
                        }
                    }
                    for (CardHit hit : cardHits) {
                        if (hit.rect.contains(x, y)) {
                            focusZone = ZONE_GRID;
                            focusedItem = hit.index;
                            normalizeGridScroll();
                            notifyFocusedItem();
                            if (duration >= 650L) {
                                toggleFavoriteCurrent();
                            } else {
                                activateCurrent();
                            }
                            invalidate();
                            return true;
                        }
                    }
                }
                return true;

            default:
                return true;
        }
    }

    /**
     * The focused grid item, or null when the list is empty or the index is out of range.
     */
    private MediaItem selectedItem() {
        return focusedItem >= 0 && focusedItem < items.size() ? items.get(focusedItem) : null;
    }

    private CategoryItem selectedCategoryItem() {
        return selectedCategory >= 0 && selectedCategory < categories.size() ? categories.get(selectedCategory) : null;
    }

    /**
     * Returns the bitmap from get(), or null. On null a load starts, and its callback only
     * redraws.
     */
    private Bitmap requestImage(String url, int maxWidth, int maxHeight) {
        String clean = cleanStatic(url);
        if (clean.isEmpty()) {
            return null;
        }
        Bitmap bitmap = imageLoader.get(clean, maxWidth, maxHeight);
        if (bitmap == null) {
            // A loaded bitmap only triggers a redraw; the next draw calls get() again and picks
            // up the cached bitmap. A failed load draws nothing new, so it does not redraw.
            imageLoader.load(clean, maxWidth, maxHeight, (ignoredUrl, loaded) -> { if (loaded != null) invalidate(); });
        }
        return bitmap;
    }

    /**
     * Centre-crops the bitmap to the destination's aspect ratio. A 1000x500 bitmap into 1920x1080
     * (ratio 2 against 1.778) keeps a width of round(500*1.778) = 889, from x=55 to 944. It draws
     * with the shared paint, so the caller's alpha applies.
     */
    private void drawBitmapCover(Canvas canvas, Bitmap bitmap, RectF destination) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return;
        }
        float bitmapRatio = bitmap.getWidth() / (float) bitmap.getHeight();
        float targetRatio = destination.width() / destination.height();
        int left = 0;
        int top = 0;
        int right = bitmap.getWidth();
        int bottom = bitmap.getHeight();
        if (bitmapRatio > targetRatio) {
            int desired = Math.round(bitmap.getHeight() * targetRatio);
            left = Math.max(0, (bitmap.getWidth() - desired) / 2);
            right = Math.min(bitmap.getWidth(), left + desired);
        } else {
            int desired = Math.round(bitmap.getWidth() / targetRatio);
            top = Math.max(0, (bitmap.getHeight() - desired) / 2);
            bottom = Math.min(bitmap.getHeight(), top + desired);
        }
        sourceRect.set(left, top, right, bottom);
        canvas.drawBitmap(bitmap, sourceRect, destination, paint);
    }

    /**
     * The pill is at least 104 wide and otherwise the text width plus 14 padding on each side; its
     * text colour contrasts with the fill.
     */
    private void drawMetaPill(Canvas canvas, float x, float top, String text, int color) {
        setText(18f, contrastText(color), true, Paint.Align.LEFT);
        float width = Math.max(104f, measure(text) + 28f);
        RectF pill = new RectF(x, top, x + width, top + 31f);
        paint.setColor(color);
        canvas.drawRoundRect(pill, 7f, 7f, paint);
        canvas.drawText(text, x + 14f, top + 22f, textPaint);
    }

    private void drawMetaText(Canvas canvas, float x, float y, String text) {
        paint.setColor(accentColor);
        canvas.drawCircle(x + 4f, y - 7f, 4f, paint);
        setText(19f, 0xCFFFFFFF, false, Paint.Align.LEFT);
        canvas.drawText(text, x + 17f, y, textPaint);
    }

    private void drawStatus(Canvas canvas, float x, float y, String text, int color) {
        setText(16f, color, true, Paint.Align.LEFT);
        canvas.drawText("●", x, y, textPaint);
        setText(17f, 0xD8FFFFFF, false, Paint.Align.LEFT);
        canvas.drawText(text, x + 20f, y, textPaint);
    }

    /**
     * Greedy word wrap using the current textPaint. A word wider than maxWidth still takes a line
     * of its own. The loop returns once maxLines lines are drawn. Leftover text is ellipsised only
     * when it falls on the last allowed line.
     */
    private void drawWrapped(Canvas canvas, String text, float x, float y, float maxWidth,
                             float lineGap, int maxLines) {
        String clean = cleanStatic(text);
        if (clean.isEmpty()) {
            return;
        }
        String[] words = clean.split(" ");
        StringBuilder line = new StringBuilder();
        int lineIndex = 0;
        for (String word : words) {
            if (lineIndex >= maxLines) {
                return;
            }
            String candidate = line.length() == 0 ? word : line + " " + word;
            if (measure(candidate) <= maxWidth || line.length() == 0) {
                line.setLength(0);
                line.append(candidate);
            } else {
                canvas.drawText(line.toString(), x, y + lineIndex * lineGap, textPaint);
                lineIndex++;
                line.setLength(0);
                line.append(word);
            }
        }
        if (lineIndex < maxLines && line.length() > 0) {
            String finalLine = line.toString();
            if (lineIndex == maxLines - 1) {
                finalLine = ellipsize(finalLine, maxWidth);
            }
            canvas.drawText(finalLine, x, y + lineIndex * lineGap, textPaint);
        }
    }

    private void drawEllipsized(Canvas canvas, String text, float x, float y, float maxWidth) {
        canvas.drawText(ellipsize(text, maxWidth), x, y, textPaint);
    }

    private String ellipsize(String text, float maxWidth) {
        // Uses textPaint's current size and typeface, so setText must run first. Widths below 1
        // are raised to 1.
        CharSequence result = TextUtils.ellipsize(cleanStatic(text), textPaint, Math.max(1f, maxWidth), TextUtils.TruncateAt.END);
        return result == null ? "" : result.toString();
    }

    private void setText(float size, int color, boolean bold, Paint.Align align) {
        textPaint.setTextSize(size);
        textPaint.setColor(color);
        textPaint.setTextAlign(align);
        textPaint.setTypeface(bold
                ? Typeface.create("sans-serif", Typeface.BOLD)
                : Typeface.create("sans-serif", Typeface.NORMAL));
    }

    private float measure(String text) {
        return textPaint.measureText(cleanStatic(text));
    }

    /**
     * Uses the first letters of up to two words: "the dark knight" gives "TD". An empty title uses
     * the first two letters of screenTitle in upper case.
     */
    private String initials(String title) {
        String clean = cleanStatic(title);
        if (clean.isEmpty()) {
            return screenTitle.substring(0, Math.min(2, screenTitle.length())).toUpperCase(Locale.US);
        }
        String[] parts = clean.split(" ");
        StringBuilder out = new StringBuilder();
        for (String part : parts) {
            if (!part.isEmpty()) {
                out.append(Character.toUpperCase(part.charAt(0)));
                if (out.length() >= 2) {
                    break;
                }
            }
        }
        return out.length() == 0 ? "TV" : out.toString();
    }

    /**
     * Truncates to whole minutes, so 59_999 ms gives "0m" and 3_660_000 ms gives "1h 1m".
     */
    private String formatDuration(long millis) {
        long totalMinutes = Math.max(0L, millis / 60_000L);
        long hours = totalMinutes / 60L;
        long minutes = totalMinutes % 60L;
        if (hours > 0L) {
            return hours + "h " + minutes + "m";
        }
        return minutes + "m";
    }

    /**
     * Grows or shrinks about the centre. A scale of 1 returns an equal copy.
     */
    private RectF scaled(RectF source, float scale) {
        float dx = source.width() * (scale - 1f) / 2f;
        float dy = source.height() * (scale - 1f) / 2f;
        return new RectF(source.left - dx, source.top - dy, source.right + dx, source.bottom + dy);
    }

    /**
     * Rec. 601 luma weights. A light fill above 0.68 gets near-black text; white scores 1.0.
     * Darker fills get white.
     */
    private int contrastText(int background) {
        int r = Color.red(background);
        int g = Color.green(background);
        int b = Color.blue(background);
        double luminance = (r * 0.299d + g * 0.587d + b * 0.114d) / 255d;
        return luminance > 0.68d ? 0xFF111318 : Color.WHITE;
    }

    /**
     * Linear per-channel mix, including alpha. An amount of 0.18 keeps 82% of the first colour.
     */
    private int blend(int first, int second, float amount) {
        float t = clamp01(amount);
        int a = Math.round(Color.alpha(first) * (1f - t) + Color.alpha(second) * t);
        int r = Math.round(Color.red(first) * (1f - t) + Color.red(second) * t);
        int g = Math.round(Color.green(first) * (1f - t) + Color.green(second) * t);
        int b = Math.round(Color.blue(first) * (1f - t) + Color.blue(second) * t);
        return Color.argb(a, r, g, b);
    }

    /**
     * Replaces the alpha byte and keeps RGB; the alpha is clamped to 0-255 first.
     */
    private int withAlpha(int color, int alpha) {
        return (clamp(alpha, 0, 255) << 24) | (color & 0x00FFFFFF);
    }

    private float lerp(float start, float end, float amount) {
        return start + (end - start) * clamp01(amount);
    }

    private int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private float clamp01(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    /**
     * null becomes an empty string; the text is trimmed and each whitespace run becomes one space.
     * "  a\n  b " gives "a b".
     */
    private static String cleanStatic(String text) {
        return text == null ? "" : text.trim().replaceAll("\\s+", " ");
    }
}
