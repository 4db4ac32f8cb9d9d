/*
 * Checks episode search against ApiServer: typed queries that wait before searching, queries
 * submitted from the keyboard, and opening a result. Queries under three letters, and a query
 * replaced before its wait ends, produce no result list. A longer query lists the matching
 * episodes, and tapping one starts AudioPlayerActivity with that episode's id. A result whose
 * podcast is not stored makes the app fetch the podcast first, and a fetch that fails ends in a
 * toast.
 */
package com.elrinix.app.podcast;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.ui.home.ChannelsActivity;
import com.elrinix.app.podcast.ui.player.AudioPlayerActivity;
import com.elrinix.app.podcast.ui.search.EpisodeSearchActivity;
import com.elrinix.app.redcast.R;
import apiserver.ApiServer;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.elrinix.app.podcast.PodcastPageTest.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: episode search from the channel list's title bar. */
public class SearchTest extends AppTest {

    private static RecyclerView results(EpisodeSearchActivity search) {
        // Idles briefly and looks the list up again on every call, so callers count rows after
        // pending updates have run.
        idle(10);
        return search.findViewById(R.id.listview_search_result);
    }

    @Test
    public void threeLettersSearchAndAResultOpensThePlayer() throws Exception {
        signIn();
        network(ConnectivityManager.TYPE_WIFI);
        ChannelsActivity channels = launch(ChannelsActivity.class, new Intent(app, ChannelsActivity.class));
        // Four channel rows show that the channel list has loaded before the title bar's search
        // button is tapped.
        waitFor(() -> ((RecyclerView) channels.findViewById(R.id.rv_podcasts)).getChildCount() == 4);
        channels.findViewById(R.id.title_bar_right).performClick();
        EpisodeSearchActivity search = launch(EpisodeSearchActivity.class, nextActivity());
        EditText query = search.findViewById(R.id.pb_search_view);

        query.setText("vo");
        idle(1000);
        // Two letters stay below the three-letter minimum, so no rows appear and the result area
        // stays hidden.
        assertEquals(0, results(search).getChildCount());
        assertTrue(search.findViewById(R.id.rl_search_result).getVisibility() != View.VISIBLE);
        query.setText("vol");
        query.setText("vo"); // within the wait: the search for "vol" is dropped
        idle(1000);
        // Waiting for the spinner to hide lets any search still running finish before the test
        // checks that the result area is hidden.
        waitFor(() -> search.findViewById(R.id.pb_searching).getVisibility() != View.VISIBLE);
        assertTrue(search.findViewById(R.id.rl_search_result).getVisibility() != View.VISIBLE);

        query.setText("volunteering");
        idle(500);
        waitFor(() -> results(search).getChildCount() == 1);
        View result = results(search).getChildAt(0);
        assertTrue(shows(result, "Wednesday: volunteering day"));
        result.performClick();
        Intent player = nextActivity();
        assertEquals(AudioPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player gets the episode id as an extra, and the episode is already in the database
        // when the player opens.
        assertEquals("ep-daily-3", player.getStringExtra("episode_id"));
        assertNotNull(DatabaseManager.getInstance().getEpisode("ep-daily-3"));
    }

    @Test
    public void aResultOfAnUnknownPodcastFetchesItFirst() throws Exception {
        signIn();
        network(ConnectivityManager.TYPE_WIFI);
        EpisodeSearchActivity search = launch(EpisodeSearchActivity.class, new Intent(app, EpisodeSearchActivity.class));
        EditText query = search.findViewById(R.id.pb_search_view);
        query.setText("  nothing matches  ");
        // The keyboard's search action submits at once, without the typing wait. The padded query
        // matches nothing, so the empty-results view shows.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.findViewById(R.id.tv_empty_results).getVisibility() == View.VISIBLE);

        query.setText("feedback");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> results(search).getChildCount() == 2);
        // The first result's podcast is not stored yet. After the tap it is stored with its title,
        // so the app fetched it before opening the player.
        assertNull(DatabaseManager.getInstance().getPodcast("pod-workshop"));
        results(search).getChildAt(0).performClick();
        assertEquals("ep-work-3", nextActivity().getStringExtra("episode_id"));
        assertEquals("Workshop Videos", DatabaseManager.getInstance().getPodcast("pod-workshop").getTitle());

        // The server is stopped and a delete is run on the Podcast table. Opening the second
        // result then cannot get its podcast, and the test waits for the failure toast.
        ApiServer.stop();
        App.getDbUtils().delete(com.elrinix.app.podcast.model.Podcast.class, null);
        results(search).getChildAt(1).performClick();
        waitFor(() -> "Loading failed".equals(ShadowToast.getTextOfLatestToast()));
    }
}
