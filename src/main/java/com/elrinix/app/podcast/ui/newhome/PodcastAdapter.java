/*
 * Drives a RecyclerView from a list of HomePageItem, where each item's type picks the row kind.
 * onCreateViewHolder inflates a header or a grid cell for the type and, for cells, attaches click
 * handlers once. Those handlers read the holder's adapter position at tap time. onBindViewHolder
 * fills in either the category name or the podcast's logo, title, follow label and new-episode
 * badge. A listener set after rows exist is still used, because the handlers read the field when
 * clicked.
 */
package com.elrinix.app.podcast.ui.newhome;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrinix.app.podcast.model.HomePageItem;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.utils.ImageLoader;
import com.elrinix.app.redcast.R;

import java.util.ArrayList;

/**
 * The home grid: category headers (type 0) and podcast cells (type 1) with a follow button, a
 * new-episode badge, and a click on the cell for the podcast's page. The list is shared with the
 * caller, which changes its items in place.
 */
public class PodcastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface PodcastAdapterListener {
        void onFollowClick(int position);

        void onInfoClick(int position);
    }

    private final Context context;
    /**
     * Protected so subclasses can read or hand out the list; any type other than 0 is treated as a
     * podcast cell.
     */
    protected ArrayList<HomePageItem> items;
    private PodcastAdapterListener listener;

    public PodcastAdapter(Context context, ArrayList<HomePageItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(PodcastAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * notifyDataSetChanged rebinds every row, with no per-item animations.
     */
    public void updateItems(ArrayList<HomePageItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The item type doubles as the view type; only 0 gets the header layout, and every other
        // value gets the cell layout.
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                viewType == 0 ? R.layout.home_category_header : R.layout.podcast_grid_item, parent, false);
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        if (viewType != 0) {
            view.setOnClickListener(v -> {
                // The position is read at click time rather than at creation, so a recycled holder
                // reports its current row; while a row is being removed it is NO_POSITION (-1).
                if (listener != null) listener.onInfoClick(holder.getAdapterPosition());
            });
            view.findViewById(R.id.tv_follow).setOnClickListener(v -> {
                if (listener != null) listener.onFollowClick(holder.getAdapterPosition());
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomePageItem item = items.get(position);
        View view = holder.itemView;
        // A header row's root view is cast directly to TextView, so the header layout's root must
        // be one.
        if (item.getType() == 0) {
            ((TextView) view).setText(item.getCategory().getName());
            return;
        }
        Podcast podcast = item.getPodcast();
        ImageLoader.load(context, podcast.getLogo(), view.findViewById(R.id.iv_podcast_logo));
        ((TextView) view.findViewById(R.id.tv_podcast_title)).setText(podcast.getTitle());
        ((TextView) view.findViewById(R.id.tv_follow)).setText(
                podcast.getIs_follow() == 1 ? R.string.following : R.string.follow);
        TextView badge = view.findViewById(R.id.tv_new_count);
        // Example: a newCount of 3 shows "3"; 0 or a negative count hides the badge.
        badge.setText(String.valueOf(item.getNewCount()));
        badge.setVisibility(item.getNewCount() > 0 ? View.VISIBLE : View.GONE);
    }
}
