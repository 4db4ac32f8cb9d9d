/*
 * Immutable message that names the deleted episode by two ids, its podcast's and its own, rather
 * than by an Episode object; both are fixed at construction.
 */
package com.elrinix.app.podcast.event;

/**
 * Posted when an episode's downloaded file has been deleted.
 */
public class EpisodeDeletedEvent {
    private final String podcastId;
    private final String episodeId;

    public EpisodeDeletedEvent(String podcastId, String episodeId) {
        this.podcastId = podcastId;
        this.episodeId = episodeId;
    }

    public String getPodcastId() {
        return podcastId;
    }

    public String getEpisodeId() {
        return episodeId;
    }
}
