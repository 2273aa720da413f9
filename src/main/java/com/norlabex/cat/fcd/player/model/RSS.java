package com.norlabex.cat.fcd.player.model;

/**
 * Gson-mapped RSS feed reply (the feed must be JSON): the ticker text.
 */
public class RSS {
    private String rss;

    public String getRss() {
        return rss;
    }
}
