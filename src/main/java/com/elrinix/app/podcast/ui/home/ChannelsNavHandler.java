/*
 * Holds one click listener, created once per handler, that forwards every clicked view to the
 * owning ChannelsActivity's onNavigationItemSelected, so one listener can serve all navigation
 * items.
 */
package com.elrinix.app.podcast.ui.home;

import android.view.View;

public class ChannelsNavHandler {
    private ChannelsActivity channelsActivity;

    public ChannelsNavHandler(ChannelsActivity channelsActivity) {
        this.channelsActivity = channelsActivity;
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            channelsActivity.onNavigationItemSelected(view);
        }
    };

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
