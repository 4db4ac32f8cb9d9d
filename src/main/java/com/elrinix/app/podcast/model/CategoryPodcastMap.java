/*
 * Maps one podcast to one company category as a row of an xUtils table, with sortby giving its
 * rank within that category. Readers of the table get back only the podcast id for each row.
 */
package com.elrinix.app.podcast.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Links a podcast to a company category; sortby keeps the order the server listed them in.
 */
@Table(name = "CategoryPodcastMap")
public class CategoryPodcastMap {
    @Id(column = "id")
    private int id;
    @Column(column = "company_cate_id")
    private String companyCateId;
    @Column(column = "podcast_id")
    private String podcastId;
    @Column(column = "sortby")
    private int sortby;

    /**
     * Empty constructor used by xUtils to build rows read back from the table.
     */
    public CategoryPodcastMap() {
    }

    public CategoryPodcastMap(String companyCateId, String podcastId, int sortby) {
        this.companyCateId = companyCateId;
        this.podcastId = podcastId;
        this.sortby = sortby;
    }

    public String getPodcastId() {
        return podcastId;
    }
}
