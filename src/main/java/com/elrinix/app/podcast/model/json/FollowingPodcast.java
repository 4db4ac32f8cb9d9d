/*
 * Gson target for followed podcasts that have updates. total_count is taken from the JSON as is,
 * not derived from the list size.
 */
package com.elrinix.app.podcast.model.json;

import com.elrinix.app.podcast.model.Podcast;

import java.util.List;

/**
 * The followed podcasts that have updates, each with its new episodes.
 */
public class FollowingPodcast {
    private List<Podcast> podcasts;
    private int total_count;

    public List<Podcast> getPodcasts() {
        return podcasts;
    }

    public int getTotal_count() {
        return total_count;
    }
}
