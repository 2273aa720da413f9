/*
 * Declares the Retrofit HTTP calls the player makes. Most go to player_api.php, with username and
 * password as query parameters and an action string that selects which list or detail the server
 * returns. The others fetch a per-customer configuration, fetch lists or an RSS feed from a URL
 * given at call time, or post a form for weather. Each method returns an unexecuted Call, so the
 * caller decides whether to run it synchronously or enqueue it. Paths starting with a slash
 * replace any path in the Retrofit base URL, while the relative current.json is resolved against
 * it.
 */
package com.norlabex.cat.fcd.player.remote;

import com.norlabex.cat.fcd.player.model.Channel;
import com.norlabex.cat.fcd.player.model.Configuration;
import com.norlabex.cat.fcd.player.model.InfoSerie;
import com.norlabex.cat.fcd.player.model.LiveCategory;
import com.norlabex.cat.fcd.player.model.Movie;
import com.norlabex.cat.fcd.player.model.MovieInfoResponse;
import com.norlabex.cat.fcd.player.model.PersonalStore;
import com.norlabex.cat.fcd.player.model.RSS;
import com.norlabex.cat.fcd.player.model.ReplyEpg;
import com.norlabex.cat.fcd.player.model.Series;
import com.norlabex.cat.fcd.player.model.SeriesCategory;
import com.norlabex.cat.fcd.player.model.UserResponse;
import com.norlabex.cat.fcd.player.model.VodCategory;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface APIService {
    /**
     * Sends no action parameter, so the server's reply to the credentials alone is parsed as a
     * UserResponse.
     */
    @GET("/player_api.php")
    Call<UserResponse> authentication(@Query("username") String username,
                                      @Query("password") String password);

    @GET("/player_api.php")
    Call<List<LiveCategory>> get_live_categories(@Query("username") String username,
                                                 @Query("password") String password,
                                                 @Query("action") String action);

    @GET("/player_api.php")
    Call<List<SeriesCategory>> get_series_categories(@Query("username") String username,
                                                     @Query("password") String password,
                                                     @Query("action") String action);

    @GET("/player_api.php")
    Call<List<VodCategory>> get_vod_categories(@Query("username") String username,
                                               @Query("password") String password,
                                               @Query("action") String action);

    @GET("/player_api.php")
    Call<List<Channel>> get_live_streams(@Query("username") String username,
                                         @Query("password") String password,
                                         @Query("action") String action);

    /**
     * The action value is passed through unchanged, and vod_id selects the single film whose
     * details come back.
     */
    @GET("/player_api.php")
    Call<MovieInfoResponse> get_vod_info(@Query("username") String username,
                                         @Query("password") String password,
                                         @Query("action") String action,
                                         @Query("vod_id") int vod_id);

    @GET("/player_api.php")
    Call<List<Series>> get_series(@Query("username") String username,
                                  @Query("password") String password,
                                  @Query("action") String action);

    @GET("/player_api.php")
    Call<List<Movie>> get_vod_streams(@Query("username") String username,
                                      @Query("password") String password,
                                      @Query("action") String action);

    /**
     * Like get_vod_info, but series_id selects the series whose info is parsed into InfoSerie.
     */
    @GET("/player_api.php")
    Call<InfoSerie> get_series_info(@Query("username") String username,
                                    @Query("password") String password,
                                    @Query("action") String action,
                                    @Query("series_id") int series_id);

    /**
     * Takes the stream id as a String rather than an int, unlike the vod and series lookups.
     */
    @GET("/player_api.php")
    Call<ReplyEpg> get_short_epg(@Query("username") String username,
                                 @Query("password") String password,
                                 @Query("action") String action,
                                 @Query("stream_id") String stream_id);

    /**
     * Takes the same parameters and returns the same reply type as get_short_epg, so the action
     * the caller passes decides which listing the server sends.
     */
    @GET("/player_api.php")
    Call<ReplyEpg> get_simple_data_table(@Query("username") String username,
                                         @Query("password") String password,
                                         @Query("action") String action,
                                         @Query("stream_id") String stream_id);

    /**
     * The customer value is substituted into the path segment, so each customer reads its own
     * control.php.
     */
    @GET("/config/{customer}/control.php")
    Call<Configuration> getConfiguration(@Path("customer") String customer);

    @GET
    Call<List<PersonalStore>> getAddons(@Url String url);

    @GET
    Call<List<PersonalStore>> getStores(@Url String url);

    @GET
    Call<RSS> getRSS(@Url String url);

    /**
     * Sends key and q as form fields in a POST body rather than as query parameters, and types the
     * reply body as a plain String instead of a model.
     */
    @FormUrlEncoded
    @POST("current.json")
    Call<String> getZipWeather(@Field("key") String key, @Field("q") String zipCode);
}
