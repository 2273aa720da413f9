/*
 * Draws a live-TV overlay on a fixed 1920x1080 design canvas that is scaled to the view's size. It
 * shows a channel logo or initial, the current programme with its times and a progress bar, the
 * next programme, and remote-key hints. A two-button action panel (favorite, record) can slide in
 * from the left. Callers push data through show or refresh; both bind it and may start a
 * background logo fetch whose result returns to the main thread through logoLoadedRunnable.
 * handleKeyEvent routes D-pad input: Left opens the panel, and while it is open the panel consumes
 * every key. Visibility follows a contentAlpha fade plus a 10-second auto-hide timer that is
 * paused while the panel is open. release stops the timers, the panel animator and the loader's
 * threads.
 */
package com.norlabex.cat.fcd.player.activity.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.norlabex.cat.fcd.player.activity.epg.epg_mobile.domain.EPGEvent;
import com.norlabex.cat.fcd.player.model.Channel;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Live TV on-screen display optimized for D-pad/remote use. */
public final class LiveOsdView extends View {

    /**
     * Receives the action panel's confirmations from handleKeyEvent, only while a channel is
     * bound. The view never flips favorite or recording itself; the host reports the new state
     * back through setActionState.
     */
    public interface Callback {
        void onFavoriteRequested(Channel channel);
        void onRecordRequested(Channel channel, EPGEvent currentEvent);
    }

    /**
     * All drawing uses these design units. onDraw scales the canvas by the real size over them, so
     * a 1280x720 view draws at 2/3 scale on both axes.
     */
    private static final float DESIGN_WIDTH = 1920f;
    private static final float DESIGN_HEIGHT = 1080f;
    /**
     * Restarted by show, by refresh while visible, and by closing the panel with Back.
     */
    private static final long AUTO_HIDE_MS = 10_000L;
    private static final long FADE_MS = 220L;
    /**
     * Indexed by a stored preference in the constructor; the picked colour tints borders, titles,
     * focus rings and the progress fill.
     */
    private static final int[] ACCENTS = {
            0xFF9B59FF, 0xFF4FC3F7, 0xFF3DDB85,
            0xFFFFB74D, 0xFFFF5F7A, 0xFFE5E7EB
    };

    /**
     * Both paints are shared by every draw helper, and each helper resets them before use, so no
     * style leaks between drawing steps.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for the heart icon so a new path is not allocated on each frame.
     */
    private final Path iconPath = new Path();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OsdImageLoader imageLoader = new OsdImageLoader();
    /**
     * Used only from the draw helpers, which all run inside onDraw.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.US);
    private final Callback callback;
    private final int accent;

    private Channel channel;
    private EPGEvent currentEvent;
    private EPGEvent nextEvent;
    private Bitmap logoBitmap;
    /**
     * Fade level from 0 to 1, driven by animateAlpha; onDraw draws nothing at or below 0.001.
     */
    private float contentAlpha = 0f;
    /**
     * Logical shown state. It can be false while contentAlpha is still fading out and the view is
     * still VISIBLE.
     */
    private boolean visible = false;
    private boolean actionPanelOpen = false;
    /**
     * Panel slide progress from 0 to 1; it moves the panel and shifts the info content right by up
     * to 238 units.
     */
    private float actionReveal = 0f;
    /**
     * 0 selects Favorite and 1 selects Record.
     */
    private int actionFocus = 0;
    private ValueAnimator actionAnimator;
    private boolean favorite = false;
    private boolean recording = false;

    /**
     * Held in fields so removeCallbacks gets the same instance that was posted; a new method
     * reference would not match.
     */
    private final Runnable autoHideRunnable = this::hide;
    private final Runnable logoLoadedRunnable = this::onLogoLoaded;

    public LiveOsdView(Context context) {
        this(context, null);
    }

    /**
     * Starts GONE and not focusable, so keys arrive only through handleKeyEvent. floorMod keeps
     * any stored index in range: 7 maps to 1 and -1 maps to 5.
     */
    public LiveOsdView(Context context, Callback callback) {
        super(context);
        this.callback = callback;
        setFocusable(false);
        setClickable(false);
        setVisibility(GONE);
        int index = context.getSharedPreferences("fcd_arc", Context.MODE_PRIVATE)
                .getInt("accent_index", 0);
        accent = ACCENTS[Math.floorMod(index, ACCENTS.length)];
    }

    /**
     * bind runs first so the first visible frame has data. visible is set before the fade starts
     * so a pending fade-out end does not switch the view to GONE.
     */
    public void show(Channel channel, EPGEvent current, EPGEvent next) {
        bind(channel, current, next);
        closeActionPanel(false);
        visible = true;
        setVisibility(VISIBLE);
        animateAlpha(1f);
        restartAutoHideTimer();
    }

    /**
     * Always updates the bound data, even while hidden, so a logo fetched now is ready for the
     * next show; the timer and redraw apply only when visible.
     */
    public void refresh(Channel channel, EPGEvent current, EPGEvent next) {
        bind(channel, current, next);
        if (visible) {
            restartAutoHideTimer();
            invalidate();
        }
    }

    /**
     * The fade-out's end listener sets GONE unless show is called before it finishes.
     */
    public void hide() {
        mainHandler.removeCallbacks(autoHideRunnable);
        closeActionPanel(false);
        visible = false;
        animateAlpha(0f);
    }

    public boolean isShowing() { return visible; }

    /**
     * After this, imageLoader.load does nothing, so logos can come only from bitmaps already
     * cached.
     */
    public void release() {
        mainHandler.removeCallbacks(autoHideRunnable);
        mainHandler.removeCallbacks(logoLoadedRunnable);
        if (actionAnimator != null) { actionAnimator.cancel(); actionAnimator = null; }
        imageLoader.release();
    }

    public void setActionState(boolean favorite, boolean recording) {
        this.favorite = favorite;
        this.recording = recording;
        invalidate();
    }

    public boolean isActionPanelOpen() { return actionPanelOpen; }

    /** Returns true when the key belongs to the OSD and must not reach live-TV shortcuts. */
    public boolean handleKeyEvent(KeyEvent event) {
        // Only key-down events are considered; key-up events always return false.
        if (!visible || event == null || event.getAction() != KeyEvent.ACTION_DOWN) return false;
        int key = event.getKeyCode();
        // With the panel closed, only Left is claimed; other keys pass to the host and leave the
        // timer running.
        if (!actionPanelOpen) {
            if (key == KeyEvent.KEYCODE_DPAD_LEFT) { openActionPanel(); return true; }
            return false;
        }
        // The timer stays stopped for as long as the panel is open; only Back restarts it.
        mainHandler.removeCallbacks(autoHideRunnable);
        switch (key) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Right and Left clamp focus to 0..1. Up and Down toggle it because the two
                // buttons are stacked vertically.
                actionFocus = Math.min(1, actionFocus + 1); invalidate(); return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                actionFocus = Math.max(0, actionFocus - 1); invalidate(); return true;
            case KeyEvent.KEYCODE_DPAD_UP: case KeyEvent.KEYCODE_DPAD_DOWN:
                actionFocus = actionFocus == 0 ? 1 : 0; invalidate(); return true;
            case KeyEvent.KEYCODE_DPAD_CENTER: case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
                // The panel stays open after a confirm. currentEvent may be null when passed to
                // onRecordRequested.
                if (channel != null && callback != null) {
                    if (actionFocus == 0) callback.onFavoriteRequested(channel);
                    else callback.onRecordRequested(channel, currentEvent);
                }
                invalidate(); return true;
            case KeyEvent.KEYCODE_BACK:
                closeActionPanel(true); return true;
            default:
                return true; // panel is modal: keep remote input inside the OSD.
        }
    }

    /**
     * Focus resets to Favorite each time the panel opens.
     */
    private void openActionPanel() {
        actionPanelOpen = true;
        actionFocus = 0;
        mainHandler.removeCallbacks(autoHideRunnable);
        animateActionReveal(1f);
    }

    private void closeActionPanel(boolean restartTimer) {
        actionPanelOpen = false;
        animateActionReveal(0f);
        if (restartTimer && visible) restartAutoHideTimer();
    }

    /**
     * Each animation starts from the current actionReveal, so reversing midway continues from the
     * current position. Cancelling the previous animator stops two animators from writing
     * actionReveal at once.
     */
    private void animateActionReveal(float target) {
        if (actionAnimator != null) actionAnimator.cancel();
        actionAnimator = ValueAnimator.ofFloat(actionReveal, target);
        actionAnimator.setDuration(230L);
        actionAnimator.setInterpolator(new DecelerateInterpolator());
        actionAnimator.addUpdateListener(anim -> {
            actionReveal = (float) anim.getAnimatedValue();
            invalidate();
        });
        actionAnimator.start();
    }

    /**
     * The old logo is cleared first so a previous channel's logo never shows. A cache hit is drawn
     * at once; otherwise the fetch posts logoLoadedRunnable.
     */
    private void bind(Channel channel, EPGEvent current, EPGEvent next) {
        this.channel = channel;
        this.currentEvent = current;
        this.nextEvent = next;
        this.logoBitmap = null;
        String url = channel == null ? null : channel.getStream_icon();
        if (url != null && !url.trim().isEmpty()) {
            Bitmap cached = imageLoader.get(url);
            if (cached != null) logoBitmap = cached;
            else imageLoader.load(url, () -> mainHandler.post(logoLoadedRunnable));
        }
        invalidate();
    }

    private void onLogoLoaded() {
        if (channel == null) return;
        // Looks up the currently bound channel's URL, so a fetch that finishes for an earlier
        // channel does not replace the logo.
        Bitmap loaded = imageLoader.get(channel.getStream_icon());
        if (loaded != null) { logoBitmap = loaded; invalidate(); }
    }

    private void restartAutoHideTimer() {
        mainHandler.removeCallbacks(autoHideRunnable);
        mainHandler.postDelayed(autoHideRunnable, AUTO_HIDE_MS);
    }

    /**
     * Starts from the current contentAlpha, so a show during a fade-out reverses smoothly from the
     * current level.
     */
    private void animateAlpha(float target) {
        animate().cancel();
        ValueAnimator animator = ValueAnimator.ofFloat(contentAlpha, target);
        animator.setDuration(FADE_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(anim -> {
            contentAlpha = (float) anim.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                // A show() during the fade-out must keep the view visible.
                if (target <= 0f && !visible) setVisibility(GONE);
            }
        });
        animator.start();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing when fully faded out or before the view has been laid out.
        if (contentAlpha <= 0.001f || getWidth() == 0 || getHeight() == 0) return;
        canvas.save();
        canvas.scale(getWidth() / DESIGN_WIDTH, getHeight() / DESIGN_HEIGHT);
        // For example, contentAlpha 0.5 gives round(127.5) = 128.
        int alpha = Math.round(255f * contentAlpha);

        drawScrim(canvas, alpha);
        // The panel is drawn before the translation so it does not move with the info content.
        drawActionPanel(canvas, alpha);
        float offset = actionReveal * 238f;
        canvas.save();
        canvas.translate(offset, 0f);
        drawLogoAndTitle(canvas, alpha);
        drawProgress(canvas, alpha, offset);
        drawNextAndHints(canvas, alpha, offset);
        canvas.restore();
        // While the panel shows, redraws about every 33 ms so the pulse animation keeps running.
        if (actionReveal > 0.01f && contentAlpha > 0.01f) postInvalidateDelayed(33L);
        canvas.restore();
    }

    private void drawScrim(Canvas canvas, int alpha) {
        paint.reset();
        paint.setAntiAlias(true);
        // Gradient from fully transparent at y 594 to a dark tone at the bottom, capped at 92% of
        // alpha, e.g. 255 gives 235.
        paint.setShader(new LinearGradient(0f, 594f, 0f, DESIGN_HEIGHT, 0,
                withAlpha(0xFF05070A, Math.round(alpha * 0.92f)), Shader.TileMode.CLAMP));
        canvas.drawRect(0f, 594f, DESIGN_WIDTH, DESIGN_HEIGHT, paint);
        paint.setShader(null);
    }

    private void drawLogoAndTitle(Canvas canvas, int alpha) {
        // The logo box is 108 units square; the bitmap is fitted into an 84-unit inner square
        // inset by 12.
        RectF logo = new RectF(72f, 742f, 180f, 850f);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(withAlpha(0xFF1B1F27, alpha));
        canvas.drawRoundRect(logo, 16f, 16f, paint);
        paint.setColor(withAlpha(accent, Math.round(alpha * 0.55f)));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.4f);
        canvas.drawRoundRect(logo, 16f, 16f, paint);
        paint.setStyle(Paint.Style.FILL);

        if (logoBitmap != null && !logoBitmap.isRecycled()) {
            RectF inner = new RectF(logo.left + 12f, logo.top + 12f, logo.right - 12f, logo.bottom - 12f);
            paint.setAlpha(alpha);
            canvas.save();
            canvas.clipRect(inner);
            // Fits the logo inside the box and centres it. A 200x100 logo gets scale min(0.42,
            // 0.84) = 0.42, is drawn at 84x42, and dy = 754 + 21 = 775.
            float scale = Math.min(inner.width() / logoBitmap.getWidth(),
                    inner.height() / logoBitmap.getHeight());
            float dw = logoBitmap.getWidth() * scale;
            float dh = logoBitmap.getHeight() * scale;
            float dx = inner.left + (inner.width() - dw) / 2f;
            float dy = inner.top + (inner.height() - dh) / 2f;
            Rect src = new Rect(0, 0, logoBitmap.getWidth(), logoBitmap.getHeight());
            RectF dst = new RectF(dx, dy, dx + dw, dy + dh);
            canvas.drawBitmap(logoBitmap, src, dst, paint);
            canvas.restore();
        } else {
            // Without a bitmap, shows the name's first letter in upper case, or "?" when there is
            // no name.
            String letter = channel != null && !TextUtils.isEmpty(channel.getName())
                    ? channel.getName().substring(0, 1).toUpperCase(Locale.US) : "?";
            setText(36f, withAlpha(accent, alpha), true, Paint.Align.CENTER);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // ascent is negative, so this baseline centres the glyph's height on the box centre.
            float y = logo.centerY() - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(letter, logo.centerX(), y, textPaint);
        }

        // The text column starts 28 units right of the logo box, with baselines at 34, 70, 100 and
        // 132 below infoTop.
        float textX = logo.right + 28f;
        float infoTop = logo.top - 6f;
        String name = channel != null && !TextUtils.isEmpty(channel.getName()) ? channel.getName() : "";
        setText(30f, withAlpha(0xFFF4F6FA, alpha), true, Paint.Align.LEFT);
        canvas.drawText(ellipsize(name, 1180f), textX, infoTop + 34f, textPaint);

        String programme = currentEvent != null && !TextUtils.isEmpty(currentEvent.getProgramme_title())
                ? currentEvent.getProgramme_title() : "No programme information";
        setText(24f, withAlpha(accent, alpha), true, Paint.Align.LEFT);
        canvas.drawText(ellipsize(programme, 1180f), textX, infoTop + 70f, textPaint);

        // The time line needs an event; the description is drawn only when it is non-empty.
        if (currentEvent != null) {
            String time = timeFormat.format(currentEvent.getStart_time()) + " - "
                    + timeFormat.format(currentEvent.getEnd_time());
            setText(18f, withAlpha(0xFFA9AFBC, alpha), false, Paint.Align.LEFT);
            canvas.drawText(time, textX, infoTop + 100f, textPaint);
        }
        String description = currentEvent != null ? currentEvent.getProgramme_desc() : null;
        if (!TextUtils.isEmpty(description)) {
            setText(18f, withAlpha(0xFFC7CBD4, alpha), false, Paint.Align.LEFT);
            canvas.drawText(ellipsize(description, 1180f), textX, infoTop + 132f, textPaint);
        }
    }

    private void drawProgress(Canvas canvas, int alpha, float offset) {
        if (currentEvent == null) return;
        long now = System.currentTimeMillis();
        long start = currentEvent.getStart_time();
        long end = currentEvent.getEnd_time();
        if (end <= start) return;
        // Clamped to 0..1. A 10:00–11:00 event at 10:15 gives 0.25, so with offset 0 the 1200-unit
        // track (72 to 1272) fills 300 units.
        float fraction = (float) (now - start) / (float) (end - start);
        fraction = Math.max(0f, Math.min(1f, fraction));
        // The right edge pulls back by 0.32 of the offset, shortening the bar while the content is
        // shifted; at the full 238 it ends at 1195.84.
        float left = 72f, top = 895f, right = Math.max(1050f, 1272f - 0.32f * offset), height = 6f;
        RectF track = new RectF(left, top, right, top + height);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(withAlpha(0xFF2A2E37, alpha));
        canvas.drawRoundRect(track, height / 2f, height / 2f, paint);
        RectF filled = new RectF(left, top, left + (right - left) * fraction, top + height);
        paint.setColor(withAlpha(accent, alpha));
        canvas.drawRoundRect(filled, height / 2f, height / 2f, paint);
    }

    private void drawNextAndHints(Canvas canvas, int alpha, float offset) {
        float x = 72f, nextY = 950f;
        // The NEXT line appears only when the next event has a title.
        if (nextEvent != null && !TextUtils.isEmpty(nextEvent.getProgramme_title())) {
            setText(16f, withAlpha(0xFF8A8F99, alpha), true, Paint.Align.LEFT);
            canvas.drawText("NEXT", x, nextY, textPaint);
            setText(18f, withAlpha(0xFFDDE1E8, alpha), false, Paint.Align.LEFT);
            String nextText = ellipsize(nextEvent.getProgramme_title(), 1000f)
                    + "  ·  " + timeFormat.format(nextEvent.getStart_time());
            canvas.drawText(nextText, x + 74f, nextY, textPaint);
        }

        // The hint text switches with the panel state to list the keys that handleKeyEvent handles
        // in that state.
        String[] hints = actionPanelOpen
                ? new String[]{"◄►  Select", "OK  Confirm", "Back  Close actions"}
                : new String[]{"◄  Actions", "OK  Show info", "▲▼  Change channel", "Back"};
        // Subtracting the offset cancels the canvas translation, so the right-aligned hints always
        // end at x 1848 on screen.
        float rightX = 1848f - offset, y = 1002f;
        setText(16f, withAlpha(0xFF9AA0AC, alpha), false, Paint.Align.RIGHT);
        StringBuilder text = new StringBuilder();
        for (int index = 0; index < hints.length; index++) {
            if (index > 0) text.append("      ");
            text.append(hints[index]);
        }
        canvas.drawText(text.toString(), rightX, y, textPaint);
    }

    private void drawActionPanel(Canvas canvas, int alpha) {
        if (actionReveal <= 0.001f) return;
        // The panel's opacity scales with reveal; it slides from -150 units at reveal 0 to its
        // place at 1.
        int panelAlpha = Math.round(alpha * actionReveal);
        float slide = (actionReveal - 1f) * 150f;
        // Sine remapped to 0..1 with a period of about 1.07 s (2π times 170 ms), shared by all
        // pulsing elements.
        float pulse = (float) ((Math.sin(System.currentTimeMillis() / 170.0) + 1.0) * 0.5);
        canvas.save();
        canvas.translate(slide, 0f);
        RectF panel = new RectF(46f, 720f, 246f, 1024f);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(withAlpha(0xFF11151D, Math.round(panelAlpha * 0.92f)));
        canvas.drawRoundRect(panel, 28f, 28f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(withAlpha(accent, Math.round(panelAlpha * 0.58f)));
        canvas.drawRoundRect(panel, 28f, 28f, paint);
        paint.setStyle(Paint.Style.FILL);

        drawActionButton(canvas, 146f, 802f, 0, "Favorite", favorite, false, panelAlpha, pulse);
        drawActionButton(canvas, 146f, 935f, 1, recording ? "Stop" : "Record", false, recording,
                panelAlpha, pulse);
        canvas.restore();
    }

    private void drawActionButton(Canvas canvas, float cx, float cy, int index, String label,
                                  boolean active, boolean recordingButton, int alpha, float pulse) {
        // Focus is shown only while the panel is open, even though actionFocus keeps its value
        // after it closes.
        boolean focused = actionPanelOpen && actionFocus == index;
        // The focused button pulses up to 6% larger, e.g. a radius of 45.58 at pulse 1.
        float radius = 43f * (focused ? 1f + 0.06f * pulse : 1f);
        // The record button glows while recording even when unfocused, and with a wider pulse (8
        // against 3).
        if (focused || recordingButton) {
            float glow = radius + 8f + (recordingButton ? 8f : 3f) * pulse;
            paint.setColor(withAlpha(recordingButton ? 0xFFFF4E61 : accent,
                    Math.round(alpha * 0.20f)));
            canvas.drawCircle(cx, cy, glow, paint);
        }
        paint.setColor(withAlpha(0xFF252B35, alpha));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(focused ? 4f : 2f);
        paint.setColor(withAlpha(focused ? accent : 0xFF77808F, alpha));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.FILL);

        if (index == 0) drawHeartIcon(canvas, cx, cy - 1f, active, focused, alpha, pulse);
        else drawRecordIcon(canvas, cx, cy, recordingButton, focused, alpha, pulse);

        setText(15f, withAlpha(focused ? 0xFFFFFFFF : 0xFFD5DAE3, alpha), focused, Paint.Align.CENTER);
        canvas.drawText(label, cx, cy + 66f, textPaint);
    }

    private void drawHeartIcon(Canvas canvas, float cx, float cy, boolean active, boolean focused,
                               int alpha, float pulse) {
        // Four cubic curves, mirrored around cx, meet at the bottom point cy + 0.82·size and the
        // top notch cy - 0.42·size.
        float size = 25f * ((active || focused) ? (1f + 0.06f * pulse) : 1f);
        iconPath.reset();
        iconPath.moveTo(cx, cy + size * 0.82f);
        iconPath.cubicTo(cx - size * 1.35f, cy + size * 0.05f, cx - size * 1.05f, cy - size * 0.92f,
                cx - size * 0.42f, cy - size * 0.92f);
        iconPath.cubicTo(cx - size * 0.08f, cy - size * 0.92f, cx, cy - size * 0.60f,
                cx, cy - size * 0.42f);
        iconPath.cubicTo(cx, cy - size * 0.60f, cx + size * 0.08f, cy - size * 0.92f,
                cx + size * 0.42f, cy - size * 0.92f);
        iconPath.cubicTo(cx + size * 1.05f, cy - size * 0.92f, cx + size * 1.35f, cy + size * 0.05f,
                cx, cy + size * 0.82f);
        iconPath.close();
        paint.setColor(withAlpha(active ? 0xFFFF5570 : (focused ? accent : 0xFFE8ECF3), alpha));
        canvas.drawPath(iconPath, paint);
    }

    private void drawRecordIcon(Canvas canvas, float cx, float cy, boolean recordingButton,
                                boolean focused, int alpha, float pulse) {
        float radius = 24f + (recordingButton ? 3f * pulse : 0f);
        // A red dot while recording; otherwise an accent dot when focused or a light dot when not.
        paint.setColor(withAlpha(recordingButton ? 0xFFFF4056 : (focused ? accent : 0xFFE8ECF3), alpha));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(withAlpha(0xFF252B35, alpha));
        // The dark inner mark is a rounded square while recording and a small circle otherwise.
        if (recordingButton) {
            RectF stop = new RectF(cx - 9f, cy - 9f, cx + 9f, cy + 9f);
            canvas.drawRoundRect(stop, 3f, 3f, paint);
        } else {
            canvas.drawCircle(cx, cy, 10f, paint);
        }
    }

    private void setText(float size, int color, boolean bold, Paint.Align align) {
        // A full reset each call means every text draw sets all its own attributes.
        textPaint.reset();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(size);
        textPaint.setColor(color);
        textPaint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        textPaint.setTextAlign(align);
    }

    /**
     * Measures with the current textPaint, so setText must be called first. A binary search finds
     * the longest prefix that still fits with the ellipsis appended.
     */
    private String ellipsize(String text, float maxWidth) {
        if (text == null) return "";
        if (textPaint.measureText(text) <= maxWidth) return text;
        String suffix = "…";
        int low = 0, high = text.length();
        while (low < high) {
            // Rounding the midpoint up keeps the loop moving when high is low + 1.
            int middle = (low + high + 1) / 2;
            if (textPaint.measureText(text.substring(0, middle) + suffix) <= maxWidth) low = middle;
            else high = middle - 1;
        }
        return text.substring(0, low) + suffix;
    }

    private static int withAlpha(int color, int alpha) {
        // Replaces the alpha byte with the clamped alpha, e.g. 0xFF1B1F27 with 128 gives
        // 0x801B1F27.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (0x00FFFFFF & color);
    }

    /** Picks currently airing EPG event and the immediately following programme. */
    public static EPGEvent[] resolveNowNext(List<EPGEvent> events) {
        // Returns a two-slot array in which either slot may be null.
        if (events == null) return new EPGEvent[]{null, null};
        long now = System.currentTimeMillis();
        EPGEvent current = null, next = null;
        for (int index = 0; index < events.size(); index++) {
            EPGEvent event = events.get(index);
            if (event == null) continue;
            // The first event whose span covers now becomes current, and the list's next element
            // becomes next; the loop stops there.
            if (event.getStart_time() <= now && now < event.getEnd_time()) {
                current = event;
                if (index + 1 < events.size()) next = events.get(index + 1);
                break;
            }
            // Before a current event is found, remembers the first future event met in list order.
            if (event.getStart_time() > now && current == null && next == null) next = event;
        }
        return new EPGEvent[]{current, next};
    }

    /**
     * Downloads logos on two threads into a memory cache keyed by URL; pending blocks duplicate
     * downloads of one URL.
     */
    private static final class OsdImageLoader {
        private static final int MAX_BYTES = 6 * 1024 * 1024;
        private final ExecutorService executor = Executors.newFixedThreadPool(2);
        /**
         * The budget is in KB, about 6 MB in total; each bitmap costs at least 1 KB.
         */
        private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(6 * 1024) {
            @Override protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getAllocationByteCount() / 1024);
            }
        };
        private final Map<String, Boolean> pending = new HashMap<>();
        private volatile boolean released = false;

        Bitmap get(String url) {
            return url == null || url.trim().isEmpty() ? null : cache.get(url);
        }

        /**
         * Returns without work when released, blank, already cached or already in flight.
         */
        synchronized void load(String url, Runnable onLoaded) {
            if (released || url == null || url.trim().isEmpty() || cache.get(url) != null
                    || pending.containsKey(url)) return;
            pending.put(url, true);
            executor.execute(() -> {
                HttpURLConnection connection = null;
                try {
                    URL target = new URL(url);
                    String protocol = target.getProtocol();
                    // Only http and https are fetched; any other scheme is treated as a failed
                    // load.
                    if (!"http".equalsIgnoreCase(protocol)
                            && !"https".equalsIgnoreCase(protocol)) {
                        throw new IllegalArgumentException("Unsupported image URL");
                    }
                    connection = (HttpURLConnection) target.openConnection();
                    connection.setConnectTimeout(12_000);
                    connection.setReadTimeout(20_000);
                    connection.setInstanceFollowRedirects(true);
                    connection.setUseCaches(true);
                    connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android TV) FcdEpicLauncher/1.8");
                    int code = connection.getResponseCode();
                    if (code < 200 || code >= 300) throw new IllegalStateException("HTTP " + code);
                    try (InputStream input = new BufferedInputStream(connection.getInputStream());
                         ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                        byte[] buffer = new byte[16 * 1024];
                        int read, total = 0;
                        // Stops the read and fails once more than 6 MB has arrived.
                        while ((read = input.read(buffer)) != -1) {
                            total += read;
                            if (total > MAX_BYTES) throw new IllegalStateException("Image too large");
                            output.write(buffer, 0, read);
                        }
                        byte[] bytes = output.toByteArray();
                        BitmapFactory.Options bounds = new BitmapFactory.Options();
                        bounds.inJustDecodeBounds = true;
                        // The first pass reads only dimensions. Sampling doubles until one more
                        // halving would bring both sides to 400 or under, so a 1600x900 image
                        // decodes at sample 2 as 800x450.
                        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
                        int sample = 1;
                        while (bounds.outWidth / (sample * 2) > 400 || bounds.outHeight / (sample * 2) > 400) {
                            sample *= 2;
                        }
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = Math.max(1, sample);
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                        // Nothing is cached after release.
                        if (bitmap != null && !released) cache.put(url, bitmap);
                    }
                } catch (Throwable ignored) {
                    // Channel initials are a valid logo fallback.
                } finally {
                    if (connection != null) connection.disconnect();
                    // Clearing pending in finally lets a failed URL be retried by a later bind.
                    synchronized (OsdImageLoader.this) { pending.remove(url); }
                }
                // Runs after success or failure; the callback then checks the cache itself.
                if (!released && onLoaded != null) onLoaded.run();
            });
        }

        /**
         * shutdownNow interrupts downloads in progress; the cache is kept.
         */
        void release() { released = true; executor.shutdownNow(); }
    }
}
