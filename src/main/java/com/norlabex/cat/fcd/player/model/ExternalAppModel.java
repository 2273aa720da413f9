/*
 * Holds one external app entry read by Gson from the keys name, is_active, package and url,
 * exposed through read-only getters; is_active stays false when its key is absent.
 */
package com.norlabex.cat.fcd.player.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExternalAppModel implements Serializable {
    @SerializedName("name")
    private String name;

    @SerializedName("is_active")
    private boolean is_active ;

    /**
     * package is a reserved word in Java, so the field has another name and SerializedName maps
     * the key to it.
     */
    @SerializedName("package")
    private String package_name;

    @SerializedName("url")
    private String url;


    @Override
    public String toString() {
        return "ExternalAppModel{" +
                "name='" + name + '\'' +
                ", is_active=" + is_active +
                ", package_name='" + package_name + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    public String getName() {
        return name;
    }



    public boolean isIs_active() {
        return is_active;
    }


    public String getPackage_name() {
        return package_name;
    }


    public String getUrl() {
        return url;
    }

}
