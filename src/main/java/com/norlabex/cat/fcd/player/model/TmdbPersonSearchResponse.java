/*
 * Read-only wrapper for a list of person search results.
 */
package com.norlabex.cat.fcd.player.model;

import java.util.List;

public class TmdbPersonSearchResponse {
    private List<TmdbPerson> results;

    public List<TmdbPerson> getResults() {
        return results;
    }
}
