/*
 * Works on the Episode row found by id: a missing row is ignored, and database errors are logged
 * rather than thrown.
 */
package com.elrinix.app.podcast.account;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.event.EpisodeDeletedEvent;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.utils.FileUtils;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;

import org.greenrobot.eventbus.EventBus;

import com.orhanobut.logger.Logger;

/**
 * Records that an episode was listened to the end. With the setting "if_del_played_episode" on
 * (the default), its downloaded file is then deleted and EpisodeDeletedEvent posted.
 */
public class ListenHistoryHelper extends BaseManager {

    public ListenHistoryHelper(RefreshListener refreshListener) {
        super(refreshListener);
    }

    public void markEpisodeAsPlayed(String episodeId, String podcastId) {
        try {
            Episode episode = db.findById(Episode.class, episodeId);
            if (episode == null) {
                return;
            }
            episode.setIs_played(true);
            episode.setPlayedCompleted(true);
            episode.setPlay_timestamp(System.currentTimeMillis());
            // Only these three columns are written; the rest of the row stays as stored.
            db.update(episode, "is_played", "playedCompleted", "play_timestamp");
            // Only a finished download (SUCCESS) has a file to delete; partial or absent downloads
            // keep their state.
            if (episode.getState() == HttpHandler.State.SUCCESS
                    && PrefUtils.getBoolean(App.context, "if_del_played_episode", true)) {
                FileUtils.delete(episode.getFileSavePath());
                // State NULL and progress 0 make the episode read as not downloaded once its file
                // is gone.
                episode.setState(HttpHandler.State.NULL);
                episode.setProgress(0);
                db.update(episode, "state", "progress");
                // Posted after the row is updated, so listeners that reload see the cleared state.
                EventBus.getDefault().post(new EpisodeDeletedEvent(podcastId, episodeId));
            }
        } catch (DbException e) {
            Logger.e(e, "markEpisodeAsPlayed failed");
        }
    }
}
