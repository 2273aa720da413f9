/*
 * Holds the detailed description of one movie from the server's info reply. It is serializable so
 * it can move between screens with the movie. Every field is text as sent except the list of
 * backdrop addresses.
 */
package com.norlabex.cat.fcd.player.model;

import java.io.Serializable;
import java.util.List;

/**
 * The info section of get_vod_info. Field names are the Xtream JSON keys. getDuration,
 * getDuration_secs and getRating are only read through reflection by EpicMovieInfoView.
 */
public class MovieInfo implements Serializable {
    private String name;
    private String description;
    private String genre;
    private String releasedate;
    /**
     * Age rating text, separate from rating.
     */
    private String rating_mpaa;
    private String rating;
    private String director;
    private String cast;
    private String country;
    private String movie_image;
    private String cover_big;
    /**
     * One entry per backdrop image, in the order sent.
     */
    private List<String> backdrop_path;
    /**
     * Text such as "01:52:10".
     */
    private String duration;
    /**
     * The same length in seconds as text, so "01:52:10" pairs with "6730".
     */
    private String duration_secs;
    /**
     * Trailer reference as sent; no address is built from it here.
     */
    private String youtube_trailer;

    @Override
    public String toString() {
        // Keeps only the name, genre, date and duration, so log lines stay short.
        return "MovieInfo{" +
                "name='" + name + '\'' +
                ", genre='" + genre + '\'' +
                ", releasedate='" + releasedate + '\'' +
                ", duration='" + duration + '\'' +
                '}';
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getGenre() {
        return genre;
    }

    public String getReleasedate() {
        return releasedate;
    }

    public String getRating_mpaa() {
        return rating_mpaa;
    }

    public String getRating() {
        return rating;
    }

    public String getDirector() {
        return director;
    }

    public String getCast() {
        return cast;
    }

    public String getCountry() {
        return country;
    }

    public String getMovie_image() {
        return movie_image;
    }

    public String getCover_big() {
        return cover_big;
    }

    /**
     * May be null.
     */
    public List<String> getBackdrop_path() {
        return backdrop_path;
    }

    public String getDuration() {
        return duration;
    }

    public String getDuration_secs() {
        return duration_secs;
    }

    public String getYoutube_trailer() {
        return youtube_trailer;
    }
}
