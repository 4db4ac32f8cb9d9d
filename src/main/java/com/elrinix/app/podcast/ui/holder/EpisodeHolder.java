/*
 * Binds one episode row of a RecyclerView: it shows the episode's title, publish date, like count,
 * premium and played marks, and a status line that depends on its download state. The constructor
 * wires row clicks to an EnterPlayerEvent and download-button clicks to a DownloadClickEvent, both
 * posted on the default EventBus. The two handlers read the episode field when the click happens,
 * so bind must have stored an episode before either handler can run.
 */
package com.elrinix.app.podcast.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lidroid.xutils.http.HttpHandler;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.event.DownloadClickEvent;
import com.elrinix.app.podcast.event.EnterPlayerEvent;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.EpisodeIdV2;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.redcast.R;

import org.greenrobot.eventbus.EventBus;
import com.orhanobut.logger.Logger;

public class EpisodeHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.ivPremium)
    public ImageView ivPremium;
    @BindView(R.id.tv_episode_title)
    public TextView tvTitle;
    @BindView(R.id.tv_loading_status)
    public TextView tvStatus;
    @BindView(R.id.tv_episode_publishdate)
    public TextView tvPubTime;
    @BindView(R.id.iv_download_btn)
    public ImageView ivDlBtn;

    @BindView(R.id.ivDlInd)
    public ImageView ivDlInd;

    @BindView(R.id.tv_played_completion)
    public TextView tvPlayedCompletion;

    @BindView(R.id.tv_liked_count)
    public TextView tvLikedCount;

    /**
     * This is the row's root view. It carries the holder as its tag and receives the row click.
     */
    public View rootView;

    /**
     * This is the episode from the last bind with a non-null episode. Both click handlers read it.
     */
    public Episode episode;

    public EpisodeHolder(View view) {
        super(view);
        rootView = view;
        // ButterKnife.bind fills the @BindView fields through EpisodeHolder_ViewBinding. It must
        // run before any field is used below.
        ButterKnife.bind(this, rootView);
        // The tag lets code that holds only the row view get back to this holder.
        rootView.setTag(this);

        this.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EnterPlayerEvent(episode.getId()));
            }
        });

        // This guard protects the download listener in case binding leaves the button null.
        if (ivDlBtn != null) {
            ivDlBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.e("On the item, download button is clicked.");
                    EventBus.getDefault().post(new DownloadClickEvent(episode, v, true));
                }
            });
        }
    }

    /**
     * A null episode returns at once and leaves every view and the episode field as they were.
     * idEntry supplies only the like count, and sourceType is not read.
     */
    public void bind(EpisodeIdV2 idEntry, Episode ep, int sourceType) {

        if (ep == null) {
            return;
        }

        this.episode = ep;

        // When premium is disabled the badge's visibility is not touched. It keeps its layout
        // default or whatever a recycled row last set.
        if (!AppUtils.isPremiumDisabled()) {
            if (ep.isPremium()) {
                ivPremium.setVisibility(View.VISIBLE);
            } else {
                ivPremium.setVisibility(View.GONE);
            }
        }

        tvTitle.setText(ep.getTitle());
        tvPubTime.setText(AppUtils.formatPublishTime(Long.valueOf(ep.getPublish_time()).longValue()));
        tvLikedCount.setText(idEntry.getLikedCount() + "");
        if (ep.isPlayedCompleted()) {
            tvPlayedCompletion.setVisibility(View.VISIBLE);
        } else {
            tvPlayedCompletion.setVisibility(View.GONE);
        }

        // NULL and SUCCESS both show the formatted duration, and only SUCCESS shows the downloaded
        // indicator. Every other state shows download progress.
        if (ep.getState() == HttpHandler.State.NULL) {
            tvStatus.setText(AppUtils.formatTime(Integer.valueOf(ep.getDuration()).intValue()));
            ivDlInd.setVisibility(View.GONE);
        } else if (ep.getState() == HttpHandler.State.SUCCESS) {
            tvStatus.setText(AppUtils.formatTime(Long.valueOf(ep.getDuration()).longValue()));
            ivDlInd.setVisibility(View.VISIBLE);
        } else {
            ivDlInd.setVisibility(View.GONE);

            // The percent is computed in float, then truncated. For example, 250 of 1000 bytes
            // gives 25.0, shown as "Downloading 25%". A zero file length gives Infinity or NaN.
            // The int cast turns these into Integer.MAX_VALUE, which shows the plain text, or 0,
            // which shows "Downloading 0%".
            int downloaded = (int) (100.0f * DatabaseManager.getInstance().getDownloadedLength(ep.getId()) / ep.getFileLength());
            if (downloaded >= 0 && downloaded <= 100) {
                tvStatus.setText("Downloading " + downloaded + "%");
            } else {
                tvStatus.setText("Downloading...");
            }
        }
    }
}
