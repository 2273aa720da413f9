package com.norlabex.cat.fcd.player.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Function {

    /**
     * Re-formats a date string, for example from "yyyy-MM-dd HH:mm:ss" to "hh:mm a". The input is
     * parsed with US digits (it is server text); the output uses the device locale. Returns "" when
     * the value is null or does not match inFormat.
     */
    public static String formateDateFromstring(String inFormat, String outFormat, String value) {
        try {
            Date parsed = new SimpleDateFormat(inFormat, Locale.US).parse(value);
            return new SimpleDateFormat(outFormat, Locale.getDefault()).format(parsed);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Path of the first readable removable volume under /storage (a USB drive or SD card, such as
     * /storage/1A2B-3C4D), or "" when there is none. The internal "emulated" and "self" entries
     * are skipped.
     */
    public static String getUSB() {
        File[] volumes = new File("/storage").listFiles();
        if (volumes != null) {
            for (File volume : volumes) {
                String name = volume.getName();
                if (name.equals("emulated") || name.equals("self")) {
                    continue;
                }
                if (volume.isDirectory() && volume.canRead()) {
                    return volume.getAbsolutePath();
                }
            }
        }
        return "";
    }
}
