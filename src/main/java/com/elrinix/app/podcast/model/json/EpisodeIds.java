/*
 * Gson target holding bare episode id strings; the JSON key must be episodesIds to match the
 * field.
 */
package com.elrinix.app.podcast.model.json;

import java.util.List;

/**
 * The ids of the episodes a podcast still has on the server.
 */
public class EpisodeIds {
    private List<String> episodesIds;

    public List<String> getEpisodesIds() {
        return episodesIds;
    }

    @Override
    public String toString() {
        return "EpisodeIds{episodesIds=" + episodesIds + "}";
    }
}
