/*
 * Exercises episode downloads: from the episode menu, several queued in turn, a download deleted
 * or ended midway, and the Wi-Fi check. The app starts DownloaderService through startService.
 * runDownloader() takes those start intents from Robolectric's queue and hands them to a single
 * service controller, which is built on first use and reused as the one running instance. Results
 * are read from the episodes stored in the database, the files on disk, toasts and the service's
 * foreground notification. Holder subscribes to DownloadEvent on the EventBus to pause the worker
 * at chosen points.
 */
package com.elrinix.app.podcast;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.elrinix.app.podcast.account.PodcastRepository;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.download.DownloaderService;
import com.elrinix.app.podcast.event.DownloadEvent;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.ui.holder.EpisodeHolder;
import com.elrinix.app.podcast.ui.home.PodcastActivity;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.podcast.utils.StorageUtils;
import com.elrinix.app.redcast.R;
import com.lidroid.xutils.http.HttpHandler.State;
import java.io.File;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 31 and 32: episodes download from the server's media files into the download path, and a download is deleted. */
public class DownloadTest extends AppTest {
    /**
     * The one downloader instance, shared across runDownloader() calls so that later intents reach
     * the service that is already running.
     */
    private ServiceController<DownloaderService> service;

    /**
     * Makes the given network type the active, connected network, which the downloader checks
     * before it fetches.
     */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Turns the database's checked exception into an AssertionError, so this can be called inside
     * waitFor lambdas.
     */
    private static Episode episode(String id) {
        try {
            return DatabaseManager.getInstance().getEpisode(id);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Hands what the app sent to the downloader to its one running service, as the system does. */
    private void runDownloader() {
        // Drains every pending start intent; intents for other services are taken off the queue
        // and dropped.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(DownloaderService.class.getName())) {
                service = service == null ? Robolectric.buildService(DownloaderService.class, i).create() : service;
                service.withIntent(i).startCommand(0, 1);
            }
        }
    }

    private PodcastActivity openDailyBriefing() {
        signIn();
        return launch(PodcastActivity.class, new Intent(app, PodcastActivity.class)
                .putExtra("podcast_id", "pod-daily").putExtra("podcast_id_tag", "daily"));
    }

    /**
     * Only rows attached to the list are scanned, so a row that has not been laid out yet gives
     * null and callers wait for it.
     */
    private static EpisodeHolder row(PodcastActivity page, String episodeId) {
        RecyclerView list = page.findViewById(R.id.rv_episodes);
        for (int i = 0; i < list.getChildCount(); i++) {
            Object holder = list.getChildAt(i).getTag();
            if (holder instanceof EpisodeHolder && ((EpisodeHolder) holder).episode != null
                    && ((EpisodeHolder) holder).episode.getId().equals(episodeId)) {
                return (EpisodeHolder) holder;
            }
        }
        return null;
    }

    @Test
    public void episodeMenuDownloadsTheMediaFile() {
        network(ConnectivityManager.TYPE_WIFI);
        PodcastActivity page = openDailyBriefing();
        waitFor(() -> row(page, "ep-daily-1") != null);
        row(page, "ep-daily-1").ivDlBtn.performClick();
        idle(10); // the menu is drawn before the user taps it
        ShadowDialog.getLatestDialog().findViewById(R.id.download_menu).performClick();
        idle(10); // ButterKnife takes the next click once its re-enable task has run
        runDownloader();
        waitFor(() -> episode("ep-daily-1").getState() == State.SUCCESS);

        Episode done = episode("ep-daily-1");
        File file = new File(done.getFileSavePath());
        // The file is saved under the download path as podcastId/episodeId.mp3.
        assertEquals(new File(StorageUtils.getDownloadPath(), "pod-daily/ep-daily-1.mp3"), file);
        assertTrue(file.length() > 1000);
        // The stored file length matches the bytes on disk, so the download ran to its end.
        assertEquals(done.getFileLength(), file.length());
        assertTrue(ShadowToast.showedToast("1 added to downloading queue"));
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(done.getTitle(), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Progress is shown in thousands of bytes: a file of 54,321 bytes gives 54.
        assertEquals(file.length() / 1000, shown.extras.getInt(Notification.EXTRA_PROGRESS));
        // The notification's pending intent carries several intents; the second one names the
        // podcast to open.
        assertEquals("pod-daily", shadowOf(shown.contentIntent).getSavedIntents()[1].getStringExtra("podcast_id"));
        waitFor(() -> row(page, "ep-daily-1").ivDlInd.getVisibility() == View.VISIBLE);

        // Asked again, a downloaded episode is only reported as such.
        row(page, "ep-daily-1").ivDlBtn.performClick();
        idle(10);
        ShadowDialog.getLatestDialog().findViewById(R.id.download_menu).performClick();
        idle(10);
        assertEquals(app.getString(R.string.already_downloaded), ShadowToast.getTextOfLatestToast());
        // A second request for a downloaded episode starts no service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void queuedEpisodesDownloadInTurnAndADeletedOneIsReset() {
        network(ConnectivityManager.TYPE_WIFI);
        signIn();
        PodcastRepository.fetchPodcastInfoSync("pod-daily", "daily");
        // Two episodes are queued before the service runs; both must reach SUCCESS.
        DownloaderService.enqueueEpisode(app, "ep-daily-1", false);
        DownloaderService.enqueueEpisode(app, "ep-daily-2", false);
        runDownloader();
        waitFor(() -> episode("ep-daily-1").getState() == State.SUCCESS && episode("ep-daily-2").getState() == State.SUCCESS);
        String path = episode("ep-daily-2").getFileSavePath();
        assertTrue(new File(path).exists());

        // Dequeuing a finished episode deletes its file and resets its state, progress and length,
        // while the other episode keeps its download.
        DownloaderService.dequeueEpisode(app, "ep-daily-2");
        runDownloader();
        Episode deleted = episode("ep-daily-2");
        assertEquals(State.NULL, deleted.getState());
        assertEquals(0, deleted.getProgress());
        assertEquals(0, deleted.getFileLength());
        assertFalse(new File(path).exists());
        assertEquals(State.SUCCESS, episode("ep-daily-1").getState());
    }

    /** Holds the downloader's worker at each episode's first bytes until the test lets it go on. */
    public static class Holder {
        /**
         * Ids of episodes whose first bytes have arrived, in order, for the test to take.
         */
        final BlockingQueue<String> reached = new LinkedBlockingQueue<>();
        /**
         * Starts with no permits, so each held worker waits until the test releases one.
         */
        final Semaphore go = new Semaphore(0);
        /**
         * Makes sure each episode is held only once, at its first event with progress above zero.
         */
        final Set<String> seen = ConcurrentHashMap.newKeySet();
        /**
         * Volatile because it is read on the downloader's thread; once false, events pass without
         * holding.
         */
        volatile boolean holding = true;

        @Subscribe
        public void onEvent(DownloadEvent e) throws InterruptedException {
            // Runs on the thread that posts the event, so waiting here stalls the download itself;
            // the 10 second limit keeps a missing release from hanging the test.
            if (holding && e.getProgress() > 0 && seen.add(e.getEpisodeId())) {
                reached.add(e.getEpisodeId());
                go.tryAcquire(10, TimeUnit.SECONDS);
            }
        }
    }

    @Test
    public void aDownloadDeletedOrEndedMidwayStaysStopped() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        signIn();
        PodcastRepository.fetchPodcastInfoSync("pod-daily", "daily");
        Holder holder = new Holder();
        EventBus.getDefault().register(holder);
        for (String id : new String[]{"ep-daily-1", "ep-daily-2", "ep-daily-3"}) {
            DownloaderService.enqueueEpisode(app, id, false);
        }
        runDownloader();
        String[] at = new String[2];
        // A two-element array, because the lambdas can only read effectively final locals.
        waitFor(() -> (at[0] = holder.reached.poll()) != null);
        // The held episode is deleted while its download is still stalled.
        DownloaderService.dequeueEpisode(app, at[0]); // deleted while it downloads
        runDownloader();
        // Releasing the worker lets the deleted download go on, which must not bring the episode
        // back.
        holder.go.release();
        waitFor(() -> (at[1] = holder.reached.poll()) != null);
        // Holding is turned off before the service is destroyed, so later events cannot stall the
        // worker.
        holder.holding = false;
        service.destroy(); // the service ends while the next one downloads
        holder.go.release();
        // The service must stop itself once the download in progress ends.
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());

        // The deleted episode stays reset and does not come back as downloaded.
        assertEquals(State.NULL, episode(at[0]).getState());
        for (String id : new String[]{"ep-daily-1", "ep-daily-2", "ep-daily-3"}) {
            if (!holder.seen.contains(id)) {
                // An episode the worker never reached is left as FAILURE, for the next resume to
                // pick up.
                assertEquals(id, State.FAILURE, episode(id).getState()); // left for the next resume
            }
        }
    }

    @Test
    public void offWifiTheDownloadAsksAndThenFollowsTheCellularSetting() {
        network(ConnectivityManager.TYPE_MOBILE);
        PodcastActivity page = openDailyBriefing();
        waitFor(() -> row(page, "ep-daily-1") != null);
        // On mobile data, enqueuing with tips first asks whether to download at all.
        DownloaderService.enqueueEpisodeWithTips(page, "ep-daily-1");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.download_in_wifi_only), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10); // the dialog hands the click on through the main thread
        runDownloader();
        // Even after the user agrees, cellular downloads are still off in the settings, so the
        // service shows the Wi-Fi-only toast, stops itself and leaves the episode CANCELLED.
        waitFor(() -> app.getString(R.string.download_in_wifi_only).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals(State.CANCELLED, episode("ep-daily-1").getState());

        // With cellular downloads allowed, resumeAll queues the cancelled episode again and it
        // completes.
        PrefUtils.putBoolean(app, "allow_cellular_download", true);
        DownloaderService.resumeAll(app);
        runDownloader();
        waitFor(() -> episode("ep-daily-1").getState() == State.SUCCESS);
    }
}
