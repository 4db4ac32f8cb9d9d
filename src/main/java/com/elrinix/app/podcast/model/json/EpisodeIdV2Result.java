/*
 * Gson target of the episode id request. Each EpisodeIdV2 arrives with only id, publish_time and
 * liked_count, and error is null unless the request failed.
 */
package com.elrinix.app.podcast.model.json;

import com.elrinix.app.podcast.model.EpisodeIdV2;

import java.util.List;

/**
 * A podcast's whole episode id list.
 */
public class EpisodeIdV2Result {
    private List<EpisodeIdV2> episodes;
    private String error;

    public List<EpisodeIdV2> getEpisodes() {
        return episodes;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "EpisodeIdV2Result{episodes=" + episodes + ", error='" + error + "'}";
    }
}
