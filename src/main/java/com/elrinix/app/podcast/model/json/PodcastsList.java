/*
 * Gson target for the company's podcast list; podcasts is null, not empty, when the JSON has no
 * podcasts key.
 */
package com.elrinix.app.podcast.model.json;

import com.elrinix.app.podcast.model.Podcast;

import java.util.List;

/**
 * The company's podcasts.
 */
public class PodcastsList {
    private List<Podcast> podcasts;

    public List<Podcast> getPodcasts() {
        return podcasts;
    }

    @Override
    public String toString() {
        return "PodcastsList{podcasts=" + podcasts + "}";
    }
}
