/*
 * Holds the app configuration mapped by Gson, whose SerializedName alternates let one field accept
 * any of several key spellings. Getters fill in defaults: strings become empty, a blank background
 * color becomes "#440000", the version code becomes 0 or more, and the icons object and the three
 * lists are created on first read and kept, so callers get the same object back and changes to it
 * stick. setupBackgroundActivity and setUpIconActivity take the background and logo addresses from
 * Icons and load them with Glide into an Activity's views, skipping Glide's caches and returning
 * early when the address or target view is absent.
 */
package com.norlabex.cat.fcd.player.model;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norlabex.cat.fcd.player.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Configuration implements Serializable {
    @SerializedName("status")
    private String status;
    @SerializedName("backgroundColor")
    private String backgroundColor;
    @SerializedName("host")
    private String host;
    @SerializedName("rss")
    private String rss;
    /**
     * Gson fills this field from icons or any listed alternate; when a document carries several of
     * these keys, the value read last is kept.
     */
    @SerializedName(value = "icons", alternate = {"icon", "images", "art"})
    private Icons icons;
    /**
     * The server list may arrive under any of eight key names, and it is exposed as getUserModels
     * and setUserModels rather than under the field name.
     */
    @SerializedName(value = "host_urls", alternate = {
            "userModels",
            "hosts",
            "dns",
            "dns_list",
            "hostUrls",
            "server_list",
            "servers"
    })
    private List<UserModel> host_urls;
    @SerializedName(value = "apps", alternate = {
            "personalStores",
            "personal_stores",
            "stores"
    })
    private List<PersonalStore> apps;
    @SerializedName(value = "version", alternate = {
            "version_name",
            "versionName",
            "app_version",
            "appVersion"
    })
    private String version;
    /**
     * Boxed Long so a missing key stays null, which getVersionCode reports as 0.
     */
    @SerializedName(value = "version_code", alternate = {
            "versionCode",
            "app_version_code",
            "appVersionCode",
            "build",
            "build_number",
            "buildNumber"
    })
    private Long versionCode;
    @SerializedName(value = "apk", alternate = {
            "apk_url",
            "apkUrl",
            "update_url",
            "updateUrl",
            "download_url",
            "downloadUrl"
    })
    private String apk;
    @SerializedName(value = "update_details", alternate = {
            "updateDetails",
            "details",
            "changelog",
            "release_notes",
            "releaseNotes",
            "update_notes",
            "updateNotes",
            "update_message",
            "updateMessage",
            "update_description",
            "updateDescription",
            "version_details",
            "versionDetails"
    })
    private String updateDetails;
    @SerializedName("storeConfig")
    private String storeConfig;

    @SerializedName("ftp_host")
    private String ftp_host;
    @SerializedName("recording_host")
    private String recording_host;
    @SerializedName("addons")
    private String addons;
    @SerializedName("vpn_host")
    private String vpn_host;
    @SerializedName(value = "external_apps", alternate = {"externalApps", "externalapps"})
    private List<ExternalAppModel> external_apps;

    @Override
    public String toString() {
        return "Configuration{" +
                "status='" + status + '\'' +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", host='" + host + '\'' +
                ", rss='" + rss + '\'' +
                ", icons=" + icons +
                ", host_urls=" + host_urls +
                ", apps=" + apps +
                ", version='" + version + '\'' +
                ", versionCode=" + versionCode +
                ", apk='" + apk + '\'' +
                ", updateDetails='" + updateDetails + '\'' +
                ", storeConfig='" + storeConfig + '\'' +
                ", ftp_host='" + ftp_host + '\'' +
                ", recording_host='" + recording_host + '\'' +
                ", addons='" + addons + '\'' +
                ", vpn_host='" + vpn_host + '\'' +
                ", external_apps=" + external_apps +
                '}';
    }

    /**
     * A missing status reads as an empty string, so comparisons on it need no null check.
     */
    public String getStatus() {
        return status == null ? "" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * A null, empty or whitespace-only value gives "#440000"; any other value is returned as
     * stored, without trimming, e.g. " #112233 " keeps its spaces.
     */
    public String getBackgroundColor() {
        String value = backgroundColor == null ? "" : backgroundColor.trim();
        return value.isEmpty() ? "#440000" : backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getHost() {
        return host == null ? "" : host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getRss() {
        return rss == null ? "" : rss;
    }

    public void setRss(String rss) {
        this.rss = rss;
    }

    /**
     * Creates and keeps an empty Icons when none was loaded, so getAppLogo and both setup methods
     * never meet a null icons object.
     */
    public Icons getIcons() {
        if (icons == null) {
            icons = new Icons();
        }
        return icons;
    }

    public void setIcons(Icons icons) {
        this.icons = icons;
    }

    /**
     * Replaces a null list with an empty ArrayList and keeps it, so items a caller adds to the
     * returned list stay in this configuration.
     */
    public List<UserModel> getUserModels() {
        if (host_urls == null) {
            host_urls = new ArrayList<>();
        }
        return host_urls;
    }

    /**
     * Null resets the field to a new empty list; any other list is kept itself, so later changes
     * the caller makes to it show up here.
     */
    public void setUserModels(List<UserModel> userModels) {
        if (userModels == null) {
            host_urls = new ArrayList<>();
        } else {
            host_urls = userModels;
        }
    }

    /**
     * Same keep-on-first-read empty-list rule as getUserModels, for the apps field.
     */
    public List<PersonalStore> getPersonalStores() {
        if (apps == null) {
            apps = new ArrayList<>();
        }
        return apps;
    }

    public void setPersonalStores(List<PersonalStore> personalStores) {
        if (personalStores == null) {
            apps = new ArrayList<>();
        } else {
            apps = personalStores;
        }
    }

    /**
     * Same empty-list rule, for external_apps.
     */
    public List<ExternalAppModel> getExternal_apps() {
        if (external_apps == null) {
            external_apps = new ArrayList<>();
        }
        return external_apps;
    }

    public void setExternal_apps(List<ExternalAppModel> external_apps) {
        if (external_apps == null) {
            this.external_apps = new ArrayList<>();
        } else {
            this.external_apps = external_apps;
        }
    }

    public String getVersion() {
        return version == null ? "" : version.trim();
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * A missing value gives 0 and a negative one is clamped, e.g. -5 gives 0 while 120 gives 120.
     */
    public long getVersionCode() {
        if (versionCode == null) {
            return 0L;
        }
        return Math.max(0L, versionCode);
    }

    /**
     * Clamps on write as well, so a value set here is never stored negative.
     */
    public void setVersionCode(long versionCode) {
        this.versionCode = Math.max(0L, versionCode);
    }

    public String getApk() {
        return apk == null ? "" : apk;
    }

    public void setApk(String apk) {
        this.apk = apk;
    }

    /**
     * Trimmed like getVersion, so blank lines or spaces around the update notes are dropped.
     */
    public String getUpdateDetails() {
        return updateDetails == null ? "" : updateDetails.trim();
    }

    public void setUpdateDetails(String updateDetails) {
        this.updateDetails = updateDetails;
    }


    public String getStoreConfig() {
        return storeConfig == null ? "" : storeConfig;
    }

    public void setStoreConfig(String storeConfig) {
        this.storeConfig = storeConfig;
    }

    public String getFtp_host() {
        return ftp_host == null ? "" : ftp_host;
    }

    public void setFtp_host(String ftp_host) {
        this.ftp_host = ftp_host;
    }

    public String getRecording_host() {
        return recording_host == null ? "" : recording_host;
    }

    public void setRecording_host(String recording_host) {
        this.recording_host = recording_host;
    }

    public String getAddons() {
        return addons == null ? "" : addons;
    }

    public void setAddons(String addons) {
        this.addons = addons;
    }

    public String getVpn_host() {
        return vpn_host == null ? "" : vpn_host;
    }

    public void setVpn_host(String vpn_host) {
        this.vpn_host = vpn_host;
    }

    /**
     * getLogo already turns null into an empty string, so this returns the logo address or "", and
     * the catch turns any exception while reading it into "".
     */
    public String getAppLogo() {
        try {
            return getIcons().getLogo() != null ? getIcons().getLogo() : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Loads the background image address into the view with id fullContainer, or into the
     * activity's content view when that id is absent, and sets it as that view's background once
     * Glide delivers the drawable.
     */
    public void setupBackgroundActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            String url = "";
            try {
                url = getIcons().getBackground();
            } catch (Exception e) {
                url = "";
            }
            // A blank address ends the call before any view lookup or image load.
            if (url == null || url.trim().isEmpty()) {
                return;
            }

            // Prefer the full-screen container, otherwise the activity's root content view
            View targetView = null;
            if (activity.findViewById(R.id.fullContainer) != null) {
                targetView = activity.findViewById(R.id.fullContainer);
            } else {
                targetView = activity.findViewById(android.R.id.content);
            }

            // When neither view exists, nothing is loaded.
            if (targetView == null) {
                return;
            }

            // The anonymous CustomTarget can only capture effectively final variables, and
            // targetView is assigned in two branches, so a separate local is needed.
            View view = targetView;
            // Caching is turned off on disk and in memory, so each call loads the image again and
            // a changed image at the same address shows at once.
            Glide.with(activity)
                    .load(url)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true))
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            try {
                                // Exceptions from setBackground are swallowed, so a failed apply
                                // leaves the previous background in place.
                                view.setBackground(resource);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        } catch (Exception e) {
            // Errors while building the request are printed and do not reach the caller.
            e.printStackTrace();
        }
    }

    /**
     * Loads the logo address into the ImageView with id image_logo, showing the bundled logo_mm
     * drawable while loading and when the load fails.
     */
    public void setUpIconActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            String url = "";
            try {
                url = getIcons().getLogo();
            } catch (Exception e) {
                url = "";
            }
            if (url == null || url.trim().isEmpty()) {
                return;
            }

            View logoView = activity.findViewById(R.id.image_logo);
            // instanceof is false for null too, so both a missing view and a view of another type
            // end the call.
            if (!(logoView instanceof ImageView)) {
                return;
            }

            ImageView imageView = (ImageView) logoView;
            // Caches are skipped here just as in setupBackgroundActivity.
            Glide.with(activity)
                    .load(url)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .placeholder(R.drawable.logo_mm)
                            .error(R.drawable.logo_mm))
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
