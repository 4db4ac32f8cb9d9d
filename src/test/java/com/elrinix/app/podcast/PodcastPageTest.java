/*
 * Exercises PodcastActivity, the page that lists a podcast's episodes. It covers opening the page
 * from a channel row, sort order and filters chosen in a bottom sheet, load-more, the playing
 * highlight, the episode and podcast menus, and reuse or offline use. The static helpers are
 * shared with other tests in the package: network sets the connectivity the app reads, rows and
 * titles read the list's laid-out children, row finds one by title, and openPage launches the page
 * and waits for a row count. Between steps, tests change stored episodes through DatabaseManager
 * or DbUtils and then wait for the page to show the change. The choose and menu helpers open a
 * sheet, tap one option and assert that the sheet closed.
 */
package com.elrinix.app.podcast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.elrinix.app.podcast.account.PodcastRepository;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.db.PodcastDao;
import com.elrinix.app.podcast.event.PlayerStateEvent;
import com.elrinix.app.podcast.http.ApiClient;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.EpisodeIdV2;
import com.elrinix.app.podcast.ui.home.ChannelsActivity;
import com.elrinix.app.podcast.ui.home.PodcastActivity;
import com.elrinix.app.podcast.ui.player.AudioPlayerActivity;
import com.elrinix.app.podcast.download.DownloaderService;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.redcast.R;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.http.HttpHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the podcast page opened from a channel row; job 14: its episode and podcast menus. */
public class PodcastPageTest extends AppTest {
    /**
     * Titles of the daily podcast's three episodes, also used by OpenEpisodeTest; shown newest
     * first they read WED, TUE, MON, which are ids ep-daily-3, ep-daily-2 and ep-daily-1.
     */
    static final String MON = "Monday: new office opening", TUE = "Tuesday: quarterly results", WED = "Wednesday: volunteering day";

    /** Makes the active network Wi-Fi, mobile, or none (type -1), as AppUtils reads it. */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type gives a null active network info, not a disconnected one.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The episode rows shown, top to bottom (the load-more footer left out). */
    static List<View> rows(Activity page) {
        RecyclerView rv = page.findViewById(R.id.rv_episodes);
        // Idles first, so adapter updates posted since the last step are laid out before the
        // children are read.
        idle(10);
        List<View> out = new ArrayList<>();
        // A hidden list yields no rows, which is how an empty filter result reads as zero. Only
        // children the RecyclerView has laid out are seen, and those without an episode title
        // view, such as the footer, are skipped.
        for (int i = 0; rv.getVisibility() == View.VISIBLE && i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewById(R.id.tv_episode_title) != null) out.add(rv.getChildAt(i));
        }
        return out;
    }

    static List<String> titles(Activity page) {
        List<String> out = new ArrayList<>();
        for (View row : rows(page)) out.add(((TextView) row.findViewById(R.id.tv_episode_title)).getText().toString());
        return out;
    }

    static View row(Activity page, String title) {
        for (View row : rows(page)) if (shows(row, title)) return row;
        // A missing title fails the test with that title in the message.
        throw new AssertionError("no row " + title);
    }

    /** The last start of the service, waiting for it. */
    static Intent startedService(Class<?> cls) {
        // A one-element array lets the lambda store its match, since captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each poll drains every queued service start and keeps the last one of the wanted
            // class; starts of other services are thrown away.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the podcast page with its callers' extras, and waits until it lists the given number of episodes. */
    static PodcastActivity openPage(String id, String tag, int episodes) {
        PodcastActivity page = launch(PodcastActivity.class, intent(id, tag));
        // The wait ends only once exactly that many rows are shown, which covers the page's
        // asynchronous load.
        waitFor(() -> rows(page).size() == episodes);
        return page;
    }

    @Test
    public void channelRowOpensThePodcastNewestFirstAndATapPlaysWithTheListAsQueue() {
        signIn();
        ChannelsActivity channels = launch(ChannelsActivity.class, new Intent(app, ChannelsActivity.class));
        RecyclerView list = channels.findViewById(R.id.rv_podcasts);
        View[] channel = new View[1];
        waitFor(() -> {
            // Channels load asynchronously, so every poll searches the list again until a row
            // shows the title.
            for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i), "Daily Briefing")) channel[0] = list.getChildAt(i);
            return channel[0] != null;
        });
        // A nonzero new-episode count is seeded so the click can be seen to reset it to 0.
        PrefUtils.putInt(app, "count_new_episode_of_pod-daily", 2);
        channel[0].performClick();
        PodcastActivity page = launch(PodcastActivity.class, nextActivity());
        assertEquals(0, PrefUtils.getInt(app, "count_new_episode_of_pod-daily", -1)); // the new-episode count is cleared
        waitFor(() -> rows(page).size() == 3);
        assertEquals(Arrays.asList(WED, TUE, MON), titles(page));
        View root = page.getWindow().getDecorView();
        assertTrue(shows(root, "Daily Briefing") && shows(root, "All Episodes"));
        assertTrue(shows(root, "No more episodes"));

        network(ConnectivityManager.TYPE_WIFI);
        row(page, TUE).performClick();
        Intent player = nextActivity();
        assertEquals(AudioPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("ep-daily-2", player.getStringExtra("episode_id"));
        // The whole list, in display order, goes to the player as the queue alongside the tapped
        // id.
        assertArrayEquals(new String[]{"ep-daily-3", "ep-daily-2", "ep-daily-1"}, player.getStringArrayExtra("episode_id_queue"));
        // The one-time hint shows on the first visit, a tap hides it, and it does not come back.
        View hint = page.findViewById(R.id.ll_order_hint_container);
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        assertEquals(View.GONE, hint.getVisibility());
        // A fresh page for the same podcast starts with the hint hidden, so the dismissal outlives
        // the first activity.
        assertEquals(View.GONE, openPage("pod-daily", "daily", 3).findViewById(R.id.ll_order_hint_container).getVisibility());
    }

    @Test
    public void filtersAndOrderAreChosenInTheSheetAndKeptPerPodcast() throws Exception {
        signIn();
        PodcastActivity page = openPage("pod-daily", "daily", 3);
        choose(page, R.id.rb_old_to_new);
        waitFor(() -> titles(page).equals(Arrays.asList(MON, TUE, WED)));
        // loadOrder reads 1 after old-to-new is chosen, so the order is stored under the podcast
        // id.
        assertEquals(1, PodcastRepository.loadOrder("pod-daily"));

        Episode wed = DatabaseManager.getInstance().getEpisode("ep-daily-3");
        // Marking WED as played is what lets the unplayed filter drop it.
        wed.setPlayedCompleted(true);
        DatabaseManager.getInstance().updateEpisode(wed);
        choose(page, R.id.rb_unplayed);
        waitFor(() -> titles(page).equals(Arrays.asList(MON, TUE)));
        assertTrue(shows(page.getWindow().getDecorView(), "Unplayed"));

        // Nothing is downloaded: the page offers to show all episodes again.
        choose(page, R.id.rb_downloaded);
        waitFor(() -> page.findViewById(R.id.group_filters).getVisibility() == View.VISIBLE);
        assertTrue(rows(page).isEmpty());
        // loadFilter reads 1 after the downloaded option and 0 once filters are removed, even
        // though the first choice matched no row.
        assertEquals(1, PodcastRepository.loadFilter("pod-daily"));
        page.findViewById(R.id.btn_remove_filters).performClick();
        waitFor(() -> titles(page).equals(Arrays.asList(MON, TUE, WED)));
        assertEquals(0, PodcastRepository.loadFilter("pod-daily"));

        Episode tue = DatabaseManager.getInstance().getEpisode("ep-daily-2");
        tue.setState(HttpHandler.State.SUCCESS); // as the downloader stores a finished download
        DatabaseManager.getInstance().saveEpisode(tue);
        choose(page, R.id.rb_downloaded);
        // Only the download state is set, with no file path, yet TUE passes the downloaded filter.
        waitFor(() -> titles(page).equals(Arrays.asList(TUE)));
    }

    private static void choose(PodcastActivity page, int option) {
        idle(1000); // lets Butter Knife's debounce take the next tap
        page.findViewById(R.id.iv_filter_btn).performClick();
        idle(10);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(option).performClick();
        // The option's click must also dismiss the sheet.
        assertFalse(sheet.isShowing());
    }

    @Test
    public void loadMoreFetchesTheEpisodesNotYetStored() throws Exception {
        signIn();
        // Opening once stores all three episodes. Deleting one then leaves two stored while the
        // podcast's episode ids stay, and load more fetches that gap.
        openPage("pod-daily", "daily", 3).finish();
        App.getDbUtils().delete(Episode.class, WhereBuilder.b("id", "=", "ep-daily-1"));
        PodcastActivity page = openPage("pod-daily", "daily", 2);
        View footer = page.getWindow().getDecorView().findViewById(R.id.tv_load_more);
        assertEquals("Load more", ((TextView) footer).getText().toString());
        ((View) footer.getParent()).performClick();
        waitFor(() -> titles(page).equals(Arrays.asList(WED, TUE, MON)));
        // The fetched episode is stored again, not only shown.
        assertEquals(MON, DatabaseManager.getInstance().getEpisode("ep-daily-1").getTitle());
    }

    @Test
    public void thePlayingEpisodeIsHighlighted() throws Exception {
        signIn();
        PodcastActivity page = openPage("pod-daily", "daily", 3);
        PlayerStateEvent state = new PlayerStateEvent();
        state.setEpisode(DatabaseManager.getInstance().getEpisode("ep-daily-2"));
        // The page learns which episode is playing from a PlayerStateEvent posted on the default
        // EventBus.
        EventBus.getDefault().post(state);
        idle(10);
        int highlight = ContextCompat.getColor(app, R.color.playing_item_color);
        assertEquals(highlight, ((TextView) row(page, TUE).findViewById(R.id.tv_episode_title)).getCurrentTextColor());
        assertTrue(highlight != ((TextView) row(page, WED).findViewById(R.id.tv_episode_title)).getCurrentTextColor());
    }

    @Test
    public void episodeMenuLikesDownloadsAndShares() throws Exception {
        signIn();
        network(ConnectivityManager.TYPE_WIFI);
        PodcastActivity page = openPage("pod-daily", "daily", 3);
        menu(page, TUE, R.id.like_menu);
        // The row's liked count is checked as text first, then the stored is_like flag, then the
        // server's value.
        waitFor(() -> "1".contentEquals(((TextView) row(page, TUE).findViewById(R.id.tv_liked_count)).getText()));
        assertEquals(1, DatabaseManager.getInstance().getEpisode("ep-daily-2").getIs_like());
        // liked queries the server, so the like must have been sent, not only stored locally.
        waitFor(() -> liked("ep-daily-2", "d2") == 1);

        menu(page, TUE, R.id.download_menu);
        Intent download = startedService(DownloaderService.class);
        assertEquals("ep-daily-2", download.getStringExtra("episode_id"));
        assertEquals("Added to the download list", ShadowToast.getTextOfLatestToast());

        menu(page, TUE, R.id.share_menu);
        // The share menu starts a chooser, and its EXTRA_INTENT carries the share text, which ends
        // with the episode's media URL on the local API server's port.
        Intent share = nextActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I love Daily Briefing | " + TUE + ", let's play it!\nhttp://127.0.0.1:" + apiserver.ApiServer.port()
                + "/media/ep-daily-2.mp3", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The signed-in user's like of the episode, as the server has it. */
    static int liked(String id, String tag) {
        try {
            // Runs the request synchronously and reads is_like from the returned episode; an
            // IOException becomes a test failure.
            return ApiClient.getApi().requestEpisodeSync(id, tag).execute().body().getEpisode().getIs_like();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void menu(PodcastActivity page, String title, int item) {
        idle(1000);
        // The row's download button opens the episode menu sheet, whichever item is chosen next.
        row(page, title).findViewById(R.id.iv_download_btn).performClick();
        idle(10);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(item).performClick();
        idle(10);
        assertFalse(sheet.isShowing());
    }

    @Test
    public void podcastMenuRefreshesTheEpisodeIdsFromTheServer() throws Exception {
        signIn();
        PodcastActivity page = openPage("pod-daily", "daily", 3);
        // The like is made on the server directly, so only a refresh can bring the new liked count
        // into the stored ids.
        ApiClient.getApi().toggleLikeEpi("ep-daily-1", "d1", "like").toBlocking().first(); // a like from another device
        page.findViewById(R.id.title_bar_right).performClick();
        idle(10);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(shows(sheet.getWindow().getDecorView(), "Daily Briefing"));
        sheet.findViewById(R.id.refresh_menu).performClick();
        idle(10);
        assertFalse(sheet.isShowing());
        // likedCount gives -1 while the id row is missing, so the wait passes only once the
        // refreshed row is saved with count 1.
        waitFor(() -> likedCount("ep-daily-1") == 1);
    }

    private static long likedCount(String id) {
        try {
            EpisodeIdV2 row = App.getDbUtils().findById(EpisodeIdV2.class, id); // null between the refresh's delete and save
            return row == null ? -1 : row.getLikedCount();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aPageReusedForAnotherPodcastShowsThatPodcastsEpisodes() throws Exception {
        signIn();
        // A controller is kept so newIntent can deliver a second intent to the same activity
        // instance.
        ActivityController<PodcastActivity> page = launchController(PodcastActivity.class, intent("pod-daily", "daily"));
        waitFor(() -> rows(page.get()).size() == 3);
        page.newIntent(intent("pod-markets", "markets"));
        waitFor(() -> titles(page.get()).equals(Arrays.asList("Week 23: new markets in Asia", "Week 22: energy prices")));

        App.getDbUtils().delete(EpisodeIdV2.class, WhereBuilder.b("podcast_id", "=", "pod-daily")); // stored, but no ids
        // With its ids gone, the page still lists the stored episodes newest first.
        page.newIntent(intent("pod-daily", "daily"));
        waitFor(() -> titles(page.get()).equals(Arrays.asList(WED, TUE, MON)));
    }

    private static Intent intent(String id, String tag) {
        // These two extras are what the page is opened with; an intent without them finishes the
        // page, as the last test shows.
        return new Intent(RuntimeEnvironment.getApplication(), PodcastActivity.class).putExtra("podcast_id", id).putExtra("podcast_id_tag", tag);
    }

    /** An order chosen while the server is away reorders the ids but not the stored episodes; the queue holds those. */
    @Test
    public void orderChosenOfflineQueuesTheStoredEpisodes() throws Exception {
        signIn();
        network(ConnectivityManager.TYPE_WIFI);
        PodcastActivity page = openPage("pod-daily", "daily", 3);
        // Deleting MON and reloading leaves two stored episodes. Then updatePodcast and stopping
        // the API server make the next order change run stale and without the server.
        App.getDbUtils().delete(Episode.class, WhereBuilder.b("id", "=", "ep-daily-1"));
        choose(page, R.id.rb_new_to_old); // reloads the stored episodes
        waitFor(() -> rows(page).size() == 2);
        new PodcastDao().updatePodcast("pod-daily");
        apiserver.ApiServer.stop();
        choose(page, R.id.rb_old_to_new);
        waitFor(() -> page.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        row(page, TUE).performClick();
        // With old-to-new order the queue holds only the stored TUE and WED, oldest first; MON is
        // left out.
        assertArrayEquals(new String[]{"ep-daily-2", "ep-daily-3"}, nextActivity().getStringArrayExtra("episode_id_queue"));
    }

    @Test
    public void staleOfflinePageShowsTheStoredEpisodesAndAPageWithoutIdsCloses() throws Exception {
        signIn();
        openPage("pod-daily", "daily", 3).finish();
        new PodcastDao().updatePodcast("pod-daily"); // a new episode was announced
        network(-1);
        // The page is stale and offline, so it toasts and still lists the three stored episodes.
        PodcastActivity page = openPage("pod-daily", "daily", 3);
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(WED, TUE, MON), titles(page));

        // An intent with no podcast id finishes the page at once.
        PodcastActivity fromWidget = launch(PodcastActivity.class, new Intent(app, PodcastActivity.class));
        assertTrue(fromWidget.isFinishing());
    }
}
