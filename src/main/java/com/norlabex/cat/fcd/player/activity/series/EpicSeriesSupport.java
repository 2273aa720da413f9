/*
 * Works out which Series a screen should show from its Intent. It tries, in order, a copied
 * "series" extra, a "series_id" lookup in the full list and then the favorites list, and finally
 * the list for "category_id" indexed by "series_pos". listForCategory returns a new list for every
 * category id, so callers may sort or change it without affecting the source.
 */
package com.norlabex.cat.fcd.player.activity.series;

import android.content.Intent;

import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.model.Series;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class EpicSeriesSupport {

    private EpicSeriesSupport() {
    }

    static Series resolveSeries(Intent intent) {
        try {
            // Any exception while reading or copying the extra is swallowed, so resolution falls
            // through to the id lookup.
            Object value = intent == null ? null : intent.getSerializableExtra("series");
            if (value instanceof Series) {
                Series copy = copySeries((Series) value);
                if (copy != null) return copy;
            }
        } catch (Throwable ignored) {
        }

        int id = intent == null ? 0 : intent.getIntExtra("series_id", 0);
        if (id > 0) {
            Series match = findById(MasterMindsApp.getSeries(), id);
            if (match != null) return match;
            match = findById(MasterMindsApp.getFavSeries(), id);
            if (match != null) return match;
        }

        // With no intent this defaults to category 2000 at position 0.
        int categoryId = intent == null ? 2000 : intent.getIntExtra("category_id", 2000);
        int position = intent == null ? 0 : intent.getIntExtra("series_pos", 0);
        List<Series> source = listForCategory(categoryId);
        if (source.isEmpty()) return null;
        // Clamps the position into range: position 50 in a 10-item list returns the last item, and
        // a negative position returns the first.
        position = Math.max(0, Math.min(position, source.size() - 1));
        return source.get(position);
    }

    static List<Series> listForCategory(int categoryId) {
        // 1000: recently modified, 3000: favorites, 2000: all series.
        if (categoryId == 1000) {
            List<Series> source = copy(MasterMindsApp.getSeries());
            // Sorts by the cleaned last_modified strings in reverse lexicographic order, with null
            // entries treated as empty, and then keeps at most 20.
            Collections.sort(source, (first, second) -> clean(second == null ? "" : second.getLast_modified())
                    .compareTo(clean(first == null ? "" : first.getLast_modified())));
            if (source.size() > 20) return new ArrayList<>(source.subList(0, 20));
            return source;
        }
        if (categoryId == 3000) return copy(MasterMindsApp.getFavSeries());
        if (categoryId == 2000) return copy(MasterMindsApp.getSeries());
        // Any id not handled above is looked up by category.
        return copy(MasterMindsApp.getSeriesByCategoryId(categoryId));
    }

    static Series findById(List<Series> source, int id) {
        if (source == null) return null;
        for (Series series : source) {
            // Returns the first match; null entries are skipped, and a null list gives null.
            if (series != null && series.getSeries_id() == id) return series;
        }
        return null;
    }

    static Series copySeries(Series source) {
        try {
            if (source == null) return null;
            Series copy = new Series();
            copy.setNum(source.getNum());
            copy.setName(source.getName());
            copy.setSeries_id(source.getSeries_id());
            copy.setCover(source.getCover());
            copy.setCategory_id(source.getCategory_id());
            copy.setPlot(source.getPlot());
            copy.setCast(source.getCast());
            copy.setGenre(source.getGenre());
            copy.setReleaseDate(source.getReleaseDate());
            copy.setIs_favorite(source.isIs_favorite());
            copy.setLast_modified(source.getLast_modified());
            copy.setYoutube_trailer(source.getYoutube_trailer());
            return copy;
        } catch (Throwable ignored) {
            return null;
        }
    }

    static String clean(String value) {
        return value == null ? "" : value.trim().replaceAll("\\s+", " ");
    }

    private static List<Series> copy(List<Series> source) {
        // A shallow copy, so sorting it leaves the source order untouched; a null source gives an
        // empty list.
        return source == null ? new ArrayList<>() : new ArrayList<>(source);
    }
}
