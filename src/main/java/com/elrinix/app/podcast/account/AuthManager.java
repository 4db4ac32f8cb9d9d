/*
 * Handles the account's sign-in lifecycle: guest signup, login, signup and access-token refresh
 * against the server API, plus a check of how old the stored token is. Each network path persists
 * the returned TokenInfo through PrefUtils.saveLoginInfo only when it carries an access token, and
 * some paths first compare the new account with the stored user name and call
 * AppUtils.clearUserData when a different real account takes over. The async methods return an
 * rx.Subscription and report to an optional RequestCallback. refreshTokenSync2 blocks instead and
 * reports through its boolean result.
 */
package com.elrinix.app.podcast.account;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.PbConf;
import com.elrinix.app.podcast.http.ApiClient;
import com.elrinix.app.podcast.http.CallbackSubscriber;
import com.elrinix.app.podcast.http.RequestCallback;
import com.elrinix.app.podcast.http.ResponseSubscriber;
import com.elrinix.app.podcast.model.TokenInfo;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.DeviceUtils;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.podcast.utils.RxSchedulers;

import java.io.IOException;

public class AuthManager extends BaseManager {

    /**
     * Blocks the calling thread on the refresh request using the stored refresh token. It returns
     * true only after a response with an access token has been saved. A null body or a missing
     * access token gives false, and I/O errors propagate to the caller.
     */
    public static boolean refreshTokenSync2() throws IOException {
        String refreshToken = PrefUtils.getRefreshToken();
        TokenInfo tokenInfo = ApiClient.getApi().refreshTokenSync(refreshToken).execute().body();
        if (tokenInfo != null && tokenInfo.getAccess_token() != null) {
            Logger.i("refreshTokenSync:tokenInfo=%s", tokenInfo.toString());
            PrefUtils.saveLoginInfo(tokenInfo, null);
            return true;
        }

        return false;
    }

    public static void clearIfAccountChanged(final String this_account, Context ctx) {
        // An empty account or missing context means there is nothing to compare, so stored data is
        // left alone.
        if (TextUtils.isEmpty(this_account) || ctx == null) {
            return;
        }
        final String last_account = PrefUtils.getString(ctx, "last_username");
        Logger.d("last account = %s, this time account = %s", last_account, this_account);
        if (!this_account.equals(last_account) && !TextUtils.isEmpty(last_account) && !"Guest".equals(last_account)) {
            //account change
            AppUtils.clearUserData();
        }
    }

    /**
     * @return true once nine tenths of the token's lifetime have passed
     */
    public static boolean isTokenNearExpiry() {
        // Both times are reduced to whole seconds so they are in the same unit as expires_in.
        // Without stored token info the token is never reported as near expiry.
        long curTime = System.currentTimeMillis() / 1000;
        long lastTime = PrefUtils.getTokenTime() / 1000;
        TokenInfo info = PrefUtils.getTokenInfo(App.context);

        if (info != null) {
            long expire = info.getExpires_in();
            // With integer division, e.g. expires_in 3600 gives 3600 - 360 = 3240 seconds, so the
            // method returns true once 3240 seconds have passed since the stored token time.
            long about_to_update_time = expire - expire / 10;
            if ((curTime - lastTime) >= about_to_update_time) {
                return true;
            }
        }

        return false;
    }

    /**
     * Registers a guest account tied to the email plus device identifiers and the FCM token. On
     * success it stores the account and token before the callback runs, so callers see the new
     * login already persisted.
     */
    public static rx.Subscription guestLogin(final String email, final RequestCallback<TokenInfo> callback) {
        String gcmTokenId = PrefUtils.getFcmToken();
        String uuid = DeviceUtils.getUuid(App.context);
        String device_serial = DeviceUtils.getDeviceSerial(App.context);
        return ApiClient.getApi()
                .guestSignup(email, PbConf.API_SCOPE, PbConf.OS, gcmTokenId, PbConf.DEVICE_NAME, PbConf.DEVICE_TYPE, PbConf.OS_VERSION, uuid, device_serial)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseSubscriber<TokenInfo>(new ResponseSubscriber.Listener<TokenInfo>() {
                    @Override
                    public void onNext(TokenInfo tokenInfo) {
                        Logger.d("token info = %s", tokenInfo);
                        if (tokenInfo.getAccess_token() != null) {
                            //user change
                            final String last_username = PrefUtils.getLastUserName();
                            // Stored data is cleared only when an earlier user name exists, is
                            // not "Guest" (a guest's own earlier login) and differs from email.
                            if (!email.equals(last_username) && !TextUtils.isEmpty(last_username) && !"Guest".equals(last_username)) {
                                //clear last user data
                                AppUtils.clearUserData();
                            }

                            // The account is stored as the email but the user name as "Guest".
                            // Later account-change checks skip clearing when the previous name is
                            // "Guest".
                            PrefUtils.saveAccount(email);
                            PrefUtils.saveUserName("Guest");
                            PrefUtils.saveLoginInfo(tokenInfo, null);

                            if (callback != null)
                                callback.onSuccess(tokenInfo);
                        } else {
                            // A response without an access token is routed to this listener's own
                            // onFailure, so the callback gets the server's error text.
                            onFailure(tokenInfo.getError());
                        }
                    }

                    @Override
                    public void onFailure(String e) {
                        if (callback != null)
                            callback.onFailure(e);
                    }
                }, callback == null ? null : callback.context));
    }

    /**
     * Logs in and persists the result inside map, so the account and token are already stored when
     * CallbackSubscriber receives the TokenInfo. A response without an access token passes through
     * unchanged and nothing is saved.
     */
    public static rx.Subscription logIn(final String username, final String password, final RequestCallback<TokenInfo> callback) {
        String gcmTokenId = PrefUtils.getFcmToken();
        return ApiClient.getApi()
                .login(username, password, PbConf.API_SCOPE, PbConf.OS, gcmTokenId, PbConf.DEVICE_NAME, PbConf.DEVICE_TYPE, PbConf.OS_VERSION)
                .map(new rx.functions.Func1<TokenInfo, TokenInfo>() {
                    @Override
                    public TokenInfo call(TokenInfo tokenInfo) {
                        if (tokenInfo.getAccess_token() != null) {
                            // The account-change check runs before saveUserName, which overwrites
                            // the name it depends on.
                            clearIfAccountChanged(username, callback.context);
                            PrefUtils.saveAccount(username);
                            Logger.d("in login:Token info = %s", tokenInfo.toString());
                            Logger.i("SpUtils.getLastUserName()=%s", PrefUtils.getLastUserName());
                            Logger.i("SpUtils.saveUserName(email)=%s", username);
                            PrefUtils.saveUserName(username);
                            PrefUtils.saveLoginInfo(tokenInfo, null);
                        }
                        return tokenInfo;
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new CallbackSubscriber<TokenInfo>(callback, callback.context));
    }

    public static void onRefreshFailed() {
        Logger.e("refresh token failed!!!");
    }

    /**
     * Exchanges the stored refresh token asynchronously. The new token is saved in map, before the
     * listener is told about it.
     */
    public static rx.Subscription refreshToken(final RequestCallback<TokenInfo> onTokenRefreshedListener) {
        String refreshToken = PrefUtils.getRefreshToken();
        Logger.d("refresh_token requested");
        return ApiClient.getApi().refreshToken(refreshToken)
                .map(new rx.functions.Func1<TokenInfo, TokenInfo>() {
                    @Override
                    public TokenInfo call(TokenInfo tokenInfo) {
                        if (tokenInfo.getAccess_token() != null) {
                            Logger.i("request token info = %s", tokenInfo);
                            PrefUtils.saveLoginInfo(tokenInfo, null);
                        }
                        return tokenInfo;
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseSubscriber<TokenInfo>(new ResponseSubscriber.Listener<TokenInfo>() {
                    @Override
                    public void onNext(TokenInfo tokenInfo) {
                        // A reply lacking an access token is reported as a failure with the
                        // server's error, even though the request itself succeeded.
                        if (tokenInfo.getAccess_token() != null) {
                            if (onTokenRefreshedListener != null)
                                onTokenRefreshedListener.onSuccess(tokenInfo);
                        } else {
                            if (onTokenRefreshedListener != null)
                                onTokenRefreshedListener.onFailure(tokenInfo.getError());
                        }
                    }

                    @Override
                    public void onFailure(String e) {
                        Logger.e("request failed:%s", e);
                        if (onTokenRefreshedListener != null)
                            onTokenRefreshedListener.onFailure(e);
                    }
                }, onTokenRefreshedListener == null ? null : onTokenRefreshedListener.context));
    }

    /**
     * Creates a full account with email and password, then stores it and its token. Like logIn, a
     * reply without an access token is passed on without saving anything.
     */
    public static rx.Subscription signUp(final String email, final String pass, final RequestCallback callback) {
        String gcmTokenId = PrefUtils.getFcmToken();
        String uuid = DeviceUtils.getUuid(App.context);
        String device_serial = DeviceUtils.getDeviceSerial(App.context);
        return ApiClient.getApi()
                .signUp(email, pass, PbConf.API_SCOPE, PbConf.OS, gcmTokenId, PbConf.DEVICE_NAME, PbConf.DEVICE_TYPE, PbConf.OS_VERSION, uuid, device_serial)
                .map(new rx.functions.Func1<TokenInfo, TokenInfo>() {
                    @Override
                    public TokenInfo call(TokenInfo tokenInfo) {
                        Logger.d("token info = %s", tokenInfo);
                        if (tokenInfo.getAccess_token() != null) {
                            //user change
                            final String last_email = PrefUtils.getLastUserName();
                            // Unlike guestLogin, "Guest" is not exempt here. When a guest signs up
                            // under any email, the previous name "Guest" differs, so the stored
                            // user data is cleared.
                            if (!email.equals(last_email) && !TextUtils.isEmpty(last_email)) {
                                //clear last user data
                                AppUtils.clearUserData();
                            }

                            PrefUtils.saveAccount(email);
                            PrefUtils.saveUserName(email);
                            PrefUtils.saveLoginInfo(tokenInfo, null);
                        }
                        return tokenInfo;
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new CallbackSubscriber<TokenInfo>(callback, callback.context));
    }
}
