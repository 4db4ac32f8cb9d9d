/*
 * Plays one podcast episode as full-screen local video, or hands it to a Cast session when one is
 * connected. onCreate binds the views and calls initPlayer, which reads the Episode from the
 * intent, loads its Podcast from the database and sets up casting. If casting does not take the
 * episode, initPlayer wires the listeners below into the VPlayer and sets its URI. One Handler
 * runs a one-second progress loop and the delayed controller hide, and callers stop the loop by
 * removing PROGRESS_CHANGED. Pausing and completion save the position in ms to the database and
 * upload a PlayingStats span in seconds, opened by resetPlayingStats and closed by
 * savePlayingStats.
 */
package com.elrinix.app.podcast.ui.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.utils.Utils;
import com.lidroid.xutils.exception.DbException;
import com.elrinix.app.podcast.bgservice.PlayingStatsSender;
import com.elrinix.app.podcast.cast.CastHelper;
import com.elrinix.app.podcast.cast.CastSessionHolder;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.http.RequestCallback;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.json.CommonBean;
import com.elrinix.app.podcast.model.PlayingStats;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.player.AudioPlayerService;
import com.elrinix.app.podcast.player.EpisodePlayer;
import com.elrinix.app.podcast.player.VPlayer;
import com.elrinix.app.podcast.account.EpisodeStore;
import com.elrinix.app.podcast.account.ListenHistoryHelper;
import com.elrinix.app.podcast.account.MyPodcastIds;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.ShareUtils;
import com.elrinix.app.redcast.R;

import com.orhanobut.logger.Logger;

import rx.subscriptions.CompositeSubscription;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements OnClickListener only for the play/pause button, which initPlayer registers with this
 * activity.
 */
public class VPlayerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Screen size in pixels, refreshed by updateScreenSize and read by adjustVideoSize as the box
     * the video is fitted into; being static, it is shared by every instance.
     */
    private static int screenWidth;
    private static int screenHeight;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.skb_progress)
    SeekBar mSeekProg;
    @BindView(R.id.tv_cur_time)
    TextView tvCurTime;
    @BindView(R.id.tv_left_time)
    TextView tvLeftTime;

    @BindView(R.id.rl_vp_controller)
    RelativeLayout rlController;

    /**
     * Last known position and duration in ms, refreshed by each progress tick and by
     * pausePlayback; savePlayStats stores currentPosition as it stands, so it can trail the real
     * position by up to about a second while the loop runs.
     */
    private int currentPosition = 0;
    private int duration = 0;

    @BindView(R.id.vplayer)
    VPlayer vPlayer = null;

    @BindView(R.id.play_pause)
    ImageButton btPlay;
    @BindView(R.id.buffering_view)
    ProgressBar bufferingView;
    @BindView(R.id.bt_share)
    ImageButton ibShare;
    @BindView(R.id.iv_like)
    ImageView ivLike;
    private EpisodeStore likeService;


    private AudioManager audioManager = null;
    private int maxVolume;
    private int curVolume;
    private GestureDetector gestureDetector;

    @BindView(R.id.ll_vp_status)
    LinearLayout llStatus;
    /**
     * The route button's visibility is changed in onCastAvailabilityChanged only when this is
     * true.
     */
    private boolean honeycombOrAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    /**
     * Created lazily by savePlayingStats on its first upload.
     */
    private PlayingStatsSender statsUploader;
    private ListenHistoryHelper listenHistoryHelper;

    /////////////////cast object////////////////////////

    private MediaInfo castMediaInfo;

    private VideoCastManager castManager;
    private VideoCastConsumer castCallback;
    private MediaRouteButton castRouteButton;

    protected MediaInfo remoteMediaInfo;

    /**
     * Set when playback was paused by the button or by onPause; onResume and the play/pause button
     * restart playback when it is set.
     */
    private boolean paused = false;
    /**
     * Holds one listening span: resetPlayingStats sets its episode, duration and start second, and
     * savePlayingStats sets the end second and uploads it. statsSubscription collects the uploads
     * so onDestroy can cancel them.
     */
    private PlayingStats playingStats = new PlayingStats();
    private CompositeSubscription statsSubscription = new CompositeSubscription();
    private Episode episode;
    private Podcast podcast;

    /**
     * Refits the surface whenever VPlayer reports a new video size.
     */
    private VPlayer.SizeChangeListener sizeChangeListener = new VPlayer.SizeChangeListener() {
        @Override
        public void onSizeChanged() {
            adjustVideoSize();
        }
    };

    /**
     * Set on completion so the onPause that follows finish() does not save the position again;
     * initPlayer clears it for each new URI.
     */
    private boolean playbackCompleted = false;
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // The order matters: stop the progress loop, save the position, mark the episode
            // completed in the database, clear its stored play position, record it in listen
            // history, and only then close the activity.
            Logger.e("===onCompletion===");
            playbackCompleted = true;
            handler.removeMessages(PROGRESS_CHANGED);
            savePlayStats();
            episode.setPlayedCompleted(true);
            DatabaseManager.getInstance().updateEpisode(episode);
            EpisodePlayer.clearPlayPos(episode.getId());
            if (episode != null) {
                listenHistoryHelper.markEpisodeAsPlayed(episode.getId(), episode.getPodcast_id());
            }
            finish();
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Saves the position before stopping playback, then picks a message: the IO text only
            // when what is MEDIA_ERROR_UNKNOWN and extra is MEDIA_ERROR_IO, otherwise the generic
            // text. The spinner is hidden and the toast shown with LENGTH_LONG.
            Logger.e("====onError====what=" + what);
            savePlayStats();
            vPlayer.stopPlayback();
            String errorMsg = null;
            if (MediaPlayer.MEDIA_ERROR_UNKNOWN == what && extra == MediaPlayer.MEDIA_ERROR_IO) {
                errorMsg = getString(R.string.player_io_error);
            }
            if (errorMsg == null) {
                errorMsg = getString(R.string.unknown_error);
            }
            hideBuffering();

            AppUtils.showToast(errorMsg, VPlayerActivity.this, Toast.LENGTH_LONG);
            return false;
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Starts playback and then seeks to the stored position when it is above zero. The
            // stats span opens here, so its duration comes from the prepared player. The hide
            // timer is then scheduled, the spinner hidden and the one-second progress loop
            // started.
            adjustVideoSize();
            int pos = EpisodePlayer.getPlayPos(episode.getId());
            Logger.e("play pos = " + pos);
            vPlayer.start();
            if (pos > 0) {
                vPlayer.seekTo(pos);
            }
            resetPlayingStats(episode);
            if (isControllerVisible()) {
                showController();
            }
            btPlay.setImageResource(R.mipmap.pause);

            scheduleHideController();

            hideBuffering();
            handler.sendEmptyMessage(PROGRESS_CHANGED);
        }
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {

            // Returns false for every code; only the buffering start and end codes toggle the
            // spinner.
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Logger.e("MediaPlayer.MEDIA_INFO_BUFFERING_START");
                    showBuffering();
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Logger.e("MediaPlayer.MEDIA_INFO_BUFFERING_END");
                    hideBuffering();
                    break;

            }
            return false;
        }
    };

    /**
     * The first progress tick hides the spinner once. The flag then stays false for the life of
     * the activity, including after onNewIntent reruns initPlayer.
     */
    private boolean firstFrame = true;

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Restarts the hide timer and the progress loop that onStartTrackingTouch stopped,
            // then seeks. The bar is read as a percentage: progress 25 on a 200,000 ms episode
            // seeks to 25 * 200000 / 100 = 50,000 ms. The product is computed in int before the
            // division.
            handler.sendEmptyMessageDelayed(HIDE_CTRL_BAR, HIDE_TIME);
            handler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
            vPlayer.seekTo((seekBar.getProgress() * vPlayer
                    .getDuration()) / 100);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops both timers so the controller stays up and the loop does not move the thumb
            // while the user drags.
            handler.removeMessages(HIDE_CTRL_BAR);
            handler.removeMessages(PROGRESS_CHANGED);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

        }
    };

    /**
     * Message codes for the handler.
     * HIDE_TIME is 8,000 ms before the controller auto-hides.
     */
    private static final int HIDE_CTRL_BAR = 1;
    private static final int HIDE_TIME = 8 * 1000;
    /**
     * Codes for the shared handler. PROGRESS_CHANGED is 0 and HIDE_CTRL_BAR is 1, so each can be
     * removed on its own.
     */
    private static final int PROGRESS_CHANGED = 0;
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap toggles the controller: showing it starts the 8 s hide timer,
            // and hiding it cancels any pending one.
            if (!isControllerVisible()) {
                showController();
                scheduleHideController();
            } else {
                cancelHideController();
                hideController();
            }
            return true;
        }
    };

    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // percent goes to the bar's secondary progress, on the same 0 to 100 scale as the
            // played progress; updates are dropped while the controller is hidden.
            if (isControllerVisible()) {
                mSeekProg.setSecondaryProgress(percent);
            }
        }
    };

    @OnClick(R.id.bt_share)
    public void onShare(View view) {
        // Returns without sharing if the podcast, the episode, its title or its share link is
        // null. For an episode of a podcast in MyPodcastIds the text announces a new episode;
        // otherwise it names both the podcast and the episode. Both texts end with the share link.
        if (podcast == null || episode == null || episode.getTitle() == null || episode.getShare_link() == null) {
            return;
        }
        String sharedText = "";
        if (MyPodcastIds.isMyPodcast(this, episode.getPodcast_id())) {
            sharedText = String.format("I published my new episode %s, please check it out.\n%s", episode.getTitle(),
                    episode.getShare_link());
        } else {
            sharedText = String.format("I love %s | %s, let's play it!\n%s", podcast.getTitle(), episode.getTitle(),
                    episode.getShare_link());
        }
        ShareUtils.shareText(this, sharedText);

    }

    /**
     * Created on the thread that builds the activity, so the messages run there and can touch the
     * views directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS_CHANGED:

                    // Each tick records position and duration, sets the bar to the played
                    // percentage, shows elapsed and remaining time, and reposts itself a second
                    // later, so the loop runs until PROGRESS_CHANGED is removed. Example: at
                    // 30,000 ms of 120,000 ms the bar shows 25, elapsed is 30 s and remaining is
                    // minus 90 s, each formatted by AppUtils.formatTime.
                    int i = vPlayer.getCurrentPosition();
                    currentPosition = i;
                    duration = vPlayer.getDuration();
                    // The percentage is computed in double, so large ms values do not overflow
                    // before the division.
                    int progress = (int) (vPlayer.getCurrentPosition() * 100.0 / vPlayer.getDuration());
                    mSeekProg.setProgress(progress);

                    tvCurTime.setText(AppUtils.formatTime(i / 1000));
                    i = vPlayer.getDuration() - i;

                    tvLeftTime.setText("-" + AppUtils.formatTime(i / 1000));
                    sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
                    if (firstFrame) {
                        VPlayerActivity.this.hideBuffering();
                        firstFrame = false;
                    }
                    Logger.e("===PROGRESS_CHANGED===");
                    break;

                case HIDE_CTRL_BAR:
                    VPlayerActivity.this.hideController();
                    break;


            }

            super.handleMessage(msg);
        }

    };

    private void loadRemoteMedia(int position, boolean autoPlay) {
        Logger.e("========loadRemoteMedia======");
        // Opens the cast companion library's controller activity for castMediaInfo at the given
        // position, with autoplay as passed.
        castManager.startVideoCastControllerActivity(this, castMediaInfo, position, autoPlay);
    }

    private void resetPlayingStats(Episode statsEpisode) {
        // Opens a new stats span at the current second, with the duration in seconds; a null
        // episode leaves the span unchanged. It is called each time playback starts or resumes.
        Logger.e("==resetPlayingStats==");
        if (statsEpisode == null) {
            Logger.e("resetPlayingStats:episode=null!!");
            return;
        }
        playingStats.init(statsEpisode);
        playingStats.setDuration(vPlayer.getDuration() / 1000);
        playingStats.setStart_at(vPlayer.getCurrentPosition() / 1000);
    }

    private void cancelHideController() {
        handler.removeMessages(HIDE_CTRL_BAR);
    }

    private void savePlayingStats(Episode statsEpisode) {
        // Closes the span that resetPlayingStats opened and uploads it. It stops early when the
        // episode is null, when the span belongs to another episode id, when start_at is negative,
        // or when the current second is before start_at, as after seeking back past the start
        // point. Upload happens only when the network is available; otherwise nothing is sent.
        if (statsEpisode == null) {
            Logger.e("savePlayingStats:episode=null!!");
            return;
        }
        if (!statsEpisode.getId().equals(playingStats.getEpisode_id())) {
            Logger.e("savePlayingStats:episode id does not match.");
            return;
        }

        if (playingStats.getStart_at() < 0) {
            Logger.e("savePlayingStats:start_at<0!");
            return;
        }
        int pos = vPlayer.getCurrentPosition() / 1000;
        Logger.e("savePlayingStats:pos=" + pos);
        playingStats.setEnd_at(pos);

        if (playingStats.getEnd_at() < playingStats.getStart_at()) {
            Logger.e("savePlayingStats:stop_at<start_at!");
            return;
        }

        Logger.e("playingStats=" + playingStats.toString());
        if (AppUtils.isNetworkAvailable(this)) {
            PlayingStats savedStats = new PlayingStats(playingStats);
            if (statsUploader == null) {
                statsUploader = new PlayingStatsSender();
            }
            statsSubscription.add(statsUploader.sendStats(savedStats));
        }
    }

    private void updateScreenSize() {
        // Reads the default display's width and height. It runs at init and on each configuration
        // change, so a rotation changes the box adjustVideoSize uses.
        Display display = getWindowManager().getDefaultDisplay();

        screenHeight = display.getHeight();
        screenWidth = display.getWidth();

        Logger.e("mScreenHeight=" + screenHeight);
        Logger.e("mScreenWidth=" + screenWidth);
    }

    private void hideBuffering() {
        if (bufferingView != null) {
            bufferingView.setVisibility(View.GONE);
        }

    }

    private void hideController() {
        rlController.setVisibility(View.GONE);
        llStatus.setVisibility(View.GONE);
    }

    private void scheduleHideController() {
        handler.sendEmptyMessageDelayed(HIDE_CTRL_BAR, HIDE_TIME);

    }

    private void initCast() {
        // Only when a podcast is loaded are the media info, cast manager, callback and route
        // button set up. The route button is shown at once if a session is already connected.
        if (podcast != null) {
            Logger.e("video player:init cast");
            castMediaInfo = CastHelper.buildMediaInfo(episode, podcast);
            castManager = VideoCastManager.getInstance();
            setupCastListener();
            castRouteButton = (MediaRouteButton) VPlayerActivity.this.findViewById(R.id.media_route_button);
            castManager.addMediaRouterButton(castRouteButton);
        }
        if (castManager != null && castManager.isConnected()) {
            Logger.e("mCastManager.isConnected = true");
            castRouteButton.setVisibility(View.VISIBLE);
        }
    }

    private void initPlayer() {

        episode = (Episode) getIntent().getExtras().get("episode");
        if (episode != null) {
            Logger.e("==episode== " + episode.toString());
            EpisodePlayer.markPlayed(episode);
        } else {
            Logger.e("==episode== episode=null");
        }
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            podcast = dbManager.getPodcast(episode.getPodcast_id());
            if (podcast != null) {
                Logger.d(podcast.getPatron_desc() + podcast.getPatron_url() + "," + podcast.getPatron());
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Decides between handing the episode to Cast and setting up local playback below.
        boolean handledByCast = false;
        initCast();

        // We need to make sure that if there is already a cast session running,
        // we attach
        // the playback to that session
        try {
            // If this call or playOnRemotePlayback throws, the exception is logged and local
            // playback is set up below. When casting takes the episode, the activity finishes
            // instead.
            castManager.checkConnectivity();
            handledByCast = playOnRemotePlayback();
            if (handledByCast) {
                // episode is being cast, exiting the player
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!handledByCast) {
            // The listeners go on before setVideoURI, so callbacks from loading that URI reach
            // this activity.
            vPlayer.setOnPreparedListener(preparedListener);
            vPlayer.setOnErrorListener(errorListener);
            vPlayer.setOnCompletionListener(completionListener);
            vPlayer.setSizeChangeListener(sizeChangeListener);
            vPlayer.setOnBufferingListener(bufferingListener);
            vPlayer.setOnInfoListener(infoListener);

            gestureDetector = new GestureDetector(gestureListener);

            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            curVolume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            Log.e("vplayer", "mMaxVolume=" + maxVolume);
            Log.e("vplayer", "mCurVolume=" + curVolume);

            mSeekProg.setOnSeekBarChangeListener(seekBarListener);

            btPlay.setOnClickListener(this);

            // The spinner stays up until onPrepared, a buffering-end info, an error or the first
            // progress tick hides it.
            showBuffering();

            if (episode.getMedia_url() != null) {
                // Stops any earlier playback before loading; this matters when onNewIntent reruns
                // initPlayer on a live player.
                vPlayer.stopPlayback();
                String path = EpisodePlayer.resolvePlayPath(episode, this);
                Logger.e("video path = " + path);
                vPlayer.setVideoURI(Uri.parse(path));
                playbackCompleted = false;
                // Seeks to the stored position here as well; onPrepared repeats the same seek
                // after start.
                int pos = EpisodePlayer.getPlayPos(episode.getId());
                if (pos > 0) {
                    vPlayer.seekTo(pos);
                }
                btPlay.setImageResource(R.mipmap.pause);
                tvTitle.setText(episode.getTitle());
            } else {
                // Without a media URL nothing is loaded and the play icon is shown.
                btPlay.setImageResource(R.mipmap.play);
            }
            updateScreenSize();

            AudioPlayerService.sendClose();
            if (episode != null) {
                // An is_like of 1 shows the liked icon; any other value shows the unliked one.
                if (episode.getIs_like() == 1) {
                    ivLike.setImageResource(R.mipmap.episode_like_pressed);
                } else {
                    ivLike.setImageResource(R.mipmap.episode_like);
                }
                Logger.e("episode comments count=" + episode.getComments_count());
            }
        }
    }

    private boolean isControllerVisible() {
        return (rlController.getVisibility() == View.VISIBLE);
    }

    private void pausePlayback() {
        // Acts only while playing: it records position and duration, pauses, closes the stats span
        // and sets paused.
        if (vPlayer != null && vPlayer.isPlaying()) {
            currentPosition = vPlayer.getCurrentPosition();
            duration = vPlayer.getDuration();
            vPlayer.pause();
            savePlayingStats(episode);
            paused = true;
        }
    }

    private boolean playOnRemotePlayback() {
        // Returns true when the cast session takes the episode. If remote media is loaded and its
        // custom data episode_id equals this episode's id, the library is told this activity was
        // invoked. Otherwise the session holder is reset and the episode is loaded remotely with
        // autoplay from the local position, or 0 without a player. Any exception goes to
        // CastHelper.handleException, and the method then returns false.
        Logger.e("VPlayer playOnRemotePlayback is reached.");
        try {
            // If a cast session is running and the episode being loaded is the
            // episode
            // currently playing
            if (castManager.isRemoteMediaLoaded()
                    && (episode.getId().equals(castManager.getRemoteMediaInformation()
                    .getCustomData().getString("episode_id")))) {
                castManager.onTargetActivityInvoked(VPlayerActivity.this);
                Logger.e("=======VPlayer=isRemoteMediaLoaded true");
                return true;
            }
            CastSessionHolder.getInstance().reset();
            loadRemoteMedia(vPlayer != null ? vPlayer.getCurrentPosition() : 0, true);
            Logger.e("=======VPlayer=isRemoteMediaLoaded false");
            return true;
        } catch (Exception e) {
            CastHelper.handleException(VPlayerActivity.this, e);
        }
        return false;
    }

    private void savePlayStats() {
        // Writes currentPosition in ms, taken from the last tick or pause, with the episode id and
        // id_tag. It writes only when episode, podcast and player exist and the duration is above
        // zero; exceptions are logged and ignored.
        Logger.e("in video player,savePlayStatsAndPlayPos: position=" + currentPosition + ", duration=" + duration);

        try {
            if (episode != null && podcast != null && vPlayer != null && vPlayer.getDuration() > 0) {
                DatabaseManager.getInstance().savePlayPosition(episode.getId(), episode.getId_tag(), currentPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void adjustVideoSize() {
        int vWidth = vPlayer.getVideoWidth();
        int vHeight = vPlayer.getVideoHeight();

        int mWidth = screenWidth;
        int mHeight = screenHeight;

        // shrink one side of the screen box so it keeps the video's aspect ratio
        if (vWidth > 0 && vHeight > 0) {
            // Cross products are compared instead of ratios. For a 640x480 video on 1920x1080,
            // 640*1080=691200 is less than 1920*480=921600, so the width becomes 691200/480=1440
            // and the surface is 1440x1080. For 1920x800, 2073600 exceeds 1536000, so the height
            // becomes 1536000/1920=800. Equal products, or an unknown video size, keep the full
            // screen.
            int videoScaled = vWidth * mHeight;
            int screenScaled = mWidth * vHeight;
            if (videoScaled > screenScaled) {
                Logger.d("====VPlayerActivity====surface too tall, correcting");
                mHeight = screenScaled / vWidth;
            } else if (videoScaled < screenScaled) {
                Logger.d("====VPlayerActivity====surface too width, correcting");
                mWidth = videoScaled / vHeight;
            }

            Logger.d("SCREEN_DEFAULT:mHeight=" + mHeight);
            Logger.d("SCREEN_DEFAULT:mWidth=" + mWidth);
        }
        vPlayer.setLayoutSize(mWidth, mHeight);
    }

    private void setupCastListener() {
        // Builds the callback that onResume registers and onPause removes. Only the toasts, the
        // remote hand-off and the route button visibility act; the other overrides only log.
        Logger.e("video player:setupCastListener");
        castCallback = new VideoCastConsumerImpl() {
            @Override
            public void onConnectivityRecovered() {
                Utils.showToast(VPlayerActivity.this,
                        R.string.connection_recovered);
            }

            @Override
            public void onConnectionSuspended(int reason) {
                Utils.showToast(VPlayerActivity.this,
                        R.string.connection_temp_lost);
            }

            @Override
            public void onFailed(int resourceId, int statusCode) {
                Log.e("vplayer", "onFailed");
            }

            @Override
            public void onUiVisibilityChanged(boolean visible) {
                super.onUiVisibilityChanged(visible);
                Logger.e("onUiVisibilityChanged:visible=" + visible);
            }

            @Override
            public void onCastDeviceDetected(MediaRouter.RouteInfo routeInfo) {
                super.onCastDeviceDetected(routeInfo);
                Logger.e("onCastDeviceDetected:visible=" + routeInfo.toString());

            }

            @Override
            public void onDisconnected() {
                Log.d("vplayer", "onDisconnected() is reached");
            }

            @Override
            public void onApplicationConnected(
                    ApplicationMetadata applicationMetadata,
                    String sessionId, boolean wasLaunched) {
                // When a cast application connects while this screen is listening, the episode is
                // handed over, and the activity finishes if that succeeds.
                Log.e("vplayer", "onApplicationLaunched() is reached");

                if (castMediaInfo != null && playOnRemotePlayback()) {
                    finish();
                }
            }

            @Override
            public void onApplicationDisconnected(int errorCode) {
                Log.e("vplayer", "onApplicationDisconnected() is reached with errorCode: " + errorCode);
            }

            @Override
            public void onCastAvailabilityChanged(boolean castPresent) {
                Log.e("vplayer", "00 onCastAvailabilityChanged:castPresent="
                        + castPresent + ", mIsHoneyCombOrAbove="
                        + honeycombOrAbove);
                if (castPresent && honeycombOrAbove) {
                    Log.e("vplayer", "11 onCastAvailabilityChanged:castPresent="
                            + castPresent);
                    // The button is shown only when some route is available; otherwise it is
                    // INVISIBLE, so it keeps its place in the layout.
                    castRouteButton
                            .setVisibility(castManager
                                    .isAnyRouteAvailable() ? View.VISIBLE
                                    : View.INVISIBLE);
                }
            }

            @Override
            public void onRemoteMediaPlayerMetadataUpdated() {
                Log.e("vplayer", "onRemoteMediaPlayerMetadataUpdated");
                // Failures leave remoteMediaInfo as it was.
                try {
                    remoteMediaInfo = castManager
                            .getRemoteMediaInformation();
                } catch (Exception e) {
                    // Ignore
                }
            }
        };
    }

    private void showBuffering() {
        if (bufferingView != null) {
            bufferingView.setVisibility(View.VISIBLE);
        }

    }

    private void showController() {
        rlController.setVisibility(View.VISIBLE);
        llStatus.setVisibility(View.VISIBLE);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so inflated views get its font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

    }

    public void onBackBtn(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // The branch depends on paused. Resuming restarts playback, opens a new stats span,
        // restarts the hide timer and starts the progress loop a second later. Pausing closes the
        // span through pausePlayback, stores the position and stops the loop. The hide timer is
        // cancelled first in both branches and is not rescheduled when pausing, so the controller
        // stays up while paused.
        Logger.e("on playpause button isPaused = " + paused);
        switch (v.getId()) {
            case R.id.play_pause:
                cancelHideController();
                if (paused) {
                    vPlayer.start();
                    resetPlayingStats(episode);
                    btPlay.setImageResource(R.mipmap.pause);
                    scheduleHideController();
                    handler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
                    paused = false;
                } else {
                    pausePlayback();
                    savePlayStats();
                    btPlay.setImageResource(R.mipmap.play);
                    handler.removeMessages(PROGRESS_CHANGED);
                    paused = true;
                }
                break;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Re-reads the screen size so a rotation refits the video to the new box.
        updateScreenSize();
        adjustVideoSize();

        // For a visible controller, the 8 s hide timer starts over from this change.
        if (isControllerVisible()) {
            cancelHideController();
            hideController();
            showController();
            scheduleHideController();
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.e("=vplayer=onCreate==");

        // Window features must be requested before setContentView; the fullscreen flag hides the
        // status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vplayer);
        // Views must be bound before initPlayer, which uses them.
        ButterKnife.bind(this);
        ibShare.setVisibility(View.GONE);

        listenHistoryHelper = new ListenHistoryHelper(null);
        likeService = new EpisodeStore(null);
        initPlayer();

    }

    @Override
    protected void onDestroy() {

        Logger.e("vplayer onDestroy");

        // Removing the pending messages keeps the handler from touching the player and views after
        // destroy.
        handler.removeMessages(PROGRESS_CHANGED);
        handler.removeMessages(HIDE_CTRL_BAR);

        if (vPlayer != null) {
            vPlayer.stopPlayback();
        }

        if (castManager != null) {
            // Drops this activity's reference to the callback; onPause has already removed it from
            // the manager.
            castCallback = null;
        }

        // Cancels uploads still in flight, then drops the composite; the field is null afterwards.
        if (!statsSubscription.isUnsubscribed()) {
            statsSubscription.unsubscribe();
            statsSubscription = null;
        }
        super.onDestroy();
    }

    @OnClick(R.id.iv_like)
    public void onLike(View view) {
        ivLike.setEnabled(false);
        // The like state flips locally between 0 and 1 and the icon updates before toggleLike is
        // called. The button is disabled before the change and enabled again once the server
        // answers.
        if (episode.getIs_like() == 0) {
            episode.setIs_like(1);
            ivLike.setImageResource(R.mipmap.episode_like_pressed);
        } else {
            episode.setIs_like(0);
            ivLike.setImageResource(R.mipmap.episode_like);
        }
        likeService.toggleLike(episode, new RequestCallback<CommonBean>(this) {
            @Override
            public void onSuccess(CommonBean data) {
                ivLike.setEnabled(true);
            }

            @Override
            public void onFailure(String message) {
                ivLike.setEnabled(true);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.e("vplayer onNewIntent===");

        super.onNewIntent(intent);

        // setIntent makes getIntent return the new intent, so initPlayer loads the new episode in
        // this same activity.
        setIntent(intent);

        initPlayer();
    }

    @Override
    protected void onPause() {
        Logger.e("vplayer onPause");
        // Pauses if playing, stops the progress loop and sets paused even when nothing was
        // playing, so the next onResume starts playback. The position is saved unless playback
        // completed, since the completion handler already saved it. Removing the callback and
        // decrementing the UI counter balance onResume.
        pausePlayback();
        btPlay.setImageResource(R.mipmap.play);
        handler.removeMessages(PROGRESS_CHANGED);
        paused = true;

        if (!playbackCompleted) {
            savePlayStats();
        }
        btPlay.setImageResource(R.mipmap.play);

        castManager.removeVideoCastConsumer(castCallback);
        castManager.decrementUiCounter();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("vplayer onResume");
        // While playback is running, only the icon and the hide timer are updated. If paused is
        // set, playback restarts with a new stats span and the loop resumes a second later.
        if (vPlayer.isPlaying()) {
            btPlay.setImageResource(R.mipmap.pause);
            scheduleHideController();
        }
        if (paused) {
            vPlayer.start();
            resetPlayingStats(episode);
            btPlay.setImageResource(R.mipmap.pause);
            scheduleHideController();
            handler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
            paused = false;
        }
        // The manager is fetched again because initCast sets it only when a podcast is loaded; the
        // callback is then registered and the UI counter incremented, to be undone in onPause.
        castManager = VideoCastManager.getInstance();
        castManager.addVideoCastConsumer(castCallback);
        castManager.incrementUiCounter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches go first to the gesture detector, which handles single taps; events it does not
        // consume fall through to the activity's default handling.
        boolean result = gestureDetector.onTouchEvent(event);

        if (!result) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                result = true;
            }
            result = super.onTouchEvent(event);
        }
        return result;
    }
}
