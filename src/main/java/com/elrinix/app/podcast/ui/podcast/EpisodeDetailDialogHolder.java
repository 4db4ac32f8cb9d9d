/*
 * Holds the menu rows of an episode detail dialog and turns taps on the download, like and cancel
 * rows into calls on the owning EpisodeItemDialog.
 */
package com.elrinix.app.podcast.ui.podcast;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrinix.app.podcast.ui.customized.EpisodeItemDialog;
import com.elrinix.app.podcast.ui.customized.ListItemMenu;
import com.elrinix.app.redcast.R;

public class EpisodeDetailDialogHolder {
  @BindView(R.id.download_menu)
  ListItemMenu downloadMenu;
  @BindView(R.id.share_menu)
  ListItemMenu shareMenu;
  @BindView(R.id.like_menu)
  ListItemMenu likeMenu;
  @BindView(R.id.cancel_menu)
  ListItemMenu cancelMenu;
  /**
   * Set once in the constructor, and every click handler delegates to it.
   */
  private final EpisodeItemDialog dialog;

  public EpisodeDetailDialogHolder(EpisodeItemDialog dialog) {
    this.dialog = dialog;
  }

  @OnClick(R.id.download_menu)
  public void onDownload(){
    dialog.download();
  }

  @OnClick(R.id.like_menu)
  public void like(){
    dialog.like();
  }

  @OnClick(R.id.cancel_menu)
  public void cancel(){
    dialog.dismiss();
  }

}
