/*
 * Tracks one listened span of an episode. init binds the span to an episode and zeroes the
 * counters, the setters record where the span starts and ends, and getPlay_time derives its length
 * from those two values. The copy constructor gives an independent copy, so later calls on the
 * original, such as init, leave the copy unchanged.
 */
package com.elrinix.app.podcast.model;

/**
 * One listened span of an episode, in whole seconds, sent as engagement stats.
 */
public class PlayingStats {
    private String episode_id;
    private String episode_id_tag;
    private int duration;
    private int start_at;
    private int end_at;

    public PlayingStats() {
    }

    public PlayingStats(PlayingStats other) {
        episode_id = other.episode_id;
        episode_id_tag = other.episode_id_tag;
        duration = other.duration;
        start_at = other.start_at;
        end_at = other.end_at;
    }

    /** Starts a new span for the episode. */
    public void init(Episode episode) {
        episode_id = episode.getId();
        episode_id_tag = episode.getId_tag();
        duration = 0;
        start_at = 0;
        end_at = 0;
    }

    public String getEpisode_id() {
        return episode_id;
    }

    public String getEpisode_id_tag() {
        return episode_id_tag;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getStart_at() {
        return start_at;
    }

    public void setStart_at(int start_at) {
        this.start_at = start_at;
    }

    public int getEnd_at() {
        return end_at;
    }

    public void setEnd_at(int end_at) {
        this.end_at = end_at;
    }

    /** Seconds listened in this span. */
    public int getPlay_time() {
        // A plain difference: start_at 30 and end_at 95 give 65, and if end_at is below start_at
        // the result is negative; duration is stored apart and never derived from the span.
        return end_at - start_at;
    }

    @Override
    public String toString() {
        return "PlayingStats{episode_id='" + episode_id + "', episode_id_tag='" + episode_id_tag
                + "', duration=" + duration + ", start_at=" + start_at + ", end_at=" + end_at
                + ", play_time=" + getPlay_time() + "}";
    }
}
