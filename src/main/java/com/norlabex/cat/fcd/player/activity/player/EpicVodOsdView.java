/*
 * Draws a playback overlay on a 1920 by 1080 design canvas scaled to the view, and turns D-pad
 * keys into Callback calls. The host feeds media details through setMedia and playback state
 * through setPlayback or setPlaying, and each call redraws. The poster loads asynchronously and is
 * kept only if it still belongs to the current media. showOsd and hideOsd fade contentAlpha, which
 * scales every colour drawn in onDraw, and the view turns GONE only when a fade out ends. Focus is
 * either on the seek bar or on one of eight buttons whose index order ties BUTTONS, GLYPHS and the
 * switch in handleKey together.
 */
package com.norlabex.cat.fcd.player.activity.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.norlabex.cat.fcd.player.activity.catalog.EpicImageLoader;

import java.util.Locale;

/** Movie and episode on-screen display: poster, details, a seek bar and a row of transport buttons. */
public final class EpicVodOsdView extends View {

    /**
     * One call per button in BUTTONS, plus onSeekTo from the seek bar; OK on the seek bar also
     * fires onPlayPause.
     */
    public interface Callback {
        void onBack();
        void onSubtitles();
        void onAudio();
        void onPrevious();
        void onRewind();
        void onPlayPause();
        void onSeekTo(long positionMs);
        void onForward();
        void onNext();
    }

    /**
     * Every field is trimmed and never null, so drawing code calls isEmpty and substring without
     * null checks.
     */
    public static final class MediaInfo {
        final String title, typeLabel, plot, genre, date, rating, duration, subtitleLine, posterUrl;

        public MediaInfo(String title, String typeLabel, String plot, String genre, String date,
                         String rating, String duration, String subtitleLine, String posterUrl) {
            this.title = clean(title);
            this.typeLabel = clean(typeLabel);
            this.plot = clean(plot);
            this.genre = clean(genre);
            this.date = clean(date);
            this.rating = clean(rating);
            this.duration = clean(duration);
            this.subtitleLine = clean(subtitleLine);
            this.posterUrl = clean(posterUrl);
        }
    }

    /**
     * All drawing coordinates are in this space. onDraw scales the canvas to the real view size,
     * so on a 1280 by 720 view everything is drawn at two thirds.
     */
    private static final float DESIGN_WIDTH = 1920f;
    private static final float DESIGN_HEIGHT = 1080f;
    private static final long FADE_MS = 220L;
    /**
     * Each left or right on the seek bar moves 10 s; from 4 s, a left seeks to 0 rather than to
     * minus 6 s.
     */
    private static final long SEEK_STEP_MS = 10_000L;
    private static final int[] ACCENTS = {
            0xFF9B59FF, 0xFF4FC3F7, 0xFF3DDB85,
            0xFFFFB74D, 0xFFFF5F7A, 0xFFE5E7EB
    };
    /**
     * BUTTONS, GLYPHS, drawButtons and the switch in handleKey share these indexes; reordering one
     * means reordering all.
     */
    private static final String[] BUTTONS = {"Back", "Previous", "Rewind", "Play", "Forward", "Next", "Subtitles", "Audio"};
    private static final String[] GLYPHS = {"←", "|◄", "◄◄", "►", "►►", "►|", "CC", "♪"};
    /**
     * Play is the default focus and the one showOsd(true) returns to; its glyph and label switch
     * to pause while playing.
     */
    private static final int PLAY_BUTTON = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final EpicImageLoader imageLoader = new EpicImageLoader();
    private final Callback callback;
    private final int accent;

    /**
     * Starts as an all-empty MediaInfo, so posterUrl is never null when setMedia compares it.
     */
    private MediaInfo media = new MediaInfo("", "", "", "", "", "", "", "", "");
    private Bitmap poster;
    private long position, duration;
    private boolean playing;
    private boolean visible;
    /**
     * True while the seek bar has focus. buttonFocus is kept in the meantime and applies again
     * after DPAD_DOWN.
     */
    private boolean seekFocused;
    private int buttonFocus = PLAY_BUTTON;
    /**
     * Current fade level from 0 to 1; onDraw skips drawing when it is near 0.
     */
    private float contentAlpha;
    private ValueAnimator alphaAnimator;

    public EpicVodOsdView(Context context, Callback callback) {
        super(context);
        this.callback = callback;
        // Not focusable; the host forwards keys through handleKey.
        setFocusable(false);
        setClickable(false);
        setVisibility(GONE);
        int index = context.getSharedPreferences("fcd_arc", Context.MODE_PRIVATE).getInt("accent_index", 0);
        // floorMod keeps any stored index in range: 7 maps to 1 and -1 maps to 5.
        accent = ACCENTS[Math.floorMod(index, ACCENTS.length)];
    }

    public void setMedia(MediaInfo info) {
        String oldPoster = media.posterUrl;
        media = info == null ? new MediaInfo("", "", "", "", "", "", "", "", "") : info;
        // A poster is requested only when the URL changes, and the old bitmap is dropped at once
        // so the title letter shows in the meantime.
        if (!media.posterUrl.equals(oldPoster)) {
            poster = null;
            final String url = media.posterUrl;
            imageLoader.load(url, 240, 360, (loadedUrl, bitmap) -> {
                // The URL is checked again when the load finishes, so a slow load for earlier
                // media cannot replace a newer poster; a null bitmap leaves the placeholder.
                if (bitmap != null && url.equals(media.posterUrl)) { poster = bitmap; invalidate(); }
            });
        }
        invalidate();
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        invalidate();
    }

    public void setPlayback(long positionMs, long durationMs, boolean playing) {
        // Negative values clamp to 0; a duration of 0 or 1 leaves the bar empty and shows --:-- as
        // the end time.
        position = Math.max(0L, positionMs);
        duration = Math.max(0L, durationMs);
        this.playing = playing;
        invalidate();
    }

    public boolean isShowing() { return visible; }

    /** focusCenter moves the focus back to Play/Pause; otherwise the focus stays where it was. */
    public void showOsd(boolean focusCenter) {
        if (focusCenter) { seekFocused = false; buttonFocus = PLAY_BUTTON; }
        visible = true;
        // VISIBLE is set before the fade in starts, so the fade can be seen.
        setVisibility(VISIBLE);
        animateAlpha(1f);
    }

    public void hideOsd() {
        // visible turns false at once, so handleKey stops taking keys while the fade out still
        // runs.
        visible = false;
        animateAlpha(0f);
    }

    /** Handles D-pad keys while the OSD shows; true when the key was used. */
    public boolean handleKey(int keyCode) {
        // Returns false while hidden, so the host can handle the key itself.
        if (!visible) return false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up and down only move focus between the seek bar and the buttons; they never
                // seek.
                seekFocused = true; invalidate(); return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                seekFocused = false; invalidate(); return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                int step = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1;
                // The target comes from the last reported position, which is not changed here, so
                // the bar moves only after the host calls setPlayback. At 95000 ms, right asks for
                // 105000 ms.
                if (seekFocused) callback.onSeekTo(Math.max(0L, position + step * SEEK_STEP_MS));
                else buttonFocus = Math.max(0, Math.min(BUTTONS.length - 1, buttonFocus + step));
                invalidate();
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // OK on the seek bar toggles play and pause instead of seeking.
                if (seekFocused) { callback.onPlayPause(); return true; }
                switch (buttonFocus) {
                    case 0: callback.onBack(); break;
                    case 1: callback.onPrevious(); break;
                    case 2: callback.onRewind(); break;
                    case PLAY_BUTTON: callback.onPlayPause(); break;
                    case 4: callback.onForward(); break;
                    case 5: callback.onNext(); break;
                    case 6: callback.onSubtitles(); break;
                    // default covers index 7, Audio.
                    default: callback.onAudio(); break;
                }
                return true;
            default:
                return false;
        }
    }

    public void release() {
        // Stops any running fade, then releases the poster loader.
        if (alphaAnimator != null) { alphaAnimator.cancel(); alphaAnimator = null; }
        imageLoader.release();
    }

    private void animateAlpha(float target) {
        // Cancelling first lets the new fade start from the current contentAlpha, so showing
        // during a fade out turns back from where it was.
        if (alphaAnimator != null) alphaAnimator.cancel();
        alphaAnimator = ValueAnimator.ofFloat(contentAlpha, target);
        alphaAnimator.setDuration(FADE_MS);
        alphaAnimator.setInterpolator(new DecelerateInterpolator());
        alphaAnimator.addUpdateListener(anim -> {
            contentAlpha = (float) anim.getAnimatedValue();
            invalidate();
        });
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                // Checks visible again because cancelling also ends the previous animator. A fade
                // out cut short by showOsd must not hide the view, and by then visible is already
                // true.
                if (target <= 0f && !visible) setVisibility(GONE);
            }
        });
        alphaAnimator.start();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn when the overlay is faded out or before layout has given the view a
        // size.
        if (contentAlpha <= 0.001f || getWidth() == 0 || getHeight() == 0) return;
        canvas.save();
        // Each axis is scaled separately, so a view that is not 16:9 stretches the layout.
        canvas.scale(getWidth() / DESIGN_WIDTH, getHeight() / DESIGN_HEIGHT);
        // Every colour below takes this alpha, so the whole overlay fades together; contentAlpha
        // 0.5 gives 128.
        int alpha = Math.round(255f * contentAlpha);

        paint.reset();
        // The gradient runs from transparent at the vertical middle to the backdrop colour at 94%
        // of alpha at the bottom.
        paint.setShader(new LinearGradient(0f, 540f, 0f, DESIGN_HEIGHT, 0,
                withAlpha(0xFF05070A, Math.round(alpha * 0.94f)), Shader.TileMode.CLAMP));
        canvas.drawRect(0f, 540f, DESIGN_WIDTH, DESIGN_HEIGHT, paint);
        paint.setShader(null);

        // Later parts draw over earlier ones, and each resets the shared paints before use.
        drawPoster(canvas, alpha);
        drawDetails(canvas, alpha);
        drawProgress(canvas, alpha);
        drawButtons(canvas, alpha);
        canvas.restore();
    }

    private void drawPoster(Canvas canvas, int alpha) {
        RectF box = new RectF(72f, 640f, 252f, 910f);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(withAlpha(0xFF1B1F27, alpha));
        canvas.drawRoundRect(box, 14f, 14f, paint);
        // A recycled bitmap is treated as missing.
        if (poster != null && !poster.isRecycled()) {
            // Centre-crop into the box.
            float scale = Math.max(box.width() / poster.getWidth(), box.height() / poster.getHeight());
            // Example: a 480 by 600 poster in the 180 by 270 box gives scale max(0.375, 0.45) =
            // 0.45, a 400 by 600 source area at left 40, top 0, so 40 px are cut from each side.
            float sw = box.width() / scale, sh = box.height() / scale;
            int left = Math.round((poster.getWidth() - sw) / 2f), top = Math.round((poster.getHeight() - sh) / 2f);
            paint.setAlpha(alpha);
            canvas.drawBitmap(poster, new Rect(left, top, left + Math.round(sw), top + Math.round(sh)), box, paint);
        } else {
            // Without a poster, the first letter of the title is drawn in the accent colour, or ?
            // when the title is empty.
            String letter = media.title.isEmpty() ? "?" : media.title.substring(0, 1).toUpperCase(Locale.US);
            setText(64f, withAlpha(accent, alpha), true, Paint.Align.CENTER);
            canvas.drawText(letter, box.centerX(), box.centerY() + 22f, textPaint);
        }
    }

    private void drawDetails(Canvas canvas, int alpha) {
        float x = 288f;
        setText(20f, withAlpha(accent, alpha), true, Paint.Align.LEFT);
        canvas.drawText(media.typeLabel.toUpperCase(Locale.US), x, 664f, textPaint);
        setText(42f, withAlpha(0xFFF4F6FA, alpha), true, Paint.Align.LEFT);
        // Title, subtitle, meta and plot are each cut to one line with an ellipsis at 1500 design
        // units.
        canvas.drawText(ellipsize(media.title, 1500f), x, 712f, textPaint);
        // Lines below the title stack from y 750; an empty subtitle line takes no space, which
        // moves meta and plot up by 34.
        float y = 750f;
        if (!media.subtitleLine.isEmpty()) {
            setText(22f, withAlpha(0xFFDDE1E8, alpha), false, Paint.Align.LEFT);
            canvas.drawText(ellipsize(media.subtitleLine, 1500f), x, y, textPaint);
            y += 34f;
        }
        StringBuilder meta = new StringBuilder();
        // Empty parts are skipped, so separators appear only between present ones: genre Drama and
        // duration 1h 50m give "Drama  ·  1h 50m".
        for (String part : new String[]{media.date, media.genre, media.duration,
                media.rating.isEmpty() ? "" : "★ " + media.rating}) {
            if (part.isEmpty()) continue;
            if (meta.length() > 0) meta.append("  ·  ");
            meta.append(part);
        }
        setText(20f, withAlpha(0xFFA9AFBC, alpha), false, Paint.Align.LEFT);
        canvas.drawText(ellipsize(meta.toString(), 1500f), x, y, textPaint);
        setText(20f, withAlpha(0xFFC7CBD4, alpha), false, Paint.Align.LEFT);
        canvas.drawText(ellipsize(media.plot, 1500f), x, y + 34f, textPaint);
    }

    private void drawProgress(Canvas canvas, int alpha) {
        // While focused, the bar grows from 6 to 10 units and gets a knob.
        float left = 288f, right = 1632f, top = 868f, height = seekFocused ? 10f : 6f;
        // The fraction is clamped to 0..1. Example: 30 min of 120 min gives 0.25, so the fill ends
        // at 288 + 1344 × 0.25 = 624.
        float fraction = duration > 1L ? Math.max(0f, Math.min(1f, position / (float) duration)) : 0f;
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(withAlpha(0xFF2A2E37, alpha));
        canvas.drawRoundRect(new RectF(left, top, right, top + height), height / 2f, height / 2f, paint);
        paint.setColor(withAlpha(accent, alpha));
        float end = left + (right - left) * fraction;
        canvas.drawRoundRect(new RectF(left, top, end, top + height), height / 2f, height / 2f, paint);
        if (seekFocused) canvas.drawCircle(end, top + height / 2f, 14f, paint);
        setText(20f, withAlpha(0xFFDDE1E8, alpha), false, Paint.Align.LEFT);
        canvas.drawText(formatTime(position), left, top + 40f, textPaint);
        // Only the alignment changes for the right-hand time; size and colour stay from setText.
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(duration > 1L ? formatTime(duration) : "--:--", right, top + 40f, textPaint);
    }

    private void drawButtons(Canvas canvas, int alpha) {
        float cy = 990f;
        for (int index = 0; index < BUTTONS.length; index++) {
            // Buttons sit 110 units apart starting at x 322, so the eighth is centred at 1092.
            float cx = 322f + index * 110f;
            boolean focused = !seekFocused && index == buttonFocus;
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(withAlpha(focused ? accent : 0xFF252B35, alpha));
            canvas.drawCircle(cx, cy, 34f, paint);
            // While playing, the Play slot shows a pause glyph and, when focused, the label Pause.
            String glyph = index == PLAY_BUTTON && playing ? "❚❚" : GLYPHS[index];
            setText(22f, withAlpha(0xFFF4F6FA, alpha), true, Paint.Align.CENTER);
            canvas.drawText(glyph, cx, cy + 8f, textPaint);
            if (focused) {
                String label = index == PLAY_BUTTON && playing ? "Pause" : BUTTONS[index];
                setText(16f, withAlpha(0xFFFFFFFF, alpha), true, Paint.Align.CENTER);
                canvas.drawText(label, cx, cy + 60f, textPaint);
            }
        }
        setText(16f, withAlpha(0xFF9AA0AC, alpha), false, Paint.Align.RIGHT);
        canvas.drawText("▲ Seek bar      ◄► Move / seek      OK Select      Back Hide", 1848f, 1002f, textPaint);
    }

    private void setText(float size, int color, boolean bold, Paint.Align align) {
        // reset clears the alignment and any other setting left from the previous text.
        textPaint.reset();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(size);
        textPaint.setColor(color);
        textPaint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        textPaint.setTextAlign(align);
    }

    private String ellipsize(String text, float maxWidth) {
        // Measures with the current textPaint settings, so setText for this text must run first.
        return TextUtils.ellipsize(text, new android.text.TextPaint(textPaint), maxWidth, TextUtils.TruncateAt.END).toString();
    }

    private static String formatTime(long ms) {
        long seconds = ms / 1000L;
        // Hours appear only when non-zero: 3725000 ms gives 1:02:05, and 65000 ms gives 1:05.
        long hours = seconds / 3600L, minutes = (seconds / 60L) % 60L;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60L)
                : String.format(Locale.US, "%d:%02d", minutes, seconds % 60L);
    }

    private static String clean(String value) { return value == null ? "" : value.trim(); }

    private static int withAlpha(int color, int alpha) {
        // Replaces the colour's own alpha with the clamped one, keeping the RGB bits; alpha 128
        // puts 0x80 in the top byte.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (0x00FFFFFF & color);
    }
}
