/*
 * Runs a single sign-on login inside a WebView and turns the final redirect into stored
 * credentials. onCreate builds the login URL from string resources, clears cookies and loads the
 * page. The WebViewClient checks every navigation; one that starts with the redirect prefix is
 * parsed by handleRedirectUrl into tokenInfo and email. When an access token is found,
 * saveLoginInfo stores the account and token, and navigateToChannels opens the channel list and
 * posts a LoginEvent. HTTP auth challenges get a username/password dialog, and load errors show a
 * bundled error page.
 */
package com.elrinix.app.podcast.ui.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.orhanobut.logger.Logger;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.account.AuthManager;
import com.elrinix.app.podcast.base.TitleBarActivity;
import com.elrinix.app.podcast.event.LoginEvent;
import com.elrinix.app.podcast.model.TokenInfo;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.podcast.widget.TitleBar;
import com.elrinix.app.redcast.R;

import java.net.URLDecoder;

import stats.report.core.ActivityStatsReporter;

import org.greenrobot.eventbus.EventBus;

public class SSOLoginActivity extends TitleBarActivity {
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Filled from the redirect's "email" pair, then URL-decoded in saveLoginInfo before it is
     * stored.
     */
    private String email="";
    private String loginUrl = "";
    /**
     * Read from a string resource in onCreate; only navigations that start with it are parsed as a
     * login result.
     */
    private String redirectPrefix="";
    private TokenInfo tokenInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentLayout(R.layout.activity_ssologin);
        initTitleBar();
        String loginUrlPattern = getString(R.string.sso_login_url);
        String code = getString(R.string.enterprise_code);
        redirectPrefix = getString(R.string.sso_redirect_prefix);
        // The sso_login_url resource is a format pattern whose placeholder receives the enterprise
        // code.
        loginUrl = String.format(loginUrlPattern, code);
        Logger.i("url = %s", loginUrl);

        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.wv_pb);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);

        // Asks the shared CookieManager to drop all cookies, with no completion callback, before
        // the login page is loaded.
        CookieManager.getInstance().removeAllCookies(null);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                Logger.d("==onPageFinished=");
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.d("==onPageStarted=");
                progressBar.setVisibility(View.VISIBLE);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, final String description, final String failingUrl) {
                // Hides the progress bar and replaces the failed page with the bundled error page.
                Logger.d("==old-version onReceivedError=");
                progressBar.setVisibility(View.GONE);
                loadErrorPage();
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler authHandler, String host, String realm) {
                // Every HTTP auth challenge opens the credential dialog, and the handler waits
                // until the user presses OK or Cancel.
                showAuthDialog(authHandler);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d(" =======url = %s", url);
                if ("elrinix://refresh".equals(url)) {
                    view.loadUrl(loginUrl);
                    return true;
                }
                // For any other URL, true means the redirect carried an access token. Loading
                // stops, the WebView is hidden and the login is saved, and returning true keeps
                // the WebView from opening the redirect itself. URLs without a token return false
                // and load normally.
                boolean handled = handleRedirectUrl(url);
                if (handled) {
                    webView.stopLoading();
                    webView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.GONE);
                    saveLoginInfo();
                }
                return handled;
            }
            private void loadErrorPage() {
                Logger.d("===loadError===");
                webView.loadUrl("file:///android_asset/errorpage/error.html");
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                Logger.w("onReceivedSslError:");
                // Shows the certificate warning, and its Cancel button aborts the load through the
                // handler.
                AlertDialog.Builder builder = new AlertDialog.Builder(SSOLoginActivity.this);
                builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Below 100 the bar shows the percentage; at 100 it is hidden, as onPageFinished
                // also does.
                if (newProgress < 100) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }

            }
        });

        webView.loadUrl(loginUrl);
        ActivityStatsReporter.register(this);
    }

    /**
     * Builds the credential dialog from auth_dialog_layout. OK passes the typed username and
     * password to the auth handler, and Cancel aborts the challenge; either button closes the
     * dialog.
     */
    private void showAuthDialog(HttpAuthHandler authHandler) {
        final AppCompatDialog dialog = new AppCompatDialog(this);
        dialog.setTitle(getString(R.string.auth_dlg_title));
        View view = LayoutInflater.from(this).inflate(R.layout.auth_dialog_layout, null);
        final EditText et_username = view.findViewById(R.id.et_username);
        final EditText et_password = view.findViewById(R.id.et_password);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        final Button btn_ok = view.findViewById(R.id.btn_ok);
        dialog.setContentView(view);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = et_username.getText().toString();
                String password = et_password.getText().toString();
                authHandler.proceed(name, password);
                Logger.w("username = %s", name);
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                authHandler.cancel();
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Parses a redirect made of the prefix followed by key=value pairs joined by '&'. For example,
     * with prefix P, "Pemail=abc&access_token=xyz&expires_in=3600" sets email to abc, the token to
     * xyz and expires_in to 3600, then returns true. It returns false for an empty URL, a
     * different prefix, nothing after the prefix, or no access token.
     */
    private boolean handleRedirectUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!url.startsWith(redirectPrefix)) {
            return false;
        }
        String keyvalue= url.substring(redirectPrefix.length());
        if (TextUtils.isEmpty(keyvalue)) {
            return false;
        }
        Logger.d("keyvalue = "+keyvalue);
        String[] pairs = keyvalue.split("&");
        if (pairs == null || pairs.length < 0) {
            return false;
        }
        tokenInfo = new TokenInfo();
        for (int i = 0; i < pairs.length; i++) {
            String pair = pairs[i];
            // A pair that does not split into exactly two parts is skipped, as are unknown keys.
            // So "a=b=c" is ignored, and so is "key=", because split drops the trailing empty
            // value.
            String[] kv = pair.split("=");
            if (kv != null && kv.length == 2) {
                String key = kv[0];
                String value = kv[1];
                switch (key) {
                    case "email":
                        email = value;
                        break;
                    case "action": {
                        String action = value;
                        break;
                    }
                    case "access_token":
                        tokenInfo.setAccess_token(value);
                        break;
                    case "expires_in":
                        tokenInfo.setExpires_in(Integer.valueOf(value));
                        break;
                    case "token_type":
                        tokenInfo.setToken_type(value);
                        break;
                    case "scope":
                        tokenInfo.setScope(value);
                        break;
                    case "refresh_token":
                        tokenInfo.setRefresh_token(value);
                        break;

                }
            }
        }
        Logger.d("token info = "+tokenInfo.toString());
        // Only a non-empty access token counts as a successful login; the other token fields may
        // be absent.
        if (!TextUtils.isEmpty(tokenInfo.getAccess_token())) {
            return true;
        }
        return false;
    }

    private void initTitleBar() {
        getTitleBar().setDisplay(5);
        getTitleBar().init(R.drawable.icon_left_bg, 0, R.string.sso_login);
        // The left button closes the login screen with the transition animation; the right button
        // does nothing.
        titleBar.setListener(new TitleBar.TitleClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                finish();
                applyTransitionAnimation();
            }

            @Override
            public void onRightBtnClick(View v) {

            }
        });
    }

    /**
     * Called only after handleRedirectUrl found an access token. The decoded email goes first to
     * AuthManager.clearIfAccountChanged, and then the account, user name, token and logged-in flag
     * are stored before navigating. Any exception, for example while decoding, is printed and
     * stops before navigation, which leaves this screen showing with the WebView hidden.
     */
    private void saveLoginInfo() {
        try {
            email = URLDecoder.decode(email, "utf-8");
            AuthManager.clearIfAccountChanged(email, this);
            PrefUtils.saveAccount(email);
            PrefUtils.saveUserName(email);
            PrefUtils.saveLoginInfo(tokenInfo, this);
            PrefUtils.setLoggedIn(true);
            navigateToChannels();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void navigateToChannels() {
        // Starts ChannelsActivity, finishes this screen, then posts a LoginEvent on the default
        // EventBus for its subscribers.
        startActivity(new Intent(this, ChannelsActivity.class));
        finish();
        EventBus.getDefault().post(new LoginEvent());
    }

    @Override
    protected void onDestroy() {
        // Loads an empty page, clears the history, detaches the WebView from its parent and
        // destroys it before the activity is torn down. The field is then nulled so the null check
        // skips this block on a later call.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
