// Stand-in for the Cast Companion Library's VideoCastManager (not served here; Cast needs a device). It finds
// no Cast device and never connects: route buttons stay disabled, every call that needs a connection throws
// IllegalStateException, and the players keep playing locally.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;

import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

public class VideoCastManager {
    private static final VideoCastManager INSTANCE = new VideoCastManager();

    private final Set<VideoCastConsumer> consumers = new LinkedHashSet<>();

    /**
     * Always returns the instance; the library's getInstance throws IllegalStateException until
     * initialize has run.
     */
    public static VideoCastManager getInstance() {
        return INSTANCE;
    }

    /** The button is enabled only while a Cast device can be chosen: never here. */
    public void addMediaRouterButton(MediaRouteButton button) {
        button.setEnabled(isAnyRouteAvailable());
    }

    public synchronized void addVideoCastConsumer(VideoCastConsumer consumer) {
        consumers.add(consumer);
    }

    public synchronized void removeVideoCastConsumer(VideoCastConsumer consumer) {
        consumers.remove(consumer);
    }

    /** A screen that shows Cast controls became visible; there is no device discovery to start. */
    public void incrementUiCounter() {
    }

    /** The screen went away; there is no device discovery to stop. */
    public void decrementUiCounter() {
    }

    public boolean isAnyRouteAvailable() {
        return false;
    }

    public boolean isConnected() {
        return false;
    }

    public void checkConnectivity() {
        // Unchecked here; the library throws its checked NoConnectionException or
        // TransientNetworkDisconnectionException when not connected.
        throw notConnected();
    }

    public boolean isRemoteMediaLoaded() {
        throw notConnected();
    }

    public MediaInfo getRemoteMediaInformation() {
        throw notConnected();
    }

    public void onTargetActivityInvoked(Context context) {
        throw notConnected();
    }

    public void startVideoCastControllerActivity(Context context, MediaInfo mediaInfo, int position, boolean shouldStart) {
        throw notConnected();
    }

    public void queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, JSONObject customData) {
        throw notConnected();
    }

    private static IllegalStateException notConnected() {
        return new IllegalStateException("No Cast device is connected");
    }
}
