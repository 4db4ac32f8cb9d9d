/*
 * Declares the typed handle for one channel row: the badge view that other code reaches directly,
 * the two bound values, and abstract setters. A subclass implements the setters to mark a value
 * changed and schedule a redraw.
 */
package com.elrinix.app.podcast.binding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.elrinix.app.podcast.model.Podcast;

/**
 * One channel row: logo, title and last update of the podcast, and a badge with the number of
 * downloaded episodes. The badge's visibility is set by the adapter.
 */
public abstract class ChannelsItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView downloadBadge;

  @Bindable
  protected Podcast podcast;

  /**
   * The implementation turns this into text with String.valueOf, so a count of 0 still shows as
   * "0".
   */
  @Bindable
  protected int downloadCount;

  protected ChannelsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView downloadBadge) {
    super(_bindingComponent, _root, _localFieldCount);
    this.downloadBadge = downloadBadge;
  }

  public abstract void setPodcast(@Nullable Podcast podcast);

  public abstract void setDownloadCount(int downloadCount);
}
