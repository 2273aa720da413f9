/*
 * Carries one series episode between screens and builds its stream address. fromJson rebuilds an
 * episode list that was passed along as JSON text, and Info holds the episode's image, plot, date
 * and rating.
 */
package com.norlabex.cat.fcd.player.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * One episode of get_series_info. Serializable because it travels as the "episode" intent extra.
 */
public class Episode implements Serializable {
    /**
     * The stream id of the episode, sent by Xtream as text.
     */
    private String id;
    /**
     * Text as sent, such as "3"; the season is held as a number instead.
     */
    private String episode_num;
    private String title;
    private String container_extension;
    private int season;
    private Info info;

    public Episode() {
    }

    @Override
    public String toString() {
        return "Episode{" +
                "id='" + id + '\'' +
                ", episode_num='" + episode_num + '\'' +
                ", title='" + title + '\'' +
                ", season=" + season +
                '}';
    }

    /**
     * Reads a JSON array of episodes, as written by Gson for the "episodes" intent extra. Throws
     * on malformed JSON; returns null for empty input.
     */
    public static List<Episode> fromJson(String json) {
        // The anonymous TypeToken subclass keeps the generic List<Episode> type at runtime, so
        // Gson builds Episode objects rather than maps.
        return new Gson().fromJson(json, new TypeToken<List<Episode>>() {
        }.getType());
    }

    public String getEpisode_num() {
        return episode_num;
    }

    public String getTitle() {
        return title;
    }

    public int getSeason() {
        return season;
    }

    public Info getInfo() {
        return info;
    }

    /**
     * Puts the user's password in plain text into the path, for example
     * host/series/name/pass/42.mp4. Avoid logging this string.
     */
    public String getUrl(User user) {
        // host_url is the base and the segments are joined with "/", so it must hold scheme and
        // host without a trailing slash. id and the extension are inserted as sent, without
        // escaping.
        return user.getHost_url() + "/series/" + user.getUsername() + "/" + user.getPassword() + "/" + id + "." + container_extension;
    }
}
