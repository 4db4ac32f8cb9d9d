/*
 * Connects a NotificationSettingsActivity to its inflated layout. It stores the channel list and
 * empty-hint views in the activity's fields, then gives the all-on and all-off views click
 * listeners that call the activity's onAllOn and onAllOff handlers.
 */
package com.elrinix.app.podcast.ui.personalcenter;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrinix.app.redcast.R;

public class NotificationSettingsActivity_ViewBinding implements Unbinder {
  @UiThread
  public NotificationSettingsActivity_ViewBinding(final NotificationSettingsActivity target,
      View source) {
    // findRequiredViewAsType throws if no view has this id or it is not a RecyclerView; the quoted
    // text only names the field in that error.
    target.rvChannelsList = Utils.findRequiredViewAsType(source, R.id.rv_channel_list, "field 'rvChannelsList'", RecyclerView.class);
    target.tvEmptyHint = Utils.findRequiredViewAsType(source, R.id.tv_empty_hint, "field 'tvEmptyHint'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_all_on, "method 'onAllOn'");
    // DebouncingOnClickListener drops a click that arrives before an earlier bound click has been
    // handled, so a double tap calls onAllOn once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAllOn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_all_off, "method 'onAllOff'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAllOff(p0);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
