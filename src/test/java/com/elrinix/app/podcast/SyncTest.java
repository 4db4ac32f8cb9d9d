/*
 * Runs FollowingSyncTaskService for the signed-in account and checks the episodes it stored and
 * the intents it sent to DownloaderService. openChannels() signs in and opens ChannelsActivity,
 * which must start the sync and store the followed podcasts, and returns that start intent so
 * sync() can replay it on a new service instance. sync() waits until the service stops its own
 * start, then drains the recorded service starts and keeps those for DownloaderService. queued()
 * turns their enqueue actions into episode ids. Tests change preferences, the account or stored
 * episodes between the two calls.
 */
package com.elrinix.app.podcast;

import android.content.Intent;
import com.elrinix.app.podcast.bgservice.FollowingSyncTaskService;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.download.DownloaderService;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.ui.home.ChannelsActivity;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 34: the background following sync saves new episodes, deletes removed ones and queues the newest for download. */
public class SyncTest extends AppTest {
    /**
     * Compared as literal text with the actions on the downloader intents.
     */
    private static final String ENQUEUE = "com.elrinix.com.app.podcast.DOWNLOAD_ACTION_ENQUEQUE";
    private static final String RESUME = "com.elrinix.com.app.podcast.DOWNLOAD_ACTION_RESUMEALL";

    /** Runs the sync service as the GCM stand-in does for its start intent; returns what it sent to the downloader. */
    private List<Intent> sync(Intent start) {
        ServiceController<FollowingSyncTaskService> c = Robolectric.buildService(FollowingSyncTaskService.class, start).create();
        c.startCommand(0, 3);
        // Start id 3 is what this wait matches: the sync is over once the service calls stopSelf
        // with it.
        waitFor(() -> shadowOf(c.get()).getStopSelfId() == 3);
        List<Intent> sent = new ArrayList<>();
        // Each call removes one recorded start, so the queue is left empty and a later sync() in
        // the same test collects only newer starts.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(DownloaderService.class.getName())) {
                sent.add(i);
            }
        }
        return sent;
    }

    private static HashSet<String> queued(List<Intent> sent) {
        HashSet<String> ids = new HashSet<>();
        for (Intent i : sent) {
            if (ENQUEUE.equals(i.getAction())) {
                // An enqueue from the sync must carry tips false; the default of true makes a
                // missing extra fail as well.
                assertTrue(!i.getBooleanExtra("tips", true));
                ids.add(i.getStringExtra("episode_id"));
            }
        }
        return ids;
    }

    /** The channel list as the user opens it: it stores the podcasts and starts the sync. */
    private Intent openChannels() {
        signIn();
        launch(ChannelsActivity.class);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(FollowingSyncTaskService.class.getName(), start.getComponent().getClassName());
        // A database exception during the poll counts as not stored yet.
        waitFor(() -> { try { return DatabaseManager.getInstance().getPodcast("pod-handbook") != null; } catch (Exception e) { return false; } });
        return start;
    }

    private static void store(String episodeJson) throws Exception {
        DatabaseManager.getInstance().saveEpisode(new Gson().fromJson(episodeJson, Episode.class));
    }

    @Test
    public void syncSavesNewEpisodesDeletesRemovedOnesAndQueuesTheNewest() throws Exception {
        Intent start = openChannels();
        store("{\"id\":\"ep-gone\",\"podcast_id\":\"pod-daily\",\"publish_time\":\"1\"}");

        List<Intent> sent = sync(start);
        for (String id : new String[]{"ep-daily-1", "ep-daily-3", "ep-markets-2", "ep-work-1", "ep-hb-2"}) {
            assertNotNull(id, DatabaseManager.getInstance().getEpisode(id));
        }
        assertNull(DatabaseManager.getInstance().getEpisode("ep-gone"));
        // One newest episode per podcast is queued: ep-daily-3 rather than ep-daily-1, although
        // both are saved.
        assertEquals(new HashSet<>(Arrays.asList("ep-daily-3", "ep-markets-2", "ep-work-3", "ep-hb-2")), queued(sent));
        assertEquals(RESUME, sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void syncQueuesNothingWhileAutoDownloadIsOff() throws Exception {
        Intent start = openChannels();
        // Turned off after openChannels() but before sync(), so the sync sees it; the episodes are
        // still saved.
        PrefUtils.putBoolean(app, "auto_download_new_episodes", false);
        List<Intent> sent = sync(start);
        assertNotNull(DatabaseManager.getInstance().getEpisode("ep-daily-3"));
        assertTrue(queued(sent).isEmpty());
    }

    @Test
    public void syncNeedsAnAccountAndKeepsTheDownloadLimit() throws Exception {
        Intent start = openChannels();
        PrefUtils.clearAccount(app);
        assertTrue(sync(start).isEmpty());
        assertNull(DatabaseManager.getInstance().getEpisode("ep-daily-3"));

        signIn();
        // One downloaded, unplayed episode of the Daily Briefing already fills a limit of one.
        store("{\"id\":\"ep-daily-1\",\"podcast_id\":\"pod-daily\",\"publish_time\":\"1717390800\",\"state\":\"SUCCESS\"}");
        // pod-daily is full at a limit of one, so ep-daily-3 is saved but not queued, while the
        // other three podcasts still queue their newest.
        PrefUtils.putInt(app, "keep_unplayed_count_key", 1);
        List<Intent> sent = sync(start);
        assertNotNull(DatabaseManager.getInstance().getEpisode("ep-daily-3"));
        assertEquals(new HashSet<>(Arrays.asList("ep-markets-2", "ep-work-3", "ep-hb-2")), queued(sent));
        assertEquals(RESUME, sent.get(sent.size() - 1).getAction());
    }
}
