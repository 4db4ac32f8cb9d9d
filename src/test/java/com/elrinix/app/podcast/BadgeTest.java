package com.elrinix.app.podcast;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import com.elrinix.app.podcast.bgservice.MyFirebaseMessagingService;
import com.elrinix.app.podcast.ui.home.ChannelsActivity;
import com.elrinix.app.podcast.utils.PrefUtils;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 36: each new-episode push counts one more new episode for its podcast and badges the launcher icon; the
 * channel list clears the badge when it shows. The badge is seen as the launcher sees it, through the broadcast
 * ShortcutBadger sends to a launcher that takes badge counts (Robolectric's device has no such launcher).
 */
public class BadgeTest extends AppTest {
    /**
     * The action the badge broadcasts carry; it is used both to register the launcher's filter and
     * to pick the broadcasts out again.
     */
    private static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    @Test
    public void pushesCountPerPodcastBadgeTheLauncherAndChannelsClearIt() {
        // With no receiver that takes this action, no badge broadcast goes out at all, so badges()
        // would stay empty and the waits would time out.
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.BadgeReceiver");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter(BADGE));
        signIn();
        push("pod-daily", "ep-daily-3");
        push("pod-daily", "ep-daily-2");
        push("pod-markets", "ep-markets-2");
        // Three pushes must give exactly three badge broadcasts before the stored counts are read.
        waitFor(() -> badges().size() == 3);
        // pod-daily had two pushes and pod-markets one, so the stored counts are 2 and 1.
        assertEquals(2, PrefUtils.getInt(app, "count_new_episode_of_pod-daily"));
        assertEquals(1, PrefUtils.getInt(app, "count_new_episode_of_pod-markets"));
        // Each push badges the icon with 1, however many new episodes its podcast has stored.
        assertEquals("[1, 1, 1]", badges().toString());
        launch(ChannelsActivity.class);
        // Showing the channel list sends a fourth broadcast with count 0, but it leaves the
        // per-podcast count unchanged.
        assertEquals("[1, 1, 1, 0]", badges().toString());
        assertEquals(2, PrefUtils.getInt(app, "count_new_episode_of_pod-daily"));
    }

    /** A new-episode message from the push service, handled to its end. */
    private void push(String podcastId, String episodeId) {
        Intent message = new Intent(app, MyFirebaseMessagingService.class).putExtra("message", "New episode")
                .putExtra("data", "{\"action\":\"newEpisode\",\"title\":\"New\",\"episodeId\":\"" + episodeId
                        + "\",\"episodeIdTag\":\"\",\"podcastId\":\"" + podcastId + "\",\"podcastIdTag\":\"\"}");
        // Taken before the service starts, so the wait below ends only on this push's own
        // broadcast and the next push cannot overlap it.
        int before = badges().size();
        // The service is built, created and sent one start command with the message intent, as the
        // system would deliver it.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        waitFor(() -> badges().size() > before);
    }

    /** The counts the launcher was sent for this app's icon, in order. */
    private List<Integer> badges() {
        List<Integer> counts = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Only badge broadcasts addressed to this app's package count; a broadcast without the
            // count extra would show as -1.
            if (BADGE.equals(sent.getAction()) && app.getPackageName().equals(sent.getStringExtra("badge_count_package_name"))) {
                counts.add(sent.getIntExtra("badge_count", -1));
            }
        }
        return counts;
    }
}
