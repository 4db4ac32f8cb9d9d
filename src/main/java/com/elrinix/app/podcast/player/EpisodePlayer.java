package com.elrinix.app.podcast.player;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import com.lidroid.xutils.http.HttpHandler;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.ui.pdf.PdfReaderActivity;
import com.elrinix.app.podcast.ui.player.AudioPlayerActivity;
import com.elrinix.app.podcast.ui.player.VPlayerActivity;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.redcast.R;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

/**
 * Static helpers that choose between a downloaded file and the stream URL, then open the player
 * matching the episode's media type.
 */
public class EpisodePlayer {
    /**
     * Returns the downloaded file path if it exists, otherwise the streaming URL
     * (with the access token appended for premium episodes on the hosting domains).
     */
    public static String resolvePlayPath(Episode episode, Context context) {
        String path = null;
        // Only a finished download counts; partial or failed downloads fall through to streaming.
        if (episode.getState() == HttpHandler.State.SUCCESS) {
            String filePath = episode.getFileSavePath();
            // With no recorded save path, the default download location for this podcast is used
            // instead.
            if (TextUtils.isEmpty(filePath)) {
                filePath = AppUtils.getEpisodeFilePath(context, episode,
                        episode.getPodcast_id());
            }
            // The file may have been deleted after downloading, in which case the episode is
            // streamed.
            if (new File(filePath).exists()) {
                path = filePath;
            }
        }
        if (path == null) {
            String media_url = episode.getMedia_url();
            // The token is only appended for premium episodes on the listed hosts, so other hosts
            // never receive it.
            if (isHostingDomain(media_url)
                    && episode.isPremium()) {
                media_url += "?access_token=" + PrefUtils.getAccessToken(context);
            }
            path = media_url;
        }
        Logger.i("The episode path = %s", path);
        return path;
    }

    /**
     * Matches subdomains only: the leading dot means "xcastsite.example" and the bare
     * "castsite.example" both fail. A URL with no host gives false.
     */
    private static boolean isHostingDomain(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // Locale.US keeps the lowercasing independent of the device locale.
        host = host.toLowerCase(Locale.US);
        return host.endsWith(".castsite.example") || host.endsWith(".castsite-alt.example")
                || host.endsWith(".castsite-biz.example");
    }

    public static void enterPlayer(Context context, String episodeId) {
        enterPlayer(context, episodeId, null);
    }

    /**
     * A missing episode or any exception is only logged, and no player opens.
     */
    public static void enterPlayer(Context context, String episodeId, String[] queue) {
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            Episode episode = dbManager.getEpisode(episodeId);
            Logger.e("enterPlayer33: episode=" + episode);
            if (episode != null) {
                startPlayback(context, episode, queue, false);
            } else {
                Logger.e("enterPlayer44: episode=null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("DownloadedAdapter:enter player error!");
        }
    }

    /**
     * Null is ignored. If the database write fails, the in-memory episode stays marked as played
     * anyway.
     */
    public static void markPlayed(Episode episode) {
        if (episode == null) return;
        episode.setIs_played(true);
        episode.setPlay_timestamp(System.currentTimeMillis());
        try {
            DatabaseManager.getInstance().updateEpisode(episode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearPlayPos(String episodeId) {
        Logger.e("clearPlayPos : " + episodeId);
        DatabaseManager.getInstance().clearPosition(episodeId);
    }

    public static int getPlayPos(String episodeId) {
        // The stored position is narrowed to int, so values beyond int range are truncated.
        return (int) DatabaseManager.getInstance().getPlayPosition(episodeId);
    }

    /**
     * The network check runs before the Wi-Fi check, so being offline with no local file shows a
     * toast and no dialog.
     */
    private static void startPlayback(final Context context, final Episode episode, final String[] queue,
                                      boolean streamingConfirmed) {
        if (hasNoLocalFile(episode, context) && !AppUtils.isNetworkAvailable(context)) {
            AppUtils.showToast(context.getString(R.string.no_network), context);
            return;
        }
        final String confirmMessage = context.getString(R.string.streaming_in_wifi_only);
        // Confirming calls startPlayback again with streaming confirmed, so only the network check
        // reruns against the connection state at that moment.
        if (!streamingConfirmed && hasNoLocalFile(episode, context) && !AppUtils.isWifiConnected(context)) {
            AppUtils.showConfirmDialog(context, confirmMessage, true,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            startPlayback(context, episode, queue, true);
                        }
                    }
            );
            return;
        }

        // Dispatch order is audio, then PDF; anything else opens the video player.
        if (AppUtils.isAudio(episode)) {
            Logger.d("enter player epi = %s, queue = %s", episode.getId(), Arrays.toString(queue));
            AudioPlayerActivity.startForEpisode(context, episode, queue);
        } else if (AppUtils.isPdfEpisode(episode)) {
            PdfReaderActivity.start(context, episode);
        } else {
            Logger.d("enterPlayer:Video");
            Intent intent = new Intent(context, VPlayerActivity.class);
            Bundle bundle = new Bundle();
            // The video player must read the episode under this same "episode" key.
            bundle.putSerializable("episode", episode);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * True when the episode has no downloaded file on disk and must be streamed.
     */
    public static boolean hasNoLocalFile(Episode episode, Context context) {
        String path = null;
        if (episode.getState() == HttpHandler.State.SUCCESS) {
            String filePath = episode.getFileSavePath();
            if (TextUtils.isEmpty(filePath)) {
                filePath = AppUtils.getEpisodeFilePath(context, episode, episode.getPodcast_id());
            }
            if (new File(filePath).exists()) {
                path = filePath;
            }
        }
        return path == null;
    }
}
