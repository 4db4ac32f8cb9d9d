/*
 * Shows the current episode in a window that appears over the lock screen, with its logo, title, a
 * seek bar, play/pause and step buttons, and a clock and date. The episode first comes from the
 * launching intent. PlayerStateEvent posts reload it from DatabaseManager when its id changes, and
 * progress, buffer and buffering events drive the seek bar and time labels. onResume and onPause
 * pair the EventBus registration, the time-tick receiver and the shimmer, so events and clock
 * updates arrive only while the screen is in front. Taps and seek-bar releases go to
 * AudioPlayerService's static commands.
 */
package com.elrinix.app.podcast.ui.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.event.BufferingStateEvent;
import com.elrinix.app.podcast.event.PlayerBufferEvent;
import com.elrinix.app.podcast.event.PlayerProgressEvent;
import com.elrinix.app.podcast.event.PlayerStateEvent;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.player.AudioPlayerService;
import com.elrinix.app.podcast.ui.customized.DraggableLayout;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.ImageLoader;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.redcast.R;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.orhanobut.logger.Logger;

public class AboveKeyguardActivity extends Activity implements DraggableLayout.DraggableListener {

    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_epi_title)
    TextView tvTitle;
    @BindView(R.id.sb_progress)
    SeekBar skBar;
    @BindView(R.id.bt_play_pause)
    ImageView ivPlayPause;
    @BindView(R.id.bt_forward_step)
    Button btStepForward;
    @BindView(R.id.bt_back_step)
    Button btStepBack;
    @BindView(R.id.tv_cur_time)
    TextView tvCurTime;
    @BindView(R.id.tv_left_time)
    TextView tvLeftTime;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.rootDraggableView)
    DraggableLayout rootDraggableView;
    @BindView(R.id.tvSlideToUnlock)
    ShimmerTextView tvSlideToUnlock;

    /**
     * Id of the last episode loaded by a state event; showEpisode from an intent leaves it
     * unchanged.
     */
    private String currentEpisodeId = "";
    private Episode episode;
    /**
     * True while the user drags the seek bar; progress events are ignored meanwhile so they don't
     * move the thumb under the finger.
     */
    private boolean seeking;

    private Shimmer shimmer;

    private float screenWidth;
    private float screenHeight;

    /**
     * Mirrors the last BufferingStateEvent; while true, releasing the seek bar sends no seek.
     */
    private boolean playerBusy = false;

    /**
     * DraggableListener callback; finishing also runs onPause, which removes the EventBus
     * subscription and the time-tick receiver.
     */
    @Override
    public void onDismiss() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // back is ignored while shown above the lock screen
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("====start activity= onCreate===");
        // The title feature must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );
        setContentView(R.layout.activity_above_keyguard);
        // Binding fills every @BindView field and click handler, so no view field may be used
        // before this line.
        ButterKnife.bind(this);

        screenWidth = AppUtils.getScreenWidth(this);
        screenHeight = AppUtils.getScreenHeight(this);

        // The fourth argument is 60% of the screen width, for example 648 on a 1080-pixel-wide
        // screen.
        rootDraggableView.setup(this, screenWidth, screenHeight, screenWidth * 0.6f);

        episode = (Episode) getIntent().getSerializableExtra("episode");
        showEpisode(episode);
        // The shimmer is only configured here; onResume, which always follows onCreate, starts it
        // on the slide-to-unlock text, and onPause cancels it.
        Shimmer shimmer = new Shimmer();

        shimmer.setDuration(2000)
                .setStartDelay(3000);

        this.shimmer = shimmer;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayerBufferEvent event) {
        Logger.d("==PlayerBufferEvent==" + event.getBufferedPercent());
        if (skBar != null) {
            // The buffered percent fits the 0 to 100 range that setupSeekBar sets as the maximum.
            skBar.setSecondaryProgress(event.getBufferedPercent());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BufferingStateEvent event) {
        playerBusy = event.isBuffering();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayerProgressEvent event) {
        Logger.d("==PlayerProgressEvent==" + event.getProgress());
        // Skipped entirely while seeking, so neither the thumb nor the time labels change during a
        // drag.
        if (!seeking) {
            if (skBar != null) {
                // When position reaches or passes duration, the bar goes back to 0 rather than
                // showing the event's progress.
                if (event.getDuration() > event.getPosition()) {
                    skBar.setProgress(event.getProgress());
                } else {
                    skBar.setProgress(0);
                }
                // A non-positive player duration disables the bar, so no seek can start until the
                // player reports a length.
                if (event.getPlayerDuration() <= 0) {
                    skBar.setEnabled(false);
                } else {
                    skBar.setEnabled(true);
                }
            }
            if (tvCurTime != null) {
                tvCurTime.setText(AppUtils.formatTime(event.getPosition()));
            }


            if (tvLeftTime != null) {
                // Remaining time is hidden only when position passes duration; for example
                // duration 60000 and position 15000 shows the formatted value of 45000, and equal
                // values show zero.
                if (event.getDuration() < event.getPosition()) {
                    tvLeftTime.setVisibility(View.INVISIBLE);
                } else {
                    tvLeftTime.setVisibility(View.VISIBLE);
                    tvLeftTime.setText(AppUtils.formatTime(event.getDuration() - event.getPosition()));
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayerStateEvent event) {
        Logger.d("==PlayerStateEvent==state=" + event.getState());

        // Reload only when the id changes. The id is stored once the episode has loaded, so a
        // failed or empty lookup is tried again on the next state event.
        if (event.getEpisode() != null && !event.getEpisode().getId().equals(currentEpisodeId)) {
            Logger.d("==PlayerStateEvent==episode=" + event.getEpisode().toString());
            try {
                // Any exception from the lookup is swallowed, so the icon, reset and finish steps
                // below still run for this event.
                episode = DatabaseManager.getInstance().getEpisode(event.getEpisode().getId());
                if (episode != null) {
                    currentEpisodeId = episode.getId();
                    showEpisode(episode);
                }
            } catch (Exception e) {

            }

        }

        // The icon shows pause only for STATE_PLAYING and play for every other state; the click
        // handler itself never changes it.
        if (event.getState() == PlaybackStateCompat.STATE_PLAYING) {
            ivPlayPause.setImageResource(R.mipmap.pause);
        } else {
            ivPlayPause.setImageResource(R.mipmap.play);
        }

        if (event.getState() == 2) {
            skBar.setProgress(0);
            skBar.setSecondaryProgress(0);
            tvCurTime.setText(AppUtils.formatTime(0L));
            tvLeftTime.setText(AppUtils.formatTime(0L));
        }

        if (event.getState() == -1) {
            AppUtils.showToast(event.getErrorMessage(), this, Gravity.CENTER);
        }

        // This check runs last, so the icon and reset updates above still happen before a null
        // episode closes the screen.
        if (event.getEpisode() == null) {
            finish();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the intent that first launched the
        // activity.
        setIntent(intent);

        // currentEpisodeId is not updated here, so the next state event still loads its episode
        // from the database unless that id is already stored.
        episode = (Episode) getIntent().getSerializableExtra("episode");

        showEpisode(episode);
    }

    /**
     * Reruns the clock, seek-bar and step-label setup on every call, so a new intent also
     * reinstalls the seek bar listener, replacing the previous one.
     */
    private void showEpisode(Episode episode) {
        // A null episode, such as from a missing "episode" extra, closes the screen before any
        // view is touched.
        if (episode == null) {
            finish();
            return;
        }

        ivLogo.setMaxWidth(AppUtils.getScreenWidth(this));
        ivLogo.setAdjustViewBounds(true);
        ImageLoader.load(this, episode.getLogo(), ivLogo);
        tvTitle.setText(episode.getTitle());

        updateClock();

        setupSeekBar();
        updateStepLabels();
    }

    @Override
    protected void onPause() {
        // Teardown mirrors onResume, so a pause leaves no subscription or receiver that the next
        // onResume would register a second time.
        this.shimmer.cancel();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(timeTickReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.shimmer.start(tvSlideToUnlock);

        // Registered before requestState so that any state events it posts reach this screen.
        EventBus.getDefault().register(this);
        //sync state
        AudioPlayerService.requestState();
        // ACTION_TIME_TICK is sent once a minute and reaches only receivers registered in code, so
        // the clock refreshes each minute while resumed.
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateClock();
        }
    };

    private void setupSeekBar() {
        // A max of 100 makes progress a percentage, which is what AudioPlayerService.seekTo receives.
        skBar.setMax(100);
        skBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Logger.d("======onStartTrackingTouch====" + seekBar.getProgress());
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logger.d("======onStopTrackingTouch====" + seekBar.getProgress());
                // While the player reports buffering the release sends no seek, but seeking is
                // still cleared so progress events resume.
                if (!playerBusy) {
                    AudioPlayerService.seekTo(seekBar.getProgress());
                }
                seeking = false;
            }
        });

    }

    private void updateStepLabels() {
        if (btStepBack != null && btStepForward != null) {
            // Integer division by 1000, so a stored value of 15000 shows "15" and 1500 shows "1";
            // both buttons show the same step.
            int stepValue = PrefUtils.getSeekbyValue(this) / 1000;
            btStepBack.setText("" + stepValue);
            btStepForward.setText("" + stepValue);
        }
    }

    @OnClick(R.id.bt_play_pause)
    public void onPlayPauseClick(View v) {
        Logger.d("=====onPlayPauseClick====");
        // Only sends the toggle; in this class the icon changes only in the PlayerStateEvent
        // handler.
        AudioPlayerService.sendPlayPauseToggle();
    }

    @OnClick(R.id.bt_forward_step)
    public void onSeekForward(View v) {
        Logger.d("===onSeekForward====");
        AudioPlayerService.sendSeekForward();
    }

    @OnClick(R.id.bt_back_step)
    public void onSeekBack(View v) {
        Logger.d("===onSeekBack====");
        AudioPlayerService.sendSeekBack();
    }

    private void updateClock() {
        String timeFormat = "HH:mm";
        // The 12-hour pattern is used only when the system setting reads 12; an unset setting
        // defaults to 24, giving a form like 14:05, while 12-hour gives 02:05 with a marker.
        if (Settings.System.getInt(this.getContentResolver(), Settings.System.TIME_12_24, 24) == 12) {
            timeFormat = "hh:mm aaa";
        }

        long now = System.currentTimeMillis();

        // New formatters are built per call with the default locale, so month and weekday names
        // follow the device language.
        tvTime.setText(new SimpleDateFormat(timeFormat).format(now));
        tvDate.setText(new SimpleDateFormat("MMM d, yyyy E").format(now));
    }
}
