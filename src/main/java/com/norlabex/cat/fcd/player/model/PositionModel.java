package com.norlabex.cat.fcd.player.model;

/**
 * One resume point, kept as JSON in the "position_model" preference list. Times are milliseconds.
 */
public class PositionModel {
    private String name;
    private long position;
    private long duration;
    /**
     * "movie" or "series".
     */
    private String mediaType;
    /**
     * stream_id for a movie, series_id for an episode.
     */
    private int contentId;
    private int season;
    private int episode;
    private long updatedAt;

    @Override
    public String toString() {
        return "PositionModel{" +
                "name='" + name + '\'' +
                ", position=" + position +
                ", duration=" + duration +
                ", mediaType='" + mediaType + '\'' +
                ", contentId=" + contentId +
                ", season=" + season +
                ", episode=" + episode +
                ", updatedAt=" + updatedAt +
                '}';
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public long getDuration() {
        return duration;
    }

    public int getSeason() {
        return season;
    }

    public int getEpisode() {
        return episode;
    }
}
