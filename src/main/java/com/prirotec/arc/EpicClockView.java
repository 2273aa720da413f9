/*
 * Draws a full-screen animated clock dashboard: a layered moving background, a large digital clock
 * panel, an optional month calendar panel and a strip of day-progress figures. Each onDraw first
 * advances the theme colour blend, the calendar show/hide animation and the cached time strings,
 * then paints the background layers and finally the panels inside a slowly drifting translation.
 * The drawing methods share the calendar field and the text fields that updateTime fills, so
 * updateTime must run before them in every frame. Key presses and swipes change the 12/24-hour
 * mode, theme, seconds display or calendar visibility and store the choice in SharedPreferences.
 * The view redraws itself each animation frame while running and visible.
 */
package com.prirotec.arc;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public final class EpicClockView extends View {
    /**
     * Keys in one private preferences file that hold the user's choices between launches.
     */
    private static final String PREFS = "epic_clock_preferences";
    private static final String PREF_24_HOUR = "use_24_hour";
    private static final String PREF_THEME = "theme_index";
    private static final String PREF_SECONDS = "show_seconds";
    private static final String PREF_CALENDAR = "show_date";

    /**
     * Each row holds primary accent, secondary accent and background colour as opaque ARGB ints;
     * themeIndex selects the row.
     */
    private static final int[][] THEMES = {
            {0xFF62F6FF, 0xFFA866FF, 0xFF030612}, // Cyber cyan
            {0xFFFFB25E, 0xFFFF4E8A, 0xFF12040D}, // Solar flare
            {0xFF62FFB0, 0xFF35B7FF, 0xFF03110E}, // Emerald pulse
            {0xFFFF6FF2, 0xFF7D8CFF, 0xFF0D0418}, // Neon dream
            {0xFFFFE36E, 0xFFFF8A3D, 0xFF100A02}, // Golden hour
            {0xFF9CC7FF, 0xFF42E8E0, 0xFF020A13}  // Arctic glass
    };

    /**
     * Labels for the HUD and utility panel, read with the same themeIndex as THEMES, so both
     * arrays must keep the same order and length.
     */
    private static final String[] THEME_NAMES = {
            "CYBER CYAN",
            "SOLAR FLARE",
            "EMERALD PULSE",
            "NEON DREAM",
            "GOLDEN HOUR",
            "ARCTIC GLASS"
    };

    /**
     * Particle counts fix the sizes of the star and dust arrays below; the durations are in
     * milliseconds.
     */
    private static final int STAR_COUNT = 128;
    private static final int DUST_COUNT = 42;
    private static final long THEME_TRANSITION_MS = 620L;
    private static final long DIGIT_TRANSITION_MS = 560L;
    private static final long HINT_VISIBLE_MS = 8200L;

    private final SharedPreferences preferences;
    /**
     * A fixed seed gives the same star and dust layout every time the view is created.
     */
    private final Random random = new Random(0xE91C10C5L);

    /**
     * The paints are shared by many draw methods, and each method sets the colour, size, alignment
     * and shader it needs before drawing, because whatever the previous method left on a paint
     * carries over.
     */
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint vignettePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint auroraPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint starPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dustPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint panelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint digitPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final Paint colonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final Paint mediumTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final Paint smallTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final Paint calendarTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Paths are reset and rebuilt every frame so that no new Path is allocated while drawing.
     */
    private final Path wavePath = new Path();
    private final Path cometPath = new Path();
    /**
     * Panel bounds are recomputed by layoutDashboard each frame; tempRect and orbitRect are
     * scratch rectangles reused by the panel helpers.
     */
    private final RectF clockPanel = new RectF();
    private final RectF calendarPanel = new RectF();
    private final RectF utilityPanel = new RectF();
    private final RectF tempRect = new RectF();
    private final RectF orbitRect = new RectF();

    /**
     * Star positions are stored as fractions of the view size (x in 0..1, y in 0..0.88) and scaled
     * to pixels at draw time, so a resize needs no regeneration.
     */
    private final float[] starX = new float[STAR_COUNT];
    private final float[] starY = new float[STAR_COUNT];
    private final float[] starSize = new float[STAR_COUNT];
    private final float[] starPhase = new float[STAR_COUNT];
    private final float[] starSpeed = new float[STAR_COUNT];

    /**
     * Dust uses the same normalised positions; dustRadius is in dp.
     */
    private final float[] dustX = new float[DUST_COUNT];
    private final float[] dustY = new float[DUST_COUNT];
    private final float[] dustPhase = new float[DUST_COUNT];
    private final float[] dustRadius = new float[DUST_COUNT];

    /**
     * calendar holds the current wall time and is set on every frame by updateTime; workCalendar
     * is scratch space for the month grid so that calendar itself is never moved off today.
     */
    private final Calendar calendar = Calendar.getInstance();
    private final Calendar workCalendar = Calendar.getInstance();
    private final Calendar todayCalendar = Calendar.getInstance();

    /**
     * Pixels per dp, read once and used by dp().
     */
    private final float density;

    private int width;
    private int height;
    private float centerX;
    private float centerY;
    /**
     * True for square views as well, since onSizeChanged uses width >= height.
     */
    private boolean landscape;
    /**
     * Cleared by pauseClock and onDetachedFromWindow so that onDraw stops posting the next frame.
     */
    private boolean running = true;

    /**
     * Built by updateShaders and reused until the colours or the view size change.
     */
    private Shader backgroundShader;
    private Shader vignetteShader;
    /**
     * calendarFraction runs from 0 (calendar hidden) to 1 (shown) and is animated from
     * calendarFrom to calendarTarget; a start time of 0 means no animation is running.
     */
    private long layoutTransitionStart;
    private float calendarFraction = 1f;
    private float calendarFrom = 1f;
    private float calendarTarget = 1f;

    /**
     * primaryColor and its siblings are the colours drawn this frame, possibly mid-blend; the from
     * and target sets are the ends of a theme transition, and a start time of 0 means none is
     * running.
     */
    private int themeIndex;
    private int primaryColor;
    private int secondaryColor;
    private int backgroundColor;
    private int fromPrimaryColor;
    private int fromSecondaryColor;
    private int fromBackgroundColor;
    private int targetPrimaryColor;
    private int targetSecondaryColor;
    private int targetBackgroundColor;
    private long themeTransitionStart;
    private long digitTransitionStart;

    private boolean use24Hour;
    private boolean showSeconds;
    private boolean showCalendar;

    /**
     * Colours the cached shaders were built for. The theme colours are opaque, so 0 never matches
     * and forces a rebuild.
     */
    private int shaderPrimary = 0;
    private int shaderSecondary = 0;
    private int shaderBackground = 0;

    /**
     * Long.MIN_VALUE means there is no previous second or minute, so the next updateTime rebuilds
     * every string and, for the minute, starts no digit roll.
     */
    private long lastSecondBucket = Long.MIN_VALUE;
    private long lastMinuteBucket = Long.MIN_VALUE;

    /**
     * Cached strings, rebuilt once per wall-clock second; the previous pair holds the digits that
     * roll away during a minute change.
     */
    private String hourText = "00";
    private String minuteText = "00";
    private String previousHourText = "00";
    private String previousMinuteText = "00";
    private String secondText = "00";
    private String amPmText = "";
    private String fullDateText = "";
    private String compactDateText = "";
    private String monthText = "";
    private String weekdayText = "";
    private String zoneText = "LOCAL";
    private int dayOfMonth;
    private int dayOfYear;
    private int maxDayOfYear;
    private int weekOfYear;
    private int currentYear;
    private int currentMonth;

    /**
     * Elapsed-realtime moment from which drawHud fades the control hint.
     */
    private long hintShownAt;

    /**
     * Formatters are created once with the default locale at construction.
     */
    private final SimpleDateFormat fullDateFormat;
    private final SimpleDateFormat compactDateFormat;
    private final SimpleDateFormat monthFormat;
    private final SimpleDateFormat weekdayFormat;
    /**
     * Seven upper-case day labels in Sunday-first order, matching the columns of the month grid.
     */
    private final String[] shortWeekdays;

    /**
     * Gesture state from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    private float touchDownX;
    private float touchDownY;
    private boolean touchMoved;
    private boolean touchCancelled;

    public EpicClockView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);

        // A stored choice wins; without one the system 12/24-hour setting decides.
        use24Hour = preferences.contains(PREF_24_HOUR)
                ? preferences.getBoolean(PREF_24_HOUR, true)
                : DateFormat.is24HourFormat(context);
        // An out-of-range stored index, for example 9, falls back to theme 0.
        themeIndex = clampTheme(preferences.getInt(PREF_THEME, 0));
        showSeconds = preferences.getBoolean(PREF_SECONDS, true);
        // The calendar always starts visible and the stored flag is rewritten as true, so a hidden
        // calendar from an earlier run is not restored.
        showCalendar = true;
        preferences.edit().putBoolean(PREF_CALENDAR, true).apply();
        calendarFraction = showCalendar ? 1f : 0f;
        calendarFrom = calendarFraction;
        calendarTarget = calendarFraction;

        // From, current and target colours start equal, so updatePalette has nothing to blend
        // until changeTheme runs.
        primaryColor = THEMES[themeIndex][0];
        secondaryColor = THEMES[themeIndex][1];
        backgroundColor = THEMES[themeIndex][2];
        fromPrimaryColor = primaryColor;
        fromSecondaryColor = secondaryColor;
        fromBackgroundColor = backgroundColor;
        targetPrimaryColor = primaryColor;
        targetSecondaryColor = secondaryColor;
        targetBackgroundColor = backgroundColor;

        Locale locale = Locale.getDefault();
        fullDateFormat = new SimpleDateFormat("EEEE  ·  MMMM d, yyyy", locale);
        compactDateFormat = new SimpleDateFormat("EEE, MMM d", locale);
        monthFormat = new SimpleDateFormat("MMMM", locale);
        weekdayFormat = new SimpleDateFormat("EEEE", locale);

        // getShortWeekdays is indexed by Calendar day constants starting at SUNDAY = 1, so index +
        // 1 maps column 0 to Sunday; an empty entry falls back to an English label, and dots are
        // stripped so that a label such as "lun." becomes "LUN".
        DateFormatSymbols symbols = new DateFormatSymbols(locale);
        String[] weekdays = symbols.getShortWeekdays();
        shortWeekdays = new String[7];
        for (int index = 0; index < 7; index++) {
            String day = weekdays[index + 1];
            if (day == null || day.isEmpty()) {
                day = new String[]{"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"}[index];
            }
            shortWeekdays[index] = day.replace(".", "").toUpperCase(locale);
        }

        configurePaints();
        createStarsAndDust();

        // Focus lets D-pad and keyboard events reach onKeyDown; the screen is kept on for as long
        // as the view is shown.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);
        setLayerType(LAYER_TYPE_HARDWARE, null);
        setContentDescription(getResources().getString(R.string.clock_accessibility));

        // Starts the hint fade from construction, so the control hint is visible on first show.
        hintShownAt = SystemClock.elapsedRealtime();
    }

    /**
     * Sets the fixed paint traits once; per-draw traits such as colour and size are set by the
     * draw methods.
     */
    private void configurePaints() {
        digitPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        digitPaint.setTextAlign(Paint.Align.LEFT);
        digitPaint.setStyle(Paint.Style.FILL);
        // Tabular figures give every digit the same advance, so the time does not shift sideways
        // as digits change and measuring "88" gives the width of any two digits.
        digitPaint.setFontFeatureSettings("tnum");

        textPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        textPaint.setFontFeatureSettings("tnum");

        mediumTextPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        mediumTextPaint.setFontFeatureSettings("tnum");

        smallTextPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        smallTextPaint.setFontFeatureSettings("tnum");

        calendarTextPaint.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        calendarTextPaint.setFontFeatureSettings("tnum");

        auroraPaint.setStyle(Paint.Style.STROKE);
        auroraPaint.setStrokeCap(Paint.Cap.ROUND);
        auroraPaint.setStrokeJoin(Paint.Join.ROUND);

        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(dp(1f));

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        panelPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Fills the particle arrays from the seeded Random: star sizes fall in 0.4..2.05 dp and speeds
     * in 0.12..0.74, and dust radii fall in 1.5..7.0 dp.
     */
    private void createStarsAndDust() {
        for (int index = 0; index < STAR_COUNT; index++) {
            starX[index] = random.nextFloat();
            starY[index] = random.nextFloat() * 0.88f;
            starSize[index] = 0.4f + random.nextFloat() * 1.65f;
            starPhase[index] = random.nextFloat() * (float) Math.PI * 2f;
            starSpeed[index] = 0.12f + random.nextFloat() * 0.62f;
        }
        for (int index = 0; index < DUST_COUNT; index++) {
            dustX[index] = random.nextFloat();
            dustY[index] = random.nextFloat();
            dustPhase[index] = random.nextFloat() * (float) Math.PI * 2f;
            dustRadius[index] = 1.5f + random.nextFloat() * 5.5f;
        }
    }

    /**
     * Stores the new size and derived centre, then resets the shader cache key so the gradients
     * are rebuilt for the new dimensions, because updateShaders otherwise compares only colours.
     */
    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        width = newWidth;
        height = newHeight;
        centerX = width * 0.5f;
        centerY = height * 0.5f;
        landscape = width >= height;
        shaderPrimary = 0;
        updateShaders();
    }

    /**
     * Renders one frame and schedules the next.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Elapsed realtime drives every animation, while wall time drives the displayed clock, so
        // changing the system clock cannot make the animations jump.
        long now = SystemClock.elapsedRealtime();
        long wallTime = System.currentTimeMillis();
        // These three updates must come before any drawing, because the draw methods read the
        // blended colours, calendarFraction and the cached time fields they set.
        updatePalette(now);
        updateLayoutAnimation(now);
        updateTime(wallTime, now);

        drawBackground(canvas, now);
        drawPerspectiveGrid(canvas, now);
        drawAurora(canvas, now);
        drawStars(canvas, now);
        drawDust(canvas, now);
        drawComets(canvas, now);
        drawScanLine(canvas, now);

        // Slow sine drift of at most 6 dp horizontally and 4 dp vertically, applied only to the
        // dashboard between save and restore; one horizontal cycle lasts 2π × 111 s, about 697 s.
        float burnDx = (float) Math.sin(now / 111000.0) * dp(6f);
        float burnDy = (float) Math.cos(now / 143000.0) * dp(4f);
        canvas.save();
        canvas.translate(burnDx, burnDy);

        // Layout runs after updateLayoutAnimation so the panels follow this frame's
        // calendarFraction.
        layoutDashboard();
        drawClockPanel(canvas, now, wallTime);
        // Below this fraction the calendar would be an almost invisible sliver, so it is not drawn
        // at all.
        if (calendarFraction > 0.015f) {
            drawCalendarPanel(canvas, now, calendarFraction);
        }
        drawUtilityPanel(canvas, now, wallTime);
        drawHud(canvas, now);

        canvas.restore();

        // The redraw loop continues only while running and while the window is visible;
        // resumeClock and onAttachedToWindow restart it.
        if (running && getWindowVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Paints the base diagonal gradient, two drifting radial colour washes and a vignette, in that
     * order, each over the full view.
     */
    private void drawBackground(Canvas canvas, long now) {
        // Cheap when nothing changed, because the shaders are rebuilt only when a colour differs
        // from the cached key.
        updateShaders();
        backgroundPaint.setShader(backgroundShader);
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        backgroundPaint.setShader(null);

        float washX = width * 0.46f + (float) Math.sin(now / 8200.0) * width * 0.10f;
        float washY = height * 0.34f + (float) Math.cos(now / 10400.0) * height * 0.065f;
        float washRadius = Math.max(width, height) * 0.58f;
        // The wash fades from primary at alpha 42 through secondary at alpha 17 to transparent;
        // its gradient is created every frame because its centre moves.
        int[] washColors = new int[]{
                withAlpha(primaryColor, 42),
                withAlpha(secondaryColor, 17),
                Color.TRANSPARENT
        };
        panelPaint.setShader(new RadialGradient(washX, washY, washRadius, washColors,
                new float[]{0f, 0.38f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, panelPaint);
        panelPaint.setShader(null);

        float secondaryWashX = width * 0.84f + (float) Math.cos(now / 13200.0) * width * 0.04f;
        float secondaryWashY = height * 0.56f + (float) Math.sin(now / 11800.0) * height * 0.055f;
        panelPaint.setShader(new RadialGradient(secondaryWashX, secondaryWashY, Math.min(width, height) * 0.46f,
                new int[]{withAlpha(secondaryColor, 24), Color.TRANSPARENT}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, panelPaint);
        panelPaint.setShader(null);

        vignettePaint.setShader(vignetteShader);
        canvas.drawRect(0, 0, width, height, vignettePaint);
        vignettePaint.setShader(null);
    }

    /**
     * Perspective floor: lines fan from a swaying vanishing point on a horizon at 73% of the
     * height to points on a row just below the view.
     */
    private void drawPerspectiveGrid(Canvas canvas, long now) {
        float horizon = height * 0.73f;
        float bottom = height + dp(24f);
        float vanishX = centerX + (float) Math.sin(now / 26000.0) * width * 0.025f;
        int verticalLines = landscape ? 22 : 14;
        gridPaint.setColor(withAlpha(primaryColor, 16));
        gridPaint.setStrokeWidth(Math.max(1f, dp(0.65f)));

        // Targets spread across ±82% of the width around the centre, so the outer lines leave the
        // screen at the sides.
        for (int index = -verticalLines; index <= verticalLines; index++) {
            float targetX = centerX + width * index / (float) verticalLines * 0.82f;
            canvas.drawLine(vanishX, horizon, targetX, bottom, gridPaint);
        }

        // flow goes from 0 to 1 every 3 s. Squaring t bunches rows near the horizon, and adding
        // flow moves them down toward the viewer; for example, row 13 at flow 0.5 gives t = 0.964
        // and a position 92.9% of the way from the horizon to the bottom.
        float flow = ((now % 3000L) / 3000f);
        for (int row = 0; row < 14; row++) {
            float t = (row + flow) / 14f;
            float curved = t * t;
            float y = horizon + (bottom - horizon) * curved;
            // Rows brighten from alpha 6 at the horizon to 30 at the bottom.
            int alpha = (int) (6f + t * 24f);
            gridPaint.setColor(withAlpha(secondaryColor, alpha));
            canvas.drawLine(0, y, width, y, gridPaint);
        }

        gridPaint.setColor(withAlpha(primaryColor, 35));
        canvas.drawLine(0, horizon, width, horizon, gridPaint);
    }


    /**
     * The result is in [0, 3600), so the star, dust and aurora motion built on it starts its cycle
     * again each hour.
     */
    private static float safeSeconds(long milliseconds) {
        long loopedMilliseconds = milliseconds % 3_600_000L;

        // Wrap at one hour so sine/cosine inputs stay small enough
        // for stable floating-point evaluation.
        return loopedMilliseconds / 1000f;
    }

    /**
     * Draws three or four wavy bands built from two summed sine terms, each band stroked three
     * times, wide and faint, then medium, then a thin brighter line, to give a soft glow.
     */
    private void drawAurora(Canvas canvas, long now) {
        float seconds = safeSeconds(now);
        int waves = landscape ? 4 : 3;
        for (int wave = 0; wave < waves; wave++) {
            float baseRatio = 0.16f + wave * 0.115f;
            float y = height * baseRatio;
            float amplitude = height * (0.040f + wave * 0.008f);
            float offset = wave * 1.55f;
            wavePath.reset();
            for (int step = 0; step <= 38; step++) {
                // 39 points span from -8% to +108% of the width, so the round stroke ends stay off
                // screen.
                float x = -width * 0.08f + width * step * 1.16f / 38f;
                float waveY = y
                        + (float) Math.sin(seconds * (0.16f + wave * 0.027f) + step * 0.31f + offset) * amplitude
                        + (float) Math.cos(seconds * -0.11f + step * 0.14f + offset) * amplitude * 0.44f;
                if (step == 0) {
                    wavePath.moveTo(x, waveY);
                } else {
                    wavePath.lineTo(x, waveY);
                }
            }

            // Bands alternate primary and secondary colour.
            int color = wave % 2 == 0 ? primaryColor : secondaryColor;
            auroraPaint.setStrokeWidth(dp(48f + wave * 10f));
            auroraPaint.setColor(withAlpha(color, 5));
            canvas.drawPath(wavePath, auroraPaint);
            auroraPaint.setStrokeWidth(dp(15f + wave * 3f));
            auroraPaint.setColor(withAlpha(color, 10));
            canvas.drawPath(wavePath, auroraPaint);
            auroraPaint.setStrokeWidth(dp(1.2f));
            auroraPaint.setColor(withAlpha(color, 48));
            canvas.drawPath(wavePath, auroraPaint);
        }
    }

    /**
     * Stars drift slowly to the right, wrap around at the right edge and twinkle at their own
     * speed.
     */
    private void drawStars(Canvas canvas, long now) {
        float seconds = safeSeconds(now);
        for (int index = 0; index < STAR_COUNT; index++) {
            // Both modulo steps keep x a fraction in 0..1, so a star leaving the right edge
            // reappears at the left.
            float drift = (starSpeed[index] * seconds * 0.002f) % 1f;
            float ratio = ((starX[index] + drift) % 1f);
            float x = ratio * width;
            float y = starY[index] * height;
            // pulse ranges over 0.32..1, giving alpha 65..154 and a radius factor of 0.90..1.14.
            float pulse = 0.32f + 0.68f * (0.5f + 0.5f * (float) Math.sin(seconds * starSpeed[index] * 2.0f + starPhase[index]));
            int alpha = (int) (24f + pulse * 130f);
            // Every ninth star (index 0, 9, 18 …) takes the accent colour instead of white.
            int color = index % 9 == 0 ? primaryColor : Color.WHITE;
            starPaint.setColor(withAlpha(color, alpha));
            canvas.drawCircle(x, y, dp(starSize[index]) * (0.78f + pulse * 0.36f), starPaint);
        }
    }

    /**
     * Dust motes drift right at one of four speeds chosen by index % 4, bob up to 14 dp vertically
     * and pulse between alpha 3 and 11.
     */
    private void drawDust(Canvas canvas, long now) {
        float seconds = safeSeconds(now);
        for (int index = 0; index < DUST_COUNT; index++) {
            float x = ((dustX[index] + seconds * 0.00035f * (index % 4 + 1)) % 1f) * width;
            float y = dustY[index] * height + (float) Math.sin(dustPhase[index] + seconds * 0.22f) * dp(14f);
            float pulse = 0.5f + 0.5f * (float) Math.sin(dustPhase[index] + seconds * 0.37f);
            int alpha = (int) (3f + pulse * 8f);
            int color = index % 3 == 0 ? primaryColor : secondaryColor;
            dustPaint.setColor(withAlpha(color, alpha));
            canvas.drawCircle(x, y, dp(dustRadius[index]) * (0.7f + pulse * 0.45f), dustPaint);
        }
    }

    /**
     * A comet crosses the upper area once every 9.2 s and is drawn only during the first 22% of
     * each cycle, about 2 s.
     */
    private void drawComets(Canvas canvas, long now) {
        long cycle = 9200L;
        float phase = (now % cycle) / (float) cycle;
        if (phase > 0.22f) {
            return;
        }
        // local maps the visible window onto 0..1; the ease-out slows the head as it travels, and
        // both tail and head fade linearly to zero as local reaches 1.
        float local = phase / 0.22f;
        float eased = easeOutCubic(local);
        float startX = width * (0.12f + eased * 0.70f);
        float startY = height * (0.10f + eased * 0.30f);
        float cometLength = Math.min(width, height) * 0.12f;

        cometPath.reset();
        // The tail trails up and to the left of the head by 12% of the shorter side horizontally
        // and 46% of that vertically.
        cometPath.moveTo(startX - cometLength, startY - cometLength * 0.46f);
        cometPath.lineTo(startX, startY);
        linePaint.setStrokeWidth(dp(1.4f));
        linePaint.setColor(withAlpha(primaryColor, (int) (150f * (1f - local))));
        canvas.drawPath(cometPath, linePaint);

        colonPaint.setColor(withAlpha(Color.WHITE, (int) (220f * (1f - local))));
        canvas.drawCircle(startX, startY, dp(2.2f), colonPaint);
    }

    /**
     * A horizontal line sweeps from top to bottom every 6.8 s, drawn once thin and once as an 8 dp
     * faint halo.
     */
    private void drawScanLine(Canvas canvas, long now) {
        float progress = (now % 6800L) / 6800f;
        float y = progress * height;
        linePaint.setStrokeWidth(dp(1f));
        linePaint.setColor(withAlpha(primaryColor, 14));
        canvas.drawLine(0, y, width, y, linePaint);
        linePaint.setStrokeWidth(dp(8f));
        linePaint.setColor(withAlpha(primaryColor, 3));
        canvas.drawLine(0, y, width, y, linePaint);
    }

    /**
     * Splits the area inside the margins into the clock, utility and calendar rectangles, scaling
     * the calendar share and its gap by calendarFraction so the other panels grow as the calendar
     * hides.
     */
    private void layoutDashboard() {
        float sideMargin = Math.max(dp(22f), Math.min(width, height) * 0.038f);
        float topMargin = Math.max(dp(58f), height * 0.080f);
        float bottomMargin = height - Math.max(dp(44f), height * 0.060f);
        float gap = Math.max(dp(14f), Math.min(width, height) * 0.017f);

        // Landscape puts the calendar in a right-hand column over the full height, with the clock
        // above the utility strip on the left. For example, at 1920×1080 px and density 2 with the
        // calendar shown, the margin is 44 px, the content 1832 px wide and the calendar 650.36
        // px, which leaves 1153.64 px after the 28 px gap.
        if (landscape) {
            float contentWidth = width - sideMargin * 2f;
            float calendarWidth = contentWidth * 0.355f * calendarFraction;
            float activeGap = gap * calendarFraction;
            float remainingWidth = contentWidth - calendarWidth - activeGap;
            float utilityHeight = Math.max(dp(118f), (bottomMargin - topMargin) * 0.225f);
            float clockBottom = bottomMargin - utilityHeight - gap;

            clockPanel.set(sideMargin, topMargin, sideMargin + remainingWidth, clockBottom);
            utilityPanel.set(sideMargin, clockBottom + gap, sideMargin + remainingWidth, bottomMargin);
            // With a fraction of 0 the calendar rectangle collapses to zero width at the right
            // margin.
            calendarPanel.set(sideMargin + remainingWidth + activeGap, topMargin, width - sideMargin, bottomMargin);
        } else {
            float contentHeight = bottomMargin - topMargin;
            float calendarHeight = contentHeight * 0.490f * calendarFraction;
            float activeGap = gap * calendarFraction;
            float remainingHeight = contentHeight - calendarHeight - activeGap;
            float utilityHeight = Math.max(dp(104f), remainingHeight * 0.240f);
            float clockBottom = topMargin + remainingHeight - utilityHeight - gap;

            clockPanel.set(sideMargin, topMargin, width - sideMargin, clockBottom);
            utilityPanel.set(sideMargin, clockBottom + gap, width - sideMargin, topMargin + remainingHeight);
            calendarPanel.set(sideMargin, topMargin + remainingHeight + activeGap, width - sideMargin, bottomMargin);
        }
    }

    /**
     * Draws the clock card: glass background, brackets, orbit ring, zone label, LIVE indicator,
     * digits, date, seconds rail and sweep, in back-to-front order.
     */
    private void drawClockPanel(Canvas canvas, long now, long wallTime) {
        float pulse = 0.5f + 0.5f * (float) Math.sin(now / 1400.0);
        drawGlassPanel(canvas, clockPanel, dp(30f), primaryColor, 0.96f, now, 0f);
        drawCornerBrackets(canvas, clockPanel, primaryColor, 0.85f);
        drawClockOrbit(canvas, now, clockPanel);

        float px = clockPanel.width() * 0.065f;
        float py = clockPanel.height() * 0.095f;
        smallTextPaint.setTextAlign(Paint.Align.LEFT);
        smallTextPaint.setTextSize(Math.max(dp(10f), clockPanel.height() * 0.026f));
        smallTextPaint.setColor(withAlpha(Color.WHITE, 120));
        canvas.drawText("LOCAL TIME  /  " + zoneText, clockPanel.left + px, clockPanel.top + py, smallTextPaint);

        float rightLabelX = clockPanel.right - px;
        colonPaint.setColor(withAlpha(primaryColor, (int) (145f + pulse * 90f)));
        // The LIVE dot is placed a fixed 70 dp left of the right-aligned label.
        canvas.drawCircle(rightLabelX - dp(70f), clockPanel.top + py - dp(4f), dp(3f), colonPaint);
        smallTextPaint.setTextAlign(Paint.Align.RIGHT);
        smallTextPaint.setColor(withAlpha(primaryColor, 175));
        canvas.drawText("LIVE", rightLabelX, clockPanel.top + py, smallTextPaint);

        drawTimeDigits(canvas, now);
        drawClockDate(canvas);
        drawSecondRail(canvas, wallTime);
        drawPanelSweep(canvas, clockPanel, now, 0f);
    }

    /**
     * Sizes the hour and minute text to fit the panel, rolls the digits on a minute change, and
     * draws the pulsing colon and the seconds and AM/PM column.
     */
    private void drawTimeDigits(Canvas canvas, long now) {
        float digitWidth = clockPanel.width() * 0.870f;
        float digitTop = clockPanel.top + clockPanel.height() * 0.175f;
        float digitBottom = clockPanel.bottom - clockPanel.height() * 0.235f;
        float availableHeight = Math.max(dp(72f), (digitBottom - digitTop) * 0.820f);
        if (!showCalendar) {
            availableHeight *= 1.08f;
        }
        // The text size is limited by height and by 23.5% of the usable width, with a 72 dp floor.
        float textSize = Math.min(availableHeight, digitWidth * 0.235f);
        textSize = Math.max(dp(72f), textSize);
        digitPaint.setTextSize(textSize);

        // With tabular figures, "88" is as wide as any two-digit value, so the layout does not
        // jitter between frames.
        float hourWidth = digitPaint.measureText("88");
        float colonWidth = textSize * 0.270f;
        float smallSize = textSize * 0.300f;
        float smallGap = textSize * 0.130f;
        smallTextPaint.setTextSize(smallSize);
        float secondsWidth = showSeconds ? smallTextPaint.measureText("88") : 0f;
        float amPmWidth = use24Hour ? 0f : smallTextPaint.measureText(amPmText.isEmpty() ? "AM" : amPmText);
        float smallBlockWidth = Math.max(secondsWidth, amPmWidth);
        float totalWidth = hourWidth * 2f + colonWidth + (smallBlockWidth > 0f ? smallGap + smallBlockWidth : 0f);

        // If the 72 dp floor or the side column makes the row too wide, everything is scaled once
        // in proportion; for example, 1100 px needed in 1000 px gives a scale of about 0.909, and
        // the result may drop below the floor.
        if (totalWidth > digitWidth) {
            float scale = digitWidth / totalWidth;
            textSize *= scale;
            digitPaint.setTextSize(textSize);
            hourWidth = digitPaint.measureText("88");
            colonWidth = textSize * 0.270f;
            smallSize = textSize * 0.300f;
            smallGap = textSize * 0.130f;
            smallTextPaint.setTextSize(smallSize);
            secondsWidth = showSeconds ? smallTextPaint.measureText("88") : 0f;
            amPmWidth = use24Hour ? 0f : smallTextPaint.measureText(amPmText.isEmpty() ? "AM" : amPmText);
            smallBlockWidth = Math.max(secondsWidth, amPmWidth);
            totalWidth = hourWidth * 2f + colonWidth + (smallBlockWidth > 0f ? smallGap + smallBlockWidth : 0f);
        }

        float timeCenterY = (digitTop + digitBottom) * 0.5f;
        // Ascent is negative, so subtracting half of ascent + descent centres the glyphs
        // vertically on timeCenterY.
        float baseline = timeCenterY
                - (digitPaint.getFontMetrics().ascent + digitPaint.getFontMetrics().descent) * 0.5f;
        float hourX = clockPanel.centerX() - totalWidth * 0.5f;
        float minuteX = hourX + hourWidth + colonWidth;

        // digitTransitionStart is set by updateTime when the minute changes. Old digits rise and
        // fade while new ones rise into place from below; 280 ms in, transition is 0.5 and eased
        // is 0.875. The hour animates too, even when its value is unchanged.
        float transition = digitTransitionStart == 0L
                ? 1f
                : Math.min(1f, (now - digitTransitionStart) / (float) DIGIT_TRANSITION_MS);
        float eased = easeOutCubic(transition);
        if (transition < 1f) {
            float travel = textSize * 0.240f;
            drawGlowText(canvas, previousHourText, hourX, baseline - travel * eased, digitPaint, textSize, 1f - eased);
            drawGlowText(canvas, previousMinuteText, minuteX, baseline - travel * eased, digitPaint, textSize, 1f - eased);
            drawGlowText(canvas, hourText, hourX, baseline + travel * (1f - eased), digitPaint, textSize, eased);
            drawGlowText(canvas, minuteText, minuteX, baseline + travel * (1f - eased), digitPaint, textSize, eased);
        } else {
            // Clearing the start makes later frames take this static branch directly.
            digitTransitionStart = 0L;
            drawGlowText(canvas, hourText, hourX, baseline, digitPaint, textSize, 1f);
            drawGlowText(canvas, minuteText, minuteX, baseline, digitPaint, textSize, 1f);
        }

        float colonX = hourX + hourWidth + colonWidth * 0.5f;
        // Brightness follows a cosine with a one-second period of elapsed realtime, so alpha
        // cycles between 98 and 255.
        float colonPulse = 0.42f + 0.58f * (0.5f + 0.5f * (float) Math.cos((now % 1000L) / 1000f * Math.PI * 2.0));
        float dotSize = Math.max(dp(3.2f), textSize * 0.030f);
        float dotOffset = textSize * 0.180f;
        colonPaint.setColor(withAlpha(primaryColor, (int) (98f + colonPulse * 157f)));
        canvas.drawCircle(colonX, timeCenterY - dotOffset, dotSize, colonPaint);
        canvas.drawCircle(colonX, timeCenterY + dotOffset, dotSize, colonPaint);
        colonPaint.setColor(withAlpha(Color.WHITE, (int) (100f + colonPulse * 130f)));
        canvas.drawCircle(colonX, timeCenterY - dotOffset, dotSize * 0.42f, colonPaint);
        canvas.drawCircle(colonX, timeCenterY + dotOffset, dotSize * 0.42f, colonPaint);

        // Seconds and AM/PM share a column right of the minutes; when both show, seconds sit
        // higher and AM/PM lower, otherwise the one shown is centred.
        float smallX = minuteX + hourWidth + smallGap;
        smallTextPaint.setTextAlign(Paint.Align.LEFT);
        smallTextPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        if (showSeconds) {
            smallTextPaint.setTextSize(smallSize);
            float secondsCenterY = use24Hour
                    ? timeCenterY
                    : timeCenterY - smallSize * 0.34f;
            float adjustedBaseline = secondsCenterY - (smallTextPaint.getFontMetrics().ascent + smallTextPaint.getFontMetrics().descent) * 0.5f;
            drawSmallGlowText(canvas, secondText, smallX, adjustedBaseline, smallTextPaint, 1f);
        }
        if (!use24Hour) {
            smallTextPaint.setTextSize(smallSize * 0.600f);
            smallTextPaint.setColor(withAlpha(primaryColor, 225));
            float amCenterY = showSeconds
                    ? timeCenterY + smallSize * 0.520f
                    : timeCenterY;
            float adjustedBaseline = amCenterY - (smallTextPaint.getFontMetrics().ascent + smallTextPaint.getFontMetrics().descent) * 0.5f;
            canvas.drawText(amPmText, smallX, adjustedBaseline, smallTextPaint);
        }
    }

    /**
     * Draws the upper-cased full date near the bottom of the clock card with an underline whose
     * half-width is the smaller of 31% of the panel and 55% of the text width.
     */
    private void drawClockDate(Canvas canvas) {
        float y = clockPanel.bottom - Math.max(dp(34f), clockPanel.height() * 0.165f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(Math.max(dp(15f), clockPanel.height() * 0.042f));
        textPaint.setColor(withAlpha(Color.WHITE, 220));
        String dateText = fullDateText.toUpperCase(Locale.getDefault());
        canvas.drawText(dateText, clockPanel.centerX(), y, textPaint);

        float lineWidth = Math.min(clockPanel.width() * 0.31f, textPaint.measureText(dateText) * 0.55f);
        linePaint.setStrokeWidth(dp(1f));
        linePaint.setColor(withAlpha(primaryColor, 74));
        canvas.drawLine(clockPanel.centerX() - lineWidth, y + dp(10f), clockPanel.centerX() + lineWidth, y + dp(10f), linePaint);
    }

    /**
     * Fills a track along the bottom of the clock card in proportion to the current minute, using
     * milliseconds so the dot moves smoothly; for example, 30.5 s gives progress 0.508.
     */
    private void drawSecondRail(Canvas canvas, long wallTime) {
        float seconds = calendar.get(Calendar.SECOND) + calendar.get(Calendar.MILLISECOND) / 1000f;
        float progress = seconds / 60f;
        float railLeft = clockPanel.left + clockPanel.width() * 0.075f;
        float railRight = clockPanel.right - clockPanel.width() * 0.075f;
        float railY = clockPanel.bottom - dp(14f);

        progressPaint.setStrokeWidth(dp(2.4f));
        progressPaint.setColor(withAlpha(Color.WHITE, 20));
        canvas.drawLine(railLeft, railY, railRight, railY, progressPaint);
        progressPaint.setStrokeWidth(dp(3.2f));
        progressPaint.setColor(withAlpha(primaryColor, 220));
        canvas.drawLine(railLeft, railY, railLeft + (railRight - railLeft) * progress, railY, progressPaint);

        float dotX = railLeft + (railRight - railLeft) * progress;
        colonPaint.setColor(withAlpha(primaryColor, 64));
        canvas.drawCircle(dotX, railY, dp(7f), colonPaint);
        colonPaint.setColor(Color.WHITE);
        canvas.drawCircle(dotX, railY, dp(2.5f), colonPaint);
    }

    /**
     * Draws the calendar card scaled from 94% to 100% and faded by visibility; for example, 0.5
     * gives scale 0.97 and alpha 127.
     */
    private void drawCalendarPanel(Canvas canvas, long now, float visibility) {
        canvas.save();
        float scale = 0.94f + visibility * 0.06f;
        canvas.scale(scale, scale, calendarPanel.centerX(), calendarPanel.centerY());
        int alpha = (int) (255f * visibility);
        // The layer is saved after the scale, so the final two restores pop the alpha layer and
        // then the scale; removing either restore unbalances the canvas for later panels.
        canvas.saveLayerAlpha(calendarPanel, alpha);

        drawGlassPanel(canvas, calendarPanel, dp(28f), secondaryColor, 0.92f, now, 0.28f);
        drawCornerBrackets(canvas, calendarPanel, secondaryColor, 0.64f);

        float px = calendarPanel.width() * 0.075f;
        float py = calendarPanel.height() * 0.065f;
        smallTextPaint.setTextAlign(Paint.Align.LEFT);
        smallTextPaint.setTextSize(Math.max(dp(9f), calendarPanel.height() * 0.020f));
        smallTextPaint.setColor(withAlpha(primaryColor, 185));
        canvas.drawText("MONTHLY CALENDAR", calendarPanel.left + px, calendarPanel.top + py, smallTextPaint);
        smallTextPaint.setTextAlign(Paint.Align.RIGHT);
        smallTextPaint.setColor(withAlpha(Color.WHITE, 105));
        canvas.drawText("WEEK " + weekOfYear, calendarPanel.right - px, calendarPanel.top + py, smallTextPaint);

        float monthY = calendarPanel.top + calendarPanel.height() * 0.145f;
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(Math.max(dp(26f), calendarPanel.height() * 0.067f));
        textPaint.setColor(Color.WHITE);
        canvas.drawText(monthText.toUpperCase(Locale.getDefault()), calendarPanel.left + px, monthY, textPaint);

        mediumTextPaint.setTextAlign(Paint.Align.RIGHT);
        mediumTextPaint.setTextSize(Math.max(dp(16f), calendarPanel.height() * 0.040f));
        mediumTextPaint.setColor(withAlpha(secondaryColor, 225));
        canvas.drawText(String.valueOf(currentYear), calendarPanel.right - px, monthY, mediumTextPaint);

        float dividerY = calendarPanel.top + calendarPanel.height() * 0.185f;
        linePaint.setStrokeWidth(dp(1f));
        linePaint.setColor(withAlpha(Color.WHITE, 22));
        canvas.drawLine(calendarPanel.left + px, dividerY, calendarPanel.right - px, dividerY, linePaint);

        drawMonthGrid(canvas, now, px, dividerY);
        drawCalendarFooter(canvas, now, px);
        drawPanelSweep(canvas, calendarPanel, now, 0.34f);
        canvas.restore();
        canvas.restore();
    }

    /**
     * Draws weekday headers and a fixed 6×7 Sunday-first grid, filling unused cells with the end
     * of the previous month and the start of the next.
     */
    private void drawMonthGrid(Canvas canvas, long now, float px, float dividerY) {
        float left = calendarPanel.left + px;
        float right = calendarPanel.right - px;
        float gridTop = dividerY + calendarPanel.height() * 0.024f;
        float bottom = calendarPanel.bottom - calendarPanel.height() * 0.190f;
        float cellWidth = (right - left) / 7f;
        float headerHeight = calendarPanel.height() * 0.052f;
        float rowHeight = (bottom - gridTop - headerHeight) / 6f;

        calendarTextPaint.setTextAlign(Paint.Align.CENTER);
        calendarTextPaint.setTextSize(Math.max(dp(9f), calendarPanel.height() * 0.020f));
        for (int col = 0; col < 7; col++) {
            boolean weekend = col == 0 || col == 6;
            calendarTextPaint.setColor(withAlpha(weekend ? secondaryColor : Color.WHITE, weekend ? 150 : 92));
            float x = left + cellWidth * (col + 0.5f);
            float y = gridTop + headerHeight * 0.64f;
            canvas.drawText(shortWeekdays[col], x, y, calendarTextPaint);
        }

        // Moves only the scratch calendar to day 1, so the shared calendar keeps today for the
        // rails and the utility panel.
        workCalendar.setTimeInMillis(calendar.getTimeInMillis());
        workCalendar.set(Calendar.DAY_OF_MONTH, 1);
        int firstDayOfWeek = workCalendar.get(Calendar.DAY_OF_WEEK);
        // Calendar.SUNDAY is 1, so a month that begins on a Wednesday (day value 4) leaves 3
        // leading cells.
        int leadingBlanks = firstDayOfWeek - Calendar.SUNDAY;
        int monthLength = workCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The previous month's length is read after this month's, because the step back moves
        // workCalendar.
        workCalendar.add(Calendar.MONTH, -1);
        int previousMonthLength = workCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int todayYear = calendar.get(Calendar.YEAR);
        int todayMonth = calendar.get(Calendar.MONTH);
        int todayDay = calendar.get(Calendar.DAY_OF_MONTH);

        float pulse = 0.5f + 0.5f * (float) Math.sin(now / 920.0);
        calendarTextPaint.setTextSize(Math.max(dp(12f), calendarPanel.height() * 0.027f));

        for (int cell = 0; cell < 42; cell++) {
            int row = cell / 7;
            int col = cell % 7;
            int displayDay;
            int monthOffset;
            // Continuing that example with a 30-day previous month, cells 0–2 show 28, 29 and 30;
            // cells past the month's end count up from 1 again.
            if (cell < leadingBlanks) {
                displayDay = previousMonthLength - leadingBlanks + cell + 1;
                monthOffset = -1;
            } else if (cell >= leadingBlanks + monthLength) {
                displayDay = cell - leadingBlanks - monthLength + 1;
                monthOffset = 1;
            } else {
                displayDay = cell - leadingBlanks + 1;
                monthOffset = 0;
            }

            float cx = left + cellWidth * (col + 0.5f);
            float cy = gridTop + headerHeight + rowHeight * (row + 0.5f);
            float textY = cy - (calendarTextPaint.getFontMetrics().ascent + calendarTextPaint.getFontMetrics().descent) * 0.5f;

            // The year and month come from updateTime and the day from the same calendar, so only
            // the current date's cell in the current month is highlighted.
            boolean today = monthOffset == 0
                    && currentYear == todayYear
                    && currentMonth == todayMonth
                    && displayDay == todayDay;
            if (today) {
                float radius = Math.min(cellWidth, rowHeight) * (0.340f + 0.025f * pulse);
                colonPaint.setColor(withAlpha(primaryColor, 26));
                canvas.drawCircle(cx, cy, radius * 1.35f, colonPaint);
                Shader circle = new LinearGradient(cx - radius, cy - radius, cx + radius, cy + radius,
                        new int[]{withAlpha(primaryColor, 245), withAlpha(secondaryColor, 225)}, null,
                        Shader.TileMode.CLAMP);
                panelPaint.setShader(circle);
                canvas.drawCircle(cx, cy, radius, panelPaint);
                panelPaint.setShader(null);
                calendarTextPaint.setColor(Color.WHITE);
                // Typeface and colour are set again on every cell, because the highlighted cell
                // changes both for the cells after it.
                calendarTextPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            } else {
                // In-month weekends use the secondary colour at alpha 150 and weekdays white at
                // 205; days from other months are dimmed to alpha 42.
                int textAlpha = monthOffset == 0 ? (col == 0 || col == 6 ? 150 : 205) : 42;
                calendarTextPaint.setColor(withAlpha((col == 0 || col == 6) && monthOffset == 0 ? secondaryColor : Color.WHITE, textAlpha));
                calendarTextPaint.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            }
            canvas.drawText(String.valueOf(displayDay), cx, textY, calendarTextPaint);
        }
    }

    /**
     * Splits the calendar footer into day-of-year and percentage-of-year halves, with a progress
     * rail under the second half.
     */
    private void drawCalendarFooter(Canvas canvas, long now, float px) {
        float y = calendarPanel.bottom - calendarPanel.height() * 0.165f;
        float left = calendarPanel.left + px;
        float right = calendarPanel.right - px;
        float divider = (left + right) * 0.5f;
        linePaint.setStrokeWidth(dp(1f));
        linePaint.setColor(withAlpha(Color.WHITE, 20));
        canvas.drawLine(left, y, right, y, linePaint);
        canvas.drawLine(divider, y + dp(10f), divider, calendarPanel.bottom - dp(14f), linePaint);

        float labelY = y + calendarPanel.height() * 0.040f;
        smallTextPaint.setTextSize(Math.max(dp(8f), calendarPanel.height() * 0.0165f));
        smallTextPaint.setTextAlign(Paint.Align.LEFT);
        smallTextPaint.setColor(withAlpha(Color.WHITE, 76));
        canvas.drawText("DAY OF YEAR", left, labelY, smallTextPaint);
        canvas.drawText("YEAR COMPLETE", divider + calendarPanel.width() * 0.035f, labelY, smallTextPaint);

        float valueY = y + calendarPanel.height() * 0.095f;
        mediumTextPaint.setTextSize(Math.max(dp(15f), calendarPanel.height() * 0.034f));
        mediumTextPaint.setTextAlign(Paint.Align.LEFT);
        mediumTextPaint.setColor(Color.WHITE);
        canvas.drawText(dayOfYear + " / " + maxDayOfYear, left, valueY, mediumTextPaint);
        // Guards against a zero maximum before the first time update; for example, day 73 of 365
        // gives 0.2 and "20%".
        float yearProgress = maxDayOfYear <= 0 ? 0f : dayOfYear / (float) maxDayOfYear;
        String percentage = Math.round(yearProgress * 100f) + "%";
        canvas.drawText(percentage, divider + calendarPanel.width() * 0.035f, valueY, mediumTextPaint);

        float railLeft = divider + calendarPanel.width() * 0.035f;
        float railRight = right;
        float railY = calendarPanel.bottom - calendarPanel.height() * 0.028f;
        progressPaint.setStrokeWidth(dp(2.4f));
        progressPaint.setColor(withAlpha(Color.WHITE, 22));
        canvas.drawLine(railLeft, railY, railRight, railY, progressPaint);
        progressPaint.setStrokeWidth(dp(3f));
        progressPaint.setColor(withAlpha(secondaryColor, 205));
        canvas.drawLine(railLeft, railY, railLeft + (railRight - railLeft) * yearProgress, railY, progressPaint);
    }

    /**
     * Draws the bottom strip as three equal columns: today's name and date, the share of the day
     * passed with time remaining, and the clock mode with the theme name.
     */
    private void drawUtilityPanel(Canvas canvas, long now, long wallTime) {
        drawGlassPanel(canvas, utilityPanel, dp(24f), primaryColor, 0.78f, now, 0.58f);
        float px = utilityPanel.width() * 0.045f;
        float py = utilityPanel.height() * 0.200f;
        float left = utilityPanel.left + px;
        float right = utilityPanel.right - px;
        float itemWidth = (right - left) / 3f;

        for (int index = 1; index < 3; index++) {
            float x = left + itemWidth * index;
            linePaint.setStrokeWidth(dp(1f));
            linePaint.setColor(withAlpha(Color.WHITE, 18));
            canvas.drawLine(x, utilityPanel.top + py, x, utilityPanel.bottom - py, linePaint);
        }

        // Time since midnight with millisecond precision; 18:00:00 gives 64800 / 86400 = 0.75,
        // shown as "75%" with "06H 00M REMAINING".
        float daySeconds = calendar.get(Calendar.HOUR_OF_DAY) * 3600f
                + calendar.get(Calendar.MINUTE) * 60f
                + calendar.get(Calendar.SECOND)
                + calendar.get(Calendar.MILLISECOND) / 1000f;
        float dayProgress = daySeconds / 86400f;

        drawUtilityMetric(canvas, left, itemWidth, "TODAY", weekdayText.toUpperCase(Locale.getDefault()),
                compactDateText.toUpperCase(Locale.getDefault()), 0);
        drawUtilityMetric(canvas, left + itemWidth, itemWidth, "DAY PROGRESS",
                Math.round(dayProgress * 100f) + "%", formatRemainingDay(dayProgress), 1);
        drawUtilityMetric(canvas, left + itemWidth * 2f, itemWidth, "SYSTEM",
                use24Hour ? "24 HOUR" : "12 HOUR", THEME_NAMES[themeIndex], 2);

        float railY = utilityPanel.bottom - utilityPanel.height() * 0.160f;
        // The day rail sits under the middle column, inset by 12% of a column on both sides.
        float railLeft = left + itemWidth + itemWidth * 0.12f;
        float railRight = left + itemWidth * 2f - itemWidth * 0.12f;
        progressPaint.setStrokeWidth(dp(2.2f));
        progressPaint.setColor(withAlpha(Color.WHITE, 18));
        canvas.drawLine(railLeft, railY, railRight, railY, progressPaint);
        progressPaint.setStrokeWidth(dp(3.1f));
        progressPaint.setColor(withAlpha(primaryColor, 210));
        canvas.drawLine(railLeft, railY, railLeft + (railRight - railLeft) * dayProgress, railY, progressPaint);

        drawPanelSweep(canvas, utilityPanel, now, 0.68f);
    }

    /**
     * Draws one column of label, value and sub-line at fixed fractions of the strip height; index
     * 1 tints the label and index 2 tints the sub-line.
     */
    private void drawUtilityMetric(Canvas canvas, float left, float width, String label, String value,
                                   String sub, int index) {
        float x = left + width * 0.080f;
        float labelY = utilityPanel.top + utilityPanel.height() * 0.285f;
        float valueY = utilityPanel.top + utilityPanel.height() * 0.605f;
        float subY = utilityPanel.top + utilityPanel.height() * 0.825f;

        smallTextPaint.setTextAlign(Paint.Align.LEFT);
        smallTextPaint.setTextSize(Math.max(dp(8f), utilityPanel.height() * 0.105f));
        smallTextPaint.setColor(withAlpha(index == 1 ? primaryColor : Color.WHITE, index == 1 ? 170 : 70));
        canvas.drawText(label, x, labelY, smallTextPaint);

        mediumTextPaint.setTextAlign(Paint.Align.LEFT);
        mediumTextPaint.setTextSize(Math.max(dp(16f), utilityPanel.height() * 0.225f));
        mediumTextPaint.setColor(Color.WHITE);
        canvas.drawText(value, x, valueY, mediumTextPaint);

        smallTextPaint.setTextSize(Math.max(dp(7f), utilityPanel.height() * 0.082f));
        smallTextPaint.setColor(withAlpha(index == 2 ? secondaryColor : Color.WHITE, index == 2 ? 150 : 58));
        canvas.drawText(sub, x, subY, smallTextPaint);
    }

    /**
     * Draws the title and theme line at the top and, at the bottom, the mode label plus either the
     * fading control hint or a day and week summary.
     */
    private void drawHud(Canvas canvas, long now) {
        float margin = Math.max(dp(20f), Math.min(width, height) * 0.040f);
        float titleSize = Math.max(dp(10f), Math.min(width, height) * 0.017f);
        smallTextPaint.setTextSize(titleSize);
        smallTextPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        smallTextPaint.setTextAlign(Paint.Align.LEFT);
        smallTextPaint.setColor(withAlpha(Color.WHITE, 132));
        canvas.drawText("CHRONOS  //  EPIC TIME DASHBOARD", margin, margin + titleSize, smallTextPaint);

        float pulse = 0.52f + 0.48f * (float) Math.sin(now / 840.0);
        colonPaint.setColor(withAlpha(primaryColor, (int) (145f + pulse * 95f)));
        canvas.drawCircle(margin - dp(8f), margin + titleSize * 0.68f, dp(2.5f), colonPaint);

        float rightEdge = width - margin;
        smallTextPaint.setTextAlign(Paint.Align.RIGHT);
        smallTextPaint.setColor(withAlpha(Color.WHITE, 118));
        canvas.drawText(zoneText + "  //  SYNCED  //  " + THEME_NAMES[themeIndex], rightEdge, margin + titleSize, smallTextPaint);

        smallTextPaint.setTextAlign(Paint.Align.LEFT);
        smallTextPaint.setTextSize(Math.max(dp(8f), titleSize * 0.80f));
        smallTextPaint.setColor(withAlpha(Color.WHITE, 80));
        canvas.drawText(showCalendar ? "DASHBOARD MODE" : "FOCUS CLOCK MODE", margin, height - margin, smallTextPaint);

        float hintAge = now - hintShownAt;
        // The hint stays at full strength for 1800 ms after showHint, then fades linearly over
        // 6400 ms; for example, an age of 5000 ms gives fade 0.5 and alpha 52. Once fade reaches
        // 0, the day and week summary replaces it.
        float fade = 1f - Math.min(1f, Math.max(0f, hintAge - 1800f) / 6400f);
        smallTextPaint.setTextAlign(Paint.Align.RIGHT);
        if (fade > 0f) {
            smallTextPaint.setColor(withAlpha(Color.WHITE, (int) (105f * fade)));
            canvas.drawText("OK: 12/24H   •   ◀ ▶: THEME   •   ▲: SECONDS   •   ▼: CALENDAR", rightEdge, height - margin, smallTextPaint);
        } else {
            smallTextPaint.setColor(withAlpha(primaryColor, 74));
            canvas.drawText("DAY " + dayOfYear + "  •  WEEK " + weekOfYear, rightEdge, height - margin, smallTextPaint);
        }
    }

    /**
     * Paints a rounded glass card: a diagonal tinted gradient, a drifting accent glow near the
     * top, an accent border and a faint inner hairline, each scaled by opacity; phase offsets the
     * glow drift between panels.
     */
    private void drawGlassPanel(Canvas canvas, RectF rect, float radius, int accent, float opacity, long now, float phase) {
        Shader glass = new LinearGradient(rect.left, rect.top, rect.right, rect.bottom,
                new int[]{
                        withAlpha(blendColor(backgroundColor, accent, 0.100f), (int) (198f * opacity)),
                        withAlpha(Color.BLACK, (int) (118f * opacity)),
                        withAlpha(blendColor(backgroundColor, secondaryColor, 0.080f), (int) (175f * opacity))
                }, new float[]{0f, 0.56f, 1f}, Shader.TileMode.CLAMP);
        panelPaint.setShader(glass);
        canvas.drawRoundRect(rect, radius, radius, panelPaint);
        panelPaint.setShader(null);

        float glowX = rect.left + rect.width() * (0.220f + 0.060f * (float) Math.sin(now / 3600.0 + phase * 4.0));
        float glowY = rect.top + rect.height() * 0.180f;
        panelPaint.setShader(new RadialGradient(glowX, glowY, Math.max(rect.width(), rect.height()) * 0.60f,
                new int[]{withAlpha(accent, (int) (18f * opacity)), Color.TRANSPARENT}, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, radius, radius, panelPaint);
        panelPaint.setShader(null);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(1.1f));
        linePaint.setColor(withAlpha(accent, (int) (70f * opacity)));
        canvas.drawRoundRect(rect, radius, radius, linePaint);

        tempRect.set(rect);
        tempRect.inset(dp(4f), dp(4f));
        linePaint.setStrokeWidth(dp(0.7f));
        linePaint.setColor(withAlpha(Color.WHITE, (int) (16f * opacity)));
        // The inner radius shrinks by the 4 dp inset and is clamped at 0 so a small radius cannot
        // go negative.
        canvas.drawRoundRect(tempRect, Math.max(0f, radius - dp(4f)), Math.max(0f, radius - dp(4f)), linePaint);
    }

    /**
     * Draws an L-shaped bracket in each corner, 12 dp inside the edges, with arms 7% of the
     * shorter side.
     */
    private void drawCornerBrackets(Canvas canvas, RectF rect, int accent, float opacity) {
        float size = Math.min(rect.width(), rect.height()) * 0.070f;
        float offset = dp(12f);
        linePaint.setStrokeWidth(dp(2f));
        linePaint.setColor(withAlpha(accent, (int) (205f * opacity)));
        canvas.drawLine(rect.left + offset, rect.top + offset, rect.left + offset + size, rect.top + offset, linePaint);
        canvas.drawLine(rect.left + offset, rect.top + offset, rect.left + offset, rect.top + offset + size, linePaint);
        canvas.drawLine(rect.right - offset, rect.top + offset, rect.right - offset - size, rect.top + offset, linePaint);
        canvas.drawLine(rect.right - offset, rect.top + offset, rect.right - offset, rect.top + offset + size, linePaint);
        canvas.drawLine(rect.left + offset, rect.bottom - offset, rect.left + offset + size, rect.bottom - offset, linePaint);
        canvas.drawLine(rect.left + offset, rect.bottom - offset, rect.left + offset, rect.bottom - offset - size, linePaint);
        canvas.drawLine(rect.right - offset, rect.bottom - offset, rect.right - offset - size, rect.bottom - offset, linePaint);
        canvas.drawLine(rect.right - offset, rect.bottom - offset, rect.right - offset, rect.bottom - offset - size, linePaint);
    }

    /**
     * Draws a faint oval slightly larger than the panel with two bright arcs on opposite sides
     * that make a full turn every 22 s.
     */
    private void drawClockOrbit(Canvas canvas, long now, RectF rect) {
        float orbitExpansionX = rect.width() * 0.023f;
        float orbitExpansionY = rect.height() * 0.085f;
        orbitRect.set(
                rect.left - orbitExpansionX,
                rect.top - orbitExpansionY,
                rect.right + orbitExpansionX,
                rect.bottom + orbitExpansionY);
        float angle = (now % 22000L) / 22000f * 360f;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(1f));
        linePaint.setColor(withAlpha(secondaryColor, 28));
        canvas.drawOval(orbitRect, linePaint);
        linePaint.setStrokeWidth(dp(2.3f));
        linePaint.setColor(withAlpha(primaryColor, 165));
        canvas.drawArc(orbitRect, angle, 37f, false, linePaint);
        linePaint.setColor(withAlpha(secondaryColor, 138));
        canvas.drawArc(orbitRect, angle + 180f, 23f, false, linePaint);
    }

    /**
     * Draws a faint vertical line crossing the panel every 6.5 s; phase shifts its start so panels
     * do not sweep together, for example 0.8 + 0.34 wraps to 0.14.
     */
    private void drawPanelSweep(Canvas canvas, RectF rect, long now, float phase) {
        float progress = ((now % 6500L) / 6500f + phase) % 1f;
        float x = rect.left + rect.width() * progress;
        float top = rect.top + rect.height() * 0.08f;
        float bottom = rect.bottom - rect.height() * 0.08f;
        linePaint.setStrokeWidth(dp(1f));
        linePaint.setColor(withAlpha(primaryColor, 13));
        canvas.drawLine(x, top, x, bottom, linePaint);
    }

    /**
     * Fakes a glow: eight faint primary copies at 45° steps around the text, an offset secondary
     * shadow, the white text, and a thin primary highlight 0.65 dp above. Opacity 0 skips all of
     * it; the paint is left with the last colour.
     */
    private void drawGlowText(Canvas canvas, String text, float x, float y, Paint paint, float textSize, float opacity) {
        if (opacity <= 0f) {
            return;
        }
        float shadow = Math.max(dp(2f), textSize * 0.020f);
        int originalAlpha = (int) (255f * opacity);
        paint.setColor(withAlpha(primaryColor, (int) (24f * opacity)));
        for (int ring = 0; ring < 8; ring++) {
            double angle = ring * Math.PI / 4.0;
            canvas.drawText(text, x + (float) Math.cos(angle) * shadow * 2.15f,
                    y + (float) Math.sin(angle) * shadow * 2.15f, paint);
        }
        paint.setColor(withAlpha(secondaryColor, (int) (65f * opacity)));
        canvas.drawText(text, x + shadow * 0.65f, y + shadow * 0.55f, paint);
        paint.setColor(withAlpha(Color.WHITE, originalAlpha));
        canvas.drawText(text, x, y, paint);
        paint.setColor(withAlpha(primaryColor, (int) (92f * opacity)));
        canvas.drawText(text, x, y - dp(0.65f), paint);
    }

    /**
     * A lighter glow: one primary copy offset 2 dp down-right under the white text.
     */
    private void drawSmallGlowText(Canvas canvas, String text, float x, float y, Paint paint, float opacity) {
        paint.setColor(withAlpha(primaryColor, (int) (48f * opacity)));
        canvas.drawText(text, x + dp(2f), y + dp(2f), paint);
        paint.setColor(withAlpha(Color.WHITE, (int) (255f * opacity)));
        canvas.drawText(text, x, y, paint);
    }

    /**
     * Keeps calendar on the exact wall time every frame, but rebuilds the formatted strings, date
     * fields and content description only when the wall-clock second changes.
     */
    private void updateTime(long wallTime, long now) {
        long bucket = wallTime / 1000L;
        if (bucket == lastSecondBucket) {
            calendar.setTimeInMillis(wallTime);
            return;
        }
        lastSecondBucket = bucket;
        calendar.setTimeInMillis(wallTime);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (!use24Hour) {
            // HOUR gives 0..11, so 0 is shown as 12 for midnight and noon.
            hour = calendar.get(Calendar.HOUR);
            if (hour == 0) {
                hour = 12;
            }
        }
        String newHour = String.format(Locale.getDefault(), "%02d", hour);
        String newMinute = String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.MINUTE));
        long minuteBucket = wallTime / 60_000L;
        // On a minute change the outgoing digits are kept for the roll animation; the first
        // update, and any update after a mode toggle, has no previous minute and so starts no
        // roll.
        if (lastMinuteBucket != Long.MIN_VALUE && minuteBucket != lastMinuteBucket) {
            previousHourText = hourText;
            previousMinuteText = minuteText;
            digitTransitionStart = now;
        }
        lastMinuteBucket = minuteBucket;
        hourText = newHour;
        minuteText = newMinute;
        secondText = String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.SECOND));
        // AM_PM is 0 or 1 and indexes the locale's AM and PM strings.
        amPmText = new DateFormatSymbols(Locale.getDefault()).getAmPmStrings()[calendar.get(Calendar.AM_PM)];
        fullDateText = fullDateFormat.format(calendar.getTime());
        compactDateText = compactDateFormat.format(calendar.getTime());
        monthText = monthFormat.format(calendar.getTime());
        weekdayText = weekdayFormat.format(calendar.getTime());
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        maxDayOfYear = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        TimeZone timeZone = calendar.getTimeZone();
        // The short zone name uses the daylight form when the current time is in daylight saving.
        zoneText = timeZone.getDisplayName(timeZone.inDaylightTime(calendar.getTime()), TimeZone.SHORT, Locale.getDefault());
        setContentDescription(hourText + ":" + minuteText + (showSeconds ? ":" + secondText : "")
                + (use24Hour ? "" : " " + amPmText) + ", " + fullDateText);
    }

    /**
     * Blends the current colours from the starting set toward the target over 620 ms with an
     * ease-out, then snaps to the target and marks the transition done.
     */
    private void updatePalette(long now) {
        if (themeTransitionStart == 0L) {
            return;
        }
        float progress = Math.min(1f, (now - themeTransitionStart) / (float) THEME_TRANSITION_MS);
        float eased = easeOutCubic(progress);
        primaryColor = blendColor(fromPrimaryColor, targetPrimaryColor, eased);
        secondaryColor = blendColor(fromSecondaryColor, targetSecondaryColor, eased);
        backgroundColor = blendColor(fromBackgroundColor, targetBackgroundColor, eased);
        if (progress >= 1f) {
            themeTransitionStart = 0L;
            primaryColor = targetPrimaryColor;
            secondaryColor = targetSecondaryColor;
            backgroundColor = targetBackgroundColor;
        }
    }

    /**
     * Moves calendarFraction from its start toward its target over 520 ms with ease-in-out; when
     * idle it simply holds the target.
     */
    private void updateLayoutAnimation(long now) {
        if (layoutTransitionStart == 0L) {
            calendarFraction = calendarTarget;
            return;
        }
        float progress = Math.min(1f, (now - layoutTransitionStart) / 520f);
        float eased = easeInOutCubic(progress);
        calendarFraction = calendarFrom + (calendarTarget - calendarFrom) * eased;
        if (progress >= 1f) {
            layoutTransitionStart = 0L;
            calendarFraction = calendarTarget;
        }
    }

    /**
     * Rebuilds the full-screen gradients only when the view has a size and a colour differs from
     * the cached set, so during a theme blend they are rebuilt every frame.
     */
    private void updateShaders() {
        if (width <= 0 || height <= 0) {
            return;
        }
        if (shaderPrimary == primaryColor && shaderSecondary == secondaryColor && shaderBackground == backgroundColor) {
            return;
        }
        shaderPrimary = primaryColor;
        shaderSecondary = secondaryColor;
        shaderBackground = backgroundColor;

        // The base gradient runs diagonally from a background darkened by 55%, through the plain
        // background and a slight secondary tint, to a background darkened by 66%.
        int topColor = darken(backgroundColor, 0.55f);
        int middleColor = backgroundColor;
        int lowerColor = blendColor(backgroundColor, secondaryColor, 0.14f);
        int bottomColor = darken(backgroundColor, 0.66f);
        backgroundShader = new LinearGradient(0, 0, width, height,
                new int[]{topColor, middleColor, lowerColor, bottomColor},
                new float[]{0f, 0.32f, 0.70f, 1f}, Shader.TileMode.CLAMP);
        vignetteShader = new RadialGradient(centerX, centerY, Math.max(width, height) * 0.78f,
                new int[]{Color.TRANSPARENT, withAlpha(Color.BLACK, 68), withAlpha(Color.BLACK, 218)},
                new float[]{0.30f, 0.72f, 1f}, Shader.TileMode.CLAMP);
    }

    /**
     * Starts a blend from the colours drawn now, so a theme change made mid-transition continues
     * smoothly from where it is.
     */
    private void changeTheme(int direction) {
        // Adding the array length keeps the result non-negative before the modulo: 0 − 1 + 6 = 5
        // wraps to the last theme.
        themeIndex = (themeIndex + direction + THEMES.length) % THEMES.length;
        fromPrimaryColor = primaryColor;
        fromSecondaryColor = secondaryColor;
        fromBackgroundColor = backgroundColor;
        targetPrimaryColor = THEMES[themeIndex][0];
        targetSecondaryColor = THEMES[themeIndex][1];
        targetBackgroundColor = THEMES[themeIndex][2];
        themeTransitionStart = SystemClock.elapsedRealtime();
        preferences.edit().putInt(PREF_THEME, themeIndex).apply();
        showHint();
        invalidate();
    }

    /**
     * Flips 12/24-hour mode and clears both time buckets, so the next frame reformats the hour at
     * once without a digit roll.
     */
    private void toggle24Hour() {
        use24Hour = !use24Hour;
        preferences.edit().putBoolean(PREF_24_HOUR, use24Hour).apply();
        lastSecondBucket = Long.MIN_VALUE;
        lastMinuteBucket = Long.MIN_VALUE;
        showHint();
        sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        invalidate();
    }

    /**
     * Clears only the second bucket, so the content description picks up the new seconds setting
     * on the next frame.
     */
    private void toggleSeconds() {
        showSeconds = !showSeconds;
        preferences.edit().putBoolean(PREF_SECONDS, showSeconds).apply();
        lastSecondBucket = Long.MIN_VALUE;
        showHint();
        invalidate();
    }

    /**
     * Starting from the current fraction lets a second toggle reverse a running animation smoothly
     * instead of jumping.
     */
    private void toggleCalendar() {
        showCalendar = !showCalendar;
        preferences.edit().putBoolean(PREF_CALENDAR, showCalendar).apply();
        calendarFrom = calendarFraction;
        calendarTarget = showCalendar ? 1f : 0f;
        layoutTransitionStart = SystemClock.elapsedRealtime();
        showHint();
        invalidate();
    }

    /**
     * Brings the control hint back to full strength.
     */
    private void showHint() {
        hintShownAt = SystemClock.elapsedRealtime();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Held keys are consumed without action, so holding a key toggles only once.
        if (event.getRepeatCount() > 0) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            case KeyEvent.KEYCODE_SPACE:
                toggle24Hour();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                changeTheme(-1);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                changeTheme(1);
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                toggleSeconds();
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                toggleCalendar();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * A single finger makes the choice on release: a horizontal swipe over 48 dp changes the
     * theme, a vertical swipe toggles seconds (up) or calendar (down), and anything shorter is a
     * tap that toggles 12/24-hour mode.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                touchMoved = false;
                touchCancelled = false;
                setPressed(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Marks the gesture as moved once the finger has travelled more than 12 dp from
                // the touch-down point.
                if (!touchMoved && Math.hypot(event.getX() - touchDownX, event.getY() - touchDownY) > dp(12f)) {
                    touchMoved = true;
                }
                return true;
            // A second finger cancels the gesture, so its release does nothing.
            case MotionEvent.ACTION_POINTER_DOWN:
                setPressed(false);
                touchCancelled = true;
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (touchCancelled) {
                    touchCancelled = false;
                    touchMoved = false;
                    return true;
                }
                float deltaX = event.getX() - touchDownX;
                float deltaY = event.getY() - touchDownY;
                float threshold = dp(48f);
                // Horizontal wins only when it dominates; at density 2, dx = −120 px and dy = 30
                // px exceed the 96 px threshold and select the next theme.
                if (Math.abs(deltaX) > Math.abs(deltaY) && Math.abs(deltaX) > threshold) {
                    changeTheme(deltaX > 0f ? -1 : 1);
                } else if (Math.abs(deltaY) > threshold) {
                    if (deltaY < 0f) {
                        toggleSeconds();
                    } else {
                        toggleCalendar();
                    }
                } else {
                    performClick();
                    toggle24Hour();
                }
                touchMoved = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                touchMoved = false;
                touchCancelled = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * Runs the standard click handling, such as accessibility and click listeners, and always
     * reports the click as handled.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    /**
     * Restarts the frame loop and takes focus so key input works at once.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        running = true;
        requestFocus();
        postInvalidateOnAnimation();
    }

    /**
     * Stops the loop before detaching, so the view stops posting further frames.
     */
    @Override
    protected void onDetachedFromWindow() {
        running = false;
        super.onDetachedFromWindow();
    }

    /**
     * Host hook that restarts the frame loop after pauseClock.
     */
    public void resumeClock() {
        running = true;
        requestFocus();
        postInvalidateOnAnimation();
    }

    /**
     * The frame already in progress still draws, but it posts no next one.
     */
    public void pauseClock() {
        running = false;
    }

    /**
     * Converts the unpassed share of the day into whole hours and minutes; for example, 0.75
     * leaves 360 minutes, shown as "06H 00M REMAINING".
     */
    private String formatRemainingDay(float dayProgress) {
        int totalMinutes = Math.round(24f * 60f * (1f - dayProgress));
        if (totalMinutes < 0) {
            totalMinutes = 0;
        }
        int remainingHours = totalMinutes / 60;
        int remainingMinutes = totalMinutes % 60;
        return String.format(Locale.getDefault(), "%02dH %02dM REMAINING", remainingHours, remainingMinutes);
    }

    private float dp(float value) {
        return value * density;
    }

    /**
     * Computes 1 − (1 − x)³ on an input clamped to 0..1; 0.5 maps to 0.875.
     */
    private static float easeOutCubic(float value) {
        float clamped = Math.max(0f, Math.min(1f, value));
        return 1f - (float) Math.pow(1f - clamped, 3.0);
    }

    /**
     * Cubic ease-in-out on an input clamped to 0..1: 0.25 maps to 0.0625 and 0.75 to 0.9375.
     */
    private static float easeInOutCubic(float value) {
        float x = Math.max(0f, Math.min(1f, value));
        return x < 0.5f ? 4f * x * x * x : 1f - (float) Math.pow(-2f * x + 2f, 3.0) / 2f;
    }

    private static int clampTheme(int index) {
        if (index >= 0 && index < THEMES.length) {
            return index;
        }
        return 0;
    }

    /**
     * Replaces the alpha channel, clamped to 0..255, and keeps the RGB channels.
     */
    private static int withAlpha(int color, int alpha) {
        int clamped = Math.max(0, Math.min(255, alpha));
        return Color.argb(clamped, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Blends toward black, so amount 0.55 keeps 45% of each colour channel.
     */
    private static int darken(int color, float amount) {
        return blendColor(color, Color.BLACK, Math.max(0f, Math.min(1f, amount)));
    }

    /**
     * Interpolates each ARGB channel linearly and rounds it; a red of 100 blended toward 200 at
     * 0.25 gives 125.
     */
    private static int blendColor(int first, int second, float ratio) {
        float clamped = Math.max(0f, Math.min(1f, ratio));
        int a = Math.round(Color.alpha(first) + (Color.alpha(second) - Color.alpha(first)) * clamped);
        int r = Math.round(Color.red(first) + (Color.red(second) - Color.red(first)) * clamped);
        int g = Math.round(Color.green(first) + (Color.green(second) - Color.green(first)) * clamped);
        int b = Math.round(Color.blue(first) + (Color.blue(second) - Color.blue(first)) * clamped);
        return Color.argb(a, r, g, b);
    }
}
