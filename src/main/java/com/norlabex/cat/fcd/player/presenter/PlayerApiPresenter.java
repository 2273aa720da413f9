/*
 * Sends asynchronous Retrofit requests to the selected user's server and passes the results to a
 * PlayerApiInterface listener. Each public method gets a service from RetroClass.getAPIService for
 * a base URL and builds a call, usually with the username, password and an action string. It then
 * enqueues the call. A 2xx response with a non-null body goes to one success method of the
 * listener. An error response, a null body or a transport failure is reported through onFinish and
 * onFailed, and some requests first call a failure method of their own. The only state is the two
 * final fields, so requests can be started in any order and several can be in flight at once.
 */
package com.norlabex.cat.fcd.player.presenter;

import android.content.Context;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.interfaces.PlayerApiInterface;
import com.norlabex.cat.fcd.player.model.Channel;
import com.norlabex.cat.fcd.player.model.InfoSerie;
import com.norlabex.cat.fcd.player.model.LiveCategory;
import com.norlabex.cat.fcd.player.model.Movie;
import com.norlabex.cat.fcd.player.model.MovieInfoResponse;
import com.norlabex.cat.fcd.player.model.RSS;
import com.norlabex.cat.fcd.player.model.ReplyEpg;
import com.norlabex.cat.fcd.player.model.Series;
import com.norlabex.cat.fcd.player.model.SeriesCategory;
import com.norlabex.cat.fcd.player.model.User;
import com.norlabex.cat.fcd.player.model.VodCategory;
import com.norlabex.cat.fcd.player.remote.RetroClass;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlayerApiPresenter {

    /**
     * Receives every outcome. Success paths call only the matching data method, never onFinish, so
     * the listener has to end any loading state itself when data arrives.
     */
    private final PlayerApiInterface playerApiInterface;
    /**
     * Used only to resolve the R.string.failed and R.string.invalid_request messages inside the
     * callbacks.
     */
    private final Context context;

    /**
     * Neither argument is checked. A null listener or context would surface only later, as a
     * NullPointerException inside a network callback.
     */
    public PlayerApiPresenter(Context context, PlayerApiInterface playerApiInterface) {
        this.context = context;
        this.playerApiInterface = playerApiInterface;
    }

    /**
     * Unlike the other requests, this one uses a fixed base URL instead of the user's host and
     * sends no credentials; the given url is passed straight to getRSS.
     */
    public void getRss(String url) {
        Call<RSS> configurationResponse = RetroClass
                .getAPIService("https://www.google.com/")
                .getRSS(url);
        // enqueue returns at once. On Android, Retrofit delivers onResponse and onFailure on the
        // main thread by default, so the listener calls below run there.
        configurationResponse.enqueue(new Callback<RSS>() {
            @Override
            public void onResponse(Call<RSS> call, Response<RSS> response) {
                // isSuccessful is true only for 2xx status codes. A 2xx with a null body, for
                // example 204 or a converter that yields null, is still treated as a failure.
                if (response.isSuccessful() && response.body() != null)
                    playerApiInterface.getRssFeed(response.body());
                else {
                    // The failure order is the request's own failure method, then onFinish, then
                    // onFailed. The generic invalid_request text replaces the HTTP status and
                    // error body, which are dropped.
                    playerApiInterface.getRssFeedFailed(context.getResources().getString(R.string.failed));
                    playerApiInterface.onFinish();
                    playerApiInterface.onFailed(context.getResources().getString(R.string.invalid_request));
                }
            }

            @Override
            public void onFailure(Call<RSS> call, Throwable error) {
                // This is a transport-level failure, such as no connection, a timeout or a parse
                // error, rather than an HTTP error status.
                playerApiInterface.getRssFeedFailed(context.getResources().getString(R.string.failed));
                playerApiInterface.onFinish();
                // getMessage can return null, so onFailed may receive null on this path.
                playerApiInterface.onFailed(error.getMessage());
            }
        });
    }

    /**
     * The action string "get_live_categories" travels with the credentials. The user's host_url
     * becomes the base URL for this request.
     */
    public void getLiveCategories(User selected_user) {
        Call<List<LiveCategory>> configurationResponse = RetroClass
                .getAPIService(selected_user.getHost_url())
                .get_live_categories(
                        selected_user.getUsername(),
                        selected_user.getPassword(),
                        "get_live_categories"
                );
        configurationResponse.enqueue(new Callback<List<LiveCategory>>() {
            @Override
            public void onResponse(Call<List<LiveCategory>> call, Response<List<LiveCategory>> response) {
                // The list is passed on as returned. An empty list still counts as success.
                if (response.isSuccessful() && response.body() != null)
                    playerApiInterface.getLiveCategories(response.body());
                else {
                    // The categories request reports its own failure through getLiveCategoryFailed
                    // before the generic onFinish and onFailed pair.
                    playerApiInterface.getLiveCategoryFailed(context.getResources().getString(R.string.failed));
                    playerApiInterface.onFinish();
                    playerApiInterface.onFailed(context.getResources().getString(R.string.invalid_request));
                }
            }

            @Override
            public void onFailure(Call<List<LiveCategory>> call, Throwable error) {
                playerApiInterface.getLiveCategoryFailed(context.getResources().getString(R.string.failed));
                playerApiInterface.onFinish();
                playerApiInterface.onFailed(error.getMessage());
            }
        });
    }

    /**
     * Requests every live channel for the user, with no category filter. Failure goes only through
     * onFinish and onFailed; there is no stream-specific failure method.
     */
    public void getLiveStreams(User selected_user) {
        Call<List<Channel>> configurationResponse = RetroClass
                .getAPIService(selected_user.getHost_url())
                .get_live_streams(
                        selected_user.getUsername(),
                        selected_user.getPassword(),
                        "get_live_streams"
                );
        configurationResponse.enqueue(new Callback<List<Channel>>() {
            @Override
            public void onResponse(Call<List<Channel>> call, Response<List<Channel>> response) {
                if (response.isSuccessful() && response.body() != null)
                    playerApiInterface.getLiveStreams(response.body());
                else {
                    // With no stream-specific failure method, the listener learns of this failure
                    // only through these two calls.
                    playerApiInterface.onFinish();
                    playerApiInterface.onFailed(context.getResources().getString(R.string.invalid_request));
                }
            }

            @Override
            public void onFailure(Call<List<Channel>> call, Throwable error) {
                playerApiInterface.onFinish();
                playerApiInterface.onFailed(error.getMessage());
            }
        });
    }

    /**
     * streamId is sent as a string in the fourth argument, after the action "get_short_epg".
     */
    public void getShortEpg(User user, String streamId) {
        Call<ReplyEpg> configurationResponse = RetroClass
                .getAPIService(user.getHost_url())
                .get_short_epg(
                        user.getUsername(),
                        user.getPassword(),
                        "get_short_epg",
                        streamId
                );
        configurationResponse.enqueue(new Callback<ReplyEpg>() {
            @Override
            public void onResponse(Call<ReplyEpg> call, Response<ReplyEpg> response) {
                // A successful body is delivered through getShortEpg, which get_full_epg below
                // also uses.
                if (response.isSuccessful() && response.body() != null)
                    playerApiInterface.getShortEpg(response.body());
                else {
                    // getShortEpgFailed is called before onFinish and onFailed, which matches the
                    // category and movie-info failure order.
                    playerApiInterface.getShortEpgFailed(context.getResources().getString(R.string.failed));
                    playerApiInterface.onFinish();
                    playerApiInterface.onFailed(context.getResources().getString(R.string.invalid_request));
                }
            }

            @Override
            public void onFailure(Call<ReplyEpg> call, Throwable error) {
                playerApiInterface.getShortEpgFailed(context.getResources().getString(R.string.failed));
                playerApiInterface.onFinish();
                playerApiInterface.onFailed(error.getMessage());
            }
        });
    }

    // The full EPG is delivered through the same callbacks as the short EPG.
    public void get_full_epg(User user, String  streamId) {
        // Uses the action "get_simple_data_table" and decodes into the same ReplyEpg type as the
        // short request. Because both use the same callbacks, the listener cannot tell which of
        // the two requests a result came from.
        Call<ReplyEpg> configurationResponse = RetroClass.getAPIService(user.getHost_url())
                .get_simple_data_table(
                        user.getUsername(),
                        user.getPassword(),
                        "get_simple_data_table",
                        streamId
                );
        configurationResponse.enqueue(new Callback<ReplyEpg>() {
            @Override
            public void onResponse(Call<ReplyEpg> call, Response<ReplyEpg> response) {
                // Delivered through getShortEpg on purpose, as the comment above the method says;
                // there is no separate full-EPG callback.
                if (response.isSuccessful() && response.body() != null)
                    playerApiInterface.getShortEpg(response.body());
                else {
                    playerApiInterface.getShortEpgFailed(context.getResources().getString(R.string.failed));
                    playerApiInterface.onFinish();
                    playerApiInterface.onFailed(context.getResources().getString(R.string.invalid_request));
                }
            }

            @Override
            public void onFailure(Call<ReplyEpg> call, Throwable error) {
                playerApiInterface.getShortEpgFailed(context.getResources().getString(R.string.failed));
                playerApiInterface.onFinish();
                playerApiInterface.onFailed(error.getMessage());
            }
        });
    }

    /**
     * Fetches the movie categories with the action "get_vod_categories". Failure uses only
     * onFinish and onFailed, like the live stream list.
     */
    public void getVodCategories(User selectedUser) {
        Call<List<VodCategory>> configurationResponse = RetroClass.getAPIService(selectedUser.getHost_url())
                .get_vod_categories(
                        selectedUser.getUsername(),
                        selectedUser.getPassword(),
                        "get_vod_categories"
                );
        // Each call to this method enqueues a fresh request. Nothing cancels or removes a
        // duplicate that is still in flight.
        configurationResponse.enqueue(new Callback<List<VodCategory>>() {
            @Override
            public void onResponse(Call<List<VodCategory>> call, Response<List<VodCategory>> response) {
                if (response.isSuccessful() && response.body() != null)
                    playerApiInterface.getVodCategories(response.body());
                else {
                    playerApiInterface.onFinish();
                    playerApiInterface.onFailed(context.getResources().getString(R.string.invalid_request));
                }
            }

            @Override
            public void onFailure(Call<List<VodCategory>> call, Throwable error) {
                playerApiInterface.onFinish();
                playerApiInterface.onFailed(error.getMessage());
            }
        });
    }

    /**
     * Fetches the full movie list with the action "get_vod_streams", again without a category
     * filter.
     */
    public void getVodStreams(User selectedUser) {
        Call<List<Movie>> configurationResponse = RetroClass.getAPIService(selectedUser.getHost_url())
                .get_vod_streams(
                        selectedUser.getUsername(),
                        selectedUser.getPassword(),
                        "get_vod_streams"
                );
        configurationResponse.enqueue(new Callback<List<Movie>>() {
            @Override
            public void onResponse(Call<List<Movie>> call, Response<List<Movie>> response) {
                // The whole list reaches getVodStreams in one call. This presenter does no paging
                // or filtering.
                if (response.isSuccessful() && response.body() != null)
                    playerApiInterface.getVodStreams(response.body());
                else {
                    playerApiInterface.onFinish();
                    playerApiInterface.onFailed(context.getResources().getString(R.string.invalid_request));
                }
            }

            @Override
            public void onFailure(Call<List<Movie>> call, Throwable error) {
                playerApiInterface.onFinish();
                playerApiInterface.onFailed(error.getMessage());
            }
        });
    }

    /**
     * vodId goes out as an int in the fourth argument, and the reply is decoded into
     * MovieInfoResponse.
     */
    public void getMovieInfo(User selectedUser, int vodId) {
        Call<MovieInfoResponse> configurationResponse = RetroClass.getAPIService(selectedUser.getHost_url())
                .get_vod_info(
                        selectedUser.getUsername(),
                        selectedUser.getPassword(),
                        "get_vod_info",
                        vodId
                );
        configurationResponse.enqueue(new Callback<MovieInfoResponse>() {
            @Override
            public void onResponse(Call<MovieInfoResponse> call, Response<MovieInfoResponse> response) {
                if (response.isSuccessful() && response.body() != null)
                    playerApiInterface.getVodInfoModel(response.body());
                else {
                    // getVodInfoFailed is called first, so the detail screen can react before the
                    // generic onFinish and onFailed calls.
                    playerApiInterface.getVodInfoFailed(context.getResources().getString(R.string.failed));
                    playerApiInterface.onFinish();
                    playerApiInterface.onFailed(context.getResources().getString(R.string.invalid_request));
                }
            }

            @Override
            public void onFailure(Call<MovieInfoResponse> call, Throwable error) {
                // A transport failure follows the same three-call order as the HTTP failure path,
                // but passes on the throwable's message.
                playerApiInterface.getVodInfoFailed(context.getResources().getString(R.string.failed));
                playerApiInterface.onFinish();
                playerApiInterface.onFailed(error.getMessage());
            }
        });
    }

    /**
     * Fetches series categories with the action "get_series_categories". Failure goes only through
     * the generic pair.
     */
    public void getSeriesCategories(User selectedUser) {
        Call<List<SeriesCategory>> configurationResponse = RetroClass.getAPIService(selectedUser.getHost_url())
                .get_series_categories(
                        selectedUser.getUsername(),
                        selectedUser.getPassword(),
                        "get_series_categories"
                );
        // Callback handling here matches the movie category request, with getSeriesCategories in
        // place of getVodCategories.
        configurationResponse.enqueue(new Callback<List<SeriesCategory>>() {
            @Override
            public void onResponse(Call<List<SeriesCategory>> call, Response<List<SeriesCategory>> response) {
                if (response.isSuccessful() && response.body() != null)
                    playerApiInterface.getSeriesCategories(response.body());
                else {
                    playerApiInterface.onFinish();
                    playerApiInterface.onFailed(context.getResources().getString(R.string.invalid_request));
                }
            }

            @Override
            public void onFailure(Call<List<SeriesCategory>> call, Throwable error) {
                playerApiInterface.onFinish();
                playerApiInterface.onFailed(error.getMessage());
            }
        });
    }

    /**
     * Uses the action "get_series" and delivers the full list through getSeriesStreams.
     */
    public void getSeriesStreams(User selectedUser) {
        Call<List<Series>> configurationResponse = RetroClass.getAPIService(selectedUser.getHost_url())
                .get_series(
                        selectedUser.getUsername(),
                        selectedUser.getPassword(),
                        "get_series"
                );
        configurationResponse.enqueue(new Callback<List<Series>>() {
            @Override
            public void onResponse(Call<List<Series>> call, Response<List<Series>> response) {
                if (response.isSuccessful() && response.body() != null)
                    playerApiInterface.getSeriesStreams(response.body());
                else {
                    // No series-specific failure method exists, so onFinish and onFailed are the
                    // only signals.
                    playerApiInterface.onFinish();
                    playerApiInterface.onFailed(context.getResources().getString(R.string.invalid_request));
                }
            }

            @Override
            public void onFailure(Call<List<Series>> call, Throwable error) {
                playerApiInterface.onFinish();
                playerApiInterface.onFailed(error.getMessage());
            }
        });
    }

    /**
     * seriesId goes out as an int. Unlike the other requests, failures are reported through
     * getSeriesNoInfo, which takes no message.
     */
    public void getSeriesInfo(User selectedUser, int seriesId) {
        Call<InfoSerie> configurationResponse = RetroClass.getAPIService(selectedUser.getHost_url())
                .get_series_info(
                        selectedUser.getUsername(),
                        selectedUser.getPassword(),
                        "get_series_info",
                        seriesId
                );
        configurationResponse.enqueue(new Callback<InfoSerie>() {
            @Override
            public void onResponse(Call<InfoSerie> call, Response<InfoSerie> response) {
                if (response.isSuccessful() && response.body() != null)
                    playerApiInterface.getSeriesInfo(response.body());
                else {
                    // On an HTTP error or null body, the order is getSeriesNoInfo, then onFinish,
                    // then onFailed with the invalid_request text.
                    playerApiInterface.getSeriesNoInfo();
                    playerApiInterface.onFinish();
                    playerApiInterface.onFailed(context.getResources().getString(R.string.invalid_request));
                }
            }

            @Override
            public void onFailure(Call<InfoSerie> call, Throwable error) {
                // On a transport failure the order is reversed: onFinish comes before
                // getSeriesNoInfo. onFailed is never called, so the throwable's message is not
                // passed on.
                playerApiInterface.onFinish();
                playerApiInterface.getSeriesNoInfo();
            }
        });
    }

}
