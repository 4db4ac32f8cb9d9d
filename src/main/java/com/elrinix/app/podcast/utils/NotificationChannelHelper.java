/*
 * Creates the two notification channels the app posts to, with ids that notifications must use
 * exactly. Creating an existing channel again does not reset it, so calling this on every start is
 * harmless.
 */
package com.elrinix.app.podcast.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

public class NotificationChannelHelper {

    /** Creates the new-episode and audio-player channels; nothing below API 26. */
    public static void createChannels(NotificationManager manager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("new_episode_channel_id",
                    "New episodes", NotificationManager.IMPORTANCE_DEFAULT));
            NotificationChannel player = new NotificationChannel("audio_player_channel_id",
                    "Audio player", NotificationManager.IMPORTANCE_LOW);
            // With no sound, the player's notification updates make no noise. Once a channel
            // exists on a device, its sound and importance can no longer be changed from code.
            player.setSound(null, null);
            manager.createNotificationChannel(player);
        }
    }
}
