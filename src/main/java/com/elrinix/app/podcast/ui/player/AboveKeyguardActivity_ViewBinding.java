/*
 * Wires the above-lock-screen layout into AboveKeyguardActivity: each view is found in the source
 * view by id, checked for its type and stored in the matching activity field. The three control
 * buttons also get click listeners that forward to onPlayPauseClick, onSeekForward and onSeekBack.
 * A missing view or wrong type makes Butter Knife's lookup throw with the field named in the
 * message string, so a layout that drops an id fails when the activity binds rather than later.
 */
package com.elrinix.app.podcast.ui.player;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrinix.app.podcast.ui.customized.DraggableLayout;
import com.elrinix.app.redcast.R;
import com.romainpiel.shimmer.ShimmerTextView;

public class AboveKeyguardActivity_ViewBinding implements Unbinder {
  @UiThread
  public AboveKeyguardActivity_ViewBinding(AboveKeyguardActivity target, View source) {
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_epi_title, "field 'tvTitle'", TextView.class);
    target.skBar = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'skBar'", SeekBar.class);
    View view;
    // One local is reused for the find, the typed cast and the listener, so the listener sits on
    // the same view the field holds; the message names both the field and the handler.
    view = Utils.findRequiredView(source, R.id.bt_play_pause, "field 'ivPlayPause' and method 'onPlayPauseClick'");
    target.ivPlayPause = Utils.castView(view, R.id.bt_play_pause, "field 'ivPlayPause'", ImageView.class);
    // DebouncingOnClickListener drops a click that arrives before the previous click's re-enable
    // step has run on the main thread, so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayPauseClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_forward_step, "field 'btStepForward' and method 'onSeekForward'");
    target.btStepForward = Utils.castView(view, R.id.bt_forward_step, "field 'btStepForward'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSeekForward(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_back_step, "field 'btStepBack' and method 'onSeekBack'");
    target.btStepBack = Utils.castView(view, R.id.bt_back_step, "field 'btStepBack'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSeekBack(v);
      }
    });
    target.tvCurTime = Utils.findRequiredViewAsType(source, R.id.tv_cur_time, "field 'tvCurTime'", TextView.class);
    target.tvLeftTime = Utils.findRequiredViewAsType(source, R.id.tv_left_time, "field 'tvLeftTime'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.rootDraggableView = Utils.findRequiredViewAsType(source, R.id.rootDraggableView, "field 'rootDraggableView'", DraggableLayout.class);
    target.tvSlideToUnlock = Utils.findRequiredViewAsType(source, R.id.tvSlideToUnlock, "field 'tvSlideToUnlock'", ShimmerTextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
  }
}
