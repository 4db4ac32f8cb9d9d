/*
 * RecyclerView adapter for podcast channels, with each row inflated from channels_item_layout
 * through data binding. The adapter keeps its own copies of the podcast list and of a map from
 * podcast id to download count. setPodcasts and setDownloadCounts replace those copies and redraw,
 * and bind looks up each row's count to show or hide a badge. Tapping a row opens PodcastActivity
 * for the podcast last bound to it.
 */
package com.elrinix.app.podcast.ui.home;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;

import com.elrinix.app.podcast.binding.ChannelsItemBinding;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.redcast.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PodcastListAdapter extends RecyclerView.Adapter<PodcastListAdapter.PodcastViewHolder> {
    private List<Podcast> podcasts;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Keyed by podcast id; an id with no entry is shown as zero downloads.
     */
    private Map<String, Integer> downloadCounts;

    public PodcastListAdapter(Context context) {
        this.podcasts = new ArrayList<>();
        this.downloadCounts = new HashMap<>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public PodcastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChannelsItemBinding itemBinding = DataBindingUtil.inflate(inflater, R.layout.channels_item_layout, parent, false);
        return new PodcastViewHolder(itemBinding);
    }

    @Override
    public void onBindViewHolder(PodcastViewHolder holder, int position) {
        holder.bind(podcasts.get(position));
    }

    public void setPodcasts(List<Podcast> podcasts) {
        // A null or empty list is ignored, so the rows already shown stay instead of being
        // cleared.
        if (podcasts != null && podcasts.size() > 0) {
            this.podcasts.clear();
            this.podcasts.addAll(podcasts);
            notifyDataSetChanged();
        }
    }

    public void setDownloadCounts(Map<String, Integer> downloadCounts) {
        if (downloadCounts != null) {
            this.downloadCounts.clear();
            this.downloadCounts.putAll(downloadCounts);
        }
        // Redraws even when the map is null, and in that case the previous counts are kept.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return podcasts.size();
    }

    public class PodcastViewHolder extends RecyclerView.ViewHolder {
        Podcast podcast;
        ChannelsItemBinding binding;

        public PodcastViewHolder(ChannelsItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The listener is set once per holder and reads the podcast field at click time, so a
            // recycled row opens whatever podcast bind stored last.
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PodcastActivity.launch(context, podcast.getId(), podcast.getId_tag());
                }
            });
        }

        public void bind(Podcast podcast) {
            this.podcast = podcast;
            binding.setPodcast(podcast);
            Integer downloadCount = downloadCounts.get(podcast.getId());
            Logger.w("in adapter viewholder: downloaded count = %d", downloadCount);
            // Example: a count of 3 shows the badge and binds 3, while a missing entry or 0 hides
            // the badge and binds 0.
            binding.downloadBadge.setVisibility(downloadCount != null && downloadCount > 0 ? View.VISIBLE : View.GONE);
            binding.setDownloadCount(downloadCount != null ? downloadCount : 0);
        }
    }
}
