/*
 * Shows the list of podcasts for an optional category, with a side drawer leading to favorites,
 * play history and settings, and routes notification intents into the player or the comments
 * screen. On each resume, if the shown list is older than PbConf.CHANNEL_LIST_TIMEOUT seconds,
 * fetchChannels first shows the cached list and then lets loadChannels decide whether to ask the
 * server. refreshUi stores the result and stamps lastUpdateTime. A cache key made from
 * "company_channels_update_time" and categoryId decides whether a network load happens.
 * handleNotification clears that key and zeroes lastUpdateTime when a notified podcast is unknown
 * locally, so the next resume reloads from the server.
 */
package com.elrinix.app.podcast.ui.home;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.orhanobut.logger.Logger;

import com.google.firebase.iid.FirebaseInstanceId;
import com.elrinix.app.podcast.PbConf;
import com.elrinix.app.podcast.account.EpisodeStore;
import com.elrinix.app.podcast.account.GcmTokenUpdater;
import com.elrinix.app.podcast.account.PodcastRepository;
import com.elrinix.app.podcast.base.CommonBaseActivity;
import com.elrinix.app.podcast.binding.ActivityChannelsBinding;
import com.elrinix.app.podcast.bgservice.FollowingSyncTaskService;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.event.ScreenRotationEvent;
import com.elrinix.app.podcast.http.ApiCallback;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.model.json.EpisodeObject;
import com.elrinix.app.podcast.model.json.PodcastInfo;
import com.elrinix.app.podcast.player.EpisodePlayer;
import com.elrinix.app.podcast.ui.comments.CommentsActivity;
import com.elrinix.app.podcast.ui.customized.ListItemMenu;
import com.elrinix.app.podcast.ui.favorite.FavoriteActivity;
import com.elrinix.app.podcast.ui.history.PlayHistoryActivity;
import com.elrinix.app.podcast.ui.personalcenter.SettingsActivity;
import com.elrinix.app.podcast.ui.player.AudioPlayerActivity;
import com.elrinix.app.podcast.ui.player.VPlayerActivity;
import com.elrinix.app.podcast.ui.search.EpisodeSearchActivity;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.CacheStore;
import com.elrinix.app.podcast.utils.DeviceUtils;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.podcast.utils.RxSchedulers;
import com.elrinix.app.podcast.widget.TitleBar;
import com.elrinix.app.redcast.R;

import rx.Observable;
import rx.functions.Func1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelsActivity extends CommonBaseActivity {

    /**
     * Set in onCreate, before any other method here reads it; every later UI change goes through
     * it.
     */
    private ActivityChannelsBinding binding;
    private DrawerLayout drawerLayout;
    private PodcastListAdapter podcastAdapter;
    /**
     * The last non-empty list given to refreshUi. It stays null until one arrives, and onResume
     * recounts new episodes only once it is set.
     */
    private List<Podcast> podcasts;
    private TitleBar titleBar;
    private ListItemMenu listItemMenu;
    private View footerView;
    private ChannelsNavHandler navHandler;
    /**
     * Wall-clock millis of the last non-empty refreshUi. At 0, the age onResume computes equals
     * the current epoch time, so the timeout check compares that against the limit.
     */
    private long lastUpdateTime;
    /**
     * Taken from the "category_id" extra. When null, the cache key gets no suffix, and null is
     * passed as is to the repository calls.
     */
    String categoryId = null;
    /**
     * dismissDialog, called from onPause, closes this dialog if it is showing and drops the
     * reference.
     */
    AlertDialog dialog = null;

    /**
     * A missing "action" extra ends handling. "newEpisode" and "showEpisode" (the playing
     * notification's tap) look up the episode in the background and then open it.
     * "new_comment_received" opens comments at once. Any other action does nothing.
     */
    private void handleNotification(Intent intent) {
        Logger.d("handleNotification");
        String action = intent.getStringExtra("action");
        if (action == null) {
            Logger.d(" action is null!");
            return;
        } else {
            Logger.d("action is not newEpisode:%s", action);
            if (action.equalsIgnoreCase("newEpisode") || action.equalsIgnoreCase("showEpisode")) {
                final String episode_id = intent.getStringExtra("episode_id");
                final String episode_id_tag = intent.getStringExtra("episode_id_tag");
                final String podcast_id = intent.getStringExtra("podcast_id");
                final String podcast_id_tag = intent.getStringExtra("podcast_id_tag");
                Logger.d("in channels activity:%s,%s,%s,%s", episode_id, episode_id_tag, podcast_id, podcast_id_tag);
                binding.loadingView.setVisibility(View.VISIBLE);
                // The empty string only starts the chain; the map ignores its value and does all
                // the lookups itself.
                addSubscription(Observable.just("")
                        .map((Func1<String, Episode>) input -> {
                            Episode episode = null;
                            try {
                                // The local database is tried first, for both the episode and its
                                // podcast.
                                episode = DatabaseManager.getInstance().getEpisode(episode_id);
                                Podcast podcast = DatabaseManager.getInstance().getPodcast(podcast_id);
                                // An unknown podcast triggers a blocking fetch of its info inside
                                // this stream. The channel cache key is invalidated and
                                // lastUpdateTime is zeroed, so the next onResume and loadChannels
                                // both go to the network. The notified episode is then searched
                                // for in the fetched episodes.
                                if (podcast == null) {
                                    PodcastInfo podcastInfo = PodcastRepository.fetchPodcastInfoSync(podcast_id, podcast_id_tag);
                                    CacheStore.get(getApplication()).remove(categoryId != null ? "company_channels_update_time" + categoryId : "company_channels_update_time");
                                    Logger.d("handleNotification1");
                                    lastUpdateTime = 0;
                                    if (podcastInfo != null) {
                                        List<Episode> episodes = podcastInfo.getPodcast().getEpisodes();
                                        if (episodes != null) {
                                            Logger.d("handleNotification2");
                                            // The scan has no break, so with duplicate ids the
                                            // last match wins, and a match replaces any episode
                                            // already read from the database.
                                            for (int i = 0; i < episodes.size(); i++) {
                                                if (episodes.get(i).getId().equals(episode_id)) {
                                                    episode = episodes.get(i);
                                                }
                                            }
                                        }
                                    }
                                }
                                // As a last resort, the single episode is fetched from the server
                                // by id and tag.
                                if (episode == null) {
                                    EpisodeStore episodeStore = new EpisodeStore();
                                    EpisodeObject episodeObject = episodeStore.fetchEpisode(episode_id, episode_id_tag);
                                    Logger.d("handleNotification3");
                                    if ((episodeObject != null) && (episodeObject.getEpisode() != null)) {
                                        episode = episodeObject.getEpisode();
                                    }
                                }
                            } catch (Exception e) {
                                Logger.e("error:%s", e.toString());
                            }
                            return episode;
                        })
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(episode -> {
                            Logger.d("call = %s", episode);
                            binding.loadingView.setVisibility(View.GONE);
                            // A null episode just hides the spinner and opens nothing.
                            if (episode != null) {
                                checkNetworkAndEnter(episode, action);
                            }
                        }, throwable -> {
                            binding.loadingView.setVisibility(View.GONE);
                            Logger.e(" throwable = %s ", throwable);
                        })
                );
            } else if (action.equalsIgnoreCase("new_comment_received")) {
                String episode_id = intent.getStringExtra("episode_id");
                String episode_id_tag = intent.getStringExtra("episode_id_tag");
                Logger.d("episode id:%s, episode id tag:%s", episode_id, episode_id_tag);
                CommentsActivity.start(this, episode_id, episode_id_tag, false);
            }
        }
    }

    /**
     * "newEpisode" starts the podcast page and the player together, so going back from the player
     * lands on the podcast page. "showEpisode" starts only the player. Any other action starts
     * nothing. Audio gets the episode and podcast ids; video gets the Episode in a Bundle.
     */
    private void enterPlayer(final Episode episode, final String action) {
        Intent podcastIntent = new Intent(ChannelsActivity.this, PodcastActivity.class);
        podcastIntent.putExtra("podcast_id", episode.getPodcast_id());
        podcastIntent.putExtra("podcast_id_tag", episode.getPodcast_id_tag());
        podcastIntent.putExtra("from", "");
        Intent playerIntent;
        if (AppUtils.isAudio(episode)) {
            Logger.d("enterPlayer:Audio");
            playerIntent = new Intent(ChannelsActivity.this, AudioPlayerActivity.class);
            playerIntent.putExtra("episode_id", episode.getId());
            playerIntent.putExtra("playlistType", "");
            playerIntent.putExtra("podcast_id", episode.getPodcast_id());
        } else {
            Logger.d("enterPlayer:Video");
            playerIntent = new Intent(ChannelsActivity.this, VPlayerActivity.class);

            // The video player receives the whole Episode through putSerializable, so Episode has
            // to remain Serializable.
            Bundle extras = new Bundle();
            extras.putSerializable("episode", episode);
            playerIntent.putExtras(extras);
        }
        if (action.equalsIgnoreCase("newEpisode")) {
            startActivities(new Intent[]{podcastIntent, playerIntent});
        } else if (action.equalsIgnoreCase("showEpisode")) {
            startActivity(playerIntent);
        }
    }

    /**
     * The id becomes categoryId in the new instance. Because no "action" extra is set, its
     * onCreate also schedules the following sync.
     */
    public static void launch(String category_id, Context from) {
        Intent i = new Intent(from, ChannelsActivity.class);
        i.putExtra("category_id", category_id);
        from.startActivity(i);
    }

    private void onPodcastsLoaded(List<Podcast> podcasts) {

    }

    /**
     * Three outcomes. With no local file and no network, a toast is shown and no player opens.
     * With no local file and a network that is not Wi-Fi, a confirmation dialog appears and the
     * player opens only on confirm. Otherwise (a local file exists, or Wi-Fi is on) the player
     * opens at once. Network state is ignored when the file is local.
     */
    private void checkNetworkAndEnter(final Episode episode, final String action) {
        if (EpisodePlayer.hasNoLocalFile(episode, this) && !AppUtils.isNetworkAvailable(this)) {
            AppUtils.showToast(getString(R.string.no_network), this);
        } else if (EpisodePlayer.hasNoLocalFile(episode, this) && !AppUtils.isWifiConnected(this)) {
            AppUtils.showConfirmDialog(this, getString(R.string.cellular_warning), true,
                    (dialogInterface, i) -> enterPlayer(episode, action));
        } else {
            enterPlayer(episode, action);
        }
    }

    /**
     * Builds a map from podcast id to a counter kept in preferences under
     * "count_new_episode_of_<id>". For id 42 the key is "count_new_episode_of_42". The map is
     * handed to the adapter's setDownloadCounts, and duplicate ids collapse into one entry.
     */
    private void updateNewEpisodeCounts(List<Podcast> podcasts) {
        Map<String, Integer> counts = new HashMap<>();
        for (int i = 0; i < podcasts.size(); i++) {
            int count = PrefUtils.getInt(this, String.format("count_new_episode_of_%s", podcasts.get(i).getId()));
            counts.put(podcasts.get(i).getId(), count);
            Logger.d("count = %d", count);
        }
        podcastAdapter.setDownloadCounts(counts);
    }

    /**
     * A null or empty list hides the list and shows the hint with the last user name. It leaves
     * podcasts and lastUpdateTime unchanged, so an empty reply does not reset the timeout clock,
     * and the next resume past the timeout tries again.
     */
    private void refreshUi(List<Podcast> list) {
        if (list != null && list.size() > 0) {
            Logger.d("refresh ui: list.size > 0");
            binding.rvPodcasts.setVisibility(View.VISIBLE);
            binding.tvEmptyHint.setVisibility(View.GONE);
            podcasts = list;
            podcastAdapter.setPodcasts(list);
            updateNewEpisodeCounts(list);
            if (podcasts != null && podcasts.size() > 0) {
                lastUpdateTime = System.currentTimeMillis();
            }
        } else {
            Logger.d("refresh ui: list.size <= 0");
            binding.rvPodcasts.setVisibility(View.GONE);
            binding.tvEmptyHint.setVisibility(View.VISIBLE);
            binding.tvEmptyHint.setText(String.format(getString(R.string.no_podcasts_available), PrefUtils.getLastUserName()));
        }
    }

    /**
     * Nulling the reference after dismissing makes repeated calls do nothing.
     */
    private void dismissDialog() {
        if (null != dialog) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * The key is "company_channels_update_time" plus the category id; category "7" gives
     * "company_channels_update_time7". A request goes out only when force is true or nothing is
     * stored under the key. Otherwise only the spinner is hidden, and whatever fetchChannels
     * showed stays on screen.
     */
    private void loadChannels(boolean force) {
        String channelCacheKey = "company_channels_update_time";
        if (categoryId != null) {
            channelCacheKey += categoryId;
        }
        Logger.d("channelCacheKey = %s", channelCacheKey);
        if (force || CacheStore.get(this).getAsString(channelCacheKey) == null) {
            addSubscription(PodcastRepository.requestPodcastsByCategory(categoryId, new ApiCallback<List<Podcast>>(this) {
                @Override
                public void onFailure(String error) {
                    // On failure the current list stays as it is; only the spinner and a toast
                    // change.
                    binding.loadingView.setVisibility(View.GONE);
                    AppUtils.showToast(error, ChannelsActivity.this);
                }

                @Override
                public void onSuccess(List<Podcast> response) {
                    binding.loadingView.setVisibility(View.GONE);
                    onPodcastsLoaded(response);
                    // refreshUi handles both non-empty and empty replies, so an empty server
                    // answer switches the screen to the empty hint.
                    refreshUi(response);
                }
            }));
        } else {
            binding.loadingView.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        titleBar.setDisplay(5);
        titleBar.init(R.drawable.btn_pdc_icon, R.mipmap.search_icon, R.string.title_bar_title);
        titleBar.setTitleColor(ContextCompat.getColor(this, R.color.white));
        // The left button opens the drawer and the right button opens episode search.
        titleBar.setListener(new TitleBar.TitleClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }

            @Override
            public void onRightBtnClick(View v) {
                startActivity(new Intent(ChannelsActivity.this, EpisodeSearchActivity.class));
            }
        });
    }

    /**
     * The item menu and footer start hidden.
     */
    private void initMenu() {
        listItemMenu = binding.listItemMenu;
        footerView = binding.footerView;
        listItemMenu.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
    }

    /**
     * A non-empty cached list is shown first, then loadChannels checks whether a network fetch is
     * needed. The failure path shows a toast and goes on to loadChannels as well.
     */
    private void fetchChannels() {
        // Every path through loadChannels hides this spinner later: in the network callbacks or in
        // its else branch.
        binding.loadingView.setVisibility(View.VISIBLE);
        subscriptions.add(
                PodcastRepository.loadCachedPodcasts(categoryId, new ApiCallback<List<Podcast>>(this) {
                    @Override
                    public void onFailure(String error) {
                        AppUtils.showToast(error, ChannelsActivity.this);
                        loadChannels(false);
                    }

                    @Override
                    public void onSuccess(List<Podcast> podcasts) {
                        // A null or empty cache leaves the screen as it is instead of showing the
                        // empty hint; only a non-empty list is drawn here.
                        if (podcasts != null && podcasts.size() > 0) {
                            refreshUi(podcasts);
                        }
                        loadChannels(false);
                    }
                })
        );
    }

    /**
     * Uses the stored FCM token, or asks Firebase when none is stored. The token is sent through
     * GcmTokenUpdater only when a token exists and an access token is present.
     */
    private void checkFcmToken() {
        String token = PrefUtils.getFcmToken();
        Logger.d("fcm token:%s", token);
        if (TextUtils.isEmpty(token)) {
            token = FirebaseInstanceId.getInstance().getToken();
            Logger.d("fcm token is null, get again token = %s", token);
        }
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(PrefUtils.getAccessToken(this))) {
            //no fcm token or not logged in yet
            return;
        }
        new GcmTokenUpdater().updateGcmToken();
    }

    private void syncFollowingPodcasts() {
        // Scheduling happens regardless of connectivity; the immediate start is an extra run on
        // top of it.
        FollowingSyncTaskService.scheduleSyncTask(getApplicationContext());
        if (AppUtils.isNetworkAvailable(this)) {
            //start service only when network connected.
            Intent service = new Intent(getApplicationContext(), FollowingSyncTaskService.class);
            startService(service);
        }
    }

    @Override
    public void onBackPressed() {
        // While the drawer is open, back closes it instead of leaving the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_channels);
        categoryId = getIntent().getStringExtra("category_id");
        Logger.d("category id = %s", categoryId);
        drawerLayout = binding.drawerLayout;
        titleBar = binding.titleBar;
        initTitleBar();
        initMenu();
        podcastAdapter = new PodcastListAdapter(this);
        binding.rvPodcasts.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.rvPodcasts.setAdapter(podcastAdapter);
        navHandler = new ChannelsNavHandler(this);
        binding.setNavHandler(navHandler);
        // Paired with the unregister in onDestroy. EventBus requires at least one @Subscribe
        // method, which onEventMainThread provides.
        EventBus.getDefault().register(this);
        // Launches coming from a notification carry "action" and skip the following sync.
        if (getIntent().getStringExtra("action") == null) {
            Logger.d("sync following podcasts");
            syncFollowingPodcasts();
        }
        // Only runs when Play Services are available and the preferences report that the token
        // needs an update.
        if (DeviceUtils.isGooglePlayServicesAvailable(this) && PrefUtils.needUpdateFcmToken()) {
            Logger.d("need update fcm token");
            checkFcmToken();
        }
        Logger.d("oncreate");
        // This runs last because it uses binding.loadingView. A recreated screen has handled its
        // notification already.
        if (savedInstanceState == null)
            handleNotification(getIntent());
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScreenRotationEvent screenRotationEvent) {
        Logger.e("ScreenRotationEvent");
        DeviceUtils.applyOrientation(this);
    }

    /**
     * Click target for the drawer items. Known ids open their screen, any other id only logs, and
     * the drawer closes in every case.
     */
    public void onNavigationItemSelected(View v) {
        int i = v.getId();
        switch (i) {
            case R.id.like_menu:
                startActivity(new Intent(this, FavoriteActivity.class));
                break;
            case R.id.playhistory_menu:
                startActivity(new Intent(this, PlayHistoryActivity.class));
                break;
            case R.id.settings_menu:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            default:
                Logger.d("===on navigation item selected==");
                break;
        }
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that first
        // created the activity.
        setIntent(intent);
        Logger.d("onNewIntent");
        handleNotification(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timeout is in seconds and is turned into millis with 1000L, so the product is
        // computed as a long. A timeout of 300 would mean 300000 ms.
        if (System.currentTimeMillis() - lastUpdateTime > PbConf.CHANNEL_LIST_TIMEOUT * 1000L) {
            fetchChannels();
        }
        // Counts are re-read on every resume, even when no fetch happens, so counters changed
        // elsewhere show up.
        if (podcasts != null) {
            updateNewEpisodeCounts(podcasts);
        }
        // Clears the number badge on the launcher icon through ShortcutBadger.
        me.leolin.shortcutbadger.ShortcutBadger.removeCount(this);
    }

}
