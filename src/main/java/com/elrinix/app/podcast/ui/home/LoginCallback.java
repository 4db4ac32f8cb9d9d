/*
 * Takes the login API result and writes it into the LoginViewModel's observable fields. On success
 * it stores the token; on failure it stores a TokenInfo built from the error text. Either way it
 * clears the loading flag.
 */
package com.elrinix.app.podcast.ui.home;

import android.content.Context;

import com.orhanobut.logger.Logger;

import com.elrinix.app.podcast.http.ApiCallback;
import com.elrinix.app.podcast.model.TokenInfo;

class LoginCallback extends ApiCallback<TokenInfo> {
    final LoginViewModel model;

    LoginCallback(LoginViewModel model, Context context) {
        super(context);
        this.model = model;
    }

    @Override
    public void onSuccess(TokenInfo tokenInfo) {
        Logger.w("login on success :%s", tokenInfo.toString());
        model.tokenInfo.set(tokenInfo);
        model.loading.set(false);
    }

    @Override
    public void onFailure(String err) {
        model.tokenInfo.set(new TokenInfo(err));
        model.loading.set(false);
    }
}
