/*
 * Holds one entry parsed from a JSON list. Gson writes each field through its SerializedName key,
 * so renaming a Java field keeps parsing working but changing a key string breaks it. It is
 * serializable so an entry can move between screens, and it has no setters because only Gson fills
 * it.
 */
package com.norlabex.cat.fcd.player.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped store or add-on entry with read-only accessors. Absent keys leave the strings null
 * and added_date 0.
 */
public class PersonalStore implements Serializable {
    @SerializedName("name")
    private String name;
    /**
     * Epoch seconds.
     */
    @SerializedName("added_date")
    private long added_date;
    @SerializedName("description")
    private String description;
    @SerializedName("version")
    private String version;
    @SerializedName("icon")
    private String icon;
    @SerializedName("package_name")
    private String package_name;
    @SerializedName("apk")
    private String apk;
    /**
     * A number, unlike the text version, so two builds can be compared directly.
     */
    @SerializedName("version_code")
    private long version_code;

    @Override
    public String toString() {
        // Covers only the name, the added date and the version.
        return "PersonalStore{" +
                "name='" + name + '\'' +
                ", added_date=" + added_date +
                ", version='" + version + '\'' +
                '}';
    }

    public String getName() {
        return name;
    }

    public long getAdded_date() {
        return added_date;
    }

    public String getDescription() {
        return description;
    }

    public String getVersion() {
        return version;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getApk() {
        return apk;
    }

    public long getVersion_code() {
        return version_code;
    }
}
