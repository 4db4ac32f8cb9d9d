/*
 * Reuses the home grid adapter for followed podcasts and renames its callbacks. setListener wraps
 * an ItemListener in a PodcastAdapterListener, so a cell tap arrives as onItemClick and a follow
 * tap as onFollowClick, each with the adapter position.
 */
package com.elrinix.app.podcast.ui.following;

import android.content.Context;

import com.elrinix.app.podcast.model.HomePageItem;
import com.elrinix.app.podcast.ui.newhome.PodcastAdapter;

import java.util.ArrayList;

/**
 * The followed-podcasts grid: the home grid's podcast cells (type 1 items only), with a follow
 * button and a click on the cell for the podcast's page.
 */
public class FollowingAdapter extends PodcastAdapter {

    public interface ItemListener {
        void onFollowClick(int index);

        void onItemClick(int index);
    }

    public FollowingAdapter(Context context, ArrayList<HomePageItem> data) {
        super(context, data);
    }

    public void setListener(final ItemListener listener) {
        setListener(new PodcastAdapterListener() {
            @Override
            public void onFollowClick(int position) {
                // The position can be RecyclerView.NO_POSITION (-1) if the row is being removed
                // when it is tapped; it is passed on unchanged.
                listener.onFollowClick(position);
            }

            @Override
            public void onInfoClick(int position) {
                listener.onItemClick(position);
            }
        });
    }

    public void setData(ArrayList<HomePageItem> data) {
        // Replaces the list reference and redraws every row.
        updateItems(data);
    }

    public ArrayList<HomePageItem> getData() {
        // Returns the adapter's own list rather than a copy, so edits made through it show after
        // the next notify.
        return items;
    }
}
