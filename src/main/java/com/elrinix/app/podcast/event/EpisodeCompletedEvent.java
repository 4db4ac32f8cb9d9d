/*
 * Immutable message holding the finished Episode by reference, so subscribers receive the same
 * object the sender passed in.
 */
package com.elrinix.app.podcast.event;

import com.elrinix.app.podcast.model.Episode;

/**
 * Posted when an episode has played to its end.
 */
public class EpisodeCompletedEvent {
    private final Episode episode;

    public EpisodeCompletedEvent(Episode episode) {
        this.episode = episode;
    }

    public Episode getEpisode() {
        return episode;
    }
}
