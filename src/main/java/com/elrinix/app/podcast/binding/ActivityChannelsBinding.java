/*
 * Holds the view references that ActivityChannelsBindingImpl passes up from its slot array, so
 * callers use typed fields without knowing the slot numbers.
 */
package com.elrinix.app.podcast.binding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrinix.app.podcast.ui.customized.ListItemMenu;
import com.elrinix.app.podcast.ui.home.ChannelsNavHandler;
import com.elrinix.app.podcast.widget.TitleBar;

/**
 * Views of the channel list layout that other code reaches by name. The drawer items are bound to
 * navHandler's click listener in the subclass.
 */
public abstract class ActivityChannelsBinding extends ViewDataBinding {
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final RecyclerView rvPodcasts;

  @NonNull
  public final TextView tvEmptyHint;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final ListItemMenu listItemMenu;

  @NonNull
  public final View footerView;

  /**
   * Written by setNavHandler in the subclass, which also schedules the rebind that applies its
   * click listener.
   */
  @Bindable
  protected ChannelsNavHandler navHandler;

  /**
   * Each view argument comes from the subclass's mapped slots; _localFieldCount is 0 there because
   * no observable fields are watched.
   */
  protected ActivityChannelsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DrawerLayout drawerLayout, TitleBar titleBar, RecyclerView rvPodcasts, TextView tvEmptyHint,
      ProgressBar loadingView, ListItemMenu listItemMenu, View footerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerLayout = drawerLayout;
    this.titleBar = titleBar;
    this.rvPodcasts = rvPodcasts;
    this.tvEmptyHint = tvEmptyHint;
    this.loadingView = loadingView;
    this.listItemMenu = listItemMenu;
    this.footerView = footerView;
  }

  /**
   * Null is allowed, and it clears the drawer items' click listeners at the next binding pass.
   */
  public abstract void setNavHandler(@Nullable ChannelsNavHandler navHandler);
}
