/*
 * Holds the login form state as observable fields for data binding, along with the click handlers.
 * The login handler refuses overlapping requests using loading, rejects passwords shorter than 3
 * characters, and otherwise starts AuthManager.logIn with a LoginCallback that receives this
 * model. tokenInfo and loading are package-visible, so LoginCallback, in this same package, can
 * reach them.
 */
package com.elrinix.app.podcast.ui.home;

import android.app.Application;
import android.databinding.ObservableField;
import android.support.annotation.NonNull;
import android.view.View;

import com.orhanobut.logger.Logger;

import com.elrinix.app.podcast.account.AuthManager;
import com.elrinix.app.podcast.basevm.BaseContextViewModel;
import com.elrinix.app.podcast.model.TokenInfo;
import com.elrinix.app.podcast.utils.AppUtils;

public class LoginViewModel extends BaseContextViewModel {
    private ObservableField<String> username = new ObservableField<>("");
    private ObservableField<String> password = new ObservableField<>("");
    ObservableField<TokenInfo> tokenInfo = new ObservableField<>();
    ObservableField<Boolean> loading = new ObservableField<>(false);
    private ObservableField<Boolean> passwordVisible = new ObservableField<>(false);
    public View.OnClickListener loginClickListener = (v) ->
    {
        // Once set, loading stays true until something outside this lambda sets it back, so a tap
        // in the meantime only logs.
        if (loading.get()) {
            Logger.e("another login request is running now");
        } else if (password.get().length() < 3) {
            AppUtils.showToast("Length of password should not be less than 3", getApplication());
        } else {
            loading.set(true);
            addSubscription(AuthManager.logIn(username.get(), password.get(), new LoginCallback(this, getApplication())));
        }
    };
    /**
     * passwordVisible starts as false rather than null, so get() never unboxes null here.
     */
    public View.OnClickListener togglePasswordListener = (v) -> passwordVisible.set(!passwordVisible.get());

    public ObservableField<String> getUsername() {
        return username;
    }

    public ObservableField<Boolean> getPasswordVisible() {
        return passwordVisible;
    }

    public View.OnClickListener getTogglePasswordListener() {
        return togglePasswordListener;
    }

    public ObservableField<Boolean> getLoading() {
        return loading;
    }

    public View.OnClickListener getLoginClickListener() {
        return loginClickListener;
    }

    public ObservableField<String> getPassword() {
        return password;
    }

    public ObservableField<TokenInfo> getTokenInfo() {
        return tokenInfo;
    }

    public LoginViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
