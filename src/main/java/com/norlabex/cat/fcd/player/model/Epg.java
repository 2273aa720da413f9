/*
 * Holds one guide listing as read from the server and builds its catch-up stream address from a
 * user and a channel. Only getUrl does any work; the other methods return the fields exactly as
 * parsed.
 */
package com.norlabex.cat.fcd.player.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One Xtream EPG listing. title and description arrive base64-encoded and are returned as sent;
 * callers decode them. start, end and stop are "yyyy-MM-dd HH:mm:ss" in the server's time.
 */
public class Epg {
    private String title;
    private String description;
    private String start;
    private String end;
    private String stop;
    private int has_archive;

    @Override
    public String toString() {
        return "Epg{" +
                "title='" + title + '\'' +
                ", start='" + start + '\'' +
                ", end='" + end + '\'' +
                ", stop='" + stop + '\'' +
                ", has_archive=" + has_archive +
                '}';
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getStop() {
        return stop;
    }

    /**
     * 1 when the programme can be replayed.
     */
    public int getHas_archive() {
        return has_archive;
    }

    /**
     * Xtream catch-up URL, host/timeshift/user/pass/minutes/yyyy-MM-dd:HH-mm/stream_id.ts, where
     * minutes is the programme length. end is used, or stop when end is missing. Both dates are
     * read and written in the same zone, so the start keeps the server's wall-clock time. Like
     * Channel.getUrl it holds the password in plain text.
     */
    public String getUrl(User user, Channel channel) {
        // New formatters on each call, because SimpleDateFormat is not thread-safe and concurrent
        // calls then share no state.
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US);
        String startPath = start;
        // If parsing fails, minutes stays 0 and startPath stays the raw start text, so a bad date
        // still gives a URL rather than an exception.
        long minutes = 0;
        try {
            Date from = in.parse(start);
            // An empty end counts as missing, just like null.
            Date to = in.parse(end != null && !end.isEmpty() ? end : stop);
            // Integer division drops partial minutes: 20:00:00 to 21:29:59 is 5 399 000 ms, which
            // gives 89.
            minutes = (to.getTime() - from.getTime()) / 60000L;
            // Drops the seconds and changes the separators, so 20:05:30 becomes the date followed
            // by :20-05.
            startPath = out.format(from);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user.getHost_url() + "/timeshift/" + user.getUsername() + "/" + user.getPassword() + "/" + minutes + "/" + startPath + "/" + channel.getStream_id() + ".ts";
    }
}
