/*
 * Binds PodcastActivity's view fields and click handlers from a root view. The constructor looks
 * up each id, casts the view and assigns it to a field of the target, failing with a message
 * naming the field when an id is missing or has the wrong type. Three views get
 * DebouncingOnClickListener instances that call straight into the activity. PodcastActivity must
 * keep the field and method names and types used here, because the quoted strings only feed error
 * messages.
 */
package com.elrinix.app.podcast.ui.home;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrinix.app.podcast.widget.TitleBar;
import com.elrinix.app.redcast.R;

public class PodcastActivity_ViewBinding implements Unbinder {
    @UiThread
    public PodcastActivity_ViewBinding(final PodcastActivity target, View source) {
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_podcast_desc_title, "field 'tvTitle'", TextView.class);
        target.ivLogo = Utils.findRequiredViewAsType(source, R.id.top_logo, "field 'ivLogo'", ImageView.class);
        target.ivBlurBg = Utils.findRequiredViewAsType(source, R.id.ivBlurBg, "field 'ivBlurBg'", ImageView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.pdc_title_bar, "field 'titleBar'", TitleBar.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
        target.rlEpisodesListContainer = Utils.findRequiredViewAsType(source, R.id.rl_content_container, "field 'rlEpisodesListContainer'", ConstraintLayout.class);
        target.rvEpisodes = Utils.findRequiredViewAsType(source, R.id.rv_episodes, "field 'rvEpisodes'", RecyclerView.class);
        View view;
        // This view is both stored as orderHintContainer and given a click handler, so the lookup
        // and the cast happen as separate steps.
        view = Utils.findRequiredView(source, R.id.ll_order_hint_container, "field 'orderHintContainer' and method 'onClickOrderHintView'");
        target.orderHintContainer = Utils.castView(view, R.id.ll_order_hint_container, "field 'orderHintContainer'", ConstraintLayout.class);
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // first one, so a double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickOrderHintView(v);
            }
        });
        target.mTvToolTitle = Utils.findRequiredViewAsType(source, R.id.tv_tool_title, "field 'mTvToolTitle'", TextView.class);
        // The filter button is not kept in a field; only its click is wired.
        view = Utils.findRequiredView(source, R.id.iv_filter_btn, "method 'showFiltersDialog'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showFiltersDialog(v);
            }
        });
        // The handler name onRemoveFilter must match the method on PodcastActivity exactly.
        view = Utils.findRequiredView(source, R.id.btn_remove_filters, "method 'onRemoveFilter'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRemoveFilter(v);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
