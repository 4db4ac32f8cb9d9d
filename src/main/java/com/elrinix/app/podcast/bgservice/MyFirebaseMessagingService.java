/*
 * Handles Firebase Cloud Messaging data messages. onMessageReceived parses the JSON string under
 * the "data" key into PushNotificationData. For a newEpisode action it optionally shows a
 * notification, bumps the podcast's new-episode count and refreshes the stored podcast and episode
 * data; a new_comment_received action is only logged. showNotification builds a notification whose
 * tap opens ChannelsActivity with the push fields copied as extras.
 */
package com.elrinix.app.podcast.bgservice;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.db.PodcastDao;
import com.elrinix.app.podcast.model.json.PushNotificationData;
import com.elrinix.app.podcast.account.EpisodeStore;
import com.elrinix.app.podcast.account.FollowingPodcastUpdater;
import com.elrinix.app.podcast.ui.home.ChannelsActivity;
import com.elrinix.app.podcast.utils.CacheStore;
import com.elrinix.app.podcast.utils.NotificationChannelHelper;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.redcast.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void showNotification(PushNotificationData data, String message) {
       NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannelHelper.createChannels(notificationManager);
        Intent intent = new Intent(this, ChannelsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("action", data.getAction());
        intent.putExtra("title", data.getTitle());
        intent.putExtra("episode_id", data.getEpisodeId());
        intent.putExtra("episode_id_tag", data.getEpisodeIdTag());
        intent.putExtra("podcast_id", data.getPodcastId());
        intent.putExtra("podcast_id_tag", data.getPodcastIdTag());
        // Elapsed-realtime milliseconds as the request code usually differ per push. That keeps
        // FLAG_CANCEL_CURRENT from cancelling the PendingIntent of an earlier notification that is
        // still shown.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,(int) SystemClock.elapsedRealtime() /* Request code */, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Only the comment action gets the comments title; every other action, including
        // newEpisode, gets the new-episode title.
        String title = getString(data.getAction().equalsIgnoreCase("new_comment_received")? R.string.comments_notification:R.string.there_is_a_new_episode_published);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "new_episode_channel_id")
                .setSmallIcon(R.mipmap.notification_small_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);


        // The notification id also comes from the clock, so each push adds a separate notification
        // instead of replacing the previous one.
        notificationManager.notify((int) SystemClock.elapsedRealtime(), notificationBuilder.build());
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.d("From: %s", remoteMessage.getData());

        Logger.d("remoteMessage.getData().size() = %d", remoteMessage.getData().size());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Logger.d("Message data payload: %s", remoteMessage.getData());

            // The payload carries the push details as JSON under "data" and the display text under
            // "message", which showNotification receives separately.
            String jsonData = remoteMessage.getData().get("data");

            Gson gson = new Gson();
            PushNotificationData data = gson.fromJson(jsonData, PushNotificationData.class);
            if (data.getAction().equalsIgnoreCase("newEpisode")) {


                // Per-podcast opt-out keyed by podcast id; for podcast 42 the key is
                // "new_episode_notification_switch_42". A key that was never written yields the
                // default true, so notifications are on until the user turns them off.
                boolean whetherNotify = PrefUtils.getBoolean(getApplicationContext(), "new_episode_notification_switch_" + data.getPodcastId(), true);
                Logger.d("whetherNotify = %b", whetherNotify);

                if (whetherNotify) {
                    showNotification(data, remoteMessage.getData().get("message"));
                }

                // Counting and refreshing below happen whether or not the notification was shown.
                EpisodeStore.incrementNewEpisodeCount(this, data.getPodcastId(), data.getEpisodeId());
                DatabaseManager manager = DatabaseManager.getInstance();

                String subscribed_podcast_id = data.getPodcastId();
                String subscribed_podcast_id_tag = data.getPodcastIdTag();
                String episode_id = data.getEpisodeId();
                String episode_id_tag = data.getEpisodeIdTag();
                // Failures in the data refresh are printed and swallowed so the message handler
                // returns normally.
                try {
                    new PodcastDao().updatePodcast(subscribed_podcast_id);
                    // Fetches the new episode in the background using both the id and the tag of
                    // the podcast and the episode.
                    new FollowingPodcastUpdater().updatePodcastInBackground(subscribed_podcast_id,subscribed_podcast_id_tag,episode_id,episode_id_tag);

                    // The cached channel update time is removed only when the local database has
                    // no row for this podcast.
                    if (manager.getPodcast(data.getPodcastId()) == null)
                        CacheStore.getInstance(this).remove("company_channels_update_time");
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if ("new_comment_received".equalsIgnoreCase(data.getAction())) {
                Logger.d("received one new comment notification");
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Logger.d("Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

}
