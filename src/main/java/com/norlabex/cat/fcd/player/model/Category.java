/*
 * Mutable holder for one home menu tile, built with the empty constructor and then filled through
 * its setters.
 */
package com.norlabex.cat.fcd.player.model;

/**
 * One tile of the home menu: a bundled drawable, plus a remote image that replaces it when set.
 */
public class Category {
    private String name;
    /**
     * 0 until setIcon runs, and 0 is never a valid resource id.
     */
    private int icon;
    private String image;

    public Category() {
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Drawable resource id.
     */
    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Remote image URL; null when no configuration supplied one.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
