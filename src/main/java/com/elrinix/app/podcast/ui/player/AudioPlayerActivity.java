/*
 * Shows the player screen for one episode. It loads that episode and its podcast from the database
 * using ids passed in the intent, then either hands playback to a connected cast device and
 * closes, or asks AudioPlayerService to play locally. Button presses become static
 * AudioPlayerService calls. The screen is updated only from EventBus events (state, progress,
 * buffer and download) that arrive between onStart and onStop. episode, episodeId and podcast are
 * shared by all handlers and are replaced when a state event names a different episode. onCreate
 * must run readIntentExtras, initViews, updateHeader and startPlayback in that order, because each
 * step uses fields the one before it sets.
 */
package com.elrinix.app.podcast.ui.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.MediaRouteButton;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.Transformation;
import com.orhanobut.logger.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.account.EpisodeStore;
import com.elrinix.app.podcast.account.MyPodcastIds;
import com.elrinix.app.podcast.base.TitleBarActivity;
import com.elrinix.app.podcast.cast.CastHelper;
import com.elrinix.app.podcast.cast.CastSessionHolder;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.download.DownloaderService;
import com.elrinix.app.podcast.event.BufferingStateEvent;
import com.elrinix.app.podcast.event.DownloadEvent;
import com.elrinix.app.podcast.event.PlayerBufferEvent;
import com.elrinix.app.podcast.event.PlayerProgressEvent;
import com.elrinix.app.podcast.event.PlayerStateEvent;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.player.AudioPlayerService;
import com.elrinix.app.podcast.player.EpisodeAudioPlayer;
import com.elrinix.app.podcast.ui.adapter.APlayerTopPagerAdapter;
import com.elrinix.app.podcast.ui.comments.CommentsActivity;
import com.elrinix.app.podcast.ui.customized.ListItemMenu;
import com.elrinix.app.podcast.ui.home.PodcastActivity;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.podcast.utils.ShareUtils;
import com.elrinix.app.redcast.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioPlayerActivity extends TitleBarActivity {
    /**
     * Set only from castManager.getRemoteMediaInformation() when the remote player reports new
     * metadata.
     */
    protected MediaInfo mediaInfo;
    /**
     * Optional list of episode ids from the launching intent. It is sent to the service as the
     * local queue and turned into the cast queue by buildRemoteQueue.
     */
    private String[] episodeQueue;
    @BindView(R.id.vp_top)
    ViewPager vpTop;
    @BindView(R.id.iv_indicator1)
    ImageView ivFirstPageIndicator;
    @BindView(R.id.iv_indicator2)
    ImageView ivSecondPageIndicator;
    @BindView(R.id.pb_progress)
    SeekBar skBar;
    @BindView(R.id.bt_play_pause)
    ImageView btPlayPause;
    @BindView(R.id.sleep_alarm)
    ImageView ivAlarm;
    @BindView(R.id.bt_back_step)
    Button btBack;
    @BindView(R.id.bt_forward_step)
    Button btForward;
    @BindView(R.id.bt_speed)
    Button btSpeed;
    @BindView(R.id.bt_pdcinfo)
    Button btPdcInfo;
    @BindView(R.id.iv_aplayer_blur_epi_bg)
    ImageView ivPlayerBg;
    @BindView(R.id.iv_aplayer_blur_pdc_bg)
    ImageView ivPlayerPdcBg;
    @BindView(R.id.ll_aplayer_root)
    ConstraintLayout llRoot;
    @BindView(R.id.pdc_title_tv)
    TextView pdcTitle;
    @BindView(R.id.epi_title_tv)
    TextView epiTitle;
    @BindView(R.id.bt_more_menu)
    ImageButton btnMoreBtn;
    @BindView(R.id.group)
    Group mGroup;
    @BindView(R.id.buffering_view)
    ProgressBar bufView;
    @BindView(R.id.tv_cur_time)
    TextView tvCurTime;
    @BindView(R.id.tv_left_time)
    TextView tvLeftTime;
    @BindView(R.id.bt_media_router)
    MediaRouteButton routeButton;
    @BindView(R.id.left_btn)
    ImageButton leftBtn;
    @BindView(R.id.iv_comments)
    ImageView ivComment;
    @BindView(R.id.rl_tool_bar)
    ConstraintLayout mCommentContainer;
    @BindView(R.id.tv_comment_count)
    TextView tvCommentCount;
    private Episode episode;
    private Podcast podcast;
    private APlayerTopPagerAdapter pagerAdapter;
    private PopupWindow morePopup;
    private PopupWindow speedPopup;
    private View moreView;
    private ListItemMenu downloadMenu;
    private ListItemMenu likeMenu;
    private ListItemMenu chromecastMenu;
    private VideoCastManager castManager;
    private com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer castListener;
    private MediaInfo remoteMediaInfo;
    /**
     * Index into EpisodeAudioPlayer.PLAYBACK_SPEEDS and PLAYBACK_SPEED_LABELS, taken from each
     * PlayerStateEvent on API 23 and above.
     */
    private int speedIndex;
    /**
     * True while the user drags the seek bar, so that progress events do not move the thumb under
     * their finger.
     */
    private volatile boolean isSeeking = false;
    /**
     * Mirrors the last BufferingStateEvent. While it is true, releasing the seek bar does not send
     * a seek.
     */
    private volatile boolean isBuffering = false;
    private String episodeId = "";
    private String podcastId = "";
    /**
     * Read only by onCastAvailabilityChanged before it enables the chromecast menu item.
     */
    private boolean supportsCast = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    /**
     * Once set to true by playOnRemote it stays true. The metadata callback then finishes this
     * screen.
     */
    boolean remotePlaybackStarted = false;
    /**
     * Position in the built cast queue at which remote playback starts.
     */
    private int queueIndex = 0;
    /**
     * Handles taps in the more-menu popup that initMoreMenu inflates. The download item goes
     * through onDownload(null), which returns at once when no episode is loaded.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.download_menu:
                    onDownload(null);
                    break;
                case R.id.like_menu:
                    if (!(null == episode)) {
                        toggleLike();
                    }
                    break;
                case R.id.chromecast_menu:
                    // The menu item only forwards the tap to the hidden-or-shown route button.
                    // Whether anything happens depends on the button's enabled state, not on the
                    // menu item's.
                    if (routeButton.isEnabled()) {
                        routeButton.performClick();
                    } else {
                        AudioPlayerActivity.this.showToast("No chromecast device is found");
                    }
                    break;
                case R.id.cancel_menu:
                    if (morePopup.isShowing())
                        morePopup.dismiss();
                    break;
            }
        }
    };
    /**
     * Keeps the two page indicators in step with the top pager. Only positions 0 and 1 change the
     * images.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            if (0 == position) {
                ivFirstPageIndicator.setImageResource(R.mipmap.indicator_point_pressed);
                ivSecondPageIndicator.setImageResource(R.mipmap.indicator_point_normal);
            } else if (1 == position) {
                ivFirstPageIndicator.setImageResource(R.mipmap.indicator_point_normal);
                ivSecondPageIndicator.setImageResource(R.mipmap.indicator_point_pressed);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Builds a new speed popup on each call and marks the current speed from speedIndex. The
     * fourth constructor argument makes the window focusable. Together with the non-null
     * background, this lets a touch outside the window dismiss it. The window sits 140 dp above
     * the bottom of the root layout.
     */
    private void showSpeedDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.player_speed_dialog, null);
        SpeedDialogHolder holder = new SpeedDialogHolder(this, v);
        speedPopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        speedPopup.setContentView(v);
        holder.applySpeed(EpisodeAudioPlayer.PLAYBACK_SPEEDS[speedIndex]);
        speedPopup.setBackgroundDrawable(new BitmapDrawable());
        speedPopup.setAnimationStyle(R.style.popwin_menu_anim);
        speedPopup.setOutsideTouchable(true);
        speedPopup.showAtLocation(llRoot, Gravity.BOTTOM, 0, AppUtils.dp2px(this, 140));
        speedPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * The bar's max is 100 (set in initViews), so progress is on a 0 to 100 scale. On release,
     * that raw value goes to AudioPlayerService.seekTo. For example, dragging to a quarter of the
     * bar sends seekTo(25).
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Logger.e("======onStartTrackingTouch====" + seekBar.getProgress());
            isSeeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Logger.e("======onStopTrackingTouch====" + seekBar.getProgress());
            if (!isBuffering)
                AudioPlayerService.seekTo(seekBar.getProgress());
            isSeeking = false;
        }
    };

    /**
     * Shortcut that takes both ids from the episode. The queue may be null.
     */
    public static void startForEpisode(Context launcher, Episode episode, String[] episodeIdQueue) {
        startForIds(launcher, episode.getId(), episode.getPodcast_id(), episodeIdQueue);
    }

    /**
     * The three extra keys must match the ones readIntentExtras reads back.
     */
    public static void startForIds(Context launcher, String episode_id, String podcast_id, String[] episodeIdQueue) {
        Intent pIntent = new Intent(launcher, AudioPlayerActivity.class);
        pIntent.putExtra("episode_id", episode_id);
        pIntent.putExtra("podcast_id", podcast_id);
        pIntent.putExtra("episode_id_queue", episodeIdQueue);
        launcher.startActivity(pIntent);
    }

    /**
     * Tries the cast device first. If an episode is handed over, this screen finishes, and after
     * the try block the local service is told to close. Any exception thrown by the cast checks
     * leaves playedOnRemote false, and the local branch runs. A non-null savedInstanceState, as
     * after recreation, skips playEpisode, but a non-empty queue is still sent to the service.
     */
    private void startPlayback(Bundle savedInstanceState) {
        boolean playedOnRemote = false;
        initCast();
        try {
            castManager.checkConnectivity();
            playedOnRemote = playOnRemote();
            if (playedOnRemote) {
                castManager.onTargetActivityInvoked(this);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!playedOnRemote) {
            if (savedInstanceState == null) {
                AudioPlayerService.playEpisode(episodeId);
            }
            if (episodeQueue != null && episodeQueue.length > 0) {
                AudioPlayerService.playQueue(episodeId, podcastId, episodeQueue);
            }
        } else {
            AudioPlayerService.sendClose();
        }
    }

    /**
     * Gives up with a storage-error toast when AppUtils cannot supply a download directory.
     * Otherwise it enqueues the field episodeId with DownloaderService, which shows its own tips.
     */
    private void enqueueDownload(Episode episode, Context context) {
        String mediaUrl = episode.getMedia_url();
        String extension = AppUtils.getFileExtension(mediaUrl);
        String mediaFileName = episode.getId() + extension;
        String mediaCachePath = AppUtils.getDownloadDir(context, episode, episode.getPodcast_id());
        if (mediaCachePath == null) {
            AppUtils.showToast(R.string.storage_error, context);
            return;
        }
        Logger.e(">>>>enqueueDownload:" + mediaFileName + "|" + mediaCachePath + "|url=" + mediaUrl);
        DownloaderService.enqueueEpisodeWithTips(this, episodeId);

    }

    private void hideBuffering() {
        if (bufView != null) {
            bufView.setVisibility(View.GONE);
            btPlayPause.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Does nothing without a loaded podcast, since CastHelper.buildMediaInfo needs both episode
     * and podcast. In that case castManager, castListener and remoteMediaInfo keep their earlier
     * values.
     */
    private void initCast() {
        if (podcast != null) {
            remoteMediaInfo = CastHelper.buildMediaInfo(episode, podcast);
            castManager = VideoCastManager.getInstance();
            createCastCallback();
            castManager.addMediaRouterButton(routeButton);
        }
    }

    /**
     * Fills episodeId, podcastId and episodeQueue from the intent, then loads the episode and its
     * podcast. The podcast id used is the one stored on the episode, not the podcastId extra. A
     * missing episode finishes the screen. A missing podcast is only logged, and later code checks
     * podcast for null. Database exceptions are printed and swallowed.
     */
    private void readIntentExtras() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            Logger.e("invalid param!");
            finish();
            return;
        }
        episodeId = getIntent().getExtras().getString("episode_id");
        podcastId = getIntent().getExtras().getString("podcast_id");
        episodeQueue = getIntent().getExtras().getStringArray("episode_id_queue");

        try {
            DatabaseManager dm = DatabaseManager.getInstance();
            episode = dm.getEpisode(episodeId);
            if (episode == null) {
                Logger.e("Exception in AudioPlayerActivity:No episode information!");
                finish();
                return;
            }

            episode.getId_tag();

            Logger.e("in audioplayer episode = " + episode.toString());

            podcast = dm.getPodcast(episode.getPodcast_id());
            if (podcast != null) {
                Logger.e("in audioplayer podcast = " + podcast.toString());
            } else {
                Logger.e("in audioplayer podcast = null!!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one item per queue id that loads from the database; ids that are not stored or throw
     * DbException are skipped. Returns null when the queue is empty or nothing loaded. Every item
     * uses this activity's podcast.
     */
    private MediaQueueItem[] buildRemoteQueue() {

        // Collects one MediaInfo per episode that loaded, in queue order, so the items built below
        // keep the same indices.
        List<MediaInfo> mediaInfos = new ArrayList<MediaInfo>();
        MediaQueueItem[] mediaQueueItems = null;

        if (episodeQueue != null && episodeQueue.length > 0) {
            for (int i = 0; i < episodeQueue.length; i++) {
                try {
                    Episode queuedEpisode = DatabaseManager.getInstance().getEpisode(episodeQueue[i]);
                    if (queuedEpisode == null) {
                        continue;
                    }
                    MediaInfo queuedInfo = CastHelper.buildMediaInfo(queuedEpisode, podcast);
                    if (queuedEpisode.getId().equals(episode.getId())) {
                        // queueIndex is the position in the built list, which skips the ids that
                        // did not load. If the current episode is not in the queue it keeps its
                        // previous value, 0 at first.
                        queueIndex = mediaInfos.size();
                    }
                    mediaInfos.add(queuedInfo);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }

        if (mediaInfos.size() > 0) {
            mediaQueueItems = new MediaQueueItem[mediaInfos.size()];
            for (int i = 0; i < mediaInfos.size(); i++) {
                // autoplay on, 10 seconds preload
                MediaQueueItem.Builder builder = new MediaQueueItem.Builder(mediaInfos.get(i));
                builder.setAutoplay(true);
                builder.setPreloadTime(10.0);
                mediaQueueItems[i] = builder.build();
            }

            Logger.e("mediaQueueItems.length = " + mediaQueueItems.length);
        }

        return mediaQueueItems;

    }

    /**
     * finish() called inside readIntentExtras does not stop onCreate. Later steps still run with
     * whatever fields were set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        ButterKnife.bind(this);

        readIntentExtras();


        initViews();

        updateHeader();

        startPlayback(savedInstanceState);

        setStatusBarTransparent();
    }

    @Override
    protected void onDestroy() {
        if (castManager != null) {
            castListener = null;
        }
        super.onDestroy();

    }

    /**
     * Acts on the episode's current download state. SUCCESS only reports that the file is already
     * downloaded. Waiting, started and loading downloads are not enqueued again. Any other state
     * enqueues the download and then shows the added-to-list toast.
     */
    public void onDownload(View v) {
        if (episode == null) return;
        HttpHandler.State downloadStatus = episode.getState();
        Logger.e("State state = " + downloadStatus);
        String toastText;
        switch (downloadStatus) {
            case SUCCESS:
                toastText = getString(R.string.already_downloaded);
                AppUtils.showToast(toastText, this, Gravity.CENTER);
                break;
            case WAITING:
            case STARTED:
            case LOADING:
                toastText = getString(R.string.added_to_downloading_list);
                AppUtils.showToast(toastText, this, Gravity.CENTER);
                break;
            default:
                enqueueDownload(episode, App.appContext);
                toastText = getString(R.string.added_to_downloading_list);
                AppUtils.showToast(toastText, this, Gravity.CENTER);
                break;
        }
        return;
    }

    /**
     * Both comment entry points pass the same ids. The last argument tells CommentsActivity
     * whether to open with input.
     */
    @OnClick(R.id.iv_comments)
    public void onEnterComments(View view) {
        Logger.d("on comments");
        if (episode != null) {
            CommentsActivity.start(this, episodeId, episode.getId_tag(), false);
        }
    }


    @OnClick(R.id.tv_comment_edit)
    public void onEnterCommentsWithInput(View view) {
        Logger.d("on comment edit");
        if (episode != null) {
            CommentsActivity.start(this, episodeId, episode.getId_tag(), true);
        }
    }

    /**
     * Needs both the podcast and the episode loaded. It opens the podcast page using the podcast's
     * own id and id tag.
     */
    @OnClick(R.id.bt_pdcinfo)
    public void onEnterPdc(View view) {
        if (podcast != null && episode != null) {
            PodcastActivity.launch(this, podcast.getId(), podcast.getId_tag());
        }
    }

    /**
     * Keeps the held episode's download state current, so the more menu shows the right icon. The
     * event's state string must equal an HttpHandler.State constant name, or valueOf throws
     * IllegalArgumentException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadEvent event) {
        if (episode != null && episode.getId().equals(event.getEpisodeId())) {
            episode.setState(HttpHandler.State.valueOf(event.getState()));
        }

    }

    /**
     * The buffered percent goes straight into secondary progress, which works because the bar's
     * max is 100.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayerBufferEvent event) {
        Logger.e("==PlayerBufferEvent==" + event.getBufferedPercent());
        if (skBar != null) {
            skBar.setSecondaryProgress(event.getBufferedPercent());
        }
    }

    /**
     * Besides the spinner, this flag is what onStopTrackingTouch checks before seeking.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BufferingStateEvent event) {
        if (event.isBuffering()) {
            isBuffering = true;
            showBuffering();
        } else {
            isBuffering = false;
            hideBuffering();
        }
    }

    /**
     * Ignored during a drag. The bar shows the event's progress only while duration is greater
     * than position, and is reset to 0 otherwise. It is disabled while the player reports no
     * positive duration. Remaining time is duration minus position. For example, duration 60000
     * and position 15000 give formatTime(45000). The remaining-time label is hidden once position
     * passes duration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayerProgressEvent event) {
        Logger.e("==PlayerProgressEvent==" + event.getProgress());
        if (isSeeking) return;
        if (skBar != null) {
            if (event.getDuration() > event.getPosition()) {
                skBar.setProgress(event.getProgress());
            } else {
                skBar.setProgress(0);
            }
            if (event.getPlayerDuration() <= 0) {
                Logger.e("skBar.setEnabled(false)");
                skBar.setEnabled(false);
            } else {
                Logger.e("skBar.setEnabled(true)");
                skBar.setEnabled(true);
            }

        }
        if (tvCurTime != null) {
            tvCurTime.setText(AppUtils.formatTime(event.getPosition()));
        }

        if (tvLeftTime != null) {
            if (event.getDuration() < event.getPosition()) {
                tvLeftTime.setVisibility(View.INVISIBLE);
            } else {
                tvLeftTime.setVisibility(View.VISIBLE);
                tvLeftTime.setText(AppUtils.formatTime(event.getDuration() - event.getPosition()));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayerStateEvent event) {
        Logger.e("==PlayerStateEvent==state=" + event.toString());
        // A state event for another episode means the service moved on through the queue.
        // episodeId and episode are reloaded, and the podcast is reloaded when none is held or the
        // new episode belongs to a different one. Database errors are dropped so the state
        // handling below still runs.
        if (event.getEpisode() != null && !event.getEpisode().getId().equals(episodeId)) {
            Logger.e("==PlayerStateEvent==episode=" + event.getEpisode().toString());
            episodeId = event.getEpisode().getId();
            try {
                episode = DatabaseManager.getInstance().getEpisode(episodeId);
                if (episode != null && (podcast == null || !episode.getPodcast_id().equals(podcast.getId()))) {
                    podcast = DatabaseManager.getInstance().getPodcast(episode.getPodcast_id());
                }

                if (episode != null) {
                    updateHeader();
                }

            } catch (Exception e) {
            }
        }
        // State 2 hides the play button behind the buffering spinner. Every other state shows the
        // button again.
        if (event.getState() == 2) {
            bufView.setVisibility(View.VISIBLE);
            btPlayPause.setVisibility(View.INVISIBLE);
        } else {
            bufView.setVisibility(View.GONE);
            btPlayPause.setVisibility(View.VISIBLE);
        }

        // Only state 3 shows the pause icon. Every other state, including errors, shows play.
        if (event.getState() == 3) {
            btPlayPause.setImageResource(R.mipmap.pause);
        } else {
            btPlayPause.setImageResource(R.mipmap.play);
        }

        // Speed is shown only from API 23, matching the speed button's visibility set in
        // initViews. The float compare uses a 0.001 tolerance, so a speed entry of exactly 1.0
        // gets white text on the play_speed_1 background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            speedIndex = event.getSpeedIndex();
            Logger.e("speedIndex = " + speedIndex);
            if (Math.abs(EpisodeAudioPlayer.PLAYBACK_SPEEDS[speedIndex] - 1.0f) < 0.001) {
                btSpeed.setTextColor(ContextCompat.getColor(this, R.color.white));
                btSpeed.setBackgroundResource(R.mipmap.play_speed_1);
            } else {
                btSpeed.setTextColor(ContextCompat.getColor(this, R.color.black));
                btSpeed.setBackgroundResource(R.mipmap.play_speed);
            }
            btSpeed.setText(EpisodeAudioPlayer.PLAYBACK_SPEED_LABELS[speedIndex]);
        }

        // State 4 takes the times from the event's own position and remaining time rather than
        // from progress events.
        if (event.getState() == 4) {
            tvCurTime.setText(AppUtils.formatTime(event.getPosition()));
            tvLeftTime.setText(AppUtils.formatTime(event.getRemainingTime()));
        }

        // State 2 also resets both progress layers and both time labels to zero.
        if (event.getState() == 2) {
            skBar.setProgress(0);
            skBar.setSecondaryProgress(0);
            tvCurTime.setText(AppUtils.formatTime(0L));
            tvLeftTime.setText(AppUtils.formatTime(0L));
            showBuffering();
        }

        // State -1 shows the event's error text, when there is any, and drops the spinner.
        if (event.getState() == -1) {
            if (!TextUtils.isEmpty(event.getErrorMessage())) {
                AppUtils.showToast(event.getErrorMessage(), this, Gravity.CENTER);
            }
            hideBuffering();
        }

        // An event with no episode closes the screen, after the UI updates above have been
        // applied.
        if (event.getEpisode() == null) {
            finish();
        }


    }

    /**
     * Icons are refreshed each time the menu opens, from the episode's current state and like
     * flag. Both refreshes read episode without a null check.
     */
    @OnClick(R.id.bt_more_menu)
    public void onMoreAction(View v) {
        morePopup.showAtLocation(llRoot, Gravity.BOTTOM, 0, 0);
        updateDownloadIcon();
        updateLikeIcon();
    }


    /**
     * Undoes exactly what onResume registered, so cast callbacks and the UI counter stay balanced
     * across pause and resume.
     */
    @Override
    protected void onPause() {
        castManager.removeVideoCastConsumer(castListener);
        castManager.decrementUiCounter();
        super.onPause();
    }


    @OnClick(R.id.bt_play_pause)
    public void onPlayPauseClick(View v) {
        Logger.d("=====onPlayPauseClick====");
        AudioPlayerService.sendPlayPauseToggle();

    }

    /**
     * isSeeking is cleared so that progress updates apply again even if a drag never reported its
     * end. The cast manager is fetched again here before the consumer is added.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isSeeking = false;
        castManager = VideoCastManager.getInstance();
        castManager.addVideoCastConsumer(castListener);
        castManager.incrementUiCounter();
    }


    /**
     * Stores is_playing as false. onCreate reads nothing from this bundle and only checks whether
     * it is null.
     */
    @Override
    protected void onSaveInstanceState(Bundle saveInstanceState) {
        super.onSaveInstanceState(saveInstanceState);
        boolean isPlaying = false;
        saveInstanceState.putBoolean("is_playing", isPlaying);
    }

    @OnClick(R.id.bt_back_step)
    public void onSeekBack(View v) {
        Logger.d("===onSeekBack====");
        AudioPlayerService.sendSeekBack();

    }

    @OnClick(R.id.bt_forward_step)
    public void onSeekForward(View v) {
        Logger.d("===onSeekForward====");
        AudioPlayerService.sendSeekForward();
    }

    public void onShare(View v) {
        Logger.e("in audio player:onShare" + episode);
        if (podcast == null)
            return;
        if (episode == null || episode.getTitle() == null || episode.getShare_link() == null)
            return;
        String shareTxt;
        if (MyPodcastIds.isMyPodcast(this, episode.getPodcast_id())) {
            shareTxt = String.format("I published my new episode %s, please check it out.\n%s",
                    episode.getTitle(), episode.getShare_link());
        } else {
            shareTxt = String.format("I love %s | %s, let's play it!\n%s",
                    podcast.getTitle(), episode.getTitle(), episode.getShare_link());
        }
        ShareUtils.shareText(this, shareTxt);
    }

    @OnClick(R.id.sleep_alarm)
    public void onSleepTimer(View v) {
        Intent pIntent = new Intent();
        pIntent.setClass(this, SleepAlarmActivity.class);
        startActivity(pIntent);
    }

    @OnClick(R.id.bt_speed)
    public void onSpeed(View v) {
        showSpeedDialog();
    }

    /**
     * Registering before requestState means the state event the service sends back reaches this
     * screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        AudioPlayerService.requestState();
    }

    /**
     * Unregisters first so no event touches the views after stop. An open more-menu is dismissed.
     */
    @Override
    protected void onStop() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        if (morePopup.isShowing())
            morePopup.dismiss();
        super.onStop();
    }

    /**
     * Must run before updateHeader, which calls pagerAdapter.updateEpisode. When indicators are
     * hidden, the pager opens on its second page if there is one.
     */
    private void initViews() {
        hideTitleBar();

        leftBtn.setOnClickListener(backClickListener);

        pagerAdapter = new APlayerTopPagerAdapter(this, episode, podcast);
        vpTop.setAdapter(pagerAdapter);
        vpTop.addOnPageChangeListener(pageChangeListener);

        if (AppUtils.isIndicatorHidden()) {
            ivFirstPageIndicator.setVisibility(View.GONE);
            ivSecondPageIndicator.setVisibility(View.GONE);
            if (pagerAdapter.getCount() > 1) {
                vpTop.setCurrentItem(1);
            }
        }


        skBar.setMax(100);
        skBar.setOnSeekBarChangeListener(seekBarListener);


        Logger.e("sdk version = " + Build.VERSION.SDK_INT);
        // Below API 23 the speed button is replaced by the podcast-info button, and the
        // PlayerStateEvent handler skips its speed update to match.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Logger.e("sdk version 1");
            btSpeed.setVisibility(View.GONE);
            btPdcInfo.setVisibility(View.VISIBLE);
        } else {
            Logger.e("sdk version 0");
            btSpeed.setVisibility(View.VISIBLE);
            btPdcInfo.setVisibility(View.GONE);
        }
        initMoreMenu();

    }

    // Returns true when playback has been handed over to the cast device.
    private boolean playOnRemote() {
        Logger.e("playOnRemotePlayback is reached.");
        // Without cast media info, the previous result is returned unchanged.
        if (remoteMediaInfo == null)
            return remotePlaybackStarted;
        try {
            // Media already loaded on the device is reused only when its custom data carries this
            // episode's id. Otherwise the session holder is reset and a new queue is loaded,
            // starting at queueIndex. If no queued id loads, nothing is loaded and the flag stays
            // as it was. Exceptions go to CastHelper.handleException without changing the flag.
            if (castManager.isRemoteMediaLoaded() && episode.getId().equals(castManager.getRemoteMediaInformation().getCustomData().getString("episode_id"))) {
                Logger.e("========isRemoteMediaLoaded true");
                castManager.onTargetActivityInvoked(this);
                remotePlaybackStarted = true;
            } else {
                Logger.e("========isRemoteMediaLoaded false");
                CastSessionHolder.getInstance().reset();

                MediaQueueItem[] mediaQueueItems = buildRemoteQueue();

                if (mediaQueueItems != null) {
                    ((App) getApplicationContext()).loadRemoteQueue(mediaQueueItems, queueIndex);
                    remotePlaybackStarted = true;
                }

            }
        } catch (Exception e) {
            CastHelper.handleException(this, e);
        }

        return remotePlaybackStarted;

    }

    /**
     * Needs episode. Runs again from updateHeader whenever the shown episode changes.
     */
    private void initBackground() {
        // The podcast logo goes into ivPlayerPdcBg and the episode logo into ivPlayerBg, each with
        // the same settings. Without a stored podcast only the episode logo is loaded.
        if (episode != null) {
            if (podcast != null) {
                DrawableTypeRequest pdcLogo = com.bumptech.glide.Glide.with(this).load(this.podcast.getLogo());
                // Only this request sets DiskCacheStrategy.SOURCE, so the podcast logo is cached
                // as downloaded. The episode request uses Glide's default.
                pdcLogo.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
                // Loads at a tenth of the view size before blurring with radius 25 and sampling 2.
                // The episode request below uses the same values.
                pdcLogo.sizeMultiplier(0.1f);
                pdcLogo.bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.BlurTransformation(this, 25, 2)});
                pdcLogo.into(ivPlayerPdcBg);
            }

            DrawableTypeRequest episodeLogo = com.bumptech.glide.Glide.with(this).load(episode.getLogo());
            episodeLogo.sizeMultiplier(0.1f);
            episodeLogo.bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.BlurTransformation(this, 25, 2)});
            episodeLogo.into(ivPlayerBg);
        } else {
            Logger.e("the aplayer data is null, initBackground");
        }

    }

    /**
     * Only SUCCESS shows the downloaded icon. Every other state, including those in progress,
     * shows the plain download icon.
     */
    private void updateDownloadIcon() {
        if (episode.getState() == HttpHandler.State.SUCCESS) {
            downloadMenu.setMenuIcon(R.mipmap.player_icon_downloaded);
        } else {
            downloadMenu.setMenuIcon(R.mipmap.player_icon_download);
        }
    }

    /**
     * 0 means not liked. Any other value shows the liked icon.
     */
    private void updateLikeIcon() {
        if (episode.getIs_like() == 0) {
            likeMenu.setMenuIcon(R.mipmap.pdc_popmenu_like_menu_icon);
        } else {
            likeMenu.setMenuIcon(R.mipmap.pdc_popmenu_liked_menu_icon);
        }
    }

    /**
     * The preference value is divided by 1000 with integer division. For example, 15000 gives "15"
     * and 15500 also gives "15". Both skip buttons show the same number.
     */
    private void updateSkipLabels() {
        if (btBack != null && btForward != null) {
            int skipSeconds = PrefUtils.getSeekbyValue(this) / 1000;
            btBack.setText("" + skipSeconds);
            btForward.setText("" + skipSeconds);
        }
    }

    /**
     * Repaints everything that depends on episode and podcast. It is called from onCreate and
     * whenever a state event switches the episode. A missing podcast shows the fixed title "Audio
     * Player".
     */
    private void updateHeader() {
        pdcTitle.setText((podcast != null) ? podcast.getTitle() : "Audio Player");
        epiTitle.setText((episode != null) ? episode.getTitle() : "");

        pagerAdapter.updateEpisode(episode);

        mGroup.setVisibility(View.GONE);

        updateSkipLabels();

        initBackground();
    }

    /**
     * The listener is added and removed in onResume and onPause. Creating it again in initCast
     * replaces the old one.
     */
    private void createCastCallback() {
        castListener = new com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl() {
            @Override
            public void onConnectionSuspended(int errorCode) {
                Logger.e("========onConnectionSuspended===========");

                com.google.android.libraries.cast.companionlibrary.utils.Utils.showToast(AudioPlayerActivity.this, R.string.connection_temp_lost);
            }

            @Override
            public void onFailed(int resourceId, int statusCode) {
                Logger.e("========onFailed===========");

            }

            // A newly connected cast app triggers the same handover as startPlayback. The metadata
            // callback below then closes this screen.
            @Override
            public void onApplicationConnected(com.google.android.gms.cast.ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
                Logger.e("========onApplicationConnected===========");

                playOnRemote();
            }

            @Override
            public void onConnectivityRecovered() {
                Logger.e("========onConnectivityRecovered===========");

                com.google.android.libraries.cast.companionlibrary.utils.Utils.showToast(AudioPlayerActivity.this, R.string.connection_recovered);
            }

            @Override
            public void onApplicationDisconnected(int errorCode) {
                Logger.e("========onApplicationDisconnected===========");
            }

            @Override
            public void onCastAvailabilityChanged(boolean available) {
                Logger.e("========onCastAvailabilityChanged===========");
                // Only ever enables the menu item, which initMoreMenu has already enabled. A route
                // becoming unavailable does not disable it.
                if (available && supportsCast) {
                    Logger.e(castManager.isAnyRouteAvailable() ? "View.VISIBLE" : "View.INVISIBLE");
                    chromecastMenu.setEnabled(true);
                }
            }

            @Override
            public void onDisconnected() {
                Logger.e("========onDisconnected===========");
            }

            // After a handover, the first metadata update gives the cast library this screen,
            // closes the local service and finishes. Any exception here is dropped.
            @Override
            public void onRemoteMediaPlayerMetadataUpdated() {
                Logger.e("========onRemoteMediaPlayerMetadataUpdated===========");
                try {
                    AudioPlayerActivity.this.mediaInfo = castManager.getRemoteMediaInformation();
                    if (remotePlaybackStarted) {
                        castManager.onTargetActivityInvoked(AudioPlayerActivity.this);
                        AudioPlayerService.sendClose();
                        finish();
                    }
                } catch (Exception e) {
                }

            }
        };
    }

    private void showBuffering() {
        if (bufView != null) {
            bufView.setVisibility(View.VISIBLE);
            btPlayPause.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the more-menu popup once, from onCreate through initViews. onMoreAction and onStop
     * use morePopup without a null check, so this must have run first. The empty BitmapDrawable
     * background lets taps outside the window dismiss it.
     */
    private void initMoreMenu() {
        moreView = LayoutInflater.from(this).inflate(R.layout.more_pop_win_view, null);
        downloadMenu = (ListItemMenu) moreView.findViewById(R.id.download_menu);
        downloadMenu.setOnClickListener(menuClickListener);

        likeMenu = (ListItemMenu) moreView.findViewById(R.id.like_menu);
        likeMenu.setOnClickListener(menuClickListener);

        chromecastMenu = (ListItemMenu) moreView.findViewById(R.id.chromecast_menu);
        chromecastMenu.setEnabled(true);
        chromecastMenu.setOnClickListener(menuClickListener);

        moreView.findViewById(R.id.cancel_menu).setOnClickListener(menuClickListener);

        morePopup = new PopupWindow(moreView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopup.setFocusable(true);
        morePopup.setBackgroundDrawable(new BitmapDrawable());
        morePopup.setAnimationStyle(R.style.popwin_menu_anim);

        ((ListItemMenu) moreView.findViewById(R.id.cancel_menu)).setDividerHeight(AppUtils.dp2px(this, 3));
    }

    /**
     * Flips the like flag locally, with 0 becoming 1 and any other value becoming 0. It refreshes
     * the icon before calling the store, so the icon does not wait for the result. The store is
     * created once and reused. A non-null subscription is handed to addSubscription.
     */
    public void toggleLike() {
        int flag = this.episode.getIs_like();
        if (flag == 0) {
            flag = 1;
            this.episode.setIs_like(flag);
        } else {
            flag = 0;
            this.episode.setIs_like(flag);
        }
        updateLikeIcon();
        rx.Subscription subscription = null;
        if (likeService == null) {
            likeService = new EpisodeStore();
        }
        subscription = likeService.toggleLike(this.episode, null);


        if (subscription != null) {
            addSubscription(subscription);
        }

    }

    /**
     * Created lazily by toggleLike.
     */
    private EpisodeStore likeService = null;

    /**
     * Runs last in onCreate. On API 21 and above, the status bar is made transparent and the
     * layout extends under it.
     */
    protected void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
}
