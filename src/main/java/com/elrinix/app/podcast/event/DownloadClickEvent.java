/*
 * Immutable message holding the clicked Episode by reference, so a subscriber sees the same object
 * the sender had, including later changes to it.
 */
package com.elrinix.app.podcast.event;

import android.view.View;

import com.elrinix.app.podcast.model.Episode;

/**
 * Posted when an episode row's download button is clicked.
 */
public class DownloadClickEvent {
    private final Episode episode;

    public DownloadClickEvent(Episode episode, View view, boolean fromList) {
        this.episode = episode;
    }

    public Episode getEpisode() {
        return episode;
    }
}
