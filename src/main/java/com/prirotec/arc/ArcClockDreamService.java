/*
 * Screensaver that shows a large time and a date line in the centre of a dark gradient.
 * onAttachedToWindow builds the views in code and starts two main-thread loops. One redraws the
 * text on every second boundary; the other slides the clock group to a random offset every minute,
 * starting twelve seconds in. Both loops share one Handler, so onDetachedFromWindow stops them
 * together by clearing its queue. The 12- or 24-hour choice comes from the "clock_mode" preference
 * and defaults to the system setting.
 */
package com.prirotec.arc;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.service.dreams.DreamService;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public final class ArcClockDreamService extends DreamService {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();

    private FrameLayout root;
    private TextView timeView;
    private TextView dateView;
    // 0 = off, 1 = 12-hour, 2 = 24-hour
    private int clockMode = 2;

    /**
     * Reformats both fields, then schedules itself for the next whole second. At 250 ms past a
     * second it waits 750 ms, which keeps the ticks in step with the wall clock. Any mode other
     * than 1 shows 24-hour time.
     */
    private final Runnable updateClock = new Runnable() {
        @Override
        public void run() {
            Date now = new Date();
            timeView.setText(new SimpleDateFormat(
                    clockMode == 1 ? "h:mm a"
                            : "HH:mm",
                    Locale.getDefault()).format(now));
            dateView.setText(new SimpleDateFormat("EEEE, MMMM d",
                    Locale.getDefault()).format(now));
            handler.postDelayed(this, 1000L - (System.currentTimeMillis() % 1000L));
        }
    };

    /**
     * Repeats every 60 s after the first move. While the root has no size, moveToSafePosition does
     * nothing but the loop keeps running.
     */
    private final Runnable moveClock = new Runnable() {
        @Override
        public void run() {
            moveToSafePosition();
            handler.postDelayed(this, 60000L);
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Non-interactive, so user input ends the dream instead of reaching these views.
        setInteractive(false);
        setFullscreen(true);

        clockMode = getSharedPreferences("fcd_arc", MODE_PRIVATE).getInt(
                "clock_mode", DateFormat.is24HourFormat(this) ? 2 : 1);
        // A stored 0 still shows the clock, in 24-hour form.
        if (clockMode == 0) {
            clockMode = 2;
        }
        root = new FrameLayout(this);
        GradientDrawable background = new GradientDrawable(
                GradientDrawable.Orientation.TL_BR,
                new int[] {0xFF03050B, 0xFF120D24, 0xFF020307});
        root.setBackground(background);

        FrameLayout clockGroup = new FrameLayout(this);
        // Reuses the framework content id as a lookup key so moveToSafePosition can find this
        // group from root.
        clockGroup.setId(android.R.id.content);
        FrameLayout.LayoutParams groupParams = new FrameLayout.LayoutParams(
                dp(600), dp(240));
        groupParams.gravity = Gravity.CENTER;
        root.addView(clockGroup, groupParams);

        timeView = new TextView(this);
        timeView.setTextColor(Color.WHITE);
        timeView.setTextSize(72f);
        timeView.setGravity(Gravity.CENTER);
        timeView.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
        timeView.setShadowLayer(20f, 0f, 0f, 0x55FFFFFF);
        FrameLayout.LayoutParams timeParams = new FrameLayout.LayoutParams(-1,
                dp(150));
        clockGroup.addView(timeView, timeParams);

        dateView = new TextView(this);
        dateView.setTextColor(0xBFFFFFFF);
        dateView.setTextSize(20f);
        dateView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams dateParams = new FrameLayout.LayoutParams(-1,
                dp(70));
        // Starts the date 142 dp down inside the 240 dp group, so it overlaps the bottom 8 dp of
        // the 150 dp time row.
        dateParams.topMargin = dp(142);
        clockGroup.addView(dateView, dateParams);

        setContentView(root);
        handler.post(updateClock);
        handler.postDelayed(moveClock, 12000L);
    }

    @Override
    public void onDetachedFromWindow() {
        // Removes both pending runnables so neither touches the views after the window has gone.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private void moveToSafePosition() {
        if (root == null || root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        View group = root.findViewById(android.R.id.content);
        // The allowed drift is 35% of the horizontal and 30% of the vertical free space, on either
        // side of centre. For example, a 1920 px root and a 600 px group give 462 px, so the
        // target x lies between -462 and 462.
        float maxX = Math.max(0f, (root.getWidth() - group.getWidth()) * .35f);
        float maxY = Math.max(0f, (root.getHeight() - group.getHeight()) * .30f);
        final float targetX = (random.nextFloat() * 2f - 1f) * maxX;
        final float targetY = (random.nextFloat() * 2f - 1f) * maxY;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // Animates from the current translation, not from centre, over 1.8 s with deceleration, so
        // each move carries on from where the last one ended.
        final float startX = group.getTranslationX();
        final float startY = group.getTranslationY();
        animator.setDuration(1800);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(value -> {
            float p = (float) value.getAnimatedValue();
            group.setTranslationX(startX + (targetX - startX) * p);
            group.setTranslationY(startY + (targetY - startY) * p);
        });
        animator.start();
    }

    private int dp(int value) {
        // Converts dp to pixels using the screen density and rounds the result, so 600 dp at
        // density 2 is 1200 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
