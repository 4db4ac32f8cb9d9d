/*
 * Gson target for a podcast's detail reply. Each field stays null when the JSON omits it, and
 * toString prints the podcast through its own toString.
 */
package com.elrinix.app.podcast.model.json;

import com.elrinix.app.podcast.model.Podcast;

/**
 * A podcast's details with its episodes; error is null on success.
 */
public class PodcastInfo {
    private Podcast podcast;
    private String error;

    public Podcast getPodcast() {
        return podcast;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "PodcastInfo{podcast=" + podcast + ", error='" + error + "'}";
    }
}
