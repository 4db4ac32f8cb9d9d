/*
 * Immutable message holding the affected Episode by reference and nothing else; it has no flag of
 * its own saying whether the change was a like or an unlike.
 */
package com.elrinix.app.podcast.event;

import com.elrinix.app.podcast.model.Episode;

/**
 * Posted when an episode has been liked or unliked.
 */
public class EpisodeLikedEvent {
    private final Episode episode;

    public EpisodeLikedEvent(Episode episode) {
        this.episode = episode;
    }

    public Episode getEpisode() {
        return episode;
    }
}
