/*
 * An Android service that owns one EpisodeAudioPlayer and drives it through Intents rather than
 * its binder. Static helpers build an Intent with an action string and extras and start the
 * service with it; onStartCommand matches the action and calls a private method that forwards to
 * the player, doing nothing once the player has been released. onCreate registers receivers for
 * screen-on, headset and Bluetooth changes and car media status, and onDestroy unregisters them.
 * The sleep timer is an AlarmManager alarm that later sends the close action, which stops the
 * player and the service. A widget play/pause on an idle or stopped player first reloads the saved
 * queue from the database on a background thread.
 */
package com.elrinix.app.podcast.player;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.receiver.HeadsetReceiver;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.PlayingQueue;
import com.elrinix.app.podcast.ui.player.AboveKeyguardActivity;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

import java.util.Arrays;
import java.util.List;

public class AudioPlayerService extends Service {
  IntentFilter carStatusFilter = new IntentFilter("com.google.android.gms.car.media.STATUS");
  // Closes the player once the device connects to a car media system
  BroadcastReceiver carConnectionReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      // A missing extra or any other status value gives false, so only a connection event closes
      // the player.
      boolean isConnectedToCar = "media_connected".equals(intent.getStringExtra("media_connection_status"));
      Logger.e("isConnectedToCar = " + isConnectedToCar);
      if (isConnectedToCar) {
        // Closing goes through an Intent, so it runs in onStartCommand the same way as any other
        // close request.
        AudioPlayerService.sendClose();
      }
    }
  };
  /**
   * Created in onCreate and set to null by releasePlayer and onDestroy; every forwarding method
   * checks for null, so commands that arrive after a close are dropped.
   */
  private EpisodeAudioPlayer player;
  private IntentFilter screenOnFilter = new IntentFilter("android.intent.action.SCREEN_ON");
  // Shows the lock screen player when the screen turns on while playing
  private BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      Logger.i("====screen_lock_player====0");
      // Ignores a null player, which is the case after a close.
      if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()) && player != null) {
        Logger.i("====screen_lock_player====1");
        // The activity starts only when getState returns 3; in any other state, turning the screen
        // on does nothing here.
        if (player.getState() == 3) {
          Logger.i("====screen_lock_player====2");
          Intent lockScreenIntent = new Intent();
          lockScreenIntent.setClass(context, AboveKeyguardActivity.class);
          // A receiver's context is not an Activity, so starting an activity from it needs
          // FLAG_ACTIVITY_NEW_TASK.
          lockScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          lockScreenIntent.putExtra("episode", player.getEpisode());
          context.startActivity(lockScreenIntent);
        }
      }
    }
  };
  /**
   * The same receiver instance is registered for both the wired headset filter and the Bluetooth
   * filter.
   */
  private BroadcastReceiver headsetReceiver = new HeadsetReceiver();
  /**
   * Kept so that a new restore or onDestroy can cancel a database load that is still pending.
   */
  private Subscription restoreSubscription;
  /**
   * The sleep timer chosen in SleepAlarmActivity: minutes, 0 for off, -1 for the end of the
   * current episode.
   * Static, so it is shared by every instance. This class only ever sets it to 0: on create, on
   * destroy and on close or quit.
   */
  public static int sleepTimerValue = 0;

  /**
   * Each bind returns a new PlayerBinder that exposes no methods, so clients control playback only
   * through the static helpers.
   */
  @Override public IBinder onBind(Intent intent) {
    return new PlayerBinder();
  }

  @Override public void onCreate() {
    super.onCreate();
    Logger.e("AUDIOSERVICE onCreate");
    sleepTimerValue = 0;
    // One player per service instance; it lives until a close, a quit or onDestroy.
    player = new EpisodeAudioPlayer(this);
    registerReceiver(screenOnReceiver, screenOnFilter);
    registerHeadsetReceiver();
    registerReceiver(carConnectionReceiver, carStatusFilter);
    NotificationManager notificationManager =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    // Removes any notification posted under id 10081 when the service starts.
    notificationManager.cancel(10081);
  }

  @Override public void onDestroy() {

    // Cancelling here stops a pending restore from calling into the service after it is destroyed.
    if (null != restoreSubscription && !restoreSubscription.isUnsubscribed()) {
      restoreSubscription.unsubscribe();
      restoreSubscription = null;
    }
    // A single unregisterReceiver call removes every filter registered for that receiver, so both
    // headset filters go with one call.
    unregisterReceiver(screenOnReceiver);
    unregisterReceiver(headsetReceiver);
    unregisterReceiver(carConnectionReceiver);
    if (null != player) {
      player.stop();
      player = null;
    }
    // Clears the static timer value, so the next instance starts with the timer off.
    sleepTimerValue = 0;
    super.onDestroy();
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    // The system can restart a service with a null intent, and that case is ignored.
    if (intent != null) {
      // Each non-null intent that reaches here must carry an action, because action.equals would
      // throw on null.
      String action = intent.getAction();
      Logger.d("==onStartCommand==  action = %s", action);
      if (action.equals("com.elrinix.app.redcast.audioplayer.resumelasthistory")) {
        Episode episode = (Episode) intent.getSerializableExtra("episode");
        if (episode != null) {
          resumeEpisode(episode);
        }
      } else if (action.equals("com.elrinix.app.redcast.audioplayer.playepisode")) {
        final String episodeId = intent.getStringExtra("episode_id");
        if (!TextUtils.isEmpty(episodeId)) {
          playEpisodeById(episodeId);
        }
      } else if (action.equals("com.elrinix.app.redcast.audioplayer.playpause")) {
        togglePlayPause();
      } else if (action.equals("com.elrinix.app.redcast.audioplayer.play")) {
        resumePlayback();
      } else if (action.equals("com.elrinix.app.redcast.audioplayer.pause")) {
        pausePlayback();
      } else if (action.equals("com.elrinix.app.redcast.audioplayer.widget.play_pause")) {
        // An idle or stopped player first reloads the saved queue
        if (null != player && (player.state == 0
            || player.state == -1)) {
          // Loads the saved queue asynchronously and starts playback when it arrives, instead of
          // toggling a player that has nothing loaded.
          restoreLastPlaylist();
        } else {
          togglePlayPause();
        }
      } else if (action.equals("com.elrinix.app.redcast.audioplayer.speed.value")) {
        // A missing extra gives a speed of 0.5.
        float speed = intent.getFloatExtra("speed_value", 0.5f);
        Logger.d("get set speed = %f", speed);
        applySpeed(speed);
      } else if (action.equals("com.elrinix.app.redcast.audioplayer.close")
          || action.equals("com.elrinix.app.redcast.audioplayer.quit")) {
        // Close and quit take the same path: the timer is cleared, the player is stopped and the
        // service stops itself.
        sleepTimerValue = 0;
        releasePlayer();
      } else if (action.equals("com.elrinix.app.redcast.audioplayer.seek")) {
        // A missing extra gives -1, which seekToPosition ignores.
        seekToPosition(intent.getIntExtra("seek_position", -1));
      } else if (action.equals("com.elrinix.app.redcast.audioplayer.seekback")) {
        seekBack();
      } else if (action.equals("com.elrinix.app.redcast.audioplayer.seekforward")) {
        seekForward();
      } else if (action.equals("com.elrinix.app.redcast.audioplayer.playlist")) {
        String episodeId = intent.getStringExtra("episode_id");
        String podcastId = intent.getStringExtra("podcast_id");
        // May be null when the sender put no queue extra.
        String[] episodeIds = intent.getStringArrayExtra("episode_id_queue");
        Logger.d("set play list:%s, %s, %s", episodeId, podcastId, Arrays.toString(episodeIds));
        setPlaylist(episodeId, podcastId, episodeIds);
      } else if (action.equals("com.elrinix.app.redcast.audioplayer.state")) {
        notifyState();
      } else if (action.equals(Intent.ACTION_MEDIA_BUTTON)) {
        Logger.e("===audioplayerservice=ACTION_MEDIA_BUTTON=" + Intent.ACTION_MEDIA_BUTTON);
        dispatchIntent(intent);
      }
    }
    // With START_NOT_STICKY, a service killed by the system is not recreated unless start intents
    // are still waiting for it.
    return Service.START_NOT_STICKY;
  }

  private void dispatchIntent(Intent intent) {
    if (player != null) {
      player.handleMediaButton(intent);
    }
  }

  /**
   * Hands the episode over as pending through setPendingEpisode rather than calling any play
   * method.
   */
  private void resumeEpisode(Episode episode) {
    if (null != player) {
      player.setPendingEpisode(episode);
    }
  }

  /**
   * Static helpers like this one need App.context to be set, because they build and start the
   * Intent through it.
   */
  public static void playEpisode(String episodeId) {
    Logger.e("=actionPlay=" + episodeId);
    Intent intent = new Intent(App.context, AudioPlayerService.class);
    intent.setAction("com.elrinix.app.redcast.audioplayer.playepisode");
    intent.putExtra("episode_id", episodeId);
    startWithIntent(intent);
  }

  public static void playQueue(String episodeId, String podcastId, String episodeIds[]) {
    Intent intent = new Intent(App.context, AudioPlayerService.class);
    intent.setAction("com.elrinix.app.redcast.audioplayer.playlist");
    intent.putExtra("episode_id", episodeId);
    intent.putExtra("podcast_id", podcastId);
    intent.putExtra("episode_id_queue", episodeIds);
    startWithIntent(intent);
  }

  /**
   * Asks the player to report its state again through refreshState.
   */
  public static void requestState() {
    Intent intent = new Intent(App.context, AudioPlayerService.class);
    intent.setAction("com.elrinix.app.redcast.audioplayer.state");
    App.context.startService(intent);
  }

  public static void sendPause() {
    Logger.e("=actionPlayPause=");
    Intent intent = new Intent(App.context, AudioPlayerService.class);
    intent.setAction("com.elrinix.app.redcast.audioplayer.pause");
    startWithIntent(intent);
  }

  public static void sendPlayPauseToggle() {
    Logger.e("=actionPlayPause=");
    Intent intent = new Intent(App.context, AudioPlayerService.class);
    intent.setAction("com.elrinix.app.redcast.audioplayer.playpause");
    startWithIntent(intent);
  }

  public static void sendClose() {
    Logger.e("=actionClose=");
    Intent intent = new Intent(App.context, AudioPlayerService.class);
    intent.setAction("com.elrinix.app.redcast.audioplayer.close");
    App.context.startService(intent);
  }

  public static void sendSeekBack() {
    Intent intent = new Intent(App.context, AudioPlayerService.class);
    intent.setAction("com.elrinix.app.redcast.audioplayer.seekback");
    startWithIntent(intent);
  }

  public static void sendSeekForward() {
    Intent intent = new Intent(App.context, AudioPlayerService.class);
    intent.setAction("com.elrinix.app.redcast.audioplayer.seekforward");
    App.context.startService(intent);
  }

  public static void setSpeed(float value) {
    Logger.e("=actionSpeed=%f", value);
    Intent intent = new Intent(App.context, AudioPlayerService.class);
    intent.setAction("com.elrinix.app.redcast.audioplayer.speed.value");
    intent.putExtra("speed_value", value);
    startWithIntent(intent);
  }

  /**
   * Example: 30 minutes gives 30 * 60 * 1000 = 1,800,000 ms after now. The long cast stops int
   * overflow, since 40,000 minutes would be 2,400,000,000 ms, above the int limit.
   */
  public static void setSleepTimer(int minutes) {
    Logger.e("==setSleepClock==enter=");
    if (null != App.context) {
      PendingIntent closeIntent = buildCloseIntent();
      AlarmManager alarmManager = (AlarmManager) App.context.getSystemService(Context.ALARM_SERVICE);
      // Because every call builds a matching close intent, setting the timer again replaces the
      // earlier alarm instead of adding a second one. An RTC alarm does not wake the device, so it
      // goes off only once the device is awake.
      alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + (long) minutes * 60 * 1000,
          closeIntent);
      Logger.e("==setSleepClock==minutes=" + minutes);
    }
  }

  /**
   * Cancels the close alarm by building the same close intent again for AlarmManager.cancel.
   */
  public static void cancelSleepTimer() {
    Logger.e("==cancelSleepClock==enter=");
    if (null == App.context) {
      return;
    }
    AlarmManager alarmManager = (AlarmManager) App.context.getSystemService(Context.ALARM_SERVICE);
    alarmManager.cancel(buildCloseIntent());
    Logger.e("==cancelSleepClock==1111=");
  }

  /**
   * The value is a percentage for seekToPercent; a negative value is dropped in seekToPosition.
   */
  public static void seekTo(int percent) {
    Intent intent = new Intent(App.context, AudioPlayerService.class);
    intent.setAction("com.elrinix.app.redcast.audioplayer.seek");
    intent.putExtra("seek_position", percent);
    startWithIntent(intent);
  }

  /**
   * TargetApi only informs lint; no version check is made here before the speed reaches the
   * player.
   */
  @TargetApi(Build.VERSION_CODES.M) private void applySpeed(float speed) {
    if (null != player) {
      player.setSpeed(speed);
    }
  }

  /**
   * Stopping the player first and then calling stopSelf leads to onDestroy, which then finds the
   * player already null.
   */
  private void releasePlayer() {
    if (this.player != null) {
      this.player.stop();
      this.player = null;
    }
    stopSelf();
  }

  private void togglePlayPause() {
    Logger.d("---playpause---0");
    if (this.player != null) {
      Logger.d("---playpause---1");
      this.player.playPause();
    }
  }

  private void pausePlayback() {
    if (this.player != null) {
      this.player.pause();
    }
  }

  private void resumePlayback() {
    if (this.player != null) {
      this.player.resume();
    }
  }

  private void seekBack() {
    if (null != player) {
      player.rewind();
    }
  }

  private void seekForward() {
    Logger.e("==seekForward==");
    if (null != player) {
      player.fastForward();
    }
  }

  /**
   * Forwards to the player, which looks the episode up by its id.
   */
  private void playEpisodeById(String episodeId) {
    if (player != null) {
      player.playEpisodeById(episodeId);
    }
  }

  private void setPlaylist(String currentEpisodeId, String podcastId, String[] episodeIdQueue) {
    if (null != player) {
      player.setPlaylist(currentEpisodeId, podcastId, episodeIdQueue);
    }
  }

  /**
   * Only percentages of 0 or more are passed on, so the -1 used when the extra is missing never
   * reaches the player.
   */
  private void seekToPosition(int percent) {
    if (percent >= 0 && null != player) {
      player.seekToPercent(percent);
    }
  }

  private static void startWithIntent(Intent intent) {
    Logger.d("start service ");
    App.context.startService(intent);
  }

  /**
   * Both the wired headset plug and the Bluetooth headset connection changes go to the one
   * HeadsetReceiver.
   */
  private void registerHeadsetReceiver() {
    IntentFilter headsetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
    registerReceiver(headsetReceiver, headsetFilter);

    IntentFilter bluetoothFilter =
        new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
    registerReceiver(headsetReceiver, bluetoothFilter);
  }

  private void notifyState() {
    if (null != player) {
      player.refreshState();
    }
  }

  /**
   * Request code 0 and the same close action make every call build a matching PendingIntent, which
   * setSleepTimer and cancelSleepTimer both rely on. FLAG_CANCEL_CURRENT cancels any earlier one
   * before creating the new one.
   */
  private static PendingIntent buildCloseIntent() {
    Intent intent = new Intent(App.context, AudioPlayerService.class);
    intent.setAction("com.elrinix.app.redcast.audioplayer.close");
    return PendingIntent.getService(App.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
  }

  // Loads the saved queue off the main thread, then resumes its playing episode
  private void restoreLastPlaylist() {
    // A second widget press cancels the earlier load, so only the latest one delivers a queue.
    if (null != restoreSubscription && !restoreSubscription.isUnsubscribed()) {
      restoreSubscription.unsubscribe();
    }
    // The empty string only starts the chain; map ignores it and runs the database query on an io
    // thread.
    restoreSubscription = Observable.just("").map(new Func1<String, List<PlayingQueue>>() {
      @Override public List<PlayingQueue> call(String s) {
        return DatabaseManager.getInstance().loadPlayingQueue();
      }
    })
        .subscribeOn(rx.schedulers.Schedulers.io())

        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())

        .subscribe(new rx.functions.Action1<List<PlayingQueue>>() {
          @Override public void call(List<PlayingQueue> playingQueues) {
            Logger.e("restore last playlist success:");
            // A null or empty saved queue is only logged and starts nothing.
            if (null != playingQueues && playingQueues.size() > 0) {
              String[] episodeIdQueue = new String[playingQueues.size()];
              String currentPlayingEpisodeId = null;
              String podcastId = null;
              // Example: entries a, b (marked playing) and c give the ids {a, b, c} with b as
              // current. If more than one is marked, the last one wins; if none is, the current id
              // and podcast id stay null.
              for (int i = 0; i < playingQueues.size(); i++) {
                if (playingQueues.get(i).isPlaying()) {
                  currentPlayingEpisodeId = playingQueues.get(i).getId();
                  podcastId = playingQueues.get(i).getPodcastId();
                }

                episodeIdQueue[i] = playingQueues.get(i).getId();
              }
              // The queue is passed to the player before playback starts, so the player already
              // holds it when the episode begins.
              setPlaylist(currentPlayingEpisodeId, podcastId, episodeIdQueue);
              playEpisodeById(currentPlayingEpisodeId);
            } else {
              Logger.d("last playlist is empty!!");
            }
          }
        }, new rx.functions.Action1<Throwable>() {
          // A failed load is only logged, and the player stays as it was.
          @Override public void call(Throwable throwable) {
            Logger.e("restore last playlist failed:%s", throwable);
          }
        });
  }

  /**
   * Holds no state and no methods; onBind returns one for each bind.
   */
  public class PlayerBinder extends Binder {

  }
}
