/*
 * Lets the user drag a frame sideways to dismiss it. onInterceptTouchEvent watches each gesture
 * from its down event and takes it over only once the finger has moved horizontally past the
 * system touch slop. onTouchEvent then moves the view by the finger's offset, and on release
 * either animates it off screen and calls the listener or springs it back. setup must be called
 * before a drag ends, because the release path reads the listener, screen width and threshold it
 * stores.
 */
package com.elrinix.app.podcast.ui.customized;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A layout the user drags sideways: released past the threshold it reports onDismiss, otherwise
 * it slides back. Taps still reach the children.
 */
public class DraggableLayout extends FrameLayout {

    public interface DraggableListener {
        void onDismiss();
    }

    /**
     * Pixels a finger may move before a gesture counts as a drag; it comes from ViewConfiguration,
     * so it scales with screen density.
     */
    private final int touchSlop;
    private DraggableListener listener;
    private float screenWidth;
    private float dismissThreshold;
    /**
     * Raw screen X of the gesture's down event. Raw coordinates are used because the view itself
     * moves during the drag, which would shift view-relative positions.
     */
    private float downX;
    private boolean dragging;

    public DraggableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setup(DraggableListener listener, float screenWidth, float screenHeight, float dismissThreshold) {
        this.listener = listener;
        this.screenWidth = screenWidth;
        this.dismissThreshold = dismissThreshold;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getRawX() - downX) > touchSlop) {
            dragging = true;
        }
        // Returning true takes the rest of the gesture away from the children, so until then taps
        // pass through; vertical movement alone never starts a drag.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dx = ev.getRawX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setTranslationX(dx);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: threshold 300 and a release 420px left of the start give dx -420, so
                // the view slides to -screenWidth and onDismiss runs when that animation ends. A
                // cancel always springs back.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > dismissThreshold) {
                    animate().translationX(Math.signum(dx) * screenWidth).withEndAction(listener::onDismiss);
                } else {
                    animate().translationX(0);
                }
                return true;
            default:
                return true;
        }
    }
}
