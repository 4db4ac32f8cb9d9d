/*
 * Shows a podcast's episodes in a RecyclerView. setData supplies the ordered EpisodeIdV2 entries
 * and a map from episode id to full Episode, and each row binds the entry at its position together
 * with the mapped Episode. setPlayingId highlights the playing row, and markEpisodeCompleted flags
 * an episode as fully played; both redraw every row. When showLoadMore is set, a trailing footer
 * shows whether more can load and, on tap, posts a LoadMoreEvent on the default EventBus.
 * setShowLoadMore and setHasMore don't redraw, so their changes appear at the next notify or bind.
 */
package com.elrinix.app.podcast.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.logger.Logger;

import com.elrinix.app.podcast.event.LoadMoreEvent;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.EpisodeIdV2;
import com.elrinix.app.podcast.ui.holder.EpisodeHolder;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.redcast.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * One row per episode, plus an optional trailing load-more row with view type 1.
 */
public class PodcastEpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    /**
     * Row order comes from this list, and the map below only supplies the full Episode for each
     * id.
     */
    private List<EpisodeIdV2> episodes = new ArrayList<>();
    private Map<String, Episode> episodeMap = new HashMap<>();
    protected String playingId;
    /**
     * Passed unchanged to EpisodeHolder.bind, which decides what it means.
     */
    private int sourceType;
    private int normalColor;
    private int highlightColor;
    /**
     * Starts true, so the footer offers loading until a caller says the list is complete.
     */
    private boolean hasMore = true;
    private boolean showLoadMore = true;

    public PodcastEpisodeAdapter(Context context) {
        this.context = context;
        // Starts empty so that no row is highlighted and equals never runs on null.
        playingId = "";
        highlightColor = ContextCompat.getColor(
                this.context,
                AppUtils.isTablet() ? R.color.slalom_progress : R.color.playing_item_color);
        normalColor = ContextCompat.getColor(this.context, R.color.default_text_color);
    }

    /**
     * Only the first episode with a matching id is updated in place. With no match, nothing is
     * refreshed.
     */
    public void markEpisodeCompleted(Episode episode) {
        Iterator<Episode> iterator = episodeMap.values().iterator();

        while (iterator.hasNext()) {
            Episode item = iterator.next();
            // Matches by id, not by reference, so an Episode from elsewhere still finds the
            // adapter's copy, and only that copy is changed.
            if (item.getId().equals(episode.getId())) {
                item.setPlayedCompleted(true);
                Logger.d("lmn 更新adapter的episodeMap,episode.id = %s", item.getId());
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * An empty string clears the highlight; a null value would make onBindViewHolder throw on
     * playingId.equals.
     */
    public void setPlayingId(String playingId) {
        this.playingId = playingId;
        notifyDataSetChanged();
    }

    /**
     * Copies the entries into the adapter's own collections, so later changes to the caller's list
     * or map don't alter the rows.
     */
    public void setData(List<EpisodeIdV2> episodeList, Map<String, Episode> episodeMap, int type) {
        this.episodes.clear();
        this.episodes.addAll(episodeList);
        this.episodeMap.clear();
        this.episodeMap.putAll(episodeMap);
        this.sourceType = type;
        notifyDataSetChanged();
    }

    public void setShowLoadMore(boolean showLoadMore) {
        this.showLoadMore = showLoadMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * For example, 10 ids, 10 mapped episodes and showLoadMore give 11 rows, the last being the
     * footer, while an empty id list gives 0 rows even with the footer enabled.
     */
    @Override
    public int getItemCount() {
        // The row count follows the map size, but rows are looked up by position in episodes, so
        // each listed id needs one map entry.
        return episodes.size() > 0 ? (showLoadMore ? episodeMap.size() + 1 : episodeMap.size()) : 0;
    }

    /**
     * Ids equal positions, so they don't follow an item when rows move.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // When showLoadMore is set, the last position is always the footer.
        if (showLoadMore && position == getItemCount() - 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's own type rather than on getItemViewType(position), so the cast
        // always matches the holder class created for it.
        if (holder.getItemViewType() == 0) {
            // A listed id with no map entry gives a null episode, and the getId call below needs
            // it non-null, so every listed id must be in the map.
            Episode episode = episodeMap.get(episodes.get(position).getId());
            EpisodeIdV2 idEntry = episodes.get(position);
            EpisodeHolder episodeHolder = (EpisodeHolder) holder;
            // The title color is set after bind, so the color chosen below is the one the row
            // shows.
            episodeHolder.bind(idEntry, episode, sourceType);
            // An episode with an empty id is never highlighted, even while playingId is still
            // empty.
            if (!TextUtils.isEmpty(episode.getId()) && playingId.equals(episode.getId())) {
                episodeHolder.tvTitle.setTextColor(highlightColor);
            } else {
                episodeHolder.tvTitle.setTextColor(normalColor);
            }
        } else {
            ((LoadMoreHolder) holder).setHasMore(hasMore);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder = null;
        if (type == 0) {
            View view = View.inflate(parent.getContext(), R.layout.podcastinfo_episode_item, null);
            holder = new EpisodeHolder(view);
        } else if (type == 1) {
            View view = View.inflate(parent.getContext(), R.layout.podcastinfo_episode_loadmore, null);
            holder = new LoadMoreHolder(view);
        }
        return holder;
    }

    /**
     * Keeps its own copy of hasMore, set on each bind, so the click listener reads the value from
     * the latest bind.
     */
    static class LoadMoreHolder extends RecyclerView.ViewHolder {
        TextView loadMoreText;
        boolean hasMore;

        public LoadMoreHolder(View itemView) {
            super(itemView);
            loadMoreText = (TextView) itemView.findViewById(R.id.tv_load_more);
            // Registered once per holder. Because holders are reused, the listener reads the field
            // when tapped, not a value captured at creation.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the footer posts a load request only while more items remain.
                    if (hasMore)
                        EventBus.getDefault().post(new LoadMoreEvent());
                }
            });
        }

        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
            // The label switches between the load-more and no-more strings, so it matches what a
            // tap would do.
            loadMoreText.setText(hasMore ? R.string.load_more : R.string.no_more);
        }
    }
}
