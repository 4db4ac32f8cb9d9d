/*
 * Shows a grid of categories below a title bar with a side drawer, and turns a launch intent's
 * "action" extra into opening an episode player or a comments screen. onCreate binds views,
 * registers with EventBus, may start following-sync and push-token work, handles the intent,
 * builds the grid, then loads categories. Categories come first from CategoryRequest.loadCached
 * and then, only while the "company_category_update_time" cache entry is absent, from loadRemote.
 * Each non-empty result replaces the adapter's data. For "newEpisode" the episode is resolved from
 * the database or the network inside an Rx chain, checked against connectivity, and its player is
 * started on top of the podcast screen.
 */
package com.elrinix.app.podcast.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindInt;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.firebase.iid.FirebaseInstanceId;
import com.elrinix.app.podcast.account.CategoryRequest;
import com.elrinix.app.podcast.account.EpisodeStore;
import com.elrinix.app.podcast.account.GcmTokenUpdater;
import com.elrinix.app.podcast.account.PodcastRepository;
import com.elrinix.app.podcast.base.CommonBaseActivity;
import com.elrinix.app.podcast.bgservice.FollowingSyncTaskService;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.event.ScreenRotationEvent;
import com.elrinix.app.podcast.http.ApiCallback;
import com.elrinix.app.podcast.model.Category;
import com.elrinix.app.podcast.model.Episode;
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
import com.elrinix.app.podcast.utils.ImageLoader;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.podcast.utils.RxSchedulers;
import com.elrinix.app.podcast.widget.TitleBar;
import com.elrinix.app.redcast.R;

import rx.Observable;
import rx.functions.Func1;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.orhanobut.logger.Logger;

public class CategoryActivity extends CommonBaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;


    @BindView(R.id.rv_cate)
    RecyclerView rvCate;
    @BindView(R.id.pb_loading)
    ContentLoadingProgressBar pbLoading;
    @BindView(R.id.tv_empty_hint)
    TextView tvEmptyHint;
    /**
     * This value is read from an integer resource, so it can differ per device configuration. It
     * sets both the grid span count and the column width.
     */
    @BindInt(R.integer.category_column_count)
    int columnCount;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;

    @BindView(R.id.lmSuggestTopic)
    ListItemMenu lmSuggestTopic;

    @BindView(R.id.lmSuggestTopicDivider)
    View lmSuggestTopicDivider;

    /**
     * The adapter is created in initCategoryGrid. Both load paths replace its data with
     * setNewData.
     */
    BaseQuickAdapter<Category, BaseViewHolder> categoryAdapter;
    /**
     * This is the pixel width of one grid cell, the screen width divided by columnCount.
     */
    int columnWidth;


    /**
     * These are the four image view ids of the multi-logo container, filled in index order from a
     * category's logo array.
     */
    int logoImageIds[] = new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4};

    /**
     * Only two values of the "action" extra are handled, compared without regard to case. A
     * missing extra or any other value does nothing.
     */
    private void handleIntentAction(Intent intent) {
        Logger.d("handleNotification");
        String action = intent.getStringExtra("action");
        if (action == null) {
            Logger.d(" action is null!");
            return;
        }
        Logger.d("action is not newEpisode:%s", action);
        if (action.equalsIgnoreCase("newEpisode")) {
            final String episode_id = intent.getStringExtra("episode_id");
            final String episode_id_tag = intent.getStringExtra("episode_id_tag");
            final String podcast_id = intent.getStringExtra("podcast_id");
            final String podcast_id_tag = intent.getStringExtra("podcast_id_tag");
            Logger.d("in channels activity:%s,%s,%s,%s", episode_id, episode_id_tag, podcast_id, podcast_id_tag);
            pbLoading.show();
            // The lookup runs inside map. Observable.just("") only provides one item to start the
            // chain, and RxSchedulers.applySchedulers chooses the threads. The subscription is
            // handed to addSubscription.
            addSubscription(Observable.just("").map((Func1<String, Episode>) s -> {
                Episode episode = null;
                try {

                    // This database lookup gives a first result. It is kept unless the podcast is
                    // missing and its fetched episode list holds a matching id.
                    episode = DatabaseManager.getInstance().getEpisode(episode_id);

                    // When the podcast is not stored locally, its info is fetched synchronously by
                    // id and tag. The "company_channels_update_time" cache entry is also removed.
                    if (DatabaseManager.getInstance().getPodcast(podcast_id) == null) {
                        PodcastInfo podcastInfo = PodcastRepository.fetchPodcastInfoSync(podcast_id, podcast_id_tag);
                        CacheStore.get(CategoryActivity.this.getApplication()).remove("company_channels_update_time");
                        Logger.d("handleNotification1");
                        if (podcastInfo != null) {
                            List<Episode> episodes = podcastInfo.getPodcast().getEpisodes();
                            if (episodes != null) {
                                Logger.d("handleNotification2");
                                // The whole list is scanned, so if ids repeat, the last match
                                // wins.
                                for (int i = 0; i < episodes.size(); i++) {
                                    if (episodes.get(i).getId().equals(episode_id)) {
                                        episode = episodes.get(i);
                                    }
                                }
                            }
                        }
                    }
                    // This is the last fallback: the single episode is fetched by id and tag.
                    if (episode == null) {
                        EpisodeStore episodeStore = new EpisodeStore();
                        final EpisodeObject episodeObject = episodeStore.fetchEpisode(episode_id, episode_id_tag);
                        Logger.d("handleNotification3");
                        if (episodeObject != null && episodeObject.getEpisode() != null) {
                            episode = episodeObject.getEpisode();
                        }
                    }
                } catch (Exception e) {
                    Logger.e("error:%s", e.toString());
                }
                return episode;
            }).compose(RxSchedulers.applySchedulers()).subscribe(episode -> {
                Logger.d("call = %s", episode);
                pbLoading.hide();

                // A null result just hides the progress bar and opens nothing.
                if (episode != null) {
                    playWithNetworkCheck(episode, action);
                }
            }, err -> {
                pbLoading.hide();
                Logger.e(" throwable = %s ", err);
            }));
        } else if (action.equalsIgnoreCase("new_comment_received")) {
            String episode_id = intent.getStringExtra("episode_id");
            String episode_id_tag = intent.getStringExtra("episode_id_tag");
            Logger.d("episode id:%s, episode id tag:%s", episode_id, episode_id_tag);
            CommentsActivity.start(this, episode_id, episode_id_tag, false);
        }
    }

    /**
     * Audio or video is chosen by AppUtils.isAudio. The audio player gets the episode id, the
     * podcast id and an empty playlist type as extras. For example, "newEpisode" starts
     * PodcastActivity and then the player in one stack, so back leads to the podcast.
     * "showEpisode" starts only the player. Any other action builds the intents and starts
     * nothing.
     */
    private void openEpisode(Episode episode, String action) {
        Intent playerIntent = null;
        Intent podcastActivityIntent = new Intent(this, PodcastActivity.class);
        podcastActivityIntent.putExtra("podcast_id", episode.getPodcast_id());
        podcastActivityIntent.putExtra("podcast_id_tag", episode.getPodcast_id_tag());
        podcastActivityIntent.putExtra("from", "");
        if (AppUtils.isAudio(episode)) {
            Logger.d("enterPlayer:Audio");
            playerIntent = new Intent(this, AudioPlayerActivity.class);
            playerIntent.putExtra("episode_id", episode.getId());
            playerIntent.putExtra("playlistType", "");
            playerIntent.putExtra("podcast_id", episode.getPodcast_id());
        } else {
            Logger.d("enterPlayer:Video");
            playerIntent = new Intent(this, VPlayerActivity.class);
            // The video player receives the Episode as a Serializable in a Bundle. The audio player
            // receives its id and podcast id as String extras.
            Bundle b = new Bundle();
            b.putSerializable("episode", episode);
            playerIntent.putExtras(b);
        }

        if (action.equalsIgnoreCase("newEpisode")) {
            startActivities(new Intent[]{podcastActivityIntent, playerIntent});
        } else if (action.equalsIgnoreCase("showEpisode")) {
            startActivity(playerIntent);
        }
    }

    /**
     * Episodes with a local file open directly. Without a local file, no network shows a toast and
     * opens nothing, and a cellular-only connection asks for confirmation first. Wi-Fi opens
     * directly.
     */
    private void playWithNetworkCheck(Episode episode, String action) {
        if (EpisodePlayer.hasNoLocalFile(episode, this) && !AppUtils.isNetworkAvailable(this)) {
            AppUtils.showToast(getString(R.string.no_network), this);
        } else {
            if (EpisodePlayer.hasNoLocalFile(episode, this) && !AppUtils.isWifiConnected(this)) {
                AppUtils.showConfirmDialog(this, getString(R.string.cellular_warning), true, (dialog, which) -> {
                    openEpisode(episode, action);
                });
            } else {
                openEpisode(episode, action);
            }
        }
    }

    // Requests categories from the server only when no cached update-time flag exists.
    private void loadCategories() {
        String categoryUpdateTime = CacheStore.get(this).getAsString("company_category_update_time");
        Logger.d("timeout flag = %s", categoryUpdateTime);
        // Once the flag is cached, no remote request is made and the grid keeps whatever the
        // cached load set.
        if (categoryUpdateTime == null) {
            pbLoading.show();
            addSubscription(new CategoryRequest().loadRemote(new ApiCallback<List<Category>>(this) {
                @Override
                public void onFailure(String reason) {
                    pbLoading.hide();
                    Logger.d("on failed:%s", reason);
                    AppUtils.showToast(reason, getApplicationContext());
                }

                @Override
                public void onSuccess(List<Category> data) {
                    pbLoading.hide();
                    Logger.d("on success:%s", data);
                    // A null or empty list hides the grid and shows the empty hint, formatted with
                    // the last signed-in user name.
                    if (data != null && data.size() > 0) {
                        categoryAdapter.setNewData(data);
                        rvCate.setVisibility(View.VISIBLE);
                        tvEmptyHint.setVisibility(View.GONE);
                    } else {
                        rvCate.setVisibility(View.GONE);
                        tvEmptyHint.setVisibility(View.VISIBLE);
                        tvEmptyHint.setText(String.format(getString(R.string.no_category_available), PrefUtils.getLastUserName()));
                    }
                }
            }));
        }
    }

    private void initTitleBar() {
        // Before init runs, the display mode is set to 5.
        titleBar.setDisplay(5);
        titleBar.init(R.drawable.btn_pdc_icon, R.mipmap.search_icon, R.string.title_bar_title);
        titleBar.setTitleColor(ContextCompat.getColor(this, R.color.white));

        titleBar.setListener(new TitleBar.TitleClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                drawer.openDrawer(Gravity.LEFT);
            }

            @Override
            public void onRightBtnClick(View v) {
                startActivity(new Intent(CategoryActivity.this, EpisodeSearchActivity.class));
            }
        });
    }

    private void initCategoryGrid() {
        lmSuggestTopic.setVisibility(View.GONE);
        lmSuggestTopicDivider.setVisibility(View.GONE);
        // For example, a screen width of 1080 px with 3 columns gives 360 px per cell.
        columnWidth = (int) (1.0 * AppUtils.getScreenWidth(this) / columnCount);

        Logger.d("column count = %d, itemHeight");
        rvCate.setLayoutManager(new GridLayoutManager(this, columnCount));
        rvCate.setHasFixedSize(true);
        rvCate.setAdapter(categoryAdapter);

        // The adapter is created after the earlier setAdapter call. The grid uses it only once it
        // is attached again at the end of this method.
        categoryAdapter = new BaseQuickAdapter<Category, BaseViewHolder>(R.layout.category_item_layout) {
            @Override
            protected void convert(BaseViewHolder holder, Category category) {

                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.getView(R.id.root).getLayoutParams();
                // A cell whose width already matches is left alone. Otherwise it becomes one
                // column wide and 40 dp taller than wide, which leaves room for the title below a
                // square logo.
                if (layoutParams.width != columnWidth) {
                    layoutParams.width = columnWidth;
                    layoutParams.height = columnWidth + AppUtils.dp2px(getApplicationContext(), 40);
                }

                // Two or more logos fill the four-image container with the first four, with the
                // placeholder in empty slots. Zero or one logo uses the single image view.
                // getLogo() must not return null.
                if (category.getLogo().length > 1) {
                    holder.setGone(R.id.iv_cate_logo, false);
                    holder.setGone(R.id.rv_logo_container, true);
                    // For example, 3 logos load into slots 0 to 2 and slot 3 gets the placeholder.
                    // With more than 4 logos, only the first four are shown.
                    for (int i = 0; i < 4; i++) {
                        if (i < category.getLogo().length) {
                            ImageLoader.load(CategoryActivity.this, category.getLogo()[i], (ImageView) holder.getView(logoImageIds[i]));
                        } else {
                            holder.setImageResource(logoImageIds[i], R.mipmap.placeholder);
                        }
                    }
                } else {
                    holder.setGone(R.id.iv_cate_logo, true);
                    holder.setGone(R.id.rv_logo_container, false);

                    if (category.getLogo().length > 0) {
                        Logger.d("logo = %s", category.getLogo()[0]);
                        ImageLoader.load(CategoryActivity.this, category.getLogo()[0], (ImageView) holder.getView(R.id.iv_cate_logo));
                    } else {
                        holder.setImageResource(R.id.iv_cate_logo, R.mipmap.placeholder);
                    }
                }

                holder.setText(R.id.tv_cate_title, category.getName());
            }
        };

        // A tap opens the channel list of the tapped category, passing only the category id.
        categoryAdapter.setOnItemClickListener((adapter, view, position) -> {

            Category c = categoryAdapter.getItem(position);
            ChannelsActivity.launch(c.getId(), CategoryActivity.this);
        });

        rvCate.setAdapter(categoryAdapter);
    }


    /**
     * Both callbacks go on to loadCategories, so a cache miss or failure still reaches the remote
     * load. A cached result that is null or empty changes no visibility here.
     */
    private void fetchCategories() {
        pbLoading.show();
        addSubscription(new CategoryRequest().loadCached(new ApiCallback<List<Category>>(this) {
            @Override
            public void onFailure(String reason) {
                pbLoading.hide();
                loadCategories();
            }

            @Override
            public void onSuccess(List<Category> data) {
                pbLoading.hide();

                if (data != null && data.size() > 0) {
                    categoryAdapter.setNewData(data);
                    rvCate.setVisibility(View.VISIBLE);
                    tvEmptyHint.setVisibility(View.GONE);
                }

                loadCategories();
            }
        }));
    }

    /**
     * When no token is stored, the value from FirebaseInstanceId is used instead. That value is
     * only checked for emptiness, because updateGcmToken takes no arguments. The update runs only
     * when both a token and an access token are present.
     */
    private void updatePushToken() {
        final String gcmToken = PrefUtils.getFcmToken();
        Logger.d("gcm token:" + gcmToken);
        String token = gcmToken;
        if (TextUtils.isEmpty(gcmToken)) {
            token = FirebaseInstanceId.getInstance().getToken();
            Logger.d("gcm token is null, get again token = %s", token);
        }

        String accessToken = PrefUtils.getAccessToken(this);
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(accessToken)) {
            new GcmTokenUpdater().updateGcmToken();
        }
    }

    /**
     * The sync service starts only when a network is available. There is no retry.
     */
    private void syncFollowingPodcasts() {
        if (AppUtils.isNetworkAvailable(this)) {
            Intent sync = new Intent(getApplicationContext(), FollowingSyncTaskService.class);
            startService(sync);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        ButterKnife.bind(this);
        // Registering here matches the unregister in onDestroy. It is needed for the rotation
        // event below to arrive.
        EventBus.getDefault().register(this);

        // Following podcasts are synced only when the activity was not launched with an action
        // extra.
        if (getIntent().getStringExtra("action") == null) {
            Logger.d("sync following podcasts");
            syncFollowingPodcasts();
        }

        if (DeviceUtils.isGooglePlayServicesAvailable(this)) {
            if (PrefUtils.needUpdateFcmToken()) {
                Logger.d("need update gcm token");
                updatePushToken();
            }
        }


        Logger.d("oncreate");
        // The intent is handled after binding, because handleIntentAction shows pbLoading.
        handleIntentAction(getIntent());

        initTitleBar();
        initCategoryGrid();

        // Categories are fetched last because both load callbacks call setNewData on the adapter
        // that initCategoryGrid creates.
        fetchCategories();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScreenRotationEvent e) {
        Logger.e("ScreenRotationEvent");
        DeviceUtils.applyOrientation(this);
    }

    /**
     * Only the favorites, play-history and settings ids open a screen. The drawer is closed on
     * every path, including unknown ids.
     */
    public void onNavigationItemSelected(View view) {
        int id = view.getId();

        if (id == R.id.like_menu) {
            Intent intent = new Intent(this, FavoriteActivity.class);
            startActivity(intent);
        } else if (id == R.id.playhistory_menu) {
            Intent intent = new Intent(this, PlayHistoryActivity.class);
            startActivity(intent);
        } else if (id == R.id.settings_menu) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        } else {
            Logger.d("===on navigation item selected==");
        }

        drawer.closeDrawer(GravityCompat.START);
    }
}
