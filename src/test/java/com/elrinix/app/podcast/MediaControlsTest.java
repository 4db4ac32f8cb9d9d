/*
 * Drives the audio player service through its outside controls. These are the home-screen widget's
 * buttons, media keys delivered to the active session, the noisy-output, headset and Bluetooth
 * broadcasts, the car media status broadcast and the cast menu. Robolectric doesn't run services
 * the app starts, so settle collects each started AudioPlayerService intent and feeds it to one
 * service built on first use. It then idles the main looper until a condition holds. Widget state
 * is read from the static fields that PlayerWidgetProvider keeps and from the widget's own views,
 * which is why setUp clears those statics.
 */
package com.elrinix.app.podcast;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaSessionManager;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.elrinix.app.podcast.account.PodcastRepository;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.player.AudioPlayerService;
import com.elrinix.app.podcast.player.PlayerWidgetProvider;
import com.elrinix.app.podcast.ui.home.PodcastActivity;
import com.elrinix.app.podcast.ui.player.AudioPlayerActivity;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.redcast.R;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 21 (app widget), 22 (media buttons, headset, car) and 23 (Cast button): the player service driven from
 * outside the player screen. Every media file plays 100 s; the clock moves only where a test says so.
 */
public class MediaControlsTest extends AppTest {
    /**
     * Built lazily by settle from the first service intent, reused for every later one, and
     * destroyed after each test.
     */
    private ServiceController<AudioPlayerService> service;
    private ShadowAppWidgetManager widgets;
    /**
     * Id of the widget instance created for this test, used for every view lookup.
     */
    private int widget;

    @Before
    public void setUpPlayer() {
        // Every source reports 100 000 ms, so the widget's progress value equals elapsed seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100_000, 0));
        // Static state survives between tests in the same process, and clearing it keeps an
        // earlier test's last draw from satisfying a condition.
        PlayerWidgetProvider.playerState = null;
        PlayerWidgetProvider.progressEvent = null;
        signIn();
        // Stores the podcast and its episodes so the service can resolve the episode ids used
        // below.
        PodcastRepository.fetchPodcastInfoSync("pod-daily", "daily");
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        widget = widgets.createWidget(PlayerWidgetProvider.class, R.layout.player_widget);
    }

    @After
    public void stopService() {
        if (service != null) service.destroy();
    }

    @Test
    public void widgetPlaysLastQueueSeeksAndOpensPlayer() {
        // The saved playlist's current episode is ep-daily-2, so the widget's play button starts
        // that episode with no screen open.
        DatabaseManager.getInstance().saveLastPlaylist("ep-daily-2", Arrays.asList("ep-daily-1", "ep-daily-2"));
        click(R.id.btn_play_pause);
        // The widget shows state 3 while playing, alongside the pause icon, and state 4 after a
        // pause, alongside the play icon.
        settle(() -> state() == 3);
        assertEquals("Tuesday: quarterly results", text(R.id.tv_player_widget_title));
        assertEquals("Daily Briefing", text(R.id.tv_player_widget_pdc_title));
        assertEquals(R.mipmap.widget_player_pause, icon());
        // The seek step is 30: five seconds played plus one forward step gives 35 s, which on a
        // 100 s file is progress 35.
        assertEquals("30", text(R.id.tv_seek2_step));
        idle(5000);
        click(R.id.btn_play_pause);
        settle(() -> state() == 4);
        assertEquals(R.mipmap.widget_player_play, icon());
        click(R.id.btn_seek_forward);
        click(R.id.btn_play_pause);
        settle(() -> progress() == 35);
        click(R.id.player_widget_root);
        idle(0);
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("ep-daily-2", player.getStringExtra("episode_id"));
    }

    @Test
    public void widgetBodyNeedsTokenAndFallsBackToPodcasts() {
        PrefUtils.clearAccount(app);
        click(R.id.player_widget_root);
        idle(0);
        // Without a token, tapping the widget body opens nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        signIn();
        click(R.id.player_widget_root);
        idle(0);
        // With a token but no episode playing, the widget body falls back to the podcast screen.
        assertEquals(PodcastActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mediaButtonsToggleAndSkipWithinEpisode() {
        play("ep-daily-1");
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        settle(() -> state() == 4);
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        settle(() -> state() == 3);
        idle(40_000);
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        // Trace: after 40 s, next skips forward 30 to 70, previous goes back 30 to 40, and step
        // backward goes back another 30 to 10; every skip stays within the episode and playback
        // keeps going.
        settle(() -> progress() == 70);
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        settle(() -> progress() == 40);
        press(KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD);
        settle(() -> progress() == 10);
        assertEquals(3, state());
        // without an active session the system hands the key to the app's media button receiver, which starts the service
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE)));
        idle(0);
        // Peek leaves the intent queued, so a later settle would still deliver it.
        Intent started = shadowOf(app).peekNextStartedService();
        assertEquals(AudioPlayerService.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_MEDIA_BUTTON, started.getAction());
    }

    @Test
    public void unplugAndNoisyOutputPause() {
        play("ep-daily-1");
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        settle(() -> state() == 4);
        press(KeyEvent.KEYCODE_MEDIA_PLAY);
        settle(() -> state() == 3);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // A condition of true just flushes pending work once, and plugging a headset in must not
        // change the playing state.
        settle(() -> true);
        assertEquals(3, state());
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        settle(() -> state() == 4);
        press(KeyEvent.KEYCODE_MEDIA_PLAY);
        settle(() -> state() == 3);
        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
        settle(() -> state() == 4);
    }

    @Test
    public void carConnectionClosesPlayerAndResetsWidget() {
        play("ep-daily-1");
        Intent car = new Intent("com.google.android.gms.car.media.STATUS");
        // The disconnected status goes on a copy, so car itself only ever carries the connected
        // status added below.
        app.sendBroadcast(new Intent(car).putExtra("media_connection_status", "media_disconnected"));
        settle(() -> true);
        assertEquals(3, state());
        app.sendBroadcast(car.putExtra("media_connection_status", "media_connected"));
        // The connected status stops playback: the state becomes 0, the service stops itself and
        // the widget is blanked with the play icon.
        settle(() -> state() == 0);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals("", text(R.id.tv_player_widget_title));
        assertEquals(R.mipmap.widget_player_play, icon());
    }

    @Test
    public void castButtonFindsNoDeviceAndPlaysLocally() {
        Activity list = Robolectric.setupActivity(Activity.class);
        // Started from a plain activity, then the player screen is launched from the intent that
        // activity recorded.
        AudioPlayerActivity.startForIds(list, "ep-daily-1", "pod-daily", null);
        AudioPlayerActivity screen = launch(AudioPlayerActivity.class, shadowOf(list).getNextStartedActivity());
        View cast = screen.findViewById(R.id.bt_media_router);
        assertEquals(View.VISIBLE, cast.getVisibility());
        // No cast device exists here, so the button shows but stays disabled.
        assertFalse(cast.isEnabled());
        screen.findViewById(R.id.bt_more_menu).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.chromecast_menu).performClick();
        assertEquals("No chromecast device is found", ShadowToast.getTextOfLatestToast());
        settle(() -> state() == 3);
        // Playback continues locally, and the widget shows the first daily episode.
        assertEquals("Monday: new office opening", text(R.id.tv_player_widget_title));
        assertFalse(screen.isFinishing());
    }

    private void play(String episodeId) {
        AudioPlayerService.playEpisode(episodeId);
        // Returns once the widget reports the playing state.
        settle(() -> state() == 3);
    }

    /**
     * A media key pressed and released, as the system hands it to the app's active media session. Robolectric
     * runs no media session service, so the key goes straight to the session's own dispatch.
     */
    private void press(int keyCode) {
        // The session is reached through private fields named player and mediaSession, so renaming
        // either field breaks this helper.
        MediaSessionCompat session = ReflectionHelpers.getField(ReflectionHelpers.getField(service.get(), "player"), "mediaSession");
        assertTrue(session.isActive());
        // Both a down and an up event are sent, as a real key press delivers them.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode));
            ReflectionHelpers.callInstanceMethod(session.getMediaSession(), "dispatchMediaButton",
                    ClassParameter.from(MediaSessionManager.RemoteUserInfo.class, new MediaSessionManager.RemoteUserInfo("android", 0, 1000)),
                    ClassParameter.from(Intent.class, key));
        }
    }

    private void click(int viewId) {
        widgets.getViewFor(widget).findViewById(viewId).performClick();
    }

    private String text(int viewId) {
        return ((TextView) widgets.getViewFor(widget).findViewById(viewId)).getText().toString();
    }

    private int icon() {
        return shadowOf(((ImageView) widgets.getViewFor(widget).findViewById(R.id.btn_play_pause)).getDrawable()).getCreatedFromResId();
    }

    private int progress() {
        return ((ProgressBar) widgets.getViewFor(widget).findViewById(R.id.widget_pb_bar)).getProgress();
    }

    /** The player state last drawn on the widget. */
    private static int state() {
        // MIN_VALUE marks that nothing has been drawn yet, and it matches no state a test waits
        // for.
        return PlayerWidgetProvider.playerState == null ? Integer.MIN_VALUE : PlayerWidgetProvider.playerState.getState();
    }

    /** Runs what is due on the main looper without moving the clock, and hands the service the intents started for it. */
    private void settle(BooleanSupplier condition) {
        // Ten seconds of wall time bound the loop, after which it fails with "timed out".
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                // Intents for other services are taken off the queue and dropped.
                if (!i.getComponent().getClassName().equals(AudioPlayerService.class.getName())) continue;
                if (service == null) service = Robolectric.buildService(AudioPlayerService.class, i).create();
                // Each started intent becomes a start command on the same instance, as the system
                // delivers repeated starts to a running service.
                service.withIntent(i).startCommand(0, 1);
            }
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            // A short sleep lets work on other threads finish before the next pass.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }
}
