/*
 * Draws the player widget on the home screen from the latest progress and state events kept in
 * static fields. notifyProgress and notifyState store an event and then send an action back to
 * this provider. onReceive handles it by rebuilding a RemoteViews for every placed widget id.
 * Standard widget broadcasts reach onUpdate through super.onReceive. A tap on the widget body
 * sends ACTION_ENTER_PLAYER, which opens the player screen for the current episode or the home
 * screen. onDisabled clears the static state once no widget is left.
 */
package com.elrinix.app.podcast.player;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.orhanobut.logger.Logger;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.event.PlayerProgressEvent;
import com.elrinix.app.podcast.event.PlayerStateEvent;
import com.elrinix.app.podcast.ui.home.PodcastActivity;
import com.elrinix.app.podcast.ui.player.AudioPlayerActivity;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.redcast.R;

public class PlayerWidgetProvider extends AppWidgetProvider {

    // 接收的action
    public static final String ACTION_UPDATE_PROGRESS = "com.elrinix.app.redcast.widget.player.progress";
    public static final String ACTION_UPDATE_STATE = "com.elrinix.app.redcast.widget.player.state";
    /**
     * The body tap sends this action to this provider, so the choice of screen happens in
     * onReceive rather than in a fixed activity intent.
     */
    public static final String ACTION_ENTER_PLAYER = "com.elrinix.app.redcast.widget.player.enterplayer";

    private AppWidgetTarget logoTarget;
    /**
     * The broadcasts carry no extras; onReceive and updateWidgets read the last event from these
     * statics, so a notify call must store its event before sending.
     */
    public static PlayerProgressEvent progressEvent;
    public static PlayerStateEvent playerState;
    /**
     * Overwritten by each buildRemoteViews call, so after an update it holds the views built for
     * the last widget id.
     */
    public static RemoteViews remoteViews;
    public static AppWidgetManager widgetManager;
    public static int[] widgetIds;
    /**
     * Pixel size used by Glide's override() to scale the episode logo; refreshed from resources on
     * every received action.
     */
    public static int logoWidth, logoHeight;

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        Logger.d("==onAppWidgetOptionsChanged==");
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Logger.d("==onDeleted==");
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        Logger.d("==onDisabled==");
        super.onDisabled(context);
        // Runs after the last widget is removed; the null statics make the next update skip
        // progress and state until new events arrive.
        widgetIds = null;
        widgetManager = null;
        progressEvent = null;
        playerState = null;
        remoteViews = null;
    }

    @Override
    public void onEnabled(Context context) {
        Logger.d("==onEnabled==");
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            // Read before dispatch so that the logo request in updateWidgets always has current
            // dimensions.
            logoWidth = context.getResources().getDimensionPixelSize(R.dimen.widget_player_logo_w);
            logoHeight = context.getResources().getDimensionPixelSize(R.dimen.widget_player_logo_h);
            if (action.equals(ACTION_UPDATE_PROGRESS) || action.equals(ACTION_UPDATE_STATE)) {
                // Progress and state actions both redraw every widget completely, since a fresh
                // RemoteViews carries nothing from the previous one.
                updateWidgets(context, getWidgetManager(context), getWidgetIds(context));
            } else if (action.equals(ACTION_ENTER_PLAYER)) {
                // With an empty access token nothing opens, and this return also skips
                // super.onReceive below.
                if (TextUtils.isEmpty(PrefUtils.getAccessToken(App.appContext))) {
                    return;
                }
                Intent playerIntent;
                // Opens the player only when a state event with an episode is known. Before the
                // first notifyState, or after onDisabled, the home screen opens instead.
                if (playerState != null && playerState.getEpisode() != null) {
                    playerIntent = new Intent(context.getApplicationContext(), AudioPlayerActivity.class);
                    // NEW_TASK is required because this context is a broadcast receiver, not an
                    // activity.
                    playerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    playerIntent.putExtra("episode_id", playerState.getEpisode().getId());
                    playerIntent.putExtra("playlistType", "");
                    playerIntent.putExtra("playlist_id", -1);
                } else {
                    playerIntent = new Intent(context.getApplicationContext(), PodcastActivity.class);
                    playerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(playerIntent);
            }
        }

        // Passes standard widget broadcasts (update, enabled, disabled, deleted, options changed)
        // on to the callbacks above; the custom actions match none of them.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        Logger.d("==onUpdate== N = " + appWidgetIds.length);
        // Uses the same drawing path as the custom actions, so a system-requested refresh shows
        // the last known progress and state.
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }

    private void updateWidgets(Context context, AppWidgetManager appWidgetManager,
                               int[] appWidgetIds) {
        int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            // Each id gets its own RemoteViews with the four click intents already attached.
            RemoteViews views = buildRemoteViews(context);
            // Progress is applied only after notifyProgress has stored an event; the state block
            // below can still reset it to 0.
            if (progressEvent != null) {
                Logger.d("progressEvent.getProgress() = " + progressEvent.getProgress());
                views.setInt(R.id.widget_pb_bar, "setProgress", progressEvent.getProgress());
            }

            if (playerState != null) {
                Logger.d("==updateRemoteViews==00");
                if (playerState.getEpisode() != null) {
                    // The field is overwritten on every pass, so only the last widget's target
                    // stays referenced. Each target is given the full id array, not just
                    // appWidgetIds[i]. A stopped player (0 or -1) loads no logo, since the load
                    // would finish after the default logo below and replace it.
                    if (playerState.getState() != 0 && playerState.getState() != -1) {
                        logoTarget =
                                new AppWidgetTarget(context, views, R.id.iv_player_widget_logo,
                                        appWidgetIds);
                        BitmapTypeRequest<String> logoRequest =
                                Glide.with(context.getApplicationContext()).load(playerState.getEpisode().getLogo())
                                        .asBitmap();
                        logoRequest.override(logoWidth, logoHeight);
                        logoRequest.into(logoTarget);
                    }
                    views.setTextViewText(R.id.tv_player_widget_title, playerState.getEpisode().getTitle());
                    // The stored seek step is in milliseconds and is shown in seconds, for example
                    // 30000 becomes "30", truncated by integer division.
                    int step = PrefUtils.getSeekbyValue(App.appContext) / 1000;
                    views.setTextViewText(R.id.tv_seek1_step, String.valueOf(step));
                    views.setTextViewText(R.id.tv_seek2_step, String.valueOf(step));
                    // A missing podcast blanks the subtitle so that no stale text from the layout
                    // stays visible.
                    if (playerState.getPodcast() != null) {
                        views.setTextViewText(R.id.tv_player_widget_pdc_title, playerState.getPodcast()
                                .getTitle());
                    } else {
                        views.setTextViewText(R.id.tv_player_widget_pdc_title, "");
                    }
                }
                // This runs after the episode block so that states 0 and -1 overwrite the title
                // and progress set above, and show the default logo. States other than 0, -1, 3 and 4 keep the layout's
                // icon.
                if (playerState.getState() == 3) {
                    views.setImageViewResource(R.id.btn_play_pause, R.mipmap.widget_player_pause);
                } else if (playerState.getState() == 4) {
                    views.setImageViewResource(R.id.btn_play_pause, R.mipmap.widget_player_play);
                } else if (playerState.getState() == 0
                        || playerState.getState() == -1) {
                    views.setImageViewResource(R.id.btn_play_pause, R.mipmap.widget_player_play);
                    views.setTextViewText(R.id.tv_player_widget_title, "");
                    views.setTextViewText(R.id.tv_player_widget_pdc_title, "");
                    views.setInt(R.id.widget_pb_bar, "setProgress", 0);
                    views.setImageViewResource(R.id.iv_player_widget_logo, R.mipmap.default_widget_logo);
                }

            }
            // Each id is updated separately, while a logo load started above later updates all ids
            // in appWidgetIds at once.
            appWidgetManager.updateAppWidget(appWidgetIds[i], views);
        }
    }

    /**
     * Called on every tick of the progress timer, so this sends one broadcast per second while the
     * timer runs.
     */
    public static void notifyProgress(Context context, PlayerProgressEvent progressEvent) {
        PlayerWidgetProvider.progressEvent = progressEvent;
        Intent intent = new Intent(context, PlayerWidgetProvider.class);
        intent.setAction(ACTION_UPDATE_PROGRESS);
        context.sendBroadcast(intent);
    }

    public static void notifyState(Context context, PlayerStateEvent playerState) {
        PlayerWidgetProvider.playerState = playerState;
        Intent intent = new Intent(context, PlayerWidgetProvider.class);
        intent.setAction(ACTION_UPDATE_STATE);
        context.sendBroadcast(intent);
    }

    public static int[] getWidgetIds(Context context) {
        ComponentName thisWidget = new ComponentName(context, PlayerWidgetProvider.class);
        // The ids come from the system for this provider class, so a widget added or removed since
        // the last call is picked up; the static copy is only a cache.
        widgetIds = getWidgetManager(context).getAppWidgetIds(thisWidget);
        return widgetIds;
    }

    public static AppWidgetManager getWidgetManager(Context context) {
        widgetManager = AppWidgetManager.getInstance(context);
        return widgetManager;
    }

    public static PendingIntent getEnterPlayerIntent(Context context) {
        Intent intent = new Intent(context, PlayerWidgetProvider.class);
        intent.setAction(PlayerWidgetProvider.ACTION_ENTER_PLAYER);
        // Request code 0 and no flags: the Intent's action tells the four PendingIntents apart,
        // because the action takes part in intent equality.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    public static PendingIntent getPlayPauseIntent(Context context) {
        // Button taps go straight to the playback service with a widget-specific action rather
        // than through this provider.
        Intent intent = new Intent(context.getApplicationContext(), AudioPlayerService.class);
        intent.setAction("com.elrinix.app.redcast.audioplayer.widget.play_pause");
        return PendingIntent.getService(context, 0, intent, 0);
    }

    public static PendingIntent getSeekForwardIntent(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), AudioPlayerService.class);
        intent.setAction("com.elrinix.app.redcast.audioplayer.seekforward");
        return PendingIntent.getService(context, 0, intent, 0);
    }
    public static PendingIntent getSeekBackIntent(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), AudioPlayerService.class);
        intent.setAction("com.elrinix.app.redcast.audioplayer.seekback");
        return PendingIntent.getService(context, 0, intent, 0);
    }

    public static RemoteViews buildRemoteViews(Context context) {
        // The layout is inflated anew on each call, which gives every update a clean set of views.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.player_widget);
        PendingIntent piEnterIntent = getEnterPlayerIntent(context);
        PendingIntent piSeekBack = getSeekBackIntent(context);
        PendingIntent piSeekForward = getSeekForwardIntent(context);
        PendingIntent piPlayPause = getPlayPauseIntent(context);

        // The root view's click covers taps outside the three buttons.
        remoteViews.setOnClickPendingIntent(R.id.player_widget_root, piEnterIntent);
        remoteViews.setOnClickPendingIntent(R.id.btn_seek_prev, piSeekBack);
        remoteViews.setOnClickPendingIntent(R.id.btn_play_pause, piPlayPause);
        remoteViews.setOnClickPendingIntent(R.id.btn_seek_forward, piSeekForward);
        return remoteViews;
    }
}
