/*
 * Groups a list of Season objects with one ListEpisode, both created empty at construction so a
 * fresh object returns no null, though the setters accept null and the getters then return it.
 */
package com.norlabex.cat.fcd.player.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InfoSerie implements Serializable {
    List<Season> seasons = new ArrayList<>();
    ListEpisode episodes = new ListEpisode();

    @Override
    public String toString() {
        return "InfoSerie{" +
                "seasons=" + seasons +
                "episodes=" + episodes +
                '}';
    }

    public List<Season> getSeasons() {
        return seasons;
    }

    public void setSeasons(List<Season> seasons) {
        this.seasons = seasons;
    }

    public void setEpisodes(ListEpisode episodes) {
        this.episodes = episodes;
    }

    public ListEpisode getEpisodes() {
        return episodes;
    }
}
