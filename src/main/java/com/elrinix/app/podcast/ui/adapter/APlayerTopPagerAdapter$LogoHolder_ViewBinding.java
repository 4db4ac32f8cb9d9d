/*
 * Fills the logo holder's two ImageViews and title TextView by resource id from an inflated page.
 * findRequiredViewAsType fails when a view is missing or has another type. unbind is empty, so the
 * holder keeps its view references.
 */
package com.elrinix.app.podcast.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrinix.app.redcast.R;

public class APlayerTopPagerAdapter$LogoHolder_ViewBinding implements Unbinder {
  @UiThread
  public APlayerTopPagerAdapter$LogoHolder_ViewBinding(APlayerTopPagerAdapter.LogoHolder target,
      View source) {
    target.ivPdcLogo = Utils.findRequiredViewAsType(source, R.id.iv_podcast_logo, "field 'ivPdcLogo'", ImageView.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
