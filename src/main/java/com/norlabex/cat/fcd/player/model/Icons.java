/*
 * Holds one string per named item (live, movie, series, logo, background and so on), filled by
 * Gson through the SerializedName keys. Five banner fields sit beside five banner_url fields, each
 * with numbered or differently spelled alternate keys. Only getBackground and getLogo turn a
 * missing value into an empty string; every other getter can return null, so callers must check.
 * Configuration creates an empty Icons when none was loaded and reads the logo and background from
 * it.
 */
package com.norlabex.cat.fcd.player.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Icons implements Serializable {

    /**
     * Fields with a single key, like this one, are filled only by that exact key.
     */
    @SerializedName("live")
    private String live;

    /**
     * banner, banner1 and banner_1 all fill this field; if a document holds more than one of them,
     * the value read last is kept.
     */
    @SerializedName(value = "banner", alternate = {"banner1", "banner_1"})
    private String banner;

    /**
     * A single alternate can be given as a plain string instead of an array; banner3 to banner5
     * use the same form with their own number.
     */
    @SerializedName(value = "banner2", alternate = "banner_2")
    private String banner2;

    @SerializedName(value = "banner3", alternate = "banner_3")
    private String banner3;

    @SerializedName(value = "banner4", alternate = "banner_4")
    private String banner4;

    @SerializedName(value = "banner5", alternate = "banner_5")
    private String banner5;

    /**
     * Eight key spellings fill banner_url, and banner_url2 to banner_url5 below follow the same
     * pattern with their number placed after banner or at the end.
     */
    @SerializedName(value = "banner_url", alternate = {
            "bannerUrl",
            "banner_link",
            "bannerLink",
            "banner1_url",
            "banner1Url",
            "banner1_link",
            "banner1Link"
    })
    private String banner_url;

    @SerializedName(value = "banner_url2", alternate = {
            "bannerUrl2",
            "banner_link2",
            "bannerLink2",
            "banner2_url",
            "banner2Url",
            "banner2_link",
            "banner2Link"
    })
    private String banner_url2;

    @SerializedName(value = "banner_url3", alternate = {
            "bannerUrl3",
            "banner_link3",
            "bannerLink3",
            "banner3_url",
            "banner3Url",
            "banner3_link",
            "banner3Link"
    })
    private String banner_url3;

    @SerializedName(value = "banner_url4", alternate = {
            "bannerUrl4",
            "banner_link4",
            "bannerLink4",
            "banner4_url",
            "banner4Url",
            "banner4_link",
            "banner4Link"
    })
    private String banner_url4;

    @SerializedName(value = "banner_url5", alternate = {
            "bannerUrl5",
            "banner_link5",
            "bannerLink5",
            "banner5_url",
            "banner5Url",
            "banner5_link",
            "banner5Link"
    })
    private String banner_url5;

    /**
     * movie, series, catchup and settings have no alternates, so a key spelled differently leaves
     * them null.
     */
    @SerializedName("movie")
    private String movie;

    @SerializedName("series")
    private String series;

    @SerializedName("catchup")
    private String catchup;

    @SerializedName("settings")
    private String settings;

    /**
     * Read through getBackground, whose address Configuration.setupBackgroundActivity loads as the
     * activity background.
     */
    @SerializedName("background")
    private String background;
    @SerializedName("netflix")
    private String netflix;
    @SerializedName("youtube")
    private String youtube;
    @SerializedName("playstore")
    private String playstore;
    @SerializedName("settings2")
    private String settings2;
    @SerializedName("appdrawer")
    private String appdrawer;
    /**
     * Read through getLogo, which Configuration uses for getAppLogo and for the logo image view.
     */
    @SerializedName("logo")
    private String logo;
    @SerializedName("account")
    private String account;
    @SerializedName("catchup2")
    private String catchup2;
    @SerializedName("parental")
    private String parental;
    @SerializedName("store")
    private String store;
    @SerializedName("record")
    private String record;
    @SerializedName("options")
    private String options;

    /**
     * Like the fields above, these hold whatever string the document gives; nothing here checks
     * its format.
     */
    @SerializedName("multiscreen")
    private String multiscreen;
    @SerializedName("vpn")
    private String vpn;
    @SerializedName("zipcode")
    private String zipcode;
    @SerializedName("liveview")
    private String liveview;
    @SerializedName("speedtest")
    private String speedtest;
    @SerializedName("layout")
    private String layout;

    @Override
    public String toString() {
        return "Icons{" +
                "live='" + live + '\'' +
                ", banner='" + banner + '\'' +
                ", banner2='" + banner2 + '\'' +
                ", banner3='" + banner3 + '\'' +
                ", banner4='" + banner4 + '\'' +
                ", banner5='" + banner5 + '\'' +
                ", banner_url='" + banner_url + '\'' +
                ", banner_url2='" + banner_url2 + '\'' +
                ", banner_url3='" + banner_url3 + '\'' +
                ", banner_url4='" + banner_url4 + '\'' +
                ", banner_url5='" + banner_url5 + '\'' +
                ", movie='" + movie + '\'' +
                ", series='" + series + '\'' +
                ", extras='" + catchup + '\'' +
                ", settings='" + settings + '\'' +
                ", background='" + background + '\'' +
                ", netflix='" + netflix + '\'' +
                ", youtube='" + youtube + '\'' +
                ", playstore='" + playstore + '\'' +
                ", settings2='" + settings2 + '\'' +
                ", appdrawer='" + appdrawer + '\'' +
                ", logo='" + logo + '\'' +
                ", account='" + account + '\'' +
                ", catchup2='" + catchup2 + '\'' +
                ", parental='" + parental + '\'' +
                ", store='" + store + '\'' +
                ", record='" + record + '\'' +
                ", options='" + options + '\'' +
                ", multiscreen='" + multiscreen + '\'' +
                ", vpn='" + vpn + '\'' +
                ", zipcode='" + zipcode + '\'' +
                ", liveview='" + liveview + '\'' +
                ", speedtest='" + speedtest + '\'' +
                ", layout='" + layout + '\'' +
                '}';
    }

    public String getLive() {
        return live;
    }

    public void setLive(String live) {
        this.live = live;
    }

    /**
     * Returns null when no banner key was present, unlike getBackground and getLogo.
     */
    public String getBanner() {
        return banner;
    }

    /**
     * Returns null when none of the eight banner_url keys was present; the other numbered
     * banner_url getters behave the same way.
     */
    public String getBanner_url() {
        return banner_url;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    public String getBanner_url2() {
        return banner_url2;
    }

    public void setBanner_url2(String banner_url2) {
        this.banner_url2 = banner_url2;
    }

    public String getBanner_url3() {
        return banner_url3;
    }

    public void setBanner_url3(String banner_url3) {
        this.banner_url3 = banner_url3;
    }

    public String getBanner_url4() {
        return banner_url4;
    }

    public void setBanner_url4(String banner_url4) {
        this.banner_url4 = banner_url4;
    }

    public String getBanner_url5() {
        return banner_url5;
    }

    public void setBanner_url5(String banner_url5) {
        this.banner_url5 = banner_url5;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getBanner2() {
        return banner2;
    }

    public void setBanner2(String banner2) {
        this.banner2 = banner2;
    }

    public String getBanner3() {
        return banner3;
    }

    public void setBanner3(String banner3) {
        this.banner3 = banner3;
    }

    public String getBanner4() {
        return banner4;
    }

    public void setBanner4(String banner4) {
        this.banner4 = banner4;
    }

    public String getBanner5() {
        return banner5;
    }

    public void setBanner5(String banner5) {
        this.banner5 = banner5;
    }

    /**
     * From here on most getters return the stored value unchanged, null included.
     */
    public String getMovie() {
        return movie;
    }

    public void setMovie(String movie) {
        this.movie = movie;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getCatchup() {
        return catchup;
    }

    public void setCatchup(String catchup) {
        this.catchup = catchup;
    }

    public String getSettings() {
        return settings;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    /**
     * Turns null into an empty string, so Configuration only has to test for blank text before
     * loading the image.
     */
    public String getBackground() {
        return background == null ? "" : background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Turns null into an empty string, so a missing logo reads as blank and Configuration returns
     * before asking Glide to load anything.
     */
    public String getLogo() {
        return logo == null ? "" : logo;
    }

    public String getNetflix() {
        return netflix;
    }

    public void setNetflix(String netflix) {
        this.netflix = netflix;
    }

    public String getYoutube() {
        return youtube;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    public String getPlaystore() {
        return playstore;
    }

    public void setPlaystore(String playstore) {
        this.playstore = playstore;
    }

    public String getSettings2() {
        return settings2;
    }

    public void setSettings2(String settings2) {
        this.settings2 = settings2;
    }

    public String getAppdrawer() {
        return appdrawer;
    }

    public void setAppdrawer(String appdrawer) {
        this.appdrawer = appdrawer;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCatchup2() {
        return catchup2;
    }

    public void setCatchup2(String catchup2) {
        this.catchup2 = catchup2;
    }

    public String getParental() {
        return parental;
    }

    public void setParental(String parental) {
        this.parental = parental;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getMultiscreen() {
        return multiscreen;
    }

    public void setMultiscreen(String multiscreen) {
        this.multiscreen = multiscreen;
    }

    public String getVpn() {
        return vpn;
    }

    public void setVpn(String vpn) {
        this.vpn = vpn;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getLiveview() {
        return liveview;
    }

    public void setLiveview(String liveview) {
        this.liveview = liveview;
    }

    public String getSpeedtest() {
        return speedtest;
    }

    public void setSpeedtest(String speedtest) {
        this.speedtest = speedtest;
    }

    /**
     * Like most getters in this class, null passes through when the layout key was absent.
     */
    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }
}
