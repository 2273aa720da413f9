/*
 * Serializable holder for two server time values, a numeric timestamp and a text form, with plain
 * accessors. timestamp_now defaults to 0 and time_now to null until set; toString quotes both.
 */
package com.norlabex.cat.fcd.player.model;

import java.io.Serializable;

public class ServerModel implements Serializable {
    private long timestamp_now = 0;
    private String time_now ;

    @Override
    public String toString() {
        return "ServerModel{" +
                "timestamp_now='" + timestamp_now + '\'' +
                ", time_now='" + time_now + '\'' +
                '}';
    }

    public long getTimestamp_now() {
        return timestamp_now;
    }

    public void setTimestamp_now(long timestamp_now) {
        this.timestamp_now = timestamp_now;
    }

    public String getTime_now() {
        return time_now;
    }

    public void setTime_now(String time_now) {
        this.time_now = time_now;
    }
}
