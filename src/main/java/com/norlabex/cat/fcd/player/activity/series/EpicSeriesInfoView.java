/*
 * Draws a full-screen series detail page on a fixed 1920x1080 design canvas that onDraw scales to
 * the real view. The page has a cross-fading backdrop, title, metadata row, wrapped plot and cast,
 * three action buttons and a poster. Callers supply data through setSeries, setHero,
 * setSeasonCount, setLoading and setFavorite, and each of these triggers a redraw. Non-blank hero
 * values take precedence over the matching Series fields. Every draw rebuilds the button hit
 * rectangles, and onTouchEvent and handleKeyEvent use those rectangles and focusedAction to choose
 * which Callback method activate() fires. Backdrop loads carry a generation number so that results
 * from superseded requests, or results arriving after release(), are dropped.
 */
package com.norlabex.cat.fcd.player.activity.series;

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
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.norlabex.cat.fcd.player.activity.catalog.EpicCatalogView;
import com.norlabex.cat.fcd.player.activity.catalog.EpicImageLoader;
import com.norlabex.cat.fcd.player.model.Series;

import java.util.ArrayList;
import java.util.List;

final class EpicSeriesInfoView extends View {
    /**
     * Receives the chosen action; activate() calls exactly one of these per activation, selected
     * by focusedAction.
     */
    interface Callback {
        void onEpisodes();
        void onTrailer();
        void onFavorite();
    }

    /**
     * Design-space size: every drawing coordinate in this class is in these units, and on a
     * 1280x720 view onDraw scales both axes by 2/3.
     */
    private static final float DW = 1920f;
    private static final float DH = 1080f;
    /**
     * Indexed by the stored accent_index preference after floorMod, so any stored int, including a
     * negative one, picks a valid entry.
     */
    private static final int[] ACCENTS = new int[] {
            0xFF9B59FF, 0xFF4FC3F7, 0xFF3DDB85,
            0xFFFFB74D, 0xFFFF5F7A, 0xFFE5E7EB
    };
    /**
     * Start colors of the diagonal fallback gradient used when no backdrop bitmap exists;
     * BG_BOTTOM supplies the end colors with the same index, and backgroundStyle wraps by this
     * array's length, so both arrays must stay equally long.
     */
    private static final int[] BG_TOP = new int[] {
            0xFF080A10, 0xFF06111E, 0xFF130A08, 0xFF090A0D
    };
    private static final int[] BG_BOTTOM = new int[] {
            0xFF101325, 0xFF071C2C, 0xFF26110C, 0xFF15171C
    };

    /**
     * Shared fill paint whose color, alpha and shader each helper overwrites, so every helper sets
     * what it needs, and drawBackdrop restores alpha 255 and a null shader when it is done.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reconfigured by setText before each text draw; measure and ellipsize use whatever size was
     * set last.
     */
    private final TextPaint text = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final Rect src = new Rect();
    private final Path clip = new Path();
    private final EpicImageLoader images = new EpicImageLoader();
    /**
     * Button hit areas in design units, cleared and refilled in order on every draw, so index i
     * matches focusedAction i; before the first draw, or when no series is set, the list is empty
     * and taps hit nothing.
     */
    private final List<RectF> actionHits = new ArrayList<>();

    private final Callback callback;
    private final int accent;
    private final int backgroundStyle;

    private Series series;
    private EpicCatalogView.HeroInfo hero;
    private int seasonCount;
    private boolean loading;
    /**
     * Index of the highlighted button: 0 Episodes, 1 Trailer, 2 Favorite.
     */
    private int focusedAction;

    /**
     * URL of the bitmap in backdropTo; pendingBackdrop holds the URL still loading, and an empty
     * string means none, which lets requestBackdrop skip repeat requests.
     */
    private String backdropUrl = "";
    private String pendingBackdrop = "";
    /**
     * Outgoing and incoming backdrop bitmaps; backdropFade runs from 0 to 1 during a cross-fade,
     * and at 1 only backdropTo is visible.
     */
    private Bitmap backdropFrom;
    private Bitmap backdropTo;
    private float backdropFade = 1f;
    private ValueAnimator backdropAnimator;
    /**
     * Incremented on every backdrop request and by release(); load callbacks compare their
     * captured value against it to discard stale results.
     */
    private int backdropGeneration;

    /**
     * Tap start position in design units and its timestamp, checked on ACTION_UP.
     */
    private float downX;
    private float downY;
    private long downAt;

    EpicSeriesInfoView(Context context, Callback callback) {
        super(context);
        this.callback = callback;
        // floorMod keeps the index in range for negative stored values, so -1 maps to entry 5.
        int idx = Math.floorMod(context.getSharedPreferences("fcd_arc", Context.MODE_PRIVATE)
                .getInt("accent_index", 0), ACCENTS.length);
        accent = ACCENTS[idx];
        backgroundStyle = Math.floorMod(
                context.getSharedPreferences("fcd_arc", Context.MODE_PRIVATE)
                        .getInt("background_style", 0),
                BG_TOP.length);
        stroke.setStyle(Paint.Style.STROKE);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        setBackgroundColor(0xFF000000);
    }

    /**
     * Requests the cover both as the full-screen backdrop and at poster size; a null series keeps
     * the current backdrop, and drawContent then shows only the unavailable message.
     */
    void setSeries(Series value) {
        series = value;
        if (value != null) {
            requestBackdrop(value.getCover());
            requestImage(value.getCover(), 720, 1040);
        }
        invalidate();
    }

    void setHero(EpicCatalogView.HeroInfo value) {
        hero = value;
        if (value != null) {
            String backdrop = clean(value.backdropUrl);
            // A blank backdrop URL falls back to the poster; requestBackdrop cleans the chosen URL
            // itself.
            requestBackdrop(backdrop.isEmpty() ? value.posterUrl : value.backdropUrl);
            requestImage(value.posterUrl, 720, 1040);
        }
        invalidate();
    }

    void setSeasonCount(int value) {
        // A negative count is clamped to 0, which hides the season line and the count on the
        // Episodes button.
        seasonCount = Math.max(0, value);
        invalidate();
    }

    void setLoading(boolean value) {
        loading = value;
        invalidate();
    }

    void setFavorite(boolean value) {
        // Only changes the flag on the held Series, which flips the third label between Add and
        // Remove Favorite.
        if (series != null) series.setIs_favorite(value);
        invalidate();
    }

    void release() {
        // Bumping the generation makes any in-flight backdrop callback ignore its result before
        // the animator and loader are torn down.
        backdropGeneration++;
        if (backdropAnimator != null) {
            backdropAnimator.cancel();
            backdropAnimator = null;
        }
        images.release();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing until layout has given the view a size, so the canvas is never scaled by
        // zero.
        if (getWidth() <= 0 || getHeight() <= 0) return;
        canvas.save();
        // x and y are scaled independently, so on a view that is not 16:9 the layout stretches
        // instead of letterboxing.
        canvas.scale(getWidth() / DW, getHeight() / DH);
        // Cleared before drawContent adds new hit areas, so stale rectangles from a previous
        // layout never match a tap.
        actionHits.clear();
        drawBackdrop(canvas);
        drawContent(canvas);
        canvas.restore();
    }

    private void drawBackdrop(Canvas canvas) {
        RectF full = new RectF(0, 0, DW, DH);
        if (backdropFrom == null && backdropTo == null) {
            paint.setShader(new LinearGradient(0, 0, DW, DH,
                    BG_TOP[backgroundStyle], BG_BOTTOM[backgroundStyle], Shader.TileMode.CLAMP));
            canvas.drawRect(full, paint);
            paint.setShader(null);
        } else {
            // The old image uses the inverse alpha: at backdropFade 0.25 it gets alpha 191 and the
            // new image 64. Above 0.999 the old image is skipped.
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
        // A horizontal scrim, darkest on the left where the text sits, is followed by a vertical
        // one that darkens toward the bottom behind the buttons.
        paint.setShader(new LinearGradient(0, 0, DW, 0,
                new int[] {0xF5080A0F, 0xE30A0C12, 0x880A0C12, 0x350A0C12},
                new float[] {0f, .33f, .65f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawRect(full, paint);
        paint.setShader(null);
        paint.setShader(new LinearGradient(0, 80, 0, DH,
                new int[] {0x15000000, 0x46000000, 0xF0000000},
                new float[] {0f, .6f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawRect(full, paint);
        paint.setShader(null);
    }

    private void drawContent(Canvas canvas) {
        if (series == null) {
            setText(52, Color.WHITE, true, Paint.Align.CENTER);
            canvas.drawText("Series unavailable", DW / 2f, DH / 2f, text);
            return;
        }
        // Each field prefers the hero value when its cleaned form is non-empty and otherwise uses
        // the cleaned Series field; rating and runtime come only from hero.
        String title = hero != null && !clean(hero.title).isEmpty()
                ? hero.title : clean(series.getName());
        String plot = hero != null && !clean(hero.plot).isEmpty()
                ? hero.plot : clean(series.getPlot());
        String genre = hero != null && !clean(hero.genre).isEmpty()
                ? hero.genre : clean(series.getGenre());
        String date = hero != null && !clean(hero.date).isEmpty()
                ? hero.date : clean(series.getReleaseDate());
        String rating = hero == null ? "" : clean(hero.rating);
        String runtime = hero != null ? clean(hero.duration) : "";

        setText(28, 0xCFFFFFFF, true, Paint.Align.LEFT);
        canvas.drawText("SERIES", 72, 76, text);

        setText(76, 0xFFF7F8FA, true, Paint.Align.LEFT);
        drawEllipsized(canvas, title, 72, 183, 1020);

        // The metadata row advances x after each item, so date, genre and runtime follow one
        // another; the rating pill reserves at least 120 units before them.
        float x = 72;
        float y = 235;
        if (!rating.isEmpty()) {
            drawPill(canvas, x, y - 27, "★ " + rating);
            x += Math.max(120, measure("★ " + rating) + 38);
        }
        if (!date.isEmpty()) x = drawMeta(canvas, x, y, date);
        if (!genre.isEmpty()) x = drawMeta(canvas, x, y, genre);
        if (!runtime.isEmpty()) drawMeta(canvas, x, y, runtime);

        setText(25, 0xD9FFFFFF, false, Paint.Align.LEFT);
        // The plot wraps to at most 5 lines, 35 units apart, starting at y 302; an empty plot
        // shows the hint text instead.
        drawWrapped(canvas, plot.isEmpty()
                ? "Select Episodes to browse seasons and begin watching." : plot,
                72, 302, 1030, 35, 5);

        String cast = clean(series.getCast());
        if (!cast.isEmpty()) {
            setText(18, 0x91FFFFFF, true, Paint.Align.LEFT);
            canvas.drawText("CAST", 72, 505, text);
            setText(20, 0xC9FFFFFF, false, Paint.Align.LEFT);
            drawWrapped(canvas, cast, 72, 538, 980, 29, 2);
        }

        drawActions(canvas);
        drawPoster(canvas);

        // The loading message takes priority over the season count on the same line.
        if (loading) {
            setText(18, 0xBFFFFFFF, false, Paint.Align.LEFT);
            canvas.drawText("Loading season information…", 72, 764, text);
        } else if (seasonCount > 0) {
            setText(18, 0xBFFFFFFF, false, Paint.Align.LEFT);
            canvas.drawText(seasonCount + (seasonCount == 1 ? " season available" : " seasons available"), 72, 764, text);
        }
    }

    /**
     * Widths 320, 190 and 255 with 22-unit gaps put the buttons at x 72–392, 414–604 and 626–881,
     * all 70 units tall from y 646; hit rects are stored in this order.
     */
    private void drawActions(Canvas canvas) {
        float x = 72;
        float y = 646;
        String[] labels = {
                seasonCount > 0 ? "Episodes  •  " + seasonCount + " seasons" : "Episodes",
                "Trailer",
                series != null && series.isIs_favorite() ? "Remove Favorite" : "Add Favorite"
        };
        for (int i = 0; i < labels.length; i++) {
            float width = i == 0 ? 320 : i == 1 ? 190 : 255;
            RectF rect = new RectF(x, y, x + width, y + 70);
            boolean focus = i == focusedAction;
            paint.setColor(focus ? accent : 0xB51B2028);
            canvas.drawRoundRect(rect, 18, 18, paint);
            stroke.setColor(focus ? 0x88FFFFFF : 0x26FFFFFF);
            stroke.setStrokeWidth(focus ? 2 : 1.2f);
            canvas.drawRoundRect(rect, 18, 18, stroke);
            // On the focused button the label color comes from contrast(), so it stays readable on
            // light accents.
            setText(21, focus ? contrast(accent) : 0xF0FFFFFF, true, Paint.Align.CENTER);
            canvas.drawText(labels[i], rect.centerX(), rect.centerY() + 8, text);
            actionHits.add(new RectF(rect));
            x += width + 22;
        }
    }

    private void drawPoster(Canvas canvas) {
        // Called only after drawContent has checked that series is non-null, so getCover is safe
        // to call here.
        String url = hero != null && !clean(hero.posterUrl).isEmpty()
                ? hero.posterUrl : clean(series.getCover());
        RectF outer = new RectF(1390, 154, 1804, 790);
        paint.setColor(0xC2141820);
        canvas.drawRoundRect(outer, 24, 24, paint);
        // This request repeats on each draw: it returns the bitmap once available, and until then
        // it starts a load that redraws on success.
        Bitmap poster = requestImage(url, 720, 1040);
        RectF inner = new RectF(outer);
        inner.inset(4, 4);
        if (poster != null) {
            // Clipping to the rect inset by 4 with radius 20 keeps the image corners inside the
            // 24-radius frame; restoreToCount removes the clip before the border stroke.
            int save = canvas.save();
            clip.reset();
            clip.addRoundRect(inner, 20, 20, Path.Direction.CW);
            canvas.clipPath(clip);
            drawCover(canvas, poster, inner);
            canvas.restoreToCount(save);
        } else {
            paint.setColor(0xFF171B22);
            canvas.drawRoundRect(inner, 20, 20, paint);
        }
        stroke.setColor(withAlpha(accent, 185));
        stroke.setStrokeWidth(2.4f);
        canvas.drawRoundRect(outer, 24, 24, stroke);
    }

    boolean handleKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is handled, and false is returned for any other key so the caller can
        // still handle it.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) return false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left and right focus moves clamp to 0..2 without wrapping.
                focusedAction = Math.max(0, focusedAction - 1);
                invalidate();
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                focusedAction = Math.min(2, focusedAction + 1);
                invalidate();
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
                activate();
                return true;
        }
        return false;
    }

    private void activate() {
        if (callback == null) return;
        // Any focusedAction other than 0 or 1 falls through to onFavorite.
        if (focusedAction == 0) callback.onEpisodes();
        else if (focusedAction == 1) callback.onTrailer();
        else callback.onFavorite();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Converts to design units; Math.max guards against a zero size. On a 960x540 view, a
        // touch at (100, 50) becomes (200, 100).
        float x = event.getX() * DW / Math.max(1f, getWidth());
        float y = event.getY() * DH / Math.max(1f, getHeight());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
            downAt = System.currentTimeMillis();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A tap counts only if the finger moved under 26 design units on each axis and lifted
            // within 1200 ms of touching down.
            if (Math.abs(x - downX) < 26 && Math.abs(y - downY) < 26
                    && System.currentTimeMillis() - downAt < 1200) {
                for (int i = 0; i < actionHits.size(); i++) {
                    if (actionHits.get(i).contains(x, y)) {
                        focusedAction = i;
                        activate();
                        invalidate();
                        return true;
                    }
                }
            }
            return true;
        }
        // Every event is consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    private void requestBackdrop(String value) {
        String url = clean(value);
        // Skips a URL that is already shown or already loading, so repeated setSeries or setHero
        // calls don't restart the fade.
        if (url.isEmpty() || url.equals(backdropUrl) || url.equals(pendingBackdrop)) return;
        pendingBackdrop = url;
        // The generation is incremented even when the bitmap is returned at once, so any older
        // pending load is still discarded.
        int generation = ++backdropGeneration;
        Bitmap cached = images.get(url, 1920, 1080);
        if (cached != null) {
            pendingBackdrop = "";
            transitionBackdrop(url, cached);
            return;
        }
        images.load(url, 1920, 1080, (missing, bitmap) -> {
            // Ignore results superseded by a newer request or by release().
            if (generation != backdropGeneration || !url.equals(pendingBackdrop)) return;
            pendingBackdrop = "";
            // A null bitmap leaves the current backdrop in place.
            if (bitmap != null) transitionBackdrop(url, bitmap);
        });
    }

    private void transitionBackdrop(String url, Bitmap bitmap) {
        if (bitmap == null || url.equals(backdropUrl)) return;
        // Cancelling first matters: ValueAnimator.cancel runs the old end listener, which nulls
        // backdropFrom and resets the fade, and running it after the reassignments below would
        // wipe the new outgoing image.
        if (backdropAnimator != null) backdropAnimator.cancel();
        // The image now on screen becomes the outgoing one: backdropTo, or backdropFrom if nothing
        // newer had arrived.
        backdropFrom = backdropTo != null ? backdropTo : backdropFrom;
        backdropTo = bitmap;
        backdropUrl = url;
        // With no previous image, or with the same bitmap object again, the new image shows at
        // once without a fade.
        if (backdropFrom == null || backdropFrom == backdropTo) {
            backdropFrom = null;
            backdropFade = 1f;
            invalidate();
            return;
        }
        backdropFade = 0f;
        backdropAnimator = ValueAnimator.ofFloat(0f, 1f);
        backdropAnimator.setDuration(360);
        backdropAnimator.addUpdateListener(a -> {
            backdropFade = (float) a.getAnimatedValue();
            invalidate();
        });
        backdropAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator a) {
                backdropFrom = null;
                backdropFade = 1f;
                backdropAnimator = null;
                invalidate();
            }
        });
        backdropAnimator.start();
    }

    private Bitmap requestImage(String url, int width, int height) {
        String value = clean(url);
        if (value.isEmpty()) return null;
        Bitmap bitmap = images.get(value, width, height);
        // The load callback only redraws; the next draw obtains the bitmap through get.
        if (bitmap == null) images.load(value, width, height, (missing, loaded) -> { if (loaded != null) invalidate(); });
        return bitmap;
    }

    /**
     * Center-crops to fill rect. A 1000x500 bitmap into 1920x1080 is wider than the target, so
     * crop = round(500 × 1.778) = 889 columns, giving left 55 and right 944. The current paint
     * alpha applies, which produces the backdrop fade.
     */
    private void drawCover(Canvas canvas, Bitmap bitmap, RectF rect) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) return;
        float sourceRatio = bitmap.getWidth() / (float) bitmap.getHeight();
        float targetRatio = rect.width() / rect.height();
        int left = 0;
        int top = 0;
        int right = bitmap.getWidth();
        int bottom = bitmap.getHeight();
        if (sourceRatio > targetRatio) {
            int crop = Math.round(bitmap.getHeight() * targetRatio);
            left = Math.max(0, (bitmap.getWidth() - crop) / 2);
            right = Math.min(bitmap.getWidth(), left + crop);
        } else {
            int crop = Math.round(bitmap.getWidth() / targetRatio);
            top = Math.max(0, (bitmap.getHeight() - crop) / 2);
            bottom = Math.min(bitmap.getHeight(), top + crop);
        }
        src.set(left, top, right, bottom);
        canvas.drawBitmap(bitmap, src, rect, paint);
    }

    private float drawMeta(Canvas canvas, float x, float y, String value) {
        paint.setColor(accent);
        canvas.drawCircle(x + 4, y - 7, 4, paint);
        setText(20, 0xD5FFFFFF, false, Paint.Align.LEFT);
        canvas.drawText(value, x + 18, y, text);
        // Returns the x for the next item: 18 units for the dot, the text width, and a 32-unit
        // gap.
        return x + 18 + measure(value) + 32;
    }

    private void drawPill(Canvas canvas, float x, float y, String value) {
        // setText comes first so that measure() computes the pill width at size 18; the width is
        // at least 105.
        setText(18, contrast(accent), true, Paint.Align.LEFT);
        RectF rect = new RectF(x, y, x + Math.max(105, measure(value) + 30), y + 34);
        paint.setColor(accent);
        canvas.drawRoundRect(rect, 8, 8, paint);
        canvas.drawText(value, rect.left + 14, rect.top + 24, text);
    }

    private void drawWrapped(Canvas canvas, String value, float x, float y,
                              float width, float line, int maxLines) {
        // Greedy word wrap: a line is drawn only when the next word no longer fits, and a lone
        // word wider than width still gets its own line. Once maxLines lines are drawn the method
        // returns, and only the leftover last line passes through ellipsize; an empty value draws
        // nothing.
        String[] words = clean(value).split(" ");
        StringBuilder current = new StringBuilder();
        int drawn = 0;
        for (String word : words) {
            String candidate = current.length() == 0 ? word : current + " " + word;
            if (measure(candidate) <= width || current.length() == 0) {
                current.setLength(0);
                current.append(candidate);
            } else {
                canvas.drawText(current.toString(), x, y + drawn * line, text);
                drawn++;
                if (drawn >= maxLines) return;
                current.setLength(0);
                current.append(word);
            }
        }
        if (drawn < maxLines && current.length() > 0) {
            canvas.drawText(ellipsize(current.toString(), width), x, y + drawn * line, text);
        }
    }

    private void drawEllipsized(Canvas canvas, String value, float x, float y, float width) {
        canvas.drawText(ellipsize(value, width), x, y, text);
    }

    private String ellipsize(String value, float width) {
        // Truncates with an ellipsis at the end, measured with the current text paint settings, so
        // setText must run first.
        CharSequence out = TextUtils.ellipsize(clean(value), text, width,
                TextUtils.TruncateAt.END);
        return out == null ? "" : out.toString();
    }

    private void setText(float size, int color, boolean bold, Paint.Align align) {
        text.setTextSize(size);
        text.setColor(color);
        text.setTextAlign(align);
        text.setTypeface(Typeface.create("sans-serif", bold ? Typeface.BOLD : Typeface.NORMAL));
    }

    private float measure(String value) {
        return text.measureText(clean(value));
    }

    private int contrast(int color) {
        // Weights the channels with Rec. 601 luma. For accent 0xFFFFB74D, luma ≈ 0.755, which is
        // above 0.68, so the text is dark; for 0xFF9B59FF, luma ≈ 0.50, so the text is white.
        double luma = (Color.red(color) * .299
                + Color.green(color) * .587
                + Color.blue(color) * .114) / 255d;
        return luma > .68 ? 0xFF101318 : 0xFFFFFFFF;
    }

    private int withAlpha(int color, int alpha) {
        // Clamps alpha to 0..255 and replaces the top byte; 185 gives alpha 0xB9.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (color & 0x00FFFFFF);
    }

    private String clean(String value) {
        // Maps null to an empty string, trims, and collapses each whitespace run to a single
        // space.
        return value == null ? "" : value.trim().replaceAll("\\s+", " ");
    }
}
