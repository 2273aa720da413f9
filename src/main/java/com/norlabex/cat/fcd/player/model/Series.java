package com.norlabex.cat.fcd.player.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * Realm-persisted series, filled by Gson from get_series. The field names are the Xtream JSON keys
 * and the Realm query names ("series_id", "category_id", "is_favorite"), so they must not be
 * renamed.
 */
public class Series extends RealmObject implements Serializable {
    private int num;
    private String name;

    /**
     * Primary key, so saving a series with a series_id already stored replaces that row.
     */
    @PrimaryKey
    private int series_id;
    private String cover;
    private String plot;
    private String cast;
    private String genre;
    private String releaseDate;
    /**
     * Epoch seconds as text; callers sort on the text.
     */
    private String last_modified;
    private String youtube_trailer;
    private int category_id;

    private boolean is_favorite;

    @Override
    public String toString() {
        return "Series{" +
                "num=" + num +
                ", name='" + name + '\'' +
                ", series_id=" + series_id +
                ", cover='" + cover + '\'' +
                ", category_id=" + category_id +
                ", last_modified='" + last_modified + '\'' +
                '}';
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSeries_id() {
        return series_id;
    }

    public void setSeries_id(int series_id) {
        this.series_id = series_id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPlot() {
        return plot;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public String getCast() {
        return cast;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public void setLast_modified(String last_modified) {
        this.last_modified = last_modified;
    }

    public String getYoutube_trailer() {
        return youtube_trailer;
    }

    public void setYoutube_trailer(String youtube_trailer) {
        this.youtube_trailer = youtube_trailer;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }
}
