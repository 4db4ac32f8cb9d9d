/*
 * Polls the given player once a second while the task is scheduled and, when its state is 3,
 * copies its position and duration into one reused progress event. That event goes to EventBus
 * subscribers and to the home-screen widget. The position is also written to the database about
 * every 10 seconds. start() cancels any earlier schedule before making a new one, and stop()
 * cancels it. The task stops itself once the player reference is null.
 */
package com.elrinix.app.podcast.player;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.event.PlayerProgressEvent;
import com.elrinix.app.podcast.model.Episode;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class PlaybackProgressTimer {

    /**
     * Static, so every timer instance shares one worker thread; a slow tick in one timer delays
     * the ticks of the others.
     */
    private static ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
    private int lastPosition = 0;
    private int savedPosition = 0;
    private int trackDuration = 0;
    private ScheduledFuture progressFuture;
    /**
     * The same object is mutated and posted on each tick, so subscribers that keep it will see
     * later values change under them.
     */
    private PlayerProgressEvent progressEvent;

    Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (playbackSource != null) {
                    if (playbackSource.getState() == 3) {
                        lastPosition = playbackSource.getPositionSeconds();
                        trackDuration = playbackSource.getDurationSeconds();

                        progressEvent.setDuration(trackDuration);
                        progressEvent.setPlayerDuration(playbackSource.getPlayerDurationSeconds());
                        progressEvent.setPosition(lastPosition);
                        // Percent of the track played, for example 45 s of 180 s gives 25. A
                        // duration of 0 makes the float division NaN (cast to 0) or Infinity (cast
                        // to Integer.MAX_VALUE).
                        progressEvent.setProgress((int) (lastPosition * 100.0F / trackDuration));

                        EventBus.getDefault().post(progressEvent);// 通知音频时间
                        PlayerWidgetProvider.notifyProgress(App.appContext, progressEvent);

                        Episode episode = playbackSource.getEpisode();
                        // Saves only a real position within a known duration, so a 0 reading never
                        // overwrites the stored position.
                        if (episode != null && lastPosition > 0 && trackDuration > 0) {
                            // Saves on the first tick past each multiple of 10 seconds, so a tick
                            // that skips that second still saves.
                            if (lastPosition / 10 != savedPosition / 10) {// 每隔10s 保存一次数据库
                                DatabaseManager.getInstance().savePlayPosition(episode.getId(), episode.getId_tag(),
                                        lastPosition);
                                savedPosition = lastPosition;
                            }
                        }
                    }
                } else {
                    // Cancels this task's own future from inside the tick; the null check in
                    // stop() makes a repeated call harmless.
                    stop();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private EpisodeAudioPlayer playbackSource;

    public PlaybackProgressTimer(EpisodeAudioPlayer source) {
        playbackSource = source;
        progressEvent = new PlayerProgressEvent(0);
        trackDuration = 0;
        lastPosition = 0;
    }

    public void start() {
        if (progressFuture != null) {
            // Passing false lets a tick that is already running finish, so two schedules never run
            // this timer's task side by side.
            progressFuture.cancel(false);
        }
        // First tick after 1 s; each later tick starts 1 s after the previous one ends, so a slow
        // database save shifts the cadence rather than stacking runs.
        progressFuture = executor.scheduleWithFixedDelay(progressTask, 1, 1, TimeUnit.SECONDS);
    }

    public void stop() {
        if (progressFuture != null) {
            progressFuture.cancel(false);
            progressFuture = null;
        }
    }
}
