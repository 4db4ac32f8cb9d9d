/*
 * Tests the launcher's routing by the stored token. With no token it opens pre-login after two
 * seconds, and with a valid token it opens the channel list after three. A token aged two days is
 * refreshed before routing, and the launcher falls back to pre-login when the server refuses the
 * refresh.
 */
package com.elrinix.app.podcast;

import android.content.Context;
import android.content.Intent;
import com.elrinix.app.podcast.ui.home.ChannelsActivity;
import com.elrinix.app.podcast.ui.home.LauncherActivity;
import com.elrinix.app.podcast.ui.home.PreLoginActivity;
import com.elrinix.app.podcast.utils.PrefUtils;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the launcher routes by the stored token. */
public class LaunchTest extends AppTest {

    private String routeAfter(long millis) {
        // The launch intent is resolved from the package manager, so the manifest's launcher entry
        // is checked too.
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()); // as a phone starts the app
        assertEquals(LauncherActivity.class.getName(), start.getComponent().getClassName());
        launch(LauncherActivity.class, start);
        // For 2000 ms the helper idles 1900 ms and expects nothing started, then idles 100 ms more
        // and expects the route, which pins the delay to within 100 ms.
        idle(millis - 100);
        assertNull("too early", shadowOf(app).getNextStartedActivity());
        idle(100);
        return nextActivity().getComponent().getClassName();
    }

    @Test
    public void noTokenOpensPreLoginAfterTwoSeconds() {
        assertEquals(PreLoginActivity.class.getName(), routeAfter(2000));
    }

    @Test
    public void validTokenOpensChannelsAfterThreeSeconds() {
        signIn();
        assertEquals(ChannelsActivity.class.getName(), routeAfter(3000));
    }

    @Test
    public void tokenNearExpiryIsRefreshedFirst() {
        signIn();
        String old = PrefUtils.getAccessToken(app);
        ageToken();
        launch(LauncherActivity.class);
        assertEquals(ChannelsActivity.class.getName(), nextActivity().getComponent().getClassName());
        // The refresh stores a new token in place of the old one.
        assertNotEquals(old, PrefUtils.getAccessToken(app));
    }

    @Test
    public void refusedRefreshOpensPreLogin() throws Exception {
        signIn();
        ageToken();
        // Restarting on the same port wipes the server state, so it no longer knows the refresh
        // token.
        apiserver.ApiServer.start(apiserver.ApiServer.port()); // fresh server state: the refresh token is unknown
        launch(LauncherActivity.class);
        assertEquals(PreLoginActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    private void ageToken() {
        // Backdates the token time by two days so the launcher treats the token as near expiry.
        app.getSharedPreferences(PbConf.SP_NAME, Context.MODE_PRIVATE).edit()
                .putLong("token_time", System.currentTimeMillis() - 2 * PbConf.DAY).commit();
    }
}
