/*
 * Checks which screen a tapped episode row starts on the podcast page, and how the active network
 * decides whether it starts at all. The tap helper clicks a row, idles, and returns the next
 * activity intent Robolectric recorded. That intent is null when the tap only showed a toast or a
 * dialog. Opening pages, finding rows and setting the network come from PodcastPageTest's static
 * helpers. Sign-in and idling come from AppTest.
 */
package com.elrinix.app.podcast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.ui.home.PodcastActivity;
import com.elrinix.app.podcast.ui.pdf.PdfReaderActivity;
import com.elrinix.app.podcast.ui.player.AudioPlayerActivity;
import com.elrinix.app.podcast.ui.player.VPlayerActivity;
import com.lidroid.xutils.http.HttpHandler;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.elrinix.app.podcast.PodcastPageTest.network;
import static com.elrinix.app.podcast.PodcastPageTest.openPage;
import static com.elrinix.app.podcast.PodcastPageTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: a tapped episode opens the player its media type needs, once the network allows it. */
public class OpenEpisodeTest extends AppTest {

    private Intent tap(PodcastActivity page, String title) {
        row(page, title).performClick();
        // Idles before reading, so work the click posted has a chance to start the activity.
        idle(10);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void videoOpensTheVideoPlayerAndPdfTheReader() {
        signIn();
        network(ConnectivityManager.TYPE_WIFI);
        Intent video = tap(openPage("pod-workshop", "workshop", 3), "Spreadsheet basics");
        assertEquals(VPlayerActivity.class.getName(), video.getComponent().getClassName());
        // The video and PDF screens get the whole episode as a serializable extra, while the audio
        // player below gets only its id as a string.
        assertEquals("ep-work-1", ((Episode) video.getSerializableExtra("episode")).getId());

        Intent pdf = tap(openPage("pod-handbook", "handbook", 2), "Chapter 2: Travel");
        assertEquals(PdfReaderActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("ep-hb-2", ((Episode) pdf.getSerializableExtra("episode")).getId());
    }

    @Test
    public void streamingNeedsANetworkAndOffWifiAConfirmation() throws Exception {
        signIn();
        PodcastActivity page = openPage("pod-daily", "daily", 3);
        // Type -1 clears the active network, so the tap is refused with a toast and nothing
        // starts.
        network(-1);
        assertNull(tap(page, PodcastPageTest.WED));
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());

        network(ConnectivityManager.TYPE_MOBILE);
        // On mobile data the tap starts nothing until the confirmation dialog's positive button is
        // pressed.
        assertNull(tap(page, PodcastPageTest.WED));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(com.elrinix.app.redcast.R.string.streaming_in_wifi_only), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("ep-daily-3", player.getStringExtra("episode_id"));

        // A downloaded episode plays from its file, with no network at all.
        File file = File.createTempFile("ep-daily-2", ".mp3");
        // A one-byte file is written, and the episode is stored as a successful download saved at
        // its path, which lets the tap below start playback with the network cleared.
        Files.write(file.toPath(), new byte[]{1});
        Episode tue = DatabaseManager.getInstance().getEpisode("ep-daily-2");
        tue.setState(HttpHandler.State.SUCCESS);
        tue.setFileSavePath(file.getPath());
        DatabaseManager.getInstance().saveEpisode(tue);
        network(-1);
        assertEquals("ep-daily-2", tap(page, PodcastPageTest.TUE).getStringExtra("episode_id"));
    }
}
