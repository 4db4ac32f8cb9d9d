/*
 * Covers push handling. A new-episode message posts a notification whose tap opens the player
 * above the podcast page. A comment message posts nothing. Per-podcast switches in the
 * notification settings suppress notifications. A refreshed Firebase token is uploaded to the API
 * server once. push starts MyFirebaseMessagingService with the data and message extras and waits
 * until the service stops itself with the given start id, so notification state is final before it
 * is read. A tap is replayed by launching ChannelsActivity with the notification's saved intent,
 * and the activities it starts are then read in the order Robolectric returns them.
 */
package com.elrinix.app.podcast;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import apiserver.ApiServer;
import com.elrinix.app.podcast.bgservice.MyFirebaseInstanceIDService;
import com.elrinix.app.podcast.bgservice.MyFirebaseMessagingService;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.http.ApiCallback;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.account.PodcastRepository;
import com.elrinix.app.podcast.ui.home.ChannelsActivity;
import com.elrinix.app.podcast.ui.home.PodcastActivity;
import com.elrinix.app.podcast.ui.personalcenter.NotificationSettingsActivity;
import com.elrinix.app.podcast.ui.personalcenter.SettingsActivity;
import com.elrinix.app.podcast.ui.player.AudioPlayerActivity;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.redcast.R;
import com.google.firebase.iid.FirebaseInstanceId;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 29 and 33: a new-episode push posts a notification that opens the episode, unless switched off; the push token reaches the server. */
public class PushTest extends AppTest {

    private static String newEpisode(String podcast, String podcastTag, String episode, String episodeTag) {
        // Builds a newEpisode JSON payload carrying the podcast and episode ids with their tags.
        return "{\"action\":\"newEpisode\",\"title\":\"New\",\"episodeId\":\"" + episode + "\",\"episodeIdTag\":\"" + episodeTag
                + "\",\"podcastId\":\"" + podcast + "\",\"podcastIdTag\":\"" + podcastTag + "\"}";
    }

    /** A message as the Firebase stand-in hands it over: the service's start intent extras. */
    private void push(String data, String message) {
        Intent intent = new Intent(app, MyFirebaseMessagingService.class).putExtra("data", data).putExtra("message", message);
        ServiceController<MyFirebaseMessagingService> c = Robolectric.buildService(MyFirebaseMessagingService.class, intent).create();
        // The wait below matches this start id: it ends only when the service calls stopSelf with
        // 7.
        c.startCommand(0, 7);
        waitFor(() -> shadowOf(c.get()).getStopSelfId() == 7);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Unlike PodcastPageTest.network, this always sets a connected network and has no -1 case.
     */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void newEpisodePushNotifiesAndItsTapOpensTheEpisode() throws Exception {
        signIn();
        network(ConnectivityManager.TYPE_WIFI);
        push(newEpisode("pod-daily", "daily", "ep-daily-3", "d3"), "Wednesday: volunteering day");
        assertEquals(1, notifications().size());
        Notification shown = notifications().get(0);
        assertEquals(app.getString(R.string.there_is_a_new_episode_published), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Wednesday: volunteering day", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The push also raises the podcast's stored new-episode count to 1 and stores the episode.
        assertEquals(1, PrefUtils.getInt(app, "count_new_episode_of_pod-daily"));
        assertNotNull(DatabaseManager.getInstance().getEpisode("ep-daily-3"));

        // The player opens above the podcast page (Robolectric hands the last started first).
        launch(ChannelsActivity.class, shadowOf(shown.contentIntent).getSavedIntent());
        Intent player = nextActivity();
        assertEquals(AudioPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("ep-daily-3", player.getStringExtra("episode_id"));
        Intent podcast = nextActivity();
        assertEquals(PodcastActivity.class.getName(), podcast.getComponent().getClassName());
        assertEquals("pod-daily", podcast.getStringExtra("podcast_id"));
    }

    @Test
    public void offWifiTheTapAsksBeforeOpeningAndACommentPushPostsNothing() {
        signIn();
        network(ConnectivityManager.TYPE_MOBILE);
        // A new_comment_received action posts no notification.
        push("{\"action\":\"new_comment_received\",\"episodeId\":\"ep-daily-3\",\"podcastId\":\"pod-daily\"}", "A reply");
        assertTrue(notifications().isEmpty());

        push(newEpisode("pod-markets", "markets", "ep-markets-2", "m2"), "Week 23");
        launch(ChannelsActivity.class, shadowOf(notifications().get(0).contentIntent).getSavedIntent());
        AlertDialog[] ask = new AlertDialog[1];
        // The dialog appears asynchronously, so it is polled for; until it is accepted, no
        // activity starts.
        waitFor(() -> (ask[0] = ShadowAlertDialog.getLatestAlertDialog()) != null);
        // This tap path warns with the cellular_warning text, not the streaming message the
        // podcast page uses.
        assertEquals(app.getString(R.string.cellular_warning), shadowOf(ask[0]).getMessage().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        ask[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After acceptance the player intent comes out first and the podcast page second.
        assertEquals("ep-markets-2", nextActivity().getStringExtra("episode_id"));
        assertEquals(PodcastActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void switchedOffPodcastGetsNoNotification() {
        signIn();
        boolean[] loaded = new boolean[1];
        // Podcasts are requested with a null category and the test waits for success before
        // opening settings; a failure fails the test.
        PodcastRepository.requestPodcastsByCategory(null, new ApiCallback<List<Podcast>>(app) {
            @Override public void onSuccess(List<Podcast> data) { loaded[0] = true; }
            @Override public void onFailure(String error) { throw new AssertionError(error); }
        });
        waitFor(() -> loaded[0]);
        SettingsActivity settings = launch(SettingsActivity.class);
        settings.findViewById(R.id.lmNewEpisodesNotification).performClick();
        idle(10); // lets ButterKnife take the next click
        NotificationSettingsActivity screen = launch(NotificationSettingsActivity.class, nextActivity());
        idle(100);
        View list = screen.findViewById(R.id.rv_channel_list);
        // Each channel switch is tagged with its podcast id.
        android.widget.CompoundButton daily = list.findViewWithTag("pod-daily");
        assertNotNull(list.findViewWithTag("pod-workshop"));
        assertTrue(daily.isChecked());
        daily.performClick();
        // Passing true as the default means the assert holds only if false was actually stored
        // under the per-podcast key.
        assertFalse(PrefUtils.getBoolean(app, "new_episode_notification_switch_pod-daily", true));

        push(newEpisode("pod-daily", "daily", "ep-daily-3", "d3"), "Daily");
        push(newEpisode("pod-workshop", "workshop", "ep-work-3", "w3"), "Workshop");
        // The switched-off podcast posts nothing, yet its new-episode count still rises to 1.
        assertEquals(1, notifications().size());
        assertEquals("pod-workshop", shadowOf(notifications().get(0).contentIntent).getSavedIntent().getStringExtra("podcast_id"));
        assertEquals(1, PrefUtils.getInt(app, "count_new_episode_of_pod-daily"));

        // tv_all_on switches every channel back on, and the redrawn list shows the daily switch
        // checked.
        screen.findViewById(R.id.tv_all_on).performClick();
        idle(10);
        // The default of false means this passes only if true was stored.
        assertTrue(PrefUtils.getBoolean(app, "new_episode_notification_switch_pod-daily", false));
        assertTrue(((android.widget.CompoundButton) list.findViewWithTag("pod-daily")).isChecked());
    }

    @Test
    public void refreshedPushTokenIsUploadedOnce() {
        signIn();
        // A package with the Play services name is put into the shadow package manager before the
        // token service runs.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.applicationInfo = new ApplicationInfo();
        playServices.applicationInfo.packageName = playServices.packageName;
        shadowOf(app.getPackageManager()).installPackage(playServices);
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        // After the refresh the flag says the token still has to be uploaded.
        assertTrue(PrefUtils.needUpdateFcmToken());

        launch(ChannelsActivity.class);
        // Launching the channels page leads to the upload, and the flag clears once it is done.
        waitFor(() -> !PrefUtils.needUpdateFcmToken());
        assertEquals(token, ApiServer.device(EMAIL).get("device_token"));

        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 2);
        // A second refresh does not set the flag again, so the token is not sent twice.
        assertFalse(PrefUtils.needUpdateFcmToken());
    }
}
