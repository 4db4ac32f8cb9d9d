/*
 * Logging out from Settings finishes the screen and clears the stored account and access token.
 * After a normal sign-in it goes straight to pre-login. After an SSO session it first passes a
 * logout web page, which forwards to pre-login when the page finishes loading.
 */
package com.elrinix.app.podcast;

import android.content.Intent;
import android.webkit.WebView;
import com.elrinix.app.podcast.ui.home.LogoutActivity;
import com.elrinix.app.podcast.ui.home.PreLoginActivity;
import com.elrinix.app.podcast.ui.personalcenter.SettingsActivity;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.redcast.R;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: log out from Settings. */
public class LogoutTest extends AppTest {

    /**
     * Shared by both tests: it checks the cleared state and returns the next started intent for
     * the caller to inspect.
     */
    private Intent logOut() {
        signIn();
        SettingsActivity a = launch(SettingsActivity.class);
        a.findViewById(R.id.bt_signup_or_logout).performClick();
        assertTrue(a.isFinishing());
        assertNull(PrefUtils.getAccount(app));
        assertNull(PrefUtils.getAccessToken(app));
        return nextActivity();
    }

    @Test
    public void logoutReturnsToPreLoginAndClearsTheAccount() {
        assertEquals(PreLoginActivity.class.getName(), logOut().getComponent().getClassName());
    }

    @Test
    public void ssoLogoutPassesTheLogoutPageFirst() {
        PrefUtils.setLoggedIn(true); // as an SSO sign-in leaves it
        Intent i = logOut();
        assertEquals(LogoutActivity.class.getName(), i.getComponent().getClassName());
        // The logged-in flag is already cleared before the logout page runs.
        assertFalse(PrefUtils.isLoggedIn());
        LogoutActivity a = launch(LogoutActivity.class, i);
        WebView web = a.findViewById(R.id.web_view);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.endsWith("/ssologout"));
        // Finishing the page is what triggers the move to pre-login and finishes the logout
        // screen.
        shadowOf(web).getWebViewClient().onPageFinished(web, page); // Robolectric's WebView loads nothing
        assertEquals(PreLoginActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
