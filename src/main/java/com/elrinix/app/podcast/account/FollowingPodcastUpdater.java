/*
 * Fetches new episodes for the podcasts the user follows and stores them locally, optionally
 * queuing each podcast's first returned episode for download. The constructor loads the followed
 * podcasts from the local database once, and both updateFollowedPodcastsInBackground and
 * deleteRemovedEpisodes work from that list; if the load failed, the list is null and neither does
 * anything. updateFollowedPodcastsInBackground refreshes the auth token when needed and then runs
 * syncFollowedPodcasts. That method sends one batched request, saves the returned episodes,
 * settings and podcasts, and then records a new last-update time for every podcast it sent.
 * updatePodcastInBackground does a similar save for a single podcast. deleteRemovedEpisodes asks
 * the server for each podcast's current episode ids and removes local episodes that are no longer
 * listed.
 */
package com.elrinix.app.podcast.account;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.PbConf;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.db.PodcastDao;
import com.elrinix.app.podcast.download.DownloaderService;
import com.elrinix.app.podcast.http.ApiClient;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.model.PodcastSetting;
import com.elrinix.app.podcast.model.json.EpisodeIds;
import com.elrinix.app.podcast.model.json.FollowingPodcast;
import com.elrinix.app.podcast.model.json.PodcastInfo;
import com.elrinix.app.podcast.model.json.UpdateParam;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.PrefUtils;

import java.io.IOException;
import java.lang.reflect.GenericSignatureFormatError;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Response;

public class FollowingPodcastUpdater extends BaseRepository {
    /**
     * Loaded only in the constructor, so podcasts followed after construction are not seen by this
     * instance; null when the query failed.
     */
    private List<Podcast> followedPodcasts = null;
    /**
     * Supplies each podcast's stored last-update time for the sync request and performs the local
     * episode deletions.
     */
    private EpisodeStore episodeStore = new EpisodeStore(null);

    public FollowingPodcastUpdater() {
        try {
            this.followedPodcasts = App.getDbUtils().findAll(Selector.from(Podcast.class).orderBy("sorted_order", true));
        } catch (DbException e) {
            Logger.d("get channels failed");
            this.followedPodcasts = null;
            e.printStackTrace();
        }
    }

    /**
     * Queues the download only while the podcast has fewer unplayed episodes than the user's
     * limit. The default of Integer.MAX_VALUE lets any count pass when no limit is set. Example:
     * with a limit of 3, a podcast with 2 unplayed episodes is queued and one with 3 is skipped.
     * Failures are printed and not rethrown.
     */
    public static void queueLatestEpisode(Podcast podcast, Episode episode) {
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            int keepUnplayedCount = PrefUtils.getInt(App.appContext, "keep_unplayed_count_key", Integer.MAX_VALUE);
            // Only download while the podcast keeps fewer unplayed episodes than the configured limit
            if (dbManager.getUnplayedEpisodeCount(podcast.getId()) < keepUnplayedCount) {
                String mediaUrl = episode.getMedia_url();
                Logger.d(">>>>addLatestEpisodeToDownloadManager:%s|%s|%s", episode.getTitle(), episode.getId(), mediaUrl);
                DownloaderService.enqueueEpisode(App.appContext, episode.getId(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one UpdateParam for each podcast, carrying its id, id_tag and stored last-update
     * time. It posts them all in one blocking request, so it must run off the main thread. A null
     * or empty list, or any exception while the params are built, returns before any network call.
     */
    private void syncFollowedPodcasts(List<Podcast> list) {
        List updateParams = new ArrayList();
        List podcastModels = new ArrayList();
        Logger.d("updateFollowingPodcastsSync 0");
        try {
            if (list == null) {
                Logger.e("There is no podcast to be updated");
                return;
            }
            for (int i = 0; list != null && i < list.size(); i++) {
                DbModel dbModel = new DbModel();
                dbModel.add("id", list.get(i).getId());
                dbModel.add("id_tag", list.get(i).getId_tag());
                podcastModels.add(dbModel);
            }
            if (podcastModels.size() <= 0) {
                Logger.d("There is no followed podcasts.");
                return;
            }
            Iterator it = podcastModels.iterator();
            while (it.hasNext()) {
                DbModel model = (DbModel) it.next();
                String id = model.getString("id");
                String idTag = model.getString("id_tag");
                updateParams.add(new UpdateParam(id, idTag, this.episodeStore.getLastUpdateTime(model.getString("id"))));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // All podcasts go to the server as a single serialized string parameter.
        String params = ParamsSerializer.serialize(updateParams);
        Logger.d("updateFollowingPodcastsSync 1 : %s", params);
        try {
            FollowingPodcast followingPodcast = ApiClient.getApi().updateFollowingPodcastsSync(params).execute().body();
            // A null body, which Retrofit returns for a non-success response, or a zero total
            // count saves nothing and leaves every last-update time unchanged.
            if (followingPodcast == null || followingPodcast.getTotal_count() <= 0) {
                Logger.d("updateFollowingPodcastsSync 4");
            } else {
                Logger.d("updateFollowingPodcastsSync 2");
                try {
                    DatabaseManager dbManager = DatabaseManager.getInstance();
                    for (Podcast podcast : followingPodcast.getPodcasts()) {
                        Logger.d("updateFollowingPodcastsSync 3");
                        // Episodes are saved before the setting and the podcast row. A DbException
                        // here skips the remaining podcasts and the bulk podcast save.
                        dbManager.saveEpisodes(podcast.getEpisodes());
                        // A missing setting is replaced by a new one for this podcast id. An
                        // existing setting gets its podcast id set and its unplayed number
                        // overwritten with 3.
                        if (podcast.getPodcast_settings() == null) {
                            podcast.setPodcast_settings(new PodcastSetting(podcast.getId()));
                        } else {
                            podcast.getPodcast_settings().setPodcast_id(podcast.getId());
                            podcast.getPodcast_settings().setUnplayed_number(3);
                        }
                        dbManager.saveSetting(podcast.getPodcast_settings());
                        // Only the first episode of each returned podcast is offered for download,
                        // and only while auto-download is on, as in updatePodcastInBackground.
                        if (PrefUtils.getBoolean(App.appContext, "auto_download_new_episodes", true)
                                && !(podcast.getEpisodes() == null || podcast.getEpisodes().size() <= 0)) {
                            queueLatestEpisode(podcast, podcast.getEpisodes().get(0));
                        }
                    }
                    // Podcast rows are written in one call, after every podcast's episodes and
                    // settings.
                    dbManager.saveOrUpdatePodcasts(followingPodcast.getPodcasts());
                } catch (DbException e) {
                    Logger.d("update podcast in bg, save or update all failed.");
                    // The update times stay, so the next sync fetches the unsaved episodes again.
                    return;
                }
                // The time is advanced for every podcast that was sent, including those the server
                // did not return. The loop stops at the first failure, so later podcasts keep
                // their old time.
                PodcastDao pdcDAO = new PodcastDao();
                for (int i = 0; i < podcastModels.size(); i++) {
                    try {
                        pdcDAO.updateLastUpdateTime(((DbModel) podcastModels.get(i)).getString("id"));
                    } catch (DbException e) {
                        Logger.e("pdcDAO.updateLastupdateTime Exception: in SyncFollowingService.");
                        e.printStackTrace();
                        return;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (com.google.gson.JsonSyntaxException e) {
            e.printStackTrace();
        } catch (GenericSignatureFormatError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the token is close to expiry and the synchronous refresh fails, the sync is skipped
     * entirely rather than sent with the old token.
     */
    public void updateFollowedPodcastsInBackground() throws IOException {
        Logger.d("updateFollowedPdcInBg 0");
        boolean isTokenNearExpiry = AuthManager.isTokenNearExpiry();
        if (isTokenNearExpiry && !AuthManager.refreshTokenSync2()) {
            return;
        }
        syncFollowedPodcasts(this.followedPodcasts);
    }

    /**
     * Makes one blocking request per followed podcast. A failure for one podcast is logged and the
     * loop moves on to the next.
     */
    public void deleteRemovedEpisodes(Context context) {
        List<Podcast> list = this.followedPodcasts;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < this.followedPodcasts.size(); i++) {
                try {
                    Response<EpisodeIds> response = ApiClient.getApi().getEpisodeIdsByPdcId(this.followedPodcasts.get(i).getId()).execute();
                    int deletedCount = 0;
                    // Only an HTTP 200 response leads to deletion; any other status leaves
                    // deletedCount at 0, so no broadcast is sent.
                    if (response.code() == 200) {
                        EpisodeIds episodeIds = response.body();
                        Logger.d("ids = %s", episodeIds.toString());
                        deletedCount = this.episodeStore.deleteRemovedEpisodes(this.followedPodcasts.get(i).getId(), episodeIds.getEpisodesIds());
                    }
                    if (deletedCount > 0) {
                        // Sent through LocalBroadcastManager, so only receivers in this process
                        // get it, once for each podcast that lost at least one episode.
                        Intent intent = new Intent(PbConf.EPISODE_DELETED_ACTION);
                        intent.putExtra("podcast_id", this.followedPodcasts.get(i).getId());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    Logger.e(e.toString());
                }
            }
        }
    }

    /**
     * Fetches one podcast with its episodes and saves its episodes, its setting and the podcast
     * row, in that order. The first returned episode may be queued between the setting save and
     * the podcast save. All exceptions are caught and printed.
     */
    public void updatePodcastInBackground(String podcastId, String idTag, String extraValue, String extraTag) throws IOException {
        try {
            PodcastInfo podcastInfo = ApiClient.getApi().getPdcEpisodesSync(podcastId, idTag, 2, AppUtils.getRequestParam(this.context)).execute().body();
            if (podcastInfo != null && podcastInfo.getPodcast() != null) {
                Logger.d("bg update result = %s", podcastInfo.toString());
                try {
                    DatabaseManager dbManager = DatabaseManager.getInstance();
                    // Auto-download counts as enabled when the preference has never been set.
                    boolean autoDownload = PrefUtils.getBoolean(App.appContext, "auto_download_new_episodes", true);
                    Podcast podcast = podcastInfo.getPodcast();
                    dbManager.saveEpisodes(podcast.getEpisodes());
                    if (podcast.getPodcast_settings() == null) {
                        podcast.setPodcast_settings(new PodcastSetting(podcast.getId()));
                    } else {
                        podcast.getPodcast_settings().setPodcast_id(podcast.getId());
                        podcast.getPodcast_settings().setUnplayed_number(3);
                    }
                    dbManager.saveSetting(podcast.getPodcast_settings());
                    if (autoDownload && podcast.getEpisodes() != null && podcast.getEpisodes().size() > 0) {
                        queueLatestEpisode(podcast, podcast.getEpisodes().get(0));
                    }
                    // The podcast row is stored with a last-update time of 0, not the server's
                    // value.
                    podcast.setLast_update_time(0L);
                    dbManager.savePodcast(podcast);
                } catch (DbException e) {
                    Logger.d("update podcast in bg, save or update all failed.");
                }
            }
        } catch (com.google.gson.JsonSyntaxException e) {
            e.printStackTrace();
        } catch (GenericSignatureFormatError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
