/*
 * Holds one live channel both as a Realm database row keyed by stream_id and as a Parcelable that
 * Android can pass between components. category_id is kept as text but read as an int through
 * getCategory_id, which falls back to 0. getUrl and get_m3u_url join a User's host, username and
 * password with the stream id into playback addresses that differ only in their .ts or .m3u8
 * ending. The Parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.norlabex.cat.fcd.player.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Channel extends RealmObject implements Parcelable {
    private int num;
    private String name;
    private String stream_type;

    @PrimaryKey
    private int stream_id;
    private String stream_icon;
    private String epg_channel_id;

    /**
     * Stored as text: getCategory_id parses it, while getCategory_id_raw returns it unchanged, so
     * a non-numeric id stays readable.
     */
    private String category_id;
    private int tv_archive;

    /**
     * Both flags are left out of toString but still travel through the Parcel.
     */
    private boolean is_favorite;
    private boolean is_selected;

    @Override
    public String toString() {
        return "Channel{" +
                "num=" + num +
                ", name='" + name + '\'' +
                ", stream_type='" + stream_type + '\'' +
                ", stream_id=" + stream_id +
                ", stream_icon='" + stream_icon + '\'' +
                ", epg_channel_id='" + epg_channel_id + '\'' +
                ", category_id='" + category_id + '\'' +
                ", tv_archive=" + tv_archive +
                '}';
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * A null name comes back as an empty string, so callers can display or compare it without a
     * null check.
     */
    public String getName() {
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

    public String getEpg_channel_id() {
        return epg_channel_id;
    }

    public void setEpg_channel_id(String epg_channel_id) {
        this.epg_channel_id = epg_channel_id;
    }

    /**
     * Null is parsed as "0", and text that fails to parse, such as "12a" or a number beyond int
     * range, is caught and also gives 0.
     */
    public int getCategory_id() {
        try {
            return Integer.parseInt(category_id == null ? "0" : category_id);
        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * Stores the int as decimal text, e.g. 7 becomes "7", the same form setCategory_id(String)
     * keeps.
     */
    public void setCategory_id(int category_id) {
        this.category_id = String.valueOf(category_id);
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_id_raw() {
        return category_id;
    }

    public int getTv_archive() {
        return tv_archive;
    }

    public void setTv_archive(int tv_archive) {
        this.tv_archive = tv_archive;
    }

    /**
     * Joins host + "/live/" + username + "/" + password + "/" + stream id + ".ts"; with username
     * a, password b and stream id 42 the part after the host is /live/a/b/42.ts. The host is used
     * as given, so a trailing slash on it gives a double slash.
     */
    public String getUrl(User user) {
        return user.getHost_url() + "/live/" + user.getUsername() + "/" + user.getPassword() + "/" + this.getStream_id() + ".ts";
    }

    /**
     * Same path as getUrl with .m3u8 in place of .ts, e.g. /live/a/b/42.m3u8 after the host.
     */
    public String get_m3u_url(User user) {
        return user.getHost_url() + "/live/" + user.getUsername() + "/" + user.getPassword() + "/" + this.getStream_id() + ".m3u8";
    }

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public Channel() {
    }

    /**
     * Reads stream_id first, then num, the five strings, tv_archive and the two flags, matching
     * writeToParcel; a flag byte counts as true when it is non-zero.
     */
    protected Channel(Parcel in) {
        stream_id = in.readInt();
        num = in.readInt();
        name = in.readString();
        stream_type = in.readString();
        stream_icon = in.readString();
        epg_channel_id = in.readString();
        category_id = in.readString();
        tv_archive = in.readInt();
        is_favorite = in.readByte() != 0;
        is_selected = in.readByte() != 0;
    }

    /**
     * Android uses CREATOR to rebuild Channel objects and arrays from a Parcel.
     */
    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel in) {
            return new Channel(in);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 says the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(stream_id);
        dest.writeInt(num);
        dest.writeString(name);
        dest.writeString(stream_type);
        dest.writeString(stream_icon);
        dest.writeString(epg_channel_id);
        dest.writeString(category_id);
        dest.writeInt(tv_archive);
        // Booleans go out as 1 or 0 bytes, matching the != 0 test in the Parcel constructor.
        dest.writeByte((byte) (is_favorite ? 1 : 0));
        dest.writeByte((byte) (is_selected ? 1 : 0));
    }
}
