/*
 * Checks AuthManager's account rules against the running API server. Stored user data is wiped
 * only when a different registered account signs in, a returning guest keeps its data, and a
 * failed sign-in reaches whichever error method the callback overrides while saving nothing.
 * Stored podcasts, counted through the app's database utilities, show whether user data survived.
 */
package com.elrinix.app.podcast;

import com.elrinix.app.podcast.account.AuthManager;
import com.elrinix.app.podcast.http.ApiCallback;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.model.TokenInfo;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the sign-in jobs rest on in AuthManager and the http callbacks. */
public class AuthRulesTest extends AppTest {

    private static int storedPodcasts() throws Exception {
        return App.getDbUtils().findAll(Selector.from(Podcast.class)).size();
    }

    private static void storePodcast() throws Exception {
        Podcast p = new Podcast();
        p.setId("pod-daily");
        // saveOrUpdate with a fixed id keeps a single row, so the count is 1 however often this
        // runs.
        App.getDbUtils().saveOrUpdate(p);
    }

    @Test
    public void userDataIsClearedOnlyWhenAnotherAccountSignsIn() throws Exception {
        storePodcast();
        AuthManager.clearIfAccountChanged(EMAIL, app); // no earlier account
        PrefUtils.saveUserName("Guest");
        AuthManager.clearIfAccountChanged(EMAIL, app); // after a guest
        PrefUtils.saveUserName(EMAIL);
        AuthManager.clearIfAccountChanged(EMAIL, app); // the same account
        // An empty email is not treated as a change of account either.
        AuthManager.clearIfAccountChanged("", app);
        assertEquals(1, storedPodcasts());

        signIn();
        // Signing in as the account already saved keeps the data; only the different account below
        // clears it.
        assertEquals(1, storedPodcasts());
        boolean[] done = new boolean[1];
        AuthManager.logIn("moderator@elrinix.example", "moderate1234", new ApiCallback<TokenInfo>(app) {
            @Override public void onSuccess(TokenInfo data) { done[0] = true; }
        });
        waitFor(() -> done[0]);
        assertEquals(0, storedPodcasts());
    }

    @Test
    public void aGuestSigningInAgainKeepsItsDataAndCallbacksMayBeLeftOut() throws Exception {
        // guestLogin accepts a null callback, so the wait watches the saved token instead.
        AuthManager.guestLogin("guest-device-1", null);
        waitFor(() -> PrefUtils.getAccessToken(app) != null);
        storePodcast();
        PrefUtils.clearAccount(app); // the guest logs out
        boolean[] done = new boolean[1];
        AuthManager.guestLogin("guest-device-1", new ApiCallback<TokenInfo>(app) {
            @Override public void onSuccess(TokenInfo data) { done[0] = true; }
        });
        waitFor(() -> done[0]);
        // The same guest id signing in again after a logout keeps the stored podcast.
        assertEquals(1, storedPodcasts());

        String token = PrefUtils.getAccessToken(app);
        // refreshToken also accepts null. The wait ends only once a different token has been
        // saved.
        AuthManager.refreshToken(null);
        waitFor(() -> !token.equals(PrefUtils.getAccessToken(app)));
    }

    @Test
    public void serverErrorsReachTheCallbackAndNothingIsSaved() {
        // One slot for each call, filled from two different error methods.
        String[] error = new String[2];
        // a callback that overrides only onError still gets the failure, with the server's text
        AuthManager.logIn(EMAIL, "wrong-password", new ApiCallback<TokenInfo>(app) {
            @Override public void onSuccess(TokenInfo data) { throw new AssertionError(); }
            @Override public void onError(String message) { error[0] = message; }
        });
        AuthManager.guestLogin(EMAIL, new ApiCallback<TokenInfo>(app) { // a registered account's id
            @Override public void onSuccess(TokenInfo data) { throw new AssertionError(); }
            @Override public void onFailed(String message) { error[1] = message; }
        });
        waitFor(() -> error[0] != null && error[1] != null);
        assertEquals("Incorrect email or password.", error[0]);
        assertEquals("This id belongs to a registered account.", error[1]);
        // Neither failed call saved a token, an account or a last user name.
        assertNull(PrefUtils.getAccessToken(app));
        assertNull(PrefUtils.getAccount(app));
        assertNull(PrefUtils.getLastUserName());
    }
}
