/*
 * Drives the followed-podcasts screen end to end against the test server. It signs in, stores the
 * channel list so podcasts carry their follow state, opens the home grid, and then reaches the
 * following list through the drawer item. Each unfollow goes through a confirmation dialog. Its
 * effect is checked in the list adapter, the local database row and the server's podcast info, and
 * the home grid must relabel once it is resumed. The helpers read only rows that are laid out, so
 * every lookup waits until the grid has shown them.
 */
package com.elrinix.app.podcast;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.elrinix.app.podcast.account.PodcastRepository;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.http.ApiCallback;
import com.elrinix.app.podcast.http.ApiClient;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.ui.following.FollowingActivity;
import com.elrinix.app.redcast.R;
import java.util.List;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 26: the followed podcasts, opened from the home page's drawer; unfollowing asks first. */
public class FollowingTest extends AppTest {

    /** The channel list's load, which stores the company's podcasts with their follow state. */
    private void loadChannels() {
        // A one-element array lets the anonymous callback set a flag that the waitFor condition
        // then polls, since a plain local can't be assigned from inside the callback.
        boolean[] done = new boolean[1];
        PodcastRepository.requestPodcastsByCategory(null, new ApiCallback<List<Podcast>>(app) {
            @Override public void onSuccess(List<Podcast> data) { done[0] = true; }
        });
        waitFor(() -> done[0]);
    }

    /** The visible grid cell showing the podcast title, or null. */
    private static View cell(RecyclerView grid, String title) {
        // Only children that are laid out are searched, so an off-screen row counts as absent; the
        // whole row is returned, not the title view.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View v = grid.getChildAt(i).findViewById(R.id.tv_podcast_title);
            if (v != null && title.contentEquals(((TextView) v).getText())) return grid.getChildAt(i);
        }
        return null;
    }

    /**
     * The row must be visible, because cell returns null otherwise and the lookup fails here.
     */
    private static String followLabel(RecyclerView grid, String title) {
        return ((TextView) cell(grid, title).findViewById(R.id.tv_follow)).getText().toString();
    }

    /**
     * Asks the server directly for the podcast's follow flag, bypassing the local database; the
     * checked IOException is rethrown unchecked so the call can sit inside a waitFor condition.
     */
    private static int serverFollow(String id, String tag) {
        try {
            return ApiClient.getApi().getPdcInfoSync(id, tag).execute().body().getPodcast().getIs_follow();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Test
    public void unfollowAfterConfirmingAndTheHomePageReloads() throws Exception {
        signIn();
        loadChannels();
        ActivityController<? extends Activity> home = startEntry("Home");
        RecyclerView homeGrid = home.get().findViewById(R.id.rv_categories);
        waitFor(() -> cell(homeGrid, "Daily Briefing") != null);
        assertEquals(app.getString(R.string.following), followLabel(homeGrid, "Daily Briefing"));

        home.get().findViewById(R.id.following_menu).performClick();
        FollowingActivity a = launch(FollowingActivity.class, nextActivity());
        RecyclerView grid = a.findViewById(R.id.rv_following);
        // Exactly two rows: both podcasts are followed before any unfollow.
        waitFor(() -> grid.getChildCount() == 2);
        assertTrue(cell(grid, "Daily Briefing") != null && cell(grid, "Workshop Videos") != null);

        // cancelling keeps the podcast followed
        cell(grid, "Daily Briefing").findViewById(R.id.tv_follow).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), app.getString(R.string.are_you_sure_to_unfollow)));
        // The negative button cancels, so the adapter keeps both items and the database flag stays
        // 1.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(1, DatabaseManager.getInstance().getPodcast("pod-daily").getIs_follow());

        cell(grid, "Daily Briefing").findViewById(R.id.tv_follow).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A short idle lets the dialog's click handler and the adapter update run before the count
        // is read.
        idle(100);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertNull(cell(grid, "Daily Briefing"));
        assertEquals(0, DatabaseManager.getInstance().getPodcast("pod-daily").getIs_follow());
        // The server is updated asynchronously, so its flag is polled rather than read once.
        waitFor(() -> serverFollow("pod-daily", "daily") == 0);

        // Pausing and resuming the home activity is what makes it reload; only then does the label
        // change from following to follow.
        home.pause().resume(); // back on the home page
        waitFor(() -> app.getString(R.string.follow).equals(followLabel(homeGrid, "Daily Briefing")));

        // unfollowing the last one leaves the empty hint
        cell(grid, "Workshop Videos").findViewById(R.id.tv_follow).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // With no followed podcast left, the screen shows the none_data text instead of an empty
        // grid.
        assertTrue(shows(a.getWindow().getDecorView(), app.getString(R.string.none_data)));
        waitFor(() -> serverFollow("pod-workshop", "workshop") == 0);
    }
}
