/*
 * Binds an EpisodeDetailDialogHolder to the dialog's view by looking up its four menu rows by id
 * and assigning each to the holder. The download, like and cancel rows also get debounced
 * listeners that call the holder's matching method, while the share row is only assigned.
 * Construction throws if any id is absent or is not a ListItemMenu.
 */
package com.elrinix.app.podcast.ui.podcast;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrinix.app.podcast.ui.customized.ListItemMenu;
import com.elrinix.app.redcast.R;

public class EpisodeDetailDialogHolder_ViewBinding implements Unbinder {
  @UiThread
  public EpisodeDetailDialogHolder_ViewBinding(final EpisodeDetailDialogHolder target, View source) {

    // One local is reused for each row that needs both a field and a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.download_menu, "field 'downloadMenu' and method 'onDownload'");
    target.downloadMenu = Utils.castView(view, R.id.download_menu, "field 'downloadMenu'", ListItemMenu.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onDownload takes no view argument, so the clicked view is dropped here.
        target.onDownload();
      }
    });
    // The share row is found directly as a typed view, and no listener is attached to it.
    target.shareMenu = Utils.findRequiredViewAsType(source, R.id.share_menu, "field 'shareMenu'", ListItemMenu.class);
    view = Utils.findRequiredView(source, R.id.like_menu, "field 'likeMenu' and method 'like'");
    target.likeMenu = Utils.castView(view, R.id.like_menu, "field 'likeMenu'", ListItemMenu.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.like();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_menu, "field 'cancelMenu' and method 'cancel'");
    target.cancelMenu = Utils.castView(view, R.id.cancel_menu, "field 'cancelMenu'", ListItemMenu.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
  }

  public void unbind() {}
}
