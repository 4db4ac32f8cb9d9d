/*
 * Binds a SelectStorageActivity to its layout. It stores the storage rows' labels, ticks, choose
 * button, current-path text and limit notice in the activity's fields, and sends the choose button
 * and both row containers to its click handlers. It also resolves the two text colors the activity
 * uses to mark available and unavailable storage.
 */
package com.elrinix.app.podcast.ui.personalcenter;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrinix.app.redcast.R;

public class SelectStorageActivity_ViewBinding implements Unbinder {
  @UiThread
  public SelectStorageActivity_ViewBinding(final SelectStorageActivity target, View source) {
    target.tvExternalStorage = Utils.findRequiredViewAsType(source, R.id.tv_external_storage, "field 'tvExternalStorage'", TextView.class);
    target.tvInternalStorage = Utils.findRequiredViewAsType(source, R.id.tv_internal_storage, "field 'tvInternalStorage'", TextView.class);
    target.ivExternalStorage = Utils.findRequiredViewAsType(source, R.id.iv_external_checked, "field 'ivExternalStorage'", ImageView.class);
    target.ivInternalStorage = Utils.findRequiredViewAsType(source, R.id.iv_internal_checked, "field 'ivInternalStorage'", ImageView.class);
    View view;
    // One lookup serves both the field and the click handler; castView then checks that the view
    // is a Button.
    view = Utils.findRequiredView(source, R.id.btn_choose_storage, "field 'btnChooseStorage' and method 'onChoose'");
    target.btnChooseStorage = Utils.castView(view, R.id.btn_choose_storage, "field 'btnChooseStorage'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChoose(p0);
      }
    });
    target.tvCurStorage = Utils.findRequiredViewAsType(source, R.id.tv_current_storage, "field 'tvCurStorage'", TextView.class);
    target.tvSdcardLimit = Utils.findRequiredViewAsType(source, R.id.tv_sd_card_limit, "field 'tvSdcardLimit'", TextView.class);
    // The row containers are not kept in fields; they only receive click listeners, so a tap
    // anywhere on a row selects it.
    view = Utils.findRequiredView(source, R.id.ll_internal, "method 'onInternal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInternal(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_external, "method 'onExternal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExternal(p0);
      }
    });
    // Colors are resolved through the layout's context and assigned before the activity's onCreate
    // calls refreshStorageView, which relies on them.
    Context context = source.getContext();
    target.disableColor = ContextCompat.getColor(context, R.color.disabled_text_color);
    target.enableColor = ContextCompat.getColor(context, R.color.enabled_text_color);
  }

  @Override
  public void unbind() {
  }
}
