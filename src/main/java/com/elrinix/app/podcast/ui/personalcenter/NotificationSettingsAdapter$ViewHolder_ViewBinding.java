/*
 * Fills a NotificationSettingsAdapter.ViewHolder's logo, title and notify-toggle fields from the
 * row view given as source, using the ids named by the holder's @BindView annotations.
 */
package com.elrinix.app.podcast.ui.personalcenter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrinix.app.redcast.R;

public class NotificationSettingsAdapter$ViewHolder_ViewBinding implements Unbinder {
  @UiThread
  public NotificationSettingsAdapter$ViewHolder_ViewBinding(NotificationSettingsAdapter.ViewHolder target,
      View source) {
    // Each lookup throws if the id is absent from the row layout or the view has another type, so
    // a layout change surfaces when the first row is bound.
    target.ivPdcLogo = Utils.findRequiredViewAsType(source, R.id.iv_podcast_logo, "field 'ivPdcLogo'", ImageView.class);
    target.tvPdcTitle = Utils.findRequiredViewAsType(source, R.id.tv_podcast_title, "field 'tvPdcTitle'", TextView.class);
    target.tbNotify = Utils.findRequiredViewAsType(source, R.id.tb_notify, "field 'tbNotify'", ToggleButton.class);
  }

  @Override
  public void unbind() {
  }
}
