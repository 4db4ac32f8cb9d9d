/*
 * Holds direct references to the history screen's progress bar, list, title bar and empty-state
 * text, plus a view model slot, so callers can reach those views without looking them up. A
 * concrete subclass supplies the views from the inflated layout and decides what setting the view
 * model does.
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

import com.elrinix.app.podcast.ui.history.HistoryVM;
import com.elrinix.app.podcast.widget.TitleBar;

/**
 * Views of the history layout that other code reaches by name, plus the view model it holds.
 */
public abstract class HistoryBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final RecyclerView historyList;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView emptyHint;

  /**
   * Marked bindable so change notifications can name this property. getViewModel returns whatever
   * the subclass last stored, and null before anything is set.
   */
  @Bindable
  protected HistoryVM viewModel;

  /**
   * The subclass passes the views in exactly this order; the four references are fixed once the
   * binding is built.
   */
  protected HistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar loadingProgress, RecyclerView historyList, TitleBar titleBar, TextView emptyHint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingProgress = loadingProgress;
    this.historyList = historyList;
    this.titleBar = titleBar;
    this.emptyHint = emptyHint;
  }

  public abstract void setViewModel(@Nullable HistoryVM viewModel);

  @Nullable
  public HistoryVM getViewModel() {
    return viewModel;
  }
}
