/*
 * Saves the last playlist episode id under a fixed preferences key through PrefUtils.
 */
package com.elrinix.app.podcast.player;

import android.content.Context;

import com.elrinix.app.podcast.utils.PrefUtils;

public class LastPlaylistStore {
    public static void saveLastPlaylistEpisodeId(Context ctx, String episodeId) {
        PrefUtils.putString(ctx, "lasttime_playlist_episodeid", episodeId);
    }
}
