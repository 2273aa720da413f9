package com.norlabex.cat.fcd.player.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of get_short_epg and get_simple_data_table.
 */
public class ReplyEpg {
    private List<Epg> epg_listings;

    @Override
    public String toString() {
        return "ReplyEpg{" +
                "epg_listings=" + epg_listings +
                '}';
    }

    /**
     * Never null: a reply without the key gives an empty list.
     */
    public List<Epg> getEpg_listings() {
        if (epg_listings == null) {
            epg_listings = new ArrayList<>();
        }
        return epg_listings;
    }
}
