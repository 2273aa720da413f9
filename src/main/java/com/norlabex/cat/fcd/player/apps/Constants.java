/*
 * Shared helpers: one date format for server time stamps and a dp-to-pixel conversion.
 */
package com.norlabex.cat.fcd.player.apps;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Constants {

    /**
     * Format of the server_info time_now text of the Xtream authentication reply, read in the
     * device's time zone. SimpleDateFormat is not thread-safe, so use it from one thread.
     */
    public static SimpleDateFormat stampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Converts density-independent pixels to whole pixels, rounded to the nearest one.
     */
    public static int dp2px(Context context, int dp) {
        // At density 1.5, 10 dp gives round(15.0) = 15 px; at density 2.625, 3 dp gives
        // round(7.875) = 8 px.
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
