/*
 * Exposes the login form's button, username and password fields, progress bar, title bar and
 * sign-up link, and holds the view model the subclass binds to them. The constructor also receives
 * a logo image and logo text but does not keep them, so those views are reachable only through the
 * root view.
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

import com.elrinix.app.podcast.ui.home.LoginViewModel;
import com.elrinix.app.podcast.widget.TitleBar;

public abstract class LoginBinding extends ViewDataBinding {
  @NonNull
  public final Button loginButton;

  @NonNull
  public final EditText usernameInput;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView signUpLink;

  /**
   * Read by the subclass both when applying bindings and when writing edited text back, so
   * replacing it also changes where typed text goes.
   */
  @Bindable
  protected LoginViewModel viewModel;

  /**
   * The subclass must pass its views in this order. The two EditText parameters share a type, so
   * swapping them would still compile but would bind the username to the password field.
   */
  protected LoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button loginButton, EditText usernameInput, EditText passwordInput, ImageView ivLogo,
      ProgressBar progressBar, TitleBar titleBar, TextView signUpLink, TextView tvLogo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loginButton = loginButton;
    this.usernameInput = usernameInput;
    this.passwordInput = passwordInput;
    this.progressBar = progressBar;
    this.titleBar = titleBar;
    this.signUpLink = signUpLink;
  }

  public abstract void setViewModel(@Nullable LoginViewModel viewModel);
}
