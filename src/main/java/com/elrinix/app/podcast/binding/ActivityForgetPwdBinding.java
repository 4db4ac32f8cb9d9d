/*
 * Base for ActivityForgetPwdBindingImpl, which passes slot 4 as the progress view and implements
 * setViewModel.
 */
package com.elrinix.app.podcast.binding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;

import com.elrinix.app.podcast.ui.forgetpwd.ForgetPwdVM;

/**
 * The forgotten-password layout. The back button, email field and submit button are bound to the
 * view model in the subclass; only the progress view is reached by name.
 */
public abstract class ActivityForgetPwdBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar loadingProgress;

  /**
   * Written by setViewModel and also read by the email field's change listener in the subclass, so
   * it may be null while the user types.
   */
  @Bindable
  protected ForgetPwdVM viewModel;

  protected ActivityForgetPwdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar loadingProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingProgress = loadingProgress;
  }

  public abstract void setViewModel(@Nullable ForgetPwdVM viewModel);

  @Nullable
  public ForgetPwdVM getViewModel() {
    return viewModel;
  }
}
