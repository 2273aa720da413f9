/*
 * Full-screen season picker that draws a backdrop, a header and a six-column grid of season cards
 * on a 1920x1080 design canvas scaled to the view, and reports the chosen season through Callback.
 * setSeries, setHero and setSeasons feed state in, and each one starts image loads and asks for a
 * redraw. Every onDraw rebuilds the hit list of card rectangles, and onTouchEvent tests taps
 * against that list. Key and touch input move the focused index, normalizeScroll keeps its row
 * within the two visible rows, and activate hands the focused season to the callback. Backdrop
 * changes cross-fade through a ValueAnimator, and a generation counter drops stale load results.
 */
package com.norlabex.cat.fcd.player.activity.series;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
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
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlabex.cat.fcd.player.activity.catalog.EpicCatalogView;
import com.norlabex.cat.fcd.player.activity.catalog.EpicImageLoader;
import com.norlabex.cat.fcd.player.model.Season;
import com.norlabex.cat.fcd.player.model.Series;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Full-screen season picker drawn in the catalog's cinematic frame on a
 * 1920x1080 design grid.
 */
final class EpicSeasonView extends View {
    /**
     * Receives the list position and the Season when a card is activated by the Enter/center/A
     * keys or by a tap.
     */
    interface Callback {
        void onSeasonRequested(int index, @NonNull Season season);
    }

    /**
     * Width and height of the design grid; all drawing and touch coordinates are expressed in
     * these units.
     */
    private static final float DW = 1920f, DH = 1080f;
    /**
     * Two visible rows of six give at most twelve cards per frame.
     */
    private static final int COLUMNS = 6, VISIBLE_ROWS = 2;
    /**
     * The saved accent_index preference picks one entry from this table.
     */
    private static final int[] ACCENTS = {
            0xFF9B59FF, 0xFF4FC3F7, 0xFF3DDB85, 0xFFFFB74D, 0xFFFF5F7A, 0xFFE5E7EB
    };

    private final Callback callback;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint text = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final Rect src = new Rect();
    private final Path clip = new Path();
    private final EpicImageLoader images = new EpicImageLoader();
    /**
     * Cleared and refilled on every onDraw, so touches are tested against the card positions of
     * the last frame drawn.
     */
    private final List<CardHit> hits = new ArrayList<>();
    private final List<Season> seasons = new ArrayList<>();
    private final int accent;

    private Series series;
    private EpicCatalogView.HeroInfo hero;
    /**
     * focused is an index into seasons; firstVisibleRow is the top grid row shown;
     * backdropGeneration grows with each backdrop request and with release.
     */
    private int focused, firstVisibleRow, backdropGeneration;
    private boolean loading;
    /**
     * backdropUrl is the cleaned key now shown as backdropTo, and pendingBackdrop is the key still
     * loading; an empty string means none.
     */
    private String backdropUrl = "", pendingBackdrop = "";
    private Bitmap backdropFrom, backdropTo;
    /**
     * Cross-fade progress from 0 to 1, where backdropFrom is drawn at 1 - fade and backdropTo at
     * fade.
     */
    private float backdropFade = 1f;
    private ValueAnimator backdropAnimator;
    private float downX, downY;
    private long downAt;

    EpicSeasonView(@NonNull Context context, @Nullable Callback callback) {
        super(context);
        this.callback = callback;
        int saved = context.getSharedPreferences("fcd_arc", Context.MODE_PRIVATE)
                .getInt("accent_index", 0);
        // floorMod keeps the index in range for any saved value; a stored -1 maps to 5 and a
        // stored 7 maps to 1.
        accent = ACCENTS[Math.floorMod(saved, ACCENTS.length)];
        stroke.setStyle(Paint.Style.STROKE);
        setFocusable(true); setFocusableInTouchMode(true); setClickable(true);
        setBackgroundColor(Color.BLACK);
    }

    void setSeries(@Nullable Series value, @Nullable EpicCatalogView.HeroInfo hero) {
        series = value; this.hero = hero;
        requestBackdrop(backgroundUrl());
        prefetchArtwork(); invalidate();
    }

    void setHero(@Nullable EpicCatalogView.HeroInfo value) {
        hero = value; requestBackdrop(backgroundUrl()); prefetchArtwork(); invalidate();
    }

    void setSeasons(@Nullable List<Season> value) {
        seasons.clear();
        if (value != null) seasons.addAll(value);
        // Clamps focus into the new list; an empty list leaves focus at 0.
        focused = Math.max(0, Math.min(focused, Math.max(0, seasons.size() - 1)));
        normalizeScroll(); prefetchArtwork(); invalidate();
    }

    void setLoading(boolean value) { loading = value; invalidate(); }

    void release() {
        // Raising the generation makes any backdrop load still in flight skip its callback.
        backdropGeneration++;
        if (backdropAnimator != null) { backdropAnimator.cancel(); backdropAnimator = null; }
        images.release();
    }

    @Override protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing before layout, when a zero size would give a zero scale factor.
        if (getWidth() <= 0 || getHeight() <= 0) return;
        canvas.save();
        // Maps the 1920x1080 design units onto the real view size, stretching if the aspect ratios
        // differ.
        canvas.scale(getWidth() / DW, getHeight() / DH);
        hits.clear();
        drawBackground(canvas);
        drawHeader(canvas);
        drawGrid(canvas);
        canvas.restore();
    }

    private void drawBackground(@NonNull Canvas canvas) {
        RectF full = new RectF(0, 0, DW, DH);
        if (backdropFrom == null && backdropTo == null) {
            paint.setColor(0xFF080B11); canvas.drawRect(full, paint);
        } else {
            // The outgoing image is only drawn while the fade is unfinished; at fade 0.25 it gets
            // alpha 191 and the incoming one alpha 64.
            if (backdropFrom != null && backdropFade < 0.999f) {
                paint.setAlpha(Math.round((1f - backdropFade) * 255f));
                drawCover(canvas, backdropFrom, full);
            }
            if (backdropTo != null) {
                paint.setAlpha(Math.round(backdropFade * 255f));
                drawCover(canvas, backdropTo, full);
            }
            paint.setAlpha(255);
        }
        // Horizontal then vertical gradients darken the backdrop so the header and cards stay
        // readable over any image.
        paint.setShader(new LinearGradient(0, 0, DW, 0,
                new int[]{0xF2090B10, 0xDB090B10, 0x8A090B10, 0xC4090B10},
                new float[]{0f, .34f, .68f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawRect(full, paint); paint.setShader(null);
        paint.setShader(new LinearGradient(0, 0, 0, DH,
                new int[]{0x22000000, 0x66000000, 0xF2000000},
                new float[]{0f, .55f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawRect(full, paint); paint.setShader(null);
    }

    private void drawHeader(@NonNull Canvas canvas) {
        // Prefers a non-blank hero title, then the series name, and falls back to "Series" when no
        // series is set.
        String title = hero != null && !clean(hero.title).isEmpty() ? hero.title :
                series == null ? "Series" : clean(series.getName());
        setText(28f, 0xCFFFFFFF, true, Paint.Align.LEFT);
        canvas.drawText("CHOOSE A SEASON", 72, 74, text);
        setText(70f, 0xFFF7F8FA, true, Paint.Align.LEFT);
        drawEllipsized(canvas, title, 72, 166, 1170);
        setText(22f, 0xBFFFFFFF, false, Paint.Align.LEFT);
        canvas.drawText(seasons.size() + (seasons.size() == 1 ? " season" : " seasons"), 74, 211, text);
    }

    private void drawGrid(@NonNull Canvas canvas) {
        if (loading && seasons.isEmpty()) {
            setText(28f, 0xDFFFFFFF, true, Paint.Align.CENTER);
            canvas.drawText("Loading seasons…", DW / 2f, 570, text);
            return;
        }
        if (seasons.isEmpty()) {
            setText(32f, 0xE8FFFFFF, true, Paint.Align.CENTER);
            canvas.drawText("No seasons are available", DW / 2f, 540, text);
            return;
        }
        float left = 72, top = 282, cardW = 266, cardH = 322, gap = 31, rowGap = 38;
        // Only the rows from firstVisibleRow onward are drawn; with 15 seasons and firstVisibleRow
        // 1, indices 6 to 14 are drawn.
        int start = firstVisibleRow * COLUMNS;
        int end = Math.min(seasons.size(), start + COLUMNS * VISIBLE_ROWS);
        for (int i = start; i < end; i++) {
            // For index 14 in that case rel is 8, giving row 1 and column 2, so the card spans x
            // 666 to 932 and y 642 to 964.
            int rel = i - start, row = rel / COLUMNS, col = rel % COLUMNS;
            RectF card = new RectF(left + col * (cardW + gap), top + row * (cardH + rowGap),
                    left + col * (cardW + gap) + cardW, top + row * (cardH + rowGap) + cardH);
            drawSeasonCard(canvas, seasons.get(i), card, i == focused);
            // Stores a copy of the unscaled card bounds, so a focused card's enlarged edge lies
            // just outside its own hit area.
            hits.add(new CardHit(i, new RectF(card)));
        }
    }

    private void drawSeasonCard(@NonNull Canvas canvas, @NonNull Season season,
                                @NonNull RectF card, boolean focusedCard) {
        // A focused card grows about its center; 266 x 1.055 adds about 7.3 units on each side.
        RectF draw = scale(card, focusedCard ? 1.055f : 1f);
        if (focusedCard) {
            RectF halo = new RectF(draw); halo.inset(-10, -10);
            paint.setColor(withAlpha(accent, 56)); canvas.drawRoundRect(halo, 22, 22, paint);
        }
        paint.setColor(0xE5161A22); canvas.drawRoundRect(draw, 18, 18, paint);
        // The poster fills the card apart from a 4-unit border and a 72-unit strip at the bottom
        // for the title and episode count.
        RectF poster = new RectF(draw.left + 4, draw.top + 4, draw.right - 4, draw.bottom - 72);
        // Falls back from the big cover to the normal cover, then to the series cover, then to an
        // empty key that yields no image.
        String image = !clean(season.getCover_big()).isEmpty() ? season.getCover_big() :
                !clean(season.getCover()).isEmpty() ? season.getCover() :
                        series == null ? "" : series.getCover();
        // Returns null until the loader has the bitmap, in which case a plain placeholder is drawn
        // and the load callback triggers a redraw.
        Bitmap bitmap = requestImage(image, 620, 780);
        if (bitmap != null) {
            int save = canvas.save();
            clip.reset(); clip.addRoundRect(poster, 14, 14, Path.Direction.CW); canvas.clipPath(clip);
            drawCover(canvas, bitmap, poster);
            canvas.restoreToCount(save);
        } else { paint.setColor(0xFF202630); canvas.drawRoundRect(poster, 14, 14, paint); }
        // Darkens the lower half of the poster under the text.
        paint.setShader(new LinearGradient(0, poster.centerY(), 0, poster.bottom,
                0x00000000, 0xD9000000, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(poster, 14, 14, paint); paint.setShader(null);
        String title = clean(season.getName());
        // Seasons without a name are labelled by their season number.
        if (title.isEmpty()) title = "Season " + season.getSeason_number();
        setText(21f, 0xFFF5F7FA, true, Paint.Align.LEFT);
        drawEllipsized(canvas, title, draw.left + 16, draw.bottom - 38, draw.width() - 32);
        String count = clean(season.getEpisode_count());
        if (!count.isEmpty()) {
            setText(15f, 0xAFFFFFFF, false, Paint.Align.LEFT);
            canvas.drawText(count + (count.equals("1") ? " episode" : " episodes"),
                    draw.left + 16, draw.bottom - 14, text);
        }
        if (focusedCard) {
            stroke.setColor(accent); stroke.setStrokeWidth(4.5f);
            canvas.drawRoundRect(draw, 18, 18, stroke);
            RectF inner = new RectF(draw); inner.inset(5, 5);
            stroke.setColor(0x66FFFFFF); stroke.setStrokeWidth(1.3f);
            canvas.drawRoundRect(inner, 14, 14, stroke);
        }
    }

    boolean handleKeyEvent(@Nullable KeyEvent event) {
        // Only key-down events with at least one season are handled; anything else is left for
        // other handlers.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || seasons.isEmpty()) return false;
        int next = focused;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left and right stay within the current row: left stops at column 0, right stops
                // at column 5 or at the last season.
                if (focused % COLUMNS > 0) next--; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (focused % COLUMNS < COLUMNS - 1 && focused + 1 < seasons.size()) next++; break;
            case KeyEvent.KEYCODE_DPAD_UP: next = Math.max(0, focused - COLUMNS); break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Moving down from a partial last row lands on the last season, e.g. from 8 with
                // 15 seasons to 14.
                next = Math.min(seasons.size() - 1, focused + COLUMNS); break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
                activate(); return true;
            default: return false;
        }
        // Direction keys are consumed even when focus cannot move, such as Up on the first row.
        if (next != focused) { focused = next; normalizeScroll(); invalidate(); }
        return true;
    }

    private void activate() {
        if (callback != null && focused >= 0 && focused < seasons.size())
            callback.onSeasonRequested(focused, seasons.get(focused));
    }

    @Override @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Converts touch points to design units; max(1, ...) avoids dividing by zero before
        // layout.
        float x = event.getX() * DW / Math.max(1, getWidth());
        float y = event.getY() * DH / Math.max(1, getHeight());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = x; downY = y; downAt = System.currentTimeMillis(); return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A tap counts only if the finger moved less than 28 design units on each axis and was
            // held under 1200 ms.
            if (Math.abs(x - downX) < 28 && Math.abs(y - downY) < 28
                    && System.currentTimeMillis() - downAt < 1200) {
                for (CardHit hit : hits) {
                    // A tapped card becomes focused and is activated at once.
                    if (hit.rect.contains(x, y)) { focused = hit.index; normalizeScroll(); activate(); invalidate(); break; }
                }
            }
            return true;
        }
        return true;
    }

    private void normalizeScroll() {
        // Scrolls the least needed to show the focused row; focus 13 on row 2 while row 0 is first
        // makes row 1 first.
        int row = focused / COLUMNS;
        if (row < firstVisibleRow) firstVisibleRow = row;
        else if (row >= firstVisibleRow + VISIBLE_ROWS) firstVisibleRow = row - VISIBLE_ROWS + 1;
        // Total row count, rounded up; 15 seasons give 3 rows, so firstVisibleRow is capped at 1.
        int rows = seasons.isEmpty() ? 0 : (seasons.size() - 1) / COLUMNS + 1;
        firstVisibleRow = Math.max(0, Math.min(firstVisibleRow, Math.max(0, rows - VISIBLE_ROWS)));
    }

    private void prefetchArtwork() {
        requestBackdrop(backgroundUrl());
        // Warms the loader with covers for the first three rows, the two visible ones plus one
        // below.
        for (int i = 0; i < Math.min(seasons.size(), COLUMNS * (VISIBLE_ROWS + 1)); i++) {
            Season season = seasons.get(i);
            String url = !clean(season.getCover_big()).isEmpty() ? season.getCover_big() : season.getCover();
            requestImage(url, 620, 780);
        }
    }

    @NonNull private String backgroundUrl() {
        // Uses the hero backdrop when it is not blank, else the series cover, else an empty key
        // that requestBackdrop ignores.
        return hero != null && !clean(hero.backdropUrl).isEmpty() ? hero.backdropUrl :
                series == null ? "" : series.getCover();
    }

    private void requestBackdrop(@Nullable String raw) {
        // Requests for the image already shown or already loading are ignored, so repeated setters
        // do not restart the fade.
        String key = clean(raw); if (key.isEmpty() || key.equals(backdropUrl) || key.equals(pendingBackdrop)) return;
        pendingBackdrop = key; int generation = ++backdropGeneration;
        Bitmap cached = images.get(key, 1920, 1080);
        // A cached bitmap switches the backdrop at once without waiting for the callback.
        if (cached != null) { pendingBackdrop = ""; transitionBackdrop(key, cached); return; }
        images.load(key, 1920, 1080, (url, bitmap) -> {
            // Results from an older request or from after release are dropped, so only the latest
            // backdrop can appear.
            if (generation != backdropGeneration || !key.equals(pendingBackdrop)) return;
            pendingBackdrop = ""; if (bitmap != null) transitionBackdrop(key, bitmap);
        });
    }

    private void transitionBackdrop(@NonNull String key, @Nullable Bitmap bitmap) {
        if (bitmap == null || key.equals(backdropUrl)) return;
        // Cancelling runs the end listener, which clears the outgoing image and resets the fade
        // before a new one is chosen.
        if (backdropAnimator != null) backdropAnimator.cancel();
        // The image previously faded in becomes the one fading out.
        backdropFrom = backdropTo != null ? backdropTo : backdropFrom;
        backdropTo = bitmap; backdropUrl = key;
        // With nothing to fade from, or the same bitmap, the new backdrop is shown fully at once.
        if (backdropFrom == null || backdropFrom == backdropTo) { backdropFrom = null; backdropFade = 1f; invalidate(); return; }
        // Fades the new backdrop in over 340 ms.
        backdropFade = 0f; backdropAnimator = ValueAnimator.ofFloat(0f, 1f); backdropAnimator.setDuration(340);
        backdropAnimator.addUpdateListener(value -> { backdropFade = (float) value.getAnimatedValue(); invalidate(); });
        backdropAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) { backdropFrom = null; backdropFade = 1f; backdropAnimator = null; invalidate(); }
        });
        backdropAnimator.start();
    }

    @Nullable private Bitmap requestImage(@Nullable String raw, int width, int height) {
        String key = clean(raw); if (key.isEmpty()) return null;
        Bitmap bitmap = images.get(key, width, height);
        // When the bitmap is not ready a load is started, and a successful load redraws so the
        // next frame picks it from the cache.
        if (bitmap == null) images.load(key, width, height, (url, loaded) -> { if (loaded != null) invalidate(); });
        return bitmap;
    }

    /**
     * Center-crops the bitmap to the target's aspect ratio and scales it to fill, using paint's
     * current alpha.
     */
    private void drawCover(@NonNull Canvas canvas, @Nullable Bitmap bitmap, @NonNull RectF target) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) return;
        float imageRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        float targetRatio = target.width() / target.height();
        int l = 0, t = 0, r = bitmap.getWidth(), b = bitmap.getHeight();
        if (imageRatio > targetRatio) {
            // For a 1920x800 bitmap into a 1920x1080 target, visible width is 1422, so columns 249
            // to 1671 are used.
            int visible = Math.round(bitmap.getHeight() * targetRatio);
            l = Math.max(0, (bitmap.getWidth() - visible) / 2); r = Math.min(bitmap.getWidth(), l + visible);
        } else {
            int visible = Math.round(bitmap.getWidth() / targetRatio);
            t = Math.max(0, (bitmap.getHeight() - visible) / 2); b = Math.min(bitmap.getHeight(), t + visible);
        }
        src.set(l, t, r, b); canvas.drawBitmap(bitmap, src, target, paint);
    }

    private RectF scale(@NonNull RectF source, float scale) {
        // Grows or shrinks the rectangle about its center by the factor, returning a new RectF.
        float dx = source.width() * (scale - 1f) / 2f, dy = source.height() * (scale - 1f) / 2f;
        return new RectF(source.left - dx, source.top - dy, source.right + dx, source.bottom + dy);
    }

    private void setText(float size, int color, boolean bold, @NonNull Paint.Align align) {
        text.setTextSize(size); text.setColor(color); text.setTextAlign(align);
        text.setTypeface(Typeface.create("sans-serif", bold ? Typeface.BOLD : Typeface.NORMAL));
    }

    private void drawEllipsized(@NonNull Canvas canvas, @Nullable String raw, float x, float y, float width) {
        CharSequence drawn = TextUtils.ellipsize(clean(raw), text, width, TextUtils.TruncateAt.END);
        canvas.drawText(drawn == null ? "" : drawn.toString(), x, y, text);
    }

    /**
     * Clamps alpha to 0-255 and replaces the top byte of the color with it.
     */
    private int withAlpha(int color, int alpha) { return (Math.max(0, Math.min(255, alpha)) << 24) | (color & 0x00FFFFFF); }
    /**
     * Turns null into an empty string, trims, and collapses runs of whitespace into single spaces.
     */
    private String clean(@Nullable String value) { return value == null ? "" : value.trim().replaceAll("\\s+", " "); }

    /**
     * Pairs a season's list index with its card bounds in design units for tap hit-testing.
     */
    private static final class CardHit {
        final int index; final RectF rect;
        CardHit(int index, RectF rect) { this.index = index; this.rect = rect; }
    }
}
