/*
 * A named map type, so Gson can read the season-keyed episodes object into it.
 */
package com.norlabex.cat.fcd.player.model;

import java.util.HashMap;
import java.util.List;

/**
 * The episodes object of get_series_info: season number as text ("1", "2", ...) to that season's
 * episodes. Gson fills it as a map.
 */
public class ListEpisode extends HashMap<String, List<Episode>> {
    public ListEpisode() {
    }
}
