/*
 * Builds the detail ("hero") record for a catalog movie or series by calling the server's
 * player_api.php with the user's credentials and an action/id pair. Each field is then taken from
 * the first non-blank value among several alternative JSON keys. loadMovie and loadSeries both go
 * through requestInfo, which returns null on blank credentials, a non-positive id, a failed
 * response or any exception. In that case the caller builds the whole record from the fallback
 * item. The backdrop accepts an array, an array-shaped string or a plain string before falling
 * back to other image keys.
 */
package com.norlabex.cat.fcd.player.activity.catalog;

import com.norlabex.cat.fcd.player.model.User;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/** Loads movie and series details from the player API, falling back to the catalog item's own data. */
public final class EpicCatalogMetadataLoader {
    /**
     * One client is shared by every request, and its timeouts limit how long the blocking call
     * inside requestInfo can wait.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(12, TimeUnit.SECONDS)
            .readTimeout(18, TimeUnit.SECONDS)
            .writeTimeout(12, TimeUnit.SECONDS)
            .build();

    /**
     * Blocking network call. Key order sets precedence, so "name" wins over "o_name". Rating and
     * duration fall back to an empty string rather than to item data.
     */
    public EpicCatalogView.HeroInfo loadMovie(User user, int streamId, EpicCatalogView.MediaItem fallback) {
        JSONObject info = requestInfo(user, "get_vod_info", "vod_id", streamId);
        if (info == null) return fallbackHero(fallback);
        return new EpicCatalogView.HeroInfo(
                streamId,
                first(info, "name", "o_name", fallback.title),
                first(info, "plot", "description", fallback.plot),
                first(info, "genre", fallback.genre),
                first(info, "releasedate", "releaseDate", "release_date", fallback.date),
                first(info, "rating", "rating_5based", ""),
                first(info, "duration", "episode_run_time", "runtime", ""),
                firstBackdrop(info),
                first(info, "cover_big", "movie_image", fallback.posterUrl)
        );
    }

    /**
     * Unlike loadMovie, this prefers "releaseDate", "episode_run_time" and "cover", and the
     * duration falls back to the item's extra text.
     */
    public EpicCatalogView.HeroInfo loadSeries(User user, int seriesId, EpicCatalogView.MediaItem fallback) {
        JSONObject info = requestInfo(user, "get_series_info", "series_id", seriesId);
        if (info == null) return fallbackHero(fallback);
        return new EpicCatalogView.HeroInfo(
                seriesId,
                first(info, "name", fallback.title),
                first(info, "plot", "description", fallback.plot),
                first(info, "genre", fallback.genre),
                first(info, "releaseDate", "releasedate", "release_date", fallback.date),
                first(info, "rating", "rating_5based", ""),
                first(info, "episode_run_time", "duration", "runtime", fallback.extra),
                firstBackdrop(info),
                first(info, "cover", "cover_big", fallback.posterUrl)
        );
    }

    private JSONObject requestInfo(User user, String action, String idName, int id) {
        // Returns before any network work if a trimmed credential is empty or the id is not
        // positive, which sends both callers to fallbackHero.
        if (user == null || clean(user.getHost_url()).isEmpty() || clean(user.getUsername()).isEmpty()
                || clean(user.getPassword()).isEmpty() || id <= 0) return null;
        String host = clean(user.getHost_url());
        while (host.endsWith("/")) host = host.substring(0, host.length() - 1);
        String url = host + "/player_api.php?username=" + encode(user.getUsername())
                + "&password=" + encode(user.getPassword())
                + "&action=" + encode(action)
                + "&" + encode(idName) + "=" + id;
        Request request = new Request.Builder()
                .url(url)
                .header("User-Agent", "FcdEpicLauncher/1.11 AndroidTV")
                .get()
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) return null;
            // Details may be wrapped in an "info" object. Without one, the root object itself is
            // read, so flat responses work too.
            JSONObject root = new JSONObject(response.body().string());
            JSONObject info = root.optJSONObject("info");
            return info != null ? info : root;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * The item has no separate backdrop, so its poster fills both image slots. The rating stays
     * empty and the extra text stands in for the duration.
     */
    private EpicCatalogView.HeroInfo fallbackHero(EpicCatalogView.MediaItem item) {
        return new EpicCatalogView.HeroInfo(
                item.id, item.title, item.plot, item.genre, item.date, "", item.extra,
                item.posterUrl, item.posterUrl
        );
    }

    private String firstBackdrop(JSONObject info) {
        if (info == null) return "";
        Object raw = info.opt("backdrop_path");
        if (raw instanceof JSONArray) {
            JSONArray array = (JSONArray) raw;
            for (int i = 0; i < array.length(); i++) {
                String value = clean(array.optString(i, ""));
                if (!value.isEmpty()) return value;
            }
        } else if (raw != null) {
            String text = clean(String.valueOf(raw));
            // Handles a string such as ["a","b"] by parsing it and taking the first element that
            // is not blank.
            if (text.startsWith("[") && text.endsWith("]")) {
                try {
                    JSONArray array = new JSONArray(text);
                    for (int i = 0; i < array.length(); i++) {
                        String value = clean(array.optString(i, ""));
                        if (!value.isEmpty()) return value;
                    }
                } catch (Throwable ignored) {
                }
            } else if (!text.isEmpty() && !"null".equalsIgnoreCase(text)) {
                return text;
            }
        }
        // This is reached when backdrop_path is absent, blank or unusable. The trailing "" is the
        // default if none of the image keys has a value.
        return first(info, "backdrop", "background", "movie_image", "cover_big", "cover", "");
    }

    /** Returns the first non-empty value among the given keys; the last argument is the fallback. */
    private String first(JSONObject object, String... values) {
        // Every argument except the last is a key to look up; the last is returned trimmed as the
        // default. For example, first(info, "genre", "Drama") yields "Drama" when "genre" is
        // missing, blank or "null".
        if (values == null || values.length == 0) return "";
        for (int i = 0; i < values.length - 1; i++) {
            String value = clean(object == null ? "" : object.optString(values[i], ""));
            if (!value.isEmpty() && !"null".equalsIgnoreCase(value)) return value;
        }
        return clean(values[values.length - 1]);
    }

    private String encode(String value) {
        try {
            return URLEncoder.encode(clean(value), "UTF-8");
        } catch (Exception ignored) {
            // If encoding throws, the trimmed value is used unencoded.
            return clean(value);
        }
    }

    private String clean(String value) {
        return value == null ? "" : value.trim();
    }
}
