/*
 * Immutable record of one app or player item: an installed app, a store app that can be
 * downloaded, a player destination, or a continue-watching item with resume progress. Three
 * shorter constructors chain into the full one and fill the remaining fields with defaults. The
 * full constructor normalises every input: null strings become empty, most strings are trimmed,
 * mediaType is lower-cased, and negative numbers are clamped to zero. The two static factories
 * prefix the package name with "fcd.player." and leave the activity name empty, so
 * createLaunchIntent returns null for them.
 */
package com.prirotec.arc;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

import java.util.Locale;

public final class AppEntry {
    public final String packageName;
    public final String activityName;
    public final String label;
    public final Bitmap artwork;
    public final boolean bannerArtwork;
    public final boolean game;
    public final boolean media;
    public final boolean systemApp;
    public final boolean storeApp;
    public final boolean installed;
    public final String downloadUrl;
    public final String description;
    public final String storeVersion;
    public final long storeVersionCode;
    public final boolean playerFeature;
    public final String featureKey;
    public final String mediaType;
    public final long resumePositionMs;
    public final long durationMs;
    public final int seasonNumber;
    public final int episodeNumber;

    public AppEntry(String packageName, String activityName, String label, Bitmap artwork,
            boolean bannerArtwork, boolean game, boolean media, boolean systemApp) {
        // Installed-app form: not from the store, marked installed, with empty store text and
        // version code 0.
        this(packageName, activityName, label, artwork, bannerArtwork, game, media, systemApp,
                false, true, "", "", "", 0L);
    }

    public AppEntry(String packageName, String activityName, String label, Bitmap artwork,
            boolean bannerArtwork, boolean game, boolean media, boolean systemApp,
            boolean storeApp, boolean installed, String downloadUrl, String description,
            String storeVersion, long storeVersionCode) {
        // Adds the store fields. The entry is not a player feature and has no feature key.
        this(packageName, activityName, label, artwork, bannerArtwork, game, media, systemApp,
                storeApp, installed, downloadUrl, description, storeVersion, storeVersionCode,
                false, "");
    }

    public AppEntry(String packageName, String activityName, String label, Bitmap artwork,
            boolean bannerArtwork, boolean game, boolean media, boolean systemApp,
            boolean storeApp, boolean installed, String downloadUrl, String description,
            String storeVersion, long storeVersionCode, boolean playerFeature,
            String featureKey) {
        // Adds the player-feature fields, with an empty media type and zero resume position,
        // duration, season and episode.
        this(packageName, activityName, label, artwork, bannerArtwork, game, media, systemApp,
                storeApp, installed, downloadUrl, description, storeVersion, storeVersionCode,
                playerFeature, featureKey, "", 0L, 0L, 0, 0);
    }

    public AppEntry(String packageName, String activityName, String label, Bitmap artwork,
            boolean bannerArtwork, boolean game, boolean media, boolean systemApp,
            boolean storeApp, boolean installed, String downloadUrl, String description,
            String storeVersion, long storeVersionCode, boolean playerFeature,
            String featureKey, String mediaType, long resumePositionMs, long durationMs,
            int seasonNumber, int episodeNumber) {
        this.packageName = packageName == null ? "" : packageName;
        this.activityName = activityName == null ? "" : activityName;
        // A null or blank label falls back to the normalised package name, so label is never null.
        this.label = label == null || label.trim().isEmpty() ? this.packageName : label.trim();
        this.artwork = artwork;
        this.bannerArtwork = bannerArtwork;
        this.game = game;
        this.media = media;
        this.systemApp = systemApp;
        this.storeApp = storeApp;
        this.installed = installed;
        this.downloadUrl = downloadUrl == null ? "" : downloadUrl.trim();
        this.description = description == null ? "" : description.trim();
        this.storeVersion = storeVersion == null ? "" : storeVersion.trim();
        this.storeVersionCode = Math.max(0L, storeVersionCode);
        this.playerFeature = playerFeature;
        this.featureKey = featureKey == null ? "" : featureKey.trim();
        // Locale.ROOT makes lower-casing independent of the device language.
        this.mediaType = mediaType == null ? "" : mediaType.trim().toLowerCase(Locale.ROOT);
        this.resumePositionMs = Math.max(0L, resumePositionMs);
        this.durationMs = Math.max(0L, durationMs);
        this.seasonNumber = Math.max(0, seasonNumber);
        this.episodeNumber = Math.max(0, episodeNumber);
    }

    /**
     * Flags the entry as media with banner artwork, installed and not from the store. A null key
     * gives the package name "fcd.player." and an empty featureKey.
     */
    public static AppEntry playerFeature(String featureKey, String label, Bitmap artwork) {
        String cleanKey = featureKey == null ? "" : featureKey.trim();
        return new AppEntry("fcd.player." + cleanKey, "", label, artwork, true,
                false, true, false, false, true, "", "FatCat player destination", "", 0L,
                true, cleanKey);
    }

    /**
     * Uses the same flags as playerFeature and adds media details. The constructor clamps a
     * negative season or episode to 0.
     */
    public static AppEntry continueWatching(String featureKey, String label, Bitmap fanart,
            String mediaType, long resumePositionMs, long durationMs, int seasonNumber,
            int episodeNumber) {
        String cleanKey = featureKey == null ? "" : featureKey.trim();
        return new AppEntry("fcd.player." + cleanKey, "", label, fanart, true,
            false, true, false, false, true, "", "FatCat Continue Watching item", "", 0L,
            true, cleanKey, mediaType, resumePositionMs, durationMs,
            seasonNumber, episodeNumber);
    }

    /**
     * Fraction of the item already watched, held within 0 to 1. No duration or no resume position
     * gives 0. For example, 30,000 ms of 120,000 ms gives 0.25, and a resume position past the
     * duration gives 1.
     */
    public float progressFraction() {
        if (durationMs <= 0L || resumePositionMs <= 0L) {
            return 0f;
        }
        return Math.max(0f, Math.min(1f, resumePositionMs / (float) durationMs));
    }

    /**
     * Builds an explicit MAIN intent for the stored component, or returns null when either name is
     * empty. NEW_TASK allows starting it from a non-activity context, and RESET_TASK_IF_NEEDED
     * lets the system reset an existing task of that app when it brings it forward.
     */
    public Intent createLaunchIntent() {
        if (packageName.isEmpty() || activityName.isEmpty()) {
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(packageName, activityName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    public boolean canDownload() {
        // True only for store entries that are not installed and have a download URL.
        return storeApp && !installed && !downloadUrl.isEmpty();
    }

    public boolean matchesSearch(String query) {
        // A null or blank query matches everything. Otherwise it matches a case-insensitive
        // substring of the label, package name or description; featureKey and mediaType are not
        // searched.
        String value = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        return value.isEmpty()
                || label.toLowerCase(Locale.ROOT).contains(value)
                || packageName.toLowerCase(Locale.ROOT).contains(value)
                || description.toLowerCase(Locale.ROOT).contains(value);
    }
}
