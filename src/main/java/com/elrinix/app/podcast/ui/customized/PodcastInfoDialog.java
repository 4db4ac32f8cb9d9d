/*
 * Builds the podcast page's menu sheet on demand. show inflates the menu, binds a
 * PodcastInfoMenuViewHolder made with the activity to it, puts the podcast's title beside the
 * refresh row and shows the sheet. close dismisses whichever sheet show created last.
 */
package com.elrinix.app.podcast.ui.customized;

import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.ui.home.PodcastActivity;
import com.elrinix.app.podcast.ui.podcast.PodcastInfoMenuViewHolder;
import com.elrinix.app.redcast.R;

/**
 * The podcast page's title-bar menu: refresh the podcast, or cancel.
 */
public class PodcastInfoDialog {
    private final PodcastActivity activity;
    private BottomSheetDialog dialog;

    public PodcastInfoDialog(PodcastActivity activity) {
        this.activity = activity;
    }

    public void show(Podcast podcast) {
        View view = LayoutInflater.from(activity).inflate(R.layout.podcast_info_menu_layout, null);
        ButterKnife.bind(new PodcastInfoMenuViewHolder(activity), view);
        ((ListItemMenu) view.findViewById(R.id.refresh_menu)).setMenuInfo(podcast.getTitle());
        dialog = new BottomSheetDialog(activity);
        dialog.setContentView(view);
        dialog.show();
    }

    public void close() {
        // Does nothing before show, or after the sheet has already gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
