package com.elrinix.app.podcast.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.elrinix.app.podcast.ui.license.LicenseVM;

/**
 * Exposes only the linear layout inside the scroll view. The view model type is declared, but no
 * field holds it.
 */
public abstract class LicenseBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;

  protected LicenseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }

  public abstract void setViewModel(@Nullable LicenseVM viewModel);
}
