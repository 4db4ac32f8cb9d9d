/*
 * Base activity that wraps its context for Calligraphy fonts, applies a fixed or device-chosen
 * orientation and registers itself with the App's activity list. It tints the status bar unless
 * the window is full screen, and unsubscribes every added Rx subscription when it is destroyed.
 */
package com.elrinix.app.podcast.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.orhanobut.logger.Logger;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.utils.DeviceUtils;
import com.elrinix.app.redcast.R;

import rx.Subscription;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CommonBaseActivity extends AppCompatActivity {
    protected boolean fullScreen;
    protected boolean lockPortrait = false;
    /**
     * Once unsubscribed in onDestroy, a CompositeSubscription unsubscribes anything added later
     * straight away.
     */
    protected rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    public void addSubscription(Subscription subscription) {
        this.subscriptions.add(subscription);
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
    }

    protected void setStatusBarColor() {
        if (!this.fullScreen) {
            com.jaeger.library.StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.title_bar_bg), 0);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Read after super.onCreate, so a subclass must set lockPortrait before this point, for
        // example in a field initializer.
        if (this.lockPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            DeviceUtils.applyOrientation(this);
        }
        ((App) getApplication()).addActivity(this);
    }

    @Override
    protected void onDestroy() {
        if (!this.subscriptions.isUnsubscribed()) {
            this.subscriptions.unsubscribe();
        }
        ((App) getApplication()).removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        super.setContentView(layoutResId);
        // The full-screen flag is read at setContentView time, so it must already be on the window
        // for the status-bar tint to be skipped.
        this.fullScreen = (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        Logger.d("common base activity:is full screen = %b", this.fullScreen);
        setStatusBarColor();
    }
}
