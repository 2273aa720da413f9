/*
 * Stores one movie as a local row, carries it between screens and builds its play address.
 * BaseActivity marks is_favorite from the saved favourites before it stores the server list, so
 * that flag is local state rather than server data. Each field has a getter and setter through
 * which Realm reads and writes it.
 */
package com.norlabex.cat.fcd.player.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * Realm-persisted movie, filled by Gson from get_vod_streams. The field names are the Xtream JSON
 * keys and the Realm query names ("stream_id", "category_id", "is_favorite"), so they must not be
 * renamed. Serializable because it travels as the "movie" intent extra.
 */
public class Movie extends RealmObject implements Serializable {
    /**
     * The server's ordering number, separate from stream_id.
     */
    private int num;
    private String name;
    private String stream_type;

    /**
     * Primary key, so saving a movie with a stream_id already stored replaces that row.
     */
    @PrimaryKey
    private int stream_id;
    private String stream_icon;
    private String rating;

    /**
     * Epoch seconds. Xtream sends it as a numeric string, which Gson reads into the Long. Null when
     * the key is missing.
     */
    private Long added;
    /**
     * Links the movie to a VodCategory by that category's id.
     */
    private int category_id;
    private String container_extension;

    /**
     * Set by BaseActivity after each load; it survives a reload only because it is copied again
     * from the saved favourites.
     */
    private boolean is_favorite;

    @Override
    public String toString() {
        // Leaves out the rating and is_favorite.
        return "Movie{" +
                "num=" + num +
                ", name='" + name + '\'' +
                ", stream_type='" + stream_type + '\'' +
                ", stream_id=" + stream_id +
                ", stream_icon='" + stream_icon + '\'' +
                ", added=" + added +
                ", category_id=" + category_id +
                ", container_extension='" + container_extension + '\'' +
                '}';
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        // A missing name reads as empty, so callers can filter or compare names without a null
        // check.
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStream_type() {
        return stream_type;
    }

    public void setStream_type(String stream_type) {
        this.stream_type = stream_type;
    }

    public int getStream_id() {
        return stream_id;
    }

    public void setStream_id(int stream_id) {
        this.stream_id = stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    /**
     * Read by EpicMovieInfoView through reflection.
     */
    public String getRating() {
        return rating;
    }

    /**
     * May return null.
     */
    public Long getAdded() {
        return added;
    }

    public void setAdded(Long added) {
        this.added = added;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public void setContainer_extension(String container_extension) {
        this.container_extension = container_extension;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    /**
     * Puts the user's password in plain text into the path, for example
     * host/movie/name/pass/42.mkv. Avoid logging this string.
     */
    public String getUrl(User user) {
        // host_url is the base and the segments are joined with "/", so it must hold scheme and
        // host without a trailing slash; the extension is inserted as sent.
        return user.getHost_url() + "/movie/" + user.getUsername() + "/" + user.getPassword() + "/" + this.getStream_id() + "." + this.getContainer_extension();
    }
}
