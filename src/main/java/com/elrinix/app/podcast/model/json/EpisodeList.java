/*
 * Built either by Gson or in code through its constructor. setEpisodes swaps the whole list, and
 * has_more has no getter or setter, so it is fixed once built.
 */
package com.elrinix.app.podcast.model.json;

import com.elrinix.app.podcast.model.Episode;

import java.util.List;

/**
 * A list of episodes (search results or episodes fetched by id).
 */
public class EpisodeList {
    private List<Episode> episodes;
    private boolean has_more;

    public EpisodeList(List<Episode> episodes, boolean has_more) {
        this.episodes = episodes;
        this.has_more = has_more;
    }

    public List<Episode> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(List<Episode> episodes) {
        this.episodes = episodes;
    }

    @Override
    public String toString() {
        return "EpisodeList{episodes=" + episodes + ", has_more=" + has_more + "}";
    }
}
