/*
 * Exposes the home screen's drawer, side-menu entries, avatar, category list, loading and
 * empty-state views and title bar as fields, plus a bindable view model. The subclass maps these
 * views from the inflated layout. The five divider views it passes to the constructor are not
 * stored, so they are reachable only through the root view.
 */
package com.elrinix.app.podcast.binding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrinix.app.podcast.ui.customized.ListItemMenu;
import com.elrinix.app.podcast.ui.newhome.HomePageVM;
import com.elrinix.app.podcast.widget.TitleBar;

public abstract class HomePageBinding extends ViewDataBinding {
  /**
   * The drawer is the layout's root view, taken from slot 0 of the subclass's mapping.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ListItemMenu menuAccount;

  @NonNull
  public final Group groupHome;

  @NonNull
  public final ListItemMenu menuDownloads;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ListItemMenu menuHistory;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final ListItemMenu menuFavorites;

  @NonNull
  public final RecyclerView categoryList;

  @NonNull
  public final ListItemMenu menuLogout;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView emptyHint;

  /**
   * Read by the subclass when it applies bindings; setting it there is what triggers the
   * click-listener wiring.
   */
  @Bindable
  protected HomePageVM viewModel;

  /**
   * Parameters must arrive in this order because the subclass casts its slots positionally.
   * Several share a type (ListItemMenu, View), so a swap would still compile but would bind the
   * wrong view.
   */
  protected HomePageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DrawerLayout drawerLayout, ListItemMenu menuAccount, Group groupHome,
      ListItemMenu menuDownloads, ImageView avatarImage, ListItemMenu menuHistory, View line0,
      View line1, View line2, View line3, View line4, ConstraintLayout contentLayout,
      ProgressBar loadingProgress, ListItemMenu menuFavorites, RecyclerView categoryList,
      ListItemMenu menuLogout, TitleBar titleBar, TextView emptyHint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerLayout = drawerLayout;
    this.menuAccount = menuAccount;
    this.groupHome = groupHome;
    this.menuDownloads = menuDownloads;
    this.avatarImage = avatarImage;
    this.menuHistory = menuHistory;
    this.contentLayout = contentLayout;
    this.loadingProgress = loadingProgress;
    this.menuFavorites = menuFavorites;
    this.categoryList = categoryList;
    this.menuLogout = menuLogout;
    this.titleBar = titleBar;
    this.emptyHint = emptyHint;
  }

  public abstract void setViewModel(@Nullable HomePageVM viewModel);

  @Nullable
  public HomePageVM getViewModel() {
    return viewModel;
  }
}
