/*
 * Stores a category as a Realm row with its id kept as text and read back as an int through
 * getCategory_id, with 0 for null or unparsable text. getCategory_name gives an empty string for
 * null, and getActive gives true when isActive is null; new objects start active.
 */
package com.norlabex.cat.fcd.player.model;

import io.realm.RealmObject;

import java.io.Serializable;

public class LiveCategory extends RealmObject implements Serializable {

    private String category_name;

    private String category_id;

    private int type;

    /**
     * Boxed Boolean so a stored null is possible; getActive reads that null as true.
     */
    private Boolean isActive = true;


    public LiveCategory() {
    }

    /**
     * Converts the int id to decimal text, e.g. 5 becomes "5".
     */
    public LiveCategory(int category_id, String category_name) {
        this.category_id = String.valueOf(category_id);
        this.category_name = category_name;
    }

    @Override
    public String toString() {
        return "LiveCategory{" +
                "category_id='" + category_id + '\'' +
                ", category_name='" + category_name + '\'' +
                '}';
    }


    /**
     * Same parse rule as Channel.getCategory_id: null or text like "abc" gives 0.
     */
    public int getCategory_id() {
        try {
            return Integer.parseInt(category_id == null ? "0" : category_id);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setCategory_id(int category_id) {
        this.category_id = String.valueOf(category_id);
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_id_raw() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name == null ? "" : category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Boolean getActive() {
        return isActive != null ? isActive : true;
    }

    public void setActive(Boolean active) {
        isActive = active;
    }
}
