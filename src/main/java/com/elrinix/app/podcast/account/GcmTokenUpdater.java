/*
 * Sends the current FCM token and device details to the server. It clears the "token changed" flag
 * only when a reply arrives. Errors are just logged, so the flag stays set and a later call can
 * retry.
 */
package com.elrinix.app.podcast.account;

import com.orhanobut.logger.Logger;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.PbConf;
import com.elrinix.app.podcast.http.ApiClient;
import com.elrinix.app.podcast.model.TokenInfo;
import com.elrinix.app.podcast.utils.DeviceUtils;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.podcast.utils.RxSchedulers;

public class GcmTokenUpdater {
    public void updateGcmToken() {
        ApiClient.getApi()
                .updateGcmToken(PrefUtils.getFcmToken(), PbConf.OS, DeviceUtils.getDeviceId(App.context), PbConf.DEVICE_TYPE, PbConf.OS_VERSION, PbConf.DEVICE_NAME)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new rx.Subscriber<TokenInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e("updateGcmToken error:%s", e == null ? null : e.toString());
                    }

                    @Override
                    public void onNext(TokenInfo tokenInfo) {
                        Logger.i("update gcmtoken success");
                        // Reached only on a successful reply, so a failed update leaves the
                        // changed flag true.
                        PrefUtils.setFcmTokenChanged(false);
                    }
                });
    }
}
