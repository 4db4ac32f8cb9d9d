/*
 * A FrameLayout with three EventBus handlers for player state, progress and buffering events.
 * ThreadMode.MAIN delivers each event on the main thread. Every handler body is empty, so an event
 * that reaches a registered instance changes nothing.
 */
package com.elrinix.app.podcast.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elrinix.app.podcast.event.BufferingStateEvent;
import com.elrinix.app.podcast.event.PlayerProgressEvent;
import com.elrinix.app.podcast.event.PlayerStateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The player events EventBusSubscriberIndex lists for this view. No layout places it, so it
 * only holds those subscriber methods.
 */
public class MiniPlayerView extends FrameLayout {

    public MiniPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayerStateEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayerProgressEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BufferingStateEvent event) {
    }
}
