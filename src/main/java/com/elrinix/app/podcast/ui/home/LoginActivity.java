/*
 * Login screen that binds LoginViewModel to its layout and reacts to changes in the model's
 * observable fields. A tokenInfo without an error leaves guest mode, opens ChannelsActivity,
 * finishes this screen and posts LoginEvent; an error is shown as a toast. Any change to
 * passwordVisible opens ForgetPwdActivity.
 */
package com.elrinix.app.podcast.ui.home;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.databinding.ObservableField;
import android.os.Bundle;
import android.view.View;

import com.orhanobut.logger.Logger;

import com.elrinix.app.podcast.base.CommonBaseActivity;
import com.elrinix.app.podcast.binding.LoginBinding;
import com.elrinix.app.podcast.event.LoginEvent;
import com.elrinix.app.podcast.model.TokenInfo;
import com.elrinix.app.podcast.ui.forgetpwd.ForgetPwdActivity;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.podcast.widget.TitleBar;
import com.elrinix.app.redcast.R;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends CommonBaseActivity {
    private LoginViewModel viewModel;
    private LoginBinding binding;

    private void initTitleBar() {
        binding.titleBar.setDisplay(5);
        binding.titleBar.init(R.drawable.cancel_btn_bg, 0, R.string.login);
        binding.titleBar.setListener(new TitleBar.TitleClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                // Cancelling closes the screen. Calling overridePendingTransition right after
                // finish sets the exit animation.
                finish();
                overridePendingTransition(R.anim.fade_forward, R.anim.slide_out_right);
            }

            @Override
            public void onRightBtnClick(View v) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        // ViewModelProviders returns the same LoginViewModel across configuration changes, so
        // field values survive rotation.
        viewModel = android.arch.lifecycle.ViewModelProviders.of(this).get(LoginViewModel.class);
        initTitleBar();
        viewModel.getTokenInfo().addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Assumes a non-null TokenInfo was set; a null value would throw when getError is
                // called.
                TokenInfo tokenInfo = ((ObservableField<TokenInfo>) sender).get();
                if (tokenInfo.getError() == null) {
                    PrefUtils.setGuestMode(false);
                    Logger.d("login on success");
                    startActivity(new Intent(LoginActivity.this, ChannelsActivity.class));
                    finish();
                    // Posted after finish so subscribers elsewhere learn that login happened.
                    EventBus.getDefault().post(new LoginEvent());
                } else {
                    Logger.d("login failed");
                    AppUtils.showToast(tokenInfo.getError(), LoginActivity.this);

                }

            }
        });
        viewModel.getPasswordVisible().addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                startActivity(new Intent(LoginActivity.this, ForgetPwdActivity.class));
            }
        });
        binding.setViewModel(viewModel);
        // The sign-up link is always hidden on this screen.
        binding.signUpLink.setVisibility(View.GONE);
    }
}
