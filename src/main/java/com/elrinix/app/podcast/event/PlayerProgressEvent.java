/*
 * Mutable progress message. The constructor sets only progress, so duration, playerDuration and
 * position stay 0 until their setters run.
 */
package com.elrinix.app.podcast.event;

/**
 * The playback position, posted every second; one instance is reused. Times are in seconds:
 * duration is the track's, playerDuration the player's seekable length; progress is 0 to 100.
 */
public class PlayerProgressEvent {
    private int progress;
    private int duration;
    private int playerDuration;
    private int position;

    public PlayerProgressEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Because the instance is reused, each tick overwrites these values. A subscriber that keeps
     * the event must copy the fields at delivery, or it will later read the newer numbers.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPlayerDuration() {
        return playerDuration;
    }

    public void setPlayerDuration(int playerDuration) {
        this.playerDuration = playerDuration;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
