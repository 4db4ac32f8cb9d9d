/*
 * Fills the description holder's title and content TextViews by resource id from an inflated page.
 * findRequiredViewAsType fails when a view is missing or has another type. unbind does nothing, so
 * the fields keep their views afterwards.
 */
package com.elrinix.app.podcast.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrinix.app.redcast.R;

public class APlayerTopPagerAdapter$DescHolder_ViewBinding implements Unbinder {
  @UiThread
  public APlayerTopPagerAdapter$DescHolder_ViewBinding(APlayerTopPagerAdapter.DescHolder target,
      View source) {
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_podcast_desc_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_podcast_desc_content, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
