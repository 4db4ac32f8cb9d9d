/*
 * Attaches debounced click listeners to the refresh and cancel menu rows, and both call the
 * holder's onMenuClick with the clicked view. Neither row is stored in a field, so the holder only
 * sees them through that argument. Both ids must exist in the source view, or the constructor
 * throws.
 */
package com.elrinix.app.podcast.ui.podcast;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrinix.app.redcast.R;

public class PodcastInfoMenuViewHolder_ViewBinding implements Unbinder {
  @UiThread
  public PodcastInfoMenuViewHolder_ViewBinding(final PodcastInfoMenuViewHolder target, View source) {

    View view;
    // The description names only the method, because no field holds this view.
    view = Utils.findRequiredView(source, R.id.refresh_menu, "method 'onMenuClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_menu, "method 'onMenuClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuClick(v);
      }
    });
  }

  public void unbind() {}
}
