/*
 * Fills every @BindView field of an EpisodeHolder from the row's root view. ButterKnife.bind in
 * the EpisodeHolder constructor creates it. No click listeners are set here, because EpisodeHolder
 * attaches its own.
 */
package com.elrinix.app.podcast.ui.holder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrinix.app.redcast.R;

public class EpisodeHolder_ViewBinding implements Unbinder {
    @UiThread
    public EpisodeHolder_ViewBinding(EpisodeHolder target, View source) {
        // Each lookup is required and typed. A layout that lacks one of these ids, or holds the
        // wrong view type, fails binding rather than leaving a field null.
        target.ivPremium = Utils.findRequiredViewAsType(source, R.id.ivPremium, "field 'ivPremium'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_episode_title, "field 'tvTitle'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_loading_status, "field 'tvStatus'", TextView.class);
        target.tvPubTime = Utils.findRequiredViewAsType(source, R.id.tv_episode_publishdate, "field 'tvPubTime'", TextView.class);
        // Because this lookup is required, ivDlBtn is non-null once binding has succeeded.
        target.ivDlBtn = Utils.findRequiredViewAsType(source, R.id.iv_download_btn, "field 'ivDlBtn'", ImageView.class);
        target.ivDlInd = Utils.findRequiredViewAsType(source, R.id.ivDlInd, "field 'ivDlInd'", ImageView.class);
        target.tvPlayedCompletion = Utils.findRequiredViewAsType(source, R.id.tv_played_completion, "field 'tvPlayedCompletion'", TextView.class);
        target.tvLikedCount = Utils.findRequiredViewAsType(source, R.id.tv_liked_count, "field 'tvLikedCount'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
