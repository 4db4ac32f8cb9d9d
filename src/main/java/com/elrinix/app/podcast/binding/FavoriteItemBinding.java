/*
 * Typed handle for an episode row. It exposes the title view to other code and holds the bound
 * Episode, whose setter the implementation supplies to mark it changed and schedule a redraw.
 */
package com.elrinix.app.podcast.binding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.elrinix.app.podcast.model.Episode;

/**
 * One episode row of the favorites and history lists. The title shows item.title.
 */
public abstract class FavoriteItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvEpisodeTitle;

  @Bindable
  protected Episode item;

  protected FavoriteItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvEpisodeTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvEpisodeTitle = tvEpisodeTitle;
  }

  public abstract void setItem(@Nullable Episode item);

  @Nullable
  public Episode getItem() {
    return item;
  }
}
