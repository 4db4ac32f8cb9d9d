/*
 * Holds the following screen's progress bar, list, title bar and empty-state text as public final
 * views, so screen code reaches them without lookups. It also holds the FollowingVM set through
 * the abstract setter. The constructor only stores the views the subclass passes in.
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

import com.elrinix.app.podcast.ui.following.FollowingVM;
import com.elrinix.app.podcast.widget.TitleBar;

/**
 * Views of the following layout that other code reaches by name, plus the view model it holds.
 */
public abstract class FollowingActivityBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView emptyView;

  /**
   * Set only through setViewModel. getViewModel returns it as stored, which is null until it is
   * set.
   */
  @Bindable
  protected FollowingVM viewModel;

  protected FollowingActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar, RecyclerView recyclerView, TitleBar titleBar, TextView emptyView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
    this.emptyView = emptyView;
  }

  public abstract void setViewModel(@Nullable FollowingVM viewModel);

  @Nullable
  public FollowingVM getViewModel() {
    return viewModel;
  }
}
