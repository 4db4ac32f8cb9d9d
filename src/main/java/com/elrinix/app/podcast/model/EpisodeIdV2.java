/*
 * Keeps a podcast's light episode list as xUtils rows keyed by the episode id. Gson fills id,
 * publishTime and likedCount, and the caller sets the podcast id, tag and update time before
 * saving. PodcastEpisodeAdapter takes these entries as its row order and looks up each full
 * Episode by getId.
 */
package com.elrinix.app.podcast.model;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * One entry of a podcast's episode id list, keyed by the episode id. The API sends id,
 * publish_time and liked_count; the podcast id, tag and update time are set before it is stored.
 */
@Table(name = "EpisodeIdV2")
public class EpisodeIdV2 {
    @Id
    @NoAutoIncrement
    private String id;
    /**
     * Held as a long, unlike Episode.publish_time, so ordering by it is numeric rather than
     * textual.
     */
    @SerializedName("publish_time")
    @Column(column = "publish_time")
    private long publishTime;
    @SerializedName("liked_count")
    @Column(column = "liked_count")
    private int likedCount;
    @Column(column = "podcast_id")
    private String podcastId;
    @Column(column = "podcast_id_tag")
    private String podcastIdTag;
    /**
     * Set by the caller at store time; its unit is whatever the caller passes.
     */
    @Column(column = "update_at")
    private long updateAt;

    public String getId() {
        return id;
    }

    public int getLikedCount() {
        return likedCount;
    }

    /**
     * Lets a like change this entry, which keeps a count apart from the full Episode's own
     * liked_count.
     */
    public void setLikedCount(int likedCount) {
        this.likedCount = likedCount;
    }

    public void setPodcastId(String podcastId) {
        this.podcastId = podcastId;
    }

    public void setPodcastIdTag(String podcastIdTag) {
        this.podcastIdTag = podcastIdTag;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    @Override
    public String toString() {
        return "EpisodeIdV2{id='" + id + "', publish_time=" + publishTime + ", liked_count=" + likedCount
                + ", podcast_id='" + podcastId + "'}";
    }
}
