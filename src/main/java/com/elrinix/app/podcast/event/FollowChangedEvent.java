/*
 * Immutable message holding the Podcast whose follow state changed, fixed at construction.
 */
package com.elrinix.app.podcast.event;

import com.elrinix.app.podcast.model.Podcast;

/**
 * Posted when a podcast has been followed or unfollowed.
 */
public class FollowChangedEvent {
    private final Podcast podcast;

    public FollowChangedEvent(Podcast podcast) {
        this.podcast = podcast;
    }
}
