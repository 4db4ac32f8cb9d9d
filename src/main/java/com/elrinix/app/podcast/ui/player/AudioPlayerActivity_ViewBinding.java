/*
 * Wires the full player screen layout into AudioPlayerActivity by looking up each view by id in
 * the source view, checking its type and assigning the activity field. Nine views also get click
 * listeners that forward to the activity's handlers, covering seeking, play/pause, sleep timer,
 * podcast info, speed, the menu and comments. Lookups run in order in the constructor, so a
 * missing or mistyped view throws at that point and no later field is set.
 */
package com.elrinix.app.podcast.ui.player;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.view.ViewPager;
import android.support.v7.app.MediaRouteButton;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrinix.app.redcast.R;

public class AudioPlayerActivity_ViewBinding implements Unbinder {
  @UiThread
  public AudioPlayerActivity_ViewBinding(AudioPlayerActivity target, View source) {
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_aplayer_root, "field 'llRoot'", ConstraintLayout.class);
    target.vpTop = Utils.findRequiredViewAsType(source, R.id.vp_top, "field 'vpTop'", ViewPager.class);
    target.tvCurTime = Utils.findRequiredViewAsType(source, R.id.tv_cur_time, "field 'tvCurTime'", TextView.class);
    target.tvLeftTime = Utils.findRequiredViewAsType(source, R.id.tv_left_time, "field 'tvLeftTime'", TextView.class);
    // The seek bar is found under pb_progress, not sb_progress as on the lock-screen layout, yet
    // fills a field also named skBar.
    target.skBar = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'skBar'", SeekBar.class);
    View view;
    // Each clickable view reuses the one local, so the field cast and the listener apply to the
    // same view; the message string names field and handler for the exception text.
    view = Utils.findRequiredView(source, R.id.bt_back_step, "field 'btBack' and method 'onSeekBack'");
    target.btBack = Utils.castView(view, R.id.bt_back_step, "field 'btBack'", Button.class);
    // A second click before the main thread runs the re-enable step is dropped, so a double tap
    // calls onSeekBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSeekBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_forward_step, "field 'btForward' and method 'onSeekForward'");
    target.btForward = Utils.castView(view, R.id.bt_forward_step, "field 'btForward'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSeekForward(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_play_pause, "field 'btPlayPause' and method 'onPlayPauseClick'");
    // The play/pause control is an ImageView, so this field is typed ImageView while the step
    // controls are Buttons.
    target.btPlayPause = Utils.castView(view, R.id.bt_play_pause, "field 'btPlayPause'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayPauseClick(v);
      }
    });
    target.ivFirstPageIndicator = Utils.findRequiredViewAsType(source, R.id.iv_indicator1, "field 'ivFirstPageIndicator'", ImageView.class);
    target.ivSecondPageIndicator = Utils.findRequiredViewAsType(source, R.id.iv_indicator2, "field 'ivSecondPageIndicator'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.sleep_alarm, "field 'ivAlarm' and method 'onSleepTimer'");
    target.ivAlarm = Utils.castView(view, R.id.sleep_alarm, "field 'ivAlarm'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSleepTimer(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_pdcinfo, "field 'btPdcInfo' and method 'onEnterPdc'");
    target.btPdcInfo = Utils.castView(view, R.id.bt_pdcinfo, "field 'btPdcInfo'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEnterPdc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_speed, "field 'btSpeed' and method 'onSpeed'");
    target.btSpeed = Utils.castView(view, R.id.bt_speed, "field 'btSpeed'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSpeed(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_more_menu, "field 'btnMoreBtn' and method 'onMoreAction'");
    target.btnMoreBtn = Utils.castView(view, R.id.bt_more_menu, "field 'btnMoreBtn'", ImageButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreAction(v);
      }
    });
    // These lookups assign fields only; none of these views gets a listener here.
    target.bufView = Utils.findRequiredViewAsType(source, R.id.buffering_view, "field 'bufView'", ProgressBar.class);
    target.ivPlayerBg = Utils.findRequiredViewAsType(source, R.id.iv_aplayer_blur_epi_bg, "field 'ivPlayerBg'", ImageView.class);
    target.ivPlayerPdcBg = Utils.findRequiredViewAsType(source, R.id.iv_aplayer_blur_pdc_bg, "field 'ivPlayerPdcBg'", ImageView.class);
    target.leftBtn = Utils.findRequiredViewAsType(source, R.id.left_btn, "field 'leftBtn'", ImageButton.class);
    target.pdcTitle = Utils.findRequiredViewAsType(source, R.id.pdc_title_tv, "field 'pdcTitle'", TextView.class);
    target.epiTitle = Utils.findRequiredViewAsType(source, R.id.epi_title_tv, "field 'epiTitle'", TextView.class);
    target.mCommentContainer = Utils.findRequiredViewAsType(source, R.id.rl_tool_bar, "field 'mCommentContainer'", ConstraintLayout.class);
    // A ConstraintLayout Group lets the activity show or hide several referenced views together
    // through this one field.
    target.mGroup = Utils.findRequiredViewAsType(source, R.id.group, "field 'mGroup'", Group.class);
    // iv_comments and tv_comment_edit lead to different handlers, onEnterComments and
    // onEnterCommentsWithInput.
    view = Utils.findRequiredView(source, R.id.iv_comments, "field 'ivComment' and method 'onEnterComments'");
    target.ivComment = Utils.castView(view, R.id.iv_comments, "field 'ivComment'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEnterComments(v);
      }
    });
    target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'tvCommentCount'", TextView.class);
    target.routeButton = Utils.findRequiredViewAsType(source, R.id.bt_media_router, "field 'routeButton'", MediaRouteButton.class);
    // The comment-edit view has no field: it is found only to attach a listener, so its message
    // names just the method.
    view = Utils.findRequiredView(source, R.id.tv_comment_edit, "method 'onEnterCommentsWithInput'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEnterCommentsWithInput(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
  }
}
