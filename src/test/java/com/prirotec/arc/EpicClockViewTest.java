/*
 * Checks that OK on the clock switches the 12/24-hour choice away from the system setting and
 * stores it, and that a new EpicClockView starts from the stored value, since a second OK switches
 * it back.
 */
package com.prirotec.arc;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EpicClockViewTest {

    private static final KeyEvent OK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);

    @Test
    public void okSwitchesBetween12And24HoursAndANewClockKeepsTheChoice() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = context.getSharedPreferences("epic_clock_preferences", Context.MODE_PRIVATE);
        // Expected values are taken relative to the system setting, so the test passes under
        // either hour format.
        boolean systemFormat = DateFormat.is24HourFormat(context);

        new EpicClockView(context).onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, OK);
        assertEquals(!systemFormat, preferences.getBoolean("use_24_hour", systemFormat));

        EpicClockView reopened = new EpicClockView(context);
        assertEquals("Clock", reopened.getContentDescription());
        reopened.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, OK);
        assertEquals(systemFormat, preferences.getBoolean("use_24_hour", !systemFormat));
    }
}
