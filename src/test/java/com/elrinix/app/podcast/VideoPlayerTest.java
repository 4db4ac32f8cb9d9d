/*
 * Plays ep-work-1 of the workshop podcast in VPlayerActivity on Robolectric's ShadowMediaPlayer.
 * It checks the screen, the stored play position, the like and the stats ApiServer received.
 * loadPodcast() stores the podcast and registers the episode's media URL, with the app's
 * User-Agent header, as a one-minute source. open() enters the player through EpisodePlayer,
 * confirms the stream dialog, builds the activity from the started intent and calls each
 * surfaceCreated callback so playback can prepare. In the traces below, a position is the time
 * idled since the last play or seek.
 */
package com.elrinix.app.podcast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import apiserver.ApiServer;
import com.elrinix.app.podcast.account.PodcastRepository;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.http.HttpConfig;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.player.AudioPlayerService;
import com.elrinix.app.podcast.player.EpisodePlayer;
import com.elrinix.app.podcast.player.VPlayer;
import com.elrinix.app.podcast.ui.player.VPlayerActivity;
import com.elrinix.app.redcast.R;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: the video player. */
public class VideoPlayerTest extends AppTest {
    private DataSource video;

    /** Signs in and stores the workshop podcast as its page does; its first video plays for a minute. */
    private void loadPodcast() throws Exception {
        signIn();
        PodcastRepository.fetchPodcastInfoSync("pod-workshop", "workshop");
        Uri url = Uri.parse(DatabaseManager.getInstance().getEpisode("ep-work-1").getMedia_url());
        // ShadowMediaPlayer finds media info by data source, so the URL and headers must equal
        // those the player sets or the info added next would not apply.
        video = DataSource.toDataSource(app, url, Collections.singletonMap("User-Agent", HttpConfig.getUserAgent()));
        // The source is 60 000 ms long with a 200 ms preparation delay, which open() idles
        // through.
        ShadowMediaPlayer.addMediaInfo(video, new ShadowMediaPlayer.MediaInfo(60_000, 200));
    }

    /** Opens the video through the stream confirmation; the system then gives the view its surface. */
    private ActivityController<VPlayerActivity> open() {
        // enterPlayer is called from a bare activity and must show the stream confirmation whose
        // positive button is pressed next.
        EpisodePlayer.enterPlayer(Robolectric.buildActivity(Activity.class).setup().get(), "ep-work-1", null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ActivityController<VPlayerActivity> c = Robolectric.buildActivity(VPlayerActivity.class, nextActivity()).setup();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) c.get().findViewById(R.id.vplayer)).getFakeSurfaceHolder();
        // Iterates a copy so a callback that changes the holder's callback list cannot disturb the
        // loop.
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) cb.surfaceCreated(holder);
        idle(200); // prepared
        return c;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int icon(Activity a, int id) {
        // Icons are compared by the resource id their drawable was created from.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static boolean liked(String id) {
        // Reads the like from a new fetchPodcastInfoSync result rather than the screen; a missing
        // id counts as not liked.
        for (Episode e : PodcastRepository.fetchPodcastInfoSync("pod-workshop", "workshop").getPodcast().getEpisodes()) {
            if (e.getId().equals(id)) return e.getIs_like() == 1;
        }
        return false;
    }

    @Test
    public void playsSeeksPausesLikesAndResumes() throws Exception {
        loadPodcast();
        ActivityController<VPlayerActivity> c = open();
        VPlayerActivity v = c.get();
        Intent audio = shadowOf(app).getNextStartedService();
        assertEquals(AudioPlayerService.class.getName(), audio.getComponent().getClassName());
        // Opening the video first sends AudioPlayerService its close action.
        assertEquals("com.elrinix.app.redcast.audioplayer.close", audio.getAction());
        assertEquals("Spreadsheet basics", text(v, R.id.tv_title));
        assertEquals(R.mipmap.pause, icon(v, R.id.play_pause));
        idle(5_500);
        assertEquals("00:05", text(v, R.id.tv_cur_time));

        SeekBar bar = v.findViewById(R.id.skb_progress); // a tap at the middle of the track
        // x is the middle of the track between its paddings; on the 60 s video that seeks to 30 s,
        // and 1.5 s idled afterwards shows 00:31.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
        idle(1_500);
        assertEquals("00:31", text(v, R.id.tv_cur_time));
        idle(8_000);
        // Eight more idle seconds with no touch hide the controller bar.
        assertEquals(View.GONE, v.findViewById(R.id.rl_vp_controller).getVisibility());

        v.findViewById(R.id.play_pause).performClick();
        assertEquals(R.mipmap.play, icon(v, R.id.play_pause));
        VPlayer view = v.findViewById(R.id.vplayer); // its surface is resized to the video: the pause holds
        shadowOf((SurfaceView) view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, view.getVideoWidth(), view.getVideoHeight());
        assertFalse(view.isPlaying());
        waitFor(() -> !ApiServer.stats().isEmpty());
        Map<String, String> s = ApiServer.stats().get(0);
        // e is 39, which matches the 39.5 s position at the pause (31.5 s plus 8 s idled) in whole
        // seconds.
        assertEquals(List.of("ep-work-1", "w1", "39"), List.of(s.get("ep"), s.get("et"), s.get("e")));

        v.findViewById(R.id.iv_like).performClick();
        assertEquals(R.mipmap.episode_like_pressed, icon(v, R.id.iv_like));
        waitFor(() -> liked("ep-work-1"));

        c.pause().stop().destroy();
        // 39 500 ms stored gives 39 after integer division.
        assertEquals(39, DatabaseManager.getInstance().getPlayPosition("ep-work-1") / 1000); // in ms here
        v = open().get();
        idle(1_000);
        assertEquals("00:40", text(v, R.id.tv_cur_time)); // a second after resuming at 39.5 s
    }

    @Test
    public void completionMarksThePlayedEpisodeAndStartsOverNextTime() throws Exception {
        loadPodcast();
        VPlayerActivity v = open().get();
        idle(30_000);
        v.findViewById(R.id.play_pause).performClick();
        // Pausing and then playing stores the position: 30 s after 30 000 ms idled.
        v.findViewById(R.id.play_pause).performClick();
        assertEquals(30, DatabaseManager.getInstance().getPlayPosition("ep-work-1") / 1000);
        // 31 more seconds pass the 60 s end, so completion finishes the screen, marks the episode
        // played and resets its position to 0.
        idle(31_000);
        assertTrue(v.isFinishing());
        assertTrue(DatabaseManager.getInstance().getEpisode("ep-work-1").isPlayedCompleted());
        assertEquals(0, DatabaseManager.getInstance().getPlayPosition("ep-work-1"));
    }

    @Test
    public void aVideoThatCannotBeOpenedShowsTheError() throws Exception {
        loadPodcast();
        ShadowMediaPlayer.addException(video, new IOException("unreachable"));
        VPlayerActivity v = open().get();
        // The IOException registered for this source makes preparing fail, which shows the
        // player_io_error toast and hides the buffering view.
        assertEquals(app.getString(R.string.player_io_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, v.findViewById(R.id.buffering_view).getVisibility());
    }
}
