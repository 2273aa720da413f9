package com.norlabex.cat.fcd.player.model;

/**
 * TMDB person, the reply of person/{id} and the element of a person search. No caller reads any of
 * its keys yet.
 */
public class TmdbPerson {
}
