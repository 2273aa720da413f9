/*
 * Fixed record of one installed application's label, icon and package name.
 */
package com.norlabex.cat.fcd.player.model;

import android.graphics.drawable.Drawable;

/**
 * One installed application: label, launcher icon and package name.
 */
public class AppList {
    private final String name;
    private final Drawable icon;
    private final String package_name;

    public AppList(String name, Drawable icon, String package_name) {
        this.name = name;
        this.icon = icon;
        this.package_name = package_name;
    }

    public String getName() {
        // A missing label reads as empty, so callers can show or compare it without a null check.
        return name == null ? "" : name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackage_name() {
        return package_name;
    }
}
