/*
 * Static helpers for the player: they switch immersive system UI on and off, convert between date
 * strings, epoch milliseconds and timer text, map seek-bar percentages to playback positions,
 * detect TV-like devices, find the guide event airing now, decode Base64 text, and list or look up
 * installed packages. Apart from setServerTimeOffset, which writes an app-wide offset field, the
 * methods work only from their arguments and the device. The parsing helpers do not throw on bad
 * input. Instead they return a fallback value (an empty string, the current time, -1 or the input
 * unchanged), so callers must check for those values.
 */
package com.norlabex.cat.fcd.player.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.activity.epg.epg_mobile.domain.EPGEvent;
import com.norlabex.cat.fcd.player.apps.Constants;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.model.AppList;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

public class Utils {

    /**
     * Six package names, kept in this order by the PACKAGES table below. The lookup there only
     * checks whether each one is installed and enabled.
     */
    private final static String PACKAGE_NAME = "com.netflix.ninja";
    private final static String PACKAGE_LIVE = "tv.pluto.android";
    private final static String PACKAGE_MOVIE = "com.tubitv";
    private final static String PACKAGE_SERIES = "com.univision.prendetv";
    private final static String PACKAGE_GUIDE = "com.xumo.xumo";
    private final static String PACKAGE_EXTRAS= "com.plexapp.android";
    /**
     * Used as the activity name of every PACKAGES entry.
     */
    private final static String PLAYBACK_ACTIVITY = "org.videolan.vlc.gui.video.VideoPlayerActivity";
    /**
     * Fourteen digits, a space, then a numeric zone offset such as +0100. Locale.US keeps digit
     * parsing independent of the device locale, and this one instance is shared by every
     * getTimeInLocalMilli call.
     */
    private final static SimpleDateFormat getTimeZoneFormat = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);

    /**
     * Hides the navigation bar in sticky immersive mode, so a swipe shows it only for a moment.
     * The call replaces any visibility flags set before it, and the status bar stays because
     * SYSTEM_UI_FLAG_FULLSCREEN is not included.
     */
    public static void FullScreenCall(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Undoes FullScreenCall: it clears the window's fullscreen flag and resets every system UI
     * visibility flag to zero, which brings the bars back.
     */
    public static void SmallScreen(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        decorView.setSystemUiVisibility(0);
    }

    /**
     * Stores the gap between the caller's clock and a server timestamp in the app-wide offset.
     * my_timestamp is in seconds, so it is scaled to milliseconds before the parsed server time is
     * subtracted. For example, my_timestamp 1,000 and a server string that parses to 400,000 ms
     * give an offset of 600,000 ms. If the string does not match Constants.stampFormat, the
     * previous offset is kept.
     */
    public static void setServerTimeOffset(long my_timestamp, String server_timestamp){

        try {
            Date date_server = Constants.stampFormat.parse(server_timestamp);
            MasterMindsApp.SEVER_OFFSET = my_timestamp * 1000 - date_server.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats epoch milliseconds with the given pattern in the default locale and time zone.
     * getDate gives the same text by way of a Calendar.
     */
    public static String getDateFromMillisecond(String dateFormat, long milliSeconds){

        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
        return formatter.format(new Date(milliSeconds));
    }

    /**
     * Parses inputDate with inputFormat. A parse failure returns the moment of the call rather
     * than null.
     */
    public static Date getDateFromString(String inputFormat, String inputDate){

        Date parsed = new Date();
        SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.getDefault());

        try {
            parsed = df_input.parse(inputDate);
        } catch (ParseException e) { }
        return parsed;
    }

    /**
     * Reformats a date string from one pattern to another, both in the default locale. Input that
     * cannot be parsed gives an empty string.
     */
    public static String formatDateFromString(String inputFormat, String outputFormat, String inputDate){

        String outputDate = "";
        SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.getDefault());
        SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, Locale.getDefault());

        try {
            Date parsed = df_input.parse(inputDate);
            outputDate = df_output.format(parsed);
        } catch (ParseException e) { }

        return outputDate;
    }

    /**
     * Turns an https URL into http by replacing the first occurrence of "https". In a parsed https
     * URL that is the leading scheme, so only those letters before the colon change. Other schemes
     * and malformed strings come back unchanged.
     */
    public static String getHttpPath(String path){
        try {
            URL url = new URL(path);
            String scheme = url.getProtocol();
            if ("https".equals(scheme)) {
                return path.replaceFirst("https", "http");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Converts a string in the getTimeZoneFormat pattern to epoch milliseconds, using the zone
     * offset written in the string. A null or unparseable string returns -1.
     */
    public static long getTimeInLocalMilli(String dateString){
        long milliseconds_new = -1;
        if (dateString != null) {
            try {
                Date date_timezone = getTimeZoneFormat.parse(dateString);
                milliseconds_new = date_timezone.getTime();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return milliseconds_new;
    }

    /**
     * True only when the package is installed and its versionCode is at least the required one.
     * For example, a required 100 against an installed 99 gives false, and a missing package gives
     * false without throwing.
     */
    public static boolean isAppInstalled(Activity activity, String packageName, int versionCode) {

        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return (packageInfo.versionCode >= versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Function to convert milliseconds time to Timer Format
     * Hours:Minutes:Seconds
     * */
    public static String milliSecondsToTimer(long milliseconds){
            // Negative input returns "00:00", while zero falls through and gives "0:00".
            if (milliseconds < 0) return "00:00";

        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time
        int hours = (int)( milliseconds / (1000*60*60));
        // Whole hours are removed first, and the rest is split into minutes and seconds. For
        // example, 3,725,000 ms gives 1 hour with 125,000 ms left, then 2 minutes and 5 seconds,
        // so the result is "1:2:05". Only the seconds get a leading zero.
        int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
        int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
        // Add hours if there
        if(hours > 0){
            // Below one hour the hours part is left out, so 65,000 ms gives "1:05".
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if(seconds < 10){
            secondsString = "0" + seconds;
        }else{
            secondsString = "" + seconds;}

        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }

    /**
     * Function to get Progress percentage
     * @param currentDuration
     * @param totalDuration
     * */
    public static int getProgressPercentage(long currentDuration, long totalDuration){
        // Both durations are cut to whole seconds before dividing. For example, 30,500 ms of
        // 120,999 ms becomes 30 of 120, which gives 25. A total under one second makes the divisor
        // zero: 0 over 0 gives NaN, which intValue turns into 0, and a positive value over 0 gives
        // infinity, which becomes Integer.MAX_VALUE.
        Double percentage = (double) 0;

        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);
        // calculating percentage
        percentage =(((double)currentSeconds / totalSeconds) * 100);

        // return percentage
        return percentage.intValue();
    }

    /**
     * Function to change progress to timer
     * @param progress -
     * @param totalDuration
     * returns current duration in milliseconds
     * */
    public static int progressToTimer(int progress, long totalDuration) {
        int currentDuration = 0;
        // The reverse of getProgressPercentage. The total is cut to whole seconds, scaled by
        // progress/100, cut again, then turned back into milliseconds. For example, progress 50 of
        // 125,500 ms gives 125 s, then 62.5 truncated to 62, then 62,000 ms.
        totalDuration = (int) (totalDuration / 1000);
        currentDuration = (int) ((((double)progress) / 100) * totalDuration);

        // return current duration in milliseconds
        return currentDuration * 1000;
    }

    public static boolean checkIsTelevision(Context mContext) {

        UiModeManager uiModeManager = (UiModeManager) mContext.getSystemService(Context.UI_MODE_SERVICE);
        // The device counts as TV-like when the UI mode is television, the HDMI switch reports a
        // connection, or the model string contains "AFT". Otherwise the result is the value of the
        // R.bool.isTablet resource.
        if ((uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) || isHdmiSwitchSet() || isAmazon()) {
            return true;
        } else {
            return mContext.getResources().getBoolean(R.bool.isTablet);
        }
    }

    /**
     * Reads the first integer from the HDMI switch state file, trying the virtual-device path
     * first and then the class path. A value above zero counts as connected. A missing file,
     * unreadable content or a non-number all give false.
     */
    public static boolean isHdmiSwitchSet() {
        File switchFile = new File("/sys/devices/virtual/switch/hdmi/state");
        if (switchFile.exists() == false)
            switchFile = new File("/sys/class/switch/hdmi/state");

        try {
            Scanner switchFileScanner = new Scanner(switchFile);
            int switchValue = switchFileScanner.nextInt();
            switchFileScanner.close();

            return switchValue > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAmazon() {
        // Case-sensitive substring match on the build model.
        return (Build.MODEL.contains("AFT"));
    }

    public static boolean isTV() {
        // Exact, case-sensitive comparison of the build manufacturer with one fixed name.
        return (Build.MANUFACTURER.equals("Xunison"));
    }

    /**
     * Scans the running services the system reports and requires both the class name and this
     * app's own package to match. A service with the same name in another app therefore does not
     * count.
     */
    public static boolean isServiceRunning(String serviceName, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceName.equals(service.service.getClassName()) && context.getPackageName().equals(service.service.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the index of the first event whose start and end enclose the current time, with both
     * ends inclusive. Event times must be epoch milliseconds to compare with
     * System.currentTimeMillis. A null list or no current event gives -1, and when events overlap
     * the earlier index wins.
     */
    public static int findNowEvent(List<EPGEvent> epgEvents) {

        long time = System.currentTimeMillis();
        if (epgEvents != null) {
            for (int eventPos = 0; eventPos < epgEvents.size(); eventPos++) {
                EPGEvent event = epgEvents.get(eventPos);
                if (event.getStart_time() <= time && event.getEnd_time() >= time) {
                    return eventPos;
                }
            }
        }
        return -1;
    }

    /**
     * Same output as getDateFromMillisecond with the arguments swapped, built through a Calendar
     * in the default time zone.
     */
    public static String getDate(long milliSeconds,String dateFormat)
    {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Decodes Base64. Input that is blank after decoding, or that fails to decode, is returned
     * unchanged.
     */
    public static String decodeBase64ToString(final String textBase64) {
        // Null or whitespace-only input gives an empty string, not the input itself.
        if (textBase64 == null) {
            return "";
        }

        try {
            final String cleanText = textBase64.trim();
            if (cleanText.isEmpty()) {
                return "";
            }

            // Decoding uses the trimmed text, but both fallbacks return the original string with
            // its surrounding whitespace. Malformed Base64 makes decode throw
            // IllegalArgumentException, and the catch turns that into the fallback.
            final byte[] decodeValue = Base64.decode(cleanText, Base64.DEFAULT);
            final String decoded = new String(decodeValue, StandardCharsets.UTF_8);
            return decoded.trim().isEmpty() ? textBase64 : decoded;
        } catch (Exception e) {
            return textBase64;
        }
    }

    /**
     * Builds label, icon and package name for each installed package, in the order the package
     * manager returns them. System-flagged packages are skipped first, then a fixed hide list that
     * includes this player's own package.
     */
    public static List<AppList> getInstalledApps(Context context) {
        List<AppList> res = new ArrayList<AppList>();
        List<String> hide_packages = new ArrayList<String>();
        hide_packages.add("com.wolf.lm");
        hide_packages.add("com.wolf.fos.settings");
        hide_packages.add("com.wolf.google.lm");
        hide_packages.add("com.onoff.fos.settings");
        hide_packages.add("com.sett.fos.settings");
        hide_packages.add("com.norlabex.cat.fcd.player");

        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if (isSystemPackage(p)) {
                continue;
            }
            String appName = p.applicationInfo.loadLabel(context.getPackageManager()).toString();
            Drawable icon = p.applicationInfo.loadIcon(context.getPackageManager());
            String package_name = p.packageName;
            if(hide_packages.contains(package_name)) continue;
            res.add(new AppList(appName, icon, package_name));
        }
        return res;
    }

    /**
     * A set FLAG_SYSTEM bit marks apps on the system image, including updated system apps, so none
     * of these appear in getInstalledApps.
     */
    private static boolean isSystemPackage(PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Pairs a package name with an activity name. The constructor and activityName are
     * package-private, so outside code can only read packageName from instances handed out by the
     * lookup below.
     */
    public static class NetFlixPackageInfo {

        public final String packageName;
        final String activityName;

        NetFlixPackageInfo(String packageName, String activityName) {
            this.packageName = packageName;
            this.activityName = activityName;
        }
    }

    /**
     * Fixed table indexed by the lookup's position argument. All entries share the same activity
     * name.
     */
    private static final NetFlixPackageInfo PACKAGES[] = {
            new NetFlixPackageInfo(PACKAGE_NAME, PLAYBACK_ACTIVITY),
            new NetFlixPackageInfo(PACKAGE_LIVE, PLAYBACK_ACTIVITY), //pluto
            new NetFlixPackageInfo(PACKAGE_MOVIE, PLAYBACK_ACTIVITY),
            new NetFlixPackageInfo(PACKAGE_SERIES, PLAYBACK_ACTIVITY),
            new NetFlixPackageInfo(PACKAGE_GUIDE, PLAYBACK_ACTIVITY),
            new NetFlixPackageInfo(PACKAGE_EXTRAS, PLAYBACK_ACTIVITY), //plex
    };

    /**
     * Returns the table entry at position if that package is installed and enabled, and null if it
     * is missing or disabled. The returned object is the shared static entry. Only
     * NameNotFoundException is caught, so a position outside 0 to 5 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static NetFlixPackageInfo getNetFlixPackageInfo(Context context, int position) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(PACKAGES[position].packageName, 0);
            if (info.enabled)
                return PACKAGES[position];
            else
                return null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
