/*
 * Realm-persisted, Serializable category record whose id is kept as text. Callers read it as an
 * int through getCategory_id or as stored through getCategory_id_raw; the name getter returns ""
 * for null and the active getter returns true for null.
 */
package com.norlabex.cat.fcd.player.model;

import io.realm.RealmObject;

import java.io.Serializable;

public class VodCategory extends RealmObject implements Serializable {
    private String category_id;
    private String category_name;
    private int type;
    private Boolean isActive = true;

    public VodCategory() {
    }

    /**
     * Converts the int id to text, so 42 becomes "42"; type stays 0 and isActive stays true.
     */
    public VodCategory(int category_id, String category_name) {
        this.category_id = String.valueOf(category_id);
        this.category_name = category_name;
    }

    @Override
    public String toString() {
        return "VodCategory{" +
                "category_id='" + category_id + '\'' +
                ", category_name='" + category_name + '\'' +
                '}';
    }

    /**
     * Returns 0 both for a null id and for text that does not parse, such as "abc".
     */
    public int getCategory_id() {
        try{
            return Integer.parseInt(category_id== null ? "0" : category_id);
        }catch (Exception e){
            return  0;
        }
    }

    public void setCategory_id(int category_id) {
        this.category_id = String.valueOf(category_id);
    }

    /**
     * Stores the text as given with no check, so a non-numeric id is kept and only shows up as 0
     * through getCategory_id.
     */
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
