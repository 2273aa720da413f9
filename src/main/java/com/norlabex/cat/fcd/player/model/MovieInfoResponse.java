/*
 * Holds a movie response in two parts, info and movie_data, with plain accessors. The fields are
 * package-private and stay null until set, and toString prints both parts.
 */
package com.norlabex.cat.fcd.player.model;

public class MovieInfoResponse {
    MovieInfo info;
    MovieData movie_data;

    @Override
    public String toString() {
        return "MovieInfoResponse{" +
                "info=" + info +
                ", movie_data=" + movie_data +
                '}';
    }

    public MovieInfo getInfo() {
        return info;
    }

    public void setInfo(MovieInfo info) {
        this.info = info;
    }

    public MovieData getMovie_data() {
        return movie_data;
    }

    public void setMovie_data(MovieData movie_data) {
        this.movie_data = movie_data;
    }
}
