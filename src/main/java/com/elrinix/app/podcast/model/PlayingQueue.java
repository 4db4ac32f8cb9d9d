/*
 * Saves the play queue as one xUtils row per episode, keyed by episode id with the podcast id
 * alongside, so the queue can be rebuilt with the playing entry marked. Because the episode id is
 * the key, an episode appears at most once.
 */
package com.elrinix.app.podcast.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * One episode of the last play queue, stored in queue order; playing marks the one that was
 * playing.
 */
@Table(name = "PlayingQueue")
public class PlayingQueue {
    /** The episode id. */
    @Id
    @NoAutoIncrement
    private String id;
    @Column(column = "podcast_id")
    private String podcastId;
    @Column(column = "playing")
    private boolean playing;

    public PlayingQueue() {
    }

    public PlayingQueue(String id, String podcastId, boolean playing) {
        this.id = id;
        this.podcastId = podcastId;
        this.playing = playing;
    }

    public String getId() {
        return id;
    }

    public String getPodcastId() {
        return podcastId;
    }

    public boolean isPlaying() {
        return playing;
    }
}
