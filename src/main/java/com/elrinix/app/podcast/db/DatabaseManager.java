/*
 * A stateless singleton over the database from App.getDbUtils(), which it fetches at every call.
 * Podcasts and episodes are saved with saveOrUpdate by id; saveEpisodes first queries which ids
 * already exist, so stored episodes get only their server columns. Play positions live in the
 * nested PlayPosition table keyed by episode id. The play queue is the PlayingQueue table, whose
 * playing flag saveLastPlaylist and updateEpisodeStatus set.
 */
package com.elrinix.app.podcast.db;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.model.CategoryPodcastMap;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.EpisodeIdV2;
import com.elrinix.app.podcast.model.PlayingQueue;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.model.PodcastSetting;
import com.elrinix.app.podcast.model.json.EpisodeIdV2Result;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.orhanobut.logger.Logger;

/**
 * The app's reads and writes of podcasts, episodes, play positions and the play queue in the one
 * database (App.getDbUtils()). Methods whose callers catch DbException throw it; the others log
 * a failure and return a default.
 */
public class DatabaseManager {
    private static final DatabaseManager instance = new DatabaseManager();

    /** Episode columns the server sends; the others (play, like time, download) are the device's. */
    private static final String[] SERVER_COLUMNS = {"id_tag", "podcast_id", "podcast_id_tag", "title", "logo",
            "large_logo", "content", "media_url", "media_type", "duration", "publish_time", "share_link",
            "comments_count", "liked_count", "is_like", "is_premium"};

    /** Download states of an episode that is on the device or on its way there. */
    private static final HttpHandler.State[] KEPT_STATES = {HttpHandler.State.WAITING, HttpHandler.State.STARTED,
            HttpHandler.State.LOADING, HttpHandler.State.SUCCESS};

    public static DatabaseManager getInstance() {
        return instance;
    }

    /**
     * Fetched at each call rather than cached, so the manager holds no handle of its own.
     */
    private static DbUtils db() {
        return App.getDbUtils();
    }

    public Episode getEpisode(String episodeId) throws DbException {
        return db().findById(Episode.class, episodeId);
    }

    public Podcast getPodcast(String podcastId) throws DbException {
        return db().findById(Podcast.class, podcastId);
    }

    public void savePodcast(Podcast podcast) throws DbException {
        db().saveOrUpdate(podcast);
    }

    public void saveOrUpdatePodcasts(List<Podcast> podcasts) throws DbException {
        db().saveOrUpdateAll(podcasts);
    }

    /**
     * Saves a podcast list and, for a category, the list's order in CategoryPodcastMap, which
     * PodcastRepository.loadCachedPodcasts reads back.
     */
    public void savePodcasts(List<Podcast> podcasts, String cateId) throws DbException {
        // The map rows are written after the podcasts. Existing rows of the category are not
        // removed here.
        db().saveOrUpdateAll(podcasts);
        if (cateId != null && podcasts != null) {
            List<CategoryPodcastMap> maps = new ArrayList<>();
            for (int i = 0; i < podcasts.size(); i++) {
                // Each row's position is the list index, so a list [A, B] gives (cateId, A, 0) and
                // (cateId, B, 1).
                maps.add(new CategoryPodcastMap(cateId, podcasts.get(i).getId(), i));
            }
            db().saveOrUpdateAll(maps);
        }
    }

    /** Forgets a category's podcast list; without a category, the stored podcasts. */
    public void clearPodcasts(String cateId) throws DbException {
        if (cateId == null) {
            // A null WhereBuilder deletes every row of the table; the category map rows are left
            // in place.
            db().delete(Podcast.class, null);
        } else {
            db().delete(CategoryPodcastMap.class, WhereBuilder.b("company_cate_id", "=", cateId));
        }
    }

    public void saveEpisode(Episode episode) throws DbException {
        db().saveOrUpdate(episode);
    }

    /**
     * Saves episodes as the server sent them: new ones whole, stored ones only in their server
     * columns, so play, like time and download state on the device stay.
     */
    public void saveEpisodes(List<Episode> episodes) throws DbException {
        // Null or empty input returns before any query, which also keeps the IN list below from
        // being empty.
        if (episodes == null || episodes.isEmpty()) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (Episode episode : episodes) {
            ids.add(episode.getId());
        }
        // One IN query covers all ids. For [a, b, c] with only b stored, a and c go to fresh and b
        // goes to known.
        Set<String> stored = storedEpisodeIds(ids);
        List<Episode> known = new ArrayList<>();
        List<Episode> fresh = new ArrayList<>();
        for (Episode episode : episodes) {
            (stored.contains(episode.getId()) ? known : fresh).add(episode);
        }
        db().saveOrUpdateAll(fresh);
        db().updateAll(known, SERVER_COLUMNS);
    }

    private Set<String> storedEpisodeIds(List<String> ids) throws DbException {
        Set<String> stored = new HashSet<>();
        // Each matched row adds its id; ids with no row are absent from the set.
        for (DbModel model : db().findDbModelAll(DbModelSelector.from(Episode.class).where("id", "IN", ids))) {
            stored.add(model.getString("id"));
        }
        return stored;
    }

    /** True when every id is stored; false also when the query fails. */
    public boolean containsEpisodes(List<String> episodeIds) {
        try {
            // Because the lookup is a set, duplicate ids in episodeIds need only one stored row.
            return storedEpisodeIds(episodeIds).containsAll(episodeIds);
        } catch (DbException e) {
            Logger.e(e, "containsEpisodes failed");
            return false;
        }
    }

    public void saveSetting(PodcastSetting setting) throws DbException {
        // A null setting is ignored rather than passed to the database.
        if (setting != null) {
            db().saveOrUpdate(setting);
        }
    }

    /** Replaces the stored episode id list of the podcast. */
    public void saveEpisodeIds(String podcastId, EpisodeIdV2Result result) {
        try {
            // The podcast's rows are deleted before the new ones are saved, so the list is
            // replaced rather than merged.
            db().delete(EpisodeIdV2.class, WhereBuilder.b("podcast_id", "=", podcastId));
            db().saveOrUpdateAll(result.getEpisodes());
        } catch (DbException e) {
            Logger.e(e, "saveEpisodeIds failed");
        }
    }

    /** Episodes of the podcast not played to the end that are downloaded or being downloaded. */
    public int getUnplayedEpisodeCount(String podcastId) throws DbException {
        // KEPT_STATES limits the count to episodes that are waiting, started, loading or finished.
        // The rows are loaded and counted in memory with size().
        return db().findAll(Selector.from(Episode.class).where("podcast_id", "=", podcastId)
                .and("playedCompleted", "=", false).and("state", "IN", KEPT_STATES)).size();
    }

    /** Stores what playing changes: whether and when it was played, and whether to the end. */
    public void updateEpisode(Episode episode) {
        try {
            // Only these three columns are written and the episode's other stored columns are
            // untouched. An episode missing from the table is not created.
            db().update(episode, "is_played", "play_timestamp", "playedCompleted");
        } catch (DbException e) {
            Logger.e(e, "updateEpisode failed");
        }
    }

    /**
     * Status 1 marks the episode as the one playing in the saved queue (the others are unmarked);
     * any other status unmarks it. An episode outside the queue changes nothing.
     */
    public void updateEpisodeStatus(String episodeId, String idTag, int status) {
        try {
            List<PlayingQueue> queue = db().findAll(Selector.from(PlayingQueue.class));
            List<PlayingQueue> changed = new ArrayList<>();
            boolean inQueue = false;
            // Every row is checked, so marking one episode also unmarks the one playing before.
            // For example, a queue of [a playing, b] with status 1 for b gives changed = [a false,
            // b true].
            for (PlayingQueue item : queue) {
                boolean self = item.getId().equals(episodeId);
                inQueue |= self;
                boolean playing = self && status == 1;
                if (item.isPlaying() != playing) {
                    // Only rows whose flag differs are rebuilt, and only their playing column is
                    // written.
                    changed.add(new PlayingQueue(item.getId(), item.getPodcastId(), playing));
                }
            }
            // With no matching row nothing is written, even if other rows are marked playing.
            if (inQueue) {
                db().updateAll(changed, "playing");
            }
        } catch (DbException e) {
            Logger.e(e, "updateEpisodeStatus failed");
        }
    }

    public void saveProgress(Episode episode) {
        try {
            // Writes only the download length and progress; getDownloadedLength reads progress
            // back.
            db().update(episode, "fileLength", "progress");
        } catch (DbException e) {
            Logger.e(e, "saveProgress failed");
        }
    }

    /** Bytes of the episode downloaded so far. */
    public long getDownloadedLength(String episodeId) {
        try {
            Episode episode = getEpisode(episodeId);
            // A missing episode and a failed read both give 0.
            return episode == null ? 0 : episode.getProgress();
        } catch (DbException e) {
            Logger.e(e, "getDownloadedLength failed");
            return 0;
        }
    }

    /** Keeps the position in the unit the player gives it. */
    public void savePlayPosition(String episodeId, String idTag, long position) {
        try {
            // saveOrUpdate keyed by episode id keeps one row per episode, so a later save
            // overwrites the earlier position.
            db().saveOrUpdate(new PlayPosition(episodeId, position));
        } catch (DbException e) {
            Logger.e(e, "savePlayPosition failed");
        }
    }

    /** 0 when none is saved. */
    public long getPlayPosition(String episodeId) {
        try {
            PlayPosition saved = db().findById(PlayPosition.class, episodeId);
            return saved == null ? 0 : saved.position;
        } catch (DbException e) {
            Logger.e(e, "getPlayPosition failed");
            return 0;
        }
    }

    public void clearPosition(String episodeId) {
        try {
            // Deleting a missing row is not an error. Afterwards getPlayPosition returns 0.
            db().delete(PlayPosition.class, WhereBuilder.b("id", "=", episodeId));
        } catch (DbException e) {
            Logger.e(e, "clearPosition failed");
        }
    }

    /** Replaces the saved play queue, in order, with startEpisodeId as the one playing. */
    public void saveLastPlaylist(String startEpisodeId, List<String> episodeIds) {
        try {
            List<PlayingQueue> queue = new ArrayList<>();
            for (String id : new ArrayList<>(episodeIds)) {
                Episode episode = getEpisode(id);
                // An episode that is not in the database still joins the queue, with a null
                // podcast id.
                queue.add(new PlayingQueue(id, episode == null ? null : episode.getPodcast_id(), id.equals(startEpisodeId)));
            }
            // The rows are built before the old queue is deleted, so a failed episode lookup
            // leaves the saved queue as it was.
            db().delete(PlayingQueue.class, null);
            db().saveOrUpdateAll(queue);
        } catch (DbException e) {
            Logger.e(e, "saveLastPlaylist failed");
        }
    }

    /** The saved play queue in order; empty when there is none. */
    public List<PlayingQueue> loadPlayingQueue() {
        try {
            // A failed read returns a new empty list instead of throwing DbException.
            return db().findAll(Selector.from(PlayingQueue.class));
        } catch (DbException e) {
            Logger.e(e, "loadPlayingQueue failed");
            return new ArrayList<>();
        }
    }

    /** The last play position of an episode. */
    @Table(name = "PlayPosition")
    static class PlayPosition {
        /**
         * The episode id is the key; the caller supplies it rather than the database generating
         * it.
         */
        @Id
        @NoAutoIncrement
        String id;
        @Column(column = "position")
        long position;

        /**
         * A no-argument constructor, which the database library uses to build the rows it reads.
         */
        PlayPosition() {
        }

        PlayPosition(String id, long position) {
            this.id = id;
            this.position = position;
        }
    }
}
