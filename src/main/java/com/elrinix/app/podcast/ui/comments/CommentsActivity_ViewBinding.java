/*
 * Wires a CommentsActivity to its inflated layout in one pass. The constructor looks up each
 * required view under the given source view, casts it to the field's declared type and assigns it.
 * It attaches a debounced click handler that forwards send-button taps to onSend, and resolves
 * three colour resources through the source view's context. Every assignment happens in the
 * constructor, so the target's fields can be used only after it has run.
 */
package com.elrinix.app.podcast.ui.comments;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.elrinix.app.redcast.R;
import com.vanniktech.emoji.EmojiEditText;

/**
 * Binds CommentsActivity's views, the send handler and the three colours from the activity's
 * window. A missing id or a view of another type throws at bind time, naming the field.
 */
public class CommentsActivity_ViewBinding implements Unbinder {
  @UiThread
  public CommentsActivity_ViewBinding(final CommentsActivity target, View source) {
    View view;
    // btn_send is both a field and the send button, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onSend'");
    target.btnSend = Utils.castView(view, R.id.btn_send, "field 'btnSend'", Button.class);
    // DebouncingOnClickListener ignores further clicks until the main thread has run its
    // re-enable, so a rapid double tap calls onSend only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSend(v);
      }
    });
    // findRequiredViewAsType does the lookup and the cast of the two calls above in one step, with
    // the same error naming the field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'recyclerView'", RecyclerView.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_comment_root, "field 'llRoot'", LinearLayout.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comments, "field 'etComment'", EmojiEditText.class);
    target.noCommentsYet = Utils.findRequiredViewAsType(source, R.id.tv_no_comment_yet, "field 'noCommentsYet'", TextView.class);
    target.ivCommentBrow = Utils.findRequiredViewAsType(source, R.id.iv_comments_brow, "field 'ivCommentBrow'", ImageView.class);
    target.llCommentsEditView = Utils.findRequiredViewAsType(source, R.id.comments_edit_view, "field 'llCommentsEditView'", LinearLayout.class);
    target.tvLoginHints = Utils.findRequiredViewAsType(source, R.id.tv_login_hints, "field 'tvLoginHints'", TextView.class);
    // Colours are resolved once here, as packed ARGB ints; later theme changes do not update the
    // fields.
    Context context = source.getContext();
    target.pbColor = ContextCompat.getColor(context, R.color.elrinix_color);
    target.pbRedColor = ContextCompat.getColor(context, R.color.pb_red);
    target.listLittleColor = ContextCompat.getColor(context, R.color.list_item_little);
  }

  /**
   * Nothing is released, so the fields and the click listener stay set on the target after unbind.
   */
  @Override
  public void unbind() {
  }
}
