/*
 * Immutable message carrying a single episode id, set once in the constructor and read back
 * through getEpisodeId.
 */
package com.elrinix.app.podcast.event;

/**
 * Posted when an episode row is clicked; carries the episode id.
 */
public class EnterPlayerEvent {
    private final String episodeId;

    public EnterPlayerEvent(String episodeId) {
        this.episodeId = episodeId;
    }

    /** The episode id. */
    public String getEpisodeId() {
        return episodeId;
    }
}
