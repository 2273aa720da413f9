/*
 * Draws a movie details screen on a fixed 1920x1080 design canvas that is scaled to the view's
 * real size, and turns D-pad keys and taps into callback calls. Setting the movie, setting the
 * movie info and finishing image loads each trigger a redraw. Each onDraw rebuilds the hit
 * rectangles and the list of visible cast names from scratch. Key and touch handling then read
 * those lists, so navigation always matches the last frame drawn. Backdrop images load
 * asynchronously and cross-fade, guarded by a generation counter so late loads are dropped.
 * Missing or failing movie fields fall back to empty strings and placeholder text.
 */
package com.norlabex.cat.fcd.player.activity.movie;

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

import com.norlabex.cat.fcd.player.activity.catalog.EpicImageLoader;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.Movie;
import com.norlabex.cat.fcd.player.model.MovieInfo;
import com.norlabex.cat.fcd.player.model.PositionModel;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Movie information page drawn on a fixed 1920x1080 design canvas and scaled
 * to the view size: background, header, description, three action buttons,
 * details, poster card and up to eight cast chips.
 */
final class EpicMovieInfoView extends View {
    /**
     * Actions the view reports to its host. Each is called only from activateFocusedAction or
     * activateFocusedCastMember, and only when the callback is non-null.
     */
    interface Callback {
        void onPlay();
        void onTrailer();
        void onFavorite();
        void onCastMemberSelected(String name);
    }

    /**
     * Every layout coordinate in this class is in this design space. onDraw scales the canvas by
     * viewWidth/1920 and viewHeight/1080, and onTouchEvent applies the inverse to touch points.
     */
    private static final float DESIGN_WIDTH = 1920f;
    private static final float DESIGN_HEIGHT = 1080f;
    /**
     * The focus zone decides which index key events move: focusedAction among the three buttons,
     * or focusedCastIndex among the drawn cast chips.
     */
    private static final int ZONE_ACTIONS = 0;
    private static final int ZONE_CAST = 1;

    /**
     * Selectable accent colours. The constructor picks one with floorMod of a stored index, so any
     * stored integer maps to a valid entry.
     */
    private static final int[] ACCENTS = {
        0xFF9B59FF,
        0xFF4FC3F7,
        0xFF3DDB85,
        0xFFFFB74D,
        0xFFFF5F7A,
        0xFFE5E7EB
    };
    /**
     * BG_TOP and BG_BOTTOM are paired by index to form the diagonal fallback gradient. Both must
     * keep the same length, because backgroundStyle is reduced modulo BG_TOP.length and then used
     * to index both arrays.
     */
    private static final int[] BG_TOP = {
        0xFF080A10,
        0xFF06111E,
        0xFF130A08,
        0xFF090A0D
    };
    private static final int[] BG_BOTTOM = {
        0xFF101325,
        0xFF071C2C,
        0xFF26110C,
        0xFF15171C
    };

    /**
     * Shared fill paint. Its alpha, shader and shadow are changed per draw, and each draw routine
     * restores them (alpha to 255, shader and shadow cleared) so the next routine starts clean.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Single text paint reconfigured through setText before every text draw. measure and ellipsize
     * use whatever size and typeface were set last, so they must follow the matching setText call.
     */
    private final TextPaint text = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final Rect sourceRect = new Rect();
    private final Path clipPath = new Path();
    private final EpicImageLoader images = new EpicImageLoader();
    /**
     * Hit rectangles in design coordinates, rebuilt on every draw. The index in actionHits equals
     * the button index, and the index in castHits equals the index in visibleCastNames.
     */
    private final List<RectF> actionHits = new ArrayList<>();
    private final List<RectF> castHits = new ArrayList<>();

    private final Callback callback;
    private final SharedPreferenceHelper preferences;
    private final int accent;
    private final int backgroundStyle;

    private Movie movie;
    private MovieInfo movieInfo;
    private boolean loading;
    private int focusZone = ZONE_ACTIONS;
    private int focusedAction = 0;
    private int focusedCastIndex = 0;
    /**
     * Names of the cast chips actually drawn in the last frame, at most eight. It stays empty
     * until the first draw, so moving down to the cast zone only works after a frame has been
     * drawn.
     */
    private final List<String> visibleCastNames = new ArrayList<>();

    private String backdropUrl = "";
    /**
     * Non-empty while a backdrop load is in flight. requestBackdrop compares against it to skip
     * duplicate requests, and the load callback checks it to discard stale results.
     */
    private String pendingBackdropUrl = "";
    private Bitmap backdropFrom;
    private Bitmap backdropTo;
    /**
     * backdropFrom is the outgoing image and backdropTo the incoming one. backdropFade goes from 0
     * to 1 during a cross-fade and stays at 1 when idle.
     */
    private ValueAnimator backdropAnimator;
    private float backdropFade = 1f;
    /**
     * Incremented by each new backdrop request and by release(). A load callback only acts if the
     * value it captured still matches.
     */
    private int backdropGeneration;

    /**
     * Touch-down position in design units and its time, compared on ACTION_UP to decide whether
     * the gesture counts as a tap.
     */
    private float touchDownX;
    private float touchDownY;
    private long touchDownTime;

    EpicMovieInfoView(Context context, Callback callback) {
        super(context);
        this.callback = callback;
        preferences = new SharedPreferenceHelper(context);
        // floorMod keeps the index in range even for negative stored values: with six accents, a
        // stored 7 gives index 1 and a stored -1 gives index 5.
        int accentIndex = Math.floorMod(context.getSharedPreferences("fcd_arc", Context.MODE_PRIVATE).getInt("accent_index", 0), ACCENTS.length);
        accent = ACCENTS[accentIndex];
        backgroundStyle = Math.floorMod(context.getSharedPreferences("fcd_arc", Context.MODE_PRIVATE).getInt("background_style", 0), BG_TOP.length);
        stroke.setStyle(Paint.Style.STROKE);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        setBackgroundColor(0xFF000000);
    }

    /**
     * Replaces the movie, resets focus to the first action button and redraws. The stream icon is
     * requested both as an early backdrop and as the poster, until setMovieInfo supplies better
     * images.
     */
    void setMovie(Movie movie) {
        this.movie = movie;
        focusZone = ZONE_ACTIONS;
        focusedAction = 0;
        focusedCastIndex = 0;
        if (movie != null) {
            String fallback = clean(movie.getStream_icon());
            requestBackdrop(fallback);
            requestImage(fallback, 720, 1040);
        }
        invalidate();
    }

    /**
     * Clearing loading here hides the loading line without a separate setLoading(false) call.
     * Empty URLs are skipped, and requestBackdrop ignores a URL that is already shown or pending.
     */
    void setMovieInfo(MovieInfo info) {
        movieInfo = info;
        loading = false;
        String backdrop = getBackdropUrl();
        String poster = getPosterUrl();
        if (!backdrop.isEmpty()) requestBackdrop(backdrop);
        if (!poster.isEmpty()) requestImage(poster, 720, 1040);
        invalidate();
    }

    void setLoading(boolean state) {
        loading = state;
        invalidate();
    }

    void setFavorite(boolean favorite) {
        if (movie != null) movie.setIs_favorite(favorite);
        invalidate();
    }

    /**
     * Bumping the generation first makes any load callback that fires later return early.
     * Cancelling the animator runs its cancel listener, which leaves only the target backdrop.
     */
    void release() {
        backdropGeneration++;
        if (backdropAnimator != null) {
            backdropAnimator.cancel();
            backdropAnimator = null;
        }
        images.release();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero-sized view is skipped entirely, which also leaves the hit lists from the previous
        // frame in place.
        super.onDraw(canvas);
        if (getWidth() <= 0 || getHeight() <= 0) return;
        canvas.save();
        canvas.scale(getWidth() / DESIGN_WIDTH, getHeight() / DESIGN_HEIGHT);
        // The hit lists and cast names are cleared before drawing because the draw routines append
        // to them as they lay out each element.
        actionHits.clear();
        castHits.clear();
        visibleCastNames.clear();
        drawBackdrop(canvas);
        drawContent(canvas);
        canvas.restore();
    }

    /**
     * With no backdrop loaded, the view shows the style gradient. Otherwise it draws the outgoing
     * image at alpha 1-fade under the incoming one at alpha fade. At fade 0.25, the old image is
     * drawn at about 191 and the new one at about 64. Two scrim gradients are then always drawn on
     * top: one darkening from the left edge, one toward the bottom.
     */
    private void drawBackdrop(Canvas canvas) {
        RectF bounds = new RectF(0f, 0f, DESIGN_WIDTH, DESIGN_HEIGHT);
        if (backdropFrom == null && backdropTo == null) {
            paint.setShader(new LinearGradient(0f, 0f, DESIGN_WIDTH, DESIGN_HEIGHT, BG_TOP[backgroundStyle], BG_BOTTOM[backgroundStyle], Shader.TileMode.CLAMP));
            canvas.drawRect(bounds, paint);
            paint.setShader(null);
        } else {
            // The outgoing image is skipped once the fade is nearly complete, which avoids drawing
            // a fully transparent bitmap.
            if (backdropFrom != null && backdropFade < 0.999f) {
                paint.setAlpha(Math.round((1f - backdropFade) * 255f));
                drawCover(canvas, backdropFrom, bounds);
            }
            if (backdropTo != null) {
                paint.setAlpha(Math.round(backdropFade * 255f));
                drawCover(canvas, backdropTo, bounds);
            }
            paint.setAlpha(255);
        }
        paint.setShader(new LinearGradient(0f, 0f, DESIGN_WIDTH, 0f,
                new int[]{0xFA050608, 0xF2090A0D, 0xD80A0C10, 0x820A0C10, 0x32000000},
                new float[]{0f, 0.30f, 0.54f, 0.78f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawRect(bounds, paint);
        paint.setShader(null);
        paint.setShader(new LinearGradient(0f, 0f, 0f, DESIGN_HEIGHT,
                new int[]{0x10000000, 0x32000000, 0x95000000, 0xFA000000},
                new float[]{0f, 0.54f, 0.78f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawRect(bounds, paint);
        paint.setShader(null);
    }

    /**
     * Without a movie, only a centred message is drawn. No buttons or chips are registered, so
     * keys and taps find nothing to activate.
     */
    private void drawContent(Canvas canvas) {
        if (movie == null) {
            setText(50f, 0xFFFFFFFF, true, Paint.Align.CENTER);
            canvas.drawText("Movie unavailable", DESIGN_WIDTH / 2f, DESIGN_HEIGHT / 2f, text);
            return;
        }
        drawHeader(canvas);
        drawDescription(canvas);
        drawActions(canvas);
        drawDetails(canvas);
        drawPoster(canvas);
        drawCast(canvas);
        if (loading) {
            setText(18f, 0xBFFFFFFF, false, Paint.Align.LEFT);
            canvas.drawText("Loading movie information…", 72f, 785f, text);
        }
    }

    /**
     * Lays out the title and then a row of metadata left to right. Each item returns or advances
     * the x position for the next, and empty items take up no space.
     */
    private void drawHeader(Canvas canvas) {
        String title = getTitle();
        String rating = getRating();
        String date = getReleaseDate();
        String mpaa = getMpaa();
        String duration = getDuration();
        String genre = getGenre();

        setText(24f, 0xCFFFFFFF, true, Paint.Align.LEFT);
        canvas.drawText("MOVIE", 72f, 72f, text);
        setText(72f, 0xFFF7F8FA, true, Paint.Align.LEFT);
        drawEllipsized(canvas, title, 72f, 168f, 1050f);

        float x = 72f;
        float y = 225f;
        if (!rating.isEmpty()) {
            String label = "★ " + rating;
            drawPill(canvas, x, y - 30f, label);
            // measure runs after drawPill has set the pill's text style, so it measures at that
            // size. The advance is at least 116 and otherwise pill text width plus 40, which
            // leaves room for the pill (at least 102 wide) and a gap.
            x += Math.max(116f, measure(label) + 40f);
        }
        if (!date.isEmpty()) x = drawMeta(canvas, x, y, date);
        if (!mpaa.isEmpty()) x = drawMeta(canvas, x, y, mpaa);
        if (!duration.isEmpty()) x = drawMeta(canvas, x, y, duration);
        if (!genre.isEmpty()) drawMeta(canvas, x, y, genre);
    }

    private void drawDescription(Canvas canvas) {
        String description = getDescription();
        if (description.isEmpty()) description = "Movie information is not available from this provider.";
        setText(25f, 0xDCFFFFFF, false, Paint.Align.LEFT);
        // Wraps into at most five 36-unit lines starting at y 292, within 1070 units of width.
        drawWrapped(canvas, description, 72f, 292f, 1070f, 36f, 5);
    }

    /**
     * Draws the three buttons in a row, each 72 units tall with a 22-unit gap. The first label
     * reads "Resume" when a saved position exists, and the third reflects the current favorite
     * flag. Each button's rectangle is copied into actionHits, so index i here is the same index
     * activateFocusedAction dispatches on.
     */
    private void drawActions(Canvas canvas) {
        String[] labels = {hasResumePosition() ? "Resume" : "Play", "Trailer", movie != null && movie.isIs_favorite() ? "Remove Favorite" : "Add Favorite"};
        float[] widths = {250f, 205f, 270f};
        float x = 72f;
        float y = 490f;
        for (int i = 0; i < labels.length; i++) {
            float width = widths[i];
            RectF rect = new RectF(x, y, x + width, y + 72f);
            boolean selected = focusZone == ZONE_ACTIONS && focusedAction == i;
            if (selected) {
                // The focused button gets an accent-tinted shadow. The view is switched to a
                // software layer the first time a shadow is drawn, and this code never switches it
                // back.
                paint.setShadowLayer(28f, 0f, 6f, withAlpha(accent, 150));
                if (getLayerType() != View.LAYER_TYPE_SOFTWARE) setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } else paint.clearShadowLayer();
            paint.setColor(selected ? accent : 0xC3191D24);
            canvas.drawRoundRect(rect, 20f, 20f, paint);
            // The shadow is cleared right after the fill so the outline and later shapes are drawn
            // without it.
            paint.clearShadowLayer();
            stroke.setColor(selected ? 0xA8FFFFFF : 0x2EFFFFFF);
            stroke.setStrokeWidth(selected ? 2.4f : 1.2f);
            canvas.drawRoundRect(rect, 20f, 20f, stroke);
            setText(22f, selected ? contrast(accent) : 0xF3FFFFFF, true, Paint.Align.CENTER);
            String prefix = i == 0 ? "▶  " : i == 1 ? "▣  " : "★  ";
            canvas.drawText(prefix + labels[i], rect.centerX(), rect.centerY() + 8f, text);
            actionHits.add(new RectF(rect));
            x += width + 22f;
        }
    }

    /**
     * Two columns at x 72 and 565 and three rows 76 units apart, starting at y 625. Empty values
     * show "Not available".
     */
    private void drawDetails(Canvas canvas) {
        String director = safeDirector();
        String genre = getGenre();
        String country = safeCountry();
        String date = getReleaseDate();
        String duration = getDuration();
        String rating = getRating();
        float left = 72f;
        float right = 565f;
        float top = 625f;
        float row = 76f;
        drawDetail(canvas, left, top, "Director", director.isEmpty() ? "Not available" : director);
        drawDetail(canvas, right, top, "Genre", genre.isEmpty() ? "Not available" : genre);
        drawDetail(canvas, left, top + row, "Release", date.isEmpty() ? "Not available" : date);
        drawDetail(canvas, right, top + row, "Country", country.isEmpty() ? "Not available" : country);
        drawDetail(canvas, left, top + row * 2f, "Duration", duration.isEmpty() ? "Not available" : duration);
        drawDetail(canvas, right, top + row * 2f, "Rating", rating.isEmpty() ? "Not available" : rating);
    }

    private void drawDetail(Canvas canvas, float x, float y, String label, String value) {
        RectF iconRect = new RectF(x, y - 30f, x + 48f, y + 18f);
        paint.setColor(0xE8FFFFFF);
        canvas.drawOval(iconRect, paint);
        setText(22f, 0xFF12151A, true, Paint.Align.CENTER);
        // The icon letter is the first character of the label, so labels passed here must be
        // non-empty.
        canvas.drawText(label.substring(0, 1), iconRect.centerX(), iconRect.centerY() + 8f, text);
        setText(21f, 0xF4FFFFFF, true, Paint.Align.LEFT);
        canvas.drawText(label, x + 66f, y - 8f, text);
        setText(19f, 0xAFFFFFFF, false, Paint.Align.LEFT);
        drawEllipsized(canvas, value, x + 66f, y + 21f, 390f);
    }

    /**
     * The poster card sits at a fixed rectangle on the right. The image is inset 4 units inside
     * the card and clipped to a rounded rectangle. While no bitmap is cached, a placeholder is
     * drawn; requestImage starts the load and redraws when it finishes.
     */
    private void drawPoster(Canvas canvas) {
        RectF poster = new RectF(1365f, 88f, 1815f, 790f);
        paint.setColor(0xC4141820);
        canvas.drawRoundRect(poster, 26f, 26f, paint);
        RectF media = new RectF(poster);
        media.inset(4f, 4f);
        Bitmap bitmap = requestImage(getPosterUrl(), 720, 1040);
        if (bitmap != null) {
            // Saving and restoring to the returned count removes the clip before the accent border
            // is drawn over the full card.
            int save = canvas.save();
            clipPath.reset();
            clipPath.addRoundRect(media, 22f, 22f, Path.Direction.CW);
            canvas.clipPath(clipPath);
            drawCover(canvas, bitmap, media);
            canvas.restoreToCount(save);
        } else {
            paint.setColor(0xFF171B22);
            canvas.drawRoundRect(media, 22f, 22f, paint);
            setText(25f, 0x88FFFFFF, true, Paint.Align.CENTER);
            canvas.drawText("MOVIE", media.centerX(), media.centerY(), text);
        }
        stroke.setColor(withAlpha(accent, 195));
        stroke.setStrokeWidth(2.6f);
        canvas.drawRoundRect(poster, 26f, 26f, stroke);
    }

    /**
     * The cast string is split on commas, and each trimmed non-empty name becomes a chip on one
     * row starting at x 72. Drawing stops when the next chip would pass x 1815 or when eight chips
     * are shown. Only drawn chips enter visibleCastNames and castHits, and shown is the chip index
     * that focus compares against.
     */
    private void drawCast(Canvas canvas) {
        String cast = safeCast();
        setText(25f, 0xDFFFFFFF, true, Paint.Align.LEFT);
        canvas.drawText("Cast", 72f, 900f, text);
        if (cast.isEmpty()) {
            setText(19f, 0x85FFFFFF, false, Paint.Align.LEFT);
            canvas.drawText("Cast information is unavailable", 72f, 948f, text);
            return;
        }
        String[] names = cast.split(",");
        float x = 72f;
        float y = 934f;
        int shown = 0;
        for (String name : names) {
            name = clean(name);
            if (name.isEmpty()) continue;
            setText(19f, 0xEFFFFFFF, true, Paint.Align.LEFT);
            // Chip width is text width plus 58 (circle and padding), clamped to 130..300. A name
            // measuring 100 gives 158, and a very long one is capped at 300 and ellipsized to 242.
            float chipWidth = Math.min(300f, Math.max(130f, measure(name) + 58f));
            if (x + chipWidth > 1815f) break;
            RectF rect = new RectF(x, y, x + chipWidth, y + 62f);
            boolean selected = focusZone == ZONE_CAST && shown == focusedCastIndex;
            if (selected) {
                paint.setShadowLayer(22f, 0f, 5f, withAlpha(accent, 150));
                if (getLayerType() != View.LAYER_TYPE_SOFTWARE) setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } else paint.clearShadowLayer();
            paint.setColor(selected ? withAlpha(accent, 60) : 0xB21A1E25);
            canvas.drawRoundRect(rect, 18f, 18f, paint);
            paint.clearShadowLayer();
            stroke.setColor(selected ? accent : 0x28FFFFFF);
            stroke.setStrokeWidth(selected ? 2.4f : 1.2f);
            canvas.drawRoundRect(rect, 18f, 18f, stroke);
            paint.setColor(withAlpha(accent, 210));
            canvas.drawCircle(rect.left + 27f, rect.centerY(), 15f, paint);
            setText(16f, contrast(accent), true, Paint.Align.CENTER);
            canvas.drawText(name.substring(0, 1).toUpperCase(Locale.US), rect.left + 27f, rect.centerY() + 6f, text);
            setText(18f, 0xEFFFFFFF, true, Paint.Align.LEFT);
            canvas.drawText(ellipsize(name, chipWidth - 58f), rect.left + 52f, rect.centerY() + 7f, text);
            visibleCastNames.add(name);
            castHits.add(new RectF(rect));
            x += chipWidth + 16f;
            shown++;
            if (shown >= 8) break;
        }
    }

    /**
     * Handles only ACTION_DOWN. Returning true consumes the key, and false lets other handling see
     * it. In the cast zone, left and right move within the drawn chips, up returns to the actions
     * keeping the last focused button, down is swallowed, and the select keys activate a chip. In
     * the actions zone, left and right are clamped to buttons 0..2, down enters the cast zone only
     * if chips were drawn, and the select keys trigger the focused button.
     */
    boolean handleKeyEvent(KeyEvent event) {
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) return false;
        if (focusZone == ZONE_CAST) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (!visibleCastNames.isEmpty()) {
                        focusedCastIndex = Math.max(0, focusedCastIndex - 1);
                        invalidate();
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (!visibleCastNames.isEmpty()) {
                        focusedCastIndex = Math.min(visibleCastNames.size() - 1, focusedCastIndex + 1);
                        invalidate();
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    focusZone = ZONE_ACTIONS;
                    invalidate();
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_BUTTON_A:
                    activateFocusedCastMember();
                    return true;
                default:
                    return false;
            }
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                focusedAction = Math.max(0, focusedAction - 1);
                invalidate();
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                focusedAction = Math.min(2, focusedAction + 1);
                invalidate();
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (!visibleCastNames.isEmpty()) {
                    focusZone = ZONE_CAST;
                    // Clamping is needed because the number of visible chips may have shrunk since
                    // the index was last set.
                    focusedCastIndex = clampCastIndex(focusedCastIndex);
                    invalidate();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
                activateFocusedAction();
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns 0 when no chips are visible, otherwise the index pinned to 0..size-1. For example,
     * index 9 with three chips gives 2.
     */
    private int clampCastIndex(int index) {
        if (visibleCastNames.isEmpty()) return 0;
        return Math.max(0, Math.min(visibleCastNames.size() - 1, index));
    }

    private void activateFocusedAction() {
        if (callback == null) return;
        if (focusedAction == 0) callback.onPlay();
        else if (focusedAction == 1) callback.onTrailer();
        else callback.onFavorite();
    }

    private void activateFocusedCastMember() {
        if (callback == null || visibleCastNames.isEmpty()) return;
        // The index is clamped again so a stale focusedCastIndex cannot read past the list.
        String name = visibleCastNames.get(clampCastIndex(focusedCastIndex));
        callback.onCastMemberSelected(name);
    }

    /**
     * Touch points are converted to design units with the same factors as drawing. On a
     * 960-pixel-wide view, x is doubled, so the 28-unit tap slop equals 14 pixels. The event is
     * always consumed. Action buttons are tested before cast chips, and a hit moves focus there
     * and activates it at once.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Math.max(1f, ...) avoids dividing by zero before the view has been laid out.
        float x = event.getX() * DESIGN_WIDTH / Math.max(1f, getWidth());
        float y = event.getY() * DESIGN_HEIGHT / Math.max(1f, getHeight());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = x; touchDownY = y; touchDownTime = System.currentTimeMillis();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A tap must move less than 28 design units on each axis and end within 1200 ms of
            // touch-down, so drags and long presses activate nothing.
            boolean tap = Math.abs(x - touchDownX) < 28f && Math.abs(y - touchDownY) < 28f && System.currentTimeMillis() - touchDownTime < 1200L;
            if (tap) {
                for (int i = 0; i < actionHits.size(); i++) {
                    if (actionHits.get(i).contains(x, y)) {
                        focusZone = ZONE_ACTIONS;
                        focusedAction = i;
                        activateFocusedAction();
                        invalidate();
                        return true;
                    }
                }
                for (int i = 0; i < castHits.size(); i++) {
                    if (castHits.get(i).contains(x, y)) {
                        focusZone = ZONE_CAST;
                        focusedCastIndex = i;
                        activateFocusedCastMember();
                        invalidate();
                        return true;
                    }
                }
            }
            return true;
        }
        return true;
    }

    /**
     * The info name is preferred over the movie name. Any exception from the info getter is
     * swallowed and falls through to the movie.
     */
    private String getTitle() {
        try { if (movieInfo != null) { String v = clean(movieInfo.getName()); if (!v.isEmpty()) return v; } } catch (Throwable ignored) { }
        return movie == null ? "" : clean(movie.getName());
    }

    private String getDescription() {
        try { return movieInfo == null ? "" : clean(movieInfo.getDescription()); } catch (Throwable ignored) { return ""; }
    }

    private String getGenre() {
        try { return movieInfo == null ? "" : clean(movieInfo.getGenre()); } catch (Throwable ignored) { return ""; }
    }

    private String getReleaseDate() {
        try { return movieInfo == null ? "" : clean(movieInfo.getReleasedate()); } catch (Throwable ignored) { return ""; }
    }

    /**
     * Tries three sources in order. The first is getDuration, as H:M:S or M:S text, as text
     * already containing a unit, or as a bare number of seconds. Next is getDuration_secs as
     * seconds, then getEpisode_run_time as minutes. For example, "1:45:30" gives "1 hr 45 mins",
     * and "5400" gives "1 hr 30 mins" through the seconds path. The methods are looked up by
     * reflection, so a missing method just yields an empty string.
     */
    private String getDuration() {
        if (movieInfo == null) return "";
        String duration = invokeString(movieInfo, "getDuration");
        if (!duration.isEmpty()) {
            String formatted = formatHmsDuration(duration);
            if (formatted != null) return formatted;
            String lower = duration.toLowerCase(Locale.US);
            if (lower.contains("min") || lower.contains("hr") || lower.contains("hour")) return duration;
            formatted = formatSecondsDuration(duration);
            return formatted == null ? duration : formatted;
        }
        String seconds = invokeString(movieInfo, "getDuration_secs");
        if (!seconds.isEmpty()) {
            String formatted = formatSecondsDuration(seconds);
            return formatted == null ? seconds : formatted;
        }
        String minutes = invokeString(movieInfo, "getEpisode_run_time");
        if (minutes.isEmpty()) return "";
        String lower = minutes.toLowerCase(Locale.US);
        if (lower.contains(":") || lower.contains("min") || lower.contains("hour") || lower.contains("hr")) return minutes;
        return formatMinutesDuration(minutes);
    }

    /**
     * Returns null when the text is not colon-separated with two or three numeric parts, or when
     * it comes to zero, so the caller can try other formats. With three parts, minutes of 60 or
     * more roll into hours, so "0:90:00" gives "1 hr 30 mins". With two parts, the first field is
     * read as minutes, so "02:10" gives "2 mins".
     */
    private String formatHmsDuration(String value) {
        if (!value.contains(":")) return null;
        String[] parts = value.trim().split(":");
        if (parts.length < 2 || parts.length > 3) return null;
        try {
            long hours = parts.length == 3 ? Long.parseLong(parts[0].trim()) : 0L;
            // Only hours and minutes are used; a trailing seconds field is ignored.
            long minutes = Long.parseLong(parts[parts.length - 2].trim());
            if (parts.length == 3) {
                hours += minutes / 60L;
                minutes %= 60L;
            }
            if (hours <= 0 && minutes <= 0) return null;
            return formatHoursMinutes(hours, minutes);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Every non-digit is stripped before parsing, so "5400s" is read as 5400. A number too large
     * for a long throws NumberFormatException and yields null. Any positive value under 60 seconds
     * becomes "1 mins" through the floor in formatHoursMinutes.
     */
    private String formatSecondsDuration(String value) {
        String digits = value.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) return null;
        try {
            long seconds = Long.parseLong(digits);
            if (seconds <= 0) return null;
            long hours = seconds / 3600L;
            long minutes = (seconds % 3600L) / 60L;
            return formatHoursMinutes(hours, minutes);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Unlike the seconds variant, this returns the original text when it has no digits or cannot
     * be parsed, and an empty string for zero. "135" gives "2 hr 15 mins".
     */
    private String formatMinutesDuration(String value) {
        String digits = value.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) return value;
        try {
            long minutes = Long.parseLong(digits);
            if (minutes <= 0) return "";
            long hours = minutes / 60L;
            long remaining = minutes % 60L;
            return formatHoursMinutes(hours, remaining);
        } catch (NumberFormatException ignored) {
            return value;
        }
    }

    /**
     * Minutes are only shown when non-zero once hours are present, so 2 h 0 m gives "2 hr". With
     * no hours, at least "1 mins" is shown, even for 0.
     */
    private String formatHoursMinutes(long hours, long minutes) {
        if (hours > 0) {
            return minutes > 0 ? hours + " hr " + minutes + " mins" : hours + " hr";
        }
        return Math.max(1L, minutes) + " mins";
    }

    private String getMpaa() {
        try { return movieInfo == null ? "" : clean(movieInfo.getRating_mpaa()); } catch (Throwable ignored) { return ""; }
    }

    /**
     * Prefers the movie's rating and falls back to the info's, both read by reflection. Zero or
     * empty ratings return an empty string, which hides the pill and shows "Not available" in
     * details. Otherwise the numeric characters are kept and the value is shown with one decimal:
     * "8" gives "8.0". Text without any digits or dots is returned as is.
     */
    private String getRating() {
        String value = movie == null ? "" : invokeString(movie, "getRating");
        if (value.isEmpty() && movieInfo != null) value = invokeString(movieInfo, "getRating");
        if (value.isEmpty() || "0".equals(value) || "0.0".equals(value)) return "";
        try {
            String digits = value.replaceAll("[^0-9.]", "");
            if (digits.isEmpty()) return value;
            float number = Float.parseFloat(digits);
            if (number <= 0f) return "";
            return String.format(Locale.US, "%.1f", number);
        } catch (Throwable ignored) {
            return value;
        }
    }

    private String safeDirector() {
        try { return movieInfo == null ? "" : clean(movieInfo.getDirector()); } catch (Throwable ignored) { return ""; }
    }

    private String safeCountry() {
        try { return movieInfo == null ? "" : clean(movieInfo.getCountry()); } catch (Throwable ignored) { return ""; }
    }

    private String safeCast() {
        try { return movieInfo == null ? "" : clean(movieInfo.getCast()); } catch (Throwable ignored) { return ""; }
    }

    /**
     * Poster preference order: movie_image, then cover_big, then the movie's stream icon. Each
     * lookup is guarded on its own, so a failure moves on to the next source.
     */
    private String getPosterUrl() {
        try { if (movieInfo != null) { String value = clean(movieInfo.getMovie_image()); if (!value.isEmpty()) return value; } } catch (Throwable ignored) { }
        try { if (movieInfo != null) { String value = clean(movieInfo.getCover_big()); if (!value.isEmpty()) return value; } } catch (Throwable ignored) { }
        return movie == null ? "" : clean(movie.getStream_icon());
    }

    /**
     * Backdrop preference order: first entry of backdrop_path, then a reflective getBackdrop, then
     * cover_big, and finally the poster URL. Because the last step can return the stream icon
     * already shown by setMovie, requestBackdrop then returns without reloading.
     */
    private String getBackdropUrl() {
        try {
            if (movieInfo != null) {
                List<String> paths = movieInfo.getBackdrop_path();
                if (paths != null && !paths.isEmpty()) {
                    String value = clean(paths.get(0));
                    if (!value.isEmpty()) return value;
                }
            }
        } catch (Throwable ignored) { }
        try {
            if (movieInfo != null) {
                String value = invokeString(movieInfo, "getBackdrop");
                if (!value.isEmpty()) return value;
            }
        } catch (Throwable ignored) { }
        try { if (movieInfo != null) { String value = clean(movieInfo.getCover_big()); if (!value.isEmpty()) return value; } } catch (Throwable ignored) { }
        return getPosterUrl();
    }

    /**
     * Starts a backdrop change unless the URL is empty, already displayed or already pending. A
     * cached bitmap transitions at once. Otherwise the load callback checks that no newer request
     * or release() has bumped the generation and that this URL is still pending before applying
     * it. A failed load (null bitmap) just clears the pending URL.
     */
    private void requestBackdrop(String url) {
        final String value = clean(url);
        if (value.isEmpty() || value.equals(backdropUrl) || value.equals(pendingBackdropUrl)) return;
        pendingBackdropUrl = value;
        final int generation = ++backdropGeneration;
        Bitmap cached = images.get(value, 1920, 1080);
        if (cached != null) {
            pendingBackdropUrl = "";
            transitionBackdrop(value, cached);
            return;
        }
        images.load(value, 1920, 1080, (loadedUrl, bitmap) -> {
            if (generation != backdropGeneration || !value.equals(pendingBackdropUrl)) return;
            pendingBackdropUrl = "";
            if (bitmap != null) transitionBackdrop(value, bitmap);
        });
    }

    /**
     * The current target becomes the outgoing image and the new bitmap fades in over 420 ms. Any
     * running fade is cancelled first. Its cancel listener nulls backdropFrom, so this must happen
     * before backdropTo is moved into backdropFrom. On the first backdrop, or when the same bitmap
     * instance is passed, it is shown at full strength with no animation.
     */
    private void transitionBackdrop(String url, Bitmap bitmap) {
        if (bitmap == null || url.equals(backdropUrl)) return;
        if (backdropAnimator != null) backdropAnimator.cancel();
        if (backdropTo != null) backdropFrom = backdropTo;
        backdropTo = bitmap;
        backdropUrl = url;
        if (backdropFrom == null || backdropFrom == backdropTo) {
            backdropFrom = null;
            backdropFade = 1f;
            invalidate();
            return;
        }
        backdropFade = 0f;
        backdropAnimator = ValueAnimator.ofFloat(0f, 1f);
        backdropAnimator.setDuration(420L);
        backdropAnimator.addUpdateListener(animation -> {
            backdropFade = (Float) animation.getAnimatedValue();
            invalidate();
        });
        backdropAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                backdropFrom = null;
                backdropFade = 1f;
                backdropAnimator = null;
                invalidate();
            }

            @Override public void onAnimationCancel(Animator animation) {
                backdropFade = 1f;
                backdropFrom = null;
                backdropAnimator = null;
                invalidate();
            }
        });
        backdropAnimator.start();
    }

    /**
     * Returns the cached bitmap or null. On a miss it starts a load whose callback only redraws,
     * so the next draw picks the bitmap up through the cache. Callers must handle null on every
     * frame until then.
     */
    private Bitmap requestImage(String url, int width, int height) {
        String clean = clean(url);
        if (clean.isEmpty()) return null;
        Bitmap bitmap = images.get(clean, width, height);
        if (bitmap == null) images.load(clean, width, height, (u, b) -> { if (b != null) invalidate(); });
        return bitmap;
    }

    /**
     * Center-crops the bitmap to the destination's aspect ratio before scaling. A 1000x500 bitmap
     * drawn into 1920x1080 (ratio about 1.78) uses a source width of 889, from x 55 to 944, and
     * the full height. Drawing goes through the shared paint, so its current alpha applies, which
     * is how the backdrop fades.
     */
    private void drawCover(Canvas canvas, Bitmap bitmap, RectF destination) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) return;
        float sourceRatio = bitmap.getWidth() / (float) bitmap.getHeight();
        float targetRatio = destination.width() / destination.height();
        int left = 0, top = 0, right = bitmap.getWidth(), bottom = bitmap.getHeight();
        if (sourceRatio > targetRatio) {
            int width = Math.round(bitmap.getHeight() * targetRatio);
            left = Math.max(0, (bitmap.getWidth() - width) / 2); right = Math.min(bitmap.getWidth(), left + width);
        } else {
            int height = Math.round(bitmap.getWidth() / targetRatio);
            top = Math.max(0, (bitmap.getHeight() - height) / 2); bottom = Math.min(bitmap.getHeight(), top + height);
        }
        sourceRect.set(left, top, right, bottom);
        canvas.drawBitmap(bitmap, sourceRect, destination, paint);
    }

    /**
     * Draws an accent dot and the value text. It returns the x where the next item starts: 18
     * units for the dot, the text width, then a 30-unit gap.
     */
    private float drawMeta(Canvas canvas, float x, float y, String value) {
        paint.setColor(accent); canvas.drawCircle(x + 4f, y - 7f, 4f, paint);
        setText(19f, 0xD8FFFFFF, false, Paint.Align.LEFT);
        canvas.drawText(value, x + 18f, y, text);
        return x + 18f + measure(value) + 30f;
    }

    private void drawPill(Canvas canvas, float x, float y, String value) {
        setText(18f, contrast(accent), true, Paint.Align.LEFT);
        RectF pill = new RectF(x, y, x + Math.max(102f, measure(value) + 30f), y + 36f);
        paint.setColor(accent); canvas.drawRoundRect(pill, 9f, 9f, paint);
        canvas.drawText(value, pill.left + 14f, pill.top + 25f, text);
    }

    /**
     * Greedy word wrap over single-space-separated words. A word is kept on the current line while
     * the combined width fits, or when the line is empty, so one long word may overrun the width.
     * Each full line is drawn when the next word does not fit. After maxLines lines are drawn, the
     * remaining words are dropped. The final line is ellipsized to the width.
     */
    private void drawWrapped(Canvas canvas, String value, float x, float y, float width, float lineHeight, int maxLines) {
        value = clean(value); if (value.isEmpty()) return;
        String[] words = value.split(" ");
        StringBuilder builder = new StringBuilder();
        int lines = 0;
        for (String word : words) {
            String test = builder.length() == 0 ? word : builder + " " + word;
            if (measure(test) <= width || builder.length() == 0) {
                builder.setLength(0); builder.append(test);
            } else {
                canvas.drawText(builder.toString(), x, y + lines * lineHeight, text);
                lines++; if (lines >= maxLines) return;
                builder.setLength(0); builder.append(word);
            }
        }
        if (lines < maxLines && builder.length() > 0)
            canvas.drawText(ellipsize(builder.toString(), width), x, y + lines * lineHeight, text);
    }

    private void drawEllipsized(Canvas canvas, String value, float x, float y, float width) {
        canvas.drawText(ellipsize(value, width), x, y, text);
    }

    /**
     * Ellipsizes with the current text paint, so the result depends on the last setText call. A
     * null result becomes an empty string.
     */
    private String ellipsize(String value, float width) {
        CharSequence result = TextUtils.ellipsize(clean(value), text, width, TextUtils.TruncateAt.END);
        return result == null ? "" : result.toString();
    }

    private void setText(float size, int color, boolean bold, Paint.Align align) {
        text.setTextSize(size); text.setColor(color); text.setTextAlign(align);
        // A typeface is created on every call, so each text draw re-applies both the style and the
        // alignment.
        text.setTypeface(Typeface.create("sans-serif", bold ? Typeface.BOLD : Typeface.NORMAL));
    }

    private float measure(String value) { return text.measureText(clean(value)); }

    /**
     * Uses the 0.299/0.587/0.114 luma weights on 0..1 channels. Accents brighter than 0.68 get
     * dark text and the rest get white: pure white scores 1.0 and gets dark text.
     */
    private int contrast(int color) {
        double brightness = (Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114) / 255d;
        return brightness > 0.68 ? 0xFF101318 : 0xFFFFFFFF;
    }

    /**
     * Keeps the RGB bits and replaces the alpha with the given value, clamped to 0..255, so 300
     * becomes 255 and -5 becomes 0.
     */
    private int withAlpha(int color, int alpha) { return (color & 0x00FFFFFF) | (Math.max(0, Math.min(255, alpha)) << 24); }

    /**
     * Looks up a saved playback position by trimmed movie name, ignoring case. The first matching
     * entry decides the result, and any exception counts as no position.
     */
    private boolean hasResumePosition() {
        if (movie == null || preferences == null) return false;
        String name = clean(movie.getName()); if (name.isEmpty()) return false;
        try {
            List<PositionModel> positions = preferences.getPositionModel(); if (positions == null) return false;
            for (PositionModel position : positions) if (position != null && position.getName() != null && name.equalsIgnoreCase(position.getName().trim())) return position.getPosition() > 0;
        } catch (Throwable ignored) { }
        return false;
    }

    /**
     * Calls each named public no-argument method in turn and returns the first result that, once
     * cleaned, is neither empty nor "null". Missing methods and exceptions are skipped, so an
     * unsupported field gives an empty string.
     */
    private String invokeString(Object target, String... methodNames) {
        if (target == null || methodNames == null) return "";
        for (String name : methodNames) {
            if (name == null || name.trim().isEmpty()) continue;
            try {
                Method method = target.getClass().getMethod(name); Object value = method.invoke(target);
                if (value != null) { String result = clean(String.valueOf(value)); if (!result.isEmpty() && !"null".equalsIgnoreCase(result)) return result; }
            } catch (Throwable ignored) { }
        }
        return "";
    }

    /**
     * Null becomes an empty string. Otherwise the value is trimmed and each run of whitespace,
     * including newlines and tabs, becomes one space.
     */
    private String clean(String value) { return value == null ? "" : value.trim().replaceAll("\\s+", " "); }


}
