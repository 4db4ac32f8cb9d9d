/*
 * Mutable snapshot of the player, filled through setters rather than a constructor, so every field
 * starts at its default (state 0, times 0, references null) until it is set. getRemainingTime
 * derives its value from duration and position. toString prints the episode only by id and leaves
 * the podcast out.
 */
package com.elrinix.app.podcast.event;

import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.Podcast;

/**
 * The audio player's state (a PlaybackStateCompat state, or -1 on error with errorMessage set),
 * its episode and podcast, and times in seconds.
 */
public class PlayerStateEvent {
    private int state;
    private long duration;
    private long position;
    private Episode episode;
    private Podcast podcast;
    private int speedIndex;
    private String errorMessage;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    /** Seconds left to play. */
    public long getRemainingTime() {
        // Plain subtraction with no clamping: duration 300 and position 120 give 180, and a
        // position beyond duration gives a negative value.
        return duration - position;
    }

    public Episode getEpisode() {
        return episode;
    }

    public void setEpisode(Episode episode) {
        this.episode = episode;
    }

    public Podcast getPodcast() {
        return podcast;
    }

    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
    }

    public int getSpeedIndex() {
        return speedIndex;
    }

    public void setSpeedIndex(int speedIndex) {
        this.speedIndex = speedIndex;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        // Checks the episode for null before calling getId, so a state with no episode prints
        // episode=null.
        return "PlayerStateEvent{state=" + state + ", duration=" + duration + ", position=" + position
                + ", episode=" + (episode == null ? null : episode.getId()) + ", speedIndex=" + speedIndex
                + ", errorMessage='" + errorMessage + "'}";
    }
}
