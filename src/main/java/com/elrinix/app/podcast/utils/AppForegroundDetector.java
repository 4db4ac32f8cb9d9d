/*
 * Turns activity start and stop callbacks into app-level foreground and background events by
 * keeping a count of started activities. The constructor registers the detector with the
 * Application, so creating it is the only setup needed. It must be created before any activity
 * starts: an activity started earlier is not counted, and its stop would take the count below
 * zero. The listener is called on the thread that delivers lifecycle callbacks. The other
 * lifecycle hooks are left empty.
 */
package com.elrinix.app.podcast.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Counts started activities: the app is in the foreground while at least one is started. */
public class AppForegroundDetector implements Application.ActivityLifecycleCallbacks {

    public interface ForegroundListener {
        void onBecomeForeground();

        void onBecomeBackground();
    }

    private final ForegroundListener listener;
    /**
     * The number of activities between onStart and onStop; isForeground reads it.
     */
    private int started;

    public AppForegroundDetector(Application application, ForegroundListener listener) {
        this.listener = listener;
        application.registerActivityLifecycleCallbacks(this);
    }

    public boolean isForeground() {
        return started > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old value, so only the step from 0 to 1 fires. When
        // activity A opens B, B starts (count 2) before A stops (count 1), so moving between
        // screens fires nothing.
        if (started++ == 0) {
            listener.onBecomeForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The pre-decrement compares the new value, so only the step from 1 to 0 fires: the last
        // visible activity has stopped.
        if (--started == 0) {
            listener.onBecomeBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
