package com.prirotec.arc;

import android.app.role.RoleManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The program's start and the TV's Home: a root frame holding the motion wallpaper video, the
 * launcher view over it and the MotionBGS browser on top.
 */
public final class ArcLauncherActivity extends AppCompatActivity
        implements ArcLauncherView.Host, MotionWallpaperBrowserView.Callback {
    private static final int REQUEST_WALLPAPER = 1;
    private static final int REQUEST_VIDEO = 2;
    private static final Pattern DOWNLOAD_LINK = Pattern.compile("href=\"([^\"]*/dl/(hd|4k)/[^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern VIDEO_SOURCE = Pattern.compile("src=\"([^\"]+\\.mp4)\"", Pattern.CASE_INSENSITIVE);

    private final ExecutorService downloads = Executors.newSingleThreadExecutor();
    private FrameLayout root;
    private VideoView video;
    private ArcLauncherView launcher;
    private MotionWallpaperBrowserView browser;
    private EpicClockView clock;
    private WeatherRepository weather;
    private PlayerIntegration player;
    private boolean motionReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weather = new WeatherRepository(preferences());
        root = new FrameLayout(this);
        video = new VideoView(this);
        video.setVisibility(View.GONE);
        video.setOnPreparedListener(media -> {
            media.setLooping(true);
            media.setVolume(0f, 0f);
            motionReady = true;
            launcher.invalidate();
        });
        video.setOnErrorListener((media, what, extra) -> {
            motionReady = false;
            launcher.invalidate();
            return true;
        });
        launcher = new ArcLauncherView(this, this);
        browser = new MotionWallpaperBrowserView(this, preferences(), this);
        player = new PlayerIntegration(this, launcher, preferences());
        root.addView(video, new FrameLayout.LayoutParams(-1, -1));
        root.addView(launcher, new FrameLayout.LayoutParams(-1, -1));
        root.addView(browser, new FrameLayout.LayoutParams(-1, -1));
        setContentView(root);
        String motion = preferences().getString("motion_wallpaper_uri", "");
        if (!motion.isEmpty()) playMotionWallpaper(motion);
        loadApplications();
        refreshPlayerIntegration();
        refreshWeather();
    }

    @Override
    protected void onResume() {
        super.onResume();
        launcher.onHostResume();
        if (clock != null) clock.resumeClock();
    }

    @Override
    protected void onPause() {
        if (clock != null) clock.pauseClock();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        browser.release();
        player.release();
        downloads.shutdownNow();
        super.onDestroy();
    }

    /** Home never finishes on Back: the clock closes first, then the browser, then the launcher's own layers. */
    @Override
    public void onBackPressed() {
        if (clock != null) {
            root.removeView(clock);
            clock = null;
            launcher.requestFocus();
        } else if (!browser.handleBack()) {
            launcher.handleBack();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PlayerIntegration.REQUEST_SERVER) {
            player.onServerLoaded(resultCode);
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getData() == null) return;
        Uri uri = data.getData();
        getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (requestCode == REQUEST_WALLPAPER) {
            preferences().edit().putString("wallpaper_uri", uri.toString()).apply();
            launcher.reloadWallpaper();
        } else if (requestCode == REQUEST_VIDEO) {
            preferences().edit().putString("motion_wallpaper_uri", uri.toString()).apply();
            playMotionWallpaper(uri.toString());
        }
    }

    @Override public SharedPreferences preferences() {
        return getSharedPreferences("fcd_arc", MODE_PRIVATE);
    }

    @Override public void pickWallpaper() {
        pickDocument("image/*", REQUEST_WALLPAPER);
    }

    @Override public void openWeather() {
        refreshWeather();
    }

    @Override public void refreshWeather() {
        weather.load(launcher::setWeatherSummary);
    }

    @Override public void openBanner(BannerEntry banner) {
        if (banner.hasTarget()) startActivity(S0ftB0xBrowserActivity.createIntent(this, banner.targetUrl));
    }

    @Override public void openWifiSettings() {
        open(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    @Override public void openAndroidSettings() {
        open(new Intent(Settings.ACTION_SETTINGS));
    }

    @Override public void openAppInfo(AppEntry app) {
        open(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", app.packageName, null)));
    }

    @Override public void uninstall(AppEntry app) {
        open(new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", app.packageName, null)));
    }

    @Override public void launch(AppEntry app) {
        if (player.launch(app)) return;
        Intent intent = app.createLaunchIntent();
        if (intent != null) open(intent);
    }

    @Override public void hideApp(AppEntry app) {
        String key = app.playerFeature ? "hidden_player_cards" : "hidden_packages";
        Set<String> hidden = new HashSet<>(preferences().getStringSet(key, Collections.emptySet()));
        hidden.add(app.playerFeature ? app.featureKey : app.packageName);
        preferences().edit().putStringSet(key, hidden).apply();
        if (app.playerFeature) player.publish(); else loadApplications();
    }

    /** Launchable apps (Leanback entries first, one per package) minus this app and the hidden ones. */
    @Override public void loadApplications() {
        PackageManager packageManager = getPackageManager();
        Set<String> hidden = preferences().getStringSet("hidden_packages", Collections.emptySet());
        Map<String, AppEntry> apps = new LinkedHashMap<>();
        for (String category : new String[] {Intent.CATEGORY_LEANBACK_LAUNCHER, Intent.CATEGORY_LAUNCHER}) {
            Intent query = new Intent(Intent.ACTION_MAIN).addCategory(category);
            for (ResolveInfo info : packageManager.queryIntentActivities(query, 0)) {
                ActivityInfo activity = info.activityInfo;
                if (apps.containsKey(activity.packageName) || hidden.contains(activity.packageName)
                        || activity.packageName.equals(getPackageName())) continue;
                Drawable banner = category.equals(Intent.CATEGORY_LEANBACK_LAUNCHER) ? activity.loadBanner(packageManager) : null;
                ApplicationInfo application = activity.applicationInfo;
                apps.put(activity.packageName, new AppEntry(activity.packageName, activity.name,
                        info.loadLabel(packageManager).toString(),
                        bitmap(banner != null ? banner : info.loadIcon(packageManager)), banner != null,
                        application.category == ApplicationInfo.CATEGORY_GAME,
                        application.category == ApplicationInfo.CATEGORY_VIDEO || application.category == ApplicationInfo.CATEGORY_AUDIO,
                        (application.flags & ApplicationInfo.FLAG_SYSTEM) != 0));
            }
        }
        List<AppEntry> list = new ArrayList<>(apps.values());
        Collections.sort(list, (first, second) -> first.label.compareToIgnoreCase(second.label));
        launcher.setApplications(list, player.storeApps());
    }

    @Override public void refreshLauncher() {
        loadApplications();
        refreshPlayerIntegration();
        refreshWeather();
    }

    @Override public void openPlayerLogin() {
        player.openLogin();
    }

    @Override public void signOutPlayer() {
        player.signOut();
    }

    @Override public void cyclePlayerServer() {
        player.cycleServer();
    }

    @Override public void refreshPlayerIntegration() {
        player.refresh();
    }

    @Override public void openEpicClock() {
        clock = new EpicClockView(this);
        root.addView(clock, new FrameLayout.LayoutParams(-1, -1));
        clock.requestFocus();
    }

    @Override public void openHelp() {
        startActivity(S0ftB0xBrowserActivity.createIntent(this, null));
    }

    @Override public void openScreensaverSettings() {
        open(new Intent(Settings.ACTION_DREAM_SETTINGS));
    }

    @Override public boolean isMotionWallpaperReady() {
        return motionReady;
    }

    @Override public void openMotionWallpaper() {
        browser.show(!preferences().getString("motion_wallpaper_uri", "").isEmpty());
    }

    @Override public void clearMotionWallpaper() {
        video.stopPlayback();
        video.setVisibility(View.GONE);
        motionReady = false;
        preferences().edit().remove("motion_wallpaper_uri").apply();
        launcher.invalidate();
    }

    @Override public void clearHiddenApps() {
        preferences().edit().remove("hidden_packages").remove("hidden_player_cards").apply();
        loadApplications();
        refreshPlayerIntegration();
    }

    @Override public void requestDefaultLauncher() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roles = getSystemService(RoleManager.class);
            if (roles.isRoleAvailable(RoleManager.ROLE_HOME)) {
                startActivityForResult(roles.createRequestRoleIntent(RoleManager.ROLE_HOME), 0);
                return;
            }
        }
        open(new Intent(Settings.ACTION_HOME_SETTINGS));
    }

    @Override public void onChooseLocalVideo() {
        pickDocument("video/*", REQUEST_VIDEO);
    }

    @Override public void onClearMotionWallpaper() {
        clearMotionWallpaper();
    }

    /**
     * Reads the wallpaper's page, takes its download link for the chosen quality (or else the
     * page's video source), downloads it into app storage and plays it.
     */
    @Override public void onApply(MotionWallpaperBrowserView.MotionWallpaperItem item) {
        Toast.makeText(this, "Downloading “" + item.title + "”…", Toast.LENGTH_SHORT).show();
        File target = new File(getFilesDir(), "motion_wallpaper.mp4");
        downloads.execute(() -> {
            try {
                ByteArrayOutputStream html = new ByteArrayOutputStream();
                copy(new URL(item.pageUrl), html);
                String page = html.toString("UTF-8");
                Matcher link = DOWNLOAD_LINK.matcher(page);
                String source = null;
                while (source == null && link.find()) {
                    if (link.group(2).equalsIgnoreCase(item.requests4K() ? "4k" : "hd")) source = link.group(1);
                }
                Matcher fallback = VIDEO_SOURCE.matcher(page);
                if (source == null && fallback.find()) source = fallback.group(1);
                if (source == null) throw new IOException("No video on " + item.pageUrl);
                File part = new File(getFilesDir(), "motion_wallpaper.part");
                try (OutputStream out = new FileOutputStream(part)) {
                    copy(new URL(new URL(item.pageUrl), source), out);
                }
                if (!part.renameTo(target)) throw new IOException("Cannot store " + target);
                runOnUiThread(() -> {
                    preferences().edit().putString("motion_wallpaper_uri", Uri.fromFile(target).toString()).apply();
                    playMotionWallpaper(Uri.fromFile(target).toString());
                });
            } catch (IOException error) {
                runOnUiThread(() -> Toast.makeText(this, "Motion wallpaper download failed", Toast.LENGTH_LONG).show());
            }
        });
    }

    @Override public void onBrowserClosed() {
        launcher.resumeSettingsOverlayIfSuspended();
        launcher.requestFocus();
    }

    private void playMotionWallpaper(String uri) {
        motionReady = false;
        video.setVisibility(View.VISIBLE);
        video.setVideoURI(Uri.parse(uri));
        video.start();
    }

    private void pickDocument(String type, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType(type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException missing) {
            Toast.makeText(this, "No file picker on this device", Toast.LENGTH_SHORT).show();
        }
    }

    private void open(Intent intent) {
        try {
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException | SecurityException unavailable) {
            Toast.makeText(this, "Not available on this device", Toast.LENGTH_SHORT).show();
        }
    }

    private static void copy(URL url, OutputStream out) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("Referer", "https://motionbgs.com/");
        try (InputStream input = connection.getInputStream()) {
            byte[] buffer = new byte[64 * 1024];
            for (int read; (read = input.read(buffer)) != -1; ) out.write(buffer, 0, read);
        } finally {
            connection.disconnect();
        }
    }

    private static Bitmap bitmap(Drawable drawable) {
        if (drawable == null) return null;
        int width = Math.max(1, drawable.getIntrinsicWidth()), height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
