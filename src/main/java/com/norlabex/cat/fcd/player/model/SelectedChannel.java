/*
 * Holds a selected channel's stream URL, m3u URL, logo, stream id and two positions, one for the
 * channel and one for the live category. Strings default to "" and ints to 0, so the getters of a
 * bare instance return no null until a setter stores one.
 */
package com.norlabex.cat.fcd.player.model;

public class SelectedChannel {
    private String url = "";
    private String m3u_url = "";
    private String logo = "";
    private int posChannel = 0;
    private int posCategoryLive = 0;
    private int stream_id = 0;

    public SelectedChannel() {
    }

    /**
     * The m3u URL is not taken here and keeps its default empty string.
     */
    public SelectedChannel(String url, int position, int posCategoryLive, String logo, int stream_id) {
        this.url = url;
        this.posChannel = position;
        this.posCategoryLive = posCategoryLive;
        this.logo = logo;
        this.stream_id = stream_id;
    }

    /**
     * Only the URL and the two positions appear in the output; m3u URL, logo and stream id are
     * left out.
     */
    @Override
    public String toString() {
        return "SelectedChannel{" +
                "url='" + url + '\'' +
                ", posChannel=" + posChannel +
                ", posCategoryLive=" + posCategoryLive +
                '}';
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setM3u_url(String url) {
        this.m3u_url = url;
    }

    public String getM3u_url() {
        return m3u_url;
    }

    public int getPosChannel() {
        return posChannel;
    }

    public void setPosChannel(int position) {
        this.posChannel = position;
    }

    public int getPosCategoryLive() {
        return posCategoryLive;
    }

    public void setPosCategoryLive(int posCategoryLive) {
        this.posCategoryLive = posCategoryLive;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Returns stream_id, which the five-argument constructor also sets.
     */
    public int getStream_idl() {
        return stream_id;
    }

    public void setStream_idl(int stream_idl) {
        this.stream_id = stream_idl;
    }
}
