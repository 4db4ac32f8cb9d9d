/*
 * Fills the three view fields of an EpisodesListPresenter from the given root view by id and type.
 * It runs when the presenter's constructor calls ButterKnife.bind, and a missing or mistyped view
 * throws there before the adapter is set up.
 */
package com.elrinix.app.podcast.ui.podcast;

import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrinix.app.redcast.R;

public class EpisodesListPresenter_ViewBinding implements Unbinder {
  @UiThread
  public EpisodesListPresenter_ViewBinding(final EpisodesListPresenter target, View source) {

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_episodes, "field 'mRecyclerView'", RecyclerView.class);
    target.mGroupFilters = Utils.findRequiredViewAsType(source, R.id.group_filters, "field 'mGroupFilters'", Group.class);
    target.mTvNoEpisode = Utils.findRequiredViewAsType(source, R.id.tv_no_episode, "field 'mTvNoEpisode'", TextView.class);
  }

  public void unbind() {}
}
