/*
 * Callback contract between PlayerApiPresenter and a screen: each request the presenter makes is
 * answered through one of these methods, the data methods carrying the parsed lists or objects.
 * BaseActivity implements them all and asks for a type's streams only from inside that type's
 * categories callback.
 */
package com.norlabex.cat.fcd.player.interfaces;

import com.norlabex.cat.fcd.player.model.Channel;
import com.norlabex.cat.fcd.player.model.InfoSerie;
import com.norlabex.cat.fcd.player.model.LiveCategory;
import com.norlabex.cat.fcd.player.model.Movie;
import com.norlabex.cat.fcd.player.model.MovieInfoResponse;
import com.norlabex.cat.fcd.player.model.RSS;
import com.norlabex.cat.fcd.player.model.ReplyEpg;
import com.norlabex.cat.fcd.player.model.Series;
import com.norlabex.cat.fcd.player.model.SeriesCategory;
import com.norlabex.cat.fcd.player.model.VodCategory;

import java.util.List;

/**
 * Listener of PlayerApiPresenter. Each request ends in its success method, or in the failure path
 * (an optional type-specific failure, then onFinish, then onFailed) described there.
 */
public interface PlayerApiInterface {
    void getRssFeed(RSS rss);

    void getRssFeedFailed(String message);

    /**
     * Receives only the server's categories; BaseActivity adds the pseudo categories itself.
     */
    void getLiveCategories(List<LiveCategory> liveCategories);

    void getLiveCategoryFailed(String message);

    void getLiveStreams(List<Channel> channels);

    void getShortEpg(ReplyEpg replyEpg);

    void getShortEpgFailed(String message);

    void getVodCategories(List<VodCategory> vodCategories);

    void getVodStreams(List<Movie> movies);

    void getVodInfoModel(MovieInfoResponse movieInfoResponse);

    void getVodInfoFailed(String message);

    void getSeriesCategories(List<SeriesCategory> seriesCategories);

    void getSeriesStreams(List<Series> series);

    void getSeriesInfo(InfoSerie infoSerie);

    void getSeriesNoInfo();

    /**
     * Comes before onFailed on the failure path, so anything a listener clears here is already
     * gone when onFailed runs.
     */
    void onFinish();

    /**
     * message may be null for a transport error without one.
     */
    void onFailed(String message);
}
