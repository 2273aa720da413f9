/*
 * Slider entry whose constructor sets the id, image URL and ad URL; only getters are offered,
 * though the fields are public.
 */
package com.norlabex.cat.fcd.player.model;

public class MySliderList {
    public int id;
    public String image_url;
    public String ad_url;

    public MySliderList(int id, String image_url, String ad_url) {
        this.id = id;
        this.image_url = image_url;
        this.ad_url = ad_url;
    }

    public int getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getAd_url() {
        return ad_url;
    }
}
