/*
 * Drives the audio player end to end. Screens are started through AppTest, and clicks and touches
 * are dispatched to real views. Every service intent the app starts is fed by pump into one
 * AudioPlayerService controller, which is dropped once the service stops itself. ShadowMediaPlayer
 * supplies the media timing: openPlayer registers each queued episode as a two-minute file, so
 * idle advances playback, while tick gives the real-time progress thread its turn. Assertions read
 * what the user sees (texts, icon resource ids, notifications, alarms) together with the database,
 * preferences and the stats the server received.
 */
package com.elrinix.app.podcast;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import apiserver.ApiServer;
import com.google.gson.Gson;
import com.elrinix.app.podcast.account.EpisodeStore;
import com.elrinix.app.podcast.account.PodcastRepository;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.http.HttpConfig;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.player.AudioPlayerService;
import com.elrinix.app.podcast.player.EpisodePlayer;
import com.elrinix.app.podcast.ui.home.ChannelsActivity;
import com.elrinix.app.podcast.ui.player.AboveKeyguardActivity;
import com.elrinix.app.podcast.ui.player.AudioPlayerActivity;
import com.elrinix.app.podcast.ui.player.SleepAlarmActivity;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.redcast.R;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 17, 18 and 20: the audio player screen and its service, the stats upload, the lock-screen player. */
public class AudioPlayerTest extends AppTest {
    /** The daily podcast's episodes as its page lists them, newest first. */
    private static final String[] QUEUE = {"ep-daily-3", "ep-daily-2", "ep-daily-1"};
    /**
     * null whenever no service is running. pump creates it on the first service intent and clears
     * it once the service stops itself, so tests assert null to check that the service ended.
     */
    private ServiceController<AudioPlayerService> service;
    /**
     * Grows for the whole test, so start ids never repeat within it.
     */
    private int startId;

    @After
    public void stopService() throws InterruptedException {
        if (service != null) service.destroy();
        Thread.sleep(300); // its last stats upload reaches this test's server, not the next one's
    }

    /** Delivers the intents the app started to the one AudioPlayerService, as the system does. */
    private void pump() {
        // getNextStartedService removes each intent as it is read. The loop therefore also picks
        // up intents that earlier commands started, and ends only when the queue is empty.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            // Intents for other services are dropped without being delivered.
            if (!i.getComponent().getClassName().equals(AudioPlayerService.class.getName())) continue;
            // The first intent both creates the service and is delivered through startCommand, as
            // a system start does.
            if (service == null) service = Robolectric.buildService(AudioPlayerService.class, i).create();
            service.withIntent(i).startCommand(0, ++startId);
            // After the service stops itself, the controller is destroyed and forgotten, so the
            // next intent creates a fresh service.
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
            }
            // Idling after each command runs the main-thread work it posted before the next intent
            // is delivered.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the media clock run, then hands the app's service intents over. */
    private void play(long millis) {
        // The shadow player's position advances with the main looper's clock, so millis is also
        // how far playback moves.
        idle(millis);
        pump();
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        pump();
    }

    /** One real second for the progress timer's thread, while the media clock stands still. */
    private static void tick() throws InterruptedException {
        // 1.5 s rather than 1 s leaves a margin so that at least one period of the timer passes.
        // The idle then runs what the timer posted to the main thread.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the bar at the given percent of its track. */
    private static void tap(SeekBar bar, int percent) {
        // The x position is measured inside the padding. For a bar 200 px wide with 10 px padding
        // on each side, 75 % gives 10 + 180 × 0.75 = 145 px.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * percent / 100f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, with no move in between, make a tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /** A sideways drag by dx pixels, then the slide's animation. */
    private static void drag(View v, float dx) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // With dx = 250, the x positions are 10, 135, 260 and 260: two moves of half the distance
        // each, then a release where the last move ended.
        float[] xs = {10, 10 + dx / 2, 10 + dx, 10 + dx};
        for (int i = 0; i < 4; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], xs[i], 10, 0));
        // One second of looper time lets the slide finish, whether it slides back or out.
        idle(1000);
    }

    private static int seconds(String mmss) {
        // Expects the two-digit minute shape: "01:30" gives 1 × 60 + 30 = 90.
        return Integer.parseInt(mmss.substring(0, 2)) * 60 + Integer.parseInt(mmss.substring(3));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int icon(Activity a, int id) {
        // Compares the resource id the drawable was created from, which tells the play and pause
        // icons apart.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Signs in, stores the daily podcast as its page does and opens the player on the episode with the page's queue. */
    private AudioPlayerActivity openPlayer(String id) throws Exception {
        signIn();
        // The podcast and its episodes are stored synchronously, so getEpisode below finds them at
        // once.
        PodcastRepository.fetchPodcastInfoSync("pod-daily", "daily");
        for (String e : QUEUE) { // the media host: each episode plays for 2 minutes
            Uri url = Uri.parse(DatabaseManager.getInstance().getEpisode(e).getMedia_url());
            // MediaInfo(120_000, 200) gives a 120 s duration and a 200 ms preparation delay, which
            // is why replay idles 200 ms before playback is running.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, url,
                    Collections.singletonMap("User-Agent", HttpConfig.getUserAgent())), new ShadowMediaPlayer.MediaInfo(120_000, 200));
        }
        return replay(id);
    }

    /** Opens the player on a stored episode, confirming streaming off Wi-Fi. */
    private AudioPlayerActivity replay(String id) {
        // A throwaway activity serves as the screen the player is entered from.
        EpisodePlayer.enterPlayer(Robolectric.buildActivity(Activity.class).setup().get(), id, QUEUE);
        AlertDialog streaming = ShadowAlertDialog.getLatestAlertDialog();
        // The message check proves this is the streaming dialog; the positive button agrees to
        // stream.
        assertEquals(app.getString(R.string.streaming_in_wifi_only), shadowOf(streaming).getMessage().toString());
        streaming.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AudioPlayerActivity a = launch(AudioPlayerActivity.class, nextActivity());
        pump();
        play(200); // prepared: playing from the start
        return a;
    }

    @Test
    public void playsPausesSkipsAndSeeksFromTheScreen() throws Exception {
        AudioPlayerActivity a = openPlayer("ep-daily-1");
        assertEquals("Monday: new office opening", text(a, R.id.epi_title_tv));
        assertEquals("30", text(a, R.id.bt_forward_step));
        assertEquals(R.mipmap.pause, icon(a, R.id.bt_play_pause));
        // At 10 s, the forward step moves to 40 s. The labels are read while paused: 00:40 played,
        // and 120 − 40 = 80 s, 01:20, left.
        play(10_000);
        click(a, R.id.bt_forward_step);
        click(a, R.id.bt_play_pause);
        assertEquals(R.mipmap.play, icon(a, R.id.bt_play_pause));
        assertEquals("00:40", text(a, R.id.tv_cur_time));
        assertEquals("01:20", text(a, R.id.tv_left_time));
        // The back step from 40 s gives 10 s. The pause and play pair lets the label show it
        // before it is read.
        click(a, R.id.bt_back_step);
        click(a, R.id.bt_play_pause);
        click(a, R.id.bt_play_pause);
        assertEquals("00:10", text(a, R.id.tv_cur_time));
        // 75 % of the 120 s track is 90 s, shown as 01:30.
        tap(a.findViewById(R.id.pb_progress), 75);
        pump();
        click(a, R.id.bt_play_pause);
        click(a, R.id.bt_play_pause);
        assertEquals("01:30", text(a, R.id.tv_cur_time));
    }

    /** Opens the speed popup; returns its content. */
    private View speedPopup(Activity a) {
        a.findViewById(R.id.bt_speed).performClick();
        idle(10);
        View popup = null;
        // The popup has its own window, so it is found among the window manager's views by the
        // seek bar it contains. The last match wins, and null means no popup opened.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) {
            if (v.findViewById(R.id.sk_bar) != null) popup = v;
        }
        return popup;
    }

    @Test
    public void speedAppliesNowAndToTheNextEpisodeWhenKept() throws Exception {
        AudioPlayerActivity a = openPlayer("ep-daily-3");
        assertEquals("1.0x", text(a, R.id.bt_speed));
        View popup = speedPopup(a);
        // A tap at the far right end selects the highest speed, 2.0x.
        tap(popup.findViewById(R.id.sk_bar), 100);
        pump();
        assertEquals("2.0x", text(a, R.id.bt_speed));
        View keep = popup.findViewById(R.id.tb_keep_speed);
        keep.setPressed(true);
        keep.performClick();
        // 121 s is one second past the 120 s duration, so completion fires and the next queued
        // episode, ep-daily-2, starts.
        play(121_000); // the episode ends and the next in the queue starts
        assertEquals("Tuesday: quarterly results", text(a, R.id.epi_title_tv));
        assertEquals("2.0x", text(a, R.id.bt_speed));

        // A second click of the keep toggle turns keeping off, so the next episode, ep-daily-1,
        // starts at 1.0x.
        keep = speedPopup(a).findViewById(R.id.tb_keep_speed);
        keep.setPressed(true);
        keep.performClick();
        play(121_000);
        assertEquals("Monday: new office opening", text(a, R.id.epi_title_tv));
        assertEquals("1.0x", text(a, R.id.bt_speed));
    }

    @Test
    public void sleepTimerClosesThePlayer() throws Exception {
        AudioPlayerActivity a = openPlayer("ep-daily-3");
        a.findViewById(R.id.sleep_alarm).performClick();
        SleepAlarmActivity sleep = launch(SleepAlarmActivity.class, nextActivity());
        ListView times = sleep.findViewById(R.id.rv_time_list);
        // Position 4 of the time list is the 30-minute entry; position 0 turns the timer off.
        assertEquals("30 minutes", ((Map<?, ?>) times.getItemAtPosition(4)).get("name"));
        shadowOf(times).performItemClick(4);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // The alarm is expected 30 × 60 000 = 1 800 000 ms from now, with 1 s allowed for the time
        // the steps took.
        assertEquals(System.currentTimeMillis() + 30 * 60_000, alarm.getTriggerAtMs(), 1000);

        shadowOf(times).performItemClick(0); // off
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        shadowOf(times).performItemClick(4);
        // fireAlarm delivers the scheduled intent at once instead of waiting thirty minutes.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        pump();
        assertTrue(a.isFinishing());
        // pump has already dropped the controller, because the service stopped itself.
        assertNull(service);
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test
    public void aSeekThatReachesTheServiceAfterCloseIsDropped() {
        service = Robolectric.buildService(AudioPlayerService.class).create();
        // Both calls only start service intents. The loop below delivers them in order, close
        // first.
        AudioPlayerService.sendClose();
        AudioPlayerService.seekTo(50); // e.g. from the lock screen, before the system has destroyed the service
        // Unlike pump, this loop keeps delivering to the same controller after the close, so the
        // seek reaches a service that has already stopped itself.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) service.withIntent(i).startCommand(0, ++startId);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void completionPlaysTheNextEpisodeUnlessTheTimerEndsWithTheEpisode() throws Exception {
        AudioPlayerActivity a = openPlayer("ep-daily-3");
        play(121_000);
        assertEquals("Tuesday: quarterly results", text(a, R.id.epi_title_tv));
        // Completion marks the finished episode as played and moves the saved last-played id on to
        // the next one.
        assertTrue(DatabaseManager.getInstance().getEpisode("ep-daily-3").isPlayedCompleted());
        assertEquals("ep-daily-2", PrefUtils.getString(app, "lasttime_playlist_episodeid"));

        a.findViewById(R.id.sleep_alarm).performClick();
        SleepAlarmActivity sleep = launch(SleepAlarmActivity.class, nextActivity());
        // Position 7 stops playback when the current episode ends, instead of after a fixed time.
        shadowOf((ListView) sleep.findViewById(R.id.rv_time_list)).performItemClick(7); // end of current episode
        play(121_000);
        assertTrue(a.isFinishing());
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10081));
        // The service is only taken out of the foreground, not destroyed, so the replay below
        // reaches the same instance.
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        replay("ep-daily-1"); // the same service plays again, in the foreground once more
        assertFalse(shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void anEpisodeWhosePodcastIsNotStoredPlaysUnderThePlainTitle() throws Exception {
        signIn();
        new EpisodeStore().fetchEpisode("ep-daily-1", "d1"); // stores the episode alone, as a push message's is
        AudioPlayerActivity a = replay("ep-daily-1");
        // With no stored podcast, the podcast title falls back to the plain player title.
        assertEquals("Audio Player", text(a, R.id.pdc_title_tv));
        assertEquals("Monday: new office opening", text(a, R.id.epi_title_tv));
    }

    @Test
    public void notificationShowsTheEpisodeAndControlsThePlayer() throws Exception {
        openPlayer("ep-daily-1");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(10081);
        // apply inflates the RemoteViews into real views, so their texts and click handlers can be
        // checked.
        View shown = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("Monday: new office opening", ((TextView) shown.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("Daily Briefing", ((TextView) shown.findViewById(R.id.notification_pdc_title)).getText().toString());
        n.contentIntent.send(); // a tap, as the system sends it
        Intent tap = nextActivity();
        assertEquals(ChannelsActivity.class.getName(), tap.getComponent().getClassName());
        AlertDialog streaming = ShadowAlertDialog.getLatestAlertDialog();
        launch(ChannelsActivity.class, tap);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != streaming); // off Wi-Fi, streaming is confirmed
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent player = nextActivity();
        assertEquals(AudioPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("ep-daily-1", player.getStringExtra("episode_id"));
        assertNull(shadowOf(app).getNextStartedActivity()); // no podcast page under the player

        // The click sends the button's pending intent, and pump delivers it to the service.
        shown.findViewById(R.id.iv_pause).performClick();
        pump();
        // The notification is read and inflated again, because the service posts a new one showing
        // the play icon.
        shown = shadowOf(nm).getNotification(10081).contentView.apply(app, new FrameLayout(app));
        assertEquals(R.mipmap.notification_ic_play_arrow_white_24dp,
                shadowOf(((ImageView) shown.findViewById(R.id.iv_pause)).getDrawable()).getCreatedFromResId());
        shown.findViewById(R.id.iv_close).performClick();
        pump();
        assertNull(service);
        assertNull(shadowOf(nm).getNotification(10081));
    }

    @Test
    public void positionIsSavedEveryTenSecondsAndPlaybackResumesThere() throws Exception {
        AudioPlayerActivity a = openPlayer("ep-daily-1");
        play(25_000);
        tick();
        assertEquals(25, DatabaseManager.getInstance().getPlayPosition("ep-daily-1")); // saved once past a multiple of ten
        play(5_000); // 30 s
        tick();
        assertEquals(30, DatabaseManager.getInstance().getPlayPosition("ep-daily-1"));
        // Closing stops the service, which also finishes the open player screen.
        AudioPlayerService.sendClose();
        pump();
        assertTrue(a.isFinishing());

        a = replay("ep-daily-1");
        click(a, R.id.bt_play_pause);
        // The replay resumes at the saved 30 s.
        assertEquals("00:30", text(a, R.id.tv_cur_time));
        click(a, R.id.bt_play_pause);
        // Another 91 s from 30 s reaches 121 s, past the 120 s end, so completion runs and the
        // saved position returns to 0.
        play(91_000); // completion clears it
        assertEquals(0, DatabaseManager.getInstance().getPlayPosition("ep-daily-1"));
    }

    @Test
    public void pauseUploadsTheListenedSpan() throws Exception {
        AudioPlayerActivity a = openPlayer("ep-daily-1");
        play(10_000);
        click(a, R.id.bt_play_pause);
        waitFor(() -> !ApiServer.stats().isEmpty()); // the server checks the signature
        Map<String, String> s = ApiServer.stats().get(0);
        // The listened span from 0 to 10 s arrives as s = 0 and e = 10, together with the account,
        // the episode id and the episode's second id given when it was stored.
        assertEquals(List.of(EMAIL, "ep-daily-1", "d1", "0", "10", "10"),
                List.of(s.get("a"), s.get("ep"), s.get("et"), s.get("s"), s.get("e"), s.get("t")));
    }

    @Test
    public void spansOfThreeSecondsOrLessOrOfflineAreNotSentAndASeekSplitsTheSpan() throws Exception {
        AudioPlayerActivity a = openPlayer("ep-daily-1");
        // The first span runs from 0 to 3 s. Three seconds is not more than three, so the pause
        // below sends nothing.
        play(3_000);
        click(a, R.id.bt_play_pause);
        click(a, R.id.bt_play_pause);
        play(7_000);
        click(a, R.id.bt_forward_step); // at 10 s: 3..10 is sent, the new span starts at 40 s
        play(20_000);
        // With no active network the app counts as offline, so the 40 to 60 s span closed by the
        // next pause is not sent.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(a, R.id.bt_play_pause);
        // The looper time and then the real sleep give any upload thread time to finish, so an
        // upload that should not happen would be counted.
        idle(500);
        Thread.sleep(1000);
        List<Map<String, String>> stats = ApiServer.stats();
        assertEquals(1, stats.size());
        // The only span sent is the 3 to 10 s one closed by the forward step.
        assertEquals(List.of("3", "10"), List.of(stats.get(0).get("s"), stats.get(0).get("e")));
    }

    @Test
    public void screenOnWhilePlayingShowsThePlayerAboveTheLockScreen() throws Exception {
        openPlayer("ep-daily-1");
        play(10_000);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(10);
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(AboveKeyguardActivity.class.getName(), shown.getComponent().getClassName());
        AboveKeyguardActivity k = launch(AboveKeyguardActivity.class, shown);
        pump();
        assertEquals("Monday: new office opening", text(k, R.id.tv_epi_title));
        assertEquals("30", text(k, R.id.bt_forward_step));
        tick(); // the screen's own animation moves the clock on a little: compare with what it shows
        int shownAt = seconds(text(k, R.id.tv_cur_time));
        click(k, R.id.bt_forward_step);
        tick();
        // The forward step adds exactly 30 s to what the screen showed.
        assertEquals(shownAt + 30, seconds(text(k, R.id.tv_cur_time)));
        click(k, R.id.bt_play_pause);
        assertEquals(R.mipmap.play, icon(k, R.id.bt_play_pause));
        // Back does not close this screen: it is still open after the short drag below.
        k.onBackPressed();
        // A 50 px drag is too short, so the view slides back and the screen stays open.
        drag(k.findViewById(R.id.rootDraggableView), 50);
        assertFalse(k.isFinishing());
        drag(k.findViewById(R.id.rootDraggableView), 250); // past 60 % of the screen's width
        assertTrue(k.isFinishing());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON)); // paused: the lock screen stays
        idle(10);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void premiumStreamsOnTheHostingDomainsCarryTheAccessToken() {
        signIn();
        String token = PrefUtils.getAccessToken(app);
        // The token is appended as a query parameter only for a premium episode on a subdomain of
        // the hosting domain. The bare hosting domain, or a non-premium episode, keeps its URL
        // unchanged.
        assertEquals("https://a.castsite.example/1.mp3?access_token=" + token, streamPath("https://a.castsite.example/1.mp3", true));
        assertEquals("https://castsite.example/1.mp3", streamPath("https://castsite.example/1.mp3", true));
        assertEquals("https://a.castsite-biz.example/1.mp3", streamPath("https://a.castsite-biz.example/1.mp3", false));
    }

    private String streamPath(String url, boolean premium) {
        // Gson's fromJson on a String reads leniently, so the unquoted keys and single quotes
        // parse.
        Episode e = new Gson().fromJson(String.format("{id: 'x', media_url: '%s', is_premium: %b}", url, premium), Episode.class);
        return EpisodePlayer.resolvePlayPath(e, app);
    }
}
