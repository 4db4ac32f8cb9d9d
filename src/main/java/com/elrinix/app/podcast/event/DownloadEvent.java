/*
 * Immutable record of one download's progress, identified by both its podcast id and its episode
 * id.
 */
package com.elrinix.app.podcast.event;

/**
 * A download's progress; state is HttpHandler.State.value().
 */
public class DownloadEvent {
    private final String podcastId;
    private final String episodeId;
    private final int state;
    private final long fileLength;
    private final long progress;

    /**
     * Every field is final and set only here, so one event describes a single moment; a later
     * update needs a new instance.
     */
    public DownloadEvent(String podcastId, String episodeId, int state, long fileLength, long progress) {
        this.podcastId = podcastId;
        this.episodeId = episodeId;
        this.state = state;
        this.fileLength = fileLength;
        this.progress = progress;
    }

    public String getPodcastId() {
        return podcastId;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    /**
     * This is an int from HttpHandler.State.value(), not the enum itself, so compare it with
     * value() of a state.
     */
    public int getState() {
        return state;
    }

    public long getFileLength() {
        return fileLength;
    }

    public long getProgress() {
        return progress;
    }
}
