/*
 * One pass in fixed order: start the server, install three apps, point the preferences at it,
 * start the activity, wait for the weather, save the screen, then send D-pad keys and check after
 * each OK what was launched or shown.
 */
package com.prirotec.arc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/**
 * The program's start: the launcher activity with the stand-in server on loopback as its weather
 * and customer config service. Leaves target/launcher-home.png and target/launcher-home.txt (the texts on screen).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartLauncherTest {

    @Test
    public void showsTheHomeRowsAndTheDpadMovesFocusAndLaunches() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            Arc.install("Alpha");
            // Only Bravo's ComponentName is kept, since the first key check compares a whole
            // component; Charlie is later matched by package name alone.
            ComponentName bravo = Arc.install("Bravo");
            Arc.install("Charlie");
            // Written before Arc.start(); apply() updates the in-memory preferences at once, so
            // later reads in this process see these values without waiting for the disk write.
            RuntimeEnvironment.getApplication().getSharedPreferences("fcd_arc", Context.MODE_PRIVATE).edit()
                    .putString("weather_url", server.baseUrl()).putString("weather_key", "standin-weather-key")
                    .putString("weather_location", "Oslo").putString("player_config_url", server.baseUrl()).apply();
            ArcLauncherActivity activity = Arc.start();
            // Waiting for the weather text keeps the capture below from running before that text
            // appears.
            Arc.waitFor("weather shown", () -> Arc.shown(activity).contains("Partly cloudy"));

            View screen = activity.getWindow().getDecorView();
            // mdpi makes one dp one pixel, so the qualifiers give a 1280 by 720 pixel screen.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            List<String> texts = Arc.shown(screen, bitmap);
            // The path is relative to the working directory; without a target folder there,
            // FileOutputStream throws and the test fails.
            try (FileOutputStream png = new FileOutputStream("target/launcher-home.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            Files.write(Paths.get("target/launcher-home.txt"), String.join("\n", texts).getBytes(StandardCharsets.UTF_8));
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Alpha", "Bravo", "Charlie", "Partly cloudy")));

            // Right in the dock, then OK starts the focused app.
            Arc.keys(activity, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
            // getNextStartedActivity removes the intent it returns from Robolectric's queue, so
            // each check sees only launches since the previous one.
            assertEquals(bravo, shadowOf(activity).getNextStartedActivity().getComponent());
            // Down into the grid keeps the column, Right moves on to Charlie.
            Arc.keys(activity, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
            assertEquals("com.example.charlie", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
            // Up twice reaches the top bar, whose first control is the settings gear.
            Arc.keys(activity, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
            assertTrue(Arc.shown(activity).contains("Android settings"));
        } finally {
            // Stopped in finally, so the server goes down even when the wait or an assertion
            // throws.
            server.stop();
        }
    }
}
