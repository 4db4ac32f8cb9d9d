/*
 * Requests a password reset email and forwards the outcome to an optional callback.
 */
package com.elrinix.app.podcast.account;

import com.elrinix.app.podcast.http.ApiClient;
import com.elrinix.app.podcast.http.RequestCallback;
import com.elrinix.app.podcast.model.json.CommonBean;
import com.elrinix.app.podcast.utils.RxSchedulers;

public class PasswordRecovery  extends BaseManager {
    public rx.Subscription forgotPassword(String email, final RequestCallback<CommonBean> callback) {
        return ApiClient.getApi().forgetPwd(email)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new rx.Subscriber<CommonBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any stream error is reported as "Unaccepted error:" followed by the
                        // exception message. With a null callback the result is silently dropped.
                        if (callback != null)
                            callback.onFailure("Unaccepted error:" + e.getMessage());
                    }

                    @Override
                    public void onNext(CommonBean commonBean) {
                        if (callback != null)
                            callback.onSuccess(commonBean);
                    }
                });
    }
}
