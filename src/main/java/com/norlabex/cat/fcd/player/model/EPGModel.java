/*
 * Holds one programme of the locally saved guide as a Realm row, with a plain getter and setter
 * per field for Realm to use. The empty constructor lets Realm create instances when it reads rows
 * back.
 */
package com.norlabex.cat.fcd.player.model;

import io.realm.RealmObject;

/**
 * Realm-persisted programme parsed from the XMLTV download. Queried by "epg_channel_id" and sorted
 * by "start_time", so those field names must not change. uid is deliberately not a primary key:
 * the "No Programme Found." gap fillers all keep uid 0.
 */
public class EPGModel extends RealmObject {
    /**
     * Not unique, so look rows up by epg_channel_id and time rather than by uid.
     */
    private long uid;
    private String connection_id;
    private String epg_channel_id;
    private String programme_title;
    private String programme_desc;
    /**
     * Epoch milliseconds.
     */
    private long start_time;
    /**
     * Epoch milliseconds like start_time; a one-hour programme has end_time minus start_time equal
     * to 3 600 000.
     */
    private long end_time;
    private boolean selected;

    public EPGModel() {
    }

    @Override
    public String toString() {
        return "EPGModel{" +
                "uid=" + uid +
                ", epg_channel_id='" + epg_channel_id + '\'' +
                ", programme_title='" + programme_title + '\'' +
                ", start_time=" + start_time +
                ", end_time=" + end_time +
                '}';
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

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
