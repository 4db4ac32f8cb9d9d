/*
 * Tests the favourites list and the like toggle in the player's more menu. Episodes are fetched
 * into the database first; the favourites screen then lists those that are liked. A tap fetches
 * the podcast if it is missing, asks the mobile-data question and starts AudioPlayerActivity with
 * the favourites as its queue. Each like change is checked in the local database and then on the
 * server, which is polled until it agrees. A long press offers a delete, which unlikes the
 * episode.
 */
package com.elrinix.app.podcast;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import com.elrinix.app.podcast.account.EpisodeStore;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.event.PlayerStateEvent;
import com.elrinix.app.podcast.http.ApiClient;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.ui.favorite.FavoriteActivity;
import com.elrinix.app.podcast.ui.player.AudioPlayerActivity;
import com.elrinix.app.redcast.R;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import java.util.List;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 25: liking an episode in the player, and the favourites list (list, play, remove). */
public class FavoritesTest extends AppTest {

    private static Episode local(String id) throws Exception {
        return DatabaseManager.getInstance().getEpisode(id);
    }

    /**
     * Reads the episode's like flag directly from the server; the IOException is rethrown
     * unchecked so this can be used in waitFor lambdas.
     */
    private static int serverLike(String id, String tag) {
        try {
            return ApiClient.getApi().requestEpisodeSync(id, tag).execute().body().getEpisode().getIs_like();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The favourites screen as the drawer opens it, once its list is in. */
    private FavoriteActivity favourites(int rows) {
        FavoriteActivity a = launch(FavoriteActivity.class, new Intent(app, FavoriteActivity.class));
        RecyclerView list = a.findViewById(R.id.rv_favorite);
        // Waits until the adapter holds the rows and the list has laid them out, so getChildAt can
        // reach them.
        waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return a;
    }

    @Test
    public void favouritePlaysWithTheFavouritesAsQueueAndThePlayerTogglesTheLike() throws Exception {
        signIn();
        // ep-daily-3 is liked and ep-daily-1 is not, so the list shows one row.
        new EpisodeStore().fetchEpisode("ep-daily-3", "d3"); // liked on the server
        new EpisodeStore().fetchEpisode("ep-daily-1", "d1");
        FavoriteActivity a = favourites(1);
        assertTrue(shows(a.getWindow().getDecorView(), "Wednesday: volunteering day"));
        // a tap between a reset of the rows (the player's state arrives) and the next layout is dropped
        EventBus.getDefault().post(new PlayerStateEvent());
        ((RecyclerView) a.findViewById(R.id.rv_favorite)).getChildAt(0).performClick();
        // The dropped tap starts no loading.
        assertEquals(View.GONE, a.findViewById(R.id.pb_loading).getVisibility());
        idle(100);

        // the podcast is not stored yet: it is fetched, then the player opens (after the mobile-data question)
        ((RecyclerView) a.findViewById(R.id.rv_favorite)).getChildAt(0).performClick();
        // The question appears only after the missing podcast has been fetched and stored.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNotNull(DatabaseManager.getInstance().getPodcast("pod-daily"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent play = nextActivity();
        assertEquals(AudioPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("ep-daily-3", play.getStringExtra("episode_id"));
        // The queue holds the favourites, here the single liked episode.
        assertArrayEquals(new String[]{"ep-daily-3"}, play.getStringArrayExtra("episode_id_queue"));
        assertEquals(View.GONE, a.findViewById(R.id.pb_loading).getVisibility());

        // the player's more menu flips the like: unlike, then like again (DB, then server)
        AudioPlayerActivity player = launch(AudioPlayerActivity.class, play);
        // The like count before the toggles; unliking takes it to count - 1 and liking again
        // brings it back to count.
        int count = local("ep-daily-3").getLiked_count();
        for (int like : new int[]{0, 1}) {
            player.findViewById(R.id.bt_more_menu).performClick();
            popupView(player, R.id.like_menu).performClick();
            Episode e = local("ep-daily-3");
            assertEquals(like, e.getIs_like());
            assertEquals(count - 1 + like, e.getLiked_count());
            // The server is polled until it reflects each toggle.
            waitFor(() -> serverLike("ep-daily-3", "d3") == like);
        }
    }

    @Test
    public void deleteInTheContextMenuUnlikes() throws Exception {
        signIn();
        new EpisodeStore().fetchEpisode("ep-daily-3", "d3");
        FavoriteActivity a = favourites(1);
        ((RecyclerView) a.findViewById(R.id.rv_favorite)).getChildAt(0).performLongClick();
        ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 0 of the long-press menu is the delete.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        idle(100);
        // Deleting the only favourite shows the empty-list text.
        assertTrue(shows(a.getWindow().getDecorView(), app.getString(R.string.no_epi_ilike)));
        waitFor(() -> serverLike("ep-daily-3", "d3") == 0);
        assertEquals(0, local("ep-daily-3").getIs_like());
        FavoriteActivity again = launch(FavoriteActivity.class, new Intent(app, FavoriteActivity.class));
        // A freshly opened favourites screen is empty too, so the unlike persisted.
        waitFor(() -> shows(again.getWindow().getDecorView(), app.getString(R.string.no_epi_ilike)));
    }

    /** A view in the latest shown popup window. */
    private static View popupView(android.app.Activity a, int id) {
        // Searches the window manager's views from the newest back, so the latest popup wins; if
        // none holds the id, the test fails.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = windows.get(i).findViewById(id);
            if (v != null) return v;
        }
        throw new AssertionError("no popup shows " + id);
    }
}
