/*
 * Checks the screens around the home page against the test server. These are the licence list and
 * privacy notice linked from Settings, the channel list with its new-episode badges and
 * navigation, the category grid, the home grid's follow buttons and the caching in
 * CategoryRequest. Follow changes are read back from the server through the API client, so they
 * are checked where they are stored and not only on screen. The item helper waits for a row
 * showing the given texts, which lets each step tolerate asynchronous loading. The started helper
 * asserts the class of the next started activity and returns its intent for launching.
 */
package com.elrinix.app.podcast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import apiserver.ApiServer;
import com.elrinix.app.podcast.account.CategoryRequest;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.http.ApiClient;
import com.elrinix.app.podcast.ui.favorite.FavoriteActivity;
import com.elrinix.app.podcast.ui.home.CategoryActivity;
import com.elrinix.app.podcast.ui.home.ChannelsActivity;
import com.elrinix.app.podcast.ui.home.PodcastActivity;
import com.elrinix.app.podcast.ui.license.LicenseActivity;
import com.elrinix.app.podcast.ui.personalcenter.SettingsActivity;
import com.elrinix.app.podcast.ui.search.EpisodeSearchActivity;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.redcast.R;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 9-12: licences and privacy from Settings, the channel list, the category grid and the new home page. */
public class HomeScreensTest extends AppTest {

    @Test
    public void settingsOpensLicencesWhoseLinksAndThePrivacyNoticeOpenTheBrowser() {
        SettingsActivity settings = launch(SettingsActivity.class);
        settings.findViewById(R.id.lm_license_credits).performClick();
        ViewGroup rows = launch(LicenseActivity.class, started(LicenseActivity.class)).findViewById(R.id.ll_root);
        // Fifteen licence rows are expected; the last shows "logger", and the link of the first
        // row is tapped.
        assertEquals(15, rows.getChildCount());
        assertTrue(shows(rows.getChildAt(14), "logger"));
        rows.getChildAt(0).findViewById(R.id.tv_lib_link).performClick();
        Intent link = nextActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://github.com/google/gson", link.getDataString());
        // The link opens a view intent with FLAG_ACTIVITY_NEW_TASK set, so the browser starts in
        // its own task.
        assertTrue((link.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        settings.findViewById(R.id.lm_private_notice).performClick();
        Intent privacy = nextActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://www.company.example/us/en/footerlinks1/privacy.html?icid=bottom_privacy", privacy.getDataString());
    }

    @Test
    public void channelListShowsCompanyPodcastsWithBadgesAndOpensPodcastDrawerAndSearch() throws Exception {
        signIn();
        // Badge counts are read from this preference key, so the 2 stored here must appear in the
        // Daily Briefing row.
        PrefUtils.putInt(app, "count_new_episode_of_pod-daily", 2);
        ChannelsActivity channels = launch(ChannelsActivity.class);
        RecyclerView list = channels.findViewById(R.id.rv_podcasts);
        View daily = item(list, "Daily Briefing", "2");
        // A podcast with no stored count shows no "0" badge.
        assertFalse(shows(item(list, "Markets Weekly"), "0"));
        // Loading the list stores every podcast in the database, including ones not checked on
        // screen.
        assertNotNull(DatabaseManager.getInstance().getPodcast("pod-handbook"));
        long updated = DatabaseManager.getInstance().getPodcast("pod-daily").getLast_update_time();
        // The row's date is the stored last update time formatted as yyyy-MM-dd HH:mm in the US
        // locale.
        assertTrue(shows(daily, "Last Update: " + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(new java.util.Date(updated))));

        daily.performClick();
        assertEquals("pod-daily", started(PodcastActivity.class).getStringExtra("podcast_id"));
        channels.findViewById(R.id.title_bar_left).performClick();
        DrawerLayout drawer = channels.findViewById(R.id.drawer_layout);
        waitFor(() -> {
            drawer.computeScroll(); // what each drawn frame runs; frames are not drawn here
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        // The drawer's like item opens the favourites, and the title bar's right button then opens
        // episode search.
        channels.findViewById(R.id.like_menu).performClick();
        started(FavoriteActivity.class);
        channels.findViewById(R.id.title_bar_right).performClick();
        started(EpisodeSearchActivity.class);
    }

    @Test
    public void freshChannelListComesFromTheDatabaseAndAnUnknownCategoryShowsTheEmptyHint() {
        signIn();
        item(launch(ChannelsActivity.class).findViewById(R.id.rv_podcasts), "Daily Briefing");
        ApiServer.stop(); // within 30 minutes the stored list is shown without asking the server
        ChannelsActivity again = launch(ChannelsActivity.class);
        // The second launch must show a row the first check never waited for, and raise no error
        // toast, which proves the list came from the database.
        item(again.findViewById(R.id.rv_podcasts), "Staff Handbook");
        assertNull(ShadowToast.getTextOfLatestToast());

        // An unknown category id yields no podcasts, so the empty hint appears and names the
        // signed-in email.
        ChannelsActivity gone = launch(ChannelsActivity.class,
                new Intent(app, ChannelsActivity.class).putExtra("category_id", "cat-gone"));
        View hint = gone.findViewById(R.id.tv_empty_hint);
        waitFor(() -> hint.getVisibility() == View.VISIBLE);
        assertTrue(shows(hint, "No podcasts available for " + EMAIL + " yet"));
    }

    @Test
    public void categoryGridFromItsLauncherEntryOpensTheChannelsOfACategory() throws Exception {
        signIn();
        Activity grid = startEntry("Categories").get();
        item(grid.findViewById(R.id.rv_cate), "Learning").performClick();
        Intent next = started(ChannelsActivity.class);
        // The category tile passes its id as the category_id extra, and the channel list then
        // shows only that category's podcasts.
        assertEquals("cat-learning", next.getStringExtra("category_id"));
        RecyclerView list = launch(ChannelsActivity.class, next).findViewById(R.id.rv_podcasts);
        item(list, "Workshop Videos");
        item(list, "Staff Handbook");
        assertFalse(shows(list, "Daily Briefing"));
    }

    @Test
    public void categoryRequestServesItsCachesUntilTheyExpire() throws Exception {
        signIn();
        CategoryRequest request = new CategoryRequest();
        // The first call fills the cache from the server without an error.
        assertNull(request.getHomePage(app).getError());
        ApiServer.stop();
        // With the server stopped, the cached home page still returns its three categories.
        assertEquals(3, request.getHomePage(app).getCategories().size());
        item(launch(CategoryActivity.class).findViewById(R.id.rv_cate), "Featured"); // fresh: no server call
        assertNull(ShadowToast.getTextOfLatestToast());

        // Both timeouts are static and shared by every test, so the originals are saved here and
        // restored in finally.
        int categoryTimeout = PbConf.COMPANY_CATEGORY_TIMEOUT;
        long homePageTimeout = PbConf.HOMEPAGE_TIMEOUT;
        PbConf.COMPANY_CATEGORY_TIMEOUT = 1; // seconds
        PbConf.HOMEPAGE_TIMEOUT = 1000; // ms
        try {
            startServer();
            signIn();
            assertNull(request.getHomePage(app).getError());
            ApiServer.stop();
            // Waits 1100 ms of wall clock and 1100 ms of looper time, so both caches are past
            // their one-second limits whichever clock they use.
            Thread.sleep(1100);
            idle(1100);
            // Once the cache has expired, the request goes to the stopped server and reports an
            // error instead of returning stale data.
            assertNotNull(request.getHomePage(app).getError());
            launch(CategoryActivity.class);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null); // expired: the server is asked and fails
        } finally {
            PbConf.COMPANY_CATEGORY_TIMEOUT = categoryTimeout;
            PbConf.HOMEPAGE_TIMEOUT = homePageTimeout;
        }
    }

    @Test
    public void homePageFromItsLauncherEntryFollowsAtOnceUnfollowsAfterConfirmingAndOpensPodcastInfo() throws Exception {
        signIn();
        Activity home = startEntry("Home").get();
        RecyclerView grid = home.findViewById(R.id.rv_categories);
        View markets = item(grid, "Markets Weekly");
        assertTrue(shows(grid, "News & Markets"));
        markets.findViewById(R.id.tv_follow).performClick();
        // Following needs no dialog; the server's list is polled until the quoted id shows up in
        // its text.
        waitFor(() -> following().contains("'pod-markets'"));
        item(grid, "Markets Weekly", "Following");

        item(grid, "Daily Briefing").findViewById(R.id.tv_follow).performClick();
        // Unfollowing first shows a confirmation, and until it is accepted the server still lists
        // the podcast.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(following().contains("'pod-daily'"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !following().contains("'pod-daily'"));
        // The local database flag also drops to 0 after the server update.
        assertEquals(0, DatabaseManager.getInstance().getPodcast("pod-daily").getIs_follow());

        // Tapping the row body, not its follow button, opens the podcast screen.
        item(grid, "Daily Briefing").performClick();
        assertEquals("pod-daily", started(PodcastActivity.class).getStringExtra("podcast_id"));
    }

    /** The server's list of podcasts the signed-in user follows, as text. */
    private static String following() {
        try {
            return String.valueOf(ApiClient.getApi().followingIds().execute().body().getPodcasts());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The list's row that shows all the texts, waiting for it. */
    private static View item(RecyclerView list, String... texts) {
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // Every text must appear in the same row, and when several rows match, the last
                // one in child order is kept.
                if (Arrays.stream(texts).allMatch(t -> shows(row, t))) found[0] = row;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Consumes the next started-activity intent, so successive calls check successive starts.
     */
    private Intent started(Class<?> cls) {
        Intent next = nextActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }
}
