/*
 * Passes an episode list and a start index between callers through static fields guarded by the
 * class lock. prepare stores a null-free copy with the index clamped. take returns a new copy as a
 * Snapshot and resets the state, so a second take gets an empty list at position 0.
 */
package com.norlabex.cat.fcd.player.activity.series;

import com.norlabex.cat.fcd.player.model.Episode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** In-memory episode queue that is handed over once; take() clears it. */
final class EpisodePlaybackSession {

    static final class Snapshot {
        final List<Episode> episodes;
        final int selectedPosition;

        Snapshot(List<Episode> episodes, int selectedPosition) {
            this.episodes = episodes;
            this.selectedPosition = selectedPosition;
        }
    }

    private static List<Episode> pendingEpisodes = Collections.emptyList();
    private static int pendingPosition;

    private EpisodePlaybackSession() {
    }

    static synchronized void prepare(List<Episode> episodes, int selectedPosition) {
        ArrayList<Episode> safe = new ArrayList<>();
        if (episodes != null) {
            for (Episode episode : episodes) {
                if (episode != null) safe.add(episode);
            }
        }
        pendingEpisodes = safe;
        pendingPosition = clamp(selectedPosition, safe.size());
    }

    static synchronized Snapshot take() {
        // take clamps again and returns a new list, so the caller never shares the stored list.
        ArrayList<Episode> copy = new ArrayList<>(pendingEpisodes);
        int position = clamp(pendingPosition, copy.size());
        pendingEpisodes = Collections.emptyList();
        pendingPosition = 0;
        return new Snapshot(copy, position);
    }

    /**
     * Position 7 with 5 episodes gives 4, and an empty list always gives 0.
     */
    private static int clamp(int position, int size) {
        if (size <= 0) return 0;
        if (position < 0) return 0;
        return position >= size ? size - 1 : position;
    }
}
