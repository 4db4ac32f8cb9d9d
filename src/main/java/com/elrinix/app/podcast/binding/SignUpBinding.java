/*
 * Exposes the sign-up form's email and password fields, progress bar and title bar, and holds a
 * bindable sign-up view model for the subclass to apply. The constructor also receives a sign-up
 * button, a logo image and logo text that it does not keep, so those views are reachable only
 * through the root view.
 */
package com.elrinix.app.podcast.binding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrinix.app.podcast.ui.signup.SignUpVm;
import com.elrinix.app.podcast.widget.TitleBar;

public abstract class SignUpBinding extends ViewDataBinding {
  @NonNull
  public final EditText emailInput;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Protected and bindable, so the subclass reads it when applying bindings and can name it in
   * change notifications.
   */
  @Bindable
  protected SignUpVm viewModel;

  /**
   * The parameter order fixes how the subclass must pass its mapped views. The two EditText
   * parameters share a type, so swapping them would still compile but would bind the wrong field.
   */
  protected SignUpBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button signUpButton, EditText emailInput, EditText passwordInput, ImageView ivLogo,
      ProgressBar progressBar, TitleBar titleBar, TextView tvLogo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emailInput = emailInput;
    this.passwordInput = passwordInput;
    this.progressBar = progressBar;
    this.titleBar = titleBar;
  }

  public abstract void setViewModel(@Nullable SignUpVm viewModel);
}
