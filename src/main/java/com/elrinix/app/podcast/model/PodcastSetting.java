/*
 * Stores per-podcast settings in xUtils, keyed by the podcast id. Each podcast has at most one
 * row, and saving with the same id addresses that row.
 */
package com.elrinix.app.podcast.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A podcast's own settings, keyed by the podcast id: how many unplayed episodes to keep.
 */
@Table(name = "PodcastSetting")
public class PodcastSetting implements Serializable {
    @Id
    @NoAutoIncrement
    private String podcast_id;
    @Column(column = "unplayed_number")
    private int unplayed_number;

    /**
     * Empty constructor for xUtils to build rows read from the table.
     */
    public PodcastSetting() {
    }

    public PodcastSetting(String podcastId) {
        this.podcast_id = podcastId;
    }

    public void setPodcast_id(String podcast_id) {
        this.podcast_id = podcast_id;
    }

    /**
     * unplayed_number stays 0 until set, and any limits on it are left to the caller.
     */
    public void setUnplayed_number(int unplayed_number) {
        this.unplayed_number = unplayed_number;
    }

    @Override
    public String toString() {
        return "PodcastSetting{podcast_id='" + podcast_id + "', unplayed_number=" + unplayed_number + "}";
    }
}
