/*
 * Gson target whose single episode field is null when the reply lacks it.
 */
package com.elrinix.app.podcast.model.json;

import com.elrinix.app.podcast.model.Episode;

/**
 * The reply holding a single episode.
 */
public class EpisodeObject {
    private Episode episode;

    public Episode getEpisode() {
        return episode;
    }
}
