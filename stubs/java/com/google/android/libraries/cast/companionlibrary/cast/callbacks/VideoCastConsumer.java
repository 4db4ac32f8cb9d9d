// Stand-in for the Cast Companion Library's VideoCastConsumer (not served here): callbacks about Cast devices
// and sessions. With the stand-in VideoCastManager no device is found, so none of them is called.
package com.google.android.libraries.cast.companionlibrary.cast.callbacks;

import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;

/**
 * Only some of the library's callbacks; onRemoteMediaPlayerStatusUpdated and onVolumeChanged, for
 * instance, are absent.
 */
public interface VideoCastConsumer {
    void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched);

    void onApplicationDisconnected(int errorCode);

    void onRemoteMediaPlayerMetadataUpdated();

    void onCastAvailabilityChanged(boolean castPresent);

    void onCastDeviceDetected(MediaRouter.RouteInfo info);

    void onUiVisibilityChanged(boolean visible);

    void onConnectionSuspended(int cause);

    void onConnectivityRecovered();

    void onDisconnected();

    void onFailed(int resourceId, int statusCode);
}
