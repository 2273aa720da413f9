package com.norlabex.cat.fcd.player.model;

import java.io.Serializable;

/**
 * One entry of the seasons list of get_series_info.
 */
public class Season implements Serializable {
    private String name;
    private String cover;
    private String cover_big;
    private String episode_count;
    private int season_number;

    @Override
    public String toString() {
        return "Season{" +
                "name='" + name + '\'' +
                ", season_number=" + season_number +
                ", episode_count='" + episode_count + '\'' +
                '}';
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getCover_big() {
        return cover_big;
    }

    public String getEpisode_count() {
        return episode_count;
    }

    public int getSeason_number() {
        return season_number;
    }
}
