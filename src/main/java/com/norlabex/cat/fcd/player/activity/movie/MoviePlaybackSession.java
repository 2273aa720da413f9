/*
 * Holds one static movie list and a selected index behind synchronized methods, copying each Movie
 * field by field both when storing and when handing out, so callers never share Movie objects with
 * the held list. prepare replaces the pending state; peek returns a copy and leaves it in place;
 * take returns a copy and resets it to an empty list and 0. Positions are kept inside the list,
 * and a movie whose copy throws is left out, which can shift later indexes.
 */
package com.norlabex.cat.fcd.player.activity.movie;

import com.norlabex.cat.fcd.player.model.Movie;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds a pending movie list and selected position for playback, handed out as copies.
 */
final class MoviePlaybackSession {

    /**
     * Its list is a fresh ArrayList built for each call, so the caller owns it.
     */
    static final class Snapshot {
        final List<Movie> movies;
        final int selectedPosition;

        Snapshot(List<Movie> movies, int selectedPosition) {
            this.movies = movies;
            this.selectedPosition = selectedPosition;
        }
    }

    private static List<Movie> pendingMovies = Collections.emptyList();
    private static int pendingPosition = 0;

    private MoviePlaybackSession() {
    }

    static synchronized void prepare(List<Movie> movies, int selectedPosition) {
        List<Movie> copy = new ArrayList<>();
        if (movies != null) {
            for (Movie movie : movies) {
                Movie movieCopy = copy(movie);
                if (movieCopy != null) copy.add(movieCopy);
            }
        }
        pendingMovies = copy;
        // Example: three copied movies with position 7 store 2; an empty or null input stores 0.
        pendingPosition = clamp(selectedPosition, copy.size());
    }

    static synchronized Snapshot peek() {
        return snapshot(false);
    }

    static synchronized Snapshot take() {
        return snapshot(true);
    }

    /**
     * Copies nine fields into a new Movie; any Throwable returns null, and both callers skip null
     * results.
     */
    static Movie copy(Movie source) {
        if (source == null) return null;
        try {
            Movie copy = new Movie();
            copy.setNum(source.getNum());
            copy.setStream_id(source.getStream_id());
            copy.setName(source.getName());
            copy.setStream_type(source.getStream_type());
            copy.setStream_icon(source.getStream_icon());
            copy.setCategory_id(source.getCategory_id());
            copy.setContainer_extension(source.getContainer_extension());
            copy.setAdded(source.getAdded());
            copy.setIs_favorite(source.isIs_favorite());
            return copy;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Not synchronized itself; it runs under the lock because only peek and take call it.
     */
    private static Snapshot snapshot(boolean consume) {
        List<Movie> copy = new ArrayList<>();
        for (Movie movie : pendingMovies) {
            Movie movieCopy = copy(movie);
            if (movieCopy != null) copy.add(movieCopy);
        }
        // Clamped again because copies that failed can make the list shorter than when it was
        // stored.
        int position = clamp(pendingPosition, copy.size());
        if (consume) {
            pendingMovies = Collections.emptyList();
            pendingPosition = 0;
        }
        return new Snapshot(copy, position);
    }

    /**
     * Keeps position within [0, size-1], returning 0 for an empty list. Examples: (-2, 5) gives 0
     * and (9, 5) gives 4.
     */
    private static int clamp(int position, int size) {
        if (size <= 0) return 0;
        if (position < 0) return 0;
        if (position >= size) return size - 1;
        return position;
    }
}
