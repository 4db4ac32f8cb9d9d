/*
 * Reads and writes one column of a stored Podcast row, looked up by id through the shared
 * App.getDbUtils() handle. The getter and both setters go through findById. Writes change only
 * last_update_time and never insert a row, so a podcast must already be stored before its time can
 * be set.
 */
package com.elrinix.app.podcast.db;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.model.Podcast;
import com.lidroid.xutils.exception.DbException;

/**
 * A podcast's last_update_time: when its episodes were last fetched (milliseconds), which decides
 * whether PodcastActivity refreshes them.
 */
public class PodcastDao {

    /** 0 when the podcast is not stored. */
    public long getLastUpdateTime(String podcastId) throws DbException {
        Podcast podcast = App.getDbUtils().findById(Podcast.class, podcastId);
        // A missing row reads as 0, the same value updatePodcast stores, so an unknown podcast is
        // treated as never fetched.
        return podcast == null ? 0 : podcast.getLast_update_time();
    }

    /** Marks the podcast as fetched now. */
    public void updateLastUpdateTime(String podcastId) throws DbException {
        setLastUpdateTime(podcastId, System.currentTimeMillis());
    }

    /** Marks the podcast as stale (a new episode was announced), so it is refreshed on next view. */
    public void updatePodcast(String podcastId) throws DbException {
        setLastUpdateTime(podcastId, 0);
    }

    private void setLastUpdateTime(String podcastId, long time) throws DbException {
        Podcast podcast = App.getDbUtils().findById(Podcast.class, podcastId);
        if (podcast != null) {
            podcast.setLast_update_time(time);
            // Naming the column limits the write to last_update_time, so the row's other columns
            // keep their stored values.
            App.getDbUtils().update(podcast, "last_update_time");
        }
    }
}
