/*
 * Serializable so it can travel inside an Episode extra. Gson sets the fields straight from the
 * reply, so there are no setters.
 */
package com.norlabex.cat.fcd.player.model;

import java.io.Serializable;

/**
 * The info section of one episode in get_series_info.
 */
public class Info implements Serializable {
    private String movie_image;
    private String plot;
    private String releasedate;
    private String rating;

    @Override
    public String toString() {
        return "Info{" +
                "movie_image='" + movie_image + '\'' +
                ", releasedate='" + releasedate + '\'' +
                ", rating='" + rating + '\'' +
                '}';
    }

    public String getMovie_image() {
        return movie_image;
    }

    public String getPlot() {
        return plot;
    }

    public String getReleasedate() {
        return releasedate;
    }

    /**
     * Text as sent, not parsed into a number.
     */
    public String getRating() {
        return rating;
    }
}
