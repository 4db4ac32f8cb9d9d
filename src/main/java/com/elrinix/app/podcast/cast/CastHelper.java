/*
 * Two static helpers with no shared state. One turns an episode and its podcast into a MediaInfo
 * for a Cast receiver; the other reports a failed Cast call. Neither keeps a Context or a session,
 * so callers pass what each call needs.
 */
package com.elrinix.app.podcast.cast;

import android.content.Context;

import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.redcast.R;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.libraries.cast.companionlibrary.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import com.orhanobut.logger.Logger;

/**
 * Cast helpers shared by the audio and video players.
 */
public class CastHelper {

    /**
     * The episode's media for a Cast device, titled with the episode and podcast. Its custom data carries
     * "episode_id", by which the players recognise media already loaded on the device.
     */
    public static MediaInfo buildMediaInfo(Episode episode, Podcast podcast) {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
        metadata.putString(MediaMetadata.KEY_TITLE, episode.getTitle());
        metadata.putString(MediaMetadata.KEY_SUBTITLE, podcast.getTitle());
        JSONObject customData = new JSONObject();
        try {
            customData.put("episode_id", episode.getId());
        } catch (JSONException e) {
            // The failure is only logged; the MediaInfo is still built, with custom data that
            // lacks episode_id.
            Logger.e(e, "cast custom data");
        }
        // The episode's media URL is the content id that the receiver loads.
        return new MediaInfo.Builder(episode.getMedia_url()).setMetadata(metadata).setCustomData(customData).build();
    }

    /** A failed Cast call: logged, and the user is told the Cast connection was lost. */
    public static void handleException(Context context, Exception e) {
        Logger.e(e, "cast failed");
        Utils.showToast(context, R.string.connection_temp_lost);
    }
}
