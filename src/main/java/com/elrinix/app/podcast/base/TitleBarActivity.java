/*
 * Base activity that gives each screen a shared layout made of a title bar, a content container
 * and an empty-state image. Subclasses add their own content through inflateContentLayout or
 * setContentLayout. onCreate applies orientation, sets the base layout, detects full screen, tints
 * the status bar, looks up the shared views and registers with the App. onDestroy reverses this by
 * unsubscribing, dismissing dialogs and unregistering. It also hides the soft keyboard when a
 * touch starts outside the focused EditText.
 */
package com.elrinix.app.podcast.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.DeviceUtils;
import com.elrinix.app.podcast.widget.TitleBar;
import com.elrinix.app.redcast.R;

import rx.Subscription;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TitleBarActivity extends AppCompatActivity {
    private View inflatedView;
    private LinearLayout rootContainer;
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;
    protected rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    protected boolean fullScreen;
    protected boolean lockPortrait = false;
    protected ImageView emptyImageView;
    protected TitleBar titleBar;

    /**
     * The value returned by App.getDbUtils() is discarded.
     */
    public TitleBarActivity() {
        App.getDbUtils();
    }

    protected void addSubscription(Subscription subscription) {
        this.subscriptions.add(subscription);
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
    }

    /**
     * Does nothing when no dialog exists or it is not showing, and any exception from dismissal is
     * only printed.
     */
    public void dismissAlertDialog() {
        try {
            if (this.alertDialog != null && this.alertDialog.isShowing()) {
                this.alertDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissProgressDialog() {
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Actions other than ACTION_DOWN skip Activity.dispatchTouchEvent and repeat its
        // default path: window first, then onTouchEvent. This matches the default, because
        // onUserInteraction runs only on down events anyway.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Hide the soft keyboard when a touch starts outside the focused EditText
            View currentFocus = getCurrentFocus();
            if (isTouchOutside(currentFocus, motionEvent)) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    // currentFocus is non-null here, because isTouchOutside returns false for a
                    // null view.
                    inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(motionEvent);
        } else if (getWindow().superDispatchTouchEvent(motionEvent)) {
            return true;
        } else {
            return onTouchEvent(motionEvent);
        }
    }

    /**
     * Inflated with no parent, so layout params are set by hand to fill the container. If called
     * before onCreate has found rootContainer, the view is inflated but never attached.
     */
    public void inflateContentLayout(int layoutResId) {
        this.inflatedView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResId, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.inflatedView.setLayoutParams(layoutParams);
        this.inflatedView.setBackgroundDrawable(null);
        if (this.rootContainer != null) {
            this.rootContainer.addView(this.inflatedView);
        }
    }

    protected void initAppState() {
        ((App) getApplication()).initAppState();
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * bounds. It compares the event coordinates with the view's location in the window, using
     * strict comparisons, so edge pixels count as outside. Example: an EditText at left 10, top
     * 100, 200 wide and 50 high; a touch at (10, 120) fails x > 10 and counts as outside.
     */
    public boolean isTouchOutside(View view, MotionEvent motionEvent) {
        boolean inside = false;
        if (view == null || !(view instanceof EditText)) {
            return false;
        }
        int[] location = {0, 0};
        view.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int bottom = top + view.getHeight();
        int right = left + view.getWidth();
        if (motionEvent.getX() > left && motionEvent.getX() < right && motionEvent.getY() > top && motionEvent.getY() < bottom) {
            inside = true;
        }
        return !inside;
    }

    protected void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    protected void hideTitleBar() {
        // GONE rather than INVISIBLE, so the bar also gives up its space.
        this.titleBar.setVisibility(View.GONE);
    }

    protected void setStatusBarColor() {
        if (!this.fullScreen) {
            com.jaeger.library.StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.title_bar_bg), 0);
        }
    }

    public void applyTransitionAnimation() {
        overridePendingTransition(R.anim.fade_forward, R.anim.slide_out_right);
    }

    public TitleBar getTitleBar() {
        return this.titleBar;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Runs before super.onCreate, so lockPortrait must be set in a subclass field initializer
        // or constructor.
        if (this.lockPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            DeviceUtils.applyOrientation(this);
        }
        super.onCreate(bundle);
        setContentView(R.layout.base_activity);
        // Read after setContentView, so the full-screen flag must be set on the window before
        // onCreate reaches this line.
        this.fullScreen = (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        setStatusBarColor();
        this.titleBar = (TitleBar) findViewById(R.id.base_title_bar);
        this.rootContainer = (LinearLayout) findViewById(R.id.ll_root_container);
        this.emptyImageView = (ImageView) findViewById(R.id.empty);
        // The empty-state image defaults to the no-playlist picture; subclasses can replace or
        // hide it.
        this.emptyImageView.setImageResource(R.mipmap.no_playlist);
        ((App) getApplication()).addActivity(this);
    }

    @Override
    protected void onDestroy() {
        if (!this.subscriptions.isUnsubscribed()) {
            this.subscriptions.unsubscribe();
        }
        // The dialogs are dismissed before super.onDestroy, so none outlives the activity's
        // window.
        dismissProgressDialog();
        dismissAlertDialog();
        ((App) getApplication()).removeActivity(this);
        super.onDestroy();
    }

    /**
     * Adds the view directly with its own layout params. Like inflateContentLayout, it does
     * nothing before onCreate has set rootContainer.
     */
    public void setContentLayout(View view) {
        if (this.rootContainer != null) {
            this.rootContainer.addView(view);
        }
    }

    /**
     * A short toast centered on the screen.
     */
    public void showToast(String message) {
        AppUtils.showToast(message, this, Toast.LENGTH_SHORT, Gravity.CENTER);
    }
}
