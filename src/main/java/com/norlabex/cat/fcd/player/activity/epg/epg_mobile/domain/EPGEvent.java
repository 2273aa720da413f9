/*
 * Holds one programme's ids, title, description and start and end times behind getters and
 * setters. It can travel in Intents and Bundles as a Parcelable: writeToParcel writes the seven
 * fields, and CREATOR rebuilds an instance through the Parcel constructor. Adding a field means
 * changing both methods in step.
 */
package com.norlabex.cat.fcd.player.activity.epg.epg_mobile.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One programme as the EPG screens use it, copied from an EPGModel. Times are epoch milliseconds.
 * The parcel order of fields is fixed by writeToParcel and must match the Parcel constructor.
 */
public class EPGEvent implements Parcelable {
    private long uid;
    private String connection_id;
    private String epg_channel_id;
    private String programme_title;
    private String programme_desc;
    private long start_time;
    private long end_time;

    /**
     * An empty event filled in field by field, as GuideScheduledRecordingService does from a
     * schedule item.
     */
    public EPGEvent() {
    }

    /**
     * Reads longs and strings in write order; a field read out of place would shift every field
     * after it.
     */
    protected EPGEvent(Parcel in) {
        uid = in.readLong();
        connection_id = in.readString();
        epg_channel_id = in.readString();
        programme_title = in.readString();
        programme_desc = in.readString();
        start_time = in.readLong();
        end_time = in.readLong();
    }

    /**
     * The static CREATOR field that the Parcelable contract requires for rebuilding instances from
     * a Parcel.
     */
    public static final Creator<EPGEvent> CREATOR = new Creator<EPGEvent>() {
        @Override
        public EPGEvent createFromParcel(Parcel in) {
            return new EPGEvent(in);
        }

        @Override
        public EPGEvent[] newArray(int size) {
            return new EPGEvent[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no flags are returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The string fields may be null: Parcel.writeString accepts null and readString gives it
        // back.
        dest.writeLong(uid);
        dest.writeString(connection_id);
        dest.writeString(epg_channel_id);
        dest.writeString(programme_title);
        dest.writeString(programme_desc);
        dest.writeLong(start_time);
        dest.writeLong(end_time);
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getConnection_id() {
        return connection_id;
    }

    public void setConnection_id(String connection_id) {
        this.connection_id = connection_id;
    }

    public String getEpg_channel_id() {
        return epg_channel_id;
    }

    public void setEpg_channel_id(String epg_channel_id) {
        this.epg_channel_id = epg_channel_id;
    }

    public String getProgramme_title() {
        return programme_title;
    }

    public void setProgramme_title(String programme_title) {
        this.programme_title = programme_title;
    }

    public String getProgramme_desc() {
        return programme_desc;
    }

    public void setProgramme_desc(String programme_desc) {
        this.programme_desc = programme_desc;
    }

    /**
     * LiveEpgActivity compares this with the clock to offer Remind and uses it as a key for
     * schedule lookups.
     */
    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    /**
     * LiveEpgActivity offers Record only while this time is still in the future.
     */
    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }
}
