/*
 * ActivityFavoriteBindingImpl maps the view slots and passes them here in a fixed order; the view
 * model field is written by the subclass's setViewModel.
 */
package com.elrinix.app.podcast.binding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrinix.app.podcast.ui.favorite.FavoriteVM;
import com.elrinix.app.podcast.widget.TitleBar;

/**
 * Views of the favorites layout that other code reaches by name, plus the view model it holds.
 */
public abstract class ActivityFavoriteBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView emptyText;

  /**
   * Also read back through getViewModel, which returns null until a model is set.
   */
  @Bindable
  protected FavoriteVM viewModel;

  /**
   * The argument order differs from slot order: in the subclass, progressBar is slot 4 and
   * titleBar is slot 1.
   */
  protected ActivityFavoriteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar, RecyclerView recyclerView, TitleBar titleBar, TextView emptyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
    this.emptyText = emptyText;
  }

  public abstract void setViewModel(@Nullable FavoriteVM viewModel);

  @Nullable
  public FavoriteVM getViewModel() {
    return viewModel;
  }
}
