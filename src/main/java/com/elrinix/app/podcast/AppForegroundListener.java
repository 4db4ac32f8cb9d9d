package com.elrinix.app.podcast;

import android.content.Context;

import lib.logging.core.AppLog;
import com.elrinix.app.podcast.utils.AppForegroundDetector;

public class AppForegroundListener implements AppForegroundDetector.ForegroundListener {
    /**
     * The context is not stored. The callbacks only log or do nothing.
     */
    public AppForegroundListener(Context context) {
    }

    @Override
    public void onBecomeForeground() {
        AppLog.debug("on become foreground");
    }

    @Override
    public void onBecomeBackground() {

    }
}
