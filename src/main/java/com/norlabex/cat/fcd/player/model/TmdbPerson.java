package com.norlabex.cat.fcd.player.model;

/**
 * TMDB person, the reply of person/{id} and the element of a person search. A search result has
 * id and name; the details reply adds birthday, place_of_birth and biography.
 */
public class TmdbPerson {
    private int id;
    private String name;
    private String birthday;
    private String place_of_birth;
    private String biography;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getPlace_of_birth() {
        return place_of_birth;
    }

    public String getBiography() {
        return biography;
    }
}
