/*
 * Drives the episode list part of a podcast screen. The constructor binds three views from the
 * given root and gives the RecyclerView a vertical linear layout and a PodcastEpisodeAdapter.
 * Later calls push data, the playing id and completion marks into that adapter. The list, the
 * filter group and the no-episode text are switched together by showEmptyState and showContent, so
 * callers pick a state rather than setting views one by one.
 */
package com.elrinix.app.podcast.ui.podcast;

import android.content.Context;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.EpisodeIdV2;
import com.elrinix.app.podcast.ui.adapter.PodcastEpisodeAdapter;
import com.elrinix.app.redcast.R;

import java.util.List;
import java.util.Map;

public class EpisodesListPresenter {

  @BindView(R.id.rv_episodes)
  RecyclerView mRecyclerView;
  @BindView(R.id.group_filters)
  Group mGroupFilters;
  @BindView(R.id.tv_no_episode)
  TextView mTvNoEpisode;
  private View rootView;
  private PodcastEpisodeAdapter adapter;

  public EpisodesListPresenter(Context context, View podcastView) {
    this.rootView = podcastView;

    // Binding must come before the adapter setup below, because mRecyclerView stays null until
    // ButterKnife fills it.
    ButterKnife.bind(this, rootView);

    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
    mRecyclerView.setLayoutManager(layoutManager);
    adapter = new PodcastEpisodeAdapter(context);
    mRecyclerView.setAdapter(adapter);
  }

  /**
   * Shows the no-episode text and makes the filter group invisible while keeping its layout space;
   * the list's visibility is left as it was.
   */
  public void showEmptyState(){
    mTvNoEpisode.setVisibility(View.VISIBLE);
    mGroupFilters.setVisibility(View.INVISIBLE);

  }

  public void markEpisodeCompleted(Episode episode) {
    adapter.markEpisodeCompleted(episode);
  }

  public void setPlayingId(String episodeId) {
    adapter.setPlayingId(episodeId);
  }

  /**
   * Filter 0 (all episodes) always shows the list, even when it is empty or null, and is the only
   * one with a load-more row. Filter 1 (downloaded) or 2 (unplayed) shows the list only if it has
   * items; with 0 items it hides the list and shows the filter group.
   */
  public void updateEpisodes(
      List<EpisodeIdV2> episodes,
      Map<String, Episode> episodeMap, boolean hasMore, int filterType) {
    // A null list leaves the adapter's previous data untouched, and only the visibility step below
    // still runs.
    if (episodes != null) {
      adapter.setData(episodes, episodeMap, filterType);
      adapter.setHasMore(hasMore);
      adapter.setShowLoadMore(filterType == 0);

      // episodeMap is dereferenced here, so it must be non-null whenever episodes is non-null.
      Logger.d(
          "adapter update: list size = %d, map size = %d, hasMore = %b",
          episodes.size(),
          episodeMap.size(),
          hasMore
      );
    }

    if (
        (episodes != null && episodes.size() > 0)
            || filterType == 0
        ) {
      showContent(true);
    } else {
      showContent(false);
    }
  }

  /**
   * Both branches set the no-episode text to GONE, which undoes showEmptyState. The list and
   * filter group use INVISIBLE, so they keep their space in the layout.
   */
  public void showContent(boolean hasContent) {
    mRecyclerView.setVisibility(hasContent ? View.VISIBLE : View.INVISIBLE);
    mGroupFilters.setVisibility(hasContent ? View.INVISIBLE : View.VISIBLE);
    mTvNoEpisode.setVisibility(View.GONE);
  }

  /**
   * Forces a full rebind of every row, for state the adapter reads that changed outside setData.
   */
  public void refresh() {
    adapter.notifyDataSetChanged();
  }
}
