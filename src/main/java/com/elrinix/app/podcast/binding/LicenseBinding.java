/*
 * Gives callers the license screen's inner linear layout and a bindable slot for the license view
 * model. The subclass maps the layout and defines what setting the model does.
 */
package com.elrinix.app.podcast.binding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.elrinix.app.podcast.ui.license.LicenseVM;

/**
 * Exposes only the linear layout inside the scroll view, plus the view model it holds.
 */
public abstract class LicenseBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @Bindable
  protected LicenseVM viewModel;

  /**
   * The outer scroll view is not passed here; the subclass keeps it privately.
   */
  protected LicenseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }

  public abstract void setViewModel(@Nullable LicenseVM viewModel);

  @Nullable
  public LicenseVM getViewModel() {
    return viewModel;
  }
}
