/*
 * Drives the sign-in screens: the pre-login choice, email sign-in, guest sign-in and SSO through a
 * web page. Each case is checked by the screen it opens next and by what PrefUtils stores. click
 * taps a view and returns the intent of the activity that followed, and loginScreen reaches
 * LoginActivity through the pre-login email button. ssoRedirect plays the browser's part against
 * ApiServer's SSO page to get the redirect URL the web view would receive. The certificate and
 * HTTP-auth cases give the page's client handlers that record each call, then press the dialogs'
 * buttons.
 */
package com.elrinix.app.podcast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import apiserver.ApiServer;
import com.elrinix.app.podcast.event.LoginEvent;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.ui.home.ChannelsActivity;
import com.elrinix.app.podcast.ui.home.LoginActivity;
import com.elrinix.app.podcast.ui.home.PreLoginActivity;
import com.elrinix.app.podcast.ui.home.SSOLoginActivity;
import com.elrinix.app.podcast.utils.DeviceUtils;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.redcast.R;
import com.lidroid.xutils.db.sqlite.Selector;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2-5: the sign-in choice, email, guest and SSO sign-in. */
public class SignInTest extends AppTest {

    private Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        // The returned intent is the activity the tap started; callers assert which class it
        // names.
        return nextActivity();
    }

    private LoginActivity loginScreen() {
        Intent i = click(launch(PreLoginActivity.class), R.id.btn_email_login);
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        return launch(LoginActivity.class, i);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
        idle(10);
    }

    private static void assertOpens(Class<?> cls, Intent i) {
        assertEquals(cls.getName(), i.getComponent().getClassName());
    }

    @Test
    public void preLoginShowsItsButtonsAndClosesOnLogin() {
        PreLoginActivity a = launch(PreLoginActivity.class);
        // default flags: neither hide nor show the group, so the guest button is shown beside it
        for (int id : new int[]{R.id.btn_sso_login, R.id.btn_email_login, R.id.btn_email_log, R.id.btn_sign_up}) {
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }
        assertFalse(a.isFinishing());
        // Any LoginEvent closes the pre-login screen, even one carrying no data. The check follows
        // an idle so the event's handling can complete.
        EventBus.getDefault().post(new LoginEvent());
        idle(10);
        assertTrue(a.isFinishing());
    }

    @Test
    public void emailSignInOpensChannels() {
        LoginActivity a = loginScreen();
        type(a, R.id.et_username, EMAIL);
        type(a, R.id.et_password, PASSWORD);
        a.findViewById(R.id.btn_login).performClick();
        a.findViewById(R.id.btn_login).performClick(); // dropped: a request is running
        assertOpens(ChannelsActivity.class, nextActivity());
        assertTrue(a.isFinishing());
        assertEquals(EMAIL, PrefUtils.getAccount(app));
        assertEquals(EMAIL, PrefUtils.getLastUserName());
        assertNotNull(PrefUtils.getAccessToken(app));
        // After half a second no further activity has started; a second request that succeeded
        // would have started one.
        idle(500);
        assertNull("a second request ran", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void emailSignInErrorsAreShown() {
        LoginActivity a = loginScreen();
        type(a, R.id.et_username, EMAIL);
        type(a, R.id.et_password, "wrong-password");
        a.findViewById(R.id.btn_login).performClick();
        // The server's rejection arrives as a toast some time later, so the test waits for it
        // instead of reading it at once.
        waitFor(() -> "Incorrect email or password.".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.et_password, "ab");
        a.findViewById(R.id.btn_login).performClick(); // the failure reset loading, so this tap counts
        // Two characters fail the three-character length check before any request is sent, so the
        // toast is there without waiting.
        assertEquals("Length of password should not be less than 3", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // A failed attempt stores no access token.
        assertNull(PrefUtils.getAccessToken(app));
    }

    @Test
    public void guestSignInOpensChannels() {
        assertOpens(ChannelsActivity.class, click(launch(PreLoginActivity.class), R.id.btn_email_log));
        // Guest sign-in uses the device id as the account and Guest as the user name, and it still
        // obtains an access token.
        assertEquals(DeviceUtils.getDeviceId(app), PrefUtils.getAccount(app));
        assertEquals("Guest", PrefUtils.getLastUserName());
        assertNotNull(PrefUtils.getAccessToken(app));
    }

    @Test
    public void ssoSignInTakesTheTokenFromThePageRedirect() throws Exception {
        signIn(); // the same user signed in by email before, with a followed podcast stored
        Podcast kept = new Podcast();
        kept.setId("pod-daily");
        // The podcast is stored before SSO so the final count can show that signing in again as
        // the same account keeps it.
        App.getDbUtils().saveOrUpdate(kept);
        Intent i = click(launch(PreLoginActivity.class), R.id.btn_sso_login);
        assertOpens(SSOLoginActivity.class, i);
        SSOLoginActivity a = launch(SSOLoginActivity.class, i);
        WebView web = a.findViewById(R.id.webView);
        String page = shadowOf(web).getLastLoadedUrl();
        // The page loaded is the SSO login path with its enterprise query.
        assertTrue(page, page.endsWith("/sso/login?enterprise=elrinix"));

        String redirect = ssoRedirect(EMAIL, PASSWORD);
        // Returning true means the client handled the redirect itself instead of letting the page
        // load it. The token and account are taken from that URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
        assertOpens(ChannelsActivity.class, nextActivity());
        assertTrue(a.isFinishing());
        assertEquals(EMAIL, PrefUtils.getLastUserName());
        assertEquals(EMAIL, PrefUtils.getAccount(app));
        assertTrue(PrefUtils.isLoggedIn());
        Matcher m = Pattern.compile("access_token=([^&]+)").matcher(redirect);
        assertTrue(m.find());
        // The stored token is exactly the access_token value in the redirect's query, up to the
        // next ampersand.
        assertEquals(m.group(1), PrefUtils.getAccessToken(app));
        assertEquals("same account: data kept", 1, App.getDbUtils().findAll(Selector.from(Podcast.class)).size());
    }

    @Test
    public void ssoPageNeverContinuesPastABadCertificateAndCancelledAuthStops() {
        SSOLoginActivity a = launch(SSOLoginActivity.class);
        WebView web = a.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        StringBuilder calls = new StringBuilder();
        // The handlers only record calls, so the final string shows which calls the app made and
        // in what order.
        client.onReceivedSslError(web, new SslErrorHandler() {
            @Override public void proceed() { calls.append("ssl-proceed "); }
            @Override public void cancel() { calls.append("ssl-cancel "); }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://127.0.0.1/sso/login"));
        AlertDialog ssl = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button is hidden, so the certificate dialog offers no way to proceed.
        assertEquals(View.GONE, ssl.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        ssl.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);

        client.onReceivedHttpAuthRequest(web, new HttpAuthHandler() {
            @Override public void proceed(String name, String password) { calls.append("auth-proceed "); }
            @Override public void cancel() { calls.append("auth-cancel "); }
        }, "127.0.0.1", "sso");
        // The auth dialog's cancel button is pressed without entering any credentials.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        idle(10);
        // The result must be exactly one cancel for each prompt; any proceed call would add its
        // own word to the string.
        assertEquals("ssl-cancel auth-cancel ", calls.toString());
    }

    /** Signs in on the stand-in's SSO page as a browser would, and returns where the page sends it. */
    private static String ssoRedirect(String email, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ApiServer.port() + "/sso/login").openConnection();
        // Enabling output makes the connection send a POST that carries the form body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("enterprise=elrinix&email=" + email + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        String html;
        try (InputStream in = c.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The page gives back its redirect in a url= attribute, and the match runs up to the
        // closing quote.
        Matcher m = Pattern.compile("url=([^\"]+)\"").matcher(html);
        assertTrue(html, m.find());
        // The attribute is HTML-escaped, so &amp; is turned back into &. For example,
        // ...?access_token=t1&amp;user=u becomes ...?access_token=t1&user=u.
        return m.group(1).replace("&amp;", "&");
    }
}
