/*
 * Gson target for a push payload. Every field is a string that stays null when absent, and each
 * episode or podcast id travels with its matching tag, as Episode and EpisodeIdV2 keep them.
 */
package com.elrinix.app.podcast.model.json;

/**
 * The "data" JSON of a push message; action is "newEpisode" or "new_comment_received".
 */
public class PushNotificationData {
    private String action;
    private String title;
    private String episodeId;
    private String episodeIdTag;
    private String podcastId;
    private String podcastIdTag;

    public String getAction() {
        return action;
    }

    public String getTitle() {
        return title;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public String getEpisodeIdTag() {
        return episodeIdTag;
    }

    public String getPodcastId() {
        return podcastId;
    }

    public String getPodcastIdTag() {
        return podcastIdTag;
    }
}
