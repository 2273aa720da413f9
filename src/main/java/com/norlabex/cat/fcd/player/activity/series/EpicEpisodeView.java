/*
 * Draws a full-screen episode picker for one season of a series on a fixed 1920×1080 design space,
 * scaled to the real view size at draw time. Callers supply content through setData, setHero and
 * setLoading, and each call triggers a redraw. Keys and taps move the focused row and report the
 * chosen episode through Callback. onDraw rebuilds the row hit rectangles that onTouchEvent tests
 * taps against, and normalizeScroll keeps the scroll window and focus consistent. Images come from
 * EpicImageLoader and repaint the view when they arrive, while the backdrop crossfades between
 * bitmaps under a generation counter that discards stale loads.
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
import com.norlabex.cat.fcd.player.model.Episode;
import com.norlabex.cat.fcd.player.model.Info;
import com.norlabex.cat.fcd.player.model.Season;
import com.norlabex.cat.fcd.player.model.Series;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Series episode picker drawn on a virtual 1920×1080 surface.
 */
final class EpicEpisodeView extends View {
    /**
     * Design-space size. Every drawing coordinate is in these units, onDraw scales the canvas by
     * real size over design size, and onTouchEvent converts touches back into the same units.
     */
    private static final float DW = 1920f;
    private static final float DH = 1080f;
    /**
     * Number of rows drawn at once; normalizeScroll keeps the focused row inside a window of this
     * many rows starting at firstVisible.
     */
    private static final int VISIBLE_ROWS = 4;

    /**
     * Fired by activate with the focused index and its episode, after either a confirm key or a
     * tap on a row.
     */
    interface Callback {
        void onEpisodeRequested(int index, Episode episode);
    }

    private final Callback callback;
    private final int accent;
    /**
     * Shared by fills and bitmap draws; drawBackground changes its alpha for the crossfade and
     * resets it to 255 afterwards.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint text = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    /**
     * Reused by drawCover for the source crop and by the row and poster drawing for rounded
     * clipping, so no new objects are made per frame.
     */
    private final Rect src = new Rect();
    private final Path clip = new Path();
    private final EpicImageLoader images = new EpicImageLoader();
    /**
     * Refilled on every onDraw with one design-space rectangle per visible row, so taps always
     * match the last frame drawn.
     */
    private final List<RowHit> hits = new ArrayList<>();
    /**
     * The view's own list; setData copies the caller's elements into it.
     */
    private final List<Episode> episodes = new ArrayList<>();

    private Series series;
    private Season season;
    private EpicCatalogView.HeroInfo hero;
    /**
     * Index into episodes; setData, the key handler and taps keep it within range.
     */
    private int focused;
    private int firstVisible;
    private boolean loading;
    /**
     * URL of the bitmap currently shown as backdropTo, and the URL still loading; an empty string
     * means none.
     */
    private String backdropUrl = "";
    private String pendingBackdrop = "";
    /**
     * During a crossfade backdropFrom fades out while backdropTo fades in; backdropFade runs from
     * 0 to 1 and is 1 when no fade is running.
     */
    private Bitmap backdropFrom;
    private Bitmap backdropTo;
    private float backdropFade = 1f;
    private ValueAnimator backdropAnimator;
    /**
     * Incremented by each new backdrop request and by release; a load callback whose captured
     * value differs is ignored.
     */
    private int backdropGeneration;
    /**
     * Press position in design units and press time, used on release to decide whether the gesture
     * was a tap.
     */
    private float downX;
    private float downY;
    private long downAt;

    private static final class RowHit {
        final int index;
        final RectF rect;

        RowHit(int index, RectF rect) { this.index = index; this.rect = rect; }
    }

    /**
     * resolveAccent picks one entry from this table using a stored index.
     */
    private static final int[] ACCENTS = {0xFF9B59FF, 0xFF4FC3F7, 0xFF3DDB85, 0xFFFFB74D, 0xFFFF5F7A, 0xFFE5E7EB};

    EpicEpisodeView(Context context, Callback callback) {
        super(context);
        this.callback = callback;
        accent = resolveAccent(context);
        stroke.setStyle(Paint.Style.STROKE);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        setBackgroundColor(Color.BLACK);
    }

    void setData(Series series, Season season, EpicCatalogView.HeroInfo hero, List<Episode> episodes) {
        this.series = series;
        this.season = season;
        this.hero = hero;
        this.episodes.clear();
        if (episodes != null) this.episodes.addAll(episodes);
        // Keeps the previous focus, clamped to the new list: focused 9 with 5 episodes becomes 4,
        // and an empty list gives 0.
        focused = Math.max(0, Math.min(focused, Math.max(0, this.episodes.size() - 1)));
        normalizeScroll();
        // prefetch also calls requestBackdrop with the same URL; that second call returns early
        // because the URL is already pending or shown.
        requestBackdrop(backgroundUrl());
        prefetch();
        invalidate();
    }

    void setHero(EpicCatalogView.HeroInfo hero) {
        this.hero = hero;
        requestBackdrop(backgroundUrl());
        prefetch();
        invalidate();
    }

    void setLoading(boolean loading) {
        this.loading = loading;
        invalidate();
    }

    /**
     * Bumping the generation makes any backdrop load still in flight drop its result. Cancelling
     * the animator ends the fade before the loader is released.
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
        super.onDraw(canvas);
        // Skips drawing before layout, which would otherwise scale the canvas by zero.
        if (getWidth() <= 0 || getHeight() <= 0) return;
        canvas.save();
        // For example, a 1280×720 view scales by 0.667 on both axes, so design point (1920, 1080)
        // lands on the bottom-right corner.
        canvas.scale(getWidth() / DW, getHeight() / DH);
        // Cleared before drawEpisodes refills it, so rows that scrolled out of view can no longer
        // be tapped.
        hits.clear();
        drawBackground(canvas);
        drawHeader(canvas);
        drawEpisodes(canvas);
        drawPoster(canvas);
        canvas.restore();
    }

    private void drawBackground(Canvas canvas) {
        RectF full = new RectF(0f, 0f, DW, DH);
        // Crossfade step: at backdropFade 0.25 the outgoing bitmap is drawn at alpha 191 and the
        // incoming one at alpha 64. When the fade has finished, only backdropTo is drawn.
        if (backdropFrom != null || backdropTo != null) {
            if (backdropFrom != null && backdropFade < 0.999f) {
                paint.setAlpha(Math.round((1f - backdropFade) * 255f));
                drawCover(canvas, backdropFrom, full);
            }
            if (backdropTo != null) {
                paint.setAlpha(Math.round(backdropFade * 255f));
                drawCover(canvas, backdropTo, full);
            }
            paint.setAlpha(255);
        } else {
            paint.setColor(0xFF070A0E);
            canvas.drawRect(full, paint);
        }
        // Two gradient scrims are drawn over the backdrop, one horizontal and one vertical,
        // darkening the left edge and the bottom. Each shader is cleared after use, so later plain
        // fills are not tinted.
        paint.setShader(new LinearGradient(0f, 0f, DW, 0f,
                new int[]{0xF6070A0E, 0xDC070A0E, 0x8B070A0E, 0xB9070A0E},
                new float[]{0f, 0.37f, 0.72f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawRect(full, paint);
        paint.setShader(null);
        paint.setShader(new LinearGradient(0f, 0f, 0f, DH,
                new int[]{0x12000000, 0x43000000, 0xF2000000},
                new float[]{0f, 0.55f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawRect(full, paint);
        paint.setShader(null);
    }

    private void drawHeader(Canvas canvas) {
        // Title order: the hero title if it is non-blank, then the series name, then the literal
        // "Series" when there is no series.
        String title = hero != null && !clean(hero.title).isEmpty()
                ? hero.title
                : (series == null ? "Series" : clean(series.getName()));
        String seasonName = season == null ? "Episodes" : clean(season.getName());
        // A season with a blank name falls back to "Season N" using its number.
        if (seasonName.isEmpty() && season != null) seasonName = "Season " + season.getSeason_number();
        setText(70f, 0xFFF7F8FA, true, Paint.Align.LEFT);
        drawEllipsized(canvas, title, 72f, 142f, 1120f);
        setText(28f, 0xE5FFFFFF, true, Paint.Align.LEFT);
        canvas.drawText(seasonName, 74f, 202f, text);
        setText(17f, 0x8FFFFFFF, false, Paint.Align.RIGHT);
        // Count label is singular only for exactly one episode.
        canvas.drawText(episodes.size() + (episodes.size() == 1 ? " episode" : " episodes"), 1348f, 205f, text);
    }

    private void drawEpisodes(Canvas canvas) {
        // The loading text appears only when nothing is loaded yet; episodes that already exist
        // are drawn even while loading is set.
        if (loading && episodes.isEmpty()) {
            setText(28f, 0xDFFFFFFF, true, Paint.Align.CENTER);
            canvas.drawText("Loading episodes…", 720f, 560f, text);
            return;
        }
        if (episodes.isEmpty()) {
            setText(31f, 0xE8FFFFFF, true, Paint.Align.CENTER);
            canvas.drawText("No episodes are available", 720f, 550f, text);
            return;
        }
        // Rows are stacked at a 194-unit pitch, so slot 3 spans y 834 to 1010 and stays inside the
        // 1080 height.
        float left = 60f, width = 1310f, top = 252f, rowH = 176f, gap = 18f;
        int last = Math.min(episodes.size(), firstVisible + VISIBLE_ROWS);
        for (int i = firstVisible; i < last; i++) {
            int slot = i - firstVisible;
            float y = top + slot * (rowH + gap);
            RectF rect = new RectF(left, y, left + width, y + rowH);
            drawEpisodeRow(canvas, episodes.get(i), i, rect, i == focused);
            // A copy of the rectangle is stored, so the hit area does not depend on the rectangle
            // passed to drawEpisodeRow.
            hits.add(new RowHit(i, new RectF(rect)));
        }
    }

    private void drawEpisodeRow(Canvas canvas, Episode episode, int index, RectF rect, boolean isFocused) {
        // Text colour chosen to stand out against the accent fill of the focused row.
        int dark = contrast(accent);
        paint.setColor(isFocused ? accent : 0x8C171C23);
        canvas.drawRoundRect(rect, 22f, 22f, paint);
        stroke.setColor(isFocused ? 0x8AFFFFFF : 0x1FFFFFFF);
        stroke.setStrokeWidth(isFocused ? 2f : 1f);
        canvas.drawRoundRect(rect, 22f, 22f, stroke);
        RectF thumb = new RectF(rect.left + 16f, rect.top + 16f, rect.left + 260f, rect.bottom - 16f);
        // Returns null until the thumbnail is loaded; a placeholder tile is drawn meanwhile, and
        // the loader callback's invalidate redraws with the image.
        Bitmap image = requestImage(episodeImage(episode), 620, 360);
        if (image != null) {
            int save = canvas.save();
            clip.reset();
            clip.addRoundRect(thumb, 15f, 15f, Path.Direction.CW);
            canvas.clipPath(clip);
            drawCover(canvas, image, thumb);
            canvas.restoreToCount(save);
        } else {
            paint.setColor(isFocused ? withAlpha(dark, 42) : 0xFF252B34);
            canvas.drawRoundRect(thumb, 15f, 15f, paint);
        }
        float x = thumb.right + 28f;
        // Number label such as "2×07". A blank title becomes "Episode N", where N is the 1-based
        // list position.
        String number = episodeNumber(episode, index);
        String episodeTitle = clean(episode == null ? "" : episode.getTitle());
        if (episodeTitle.isEmpty()) episodeTitle = "Episode " + (index + 1);
        setText(25f, isFocused ? dark : 0xFFF2F4F7, true, Paint.Align.LEFT);
        drawEllipsized(canvas, number + ". " + episodeTitle, x, rect.top + 49f, 670f);
        Info info = episode == null ? null : episode.getInfo();
        String plot = clean(info == null ? "" : info.getPlot());
        setText(18f, isFocused ? withAlpha(dark, 220) : 0xBFFFFFFF, false, Paint.Align.LEFT);
        drawWrapped(canvas, plot.isEmpty() ? "Select to play this episode." : plot,
                x, rect.top + 86f, 690f, 27f, 2);
        String date = clean(info == null ? "" : info.getReleasedate());
        String rating = clean(info == null ? "" : info.getRating());
        String meta = date;
        // Joins the date and rating with a bullet when both exist; a rating of 8.1 alone gives "★
        // 8.1", and with neither nothing is drawn.
        if (!rating.isEmpty()) meta += (meta.isEmpty() ? "" : "  •  ") + "★ " + rating;
        if (!meta.isEmpty()) {
            setText(17f, isFocused ? dark : 0xAFFFFFFF, false, Paint.Align.RIGHT);
            drawEllipsized(canvas, meta, rect.right - 25f, rect.top + 48f, 300f);
        }
    }

    private void drawPoster(Canvas canvas) {
        // Poster order: hero poster, then the season's large cover, then the season cover, then
        // the series cover; each is skipped if blank.
        String url = hero != null && !clean(hero.posterUrl).isEmpty()
                ? hero.posterUrl
                : (season != null && !clean(season.getCover_big()).isEmpty()
                ? season.getCover_big()
                : (season != null && !clean(season.getCover()).isEmpty()
                ? season.getCover()
                : (series == null ? "" : series.getCover())));
        RectF outer = new RectF(1435f, 238f, 1842f, 882f);
        paint.setColor(0xC5161A20);
        canvas.drawRoundRect(outer, 24f, 24f, paint);
        RectF inner = new RectF(outer);
        // Inset by 4 units so the frame stays visible around the poster clip.
        inner.inset(4f, 4f);
        Bitmap poster = requestImage(url, 720, 1040);
        if (poster != null) {
            int save = canvas.save();
            clip.reset();
            clip.addRoundRect(inner, 20f, 20f, Path.Direction.CW);
            canvas.clipPath(clip);
            drawCover(canvas, poster, inner);
            canvas.restoreToCount(save);
        }
        stroke.setColor(withAlpha(accent, 185));
        stroke.setStrokeWidth(2.4f);
        canvas.drawRoundRect(outer, 24f, 24f, stroke);
    }

    boolean handleKeyEvent(KeyEvent event) {
        // Only key-down events are handled. With no episodes every key returns false, leaving it
        // to the caller.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || episodes.isEmpty()) return false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up on the first row and down on the last row are still consumed, so focus does
                // not leave the view.
                if (focused > 0) { focused--; normalizeScroll(); invalidate(); }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (focused < episodes.size() - 1) { focused++; normalizeScroll(); invalidate(); }
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
                activate();
                return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Converts touch pixels into design units; Math.max guards against dividing by a zero
        // width or height.
        float x = event.getX() * DW / Math.max(1f, getWidth());
        float y = event.getY() * DH / Math.max(1f, getHeight());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = x; downY = y; downAt = System.currentTimeMillis(); return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A tap means movement under 28 design units on each axis and under 1200 ms; anything
            // else is ignored. Every event returns true so the whole gesture keeps arriving here.
            if (Math.abs(x - downX) < 28f && Math.abs(y - downY) < 28f
                    && System.currentTimeMillis() - downAt < 1200L) {
                for (RowHit hit : hits) {
                    if (hit.rect.contains(x, y)) {
                        focused = hit.index;
                        normalizeScroll();
                        activate();
                        invalidate();
                        break;
                    }
                }
            }
            return true;
        }
        return true;
    }

    private void activate() {
        // Bounds check guards against a stale focus when the list is empty.
        if (callback != null && focused >= 0 && focused < episodes.size()) {
            callback.onEpisodeRequested(focused, episodes.get(focused));
        }
    }

    /**
     * Scrolls the minimum amount to show focus: with firstVisible 0 and focus moving to 4,
     * firstVisible becomes 1. It is then clamped to size − 4, so 3 episodes always give 0.
     */
    private void normalizeScroll() {
        if (focused < firstVisible) firstVisible = focused;
        else if (focused >= firstVisible + VISIBLE_ROWS) firstVisible = focused - VISIBLE_ROWS + 1;
        firstVisible = Math.max(0, Math.min(firstVisible, Math.max(0, episodes.size() - VISIBLE_ROWS)));
    }

    /**
     * Warms the loader for the backdrop, the poster and thumbnails for the visible rows plus four
     * more, using the same sizes as the draw calls.
     */
    private void prefetch() {
        requestBackdrop(backgroundUrl());
        String poster = hero != null && !clean(hero.posterUrl).isEmpty() ? hero.posterUrl : (series == null ? "" : series.getCover());
        requestImage(poster, 720, 1040);
        int last = Math.min(episodes.size(), firstVisible + VISIBLE_ROWS + 4);
        for (int i = firstVisible; i < last; i++) requestImage(episodeImage(episodes.get(i)), 620, 360);
    }

    /**
     * Thumbnail order: the episode's own image, then the season's large cover, then the season
     * cover, then the series cover.
     */
    private String episodeImage(Episode episode) {
        Info info = episode == null ? null : episode.getInfo();
        String url = clean(info == null ? "" : info.getMovie_image());
        if (url.isEmpty() && season != null && !clean(season.getCover_big()).isEmpty()) url = season.getCover_big();
        if (url.isEmpty() && season != null && !clean(season.getCover()).isEmpty()) url = season.getCover();
        if (url.isEmpty() && series != null) url = series.getCover();
        return url;
    }

    /**
     * Season number comes from the season if set, otherwise from the episode, and is floored at 0.
     * An episode_num of "7" in season 2 gives "2×07"; a non-numeric episode_num falls back to the
     * list position + 1.
     */
    private String episodeNumber(Episode episode, int fallback) {
        String number = clean(episode == null ? "" : episode.getEpisode_num());
        if (number.isEmpty()) number = String.valueOf(fallback + 1);
        int seasonNumber = season == null ? (episode == null ? 0 : episode.getSeason()) : season.getSeason_number();
        return String.format(Locale.US, "%d×%02d", Math.max(0, seasonNumber), parseInt(number, fallback + 1));
    }

    /**
     * Returns fallback for any unparsable text, including an empty string.
     */
    private int parseInt(String raw, int fallback) {
        try { return Integer.parseInt(raw); } catch (Exception ignored) { return fallback; }
    }

    /**
     * Hero backdrop if it is non-blank, otherwise the series cover, otherwise empty.
     */
    private String backgroundUrl() {
        return hero != null && !clean(hero.backdropUrl).isEmpty()
                ? hero.backdropUrl : (series == null ? "" : series.getCover());
    }

    /**
     * Requests for the URL already shown or already pending are ignored. A cached bitmap switches
     * immediately; otherwise the load callback applies the result only if no newer request or
     * release came first. A null bitmap just clears the pending URL.
     */
    private void requestBackdrop(String value) {
        String url = clean(value);
        if (url.isEmpty() || url.equals(backdropUrl) || url.equals(pendingBackdrop)) return;
        pendingBackdrop = url;
        final int generation = ++backdropGeneration;
        Bitmap cached = images.get(url, (int) DW, (int) DH);
        if (cached != null) {
            pendingBackdrop = "";
            transitionBackdrop(url, cached);
            return;
        }
        images.load(url, (int) DW, (int) DH, (loadedUrl, bitmap) -> {
            // Ignore results superseded by a newer request or by release().
            if (generation != backdropGeneration || !url.equals(pendingBackdrop)) return;
            pendingBackdrop = "";
            if (bitmap != null) transitionBackdrop(url, bitmap);
        });
    }

    /**
     * Cancelling a running animator fires its onAnimationEnd at once, which clears backdropFrom
     * and resets the fade. The old target then becomes the outgoing image, so an interrupted fade
     * restarts from whatever was fading in. With nothing previous, or the same bitmap, the new one
     * appears without a fade; otherwise it fades in over 340 ms.
     */
    private void transitionBackdrop(String url, Bitmap bitmap) {
        if (bitmap == null || url.equals(backdropUrl)) return;
        if (backdropAnimator != null) backdropAnimator.cancel();
        backdropFrom = backdropTo != null ? backdropTo : backdropFrom;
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
        backdropAnimator.setDuration(340L);
        backdropAnimator.addUpdateListener(animation -> {
            backdropFade = (float) animation.getAnimatedValue();
            invalidate();
        });
        backdropAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                backdropFrom = null;
                backdropFade = 1f;
                backdropAnimator = null;
                invalidate();
            }
        });
        backdropAnimator.start();
    }

    /**
     * Returns the cached bitmap, or null after starting a load whose callback redraws the view.
     * That redraw calls this again and then finds the bitmap.
     */
    private Bitmap requestImage(String url, int width, int height) {
        String clean = clean(url);
        if (clean.isEmpty()) return null;
        Bitmap cached = images.get(clean, width, height);
        if (cached == null) images.load(clean, width, height, (u, b) -> { if (b != null) invalidate(); });
        return cached;
    }

    /**
     * Centre-crops the bitmap to the target's aspect ratio. A 1920×1080 bitmap drawn into a
     * 244×144 thumbnail keeps width 1830, so columns 45 to 1875 are used.
     */
    private void drawCover(Canvas canvas, Bitmap bitmap, RectF target) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) return;
        float sourceRatio = bitmap.getWidth() / (float) bitmap.getHeight();
        float targetRatio = target.width() / target.height();
        int l = 0, t = 0, r = bitmap.getWidth(), b = bitmap.getHeight();
        if (sourceRatio > targetRatio) {
            int w = Math.round(bitmap.getHeight() * targetRatio);
            l = Math.max(0, (bitmap.getWidth() - w) / 2);
            r = Math.min(bitmap.getWidth(), l + w);
        } else {
            int h = Math.round(bitmap.getWidth() / targetRatio);
            t = Math.max(0, (bitmap.getHeight() - h) / 2);
            b = Math.min(bitmap.getHeight(), t + h);
        }
        src.set(l, t, r, b);
        canvas.drawBitmap(bitmap, src, target, paint);
    }

    /**
     * Greedy word wrap: words are added while the line fits, and a single over-long word is still
     * placed alone on a line. Drawing stops after maxLines, and only the final leftover line is
     * ellipsized.
     */
    private void drawWrapped(Canvas canvas, String value, float x, float y, float maxWidth,
                             float lineHeight, int maxLines) {
        String[] words = clean(value).split(" ");
        StringBuilder line = new StringBuilder();
        int lines = 0;
        for (String word : words) {
            String candidate = line.length() == 0 ? word : line + " " + word;
            if (text.measureText(candidate) <= maxWidth || line.length() == 0) {
                line.setLength(0); line.append(candidate);
                continue;
            }
            canvas.drawText(line.toString(), x, y + lines * lineHeight, text);
            lines++;
            if (lines >= maxLines) return;
            line.setLength(0); line.append(word);
        }
        if (lines < maxLines && line.length() > 0) {
            canvas.drawText(ellipsize(line.toString(), maxWidth), x, y + lines * lineHeight, text);
        }
    }

    private void drawEllipsized(Canvas canvas, String value, float x, float y, float maxWidth) {
        canvas.drawText(ellipsize(value, maxWidth), x, y, text);
    }

    /**
     * Ellipsizes using the current text paint size, so setText must be called first.
     */
    private String ellipsize(String value, float maxWidth) {
        CharSequence out = TextUtils.ellipsize(clean(value), text, maxWidth, TextUtils.TruncateAt.END);
        return out == null ? "" : out.toString();
    }

    /**
     * The single TextPaint is shared by all text, so each draw sets size, colour, alignment and
     * weight first.
     */
    private void setText(float size, int color, boolean bold, Paint.Align align) {
        text.setTextSize(size);
        text.setColor(color);
        text.setTextAlign(align);
        text.setTypeface(Typeface.create("sans-serif", bold ? Typeface.BOLD : Typeface.NORMAL));
    }

    /**
     * floorMod wraps any stored index into range: −1 picks the last entry and 7 picks entry 1.
     */
    private int resolveAccent(Context context) {
        int index = context.getSharedPreferences("fcd_arc", Context.MODE_PRIVATE)
                .getInt("accent_index", 0);
        return ACCENTS[Math.floorMod(index, ACCENTS.length)];
    }

    /**
     * Weighted brightness; for red 229, green 231 and blue 235 it is about 0.905, above 0.68, so
     * dark text is returned.
     */
    private int contrast(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255.0;
        return luminance > 0.68 ? 0xFF101318 : 0xFFFFFFFF;
    }

    /**
     * Clamps alpha to 0–255 and replaces the colour's top byte with it.
     */
    private int withAlpha(int color, int alpha) {
        return ((Math.max(0, Math.min(255, alpha)) << 24) | (color & 0x00FFFFFF));
    }

    /**
     * Maps null to an empty string, trims the ends and collapses whitespace runs to single spaces.
     */
    private String clean(String value) {
        return value == null ? "" : value.trim().replaceAll("\\s+", " ");
    }
}
