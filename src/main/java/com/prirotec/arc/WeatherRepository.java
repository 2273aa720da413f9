/*
 * Fetches the current weather for the place set in preferences and turns the JSON reply into an
 * immutable WeatherSummary for a Listener. load reads the preferences, sends the request through
 * RetroClass and hands each outcome to the listener. The package-visible parse and iconType
 * helpers do the conversion and can be called on their own. The listener is called once per load,
 * and any failure arrives as an invalid summary rather than an exception.
 */
package com.prirotec.arc;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norlabex.cat.fcd.player.remote.RetroClass;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Current weather from a weatherapi.com-style current.json service. Its address, key and place are
 * the "weather_url", "weather_key" and "weather_location" preferences; with no address nothing is
 * fetched. RetroClass delivers the reply, and so the summary, on the main thread.
 */
public final class WeatherRepository {
    /**
     * Receives the result of a load call, a parsed summary or WeatherSummary.empty().
     */
    public interface Listener {
        void onWeather(WeatherSummary summary);
    }

    /**
     * Read again on every load and never cached, so a changed address, key or place takes effect
     * on the next call.
     */
    private final SharedPreferences preferences;

    public WeatherRepository(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** Any failure (no address, HTTP error, error reply, unreadable body) gives the empty summary. */
    public void load(Listener listener) {
        // With no address the listener runs at once on the caller's thread, before load returns.
        String url = preferences.getString("weather_url", "");
        if (url.isEmpty()) {
            listener.onWeather(WeatherSummary.empty());
            return;
        }
        // A missing key is sent as an empty string and a missing place as "auto:ip". Both go to
        // getZipWeather in that order.
        RetroClass.getAPIService(url).getZipWeather(preferences.getString("weather_key", ""),
                preferences.getString("weather_location", "auto:ip")).enqueue(new Callback<String>() {
            @Override public void onResponse(Call<String> call, Response<String> response) {
                // A non-2xx reply never reaches parse. A 2xx reply whose body cannot be read still
                // ends as the empty summary inside parse.
                listener.onWeather(response.isSuccessful() ? parse(response.body()) : WeatherSummary.empty());
            }

            @Override public void onFailure(Call<String> call, Throwable error) {
                listener.onWeather(WeatherSummary.empty());
            }
        });
    }

    /**
     * Expects location.name, current.is_day, current.temp_c, current.condition.code and
     * current.condition.text. Extra members are ignored.
     */
    static WeatherSummary parse(String body) {
        try {
            JsonObject reply = new Gson().fromJson(body, JsonObject.class);
            JsonObject current = reply.getAsJsonObject("current");
            JsonObject condition = current.getAsJsonObject("condition");
            // Only an is_day of exactly 1 counts as day, so 0 or any other number gives night.
            boolean day = current.get("is_day").getAsInt() == 1;
            return new WeatherSummary(true, reply.getAsJsonObject("location").get("name").getAsString(),
                    iconType(condition.get("code").getAsInt()), day,
                    current.get("temp_c").getAsDouble(), condition.get("text").getAsString());
        } catch (RuntimeException unreadable) {
            // Catches a null body (Gson returns null, then getAsJsonObject fails), a missing
            // member (get returns null), and wrong types or bad JSON, all of which are
            // RuntimeExceptions.
            return WeatherSummary.empty();
        }
    }

    /** Maps a weatherapi.com condition code to the launcher's icon types (see drawWeatherIcon). */
    static int iconType(int code) {
        // The explicit cases are checked before the ranges. So 1240 returns 4 even though it lies
        // in 1204..1264, where it would give 6. Tracing unlisted codes: 1195 falls in 1180..1201
        // and gives 4, 1210 falls in 1204..1264 and gives 6, and 1009 matches nothing and gives 3.
        switch (code) {
            case 1000: return 0;
            case 1003: return 2;
            case 1030: case 1135: case 1147: return 7;
            case 1087: case 1273: case 1276: return 5;
            case 1063: case 1150: case 1153: case 1168: case 1171: case 1240: case 1243: case 1246: return 4;
            case 1066: case 1069: case 1072: case 1114: case 1117: case 1279: case 1282: return 6;
            default: return code >= 1180 && code <= 1201 ? 4 : code >= 1204 && code <= 1264 ? 6 : 3;
        }
    }

    /**
     * Immutable result. When valid is false the other fields hold the defaults from empty() and
     * carry no data.
     */
    public static final class WeatherSummary {
        public final boolean valid;
        public final String location;
        public final int iconType;
        public final boolean daytime;
        public final double temperatureCelsius;
        public final String condition;

        WeatherSummary(boolean valid, String location, int iconType, boolean daytime,
                       double temperatureCelsius, String condition) {
            this.valid = valid;
            this.location = location;
            this.iconType = iconType;
            this.daytime = daytime;
            this.temperatureCelsius = temperatureCelsius;
            this.condition = condition;
        }

        public static WeatherSummary empty() {
            // Uses icon type 3, the same value iconType returns for an unknown code, and daytime
            // true.
            return new WeatherSummary(false, "", 3, true, 0d, "Weather unavailable");
        }

        public String displayTemperature() {
            // Math.round rounds halves up, so 21.5 shows "22°" and -2.5 shows "-2°". An invalid
            // summary always shows "--°", whatever its temperature.
            return valid ? Math.round(temperatureCelsius) + "°" : "--°";
        }

        public String displayCondition() {
            // For an invalid summary this is the fixed text "Weather unavailable".
            return condition;
        }
    }
}
