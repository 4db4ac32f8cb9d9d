/*
 * Tests the play-history screen. Episodes marked played through the players' own hook appear
 * newest first. Tapping one starts playback with the whole history as the queue, and the
 * long-press menu removes an entry at once while the store catches up afterwards. The second test
 * stores an episode whose podcast is missing and stops the server, so the tap's fetch fails and
 * only a toast results.
 */
package com.elrinix.app.podcast;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import apiserver.ApiServer;
import com.elrinix.app.podcast.account.EpisodeStore;
import com.elrinix.app.podcast.account.PodcastRepository;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.http.ApiCallback;
import com.elrinix.app.podcast.model.json.PodcastInfo;
import com.elrinix.app.podcast.player.EpisodePlayer;
import com.elrinix.app.podcast.ui.history.PlayHistoryActivity;
import com.elrinix.app.redcast.R;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 27: the play history (list newest first, play, remove). */
public class HistoryTest extends AppTest {

    /** Marks the stored episodes played, in this order, as the players do. */
    private static void play(String... ids) throws Exception {
        // Each mark goes through the same call the players use, so the history sees real played
        // times.
        for (String id : ids) {
            EpisodePlayer.markPlayed(DatabaseManager.getInstance().getEpisode(id));
            // A 5 ms gap keeps the timestamps distinct: with "ep-daily-1" then "ep-daily-2", the
            // second is strictly newer and is listed first.
            Thread.sleep(5);
        }
    }

    /** The history as the drawer opens it, once its rows are in. */
    private PlayHistoryActivity history(int rows) {
        PlayHistoryActivity a = launch(PlayHistoryActivity.class, new Intent(app, PlayHistoryActivity.class));
        // Waits until the given number of rows are laid out; a count that never arrives times out
        // in waitFor.
        waitFor(() -> list(a).getChildCount() == rows);
        return a;
    }

    private static RecyclerView list(PlayHistoryActivity a) {
        return a.findViewById(R.id.rv_history);
    }

    @Test
    public void newestFirstPlaysWithTheHistoryAsQueueAndDeleteIsLocal() throws Exception {
        signIn();
        boolean[] saved = new boolean[1];
        // Fetching the podcast info stores the podcast and its episodes, which play() and the
        // history rows read from the database.
        new PodcastRepository().fetchPodcastInfo("pod-daily", "daily", new ApiCallback<PodcastInfo>(app) {
            @Override public void onSuccess(PodcastInfo data) { saved[0] = true; }
        });
        waitFor(() -> saved[0]);
        play("ep-daily-1", "ep-daily-2");
        PlayHistoryActivity a = history(2);
        assertTrue(shows(list(a).getChildAt(0), "Tuesday: quarterly results"));
        assertTrue(shows(list(a).getChildAt(1), "Monday: new office opening"));

        list(a).getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // stream on mobile data
        Intent play = nextActivity();
        assertEquals("ep-daily-2", play.getStringExtra("episode_id"));
        // The queue follows the history order, newest first, with the tapped episode at its head.
        assertArrayEquals(new String[]{"ep-daily-2", "ep-daily-1"}, play.getStringArrayExtra("episode_id_queue"));

        list(a).getChildAt(1).performLongClick();
        ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 0 of the long-press menu is the remove entry, and performItemClick on that child
        // fires its listener.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        idle(100);
        // The adapter drops the row right away, while the store is polled because its removal
        // completes later.
        assertEquals(1, list(a).getAdapter().getItemCount());
        waitFor(() -> new EpisodeStore().getPlayHistory().size() == 1);
        // Reopening the screen proves the removal was stored, not only that the adapter forgot the
        // row.
        assertTrue(shows(list(history(1)).getChildAt(0), "Tuesday: quarterly results"));
    }

    @Test
    public void unknownPodcastThatCannotBeFetchedOnlyToasts() throws Exception {
        signIn();
        new EpisodeStore().fetchEpisode("ep-markets-1", "m1"); // stored without its podcast
        play("ep-markets-1");
        PlayHistoryActivity a = history(1);
        // The server is stopped after the history loads, so only the tap's fetch of the missing
        // podcast fails.
        ApiServer.stop();
        list(a).getChildAt(0).performClick();
        waitFor(() -> app.getString(R.string.loading_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, a.findViewById(R.id.pb_loading).getVisibility());
        // Neither the player nor the mobile-data dialog appears when that fetch fails.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
