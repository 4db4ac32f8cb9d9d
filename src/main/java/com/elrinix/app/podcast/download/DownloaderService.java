/*
 * Android service that owns an EpisodeDownloader and turns action intents into download
 * operations. Static helpers such as enqueueEpisode, dequeueEpisode and resumeAll put an action
 * string and episode id extras on an intent and start the service through startServiceCompat.
 * onStartCommand then dispatches each action to the downloader. The downloader is created in
 * onCreate, recreated if a command arrives after it was released, and released in onDestroy or
 * onTaskRemoved.
 */
package com.elrinix.app.podcast.download;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.orhanobut.logger.Logger;

import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.redcast.R;

public class DownloaderService extends Service {
    /**
     * Null between a release in onDestroy or onTaskRemoved and the next command; onStartCommand
     * checks for that case.
     */
    private EpisodeDownloader downloader;

    public static void stopDownloaderService(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), DownloaderService.class);
        context.stopService(intent);
    }

    /**
     * Passes tips=true, so the user is asked to confirm when Wi-Fi isn't connected.
     */
    public static void enqueueEpisodeWithTips(Context context, String episodeId) {
        enqueueEpisode(context, episodeId, true);
    }


    /**
     * Starts the service as a foreground service on Android O and later.
     */
    public static void startServiceCompat(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returns a new, empty binder on each bind, so bound clients get no methods through it.
        return new DownloaderBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("download service oncreate");

        downloader = new EpisodeDownloader(this);
    }

    @Override
    public int onStartCommand(final Intent intent,final int flags, final int startId) {
        Logger.d("on start command");

        // A null intent or missing action skips all work. This covers a restart after the process
        // was killed, since the inherited return value at the end lets the system restart the
        // service with a null intent.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();

            try {
                if (downloader == null) {
                    Logger.d("downloader is recreated");
                    downloader = new EpisodeDownloader(this);
                }

                // Runs before every action, so the notifier is started even for actions that do no
                // downloading.
                downloader.startNotifier();

                Logger.i("DownlaoderService action=%s", action);
                switch (action) {
                    case "com.elrinix.com.app.podcast.DOWNLOAD_ACTION_ENQUEQUE": {
                        String episodeId = intent.getStringExtra("episode_id");
                        String[] episodeIds = {episodeId};
                        // A missing "tips" extra counts as true.
                        boolean tips = intent.getBooleanExtra("tips", true);

                        downloader.enqueueEpisodes(episodeIds, tips);
                    }
                    break;

                    case "com.elrinix.com.app.podcast.DOWNLOAD_ACTION_DEQUEQUE": {
                        String episodeId = intent.getStringExtra("episode_id");
                        Logger.e("ACTION_DEQUEUE:episode id = %s", episodeId);

                        String[] episodeIds = {episodeId};
                        downloader.dequeueEpisodes(episodeIds);
                    }
                    break;

                    case "com.elrinix.com.app.podcast.DOWNLOAD_ACTION_DEQUEQUE_BATCH": {
                        // Batch dequeue reads its array from "episode_id", while batch enqueue
                        // below reads "batch_episode_id"; senders must use the matching key.
                        String[] episodeIds = intent.getStringArrayExtra("episode_id");
                        downloader.dequeueEpisodes(episodeIds);
                    }
                    break;

                    case "com.elrinix.com.app.podcast.DOWNLOAD_ACTION_ENQUEQUE_BATCH": {
                        boolean tips = intent.getBooleanExtra("tips", true);
                        String[] episodeIds = intent.getStringArrayExtra("batch_episode_id");
                        downloader.enqueueEpisodes(episodeIds, tips);
                    }
                    break;

                    case "com.elrinix.com.app.podcast.DOWNLOAD_ACTION_CANCEL": {
                        String episodeId = intent.getStringExtra("episode_id");
                        downloader.cancelEpisode(episodeId);
                    }
                    break;

                    case "com.elrinix.com.app.podcast.DOWNLOAD_ACTION_RESUMEALL": {
                        downloader.launchAll();
                    }

                    break;

                    case "com.elrinix.com.app.podcast.DOWNLOAD_ACTION_STOPALL": {
                        downloader.pauseAll();
                    }

                    break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("download service action=%s failed", action);
            }
        }
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.d("on unbind");

        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Logger.d("on destroy");

        if (downloader != null) {
            // The downloader is released before super.onDestroy and then nulled, so a later
            // command creates a fresh one.
            downloader.onDestroy();
            downloader = null;
        }
        super.onDestroy();
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger.d("on taskremoved");

        // Releases the downloader when the app's task is swiped away, just as onDestroy does.
        if (downloader != null) {
            downloader.onDestroy();
            downloader = null;
        }
        super.onTaskRemoved(rootIntent);
    }

    public static void dequeueEpisode(Context context, final String episodeId) {
        Logger.e("episode id = %s", episodeId);
        Intent intent = new Intent(context.getApplicationContext(), DownloaderService.class);
        intent.setAction("com.elrinix.com.app.podcast.DOWNLOAD_ACTION_DEQUEQUE");
        intent.putExtra("episode_id", episodeId);

        startServiceCompat(context, intent);

    }

    public static void enqueueEpisode(final Context context, final String episodeId,
                                      final boolean tips) {
        Logger.d("enqueue download queue:%b, %b", tips, AppUtils.isWifiConnected(context));

        // With tips on and no Wi-Fi, nothing is queued yet. The confirm dialog's positive button
        // calls back with tips=false, which skips this check and sends the intent.
        if (tips && !AppUtils.isWifiConnected(context)) {
            AppUtils.showConfirmDialog(context, context.getString(R.string.download_in_wifi_only), false,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            enqueueEpisode(context, episodeId, false);
                        }
                    });
        } else {
            Intent intent = new Intent(context.getApplicationContext(), DownloaderService.class);
            intent.setAction("com.elrinix.com.app.podcast.DOWNLOAD_ACTION_ENQUEQUE");
            intent.putExtra("episode_id", episodeId);
            // Forwarded so the downloader can apply the same tips setting when it queues the
            // episode.
            intent.putExtra("tips", tips);

            startServiceCompat(context, intent);

        }



    }

    /**
     * Sent by FollowingSyncHelper after each sync pass; onStartCommand maps it to launchAll.
     */
    public static void resumeAll(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), DownloaderService.class);
        intent.setAction("com.elrinix.com.app.podcast.DOWNLOAD_ACTION_RESUMEALL");

        startServiceCompat(context, intent);

    }

    @Override
    public void onTrimMemory(int level) {
        Logger.d("on trim memory");
        super.onTrimMemory(level);
    }

    public class DownloaderBinder extends Binder {

    }
}
