/*
 * Loads, caches and stores podcast and episode data from three sources: Retrofit API calls, the
 * local database and a key-value disk cache. The database is reached through App.getDbUtils,
 * DatabaseManager and the db field. The static Rx methods do their work inside map on a background
 * scheduler and report to an ApiCallback on the main thread. The other fetch methods call execute
 * directly, so they block the thread that calls them. Each fetched podcast is saved with a
 * PodcastSetting bound to its id, and episodes and episode-id lists are written to tables that
 * later reads query locally. Per-podcast filter, sort order and ascending flags live in the disk
 * cache under keys built by the helper methods at the end.
 */
package com.elrinix.app.podcast.account;

import com.google.gson.Gson;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.PbConf;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.db.PodcastDao;
import com.elrinix.app.podcast.http.ApiCallback;
import com.elrinix.app.podcast.http.ApiClient;
import com.elrinix.app.podcast.http.ResultSubscriber;
import com.elrinix.app.podcast.model.CategoryPodcastMap;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.EpisodeIdV2;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.model.PodcastIdListResult;
import com.elrinix.app.podcast.model.PodcastSetting;
import com.elrinix.app.podcast.model.json.CommonBean;
import com.elrinix.app.podcast.model.json.EpisodeIdV2Result;
import com.elrinix.app.podcast.model.json.EpisodeList;
import com.elrinix.app.podcast.model.json.PodcastInfo;
import com.elrinix.app.podcast.model.json.PodcastsList;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.CacheStore;
import com.elrinix.app.podcast.utils.DeviceUtils;
import com.elrinix.app.podcast.utils.DiskCacheUtils;
import com.elrinix.app.podcast.utils.RxSchedulers;
import com.elrinix.app.podcast.utils.SimpleDiskCache;
import com.elrinix.app.redcast.R;

import com.orhanobut.logger.Logger;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Uses the db field for local queries; this class reads it but does not declare it.
 */
public class PodcastRepository extends BaseRepository{

    public PodcastRepository() {
        // Passes null to the BaseRepository constructor.
        super(null);
    }

    /**
     * With a null cateId this reads every stored podcast in ascending sorted_order. Otherwise it
     * reads the category's mapping rows in ascending sortby order, loads their podcasts with one
     * IN query, and rebuilds the list in mapping order. A database error is logged and yields
     * null, so onSuccess may receive null or data.
     */
    public static rx.Subscription loadCachedPodcasts(final String cateId, final ApiCallback<List<Podcast>> callback) {
        // The emitted value is unused; it only gives map one item to run on the applied scheduler.
        return Observable.just("")
                .map(new rx.functions.Func1<String, List<Podcast>>() {
                    @Override
                    public List<Podcast> call(String s) {
                        Logger.d("read all channel from db:cateId = %s", cateId);
                        List<Podcast> list = null;
                        try {
                            if (cateId == null) {
                                list = App.getDbUtils().findAll(Selector.from(Podcast.class).orderBy("sorted_order", false));
                            } else {
                                List<CategoryPodcastMap> maps = App.getDbUtils().findAll(Selector.from(CategoryPodcastMap.class)
                                        .where("company_cate_id", "=", cateId)
                                        .orderBy("sortby", false));
                                Logger.d("maps size = %d", maps == null ? 0 : maps.size());

                                if (maps != null && maps.size() > 0) {
                                    // Collects podcast ids in mapping order for a single IN query
                                    // instead of one lookup per mapping.
                                    String[] ids = new String[maps.size()];
                                    int i = 0;
                                    for (CategoryPodcastMap map : maps) {
                                        ids[i] = map.getPodcastId();
                                        i++;
                                    }
                                    List<Podcast> podcasts = App.getDbUtils().findAll(Selector.from(Podcast.class).where("id", "IN", ids));
                                    // If none of the mapped podcasts are stored, list stays null
                                    // rather than empty.
                                    if (podcasts != null && podcasts.size() > 0) {
                                        list = new ArrayList<>();
                                        // The outer loop keeps sortby order and the inner loop
                                        // takes the first podcast with a matching id. For example,
                                        // mappings B, A with podcasts A, B give B, A. A mapping
                                        // whose podcast is missing is skipped, and a repeated
                                        // mapping id adds the same podcast twice.
                                        for (int j = 0; j < maps.size(); j++) {
                                            for (Podcast podcast : podcasts) {
                                                if (podcast.getId().equals(maps.get(j).getPodcastId())) {
                                                    list.add(podcast);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            Logger.d("list size = %d", list == null ? 0 : list.size());
                        } catch (DbException e) {
                            Logger.d("get channels failed");
                            e.printStackTrace();
                        }
                        // Null when a database error occurred, when the category has no mappings,
                        // or when none of its podcasts are stored.
                        return list;
                    }
                }).compose(RxSchedulers.<List<Podcast>>applySchedulers()).subscribe(new rx.functions.Action1<List<Podcast>>() {
                    @Override
                    public void call(List<Podcast> result) {
                        callback.onSuccess(result);
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callback.onFailure(throwable.getLocalizedMessage());
                    }
                });
    }

    /**
     * With no network this reports the no_network string and returns null, so callers must accept
     * a null Subscription. Otherwise it fetches the whole company list (null cateId) or one
     * category's list on the io scheduler, then stores the result locally. It delivers the list,
     * or null after an IOException, to onSuccess on the main thread.
     */
    public static rx.Subscription requestPodcastsByCategory(final String cateId, final ApiCallback<List<Podcast>> callback) {
        if (!AppUtils.isNetworkAvailable(callback.context)) {
            callback.onFailure(callback.context.getString(R.string.no_network));
            return null;
        }

        return Observable.just("")
                .map(new rx.functions.Func1<String, List<Podcast>>() {
                    @Override
                    public List<Podcast> call(String s) {
                        List<Podcast> list = null;
                        try {
                            PodcastsList result;
                            if (cateId == null) {
                                // The company-wide request is tagged with the same login-code
                                // resource used by the episode search.
                                String email_login_code = callback.context.getString(R.string.email_login_code);
                                result = ApiClient.getApi().requestCompanyPodcast(email_login_code).execute().body();
                            } else {
                                result = ApiClient.getApi().requestCompanyPodcastByCategory(cateId).execute().body();
                            }

                            Logger.d("podcast list = %s", result);
                            if (result != null && result.getPodcasts() != null) {
                                list = result.getPodcasts();
                                if (list.size() > 0) {
                                    // Each category gets its own freshness key; for example,
                                    // cateId "7" gives company_channels_update_time7, and a null
                                    // cateId uses the bare key. The key is written with
                                    // PbConf.CHANNEL_LIST_TIMEOUT only for a non-empty list.
                                    String key = cateId != null ? "company_channels_update_time" + cateId : "company_channels_update_time";
                                    CacheStore.get(callback.context)
                                            .put(key, "timeout", PbConf.CHANNEL_LIST_TIMEOUT);
                                }
                                try {
                                    // The stored podcasts for this cateId are cleared before the
                                    // new list is saved. This also runs when the server returns an
                                    // empty list. A failure in either step is only printed, and
                                    // the list is still delivered.
                                    DatabaseManager.getInstance().clearPodcasts(cateId);
                                    DatabaseManager.getInstance().savePodcasts(list, cateId);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return list;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<List<Podcast>>() {
                    @Override
                    public void call(List<Podcast> result) {
                        callback.onSuccess(result);
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callback.onFailure(throwable.getMessage());
                    }
                });
    }

    /**
     * Blocking fetch of one podcast's details. The response is returned as received, even when it
     * has no podcast, in which case nothing is saved. Only the podcast and its settings are stored
     * here, not its episodes. I/O and database errors are logged, and whatever info was already
     * received is still returned.
     */
    public PodcastInfo fetchPodcastInfoAndSave(String podcastId, String id_tag) {
        PodcastInfo info = null;
        try {
            info = ApiClient.getApi().getPdcInfoSync(podcastId, id_tag)
                    .execute().body();
            if (info == null || info.getPodcast() == null) {
                return info;
            }

            Podcast podcast = info.getPodcast();
            // The podcast is stored under the id the caller asked for, so database rows and the
            // settings key match that id.
            podcast.setId(podcastId);
            podcast.setUser_profile(podcast.getUser_profile());
            Logger.d("podcast info = %s", podcast);
            DatabaseManager dbManager = DatabaseManager.getInstance();
            podcast.setUser_profile(podcast.getUser_profile());
            dbManager.savePodcast(podcast);
            // A podcast without settings gets a new PodcastSetting for its id. Existing settings
            // are re-bound to the id and their unplayed number is set to 3 before saving.
            if(podcast.getPodcast_settings() == null) {
                podcast.setPodcast_settings(new PodcastSetting(podcast.getId()));
            } else {
                podcast.getPodcast_settings().setPodcast_id(podcast.getId());
                podcast.getPodcast_settings().setUnplayed_number(3);
            }
            dbManager.saveSetting(podcast.getPodcast_settings());
        } catch (IOException e) {
            Logger.e("error:%s", e);
        } catch (DbException e) {
            Logger.e("error:%s", e);
        }
        return info;
    }


    /**
     * Asynchronous version that also saves the episode list. A null response, or one lacking a
     * podcast or episodes, is dropped without calling the callback. A response carrying an error
     * is routed to onError and then to onFailure. Database failures during saving are printed, and
     * onSuccess still receives the info.
     */
    public rx.Subscription fetchPodcastInfo(final String podcastId, String id_tag, final ApiCallback<PodcastInfo> callback) {
        return ApiClient.getApi().getPdcInfo(podcastId, id_tag)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResultSubscriber<PodcastInfo>(new ResultSubscriber.ResultCallback<PodcastInfo>() {

                    @Override
                    public void onNext(PodcastInfo info) {
                        if (info == null) {
                            return;
                        }
                        if (info.getError() != null) {
                            onError(info.getError());
                            return;
                        }
                        if (info.getPodcast() == null || info.getPodcast().getEpisodes() == null) {
                            return;
                        }

                        Podcast podcast = info.getPodcast();
                        // The requested id replaces the server's, as in the blocking variant, so
                        // saved rows line up with the caller's id.
                        podcast.setId(podcastId);
                        podcast.setUser_profile(podcast.getUser_profile());
                        Logger.e("p.getLiked_count() = %d", podcast.getBe_liked_count());
                        Logger.e("p.getEpisodes().toString() = %s", podcast.getEpisodes());
                        Logger.e("podcast default order = %s", podcast.getDefaultOrder());
                        DatabaseManager dbManager = DatabaseManager.getInstance();
                        try {
                            podcast.setUser_profile(podcast.getUser_profile());
                            dbManager.savePodcast(podcast);
                            dbManager.saveEpisodes(podcast.getEpisodes());
                            Logger.d("save episodes order table: asc = " + podcast.getDefaultOrder().equals("a"));
                            // Settings are handled exactly as in fetchPodcastInfoAndSave: created
                            // if missing, otherwise re-bound with unplayed number 3.
                            if(podcast.getPodcast_settings() == null) {
                                podcast.setPodcast_settings(new PodcastSetting(podcast.getId()));
                            } else {
                                podcast.getPodcast_settings().setPodcast_id(podcast.getId());
                                podcast.getPodcast_settings().setUnplayed_number(3);
                            }
                            dbManager.saveSetting(podcast.getPodcast_settings());
                        } catch (DbException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (callback != null) {
                            callback.onSuccess(info);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        Logger.e("getPdcInfoFromNet:error, msg = %s", msg);
                        if (callback != null) {
                            callback.onFailure(msg);
                        }
                    }
                }, callback.context));
    }

    /**
     * Followed podcasts are rows whose is_follow column equals "1". Returns null on a database
     * error.
     */
    public List<Podcast> getFollowingPodcasts() {
        List<Podcast> channels = null;
        try {
            channels = db.findAll(Selector.from(Podcast.class).where("is_follow", "=", "1"));
        } catch (DbException e) {
            Logger.d("get podcastFollowing failed");
            e.printStackTrace();
        }

        return channels;
    }

    /**
     * Returns the podcast's episodes whose playedCompleted flag is false. A database error gives a
     * new empty list, not null.
     */
    public List<Episode> getUnplayedEpisodes(String id) {
        try {
            List<Episode> list = db.findAll(Selector.from(Episode.class).where("podcast_id", "=", id).and("playedCompleted", "=", false));
            if(list.size() > 0) {
                Logger.e("get played episodes size = %d", list.size());
                return list;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * An order value other than 0, 1 or 2 matches no case and sorts newest first by publish_time.
     * Returns null on a database error.
     */
    public List<EpisodeIdV2> getEpisodeIds(String id, int order) {
        Logger.d("read all episode ids: %s, %d", id, order);
        List<EpisodeIdV2> list = null;
        try {
            boolean isDesc = true;
            String orderBy = "publish_time";
            // 0: newest first, 1: oldest first, 2: most liked first
            switch (order) {
                case 1:
                    isDesc = false;
                    break;

                case 0:
                    break;

                case 2:
                    orderBy = "liked_count";
                    break;

            }
            // For example, order 2 sorts by liked_count with isDesc still true, so the most liked
            // ids come first.
            list = db.findAll(Selector.from(EpisodeIdV2.class).where("podcast_id", "=", id).orderBy(orderBy, isDesc));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Filters only by podcast id and a download state of HttpHandler.State.SUCCESS, which a
     * finished download stores. A database error gives an empty list.
     */
    public List<Episode> getDownloadedEpisodes(String podcastId, List<EpisodeIdV2> ids) {
        try {
            Selector selector = Selector.from(Episode.class).where("podcast_id", "=", podcastId)
                    .and("state", "=", HttpHandler.State.SUCCESS);

            List<Episode> list = db.findAll(selector);
            if(list.size() > 0) {
                Logger.e("getDownloadedEpisodes:size=%d",list.size());
                return list;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Looks episodes up one at a time in the order of ids and stops at the first id not stored.
     * For example, ids a, b, c with b missing return only [a]. Database errors reach the caller.
     */
    public List<Episode> getEpisodesByIds(List<String> ids) throws DbException {
        List<Episode> episodeList = new ArrayList<>();
        for(int i = 0; i < ids.size(); i++) {
            Episode episode = db.findById(Episode.class, ids.get(i));
            if(episode == null) {
                Logger.d("read episode by id: %d", i);
                break;
            }
            episodeList.add(episode);
        }
        return episodeList;
    }

    /**
     * The podcast is saved locally first, so its follow state changes even when offline or when
     * the request fails. The server call then follows or unfollows according to getIs_follow() ==
     * 1, and blocks the calling thread. Its result is only logged, with no retry.
     */
    public void followPodcast(Podcast podcast) {
        if(podcast == null) {
            return;
        }
        // The intended action is taken from the podcast's own flag: 1 means follow, any other
        // value means unfollow.
        boolean isFollow = podcast.getIs_follow() == 1;
        try {
            db.saveOrUpdate(podcast);
        } catch (DbException e) {
            e.printStackTrace();
            Logger.d("Follow one podcast fialed!!! podcast=%s", podcast);
        }

        try {
            if (AppUtils.isNetworkAvailable(App.context)) {
                Call<CommonBean> call;
                if (isFollow) {
                    Logger.d("follow api is called");
                    call = ApiClient.getApi().followPdc(podcast.getId(), podcast.getId_tag());
                } else {
                    Logger.d("unfollow api is called");
                    call = ApiClient.getApi().unfollowPdc(podcast.getId(), podcast.getId_tag());
                }
                Response<CommonBean> response = call.execute();
                if(response != null) {
                    CommonBean result = response.body();
                    if (result != null && result.getError() == null) {
                        Logger.d("follow or unfollow podcast success");
                    }
                }

            } else {
                Logger.d("no network");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking request for the ids the user follows. Returns null when the request throws or the
     * body is empty.
     */
    public PodcastIdListResult getFollowingIds() {
        PodcastIdListResult body = null;
        try {
            Response<PodcastIdListResult> response = ApiClient.getApi().followingIds().execute();
            if(response != null) {
                Logger.d("followingIds response = %s", response);
                body = response.body();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Goes to the network only when the database lacks at least one of the ids; otherwise it
     * starts from an empty EpisodeList. Either way the episodes are read back from the database,
     * so their order follows ids. A request that fails or brings no body returns null.
     */
    public EpisodeList fetchEpisodesByIds(String id, List<String> ids) {
        EpisodeList episodeList = null;
        Logger.d("epsiode id list = %s", ids);
        try {
            // The network is skipped only when DatabaseManager reports that every id is already
            // stored.
            boolean needQuery = !DatabaseManager.getInstance().containsEpisodes(ids);
            if(needQuery) {
                // The ids go to the server as one JSON array string; for example, a and b become
                // ["a","b"].
                final String idsJson = new Gson().toJson(ids);
                episodeList =  ApiClient.getApi().reqEpisodesListByIds(idsJson).execute().body();
                Logger.d("episode list = %s", episodeList);
                if(episodeList != null && !DeviceUtils.isEmpty(episodeList.getEpisodes())) {
                    List<Episode> episodes = episodeList.getEpisodes();
                    try {
                        // A failed save is only logged, and the read-back below may then find
                        // fewer episodes.
                        DatabaseManager.getInstance().saveEpisodes(episodes);
                    } catch (DbException e) {
                        Logger.e("error:%s", e);
                    }
                }

            } else {
                episodeList = new EpisodeList(null, false);
            }
            if (episodeList == null) {
                return null;
            }

            try {
                // Because getEpisodesByIds stops at the first id that is not stored, the result is
                // shorter than ids when any episode is missing.
                episodeList.setEpisodes(getEpisodesByIds(ids));
            } catch (DbException e) {
                e.printStackTrace();
            }
            Logger.d("episode list = %s", episodeList);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return episodeList;
    }


    /**
     * Related-podcast key, built from the format in PbConf.RELATED_PDC_KEY with the podcast id.
     */
    public static String relatedCacheKey(String pdcId) {
        return String.format(PbConf.RELATED_PDC_KEY, pdcId);
    }
    /**
     * For example, podcast p1 gives com.elrinix.pb.filter.p1.
     */
    public static String filterCacheKey(String pdcId) {
        return String.format("com.elrinix.pb.filter.%s", pdcId);
    }

    /**
     * Stores the filter as a decimal string, which loadFilter parses back.
     */
    public static void saveFilter(String podcastId, int filter) {
        DiskCacheUtils.put(filterCacheKey(podcastId), filter + "");
    }

    /**
     * For example, podcast p1 gives com.elrinix.pb.order.p1; its value uses the 0/1/2 order codes
     * that getEpisodeIds reads.
     */
    public static String orderCacheKey(String podcastId) {
        return String.format("com.elrinix.pb.order.%s", podcastId);
    }

    /**
     * Stores the order code as a decimal string, which loadOrder parses back.
     */
    public static void saveOrder(String podcastId, int order) {
        DiskCacheUtils.put(orderCacheKey(podcastId), order + "");
    }

    public static String ascendingAllCacheKey(String pdcId) {
        return String.format(PbConf.CACHE_PB_TAB_ALL_ASCENDING, pdcId);
    }


    public static String ascendingDownloadCacheKey(String pdcId) {
        return String.format(PbConf.CACHE_PB_TAB_DOWNLOAD_ASCENDING, pdcId);
    }

    /**
     * Writes the podcast's default sort direction only when the all-episodes key has no value, so
     * a choice already stored is never overwritten. A default order of "a" stores "true" under
     * both keys, and any other value stores "false". Whether the download key is present is not
     * checked. Any exception, including one from a null defaultOrder, is printed and ignored.
     */
    public static void saveDefaultOrderIfAbsent(String podcastId, String defaultOrder) {
        String ascendingAllCacheKey = ascendingAllCacheKey(podcastId);
        String ascendingDownloadCacheKey = ascendingDownloadCacheKey(podcastId);
        try {
            SimpleDiskCache.CacheEntry cacheEntry = DiskCacheUtils.get(ascendingAllCacheKey);
            if(cacheEntry == null || cacheEntry.getValue() == null) {
                Logger.e("saveIfNoDefaultOrder:" + defaultOrder);
                DiskCacheUtils.put(ascendingAllCacheKey, defaultOrder.equals("a") ? "true" : "false");
                DiskCacheUtils.put(ascendingDownloadCacheKey, defaultOrder.equals("a") ? "true" : "false");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null id does nothing. Otherwise the related entry is overwritten with an empty value
     * rather than removed.
     */
    public static void deleteRelatedPdcCache(String podcastId) throws IOException {
        if(podcastId == null) {
            return;
        }
        Logger.d("==deleteRelatedPdcCache==");
        DiskCacheUtils.put(relatedCacheKey(podcastId), "");
    }

    /**
     * Returns 0 when the key is missing or its value does not parse; for example, "3" gives 3 and
     * "x" gives 0 because the NumberFormatException is caught.
     */
    public static int loadFilter(String podcastId) {
        String cacheKey = filterCacheKey(podcastId);
        try {
            SimpleDiskCache.CacheEntry cacheEntry = DiskCacheUtils.get(cacheKey);
            return (cacheEntry == null || cacheEntry.getValue() == null) ? 0 : Integer.valueOf(cacheEntry.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Defaults to 0, newest first, when the key is missing or its value does not parse.
     */
    public static int loadOrder(String podcastId) {
        String cacheKey = orderCacheKey(podcastId);
        int order = 0;
        try {
            SimpleDiskCache.CacheEntry cacheEntry = DiskCacheUtils.get(cacheKey);
            if(cacheEntry != null && cacheEntry.getValue() != null) {
                order = Integer.valueOf(cacheEntry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return order;
    }

    /**
     * Static blocking fetch that saves everything about a podcast in this order: the podcast, its
     * default order if none is stored, an empty related cache, its episodes, then its settings. It
     * returns null when the request throws or the response lacks a podcast or episodes. Once
     * saving starts, any exception skips the remaining steps, but the fetched result is still
     * returned.
     */
    public static PodcastInfo fetchPodcastInfoSync(final String pdcId, final String pdcTag) {

        try {
            PodcastInfo result = ApiClient.getApi().getPdcInfoSync(pdcId, pdcTag)
                    .execute().body();
            if (result == null || result.getPodcast() == null || result.getPodcast().getEpisodes() == null) {
                return null;
            }
            Podcast podcast = result.getPodcast();
            podcast.setId(pdcId);
            podcast.setUser_profile(podcast.getUser_profile());
            Logger.d("p.getLiked_count() = %d", podcast.getBe_liked_count());
            Logger.d("p.getEpisodes().toString() = %s", podcast.getEpisodes());
            Logger.d("podcast default order = %s", podcast.getDefaultOrder());
            final DatabaseManager dbManager = DatabaseManager.getInstance();
            try {
                podcast.setUser_profile(podcast.getUser_profile());
                dbManager.savePodcast(podcast);
                // Runs before the episodes are saved, and only fills the sort direction if no
                // choice is stored for this podcast.
                saveDefaultOrderIfAbsent(podcast.getId(), podcast.getDefaultOrder());
                // Empties the related cache so related data is not kept from before this refresh.
                deleteRelatedPdcCache(podcast.getId());
                dbManager.saveEpisodes(podcast.getEpisodes());
                Logger.e("save episodes order table: asc = " + podcast.getDefaultOrder().equals("a"));
                if(podcast.getPodcast_settings() == null) {
                    podcast.setPodcast_settings(new PodcastSetting(podcast.getId()));
                } else {
                    podcast.getPodcast_settings().setPodcast_id(podcast.getId());
                    podcast.getPodcast_settings().setUnplayed_number(3);
                }
                dbManager.saveSetting(podcast.getPodcast_settings());
            } catch (DbException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Blocking request for a podcast's episode ids. Each id receives the same timestamp, the
     * podcast id and the tag before the list is saved. The result is returned even when it carries
     * an error, and nothing is saved in that case.
     */
    public EpisodeIdV2Result fetchEpisodeIdList(String id, String idTag) {
        Response<EpisodeIdV2Result> response = null;
        EpisodeIdV2Result result = null;
        try {
            response = ApiClient.getApi().reqEpisodesIdList(id, idTag).execute();
            result = response.body();

            Logger.e("all episode id result = %s", result);
            if(result != null && result.getError() == null && result.getEpisodes() != null) {
                // One timestamp is shared by the whole batch, so every id from this request has
                // the same update time.
                long now = System.currentTimeMillis();
                for (EpisodeIdV2 e : result.getEpisodes()) {
                    e.setUpdateAt(now);
                    e.setPodcastId(id);
                    e.setPodcastIdTag(idTag);
                }
                Logger.d("request episode id list size = %d", result.getEpisodes().size());
                DatabaseManager.getInstance().saveEpisodeIds(id, result);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True when at least PbConf.PODCAST_UPDATE_INTERVAL has passed since the stored update time.
     * For example, a last update at 1000 and now at 5000 give an elapsed 4000, which is compared
     * to that interval. If reading the time throws, the result stays true, so a failed lookup
     * leads to a refresh.
     */
    public static boolean isPodcastNeedUpdate(String podcastId) {
        PodcastDao podcastDao = new PodcastDao();
        long lastUpdateTime;
        boolean result = true;
        try {
            final long now = System.currentTimeMillis();
            lastUpdateTime = podcastDao.getLastUpdateTime(podcastId);
            Logger.d("isPdcNeedUpdate : now = %d, last update time = %d", now, lastUpdateTime);
            result = now - lastUpdateTime >= PbConf.PODCAST_UPDATE_INTERVAL;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
