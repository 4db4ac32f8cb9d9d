/*
 * Receives foreground and background transitions from AppForegroundDetector, logging a debug
 * message on entering the foreground and doing nothing on leaving it.
 */
package com.elrinix.app.podcast;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.elrinix.app.podcast.utils.AppForegroundDetector;

public class AppForegroundListener implements AppForegroundDetector.ForegroundListener {
    public AppForegroundListener(Context context) {
    }

    @Override
    public void onBecomeForeground() {
        Logger.d("on become foreground");
    }

    @Override
    public void onBecomeBackground() {

    }
}
