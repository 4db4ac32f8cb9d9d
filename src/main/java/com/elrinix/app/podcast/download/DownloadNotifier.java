/*
 * Manages the foreground notification of DownloaderService. The constructor registers the
 * low-importance "Elrinix Downloader" channel on Android O and later. showNotification stores the
 * current episode and podcast and puts the service in the foreground with an indeterminate bar.
 * refreshNotification redraws the same notification with the episode artwork, determinate progress
 * and a tap target. Both share one cached builder and return immediately below Android O.
 */
package com.elrinix.app.podcast.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;

import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.ui.home.ChannelsActivity;
import com.elrinix.app.podcast.ui.home.PodcastActivity;
import com.elrinix.app.redcast.R;

public class DownloadNotifier {
    private DownloaderService service;
    private NotificationManager notificationManager;

    /**
     * Created lazily by getOrCreateBuilder and then reused, so settings made by showNotification
     * persist into later refreshes.
     */
    private NotificationCompat.Builder builder;
    private Bitmap largeIcon;
    /**
     * Set by showNotification and read by refreshNotification, so a refresh before any show draws
     * the default title with no progress or tap target.
     */
    private Episode episode;
    private Podcast podcast;

    public DownloadNotifier(DownloaderService service) {
        this.service = service;

        if(this.service == null){
            Logger.d("downloader service is null!!");
        }
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);



        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Logger.d("create notification channel in downloader service");
            notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel id must match the one the builder uses in getOrCreateBuilder. Low
            // importance with sound, lights and vibration turned off keeps frequent progress
            // updates quiet.
            NotificationChannel channel = new NotificationChannel("Elrinix Downloader", "Elrinix Downloader", NotificationManager.IMPORTANCE_LOW);

            // Configure the notification channel.
            channel.enableVibration(false);
            channel.enableLights(false);
            channel.setSound(null, null);
            channel.setDescription("Elrinix Downloader");

            try{
                // A failure to create the channel is only logged, so construction still completes.
                notificationManager.createNotificationChannel(channel);
            }catch (Exception e){
                Logger.e("createNotificationChannel:%s", e);
            }


        }

    }



    /**
     * Builds a back stack: tapping opens PodcastActivity for the episode's podcast with
     * ChannelsActivity beneath it, so Back lands on the channel list.
     */
    private PendingIntent buildContentIntent(Episode episode) {
        Intent[] intents = new Intent[] {
                new Intent(service, ChannelsActivity.class),
                new Intent(service, PodcastActivity.class)
        };

        intents[1].putExtra("podcast_id", episode.getPodcast_id());
        intents[1].putExtra("podcast_id_tag", episode.getPodcast_id_tag());

        return PendingIntent.getActivities(service.getApplicationContext(), 0, intents, 0);
    }

    private NotificationCompat.Builder getOrCreateBuilder() {
        Logger.d("==createNotificationBuilder==");

        if (builder == null) {
            builder = new NotificationCompat.Builder(service, "Elrinix Downloader");
            // Ongoing and not auto-cancelled, so the user can't swipe the notification away while
            // downloads are running.
            builder.setOngoing(true);
            builder.setAutoCancel(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setPriority(Notification.PRIORITY_MAX);
                builder.setSmallIcon(R.mipmap.notification_small_icon);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                builder.setPriority(Notification.PRIORITY_MAX);
                builder.setSmallIcon(R.mipmap.podcast_icon);

            }
            builder.setDefaults(64);
        }
        return builder;
    }

    public void cancelNotification(){
        Logger.d("cancel notification");
        // Passing true removes the notification along with the foreground state.
        service.stopForeground(true);
    }

    public void showNotification(Episode episode, Podcast podcast) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            return;
        }

        Logger.d("start notification 0");
        this.episode = episode;
        this.podcast = podcast;

        Logger.d("start notification 1");
        NotificationCompat.Builder builder = getOrCreateBuilder();

        builder.setSound(null);
        Logger.d("start notification 2");

        builder.setSmallIcon(R.mipmap.notification_small_icon);

        largeIcon = BitmapFactory.decodeResource(service.getResources(), R.mipmap.default_widget_logo);
        builder.setLargeIcon(largeIcon);
        builder.setContentTitle(episode == null ? "Elrinix Downloader" : episode.getTitle());
        builder.setContentText(podcast == null ? "" : podcast.getTitle());
        Logger.d("start notification 3");

        builder.setContentText(podcast != null ? podcast.getTitle() : "");
        builder.setColor(service.getResources().getColor(R.color.pb_red));
        // A max and progress of 0 with indeterminate set shows a busy bar until
        // refreshNotification supplies real progress.
        builder.setProgress(0, 0, true);

        // Uses the same id as refreshNotification, so later refreshes update this notification
        // rather than posting another.
        service.startForeground(10092, builder.build());

    }

    public void refreshNotification() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            return;
        }

        Logger.d("refresh notification 0");
        try{
            NotificationCompat.Builder builder = getOrCreateBuilder();
            Logger.d("refresh notification 1");

            builder.setSound(null);
            Logger.d("refresh notification 2");

            builder.setSmallIcon(R.mipmap.notification_small_icon);

            // Glide's get() waits for the image to load, so this call blocks its caller. A load
            // failure jumps to the catch below and skips the whole refresh.
            Bitmap bitmap = null;
            if(episode != null){
             bitmap = Glide.with(service)
                    .load(episode.getLogo())
                    .asBitmap()
                    .into(120, 120)
                    .get();
            }

            if(bitmap == null){
                builder.setLargeIcon(BitmapFactory.decodeResource(service.getResources(), R.mipmap.default_widget_logo));
            }else{
                builder.setLargeIcon(bitmap);
            }

            builder.setContentTitle(episode == null ? "Elrinix Downloader" : episode.getTitle());
            builder.setContentText(podcast == null ? "" : podcast.getTitle());
            builder.setColor(service.getResources().getColor(R.color.pb_red));

            if(episode != null){
                // Both values are divided by 1000 before the int cast; a length of 50,000,000 with
                // 12,500,000 done gives max 50000 and progress 12500, the same 25% fill.
                builder.setProgress((int) (episode.getFileLength() / 1000), (int) (episode.getProgress() / 1000), false);
            }

            if(episode != null){
                builder.setContentIntent(buildContentIntent(episode));
            }

            Logger.d("refresh notification 3");

            service.startForeground(10092, builder.build());
        }catch (Exception e){
            Logger.e("error:%s", e);
        }


    }
}
