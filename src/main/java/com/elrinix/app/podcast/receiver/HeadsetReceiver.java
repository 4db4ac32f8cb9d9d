/*
 * Listens for wired headset plug broadcasts and Bluetooth headset connection broadcasts. On a
 * removal it asks AudioPlayerService to pause through the static sendPause.
 */
package com.elrinix.app.podcast.receiver;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elrinix.app.podcast.player.AudioPlayerService;

/** Pauses playback when a wired headset is unplugged or a Bluetooth headset disconnects. */
public class HeadsetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sticky plug state delivered at registration is not a change.
        if (isInitialStickyBroadcast()) {
            return;
        }
        // The state extra defaults to 1, so a plug intent without it counts as plugged in, never
        // as an unplug.
        boolean unplugged = Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())
                && intent.getIntExtra("state", 1) == 0;
        // Every other Bluetooth state, connecting and disconnecting included, is ignored, and the
        // -1 default matches no state.
        boolean disconnected = BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())
                && intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1) == BluetoothProfile.STATE_DISCONNECTED;
        if (unplugged || disconnected) {
            AudioPlayerService.sendPause();
        }
    }
}
