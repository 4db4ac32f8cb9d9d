/*
 * Follows a PDF episode from EpisodePlayer.enterPlayer into PdfReaderActivity, both when it is
 * streamed and when it has already been downloaded. Setup signs in, stores the handbook podcast
 * synchronously and starts a bare Activity to launch from. Each test then reads the intent that
 * activity recorded. The open helper launches the reader with that intent and waits until its
 * loading indicator is gone before any view is inspected. On mobile data a stream must be
 * confirmed once and leaves a copy in the cache directory, while a downloaded file is read in
 * place with no cache copy.
 */
package com.elrinix.app.podcast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.elrinix.app.podcast.account.PodcastRepository;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.player.EpisodePlayer;
import com.elrinix.app.podcast.ui.pdf.PdfReaderActivity;
import com.elrinix.app.redcast.R;
import com.lidroid.xutils.http.HttpHandler;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 35: a PDF episode opens in the PDF reader, from its downloaded file or fetched from its media URL to the cache.
 */
public class PdfReaderTest extends AppTest {
    /**
     * The plain activity each test launches from; its shadow holds the reader intent that open()
     * consumes.
     */
    private Activity list;

    @Before
    public void handbook() {
        signIn();
        // Fetched synchronously, so ep-hb-1 is already stored in the database when a test asks for
        // it by id.
        PodcastRepository.fetchPodcastInfoSync("pod-handbook", "handbook");
        list = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void streamedPdfIsConfirmedFetchedToCacheAndShowsItsPage() throws Exception {
        EpisodePlayer.enterPlayer(list, "ep-hb-1"); // on the mobile network
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.streaming_in_wifi_only), shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // assertSame shows that pressing the positive button raised no second dialog, so the
        // confirmation is asked only once.
        assertSame("asked once", confirm, ShadowAlertDialog.getLatestAlertDialog());
        PdfReaderActivity reader = open();
        assertEquals("Chapter 1: Working hours", ((TextView) reader.findViewById(R.id.title_bar_text)).getText().toString());
        String cached = new String(Files.readAllBytes(new File(app.getCacheDir(), "ep-hb-1.pdf").toPath()));
        // The cached file must begin with the PDF header and hold the episode title as a PDF
        // literal string.
        assertTrue(cached.startsWith("%PDF-") && cached.contains("(Chapter 1: Working hours)"));
        assertEquals(View.GONE, reader.findViewById(R.id.tv_pdf_error).getVisibility());
        RecyclerView pages = reader.findViewById(R.id.rv_pdf_pages);
        assertEquals(1, pages.getAdapter().getItemCount());
        Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        int[] pixels = new int[page.getWidth() * page.getHeight()];
        page.getPixels(pixels, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
        // Any non-white pixel on the single rendered page counts as the title having been drawn.
        assertTrue("the title is drawn", Arrays.stream(pixels).anyMatch(pixel -> pixel != Color.WHITE));
    }

    @Test
    public void downloadedPdfOpensOfflineAndStreamedNeedsNetwork() throws Exception {
        // With a null active network the stream attempt only toasts; no activity starts.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        EpisodePlayer.enterPlayer(list, "ep-hb-1");
        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        File file = new File(app.getFilesDir(), "ep-hb-1.pdf");
        // Only a PDF header with no body is written, which is why the reader shows its error view.
        // The file is recorded as a finished download, so the second attempt needs neither a
        // network nor a confirmation.
        Files.write(file.toPath(), "%PDF-1.4\n".getBytes());
        Episode episode = DatabaseManager.getInstance().getEpisode("ep-hb-1");
        episode.setState(HttpHandler.State.SUCCESS);
        episode.setFileSavePath(file.getPath());
        DatabaseManager.getInstance().saveEpisode(episode);
        EpisodePlayer.enterPlayer(list, "ep-hb-1");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        PdfReaderActivity reader = open();
        assertEquals("a damaged file", View.VISIBLE, reader.findViewById(R.id.tv_pdf_error).getVisibility());
        // No cache copy exists, so the reader used the downloaded path rather than fetching the
        // PDF.
        assertFalse("read from the download", new File(app.getCacheDir(), "ep-hb-1.pdf").exists());
    }

    /** The reader the list opened, once it has loaded. */
    private PdfReaderActivity open() {
        PdfReaderActivity reader = launch(PdfReaderActivity.class, shadowOf(list).getNextStartedActivity());
        // Both tests check the page list or the error view only after the loading indicator is
        // gone.
        waitFor(() -> reader.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        return reader;
    }
}
