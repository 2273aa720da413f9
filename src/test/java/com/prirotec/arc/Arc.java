/*
 * Helpers for Robolectric tests of the launcher. install registers launchable apps with the shadow
 * package manager, start builds a resumed activity, and keys, holdOk and idle send key events
 * while advancing the paused main looper so that delayed callbacks and animations run. find,
 * textView and click search the view tree depth first. shown renders a view into a recording
 * Canvas to list the text actually painted, which also covers custom-drawn views. waitFor mixes
 * looper time with real sleeps for work on other threads, and routeMotionBgs installs a JVM-wide
 * URL handler, so it must run before any code opens the gallery host.
 */
package com.prirotec.arc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the launcher activity in tests: installed apps, keys, looper time and what the screen shows. */
final class Arc {
    private Arc() { }

    /**
     * setup() runs the lifecycle through resume and makes the activity visible, so the returned
     * activity has a laid-out window that is ready for key events.
     */
    static ArcLauncherActivity start() {
        return Robolectric.buildActivity(ArcLauncherActivity.class).setup().get();
    }

    /** Installs an app with a LAUNCHER activity, package com.example.<name>, labelled name. */
    static ComponentName install(String name) {
        // The label keeps the given case but the package is lower-cased, so install("Bravo")
        // yields package com.example.bravo labelled Bravo. Every app shares one class name, so
        // only the package tells them apart, and installing the same name twice reuses the
        // activity.
        ComponentName component = new ComponentName("com.example." + name.toLowerCase(), "com.example.Main");
        ActivityInfo activity = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = name;
        // The MAIN action with the LAUNCHER category makes queries for launchable activities
        // return this component; without the filter the app would be registered but not listed.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return component;
    }

    /** Presses and releases each key, letting animations settle after each. */
    static void keys(Activity activity, int... codes) {
        // Each key gets a full down/up pair and then 400 ms of looper time, so a focus move or
        // animation started by one key settles before the next key reads focus; an empty codes
        // array does nothing.
        for (int code : codes) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            idle(400);
        }
    }

    /** Holds OK past the launcher's 650 ms long press. */
    static void holdOk(Activity activity) {
        // The down event is sent alone and 700 ms pass, 50 ms beyond the threshold, so the delayed
        // long-press callback fires before the up arrives; the trailing 400 ms lets the menu it
        // opens settle.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        idle(700);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        idle(400);
    }

    /**
     * The paused main looper runs tasks only when simulated time advances; this runs everything
     * due within millis of that clock and takes no real time.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for work that finishes on other threads. */
    static void waitFor(String what, BooleanSupplier condition) {
        // At most 200 rounds of 50 ms looper time plus 25 ms real sleep, about 10 s simulated and
        // 5 s real, before the final assertion fails with the message what. The sleep gives other
        // threads time to post, and the next looper step delivers what they posted; a condition
        // already true returns at once.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(50);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * Pre-order depth-first search that returns the first view of the given type, including the
     * root itself, or null when none exists. Unlike textView it ignores visibility, so hidden
     * views are returned too.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the shown view whose text is exactly text, or its nearest clickable parent. */
    static void click(View root, String text) {
        // The loop climbs parents until it reaches a clickable one, so a label inside a clickable
        // row clicks the row; the 400 ms idle then lets the click's effects run.
        View view = textView(root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        idle(400);
    }

    static TextView textView(View view, String text) {
        // contentEquals compares characters, so styled text still matches. isShown requires the
        // whole ancestor chain to be visible, so text on a hidden panel is never matched.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Draws the view into bitmap (null: a small one) and returns every text drawn, in order. */
    static List<String> shown(View view, Bitmap bitmap) {
        List<String> texts = new ArrayList<>();
        // The three overridden drawText overloads record their text and then draw it as normal,
        // which captures what custom onDraw code paints. A null bitmap is replaced by one sized to
        // the view, which therefore must already be laid out; a caller that passes its own bitmap
        // can read pixels afterwards.
        Canvas canvas = new Canvas(bitmap != null ? bitmap : Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }

            @Override public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                // Only the start..end slice is recorded, so a line drawn in pieces appears as
                // several entries.
                texts.add(text.subSequence(start, end).toString());
                super.drawText(text, start, end, x, y, paint);
            }

            @Override public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
                texts.add(new String(text, index, count));
                super.drawText(text, index, count, x, y, paint);
            }
        };
        // draw renders the view and its children synchronously, so texts is complete and in
        // painting order when it is returned.
        view.draw(canvas);
        return texts;
    }

    static List<String> shown(Activity activity) {
        // Only the first ArcLauncherView in the activity's window is drawn; views outside it and
        // other windows such as dialogs are not listed.
        return shown(find(activity.getWindow().getDecorView(), ArcLauncherView.class), null);
    }

    /**
     * Sends this JVM's https://motionbgs.com/... requests to http://127.0.0.1:port/...; other https
     * hosts keep the built-in handler. The factory can be set once per JVM, so the port is a
     * system property that later calls update.
     */
    static void routeMotionBgs(int port) throws IOException {
        // The port is stored before the factory is tried, so when an earlier call has already
        // installed the handler, that handler still reads the newest port at request time.
        System.setProperty("arc.motionbgs.port", String.valueOf(port));
        // Created before any factory is set, this URL keeps the JVM's default https handler. new
        // URL(builtIn, spec) with an absolute https spec reuses that handler, so other hosts do
        // not loop back into the factory.
        URL builtIn = new URL("https://127.0.0.1/");
        try {
            // Returning null for every protocol except https keeps those protocols' default
            // handlers. For the gallery host, getFile keeps only the path and query, so a request
            // for /2/ there becomes a plain HTTP request for /2/ on the loopback server at the
            // stored port.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override protected URLConnection openConnection(URL url) throws IOException {
                    return !url.getHost().equals("motionbgs.com") ? new URL(builtIn, url.toString()).openConnection()
                            : new URL("http://127.0.0.1:" + System.getProperty("arc.motionbgs.port") + url.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // Set by an earlier test in this JVM; it reads the new port.
        }
    }
}
