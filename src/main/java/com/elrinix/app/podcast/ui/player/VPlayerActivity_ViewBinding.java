/*
 * Wires a VPlayerActivity to its inflated layout. The constructor looks up each required view by
 * id, casts it to the field's declared type and stores it on the activity. It then attaches
 * debounced click listeners that forward like and share taps to the activity's onLike and onShare.
 * All the work happens in the constructor, so it must run on the UI thread after the layout
 * exists. A missing id or a view of the wrong type makes Butter Knife's Utils throw, and the
 * quoted text names the field in the error.
 */
package com.elrinix.app.podcast.ui.player;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrinix.app.podcast.player.VPlayer;
import com.elrinix.app.redcast.R;

public class VPlayerActivity_ViewBinding implements Unbinder {
  @UiThread
  public VPlayerActivity_ViewBinding(final VPlayerActivity target, View source) {

    target.vPlayer = Utils.findRequiredViewAsType(source, R.id.vplayer, "field 'vPlayer'", VPlayer.class);
    target.btPlay = Utils.findRequiredViewAsType(source, R.id.play_pause, "field 'btPlay'", ImageButton.class);
    target.llStatus = Utils.findRequiredViewAsType(source, R.id.ll_vp_status, "field 'llStatus'", LinearLayout.class);
    target.rlController = Utils.findRequiredViewAsType(source, R.id.rl_vp_controller, "field 'rlController'", RelativeLayout.class);
    target.mSeekProg = Utils.findRequiredViewAsType(source, R.id.skb_progress, "field 'mSeekProg'", SeekBar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvCurTime = Utils.findRequiredViewAsType(source, R.id.tv_cur_time, "field 'tvCurTime'", TextView.class);
    target.tvLeftTime = Utils.findRequiredViewAsType(source, R.id.tv_left_time, "field 'tvLeftTime'", TextView.class);
    target.bufferingView = Utils.findRequiredViewAsType(source, R.id.buffering_view, "field 'bufferingView'", ProgressBar.class);
    // The like and share views are fetched untyped once and reused, because each one needs both a
    // field assignment and a click listener.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_like, "field 'ivLike' and method 'onLike'");
    target.ivLike = Utils.castView(view, R.id.iv_like, "field 'ivLike'", ImageView.class);
    // Butter Knife's DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double
    // tap reaches onLike once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed through, so onLike receives the like image view itself.
        target.onLike(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_share, "field 'ibShare' and method 'onShare'");
    target.ibShare = Utils.castView(view, R.id.bt_share, "field 'ibShare'", ImageButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShare(v);
      }
    });
  }

  public void unbind() {}
}
