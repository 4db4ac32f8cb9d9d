/*
 * Supplies the pages above the audio player: on phones, page 0 shows the episode logo and title
 * and page 1 the HTML description; on tablets, one page shows only the description. Each page view
 * is inflated once, bound to its holder with ButterKnife and kept in a field, so instantiateItem
 * re-adds and rebinds the same view and destroyItem only detaches it. updateEpisode swaps the
 * episode and rebinds both holders in place. The holders skip binding until their views exist.
 */
package com.elrinix.app.podcast.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.redcast.R;

public class APlayerTopPagerAdapter extends PagerAdapter {
    private Context context;
    protected Episode episode;
    protected Podcast podcast;
    /**
     * Null until instantiateItem first builds the matching page, and then reused for the life of
     * the adapter.
     */
    private View descView, logoView;
    private DescHolder descHolder;
    private LogoHolder logoHolder;

    public APlayerTopPagerAdapter(Context context, Episode episode, Podcast podcast) {
        this.context = context;
        this.episode = episode;
        this.podcast = podcast;
        // Holders start with null view fields, which ButterKnife.bind fills later.
        logoHolder = new LogoHolder();
        descHolder = new DescHolder();
    }

    /**
     * Refreshes already inflated pages directly without the pager recreating them; if a page is
     * not built yet, its holder ignores the call and instantiateItem binds the new episode later.
     */
    public void updateEpisode(Episode episode) {
        this.episode = episode;
        logoHolder.bindData(this.episode, podcast);
        descHolder.bindEpisode(this.episode);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view;
        // Views are only detached, not discarded, so instantiateItem can re-add them without
        // inflating again. On tablets the only page, position 0, holds the description.
        if (position == 0) {
            view = AppUtils.isTablet() ? descView : logoView;
        } else if (position == 1) {
            view = descView;
        } else {
            // Positions above 1 never get a view, so there is nothing to remove.
            return;
        }
        container.removeView(view);
    }


    @Override
    public int getCount() {
        // Zero pages while there is no episode, so the pager shows nothing until one is set.
        return episode != null ? (AppUtils.isTablet() ? 1 : 2) : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // On tablets every position maps to the description view, matching the single-page count.
        if (AppUtils.isTablet()) {
            if (descView == null) {
                Logger.d("instantiateItem  pos=1");
                descView = LayoutInflater.from(container.getContext()).inflate(R.layout.aplayer_desc_layout, container, false);
                ButterKnife.bind(descHolder, descView);
            }
            descHolder.bindEpisode(this.episode);
            view = descView;
        } else {
            // A position other than 0 or 1 leaves view null, so nothing is added and null is
            // returned.
            if (position == 0) {
                if (logoView == null) {
                    logoView = LayoutInflater.from(container.getContext()).inflate(R.layout.aplayer_logo_layout, container, false);
                    ButterKnife.bind(logoHolder, logoView);
                }
                view = logoView;
                logoHolder.bindData(this.episode, podcast);
            } else if (position == 1) {
                if (descView == null) {
                    Logger.d("instantiateItem  pos=1");
                    descView = LayoutInflater.from(container.getContext()).inflate(R.layout.aplayer_desc_layout, container, false);
                    ButterKnife.bind(descHolder, descView);
                }
                descHolder.bindEpisode(this.episode);
                view = descView;
            }
        }

        if (view != null)
            container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    class LogoHolder {
        @BindView(R.id.iv_podcast_logo)
        public ImageView ivPdcLogo;
        @BindView(R.id.iv_logo)
        public ImageView ivLogo;
        @BindView(R.id.tv_title)
        public TextView tvTitle;

        public LogoHolder() {
        }

        public void bindData(Episode episode, Podcast podcast) {
            // Reads the adapter's current episode field, and the view checks make this a no-op
            // before ButterKnife has bound the holder.
            if (APlayerTopPagerAdapter.this.episode != null && ivLogo != null && tvTitle != null) {
                Logger.d("load podcast logo second===%s",
                        APlayerTopPagerAdapter.this.episode.getLarge_logo());
                // The large logo is loaded only on phones, while the title is set on every device.
                if (!AppUtils.isTablet()) {
                    DrawableTypeRequest request = Glide.with(context).load(APlayerTopPagerAdapter.this.episode.getLarge_logo());
                    // Glide's SOURCE strategy caches the original download on disk, and
                    // thumbnail(0.5F) shows a half-size version while the full image loads.
                    request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
                    request.thumbnail(0.5F);
                    request.into(ivLogo);
                }
                tvTitle.setText(APlayerTopPagerAdapter.this.episode.getTitle());
            }
        }
    }

    class DescHolder {
        @BindView(R.id.tv_podcast_desc_title)
        public TextView tvTitle;
        @BindView(R.id.tv_podcast_desc_content)
        public TextView tvContent;

        public DescHolder() {
        }

        public void bindEpisode(Episode episode) {
            if (episode != null && tvContent != null && tvTitle != null) {
                // Episode content is parsed as HTML, and LinkMovementMethod makes the links in it
                // clickable.
                tvContent.setText(Html.fromHtml(episode.getContent()));
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvTitle.setText(episode.getTitle());
            }
        }
    }
}
