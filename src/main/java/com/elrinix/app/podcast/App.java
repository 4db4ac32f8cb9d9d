/*
 * Sets up the process-wide services once in onCreate: logging, the database with its column
 * converter and upgrade helper, the default event bus with its subscriber index, foreground
 * tracking, emoji support and notification channels. Other code reaches these through the public
 * statics and getDbUtils, which stay null until onCreate has run. Screens register in a shared
 * list through addActivity and removeActivity, so that initAppState can close them all after
 * stopping playback, downloads and the sync task.
 */
package com.elrinix.app.podcast;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.elrinix.app.podcast.bgservice.FollowingSyncTaskService;
import com.elrinix.app.podcast.download.DownloaderService;
import com.elrinix.app.podcast.model.converter.HttpHandlerStateConverter;
import com.elrinix.app.podcast.player.AudioPlayerService;
import com.elrinix.app.podcast.utils.AppForegroundDetector;
import com.elrinix.app.podcast.utils.NotificationChannelHelper;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.http.HttpHandler;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.one.EmojiOneProvider;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the app-wide statics and sets up the shared services at start.
 */
public class App extends Application {
    public static Context context;
    public static Context appContext;
    public static App instance;
    public static AppForegroundDetector foregroundDetector;

    /**
     * Null until onCreate opens it, so any getDbUtils call made earlier gets null.
     */
    private static DbUtils db;
    /**
     * A plain ArrayList with no locking, so adds, removes and initAppState must all run on one
     * thread.
     */
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        appContext = getApplicationContext();
        // Clearing first leaves exactly one Android adapter, even if adapters had already been
        // added.
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter());
        // Registered before the database is opened, so HttpHandler.State columns can be read and
        // written from the first query.
        ColumnConverterFactory.registerColumnConverter(HttpHandler.State.class, new HttpHandlerStateConverter());
        db = DbUtils.create(this, PbConf.DB_NAME, PbConf.DB_VERSION_5, new DbUpgradeHelper());
        // installDefaultEventBus fails if a default bus already exists, so this must run before
        // any EventBus.getDefault() call.
        EventBus.builder().addIndex(new EventBusSubscriberIndex()).installDefaultEventBus();
        foregroundDetector = new AppForegroundDetector(this, new AppForegroundListener(this));
        EmojiManager.install(new EmojiOneProvider());
        NotificationChannelHelper.createChannels((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
    }

    /** The one database, opened at start. */
    public static DbUtils getDbUtils() {
        return db;
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Logging out: stops playback, downloads and the background sync, and closes the screens. */
    public void initAppState() {
        AudioPlayerService.sendClose();
        DownloaderService.stopDownloaderService(this);
        FollowingSyncTaskService.cancelSyncTask(this);
        // The loop runs over a copy, so removeActivity calls made while screens close cannot
        // change the list it is walking.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /** Loads the queue on the connected Cast device, starting at startIndex. */
    public void loadRemoteQueue(MediaQueueItem[] items, int startIndex) {
        // Playback on the device begins at items[startIndex].
        VideoCastManager.getInstance().queueLoad(items, startIndex, 0, null);
    }
}
