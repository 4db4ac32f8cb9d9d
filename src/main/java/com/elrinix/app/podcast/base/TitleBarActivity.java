package com.elrinix.app.podcast.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.DeviceUtils;
import com.elrinix.app.podcast.widget.TitleBar;
import com.elrinix.app.redcast.R;

import rx.Subscription;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base screen that wraps each page in base_activity with a title bar. Page content goes into
 * ll_root_container through inflateContentLayout or setContentLayout.
 */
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

    public TitleBarActivity() {
        // Called only for its side effect; the result is discarded.
        App.getDbUtils();
    }

    protected void addSubscription(Subscription subscription) {
        this.subscriptions.add(subscription);
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
    }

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
        // Action 0 is ACTION_DOWN. Other actions skip Activity.dispatchTouchEvent and repeat its
        // default path: window first, then onTouchEvent. This matches the default, because
        // onUserInteraction runs only on down events anyway.
        if (motionEvent.getAction() == 0) {
            // Hide the soft keyboard when a touch starts outside the focused EditText
            View currentFocus = getCurrentFocus();
            if (isTouchOutside(currentFocus, motionEvent)) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
                if (inputMethodManager != null) {
                    // currentFocus is non-null here because isTouchOutside returns false for null.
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

    public void inflateContentLayout(int layoutResId) {
        // Inflating with a null parent drops the layout's root params, so they are replaced with
        // MATCH_PARENT (-1) in both directions.
        this.inflatedView = ((LayoutInflater) getSystemService("layout_inflater")).inflate(layoutResId, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        this.inflatedView.setLayoutParams(layoutParams);
        this.inflatedView.setBackgroundDrawable(null);
        LinearLayout linearLayout = this.rootContainer;
        // Before onCreate, rootContainer is null and the view is silently not attached.
        if (linearLayout != null) {
            linearLayout.addView(this.inflatedView);
        }
    }

    protected void initAppState() {
        ((App) getApplication()).initAppState();
    }

    /**
     * Only an EditText counts. Its bounds are exclusive, so a touch on the edge is outside.
     * Example: a 300x50 field at (100,200) gives false for (150,220) and true for (100,220).
     */
    public boolean isTouchOutside(View view, MotionEvent motionEvent) {
        boolean z = false;
        if (view == null || !(view instanceof EditText)) {
            return false;
        }
        int[] iArr = {0, 0};
        view.getLocationInWindow(iArr);
        int i = iArr[0];
        int i2 = iArr[1];
        int height = i2 + view.getHeight();
        int width = i + view.getWidth();
        if (motionEvent.getX() > ((float) i) && motionEvent.getX() < ((float) width) && motionEvent.getY() > ((float) i2) && motionEvent.getY() < ((float) height)) {
            z = true;
        }
        return !z;
    }

    protected void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
        if (inputMethodManager != null && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    protected void hideTitleBar() {
        // 8 is View.GONE, so the bar also gives up its space.
        this.titleBar.setVisibility(8);
    }

    protected void setStatusBarColor2() {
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
        // or constructor. 1 is SCREEN_ORIENTATION_PORTRAIT.
        if (this.lockPortrait) {
            setRequestedOrientation(1);
        } else {
            DeviceUtils.applyOrientation(this);
        }
        super.onCreate(bundle);
        setContentView(R.layout.base_activity);
        boolean z = false;
        // 1024 == WindowManager.LayoutParams.FLAG_FULLSCREEN
        if ((getWindow().getAttributes().flags & 1024) != 0) {
            z = true;
        }
        this.fullScreen = z;
        setStatusBarColor2();
        this.titleBar = (TitleBar) findViewById(R.id.base_title_bar);
        this.rootContainer = (LinearLayout) findViewById(R.id.ll_root_container);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.emptyView);
        TextView textView = (TextView) findViewById(R.id.hintMessage);
        this.emptyImageView = (ImageView) findViewById(R.id.empty);
        // Default image for the empty view; subclasses may replace it after super.onCreate.
        this.emptyImageView.setImageResource(R.mipmap.no_playlist);
        ((App) getApplication()).addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Subscriptions and dialogs are released before super.onDestroy, while the window still
        // exists.
        if (!this.subscriptions.isUnsubscribed()) {
            this.subscriptions.unsubscribe();
        }
        dismissProgressDialog();
        dismissAlertDialog();
        ((App) getApplication()).removeActivity(this);
        super.onDestroy();
    }

    public void setContentLayout(View view) {
        LinearLayout linearLayout = this.rootContainer;
        if (linearLayout != null) {
            linearLayout.addView(view);
        }
    }

    public void showToast(String message) {
        AppUtils.showToast(message, this, 0, 17);
    }
}
