package com.elrinix.app.podcast.bgservice;

import android.util.Log;

import com.orhanobut.logger.Logger;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.elrinix.app.podcast.utils.PrefUtils;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    /**
     * Called when the InstanceID token is refreshed; stores the new token if it differs
     * from the local one.
     */
    @Override
    public void onTokenRefresh() {
        try {
            // Get updated InstanceID token.
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);

            String localToken = PrefUtils.getFcmToken();

            // A missing stored token counts as a change, so the first refresh always flags the
            // token as changed and saves it. An equal token leaves both preferences untouched.
            if (localToken == null || !localToken.equals(refreshedToken)) {
                PrefUtils.setFcmTokenChanged(true);
                PrefUtils.saveFcmToken(refreshedToken);
            }
        } catch (Exception e) {
            Logger.e("refresh fcm token failed:%s", e.toString());
        }
    }


}
