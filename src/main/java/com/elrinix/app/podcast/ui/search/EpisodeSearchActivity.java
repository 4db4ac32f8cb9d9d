/*
 * Runs an episode search screen. Typing in the query box schedules a delayed search, which asks
 * EpisodeSearchRepository for up to 50 episodes, and the results fill a RecyclerView whose taps
 * save the episode and open the player. Typed text and the IME search key both store the query in
 * pendingQuery and post the single searchRunnable on one Handler, removing any earlier post first,
 * so only the latest query runs. Each new request also unsubscribes the previous one. onDestroy
 * drops both the pending post and the live subscription, so no callback touches views after the
 * screen closes.
 */
package com.elrinix.app.podcast.ui.search;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lidroid.xutils.exception.DbException;
import com.elrinix.app.podcast.account.EpisodeSearchRepository;
import com.elrinix.app.podcast.account.PodcastRepository;
import com.elrinix.app.podcast.base.TitleBarActivity;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.http.ApiCallback;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.json.EpisodeList;
import com.elrinix.app.podcast.model.json.PodcastInfo;
import com.elrinix.app.podcast.player.EpisodePlayer;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.ImageLoader;
import com.elrinix.app.redcast.R;

import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

public class EpisodeSearchActivity extends TitleBarActivity {

  /**
   * Debounce window for typing: each change that leaves three or more characters restarts a 500 ms
   * wait before searching.
   */
  private long searchDelayMs = 500;

  /**
   * List shared with the adapter through setNewData, so the search callbacks change it in place
   * and then notify the adapter instead of replacing it.
   */
  private List<Episode> episodes = new ArrayList<Episode>();

  /**
   * Query handed to searchRunnable; the text watcher and editor action write it, and it is read
   * only when the runnable fires.
   */
  private String pendingQuery = "";

  @BindView(R.id.rl_search_result)
  RelativeLayout rlSearchResult;
  @BindView(R.id.iv_clear_query_text)
  ImageView ivClearQueryText;
  @BindView(R.id.pb_search_view)
  EditText searchView;
  @BindView(R.id.btn_cancel)
  TextView btnCancel;
  @BindView(R.id.listview_search_result)
  RecyclerView lv;
  @BindView(R.id.pb_searching)
  ProgressBar pbLoading;
  @BindView(R.id.tv_empty_results)
  TextView tvEmptyResults;

  /**
   * Created lazily on the first non-empty search and reused afterwards.
   */
  EpisodeSearchRepository searchApi;

  private EpisodeListAdapter episodeAdapter;
  /**
   * Holds the current search request so cancelSearch and onDestroy can unsubscribe it.
   */
  private Subscription searchSubscription;
  /**
   * Set only when a search succeeds, and records the query whose results are shown.
   */
  private String lastQuery;
  /**
   * Reads pendingQuery when it runs, not when it is posted, and always requests the first page
   * (from 0).
   */
  private Runnable searchRunnable = () ->{
    searchEpisodes(pendingQuery, 0);
  };
  /**
   * Created during field initialization on the main thread, so posted runnables run on the UI
   * thread and may touch views.
   */
  private Handler handler = new Handler();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_episode_search);
    // Binding must come after setContentView, because the views are looked up in the inflated
    // layout.
    ButterKnife.bind(this);

    initTitleBar();

    setupSearchView();
    setupResultList();
  }

  private void searchEpisodes(String query, int from) {
    // An empty query returns before the spinner is shown or the current request is cancelled, so a
    // blank search leaves a running search alone.
    if (TextUtils.isEmpty(query)) {
      return;
    }
    if (searchApi == null) {
      searchApi = new EpisodeSearchRepository();
    }

    pbLoading.setVisibility(View.VISIBLE);

    // Cancels the previous request before starting this one, so a late response for an older query
    // cannot overwrite newer results.
    cancelSearch();
    // Requests 50 results starting at from. The callback captures query and from, so each response
    // knows which request it answers.
    searchSubscription = searchApi.searchEpisodes(query, from, 50, new ApiCallback<EpisodeList>(this) {
      @Override
      public void onComplete() {
        Logger.d("on search episodes:complete");
        pbLoading.setVisibility(View.INVISIBLE);
      }

      @Override
      public void onSuccess(EpisodeList episodeList) {
        Logger.d("on search episodes:success, %s", episodeList.toString());

        lastQuery = query;

        rlSearchResult.setVisibility(View.VISIBLE);

        // Results replace the list rather than extend it: clear, then addAll, then one notify. For
        // example, a second search returning 12 items leaves exactly 12 rows.
        if (episodeList.getEpisodes() != null && episodeList.getEpisodes().size() > 0) {
          episodes.clear();
          episodes.addAll(episodeList.getEpisodes());
          episodeAdapter.notifyDataSetChanged();
          // Only a first-page search jumps back to the top, and searchRunnable always passes 0.
          if (from == 0) {
            lv.scrollToPosition(0);
          }

          lv.setVisibility(View.VISIBLE);
          tvEmptyResults.setVisibility(View.GONE);
        } else {
          // An empty or null result hides the list and shows the empty text, but it keeps the
          // previous items in the shared list.
          lv.setVisibility(View.INVISIBLE);
          tvEmptyResults.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onFailed(String msg) {
        Logger.d("on search episodes:failed");

        // On failure the shared list is emptied and the adapter is re-attached, so no stale rows
        // remain.
        episodes.clear();
        lv.setAdapter(episodeAdapter);
        episodeAdapter.notifyDataSetChanged();
      }
    });

  }

  private void cancelSearch() {
    if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
      searchSubscription.unsubscribe();
    }
  }

  private void setupResultList() {
    lv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    lv.setHasFixedSize(true);

    episodeAdapter = new EpisodeListAdapter(R.layout.downloading_item);
    episodeAdapter.setNewData(episodes);
    lv.setAdapter(episodeAdapter);

    episodeAdapter.setOnItemClickListener((adapter, view, position) -> {
      Logger.d("position = %d", position);
      // position comes from this adapter, so getItem maps it straight into the episodes list.
      openEpisode(episodeAdapter.getItem(position));
    });

  }

  // The search bar (query, clear and cancel) stands in for the base title bar.
  private void initTitleBar() {
    hideTitleBar();
  }

  private void setupSearchView() {
    // Setting the text to "" fires onTextChanged below, which removes any pending search and hides
    // both the results panel and this button.
    ivClearQueryText.setOnClickListener(view -> {
      searchView.setText("");
      episodes.clear();
      episodeAdapter.notifyDataSetChanged();
    });
    ivClearQueryText.setVisibility(View.GONE);

    searchView.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        // The IME path trims the text and skips the three-character minimum; an empty result is
        // then ignored by searchEpisodes.
        pendingQuery = v.getText().toString().trim();
        handler.removeCallbacks(searchRunnable);

        pbLoading.setVisibility(View.INVISIBLE);

        // A 10 ms delay runs the search almost at once, but through the same runnable, so a queued
        // typed-text post is replaced rather than run twice.
        handler.postDelayed(searchRunnable, 10);
        return true;
      } else {
        return false;
      }
    });

    searchView.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        Logger.d("s = " + s + ", start=" + start + ", before=" + before + ", count=" + count);

        String query = s.toString();

        // At least three characters are needed to schedule a search. Shorter text drops a pending
        // search and hides the results panel.
        if (query.length() >= 3) {
          // Unlike the IME path, the typed query is not trimmed.
          pendingQuery = query;
          handler.removeCallbacks(searchRunnable);

          // The spinner stays hidden while waiting; searchEpisodes shows it only when a request
          // actually starts.
          pbLoading.setVisibility(View.INVISIBLE);

          // Example: typing "abc" and then "abcd" within 500 ms removes the first post, so one
          // search runs for "abcd" 500 ms after the last change.
          handler.postDelayed(searchRunnable, searchDelayMs);
        } else {
          handler.removeCallbacks(searchRunnable);
          rlSearchResult.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(query)) {
          ivClearQueryText.setVisibility(View.GONE);
        } else {
          ivClearQueryText.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    btnCancel.setOnClickListener(view -> {
      finish();
      // Called right after finish so that closing uses these animations instead of the default
      // ones.
      overridePendingTransition(R.anim.fade_forward, R.anim.slide_out_right);
    });

  }

  @Override
  protected void onDestroy() {
    // The pending runnable is removed first, so no new search can start after the subscription is
    // cancelled.
    handler.removeCallbacks(searchRunnable);
    cancelSearch();
    super.onDestroy();
  }

  /**
   * Saves the episode locally and then opens the player. If its podcast is not stored, the podcast
   * info is fetched first, and the player opens only when that fetch succeeds.
   */
  public void openEpisode(Episode episode){
    try {
      // A failed save is printed and ignored, and the method still goes on to open the player.
      DatabaseManager.getInstance().saveEpisode(episode);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      // check if podcast is added...
      if(DatabaseManager.getInstance().getPodcast(episode.getPodcast_id()) == null){
        // fetch the podcast info before opening the player
        PodcastRepository podcastRepository = new PodcastRepository();
        // The request is registered through the base activity's addSubscription rather than kept
        // in searchSubscription.
        addSubscription(podcastRepository.fetchPodcastInfo(
            episode.getPodcast_id(), episode.getPodcast_id_tag(),
            new ApiCallback<PodcastInfo>(EpisodeSearchActivity.this) {
              @Override
              public void onSuccess(PodcastInfo result) {
                dismissProgressDialog();
                // This branch uses the enterPlayer overload that takes only the episode id, while
                // the stored-podcast branch passes an extra null.
                EpisodePlayer.enterPlayer(EpisodeSearchActivity.this, episode.getId());
              }

              @Override
              public void onFailed(String msg) {
                dismissProgressDialog();
                AppUtils.showToast(R.string.loading_failed, EpisodeSearchActivity.this);
              }
            }));
      }else{
        EpisodePlayer.enterPlayer(EpisodeSearchActivity.this, episode.getId(), null);
      }
    } catch (DbException e) {
      e.printStackTrace();
    }
  }

  /**
   * Binds each Episode to a downloading_item row, so search results reuse that layout.
   */
  public class EpisodeListAdapter extends BaseQuickAdapter<Episode, BaseViewHolder>{

    public EpisodeListAdapter(@LayoutRes int layoutResId) {
      super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Episode item) {
      ImageView imgView = helper.getView(R.id.iv_episode_logo);
      ImageLoader.load(EpisodeSearchActivity.this,item.getLogo(),imgView);

      helper.setText(R.id.tv_episode_title,item.getTitle());

      // publish_time and duration are strings parsed as longs, so a null or non-numeric value
      // throws NumberFormatException while the row is bound.
      helper.setText(R.id.tv_episode_publishdate,
          AppUtils.formatPublishTime(Long.parseLong(item.getPublish_time())));

      helper.setText(R.id.tv_loading_status,
          AppUtils.formatTime(Long.valueOf(item.getDuration())));

      // The layout's download button is hidden in search rows.
      helper.getView(R.id.iv_download_btn).setVisibility(View.INVISIBLE);
    }
  }
}
