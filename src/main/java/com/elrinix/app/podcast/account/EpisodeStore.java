/*
 * Keeps the locally stored episode data in step with the user and the server. Static helpers count
 * new episodes per podcast in preferences and update the launcher badge. Instance methods use the
 * inherited db handle to prune episodes the server no longer lists, fetch and cache single
 * episodes, and record likes before sending them to the API. They also read liked episodes, play
 * history and a podcast's latest publish time. Read methods return an empty list or a default
 * instead of null when the query fails.
 */
package com.elrinix.app.podcast.account;

import android.content.Context;

import com.orhanobut.logger.Logger;

import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.http.ApiClient;
import com.elrinix.app.podcast.http.RequestCallback;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.EpisodeIdV2;
import com.elrinix.app.podcast.model.json.CommonBean;
import com.elrinix.app.podcast.model.json.EpisodeObject;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.podcast.utils.RxSchedulers;

import me.leolin.shortcutbadger.ShortcutBadger;

import java.util.ArrayList;
import java.util.List;

public class EpisodeStore extends BaseManager {

    public static void clearNewEpisodeCount(Context context, String podcast_id) {
        // Uses the same key format as incrementNewEpisodeCount so both address one counter per
        // podcast.
        String key = String.format("count_new_episode_of_%s", podcast_id);
        PrefUtils.getInt(context, key, 0);
        PrefUtils.putInt(context, key, 0);
    }

    public static void incrementNewEpisodeCount(Context context, String podcast_id, String episode_id) {
        String key = String.format("count_new_episode_of_%s", podcast_id);
        // A missing counter starts at 0, so the first new episode stores 1.
        int count = PrefUtils.getInt(context, key, 0);
        PrefUtils.putInt(context, key, count + 1);
        Logger.d("count = %d", count);

        ShortcutBadger.applyCount(context, 1);
    }

    /**
     * Deletes the local episodes of a podcast whose ids are absent from the server's list and
     * returns how many were deleted.
     */
    public int deleteRemovedEpisodes(String podcast_id,
                                     List<String> episode_ids) throws DbException {
        int removed_count = 0;
        // A null or empty server list returns 0 without touching the database, so it can never
        // wipe a podcast's episodes.
        if (episode_ids == null || episode_ids.size() <= 0) {
            return removed_count;
        }

        List<DbModel> episodeIdsInLocal = db.findDbModelAll(DbModelSelector.from(Episode.class)
                .where("podcast_id", "=", podcast_id));
        if (episodeIdsInLocal != null && episodeIdsInLocal.size() > 0) {
            List<String> removeEpisodeIds = new ArrayList<>();
            for (int i = 0; i < episodeIdsInLocal.size(); i++) {
                int j = 0;
                for (; j < episode_ids.size(); j++) {
                    if (episode_ids.get(j).equals(episodeIdsInLocal.get(i).getString("id"))) {
                        break;
                    }
                }
                // The inner loop reaches the list size only when no id matched. For example, local
                // {a, b, c} against server {a, c} collects b, deletes one row and returns 1.
                if (j == episode_ids.size()) {
                    //delete this episode from database
                    removeEpisodeIds.add(episodeIdsInLocal.get(i).getString("id"));
                }
            }
            Logger.d("removed size = %d", removeEpisodeIds.size());
            if (removeEpisodeIds.size() > 0) {
                db.delete(Episode.class, WhereBuilder.b("id", "IN", removeEpisodeIds.toArray()));
                removed_count = removeEpisodeIds.size();
            }
        }
        return removed_count;
    }

    public EpisodeStore() {

    }

    public EpisodeStore(RefreshListener refreshListener) {
        super(refreshListener);
    }

    /**
     * @return null when get episode failed
     */
    public EpisodeObject fetchEpisode(final String episode_id, String episode_id_tag) {
        // Blocking fetch of a single episode. It is cached through DatabaseManager only when the
        // reply holds an episode with an id. Any exception, network or parsing, is swallowed and
        // yields null.
        EpisodeObject episodeObject = null;

        try {
            episodeObject = ApiClient.getApi()
                    .requestEpisodeSync(episode_id, episode_id_tag)
                    .execute().body();
            if (episodeObject != null
                    && episodeObject.getEpisode() != null
                    && episodeObject.getEpisode().getId() != null) {
                DatabaseManager.getInstance().saveEpisode(episodeObject.getEpisode());
                return episodeObject;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The caller sets is_like first. This method derives the action from it, adjusts liked_count
     * (clamped at 0, so unliking at 0 stays 0), stamps the time and writes those columns locally.
     */
    public rx.Subscription toggleLike(Episode input, RequestCallback<CommonBean> callback) {
        String likeAction = null;
        try {
            input.setLike_timestamp(System.currentTimeMillis());
            if (input.getIs_like() != 1) {
                likeAction = "unlike";
                input.setLiked_count(Math.max(0, input.getLiked_count() - 1));
            } else {
                likeAction = "like";
                input.setLiked_count(Math.max(0, input.getLiked_count() + 1));
            }
            db.update(input, "like_timestamp", "is_like", "liked_count");

            // The EpisodeIdV2 row for the same id gets the new count too, so both tables show the
            // same value.
            EpisodeIdV2 episodeIdV2 = db.findById(EpisodeIdV2.class, input.getId());
            if (episodeIdV2 != null) {
                episodeIdV2.setLikedCount(Math.max(0, input.getLiked_count()));
                db.update(episodeIdV2, "liked_count");
            }
        } catch (DbException e) {
            Logger.e("toggleLikeEpi, save episode error!");
            e.printStackTrace();
        }

        // The server request is sent even if the local write failed, because the DbException is
        // only logged.
        com.elrinix.app.podcast.http.CallbackSubscriber<CommonBean> subscriber = null;
        if (callback != null)
            subscriber = new com.elrinix.app.podcast.http.CallbackSubscriber<CommonBean>(callback, callback.context);
        else
            subscriber = new com.elrinix.app.podcast.http.CallbackSubscriber<CommonBean>(null, null);
        return ApiClient.getApi().toggleLikeEpi(input.getId(), input.getId_tag(), likeAction)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(subscriber);
    }

    /**
     * Returns every episode flagged is_like = 1, or an empty list on error, never null.
     */
    public List<Episode> getLikedEpisodes() {
        List<Episode> list = null;
        try {
            list = db.findAll(Selector.from(Episode.class)
                    .where("is_like", "=", 1));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (list == null)
            list = new ArrayList<>();
        return list;
    }

    /**
     * Loads the episode, marks it unliked and reuses toggleLike with no callback, so the count
     * drop and the server call follow the same path.
     */
    public void unlikeEpisode(String episode_id) {
        try {
            Episode episode = db.findById(Episode.class, episode_id);
            episode.setIs_like(0);
            toggleLike(episode, null);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns played episodes ordered by play_timestamp. A null result or a query error gives an
     * empty list.
     */
    public List<Episode> getPlayHistory() {
        List<Episode> play_history = null;
        try {
            play_history = db.findAll(Selector.from(Episode.class)
                    .where("is_played", "=", true)
                    .orderBy("play_timestamp", true));
            if (play_history == null) {
                Logger.i("get all play history, data is null.");
            }
        } catch (DbException e) {
            Logger.e("getAllILike error!");
            e.printStackTrace();
        }

        if (play_history == null) {
            play_history = new ArrayList<>();
        }
        return play_history;
    }

    /**
     * Saves the whole episode row back after clearing only its played flag.
     */
    public void markEpisodeUnplayed(String episode_id) {
        try {
            Episode episode = db.findById(Episode.class, episode_id);
            episode.setIs_played(false);
            db.saveOrUpdate(episode);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * default is "0"
     *
     * @return last publish_time of this podcast in db
     */
    public String getLastUpdateTime(String podcast_id) {
        // The default "0" is returned when the podcast has no stored episodes or the query fails.
        String time = "0";
        try {
            // The first row by publish_time order gives the value returned as the latest update
            // time.
            Episode episode = db.findFirst(Selector.from(Episode.class)
                    .where("podcast_id", "=", podcast_id)
                    .orderBy("publish_time", true));
            if (episode != null) {
                time = episode.getPublish_time();
                Logger.i("last update time is:" + time);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return time;

    }

}
