/*
 * Routes taps on the refresh and cancel rows of a podcast info menu to the PodcastActivity's
 * closeListener, passing the tapped view on unchanged.
 */
package com.elrinix.app.podcast.ui.podcast;

import android.view.View;

import butterknife.OnClick;

import com.elrinix.app.podcast.ui.home.PodcastActivity;
import com.elrinix.app.redcast.R;

public class PodcastInfoMenuViewHolder {
  private final PodcastActivity activity;

  public PodcastInfoMenuViewHolder(PodcastActivity activity) {
    this.activity = activity;
  }

  @OnClick({R.id.refresh_menu, R.id.cancel_menu})
  public void onMenuClick(View view) {
    activity.closeListener.onClick(view);
  }
}
