/*
 * Shows one podcast's header and its episode list, with filters for all, downloaded or unplayed
 * episodes and a new-to-old or old-to-new order. onCreate reads the podcast id and tag from the
 * intent, restores the saved filter and order, and calls loadData. loadData either rebuilds state
 * from the local database through loadFromCache, or first refetches the podcast info and the
 * episode id list through fetchPodcastInfo. Episode bodies are fetched in pages of 20 ids by
 * loadEpisodePage, then reread by loadFromCache, which fills three id-list and map pairs that
 * showEpisodes hands to EpisodesListPresenter. EventBus handlers are registered only between
 * onStart and onStop; they patch those lists for downloads, deletions, likes and playback, then
 * ask the presenter to redraw.
 */
package com.elrinix.app.podcast.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.orhanobut.logger.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.account.EpisodeStore;
import com.elrinix.app.podcast.account.PodcastRepository;
import com.elrinix.app.podcast.base.CommonBaseActivity;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.event.DownloadClickEvent;
import com.elrinix.app.podcast.event.DownloadEvent;
import com.elrinix.app.podcast.event.EnterPlayerEvent;
import com.elrinix.app.podcast.event.EpisodeCompletedEvent;
import com.elrinix.app.podcast.event.EpisodeDeletedEvent;
import com.elrinix.app.podcast.event.EpisodeLikedEvent;
import com.elrinix.app.podcast.event.LoadMoreEvent;
import com.elrinix.app.podcast.event.PlayerStateEvent;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.EpisodeIdV2;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.model.json.EpisodeList;
import com.elrinix.app.podcast.model.json.PodcastInfo;
import com.elrinix.app.podcast.player.AudioPlayerService;
import com.elrinix.app.podcast.player.EpisodePlayer;
import com.elrinix.app.podcast.ui.customized.EpisodeItemDialog;
import com.elrinix.app.podcast.ui.customized.PodcastInfoDialog;
import com.elrinix.app.podcast.ui.podcast.EpisodesListPresenter;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.DeviceUtils;
import com.elrinix.app.podcast.utils.ImageLoader;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.podcast.widget.FlingBehavior;
import com.elrinix.app.podcast.widget.TitleBar;
import com.elrinix.app.redcast.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PodcastActivity extends CommonBaseActivity {
    @BindView(R.id.pdc_title_bar)
    TitleBar titleBar;
    @BindView(R.id.tv_tool_title)
    TextView mTvToolTitle;



    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;
    @BindView(R.id.rv_episodes)
    RecyclerView rvEpisodes;

    /**
     * Taken from the intent in onCreate, where an empty value finishes the activity; onNewIntent
     * may replace it.
     */
    String podcastId;
    String podcastIdTag;
    @BindView(R.id.top_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_podcast_desc_title)
    TextView tvTitle;
    @BindView(R.id.ivBlurBg)
    ImageView ivBlurBg;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.ll_order_hint_container)
    ConstraintLayout orderHintContainer;
    @BindView(R.id.rl_content_container)
    ConstraintLayout rlEpisodesListContainer;

    /**
     * Set by loadFromCache from the database or by fetchPodcastInfo from the network, and null
     * until one of them succeeds. The info dialog, the filter dialog and showEpisodes all do
     * nothing while it is null.
     */
    private Podcast podcast;
    private BottomSheetDialog filterDialog;
    private PodcastInfoDialog podcastInfoDialog;
    private EpisodeItemDialog episodeItemDialog;
    private EpisodesListPresenter episodesPresenter;
    private PodcastRepository repository = new PodcastRepository();
    /**
     * 0 shows all episodes, 1 downloaded ones, 2 unplayed ones. It is stored per podcast with
     * PodcastRepository.saveFilter and read back in loadFilterState.
     */
    private int filterType = 0;
    /**
     * 0 is new to old, 1 old to new, 2 comes from rb_most_like. It is passed to
     * repository.getEpisodeIds, so allEpisodeIds arrives already in this order.
     */
    private int orderType = 0;
    /**
     * Each id list below keeps the order of allEpisodeIds, and each map is keyed by episode id.
     */
    private List<EpisodeIdV2> unplayedIds = new ArrayList<>();
    private List<EpisodeIdV2> downloadedIds = new ArrayList<>();
    /**
     * Holds every id of the podcast, while allEpisodes holds only the bodies fetched so far. That
     * is why allEpisodes.size() serves as the loaded count and as the start of the next page.
     */
    private List<EpisodeIdV2> allEpisodeIds = new ArrayList<>();
    private Map<String, Episode> allEpisodes = new HashMap<>();
    private Map<String, Episode> downloadedEpisodes = new HashMap<>();
    private Map<String, Episode> unplayedEpisodes = new HashMap<>();

    /**
     * Linear scan that returns the first episode with an equal id, or null. Callers run it once
     * per id in allEpisodeIds, so the cost is ids times list length.
     */
    private Episode findEpisode(List<Episode> episodes, String id) {
        for (Episode episode : episodes) {
            if (episode.getId().equals(id))
                return episode;
        }
        return null;
    }

    /**
     * Any click closes the info dialog. Only a click on refresh_menu, with a podcast whose title
     * has loaded, also refetches from the network.
     */
    public View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissInfoDialog();
            if (podcast != null && podcast.getTitle() != null && v.getId() == R.id.refresh_menu) {
                fetchPodcastInfo();
            }
        }
    };

    /**
     * Passes an empty "from" extra.
     */
    public static void launch(Context context, String podcast_id, String podcast_id_tag) {
        launch(context, podcast_id, podcast_id_tag, "");
    }

    /**
     * onCreate finishes at once unless both podcast_id and podcast_id_tag are non-empty.
     */
    public static void launch(Context context, String podcast_id, String podcast_id_tag, String from) {
        Intent intent = new Intent(context, PodcastActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("podcast_id", podcast_id);
        intent.putExtra("podcast_id_tag", podcast_id_tag);
        context.startActivity(intent);
    }

    /**
     * The PlayerStateEvent handler passes the literal string "null" when no episode is playing.
     */
    private void highlightPlayingItem(String itemId) {
        Logger.e("==highlightPlayingItem==episodeId=" + itemId);
        if (episodesPresenter != null) {
            episodesPresenter.setPlayingId(itemId);
        }
    }

    /**
     * Requests the bodies for at most 20 ids from startIdx. With 45 ids, startIdx 40 gives endIdx
     * 45 and fetches 5, while startIdx 45 gives endIdx 45 and returns without a request. The fetch
     * runs on the io scheduler. Its returned list is ignored; on success loadFromCache rebuilds
     * every list from the database.
     */
    private void loadEpisodePage(int startIdx) {
        if (allEpisodeIds.size() <= 0) {
            Logger.e("episode id list is empty!!");
            return;
        }
        // Caps the page at the end of the id list.
        int endIdx = Math.min(startIdx + 20, allEpisodeIds.size());
        if (endIdx - startIdx <= 0)
            return;

        Logger.d("request episode list:: from %d to %d", startIdx, endIdx);
        List<String> ids = new ArrayList<>();
        for (int i = startIdx; i < endIdx; i++) {
            ids.add(allEpisodeIds.get(i).getId());
        }
        pbLoading.setVisibility(View.VISIBLE);
        addSubscription(Observable.just(ids).map(new Func1<List<String>, EpisodeList>() {
            @Override
            public EpisodeList call(List<String> ids) {
                return repository.fetchEpisodesByIds(podcastId, ids);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EpisodeList>() {
                    @Override
                    public void call(EpisodeList episodeList) {
                        pbLoading.setVisibility(View.GONE);
                        // A reload that still finds no bodies for filter 0 asks for page 0 again;
                        // see the branch at the end of loadFromCache.
                        loadFromCache();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        pbLoading.setVisibility(View.GONE);
                        AppUtils.showToast(throwable.getMessage(), PodcastActivity.this);
                    }
                }));
    }

    /**
     * The left button closes the activity and the right button opens the podcast info dialog.
     */
    private void initTitleBar() {
        titleBar.setBackgroundResource(R.drawable.gradient_color_to_down_bg);
        titleBar.setDisplay(3);
        titleBar.init(R.drawable.icon_left_bg, R.mipmap.player_more_menu, R.string.title_bar_title);
        titleBar.setTitleColor(ContextCompat.getColor(this, R.color.white));
        titleBar.setListener(new TitleBar.TitleClickListener() {
            @Override
            public void onLeftBtnClick(View view) {
                finish();
            }

            @Override
            public void onRightBtnClick(View view) {
                showInfoDialog();
            }
        });
    }

    /**
     * Uses the cache unless needUpdate reports stale data and a network is available.
     */
    private void loadData() {
        if (!needUpdate()) {
            Logger.d("load data from cache!");
            loadFromCache();
        } else {
            Logger.d("refresh podcast data!");
            fetchPodcastInfo();
        }
    }

    private void loadFilterState() {
        // Must run before loadData, because loadFromCache and fetchPodcastInfo read orderType and
        // showEpisodes reads filterType.
        orderType = PodcastRepository.loadOrder(podcastId);
        filterType = PodcastRepository.loadFilter(podcastId);
        Logger.e("order type = %d, mFilter = %d", filterType, orderType);
    }

    /**
     * True only when the repository marks the podcast stale and a network is present. Stale data
     * without a network shows a toast and falls back to the cache.
     */
    private boolean needUpdate() {
        boolean need = PodcastRepository.isPodcastNeedUpdate(podcastId);
        boolean hasNet = AppUtils.isNetworkAvailable(this);
        if (need && !hasNet) {
            AppUtils.showToast(R.string.no_network, this);
        }
        Logger.d("need update:%b", need && hasNet);
        return need && hasNet;
    }

    /**
     * Rebuilds all three id-list and map pairs from the database. The downloaded and unplayed
     * pairs are built by walking allEpisodeIds, so they keep its order, and any episode whose id
     * is not in that list is dropped. The map step returns null and the subscriber ignores the
     * value. DbException is printed and the lists keep whatever state they reached.
     */
    private void loadFromCache() {
        pbLoading.setVisibility(View.VISIBLE);
        addSubscription(Observable.just("")
                .map(input -> {
                    try {
                        podcast = DatabaseManager.getInstance().getPodcast(podcastId);
                        // podcast is assigned even when this check fails; the lists are then left
                        // as they were.
                        if (podcast != null && podcast.getObject().equals("PodcastObject")) {
                            List<EpisodeIdV2> idList = repository.getEpisodeIds(podcastId, orderType);
                            allEpisodeIds.clear();
                            allEpisodes.clear();
                            if (idList != null && idList.size() > 0) {
                                Logger.d("all episode ids size = %d", idList.size());
                                allEpisodeIds.addAll(idList);
                                List<String> ids = new ArrayList<>();
                                for (EpisodeIdV2 id : idList) {
                                    ids.add(id.getId());
                                }
                                // Only ids whose bodies are already stored come back, so
                                // allEpisodes may be smaller than allEpisodeIds.
                                List<Episode> allEpisodeList = repository.getEpisodesByIds(ids);
                                if (!DeviceUtils.isEmpty(allEpisodeList)) {
                                    for (Episode episode : allEpisodeList) {
                                        allEpisodes.put(episode.getId(), episode);
                                    }
                                }
                                Logger.d("all episodes: map size = %d, id size = %d", allEpisodes.size(), allEpisodeIds.size());

                                List<Episode> downloadedList = repository.getDownloadedEpisodes(podcastId, allEpisodeIds);
                                downloadedIds.clear();
                                downloadedEpisodes.clear();
                                if (downloadedList != null && downloadedList.size() > 0) {
                                    for (EpisodeIdV2 id : allEpisodeIds) {
                                        Episode episode = findEpisode(downloadedList, id.getId());
                                        if (episode != null) {
                                            downloadedIds.add(id);
                                            downloadedEpisodes.put(episode.getId(), episode);
                                        }
                                    }
                                }
                                Logger.d("downloaded episodes: map size = %d, id size = %d", downloadedEpisodes.size(), downloadedIds.size());

                                List<Episode> unplayedList = repository.getUnplayedEpisodes(podcastId);
                                unplayedIds.clear();
                                unplayedEpisodes.clear();
                                if (unplayedList != null && unplayedList.size() > 0) {
                                    for (EpisodeIdV2 id : allEpisodeIds) {
                                        Episode episode = findEpisode(unplayedList, id.getId());
                                        if (episode != null) {
                                            unplayedIds.add(id);
                                            unplayedEpisodes.put(episode.getId(), episode);
                                        }
                                    }
                                }
                                Logger.d("unplayed episodes: map size = %d, id size = %d", unplayedEpisodes.size(), unplayedIds.size());
                            } else {
                                Logger.e("there no episode id list in cache!");
                            }
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    return null;
                })
                // The lists are read and changed by the main thread's handlers, and a second load
                // may start before this one ends, so they are filled on the main thread too.
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    pbLoading.setVisibility(View.GONE);
                    bindPodcastInfo();
                    // With the all filter and no bodies loaded: if the podcast and its ids exist,
                    // the first page is fetched; otherwise everything is refetched. For example, a
                    // first visit with nothing stored has podcast null and calls fetchPodcastInfo.
                    // The downloaded and unplayed filters are shown even when empty.
                    if (allEpisodes.size() == 0 && filterType == 0) {
                        if (podcast != null && allEpisodeIds.size() > 0)
                            loadEpisodePage(0);
                        else
                            fetchPodcastInfo();
                    } else
                        showEpisodes();
                }, error -> {
                    // On failure whatever state exists is still bound and shown before the toast.
                    pbLoading.setVisibility(View.GONE);
                    bindPodcastInfo();
                    showEpisodes();
                    AppUtils.showToast(error.getMessage(), PodcastActivity.this);
                }));
    }

    /**
     * Sets the logo and title, then draws a blurred copy of the logo as the background.
     * sizeMultiplier(0.1f) loads it at a tenth of its size, and BlurTransformation takes radius 25
     * and sampling 2. Without a podcast nothing is bound.
     */
    private void bindPodcastInfo() {
        if (podcast == null) {
            Logger.e("the mPodcast data is null, initBackground");
        } else {
            ImageLoader.load(this, podcast.getLogo(), ivLogo);
            tvTitle.setText(podcast.getTitle());
            if (!TextUtils.isEmpty(podcast.getLogo())) {
                DrawableTypeRequest<String> mRequest = Glide.with(this).load(podcast.getLogo());
                mRequest.sizeMultiplier(0.1f);
                mRequest.bitmapTransform(new Transformation[]{new BlurTransformation(this, 25, 2)});
                mRequest.into(ivBlurBg);
            }
        }
    }

    /**
     * For filter 0 only the first allEpisodes.size() ids are passed, and the third argument is
     * true while more ids remain. With 45 ids and 20 loaded, the call gets subList(0, 20) and
     * true. The downloaded and unplayed filters pass their full lists and false.
     */
    private void showEpisodes() {
        if (podcast != null) {
            Logger.d("filter = %d, orderType = %d", filterType, orderType);
            if (filterType == 0) {// all episode
                episodesPresenter.updateEpisodes(allEpisodeIds.subList(0, allEpisodes.size()), allEpisodes, allEpisodes.size() < allEpisodeIds.size(), filterType);
                mTvToolTitle.setText(R.string.all_episodes);
            } else if (filterType == 1) { // downloaded episodes
                episodesPresenter.updateEpisodes(downloadedIds, downloadedEpisodes, false, filterType);
                mTvToolTitle.setText(R.string.episodes_downloads);
            } else if (filterType == 2) {// unplayed episodes
                episodesPresenter.updateEpisodes(unplayedIds, unplayedEpisodes, false, filterType);
                mTvToolTitle.setText(R.string.unplayed);
            }
            // The preference key is the same for every podcast, so the order hint appears only on
            // the first episode list ever shown.
            if (!PrefUtils.getBoolean(this, "podcast_info_episodes_filter_hint_view", false)) {
                Logger.d("show filter hint view");
                orderHintContainer.setVisibility(View.VISIBLE);
                PrefUtils.putBoolean(this, "podcast_info_episodes_filter_hint_view", true);
            } else {
                Logger.d("hide filter hint view");
                orderHintContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs appBarLayout bound and its parent a CoordinatorLayout, since the layout params are
     * cast.
     */
    private void setupAppBarBehavior() {
        FlingBehavior behavior = new FlingBehavior();
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        layoutParams.setBehavior(behavior);
    }

    /**
     * Starts in the empty state until the first showEpisodes call.
     */
    private void initPresenter() {
        episodesPresenter = new EpisodesListPresenter(this, rlEpisodesListContainer);
        episodesPresenter.showEmptyState();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so the Calligraphy fonts apply to the inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Any exception from dismissing is only logged.
     */
    public void dismissFilterDialog() {
        try {
            if (filterDialog != null && filterDialog.isShowing()) {
                filterDialog.dismiss();
            }
        } catch (final Exception e) {
            Logger.e("close dialog error in podcast info activity");
        }

    }

    /**
     * Catches and prints exceptions from close; hideInfoDialog, used in onStop, does not.
     */
    public void dismissInfoDialog() {
        try {
            if (podcastInfoDialog != null)
                podcastInfoDialog.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideInfoDialog() {
        if (podcastInfoDialog != null)
            podcastInfoDialog.close();
    }

    /**
     * On the io scheduler, fetches and saves the podcast info, fetches the episode id list, then
     * reads the ordered ids back. allEpisodeIds is replaced only when that read is non-null. On
     * the main thread, a result with an error shows a toast; otherwise the podcast is bound and
     * page 0 is loaded. A null result only hides the spinner.
     */
    public void fetchPodcastInfo() {
        pbLoading.setVisibility(View.VISIBLE);
        addSubscription(Observable.just("")
                .map(new Func1<String, PodcastInfo>() {
                    @Override
                    public PodcastInfo call(String s) {
                        PodcastInfo info = repository.fetchPodcastInfoAndSave(podcastId, podcastIdTag);
                        repository.fetchEpisodeIdList(podcastId, podcastIdTag);
                        // Uses the current orderType, so the ids come back in the order the user
                        // chose.
                        List<EpisodeIdV2> episodeIds = repository.getEpisodeIds(podcastId, orderType);
                        if (episodeIds != null) {
                            allEpisodeIds.clear();
                            allEpisodeIds.addAll(episodeIds);
                        }
                        Logger.d("podcast info = %s, all episodes id size = %d", info, allEpisodeIds.size());
                        return info;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    pbLoading.setVisibility(View.GONE);
                    Logger.d("podcast info = %s", result);
                    if (result != null) {
                        if (result.getError() == null) {
                            podcast = result.getPodcast();
                            bindPodcastInfo();
                            // Starts at the first id: the id list may be another podcast's or
                            // have new ids at its front.
                            loadEpisodePage(0);
                        } else {
                            AppUtils.showToast(result.getError(), PodcastActivity.this);
                        }
                    }
                }, error -> {
                    pbLoading.setVisibility(View.GONE);
                    AppUtils.showToast(error.getMessage(), PodcastActivity.this);
                }));
    }

    /**
     * Builds a new dialog on each call and replaces the earlier reference.
     */
    public void showInfoDialog() {
        if (podcast != null) {
            podcastInfoDialog = new PodcastInfoDialog(PodcastActivity.this);
            podcastInfoDialog.show(podcast);
        }
    }

    /**
     * Request 100 with result 1000 sets the patron text, and request 101 with result 1001 marks a
     * premium subscriber. Either way the podcast is saved to the database. Other request or result
     * codes change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e("onActivityResult:requestcode = " + requestCode + ", resultCode = " + resultCode);
        switch (requestCode) {
            case 100:
                if (resultCode == 1000) {
                    podcast.setPatron_desc("Patronage");
                    try {
                        DatabaseManager.getInstance().savePodcast(podcast);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 101:
                if (resultCode == 1001) {
                    Logger.d("premium purchase success");
                    podcast.setPremiumSubscriber(true);
                    try {
                        DatabaseManager.getInstance().savePodcast(podcast);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * A tap on the order hint hides it.
     */
    @OnClick(R.id.ll_order_hint_container)
    public void onClickOrderHintView(View view) {
        orderHintContainer.setVisibility(View.GONE);
    }


    /**
     * The order matters: views must be bound before initTitleBar, the filter state must be loaded
     * before loadData, and the presenter must exist before any showEpisodes call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.initWindow(this);
        setContentView(R.layout.content_home);
        ButterKnife.bind(this);
        podcastId = getIntent().getStringExtra("podcast_id");
        podcastIdTag = getIntent().getStringExtra("podcast_id_tag");

        Logger.d("in podcast info, podcast id = %s, id_tag = %s", podcastId, podcastIdTag);

        if (TextUtils.isEmpty(podcastId) || TextUtils.isEmpty(podcastIdTag)) {
            finish();
            return;
        }
        initTitleBar();
        setupAppBarBehavior();
        loadFilterState();
        initPresenter();
        loadData();

        // Removed again in onDestroy.
        App.addActivity(this);

        // Clears this podcast's count of new episodes.
        EpisodeStore.clearNewEpisodeCount(this, podcastId);
    }

    /**
     * Ends any pending work on the subscription field before the activity is removed from App's
     * list.
     */
    @Override
    protected void onDestroy() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        App.removeActivity(this);
        super.onDestroy();
        System.gc();
    }

    /**
     * Builds the play queue in the order of the current filter and sends it with the tapped
     * episode id. For filter 0 the loaded episodes are packed from the front: ids [a, b, c] with a
     * and c loaded give [a, c]. Filters 1 and 2 fill the slot at the same index as the id. The
     * array stays null when the current filter's map is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnterPlayerEvent(EnterPlayerEvent event) {
        String[] allEpisodeIds = null;
        if (filterType == 0) {
            if (this.allEpisodes.size() > 0) {
                allEpisodeIds = new String[this.allEpisodes.size()];
                // The loaded episodes are not always the first ids (a refresh may have replaced
                // the ids), so they are packed from the front.
                int n = 0;
                for (int i = 0; i < this.allEpisodeIds.size(); i++) {
                    Episode episode = this.allEpisodes.get(this.allEpisodeIds.get(i).getId());
                    if (episode != null) {
                        allEpisodeIds[n++] = episode.getId();
                    }
                }
            }
        } else if (filterType == 1) {
            if (downloadedEpisodes.size() > 0) {
                allEpisodeIds = new String[downloadedEpisodes.size()];
                for (int i = 0; i < downloadedIds.size(); i++) {
                    Episode episode = downloadedEpisodes.get(downloadedIds.get(i).getId());
                    if (episode != null) {
                        allEpisodeIds[i] = episode.getId();
                    }
                }
            }
        } else if (filterType == 2) {
            if (unplayedEpisodes.size() > 0) {
                allEpisodeIds = new String[unplayedEpisodes.size()];
                for (int i = 0; i < unplayedIds.size(); i++) {
                    Episode episode = unplayedEpisodes.get(unplayedIds.get(i).getId());
                    if (episode != null)
                        allEpisodeIds[i] = episode.getId();
                }
            }
        }
        EpisodePlayer.enterPlayer(this, event.getEpisodeId(), allEpisodeIds);
    }

    /**
     * Copies the new liked count onto the first id entry that matches, then redraws. An episode
     * not in this podcast's list changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEpisodeLiked(EpisodeLikedEvent event) {
        Logger.d("episode liked: %s", event.getEpisode());
        for (EpisodeIdV2 eid : allEpisodeIds) {
            if (eid.getId().equals(event.getEpisode().getId())) {
                eid.setLikedCount(event.getEpisode().getLiked_count());
                episodesPresenter.refresh();
                break;
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadEvent event) {
        // Events for another podcast are ignored.
        String podcastId = event.getPodcastId();
        if (!this.podcastId.equals(podcastId))
            return;
        int status = event.getState();
        // Progress and file length are cast to int, which drops any fraction.
        int progress = (int) event.getProgress();
        int fileLength = (int) event.getFileLength();
        // Updates the copies held in allEpisodes and unplayedEpisodes when present. The presenter
        // is refreshed even when neither map held the episode.
        Episode episode = allEpisodes.get(event.getEpisodeId());
        if (episode != null) {
            episode.setProgress(progress);
            episode.setState(HttpHandler.State.valueOf(status));
            episode.setFileLength(fileLength);
        }

        episode = unplayedEpisodes.get(event.getEpisodeId());
        if (episode != null) {
            episode.setProgress(progress);
            episode.setState(HttpHandler.State.valueOf(status));
            episode.setFileLength(fileLength);
        }
        episodesPresenter.refresh();
    }

    /**
     * Drops the episode from the downloaded pair, resets progress and state on its entries in the
     * all and unplayed maps, and then pushes the current filter's full lists to the presenter with
     * the flag set to true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EpisodeDeletedEvent event) {
        Logger.d("on downloaded is delete:episode id = %s", event.getEpisodeId());
        if (DeviceUtils.isEmpty(podcastId) || !podcastId.equals(event.getPodcastId()))
            return;
        int i;
        // Leaves i equal to the list size when no id matches, which the following check relies on.
        for (i = 0; i < downloadedIds.size(); i++) {
            if (downloadedIds.get(i).getId().equals(event.getEpisodeId())) {
                break;
            }
        }

        if (i < downloadedIds.size()) {
            downloadedIds.remove(i);
            downloadedEpisodes.remove(event.getEpisodeId());
        }

        for (i = 0; i < allEpisodeIds.size(); i++) {
            if (allEpisodeIds.get(i).getId().equals(event.getEpisodeId())) {
                break;
            }
        }
        if (i < allEpisodeIds.size()) {
            Episode episode = allEpisodes.get(allEpisodeIds.get(i).getId());
            episode.setProgress(0);
            episode.setState(HttpHandler.State.NULL);
        }

        for (i = 0; i < unplayedIds.size(); i++) {
            if (unplayedIds.get(i).getId().equals(event.getEpisodeId())) {
                break;
            }
        }

        if (i < unplayedEpisodes.size()) {
            Episode episode = unplayedEpisodes.get(unplayedIds.get(i).getId());
            episode.setProgress(0);
            episode.setState(HttpHandler.State.NULL);
        }

        if (filterType == 0)
            episodesPresenter.updateEpisodes(allEpisodeIds, allEpisodes, true, filterType);
        else if (filterType == 1)
            episodesPresenter.updateEpisodes(downloadedIds, downloadedEpisodes, true, filterType);
        else if (filterType == 2)
            episodesPresenter.updateEpisodes(unplayedIds, unplayedEpisodes, true, filterType);
    }

    /**
     * The next page starts at the count of loaded bodies: with 20 loaded, ids 20 to 39 are
     * requested.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadMoreEvent event) {
        loadEpisodePage(allEpisodes.size());
    }

    /**
     * Opens the item dialog for the tapped episode, with the current podcast, which may still be
     * null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadClickEvent event) {
        episodeItemDialog = new EpisodeItemDialog(PodcastActivity.this);
        episodeItemDialog.setPodcast(podcast);
        episodeItemDialog.show(event.getEpisode());
    }


    /**
     * Only episodes of this podcast are marked completed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EpisodeCompletedEvent event) {
        Logger.d("==PlayerCompletedEvent==");
        if (event.getEpisode() != null) {
            Logger.d("当前的podcastId = %s,eventbus传过来的id = %s", podcastId, event.getEpisode().getPodcast_id());
            if (!TextUtils.isEmpty(podcastId) && event.getEpisode().getPodcast_id().equals(podcastId)) {//only add the episode play completed
                episodesPresenter.markEpisodeCompleted(event.getEpisode());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayerStateEvent event) {
        Logger.e("==PlayerStateEvent==");
        // Passes the string "null" when the event has no episode.
        highlightPlayingItem(event.getEpisode() != null ? event.getEpisode().getId() : "null");
    }


    /**
     * Both fields are overwritten before the check, so an empty id leaves podcastId empty and
     * nothing is reloaded. Otherwise the new intent is kept and the data reloads.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        podcastId = intent.getStringExtra("podcast_id");
        podcastIdTag = intent.getStringExtra("podcast_id_tag");
        Logger.e("onNewIntent:in podcast info, podcast id = " + podcastId);
        if (TextUtils.isEmpty(podcastId))
            return;
        setIntent(intent);
        loadData();
    }


    /**
     * Does nothing when already showing all episodes. Otherwise it resets the filter, saves it and
     * reloads.
     */
    @OnClick(R.id.pdc_info_cancel)
    public void onRemoveFilter(View view) {
        if (filterType != 0) {
            filterType = 0;
            mTvToolTitle.setText(R.string.all_episodes);
            episodesPresenter.showEmptyState();
            PodcastRepository.saveFilter(podcastId, filterType);
            loadData();
        }
    }

    /**
     * EventBus is registered before requestState so that events the request leads to reach these
     * handlers.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        AudioPlayerService.requestState();
    }

    /**
     * Events posted while the activity is stopped do not reach these handlers.
     */
    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        hideInfoDialog();
        super.onStop();
    }

    /**
     * Builds a new bottom sheet on each call, with the radio buttons checked from filterType and
     * orderType. The most-liked option and its underline are hidden. Nothing opens before a
     * podcast is loaded.
     */
    @OnClick(R.id.pdc_info_filters)
    public void showFiltersDialog(View v) {
        if (podcast != null) {
            @SuppressLint("InflateParams") View view = LayoutInflater.from(this).
                    inflate(R.layout.relative_pdc_information_layout, null);
            RadioButton allEpisodes = view.findViewById(R.id.rb_all_episodes);
            allEpisodes.setChecked(filterType == 0);
            allEpisodes.setOnClickListener(filterClickListener);
            RadioButton downloads = view.findViewById(R.id.rb_downloaded);
            downloads.setChecked(filterType == 1);
            downloads.setOnClickListener(filterClickListener);
            RadioButton unplayed = view.findViewById(R.id.rb_unplayed);
            unplayed.setChecked(filterType == 2);
            unplayed.setOnClickListener(filterClickListener);
            RadioButton newToOld = view.findViewById(R.id.rb_new_to_old);
            newToOld.setChecked(orderType == 0);
            newToOld.setOnClickListener(filterClickListener);
            RadioButton oldToNew = view.findViewById(R.id.rb_old_to_new);
            oldToNew.setChecked(orderType == 1);
            oldToNew.setOnClickListener(filterClickListener);
            view.findViewById(R.id.rb_most_like).setVisibility(View.GONE);
            view.findViewById(R.id.underline_of_mostliked).setVisibility(View.GONE);
            view.findViewById(R.id.tv_cancel).setOnClickListener(filterClickListener);
            filterDialog = new BottomSheetDialog(this);
            filterDialog.setContentView(view);
            filterDialog.setCanceledOnTouchOutside(true);
            filterDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            filterDialog.setOnShowListener(dialog -> {
                // The inflated view's parent is the sheet container, so its behavior can be set to
                // expanded and the whole sheet shows at once.
                BottomSheetBehavior<View> mBehavior = BottomSheetBehavior.from((View) view.getParent());
                mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            });

            filterDialog.show();
        }
    }

    /**
     * Each filter or order choice is saved for this podcast and followed by loadData. Only the
     * all-episodes choice resets the title and the presenter first; the other titles are set by
     * showEpisodes. Every click, including tv_cancel, closes the dialog.
     */
    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.d("view id = %d", v.getId());
            switch (v.getId()) {
                case R.id.rb_all_episodes:
                    filterType = 0;
                    mTvToolTitle.setText(R.string.all_episodes);
                    episodesPresenter.showEmptyState();
                    PodcastRepository.saveFilter(podcastId, filterType);
                    loadData();
                    break;
                case R.id.rb_downloaded:
                    filterType = 1;
                    PodcastRepository.saveFilter(podcastId, filterType);
                    loadData();
                    break;
                case R.id.rb_unplayed:
                    filterType = 2;
                    PodcastRepository.saveFilter(podcastId, filterType);
                    loadData();
                    break;
                case R.id.rb_new_to_old:
                    orderType = 0;
                    PodcastRepository.saveOrder(podcastId, orderType);
                    loadData();
                    break;
                case R.id.rb_old_to_new:
                    orderType = 1;
                    PodcastRepository.saveOrder(podcastId, orderType);
                    loadData();
                    break;
                case R.id.rb_most_like:
                    orderType = 2;
                    PodcastRepository.saveOrder(podcastId, orderType);
                    loadData();
                    break;
            }
            dismissFilterDialog();
        }
    };

    /**
     * Unsubscribed in onDestroy.
     */
    CompositeSubscription subscription = new CompositeSubscription();

}
