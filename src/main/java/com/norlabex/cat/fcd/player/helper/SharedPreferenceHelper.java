/*
 * Stores the app's settings in one private SharedPreferences file named "PREF". Ints and booleans
 * are stored directly, while lists and model objects are turned into JSON with Gson and stored as
 * strings. Writes go through saveString, saveInt and saveBoolean, which commit at once; the
 * selected channel is the exception and is written with apply. Reads fall back to fixed defaults,
 * and the JSON list getters return a new empty list instead of null when data is missing or cannot
 * be parsed. The favorite and XXX lists are keyed by the stored live, VOD or series user id, so
 * that id must be set first, and changing it switches which list is read and written.
 */
package com.norlabex.cat.fcd.player.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norlabex.cat.fcd.player.model.Configuration;
import com.norlabex.cat.fcd.player.model.PositionModel;
import com.norlabex.cat.fcd.player.model.SelectedChannel;
import com.norlabex.cat.fcd.player.model.User;
import com.norlabex.cat.fcd.player.model.UserInfoModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is cached in memory here; each getter reads from settings again. Most getters catch any
 * exception and return their default, so a key holding a value of another type yields the default
 * instead of a ClassCastException.
 */
public class SharedPreferenceHelper {

    private static final String LAST_SERIES_DATE = "last_series_date";
    private static final String LAST_VOD_DATE = "last_vod_date";
    /**
     * The stored key text differs from the constant's name; changing the string would leave values
     * already saved under the old key unreachable.
     */
    private static final String LAST_LIVE_DATE = "last_xml_date";
    private static final String PREF_KEY_CONFIGURATION = "configuration";
    /**
     * These three are suffixes, not full keys: the setters and getters put the matching user id in
     * front of them. For example, with live id "42" the live list is stored under "42live_xxx",
     * and with an empty id under "live_xxx".
     */
    private static final String LIVE_XXX = "live_xxx";
    private static final String VOD_XXX = "vod_xxx";
    private static final String SERIES_XXX = "series_xxx";
    private static final String LOCATION_SETTING = "location_setting";
    private static final String STORAGE_OPTION = "storage_option";
    /**
     * Stored as "user_id"; this live id also prefixes the live XXX and live favorite keys.
     */
    private static final String USER_LIVE_ID = "user_id";
    private static final String USER_VOD_ID = "user_vod_id";
    private static final String USER_SERIES_ID = "user_series_id";
    private static final String USER_MODEL_POSITION = "user_model_position";
    private static final String FAVORITE_APPS = "favorite_apps";
    private static final String IS_WANT_HOME = "is_want_home";
    private static final String IS_PAID = "is_paid";
    /**
     * Like the XXX suffixes, these favorite suffixes are joined to the live, VOD or series user id
     * to give each id its own list.
     */
    private static final String LIVE_FAVORITE = "live_favorite";
    private static final String VOD_FAVORITE = "vod_favorite";
    private static final String SERIES_FAVORITE = "series_favorite";
    private static final String POSITION_MODEL = "position_model";
    private static final String USER_INFO_MODEL = "user_info_models";
    private static final String MOVIE_POS = "movie_pos";
    private static final String SERIES_POS = "series_pos";
    private static final String LIVE_TV_FORMAT = "live_tv_format";
    private static final String PREF_KEY_CHANNEL_URL = "channel_url";
    private static final String PREF_KEY_CHANNEL_M3U8_URL = "channel_m3u8_url";
    private static final String PREF_KEY_CHANNEL_POS = "channel_pos";
    private static final String PREF_KEY_CATEGORY_POS = "category_pos";
    private static final String PREF_KEY_CHANNEL_LOGO = "channel_logo";
    private static final String PREF_KEY_CHANNEL_ID = "channel_id";
    private static final String PREF_KEY_USER = "user";
    private static final String PREF_FILE = "PREF";
    /**
     * Every key, including the prefixed per-user keys, lives in this one file, so key texts must
     * not clash across the class.
     */
    private final SharedPreferences settings;
    /**
     * A single Gson instance is reused for every conversion; Gson instances can be shared safely
     * across threads.
     */
    private final Gson gson = new Gson();
    private static final String PREF_THEME = "pref_theme";
    private static final String LAST_EPG_DATE = "last_epg_date";
    private static final String PREF_KEY_PIN_CODE = "pin_code";
    private static final String ZIP_CODE = "zip_code";
    private static final String CUSTOMER = "customer";
    private static final String EXTERNAL_MOVIE_ASSIGNMENT = "external_movie_assignment";
    private static final String EXTERNAL_SERIES_ASSIGNMENT = "external_series_assignment";
    private static final String FTP_USER = "ftp_user";
    private static final String FTP_PASS = "ftp_pass";
    private static final String FTP_HOST = "ftp_host";
    private static final String RECORDING_HOST = "recording_host";


    /**
     * Android caches SharedPreferences by name within a process, so every helper built from any
     * Context sees the same live values.
     */
    public SharedPreferenceHelper(Context context) {
        settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    /**
     * A null value is stored as "", so readString cannot tell a null write from an empty one.
     * commit() blocks until the write reaches disk.
     */
    private void saveString(final String key, final String value) {
        settings.edit().putString(key, value == null ? "" : value).commit();
    }

    /**
     * Committed at once, so a read right after this call sees the new value.
     */
    private void saveInt(final String key, final int value) {
        settings.edit().putInt(key, value).commit();
    }

    private void saveBoolean(final String key, final boolean value) {
        settings.edit().putBoolean(key, value).commit();
    }

    /**
     * Returns "" for a missing key, for a stored empty string, and when the key holds a non-string
     * value, so it never returns null. Callers check with TextUtils.isEmpty to treat all three
     * cases alike.
     */
    private String readString(final String key) {
        try {
            String value = settings.getString(key, "");
            if (value != null) {
                return value;
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public void setSharedPreferenceStorageOption(int pos) {
        saveInt(STORAGE_OPTION, pos);
    }

    /**
     * Returns 0 until a storage option has been saved.
     */
    public int getSharedPreferenceStorageOption() {
        try {
            return settings.getInt(STORAGE_OPTION, 0);
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * Passing null removes the key, so a later getConfiguration returns null; otherwise the whole
     * object is stored as JSON.
     */
    public void setConfiguration(Configuration configuration) {
        try {
            if (configuration == null) {
                settings.edit().remove(PREF_KEY_CONFIGURATION).commit();
            } else {
                saveString(PREF_KEY_CONFIGURATION, gson.toJson(configuration));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both when nothing is stored and when the JSON cannot be parsed into
     * Configuration; a parse failure is also printed.
     */
    public Configuration getConfiguration() {
        try {
            String rep = readString(PREF_KEY_CONFIGURATION);
            if (TextUtils.isEmpty(rep)) {
                return null;
            }
            return gson.fromJson(rep, Configuration.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * A null list is stored as "[]", which reads back as an empty list.
     */
    public void setSharedPreferenceFavAppNames(List<String> app_names) {
        try {
            saveString(FAVORITE_APPS, gson.toJson(app_names == null ? new ArrayList<String>() : app_names));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list in three cases: the key is missing, Gson yields null, or parsing
     * throws.
     */
    public List<String> getSharedPreferenceAppNames() {
        try {
            String rep = readString(FAVORITE_APPS);
            if (TextUtils.isEmpty(rep)) {
                return new ArrayList<>();
            }
            List<String> res = gson.fromJson(rep, new TypeToken<List<String>>() {
            }.getType());
            if (res == null) {
                return new ArrayList<>();
            }
            return res;
        } catch (Exception ignored) {
        }
        return new ArrayList<>();
    }

    public void setSharedPreferenceToHome(boolean bool) {
        saveBoolean(IS_WANT_HOME, bool);
    }

    /**
     * Defaults to true when never set, unlike the other boolean getters, which default to false.
     */
    public boolean getSharedPreferenceToHome() {
        try {
            return settings.getBoolean(IS_WANT_HOME, true);
        } catch (Exception ignored) {
        }
        return true;
    }

    public void setSharedPreferenceIsPaid(boolean bool) {
        saveBoolean(IS_PAID, bool);
    }

    public boolean getSharedPreferenceIsPaid() {
        try {
            return settings.getBoolean(IS_PAID, false);
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * The key is built from the live user id current at call time. If the id changes between this
     * call and the getter, the getter reads another key and gets a different or empty list.
     */
    public void setSharedPreferenceLiveXXX(List<Integer> live_porn) {
        try {
            saveString(getSharedPreferenceUserLiveID() + LIVE_XXX, gson.toJson(live_porn == null ? new ArrayList<Integer>() : live_porn));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads with the same id prefix as the setter; a missing key or bad JSON gives an empty list.
     */
    public List<Integer> getSharedPreferenceLiveXXX() {
        try {
            String rep = readString(getSharedPreferenceUserLiveID() + LIVE_XXX);
            if (TextUtils.isEmpty(rep)) {
                return new ArrayList<>();
            }
            List<Integer> res = gson.fromJson(rep, new TypeToken<List<Integer>>() {
            }.getType());
            if (res == null) {
                return new ArrayList<>();
            }
            return res;
        } catch (Exception ignored) {
        }
        return new ArrayList<>();
    }

    /**
     * Same scheme as the live list, but the key is prefixed with the VOD user id.
     */
    public void setSharedPreferenceVodXXX(List<Integer> live_porn) {
        try {
            saveString(getSharedPreferenceUserVodID() + VOD_XXX, gson.toJson(live_porn == null ? new ArrayList<Integer>() : live_porn));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the list stored under the current VOD id, or an empty list.
     */
    public List<Integer> getSharedPreferenceVodXXX() {
        try {
            String rep = readString(getSharedPreferenceUserVodID() + VOD_XXX);
            if (TextUtils.isEmpty(rep)) {
                return new ArrayList<>();
            }
            List<Integer> res = gson.fromJson(rep, new TypeToken<List<Integer>>() {
            }.getType());
            if (res == null) {
                return new ArrayList<>();
            }
            return res;
        } catch (Exception ignored) {
        }
        return new ArrayList<>();
    }

    /**
     * Keyed by the series user id joined to "series_xxx".
     */
    public void setSharedPreferenceSeriesXXX(List<Integer> live_porn) {
        try {
            saveString(getSharedPreferenceUserSeriesID() + SERIES_XXX, gson.toJson(live_porn == null ? new ArrayList<Integer>() : live_porn));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the list stored under the current series id, or an empty list.
     */
    public List<Integer> getSharedPreferenceSeriesXXX() {
        try {
            String rep = readString(getSharedPreferenceUserSeriesID() + SERIES_XXX);
            if (TextUtils.isEmpty(rep)) {
                return new ArrayList<>();
            }
            List<Integer> res = gson.fromJson(rep, new TypeToken<List<Integer>>() {
            }.getType());
            if (res == null) {
                return new ArrayList<>();
            }
            return res;
        } catch (Exception ignored) {
        }
        return new ArrayList<>();
    }

    /**
     * Favorites are stored per live user id; a null list is saved as an empty JSON array.
     */
    public void setSharedPreferenceLiveFavorite(List<String> favorites) {
        try {
            saveString(getSharedPreferenceUserLiveID() + LIVE_FAVORITE, gson.toJson(favorites == null ? new ArrayList<String>() : favorites));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the favorites stored under the current live id, or an empty list when that id has
     * none.
     */
    public List<String> getSharedPreferenceLiveFavorites() {
        try {
            String rep = readString(getSharedPreferenceUserLiveID() + LIVE_FAVORITE);
            if (TextUtils.isEmpty(rep)) {
                return new ArrayList<>();
            }
            List<String> res = gson.fromJson(rep, new TypeToken<List<String>>() {
            }.getType());
            if (res == null) {
                return new ArrayList<>();
            }
            return res;
        } catch (Exception ignored) {
        }
        return new ArrayList<>();
    }

    /**
     * Keyed by the VOD user id, so each VOD account keeps its own favorites.
     */
    public void setSharedPreferenceVodFavorite(List<String> favorites) {
        try {
            saveString(getSharedPreferenceUserVodID() + VOD_FAVORITE, gson.toJson(favorites == null ? new ArrayList<String>() : favorites));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the VOD favorites for the current VOD id, or an empty list.
     */
    public List<String> getSharedPreferenceVodFavorite() {
        try {
            String rep = readString(getSharedPreferenceUserVodID() + VOD_FAVORITE);
            if (TextUtils.isEmpty(rep)) {
                return new ArrayList<>();
            }
            List<String> res = gson.fromJson(rep, new TypeToken<List<String>>() {
            }.getType());
            if (res == null) {
                return new ArrayList<>();
            }
            return res;
        } catch (Exception ignored) {
        }
        return new ArrayList<>();
    }

    /**
     * Keyed by the series user id and "series_favorite".
     */
    public void setSharedPreferenceSeriesFavorite(List<String> favorites) {
        try {
            saveString(getSharedPreferenceUserSeriesID() + SERIES_FAVORITE, gson.toJson(favorites == null ? new ArrayList<String>() : favorites));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the series favorites for the current series id, or an empty list.
     */
    public List<String> getSharedPreferenceSeriesFavorite() {
        try {
            String rep = readString(getSharedPreferenceUserSeriesID() + SERIES_FAVORITE);
            if (TextUtils.isEmpty(rep)) {
                return new ArrayList<>();
            }
            List<String> res = gson.fromJson(rep, new TypeToken<List<String>>() {
            }.getType());
            if (res == null) {
                return new ArrayList<>();
            }
            return res;
        } catch (Exception ignored) {
        }
        return new ArrayList<>();
    }

    /**
     * Unlike the favorites, this list has one fixed key and is shared by every user id.
     */
    public void setSharedPreferencePositionModel(List<PositionModel> position_model) {
        try {
            saveString(POSITION_MODEL, gson.toJson(position_model == null ? new ArrayList<PositionModel>() : position_model));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gson builds the PositionModel items through reflection, so the stored JSON must match that
     * class's field names.
     */
    public List<PositionModel> getPositionModel() {
        try {
            String rep = readString(POSITION_MODEL);
            if (TextUtils.isEmpty(rep)) {
                return new ArrayList<>();
            }
            List<PositionModel> res = gson.fromJson(rep, new TypeToken<List<PositionModel>>() {
            }.getType());
            if (res == null) {
                return new ArrayList<>();
            }
            return res;
        } catch (Exception ignored) {
        }
        return new ArrayList<>();
    }

    /**
     * Stored under one fixed key, holding the whole list of user models at once.
     */
    public void setSharedPreferenceUserInfoModel(List<UserInfoModel> user_models) {
        try {
            saveString(USER_INFO_MODEL, gson.toJson(user_models == null ? new ArrayList<UserInfoModel>() : user_models));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any stored entry that fails to parse drops the whole list, and an empty list is returned.
     */
    public List<UserInfoModel> getSharedPreferenceUserInfoModels() {
        try {
            String rep = readString(USER_INFO_MODEL);
            if (TextUtils.isEmpty(rep)) {
                return new ArrayList<>();
            }
            List<UserInfoModel> res = gson.fromJson(rep, new TypeToken<List<UserInfoModel>>() {
            }.getType());
            if (res == null) {
                return new ArrayList<>();
            }
            return res;
        } catch (Exception ignored) {
        }
        return new ArrayList<>();
    }

    public void setSharedPreferenceMoviePosition(int pos) {
        saveInt(MOVIE_POS, pos);
    }

    /**
     * Defaults to 0 when unset.
     */
    public int getSharedPreferenceMoviePosition() {
        try {
            return settings.getInt(MOVIE_POS, 0);
        } catch (Exception ignored) {
        }
        return 0;
    }

    public void setSharedPreferenceSeriesPosition(int pos) {
        saveInt(SERIES_POS, pos);
    }

    public int getSharedPreferenceSeriesPosition() {
        try {
            return settings.getInt(SERIES_POS, 0);
        } catch (Exception ignored) {
        }
        return 0;
    }

    public void setSharedPreferenceTheme(int index_theme) {
        saveInt(PREF_THEME, index_theme);
    }

    /**
     * Defaults to -1, which separates "never chosen" from theme index 0.
     */
    public int getShredPreferenceThemePos() {
        try {
            return settings.getInt(PREF_THEME, -1);
        } catch (Exception ignored) {
        }
        return -1;
    }

    public void setSharedPreferenceLiveTheme(int index_theme) {
        saveInt(LIVE_TV_FORMAT, index_theme);
    }

    /**
     * The live format defaults to 1, not 0, when unset.
     */
    public int getSharedPreferenceLiveFormat() {
        try {
            return settings.getInt(LIVE_TV_FORMAT, 1);
        } catch (Exception ignored) {
        }
        return 1;
    }

    public void setSharedPreferenceUserPosition(int user_position) {
        saveInt(USER_MODEL_POSITION, user_position);
    }

    /**
     * -1 means no user position has been saved yet.
     */
    public int getSharedPreferenceUserModelPosition() {
        try {
            return settings.getInt(USER_MODEL_POSITION, -1);
        } catch (Exception ignored) {
        }
        return -1;
    }

    /**
     * Writes the live id. This changes the key used by the live XXX and live favorite methods
     * right away.
     */
    public void setSharedPreferenceUserID(String user_id) {
        saveString(USER_LIVE_ID, user_id);
    }

    public String getSharedPreferenceUserLiveID() {
        return readString(USER_LIVE_ID);
    }

    /**
     * Writes the VOD id that prefixes the VOD XXX and VOD favorite keys.
     */
    public void setSharedPreferenceUserVodId(String user_id) {
        saveString(USER_VOD_ID, user_id);
    }

    public String getSharedPreferenceUserVodID() {
        return readString(USER_VOD_ID);
    }

    /**
     * Writes the series id that prefixes the series XXX and series favorite keys.
     */
    public void setSharedPreferenceUserSeriesId(String user_id) {
        saveString(USER_SERIES_ID, user_id);
    }

    public String getSharedPreferenceUserSeriesID() {
        return readString(USER_SERIES_ID);
    }

    public void setSharedPreferenceLastEpgDate(String date_epg) {
        saveString(LAST_EPG_DATE, date_epg);
    }

    public String getSharedPreferenceLastEpgDate() {

        return readString(LAST_EPG_DATE);
    }

    public void setSharedPreferenceLastLiveDate(String date_epg) {
        saveString(LAST_LIVE_DATE, date_epg);
    }

    public String getSharedPreferenceLastLiveDate() {
        return readString(LAST_LIVE_DATE);
    }

    /**
     * Reads the same key as getSharedPreferenceLastLiveDate, so both methods always return the
     * same value.
     */
    public String getSharedPreferenceLastDate() {
        return readString(LAST_LIVE_DATE);
    }

    public void setSharedPreferenceLastVodDate(String date_epg) {
        saveString(LAST_VOD_DATE, date_epg);
    }

    public String getSharedPreferenceLastVodDate() {
        return readString(LAST_VOD_DATE);
    }

    public void setSharedPreferenceLastSeriesDate(String date_epg) {
        saveString(LAST_SERIES_DATE, date_epg);
    }

    public String getSharedPreferenceLastSeriesDate() {
        return readString(LAST_SERIES_DATE);
    }

    /**
     * Committed at once, like the other boolean setters.
     */
    public void setSharedPreferenceLocationSetting(boolean is_setting) {
        saveBoolean(LOCATION_SETTING, is_setting);
    }

    public boolean getSharedPreferenceLocationSetting() {
        try {
            return settings.getBoolean(LOCATION_SETTING, false);
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * A null user removes the key, so getSharedPreferenceUser returns null afterwards.
     */
    public void setSharedPreferenceUser(User user) {
        try {
            if (user == null) {
                settings.edit().remove(PREF_KEY_USER).commit();
            } else {
                saveString(PREF_KEY_USER, gson.toJson(user));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All failure paths return null: a missing or empty value, malformed JSON (which is also
     * printed) and any other exception, which is swallowed without output.
     */
    public User getSharedPreferenceUser() {
        try {
            String rep = readString(PREF_KEY_USER);
            if (TextUtils.isEmpty(rep)) {
                return null;
            }
            return gson.fromJson(rep, User.class);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
            return null;
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * The six fields are staged on one editor and written together with apply(), which updates
     * memory at once and writes to disk in the background. If a getter throws, apply is never
     * reached, so none of the staged fields are saved. Passing null to putString removes that key,
     * so a null URL makes the getter return null.
     */
    public void setSharedPreferenceSelectedChannel(SelectedChannel channel) {
        final SharedPreferences.Editor edit = settings.edit();
        if (channel == null) {
            edit.remove(PREF_KEY_CHANNEL_URL);
            edit.remove(PREF_KEY_CHANNEL_M3U8_URL);
            edit.remove(PREF_KEY_CHANNEL_POS);
            edit.remove(PREF_KEY_CATEGORY_POS);
            edit.remove(PREF_KEY_CHANNEL_LOGO);
            edit.remove(PREF_KEY_CHANNEL_ID);
            edit.apply();
        } else {
            try {
                edit.putString(PREF_KEY_CHANNEL_URL, channel.getUrl());
                edit.putString(PREF_KEY_CHANNEL_M3U8_URL, channel.getM3u_url());
                edit.putInt(PREF_KEY_CHANNEL_POS, channel.getPosChannel());
                edit.putInt(PREF_KEY_CATEGORY_POS, channel.getPosCategoryLive());
                edit.putString(PREF_KEY_CHANNEL_LOGO, channel.getLogo());
                edit.putInt(PREF_KEY_CHANNEL_ID, channel.getStream_idl());
                edit.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The URL acts as the presence marker: without it, null is returned even if the other keys are
     * set. The int fields default to 0 and the string fields to "".
     */
    public SelectedChannel getSharedPreferenceSelectedChannel() {
        try {
            String url = readString(PREF_KEY_CHANNEL_URL);
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            SelectedChannel channel = new SelectedChannel();
            channel.setUrl(url);
            channel.setM3u_url(readString(PREF_KEY_CHANNEL_M3U8_URL));
            channel.setPosChannel(settings.getInt(PREF_KEY_CHANNEL_POS, 0));
            channel.setPosCategoryLive(settings.getInt(PREF_KEY_CATEGORY_POS, 0));
            channel.setLogo(readString(PREF_KEY_CHANNEL_LOGO));
            channel.setStream_idl(settings.getInt(PREF_KEY_CHANNEL_ID, 0));
            return channel;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * saveString turns null into "", and the getter reads "" back as "0000".
     */
    public void setSharedPreferencePinCode(String pin_code) {
        saveString(PREF_KEY_PIN_CODE, pin_code);
    }

    /**
     * Returns "0000" when the key is missing, when it holds an empty string, or when reading
     * throws.
     */
    public String getSharedPreferencePinCode() {
        try {
            String pin = settings.getString(PREF_KEY_PIN_CODE, "0000");
            if (pin == null || pin.isEmpty()) {
                pin = "0000";
            }
            return pin;
        } catch (Exception e) {
        }
        return "0000";
    }

    public void setSharedPreferenceZipCode(String zip_code) {
        saveString(ZIP_CODE, zip_code);
    }

    public String getSharedPreferenceZipCode() {
        return readString(ZIP_CODE);
    }

    public void setSharedPreferenceCUSTOMER(String customer) {
        saveString(CUSTOMER, customer);
    }

    /**
     * Unlike the other string getters, this one returns null instead of "" when nothing or an
     * empty value is stored.
     */
    public String getSharedPreferenceCUSTOMER() {
        String rep = readString(CUSTOMER);
        if (TextUtils.isEmpty(rep)) {
            return null;
        }
        return rep;
    }

    public void setSharedPreferenceExternalMovieAssignment(boolean ext_movie) {
        saveBoolean(EXTERNAL_MOVIE_ASSIGNMENT, ext_movie);
    }

    /**
     * Defaults to false when unset.
     */
    public boolean getSharedPreferenceExternalMovieAssignment() {
        try {
            return settings.getBoolean(EXTERNAL_MOVIE_ASSIGNMENT, false);
        } catch (Exception ignored) {
        }
        return false;
    }

    public void setSharedPreferenceExternalSeriesAssignment(boolean ext_series) {
        saveBoolean(EXTERNAL_SERIES_ASSIGNMENT, ext_series);
    }

    /**
     * Defaults to false when unset.
     */
    public boolean getSharedPreferenceExternalSeriesAssignment() {
        try {
            return settings.getBoolean(EXTERNAL_SERIES_ASSIGNMENT, false);
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Returns "" when unset, through readString.
     */
    public String getSharedPreferenceFtpUser() {
        return readString(FTP_USER);
    }

    public void setSharedPreferenceFtpUser(String name) {
        saveString(FTP_USER, name);
    }

    /**
     * Returns "" when unset.
     */
    public String getSharedPreferenceFtpPass() {
        return readString(FTP_PASS);
    }

    public void setSharedPreferenceFtpPass(String pass) {
        saveString(FTP_PASS, pass);
    }

    /**
     * Returns "" when unset.
     */
    public String getSharedPreferenceFtpHost() {
        return readString(FTP_HOST);
    }

    public void setSharedPreferenceFtpHost(String host) {
        saveString(FTP_HOST, host);
    }

    public void setSharedPreferenceRecordingHost(String host) {
        saveString(RECORDING_HOST, host);
    }

    /**
     * Returns "" when unset.
     */
    public String getSharedPreferenceRecordingHost() {
        return readString(RECORDING_HOST);
    }

    /**
     * Removes every key, including the user ids and the selected channel. Afterwards the getters
     * return their defaults again, for example "0000" for the PIN, -1 for the theme and true for
     * the home flag.
     */
    public void clearAll() {
        settings.edit().clear().commit();
    }
}
