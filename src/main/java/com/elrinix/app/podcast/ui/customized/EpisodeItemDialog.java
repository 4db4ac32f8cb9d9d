/*
 * Shows a bottom sheet of actions for a single episode and carries them out. show stores the
 * episode, inflates the sheet and binds an EpisodeDetailDialogHolder, built around this dialog, to
 * it. It also wires share directly and picks the like icon from the episode's current flag. Each
 * action ends by dismissing the sheet. setPodcast supplies the podcast that share needs, and share
 * sends nothing until it has been called.
 */
package com.elrinix.app.podcast.ui.customized;

import android.app.Activity;
import android.support.design.widget.BottomSheetDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.elrinix.app.podcast.account.EpisodeStore;
import com.elrinix.app.podcast.account.MyPodcastIds;
import com.elrinix.app.podcast.download.DownloaderService;
import com.elrinix.app.podcast.event.EpisodeLikedEvent;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.ui.podcast.EpisodeDetailDialogHolder;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.ShareUtils;
import com.elrinix.app.redcast.R;
import com.lidroid.xutils.http.HttpHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * The actions of one episode row of the podcast page: download, share, like, cancel. Each action
 * closes the sheet.
 */
public class EpisodeItemDialog {
    private final Activity activity;
    /**
     * Replaced on every show, so dismiss acts only on the most recent sheet.
     */
    private BottomSheetDialog dialog;
    private Podcast podcast;
    private Episode episode;

    public EpisodeItemDialog(Activity activity) {
        this.activity = activity;
    }

    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
    }

    public void show(Episode episode) {
        this.episode = episode;
        View view = LayoutInflater.from(activity).inflate(R.layout.episode_item_dialog_layout, null);
        // ButterKnife binds the holder's annotated members against the inflated sheet; the holder
        // is handed this dialog.
        ButterKnife.bind(new EpisodeDetailDialogHolder(this), view);
        view.findViewById(R.id.share_menu).setOnClickListener(v -> share());
        ((ListItemMenu) view.findViewById(R.id.like_menu)).setMenuIcon(episode.getIs_like() == 0
                ? R.mipmap.pdc_popmenu_like_menu_icon : R.mipmap.pdc_popmenu_liked_menu_icon);
        // A fresh sheet is built on each show, with the inflated view as its content.
        dialog = new BottomSheetDialog(activity);
        dialog.setContentView(view);
        dialog.show();
    }

    public void dismiss() {
        // Does nothing before the first show, or once the sheet has already gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** A downloaded or queued episode only gets a toast; any other state is queued. */
    public void download() {
        HttpHandler.State state = episode.getState();
        // SUCCESS shows only the already-downloaded toast. WAITING, STARTED and LOADING show the
        // added toast without enqueuing again. Every other state, including a null one, is
        // enqueued.
        if (state == HttpHandler.State.SUCCESS) {
            AppUtils.showToast(activity.getString(R.string.already_downloaded), activity, Gravity.CENTER);
        } else {
            if (state != HttpHandler.State.WAITING && state != HttpHandler.State.STARTED
                    && state != HttpHandler.State.LOADING) {
                DownloaderService.enqueueEpisodeWithTips(activity, episode.getId());
            }
            AppUtils.showToast(activity.getString(R.string.added_to_downloading_list), activity, Gravity.CENTER);
        }
        dismiss();
    }

    /** Flips the like flag, sends it, and tells the podcast page the new liked count. */
    public void like() {
        // Example: 0 becomes 1, while 1 or any other non-zero value becomes 0. The local flag
        // changes before the request, so the posted event carries the new state.
        episode.setIs_like(episode.getIs_like() == 0 ? 1 : 0);
        // null is passed as the callback, so the request's outcome is not observed here.
        new EpisodeStore().toggleLike(episode, null);
        EventBus.getDefault().post(new EpisodeLikedEvent(episode));
        dismiss();
    }

    /** Nothing is shared without a podcast, a title and a share link. */
    private void share() {
        // The sheet closes first, so it closes even when nothing is shared.
        dismiss();
        if (podcast == null || episode.getTitle() == null || episode.getShare_link() == null)
            return;
        // The text depends on whether the episode's podcast is one of the user's own; only the
        // other branch uses the podcast title.
        ShareUtils.shareText(activity, MyPodcastIds.isMyPodcast(activity, episode.getPodcast_id())
                ? String.format("I published my new episode %s, please check it out.\n%s",
                episode.getTitle(), episode.getShare_link())
                : String.format("I love %s | %s, let's play it!\n%s",
                podcast.getTitle(), episode.getTitle(), episode.getShare_link()));
    }
}
