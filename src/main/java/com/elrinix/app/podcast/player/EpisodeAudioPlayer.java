/*
 * Plays podcast episodes through one Android MediaPlayer owned by a host service. It keeps its own
 * integer state and reports changes through EventBus events, a home-screen widget update and a
 * foreground notification. A play request loads the episode from the database, rebuilds the
 * player, resolves the source URL and prepares it asynchronously; onPrepared() then applies the
 * saved speed, starts playback, seeks to the remembered position and starts the progress timer.
 * Pause, resume, seeks, media buttons, headphone unplugging and audio-focus changes go through
 * startPlayer() and pausePlayer(), which open and close listening-stats spans. Completion either
 * moves through the stored playlist of episode ids or stops and releases everything.
 */
package com.elrinix.app.podcast.player;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import com.bumptech.glide.request.target.NotificationTarget;
import com.orhanobut.logger.Logger;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.account.ListenHistoryHelper;
import com.elrinix.app.podcast.bgservice.PlayingStatsSender;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.event.BufferingStateEvent;
import com.elrinix.app.podcast.event.EpisodeCompletedEvent;
import com.elrinix.app.podcast.event.PlayerBufferEvent;
import com.elrinix.app.podcast.event.PlayerStateEvent;
import com.elrinix.app.podcast.http.HttpConfig;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.PlayingStats;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.ui.home.ChannelsActivity;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.NotificationChannelHelper;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.redcast.R;

import rx.Subscription;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * createPlayer() registers this object as the prepared, error, completion, info and buffering
 * listener of each new MediaPlayer, so all player callbacks arrive here.
 */
public class EpisodeAudioPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
                                               MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
                                               MediaPlayer.OnPreparedListener {

    /**
     * Parallel to PLAYBACK_SPEED_LABELS: speedIndex selects the entry in both. A stored speed of
     * 1.5f, for example, matches index 10 and is labelled "1.5x".
     */
    public static final float[] PLAYBACK_SPEEDS = {0.5f,0.6f,0.7f,0.8f,0.9f,1f,1.1f,1.2f,1.3f,1.4f,1.5f,1.6f,1.7f,1.8f,1.9f,2f};
    /**
     * Must keep the same length and order as PLAYBACK_SPEEDS, because listeners receive only
     * speedIndex.
     */
    public static final String[] PLAYBACK_SPEED_LABELS = {"0.5x","0.6x","0.7x","0.8x","0.9x","1.0x","1.1x","1.2x","1.3x","1.4x","1.5x","1.6x","1.7x","1.8x","1.9x","2.0x"};

    // 0 idle, 1 initialized, 2 preparing, 3 started, 4 paused, -1 error
    public int state = 0;

    /**
     * A new instance is created for each loaded episode and set to null by releasePlayer(). Code
     * that first checks for state 3 or 4 relies on it being non-null then.
     */
    private MediaPlayer mediaPlayer;
    private Context context;
    /**
     * The constructor argument cast to Service. It is used for foreground control, receiver
     * registration and intents, while context holds the application context.
     */
    private Service service;

    /**
     * Keeps its previous value when a stored speed matches no table entry; on a fresh instance
     * that value is 0.
     */
    private int speedIndex;
    /**
     * Created lazily in onPrepared() on API 23 and up, then reused and mutated by setSpeed().
     */
    private PlaybackParams playbackParams;

    /**
     * Reset to 0 in the constructor and for each new player.
     */
    private volatile int bufferedPercent;
    /**
     * Runs only while playing. Pause stops it, resume restarts it, and createPlayer() replaces it
     * for each new player.
     */
    private PlaybackProgressTimer progressTimer;

    /**
     * Gates onBufferingUpdate(): while false, buffering percentages are neither stored nor posted.
     */
    private boolean bufferingUpdatesEnabled = false;

    private NotificationManager notificationManager;

    /**
     * Makes registration and unregistration idempotent, since unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private boolean noisyReceiverRegistered;
    /**
     * Created once and reused for every episode. prepare() acquires it, and releasePlayer() and
     * stop() release it only if it is held.
     */
    private final WifiManager.WifiLock wifiLock;

    /**
     * playlist of episodes
     */
    private int playlistIndex;
    /**
     * Episode ids in play order. playlistIndex points at the current one, and playNextEpisode()
     * advances it.
     */
    private List<String> playlist = new ArrayList<>();

    /**
     * episode being played.
     * this field is null when in IDLE state.
     */
    private Episode episode;

    /**
     * podcast owns above episode
     */
    private Podcast podcast;

    /**
     * The resolved source of the current episode. playEpisode() sets it just before prepare()
     * reads it.
     */
    private String originPlayUrl = "";

    /**
     * Set when the speed changes while paused, and consumed by startPlayer() or prepare().
     */
    private boolean speedChangePending = false;

    /**
     * The pixel size that Glide decodes the notification logo to, read once from dimension
     * resources.
     */
    private int logoWidth, logoHeight;

    /**
     * notification logo url
     */
    private String lastLogoUrl = "";

    /**
     * this is a indicator,used to judge it is first start foreground notification,or build a normal notification.
     */
    private boolean firstPlayback = true;

    //handle headphone plug in and out
    private final IntentFilter noisyIntentFilter =
            new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    /**
     * Registered by startPlayer() and removed by pausePlayer() and stop(), so it is active only
     * while audio plays. It forwards a pause action to AudioPlayerService instead of pausing here
     * directly.
     */
    private final BroadcastReceiver noisyReceiver =
            new BroadcastReceiver() {@Override
            public void onReceive(Context context, Intent intent) {
                // The system sends ACTION_AUDIO_BECOMING_NOISY when output is about to move to the
                // speaker, for example when headphones are unplugged.
                if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                    Logger.i("Headphones disconnected.");
                    // pause audio playback
                    if (getState() == 3) {
                        Intent i = new Intent(context, AudioPlayerService.class);
                        i.setAction("com.elrinix.app.redcast.audioplayer.pause");
                        context.startService(i);
                    }
                }
            }
        };

    /**
     * sending portal
     */
    private PlayingStatsSender statsUploader;

    /**
     * playing statistics
     */
    private PlayingStats playingStats = new PlayingStats();
    /**
     * savePlayingStats() adds one subscription here for each stats upload it starts.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    /**
     * The background save of the last playlist. A new setPlaylist() call or stop() cancels it.
     */
    private Subscription playlistSubscription;

    /**
     * last played episode.
     */
    Episode lastPlayedEpisode = null;

    /**
     * if can audio focus
     */
    private boolean audioFocusGranted = false;


    /**
     * Rebuilt by setupMediaSession() each time audio focus is gained.
     */
    private MediaSessionCompat mediaSession;
    private ComponentName mediaButtonComponent;
    /**
     * Separates a user pause from a pause caused by focus loss: regaining focus resumes only when
     * this is false.
     */
    private boolean pausedByUser = false;

    /**
     * @param aContext the service that hosts the player
     */
    public EpisodeAudioPlayer(Context aContext) {
        // A non-Service context is only logged here; the cast on the next line then throws
        // ClassCastException.
        if(! (aContext instanceof Service)) {
            Logger.e("audioplayer context must be a service instance.");
        }
        service = (Service) aContext;
        // The application context, used for system services, preferences, resources and pending
        // intents.
        context = aContext.getApplicationContext();

        bufferedPercent = 0;

       setState(0);

        WifiManager wifi = (WifiManager) service.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // WIFI_MODE_FULL keeps the Wi-Fi radio fully active while a stream is buffering.
        wifiLock = wifi.createWifiLock(WifiManager.WIFI_MODE_FULL, "sample_lock");

        logoWidth = context.getResources().getDimensionPixelSize(R.dimen.notification_logo_width);
        logoHeight = context.getResources().getDimensionPixelSize(R.dimen.notification_logo_height);

        //create notification channel
        NotificationChannelHelper.createChannels(getNotificationManager());
    }

    /**
     * Requires a freshly created player in state 1 and originPlayUrl set. prepareAsync() returns
     * at once, and playback starts in onPrepared(). A source that cannot be set or prepared (state
     * still 1) is handled as a player error, so the state becomes -1 and the error is reported;
     * any later exception is only printed.
     */
    private void prepare(){
        try{
           Logger.d("prepare：state = %d", state);
           Logger.d("prepare：originPlayUrl = %s", originPlayUrl);
            // Sends the app's User-Agent header with the stream request.
            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("User-Agent", HttpConfig.getUserAgent());
            mediaPlayer.setDataSource(service, Uri.parse(originPlayUrl), headerMap);
            mediaPlayer.prepareAsync();

            // Applies a speed change that is still pending on API 23 and up. Failures are only
            // logged, so they do not abort preparation.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && speedChangePending) {
                Logger.d("speed changed speed = %f", playbackParams.getSpeed());
                try {
                    mediaPlayer.setPlaybackParams(playbackParams);
                } catch (Exception e) {
                    Logger.e("in start playing: %s", e.getMessage());
                }
                speedChangePending = false;
            }

            wifiLock.acquire();
            // State 2 makes playEpisode() ignore repeated requests for this episode until
            // onPrepared() moves it to 3.
            setState(2);
            updateNotification();
            postPlayerState();
            // Shows the buffering indicator, which onPrepared() clears.
            postBufferingState(true);

        }catch (Exception e){
            e.printStackTrace();
            if (state == 1) {
                onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /**
     * The first call promotes the service to foreground; later calls re-post the same id 10081.
     * stopNotification() sets firstPlayback back to true, so the next playback promotes it again.
     */
    private void updateNotification() {
        if (firstPlayback) {
            startForegroundNotification(episode);
            firstPlayback = false;
        } else {
            showNotification(episode);
        }
    }

    private void registerNoisyReceiver() {
        if (!noisyReceiverRegistered) {
            service.registerReceiver(noisyReceiver, noisyIntentFilter);
            noisyReceiverRegistered = true;
        }
    }

    /**
     * Releases any earlier session first, so only one session owns media buttons. On a key-down
     * event, play, pause, play/pause and headset-hook keys toggle playback; previous and step-back
     * rewind; next and step-forward fast-forward.
     */
    private void setupMediaSession() {
        //if mediaSession has been created , then release it
        if (mediaSession != null) {
            mediaSession.release();
            mediaSession = null;
        }

        // The support library's MediaButtonReceiver is named as the session's media-button
        // receiver component.
        mediaButtonComponent = new ComponentName(context.getPackageName(), MediaButtonReceiver.class.getName());

        mediaSession = new MediaSessionCompat(context, "pb_mbr", mediaButtonComponent, null);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        class MediaSessionCallback extends MediaSessionCompat.Callback {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                // An intent with no action, a non-media-button action, no key event or a key-up
                // falls back to the default session handling.
                if (mediaButtonEvent.getAction() == null) {
                    return super.onMediaButtonEvent(mediaButtonEvent);
                }

                Logger.e("mediaSession.setCallback:::intent.getAction()=%s", mediaButtonEvent.getAction());
                if (!Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonEvent.getAction())) {
                    return super.onMediaButtonEvent(mediaButtonEvent);
                }

                if (!mediaButtonEvent.hasExtra(Intent.EXTRA_KEY_EVENT)) {
                    return super.onMediaButtonEvent(mediaButtonEvent);
                }

                KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                // Only ACTION_DOWN acts, so one press-and-release pair toggles once instead of
                // twice.
                if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
                    return super.onMediaButtonEvent(mediaButtonEvent);
                }

                Logger.i( "mediaSession.setCallback:::keyEvent.getKeyCode() = %d", event.getKeyCode());
                // PLAY and PAUSE both toggle, so a PLAY key pressed while playing pauses playback.
                if(event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                    || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY
                    || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE
                    || event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK){
                    playPause();
                }else if(event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS
                        || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD){
                    // Previous seeks back by the configured step; it does not change episode.
                    rewind();
                }else if(event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT
                        || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_STEP_FORWARD){
                    fastForward();
                }

                // Returns true for any key-down, including unmapped key codes, so those are
                // consumed with no action.
                return true;
            }
        }
        mediaSession.setCallback(new MediaSessionCallback());
        if(!mediaSession.isActive()) {
            mediaSession.setActive(true);
        }
    }

    /**
     * Stops the timer before releasing the player so no tick queries a released player. The state
     * becomes 0 only if a player existed, and the Wi-Fi lock is released whenever it is held.
     */
    private void releasePlayer() {
        if (progressTimer != null) {
            progressTimer.stop();
            progressTimer = null;
        }
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
            setState(0);
        }

        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    /**
     * Posts nothing when no episode is loaded.
     */
    private void postPlaybackCompleted(){
        if(episode!=null){
            // 发布事件
            EpisodeCompletedEvent e = new EpisodeCompletedEvent(episode);
            Logger.d("dbg podcastId = %s 已播放完成,episode.id = %s",episode.getPodcast_id(),episode.getId());
            EventBus.getDefault().post(e);
        }
    }

    /**
     * When no episode is loaded, it publishes lastPlayedEpisode from setPendingEpisode() instead,
     * so the UI can show the episode waiting to play. speedIndex is sent only if it is in range.
     */
    private void postPlayerState() {
        PlayerStateEvent e = new PlayerStateEvent();
        e.setState(state);
        e.setDuration(getDurationSeconds());
        e.setPosition(getPositionSeconds());
        if(this.episode!=null) {
            e.setEpisode(this.episode);
        } else {
            e.setEpisode(this.lastPlayedEpisode);
        }
        e.setPodcast(this.podcast);
        if(speedIndex < PLAYBACK_SPEEDS.length) {
            e.setSpeedIndex(speedIndex);
        }
        EventBus.getDefault().post(e);

        /**
         * notify widget
         */
        PlayerWidgetProvider.notifyState(context, e);
    }

    /**
     * Unlike postPlayerState(), this publishes the current episode even when it is null and does
     * not update the widget. From prepare() the message becomes "Error opening file(1,0)", because
     * MEDIA_ERROR_UNKNOWN is 1.
     */
    private void reportError(int what, int extra) {
        String msg = "Error opening file";
        msg += String.format("(%d,%d)", what, extra);

        PlayerStateEvent e = new PlayerStateEvent();
        e.setState(state);
        e.setDuration(getDurationSeconds());
        e.setPosition(getPositionSeconds());
        e.setEpisode(episode);
        e.setErrorMessage(msg);
        if(speedIndex < PLAYBACK_SPEEDS.length) {
            e.setSpeedIndex(speedIndex);
        }
        Logger.e("error msg=" + msg);
        EventBus.getDefault().post(e);
    }

    private void postBufferingState(boolean isBuffering) {
        BufferingStateEvent e = new BufferingStateEvent(isBuffering);
        EventBus.getDefault().post(e);
    }

    /**
     * Works only in state 3 or 4 with a known duration, and clamps negative targets to 0. A target
     * at or past the end is handled as completion: pause, then onCompletion(). While playing, the
     * current stats span is closed before the jump and reopened after it, so skipped time is not
     * counted. Returns true only when seekTo() was issued.
     */
    private boolean seekToMillis(long destMillis) {
        boolean seekSuccess = false;
        if(state == 3 || state == 4) {
            if(mediaPlayer.getDuration() > 0) {
                long millis = destMillis;
                millis = millis < 0 ? 0 : millis;
                try {
                    // The limit uses the rounded duration in seconds. A player duration of 60400
                    // ms gives 60 s, so the limit is 60000 ms, and a target of 60200 ms counts as
                    // completion.
                    long duration = (getDurationSeconds() * 1000L);
                    if(millis < duration) {
                        if(state == 3) {
                            //when playing, save current stats before seeking
                            savePlayingStats(episode);
                        }
                        mediaPlayer.seekTo((int) millis);
                        if(state == 3) {
                            //when playing, reset stats after seeking
                            resetPlayingStats(episode);
                        }

                        seekSuccess = true;
                    } else {
                        /**
                         * seek to the end, just do the same thing as onCompletion does
                         */
                        pausePlayer(mediaPlayer);
                        // onCompletion() may start the next episode or stop everything.
                        onCompletion(mediaPlayer);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return seekSuccess;
    }

    /**
     * The state is 4 before the stats are saved, so getPositionSeconds() still reads the real
     * position. The headphone receiver is removed because nothing is left to pause.
     */
    private boolean pausePlayer(MediaPlayer mp) {
        boolean paused = false;
        if (null != mp) {
            mp.pause();
            setState(4);

            //save playing stats when pause
            savePlayingStats(episode);

            unregisterNoisyReceiver();
            paused = true;
        }
        return paused;
    }

    /**
     * Stats are opened before start() so start_at is the position playback resumes from. A speed
     * chosen while paused is applied here, as playback starts again.
     */
    private boolean startPlayer(MediaPlayer mp) {
        boolean started = false;
        if (null != mp) {
            // When started,reset playing stats
            resetPlayingStats(episode);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && speedChangePending) {
                mp.setPlaybackParams(playbackParams);
                speedChangePending = false;
            }

            mp.start();
            setState(3);

            // The unplug receiver is active only while audio is playing.
            registerNoisyReceiver();

            started = true;
        }
        return started;
    }

    /**
     * A plain setter; no event is posted, so callers post the state themselves.
     */
    public void setState(int state){
        this.state = state;
    }

    private void postBufferProgress(int progress) {
        PlayerBufferEvent e = new PlayerBufferEvent(progress);
        EventBus.getDefault().post(e);
    }

    /**
     * Used only for startForeground(). It always shows the default logo without a Glide load, and
     * the flags set on the built notification keep it ongoing whatever the builder chose.
     * contentPendingIntent() reads fields of episode.
     */
    private Notification buildNotification(Episode theEpisode) {
        RemoteViews rv = createRemoteViews();
        rv.setImageViewResource(R.id.episode_logo, R.mipmap.default_widget_logo);
        rv.setImageViewResource(R.id.iv_pause,
                state == 3 ? R.mipmap.notification_ic_pause_white_24dp : R.mipmap.ic_play_arrow_white_24dp);

        // A placeholder title is shown when no episode is given.
        if (theEpisode == null) {
            rv.setTextViewText(R.id.notification_title, "Episode title");
            rv.setTextViewText(R.id.notification_pdc_title, "");
        } else {
            rv.setTextViewText(R.id.notification_title, theEpisode.getTitle());
            if (podcast != null) {
                rv.setTextViewText(R.id.notification_pdc_title, podcast.getTitle());
            }
        }

        NotificationCompat.Builder builder = createNotificationBuilder();

        builder.setContent(rv);
        builder.setContentIntent(contentPendingIntent());

        Notification notification = builder.build();
        notification.flags =  Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR | Notification.FLAG_FOREGROUND_SERVICE;

        return notification;
    }

    /**
     * For the episode already loaded: state 4 resumes in place without reloading, and states 2 and
     * 3 ignore the request. Idle or error falls through to a full reload. Clearing
     * lastPlayedEpisode makes postPlayerState() publish the real episode.
     */
    private void playEpisode(Episode episode){
        if(episode == null) return;
        lastPlayedEpisode = null;
        if(this.episode != null && episode.getId().equals(this.episode.getId())) {
            if(state == 4) {
                startPlayer(mediaPlayer);
                updateNotification();
                postPlayerState();
                progressTimer.start();
                return;
            }
            if(state == 2 || state == 3){
                return;
            }
        }
        // Must run before this.episode is replaced, because savePlayingStats() checks the episode
        // id against the open stats span.
        if(state == 3) {
            //when hard changing episode, save playing stats for the episode before change
            savePlayingStats(this.episode);
        }
        this.episode = episode;
        EpisodePlayer.markPlayed(this.episode);
        DatabaseManager.getInstance().updateEpisodeStatus(this.episode.getId(), this.episode.getId_tag(), 1);

        // The old player, timer and Wi-Fi lock are released before createPlayer() builds the new
        // player.
        releasePlayer();
        createPlayer();
        try {
            // prepare() reports source failures only when the state is still 1, so this must be
            // set first.
            setState(1);
            originPlayUrl = EpisodePlayer.resolvePlayPath(this.episode, context);
            prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * reset playing stats and begin a new one. (default start_at,duration field values)
     */
    private void resetPlayingStats(Episode episode){
        if(episode == null){
            Logger.e("resetPlayingStats:episode=null!!");
            return;
        }

        playingStats.init(episode);
        int duration = getDurationSeconds();
        int pos = getPositionSeconds();
        Logger.e("==resetPlayingStats== duration=" + duration + ", pos = " + pos);

        playingStats.setDuration(duration);
        playingStats.setStart_at(pos);
    }

    /**
     * Closes the open span at the current position. A span from 100 s to 103 s is dropped by the
     * 3-second rule, while one ending at 104 s is kept. The copy is uploaded only when the network
     * is available, otherwise it is discarded. A new span is then opened for this.episode.
     */
    private void savePlayingStats(Episode statsEpisode){
        if(statsEpisode == null){
            Logger.e("savePlayingStats:episode=null!!");
            return;
        }

        // This rejects a span that belongs to another episode, for example when no span has been
        // opened for the current episode yet.
        if(!statsEpisode.getId().equals(playingStats.getEpisode_id())) {
            Logger.e("savePlayingStats:episode id does not match.");
            return;
        }

        if (playingStats.getStart_at() < 0) {
            Logger.e("savePlayingStats:start_at<0!");
            return;
        }

        int end_at = getPositionSeconds();

        playingStats.setEnd_at(end_at);

        Logger.e("savePlayingStats:start_at= %d", playingStats.getStart_at());
        Logger.e("savePlayingStats:end_at= %d", playingStats.getEnd_at());

        // if end_at-start_at <= offset second,just ignore this play behaviour.
        if(playingStats.getEnd_at() - playingStats.getStart_at() <= 3){
            Logger.e("savePlayingStats:end_at=start_at<=3!");
            return;
        }

        Logger.d("playingStats=%s" , playingStats.toString());

        //if has network, post playing stats.
        if (AppUtils.isNetworkAvailable(service)) {
            // The copy keeps the uploaded values unchanged when resetPlayingStats() below rewrites
            // playingStats.
            PlayingStats savedStats = new PlayingStats(playingStats);
            if(statsUploader==null){
                statsUploader =new PlayingStatsSender();
            }
            subscriptions.add(statsUploader.sendStats(savedStats));

        }

        //reset playingStats
        resetPlayingStats(this.episode);
    }

    /**
     * Asks only when focus is not already held. Being granted focus also rebuilds the media
     * session. A denial leaves the flag false, so the next resume asks again; callers start
     * playback whatever the result.
     */
    private void requestAudioFocus(){
        Logger.e("==requestAudioFocus===enter" + audioFocusGranted);
        if (!audioFocusGranted) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int result = am.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            Logger.e("==requestAudioFocus===result=" + result);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                this.setupMediaSession();
                audioFocusGranted = true;
            } else {
                audioFocusGranted = false;
            }
        }
    }

    /**
     * Safe to call repeatedly because of the registration flag.
     */
    private void unregisterNoisyReceiver() {
        if (noisyReceiverRegistered) {
            service.unregisterReceiver(noisyReceiver);
            noisyReceiverRegistered = false;
        }
    }

    /**
     * The field keeps the released session; setupMediaSession() replaces it the next time focus is
     * gained.
     */
    private void releaseMediaSession() {
        if(mediaSession != null) {
            mediaSession.release();
        }
    }

    /**
     * Gives focus back only if it is held, then clears the flag so requestAudioFocus() will ask
     * again.
     */
    private void abandonAudioFocus() {
        Logger.e("==abandonAudioFocus== %b", audioFocusGranted);

        if(audioFocusGranted) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(audioFocusListener);
            audioFocusGranted = false;
        }
    }

    /**
     * The notification can be swiped away only while not playing, since ongoing is true only in
     * state 3. On N and up a different small icon is used; below JELLY_BEAN neither priority nor
     * small icon is set. The sound is removed.
     */
    private NotificationCompat.Builder createNotificationBuilder() {
        Logger.d("==createNotificationBuilder==");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "audio_player_channel_id");
        if (state == 3) {
            builder.setOngoing(true);
        } else {
            builder.setOngoing(false);
        }
        builder.setAutoCancel(false);

       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setSmallIcon(R.mipmap.notification_small_icon);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setSmallIcon(R.mipmap.podcast_icon);
        }
        builder.setSound(null);
        return builder;
    }

    /**
     * Each call makes new RemoteViews with the play/pause and close buttons wired to service
     * actions.
     */
    private RemoteViews createRemoteViews() {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.player_notification);

        rv.setOnClickPendingIntent(R.id.iv_pause, playPausePendingIntent());
        rv.setOnClickPendingIntent(R.id.iv_close, quitPendingIntent());
        return rv;
    }

    /**
     * Request code 0 is also used by playPausePendingIntent(), but the different actions keep the
     * two PendingIntents separate.
     */
    private PendingIntent quitPendingIntent() {
		Intent quitIntent = new Intent(service, AudioPlayerService.class);
		quitIntent.setAction("com.elrinix.app.redcast.audioplayer.quit");
		return PendingIntent.getService(context, 0, quitIntent, 0);
    }

    /**
     * FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent, so tapping the
     * notification opens the currently loaded episode. Requires episode to be non-null.
     */
    private PendingIntent contentPendingIntent() {
        Intent notificationIntent = new Intent(service, ChannelsActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("action", "showEpisode");
        notificationIntent.putExtra("episode_id", episode.getId());
        notificationIntent.putExtra("episode_id_tag", episode.getId_tag());
        notificationIntent.putExtra("podcast_id", episode.getPodcast_id());
        notificationIntent.putExtra("podcast_id_tag", episode.getPodcast_id_tag());

        return PendingIntent.getActivity(service, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Fetched once and cached.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Like quitPendingIntent(), this targets AudioPlayerService and is told apart only by its
     * action.
     */
    private PendingIntent playPausePendingIntent() {
		Intent pauseIntent = new Intent(service, AudioPlayerService.class);
		pauseIntent.setAction("com.elrinix.app.redcast.audioplayer.playpause");
		return PendingIntent.getService(context, 0, pauseIntent, 0);
    }

    /**
     * Must be followed by setState(1) and prepare(). It also replaces the progress timer, reloads
     * the speed index, clears the buffered percentage and requests audio focus.
     */
    private void createPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);

        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);

        if (progressTimer != null) {
            progressTimer.stop();
            progressTimer = null;
        }

        progressTimer = new PlaybackProgressTimer(this);
        loadSpeedIndex();
        loadSavedSpeedIndex();
        bufferedPercent = 0;
        requestAudioFocus();
    }

    /**
     * The stored speed is used only when the apply-to-all-episodes preference is on; otherwise 1.0
     * is used, which selects index 5. A stored 1.25 matches no entry within 0.001, so speedIndex
     * keeps its previous value.
     */
    private void loadSpeedIndex() {
        float speed = PrefUtils.getFloat(service, "playing_speed_value", 1.0f);
        boolean applyAllEpisodes = PrefUtils.getBoolean(service, "playing_speed_value_apply_all_episodes", false);
        if(!applyAllEpisodes){
            speed = 1.0f;
        }
        Logger.d("current speed = %f", speed);
        for(int i=0;i<PLAYBACK_SPEEDS.length;i++){
            if(Math.abs(PLAYBACK_SPEEDS[i] - speed) < 0.001){
                speedIndex = i;
                break;
            }
        }
    }

    /**
     * Runs the same preference lookup and matching as loadSpeedIndex().
     */
    private void loadSavedSpeedIndex(){
        float speed = PrefUtils.getFloat(service, "playing_speed_value", 1.0f);
        boolean applyAllEpisodes = PrefUtils.getBoolean(service, "playing_speed_value_apply_all_episodes", false);
        if(!applyAllEpisodes){
            speed = 1.0f;
        }
        Logger.d("current speed = %f", speed);
        for(int i=0;i<PLAYBACK_SPEEDS.length;i++){
            if(Math.abs(PLAYBACK_SPEEDS[i] - speed) < 0.001){
                speedIndex = i;
                break;
            }
        }
    }

    /**
     * Autoplay is on when the preference has never been set.
     */
    private boolean isAutoplayNext() {
        boolean isAutoplayNext = PrefUtils.getBoolean(context, "autoplay_next_settings_key", true);
        Logger.e("isAutoplayNext = %b", isAutoplayNext);
        return isAutoplayNext;
    }

    /**
     * Marks the current episode as played in listen history whether or not autoplay is on. Returns
     * true only when the next episode was actually started.
     */
    private boolean playNextFromSettings() {
        Logger.e("==playNext==");

        if(episode != null){
            new ListenHistoryHelper(null).markEpisodeAsPlayed(episode.getId(), episode.getPodcast_id());
        }

        if (isAutoplayNext()) {
            if(playNextEpisode()) return true;
        }

        return false;
    }

    /**
     * Stats are saved before releasePlayer(), because release sets the state to 0 and the position
     * would then read as 0. After that it clears the episode, playlist and pending save, posts the
     * idle state, and releases the session, receiver, focus, Wi-Fi lock and notification.
     */
    public void stop() {
        savePlayingStats(episode);
        releasePlayer();
        lastPlayedEpisode = null;
        episode = null;

        playlistIndex = 0;
        if(playlist != null) {
            playlist.clear();
        }
        if (playlistSubscription != null && !playlistSubscription.isUnsubscribed()) {
            playlistSubscription.unsubscribe();
            playlistSubscription = null;
        }
        // Posted after clearing, so listeners see state 0 with no episode, or the pending one.
        postPlayerState();

        //release all resources
        releaseMediaSession();

        unregisterNoisyReceiver();
        abandonAudioFocus();
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }

        stopNotification();
    }

    /**
     * Only for API 23 and up, and only in state 3 or 4, where onPrepared() has created
     * playbackParams. While paused, the new speed is only flagged, and startPlayer() applies it
     * when playback resumes.
     * speedIndex changes only when the speed matches a table entry within 0.0001.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void setSpeed(float speed) {
        Logger.d("setSpeed:speed=%f", speed);
        if(mediaPlayer == null) return;

        if(state == 3 || state == 4) {
            playbackParams.setSpeed(speed);
            if(state == 3) {
                try {
                    // While playing, the new speed takes effect at once; a failure is only logged.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.setPlaybackParams(playbackParams);
                    }
                } catch (Exception e){
                    Logger.e("set speed error: %s", e.getMessage());
                }
                speedChangePending = false;
            }else {
                speedChangePending = true;
            }

            for(int i=0;i<PLAYBACK_SPEEDS.length;i++){
                if(Math.abs(speed - PLAYBACK_SPEEDS[i]) < 0.0001){
                    speedIndex = i;
                }
            }
            postPlayerState();
        }
    }

    /**
     * The support library decodes the key event and passes it to the session callback set in
     * setupMediaSession().
     */
    public void handleMediaButton(Intent intent) {
        MediaButtonReceiver.handleIntent(mediaSession, intent);
    }

    /**
     * Sets the episode shown while idle. playPause() in state 0 or -1 plays it.
     */
    public void setPendingEpisode(Episode episode) {
        try {
            lastPlayedEpisode = episode;
            postPlayerState();
        } catch (Exception te) {
            te.printStackTrace();
        }
    }

    /**
     * Unknown ids are ignored. Exceptions from loading or playing are only printed.
     */
    public void playEpisodeById(String episodeId){
        try {
            Episode requestedEpisode = DatabaseManager.getInstance().getEpisode(episodeId);
            if (requestedEpisode != null) {
                playEpisode(requestedEpisode);
                podcast = DatabaseManager.getInstance().getPodcast(requestedEpisode.getPodcast_id());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the ids without starting playback. playlistIndex becomes the last position matching
     * startEpisodeId, for example 1 for ids [a,b,c] with start b, and stays unchanged if the id is
     * absent. startEpisodeId must be non-null.
     */
    public void setPlaylist(final String startEpisodeId, String playlistName, String[] episodeIds) {
        Logger.d("set playlist: %s, %s, %s", startEpisodeId, playlistName, Arrays.toString(episodeIds));
        if (playlist == null) {
            playlist = new ArrayList<>();
        } else {
            playlist.clear();
        }

        for(int i=0;i<episodeIds.length;i++){
            playlist.add(episodeIds[i]);
            if(startEpisodeId.equals(episodeIds[i])){
                this.playlistIndex = i;
            }
        }

        if (playlistSubscription != null && !playlistSubscription.isUnsubscribed()) {
            playlistSubscription.unsubscribe();
            playlistSubscription = null;
        }

        // The background save gets a copy, since the main thread may clear or refill the list.
        final List<String> savedPlaylist = new ArrayList<>(playlist);
        // The "" item only triggers the work. The save runs on the io scheduler and its result is
        // logged on the main thread.
        playlistSubscription = rx.Observable.just("").map((Func1<String, Boolean>) s -> {
                    DatabaseManager.getInstance().saveLastPlaylist(startEpisodeId, savedPlaylist);
                    return true;
                }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(rst->{
                    Logger.d("save last playlist success!");
                },e->{
                    Logger.e("save last playlist failed!");
                });
    }

    /**
     * Converts a percentage to milliseconds: 25% of a 200 s episode gives 200000 × 25 / 100 =
     * 50000 ms. Negative values clamp to 0; over 100% goes past the end and becomes completion in
     * seekToMillis().
     */
    public boolean seekToPercent(int percent) {
        Logger.e("seek to pos, percent = %d",percent);
        if(state == 3
                || state == 4) {
            if(mediaPlayer.getDuration() > 0) {
                if(percent < 0) percent = 0;
                try {
                    long duration = getDurationSeconds() * 1000;
                    if(duration > 0) {
                        long millis = percent * duration;
                        millis = millis / 100;

                        seekToMillis(millis);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Rounds milliseconds to the nearest second: 125499 ms gives 125 and 125500 ms gives 126. When
     * the player reports no duration, the stored duration text is parsed instead; if parsing
     * fails, the exception is printed and 0 is returned.
     */
    public int getDurationSeconds() {
        int duration = 0;
        try {
            if (state == 3 || state == 4) {
                duration = (int) ((mediaPlayer.getDuration() + 500) / 1000.0f);
                //if it is buffering state just return duration in db data.
                if (duration <= 0) {
                    duration = Integer.parseInt(episode.getDuration());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * Id 10081 is shared with showNotification() and stopNotification(), so they all replace or
     * remove the same notification.
     */
    public void startForegroundNotification(Episode theEpisode) {
        service.startForeground(10081, buildNotification(theEpisode));
    }

    /**
     * Uses the same rounding as getDurationSeconds() but without the database fallback, and
     * returns 0 outside states 3 and 4.
     */
    public int getPlayerDurationSeconds() {
        if (state == 3 || state == 4) {
            return (int) ((mediaPlayer.getDuration() + 500) / 1000.0f);
        }
        return 0;
    }

    /**
     * Re-posts notification 10081 with current titles and the play or pause icon. When the
     * episode's logo differs from lastLogoUrl, Glide loads it at logoWidth by logoHeight and the
     * NotificationTarget updates the logo view and re-posts the same id when the bitmap arrives.
     */
    public void showNotification(Episode theEpisode) {
        RemoteViews rv = createRemoteViews();
        NotificationCompat.Builder builder = createNotificationBuilder();

        builder.setContent(rv);
        builder.setContentIntent(contentPendingIntent());
        Notification n = builder.build();

        // While paused this uses the notification-specific play icon, unlike buildNotification().
        rv.setImageViewResource(R.id.iv_pause, state == 3 ? R.mipmap.notification_ic_pause_white_24dp
                                                   : R.mipmap.notification_ic_play_arrow_white_24dp);
        final NotificationManager mNotificationManager = (NotificationManager) App.appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        if (theEpisode == null) {
            rv.setImageViewResource(R.id.episode_logo, R.mipmap.default_widget_logo);
            rv.setTextViewText(R.id.notification_title, "Episode title");
            rv.setTextViewText(R.id.notification_pdc_title, "");
        } else {
            rv.setTextViewText(R.id.notification_title, theEpisode.getTitle());
            if (podcast != null) {
                rv.setTextViewText(R.id.notification_pdc_title, podcast.getTitle());
            }
            if (!lastLogoUrl.equals(theEpisode.getLogo())) {
                rv.setImageViewResource(R.id.episode_logo, R.mipmap.default_widget_logo);
                NotificationTarget imageTarget = new NotificationTarget(App.appContext, rv, R.id.episode_logo, n, 10081);
                com.bumptech.glide.BitmapTypeRequest<String> req = com.bumptech.glide.Glide.with(service).load(episode.getLogo()).asBitmap();
                req.override(logoWidth, logoHeight);
                req.into(imageTarget);
            }
        }
        mNotificationManager.notify(10081, n);
    }

    public Episode getEpisode() {
        return episode;
    }

    /**
     * Rounds to the nearest second: 2499 ms gives 2 and 2500 ms gives 3. Returns 0 outside states
     * 3 and 4.
     */
    public int getPositionSeconds(){
        int ps = 0;
        try {
            if (state == 3 || state == 4) {
                ps = (int) ((mediaPlayer.getCurrentPosition() + 500) / 1000.0f);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        Logger.i("====getPosition=%d", ps);
        return ps;
    }

    public int getState() {
        return state;
    }

    /**
     * if there is no next episode,do nothing */
    public boolean playNextEpisode() {
        Logger.e("==next==");
        // Does nothing when idle. Otherwise the index moves on before the lookup and stays moved
        // even if nothing plays: with 3 ids and index 2 it becomes 3 and the call returns false. A
        // next episode whose media type is not audio also returns false instead of being skipped.
        if(state == 0) return false;

        playlistIndex++;
        Logger.d("on next: %d, playing queue size = %d", playlistIndex, playlist.size());
        if(playlist != null && playlistIndex < playlist.size()){
            try {
                Episode nextEpisode = DatabaseManager.getInstance().getEpisode(playlist.get(playlistIndex));
                if(nextEpisode != null) {
                    if (nextEpisode.getMedia_type() != null && "audio".equals(nextEpisode.getMedia_type())) {
                        Logger.e("==next==1111");
                        playEpisode(nextEpisode);
                        // Stores the id of the newly started episode as the last playlist
                        // position.
                        LastPlaylistStore.saveLastPlaylistEpisodeId(context, playlist.get(playlistIndex));
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public void pause() {
        // Set even when not playing, so a later focus gain does not auto-resume.
        pausedByUser = true;
        if(state ==3) {
            pausePlayer(mediaPlayer);
            updateNotification();
            postPlayerState();
            progressTimer.stop();
        }
    }

    public void resume() {
        pausedByUser = false;
        if(state ==4) {
            // Asks for focus again in case it was lost while paused.
            requestAudioFocus();
            startPlayer(mediaPlayer);
            updateNotification();
            progressTimer.start();
            postPlayerState();
        }
    }

    /**
     * Paused resumes, playing pauses, and idle or error reloads lastPlayedEpisode. States 1 and 2
     * are ignored while a source is loading.
     */
    public void playPause() {
        if(state == 4) {
            requestAudioFocus();
            startPlayer(mediaPlayer);
            updateNotification();
            postPlayerState();
            progressTimer.start();
            pausedByUser = false;
        } else if(state == 3) {
            pausePlayer(mediaPlayer);
            updateNotification();
            postPlayerState();
            progressTimer.stop();
            pausedByUser = true;
        } else if(state == 0
                || state == -1){
            if(lastPlayedEpisode != null) {
                Logger.i("in playpause:lastPlayHistoryEpisode.id = %s, state = %d", lastPlayedEpisode.getId(), state);
                playEpisodeById(lastPlayedEpisode.getId());
            }
        }
    }

    /**
     * Re-publishes the current state, for example to a screen that has just subscribed.
     */
    public void refreshState() {
        postPlayerState();
    }

    /**
     * The position is rounded to whole seconds before the step is applied. At 30 s with a 15000 ms
     * step the target is 15000 ms; at 10 s the target of -5000 ms clamps to 0.
     */
    public boolean rewind() {
        int skipMilliSeconds = PrefUtils.getSeekbyValue(context);
        long destMillis = (getPositionSeconds() * 1000L) - skipMilliSeconds;
        return seekToMillis(destMillis);
    }

    /**
     * A target past the end is handled as completion by seekToMillis().
     */
    public boolean fastForward() {
        int skipMilliSeconds = PrefUtils.getSeekbyValue(context);
        long destMillis = (getPositionSeconds() * 1000L) + skipMilliSeconds;
        return seekToMillis(destMillis);
    }

    /**
     * Resetting firstPlayback makes the next updateNotification() promote the service to
     * foreground again. cancel() also removes notification 10081 when it was posted without
     * foreground.
     */
    public void stopNotification(){
        Logger.d("stopNotification is called");
        service.stopForeground(true);
        firstPlayback = true;
        NotificationManager notificationManager =
                (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(10081);
    }

    /**
     * Percentages are stored and posted only while bufferingUpdatesEnabled is true.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (bufferingUpdatesEnabled) {
            bufferedPercent = percent;
            postBufferProgress(bufferedPercent);
        }
    }

    /**
     * This dereferences episode, so it must only run while an episode is loaded. When
     * sleepTimerValue is -1, that value is consumed: it is reset to 0, stats and autoplay are
     * skipped, and playback stops. Otherwise stats are saved, and stop() runs only when no next episode was started.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.e("==onCompletion==");
        // Clears the saved position so the episode starts from 0 next time.
        EpisodePlayer.clearPlayPos(episode.getId());
        episode.setPlayedCompleted(true);
        DatabaseManager.getInstance().updateEpisode(episode);
        postPlaybackCompleted();
        if(AudioPlayerService.sleepTimerValue == -1) {
            AudioPlayerService.sleepTimerValue = 0;
        } else {
            Logger.e("==onCompletion==savePlayingStats");
            savePlayingStats(episode);
            // Returning here skips stop(), because a new episode has already replaced the player.
            if(playNextFromSettings()) return;
        }
        stop();
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
     * The failed player, its timer and the Wi-Fi lock are released first. State -1 lets
     * playPause() reload the last pending episode. The timer is rebuilt in onPrepared().
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.e("player onError:what=%d, extra=%d", what, extra);
        releasePlayer();
        setState(-1);
        // The notification is refreshed while the state is -1, so it shows the play icon.
        updateNotification();
        reportError(what, extra);

        return true;
    }

    /**
     * Handles only buffering start and end, returning true for them; other codes return false.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Logger.e("what=%d, extra = %d", what, extra);
        boolean res = true;
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                Logger.i("MediaPlayer.MEDIA_INFO_BUFFERING_START 00000");
                postBufferingState(true);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Logger.i("MediaPlayer.MEDIA_INFO_BUFFERING_END 11111");
                postBufferingState(false);
                break;
            default:
                res = false;
                break;
        }
        return res;
    }

    /**
     * startPlayer() runs while the state is still 2, so the stats span opens at 0 s with duration
     * 0. The resume seek then closes that span near 0, the 3-second rule drops it, and a new span
     * opens at the resumed position.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.i("audioplayer on prepared");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(playbackParams==null) {
                playbackParams = new PlaybackParams();
            }
            playbackParams.setSpeed(PLAYBACK_SPEEDS[speedIndex]);
            mediaPlayer.setPlaybackParams(playbackParams);
        }

        startPlayer(mediaPlayer);
        int pos = EpisodePlayer.getPlayPos(episode.getId());
        Logger.d("pos = %d", pos);
        if(pos > 0) {
            // The stored position is in seconds; the player is now in state 3, so seekToMillis()
            // accepts it.
            seekToMillis(pos*1000);
        }
        updateNotification();
        postPlayerState();

        if(progressTimer == null) {
            progressTimer = new PlaybackProgressTimer(this);
        }
        progressTimer.start();
        postBufferingState(false);
    }


    /**
     * On gain the media session is rebuilt, and playback resumes unless the user paused it;
     * resume() acts only in state 4. Any loss, including duck-able loss, pauses playback if it is
     * playing. A call that interrupts playback gives LOSS_TRANSIENT and a pause, and the later
     * GAIN resumes playback.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    Logger.e("00audioFocusChangeListener:focusChange=%d, audioFocusGranted=%b, isPausedByUser=%b"
                            ,focusChange, audioFocusGranted, pausedByUser);
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                            audioFocusGranted = true;
                            setupMediaSession();
                            if(!pausedByUser) {
                                resume();
                            }
                            Logger.e("11audioFocusChangeListener:focusChange=%d, audioFocusGranted=%b, isPausedByUser=%b"
                                    ,focusChange, audioFocusGranted, pausedByUser);
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        case AudioManager.AUDIOFOCUS_LOSS:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            audioFocusGranted = false;
                            if(state == 3){
                                pause();
                                // pause() has just set the flag to true; clearing it marks this as
                                // a system pause, so regaining focus resumes playback.
                                pausedByUser = false;
                            }
                            Logger.i("22audioFocusChangeListener:focusChange=%d, audioFocusGranted=%b, isPausedByUser=%b"
                                    ,focusChange, audioFocusGranted, pausedByUser);
                            break;
                    }
                }
            };
}
