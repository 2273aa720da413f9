/*
 * Fixed set of texts for one home slider banner: title, image, link, description and section id,
 * all set at construction.
 */
package com.norlabex.cat.fcd.player.model;

/**
 * One banner of the home slider. id is a fixed string ("0" to "6") naming the section the banner
 * opens. Nothing reads the fields back yet.
 */
public class HomeModel {
    private final String title;
    private final String image;
    private final String link;
    private final String description;
    private final String id;

    public HomeModel(String title, String image, String link, String description, String id) {
        this.title = title;
        this.image = image;
        this.link = link;
        this.description = description;
        this.id = id;
    }
}
