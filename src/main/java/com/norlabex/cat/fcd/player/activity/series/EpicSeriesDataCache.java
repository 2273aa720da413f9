/*
 * Holds one HeroInfo per series id in a process-wide map, so a series' details load once and then
 * stay in memory.
 */
package com.norlabex.cat.fcd.player.activity.series;

import com.norlabex.cat.fcd.player.activity.catalog.EpicCatalogView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Series hero details loaded once, shared by the series screens and the episode player. */
final class EpicSeriesDataCache {

    /**
     * A synchronized map keeps single get and put calls consistent across threads; nothing shown
     * ever removes an entry.
     */
    private static final Map<Integer, EpicCatalogView.HeroInfo> heroes =
            Collections.synchronizedMap(new HashMap<>());

    private EpicSeriesDataCache() {
    }

    static EpicCatalogView.HeroInfo getHero(int seriesId) {
        return heroes.get(seriesId);
    }

    static void putHero(int seriesId, EpicCatalogView.HeroInfo hero) {
        heroes.put(seriesId, hero);
    }
}
