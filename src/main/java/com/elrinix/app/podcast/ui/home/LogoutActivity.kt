/*
 * Ends the user's web session by clearing WebView cookies and loading the site's logout page. It
 * then moves to the pre-login screen once that page finishes loading. A progress bar stays visible
 * while the page loads and is hidden on success or on a load error. After an error the activity
 * stays open on the page. onDestroy empties, detaches and destroys the WebView so it does not
 * outlive the activity.
 */
package com.elrinix.app.podcast.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import com.orhanobut.logger.Logger
import com.elrinix.app.podcast.base.TitleBarActivity
import com.elrinix.app.redcast.R
import kotlinx.android.synthetic.main.activity_log_out.*

class LogoutActivity : TitleBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log_out)
        web_view.getSettings().setJavaScriptEnabled(true)
        web_view.settings.javaScriptCanOpenWindowsAutomatically = true
        web_view.settings.setSupportMultipleWindows(true)

        // Passing null means no completion callback is wanted for the cookie removal.
        CookieManager.getInstance().removeAllCookies(null)

        pb_loading.visibility  = View.VISIBLE
        web_view.setWebViewClient(object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Logger.d("dev onPageFinished")
                hideProgressAndOpenPreLogin()
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // Only the progress bar is hidden here; no navigation happens on error.
                pb_loading.visibility  = View.GONE
            }
        })
        // The logout page ends the web session; the pre-login screen opens once it has loaded
        web_view.loadUrl("https://www.audiohost.example/site/user/ssologout")
    }

    private fun hideProgressAndOpenPreLogin(){
        pb_loading.visibility  = View.GONE
        startActivity(Intent(this,PreLoginActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        if (web_view != null) {
            // The page is replaced with an empty document and its history cleared. The view is
            // then taken out of its parent before destroy(), since a WebView should not be
            // destroyed while still attached.
            web_view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            web_view.clearHistory()
            (web_view.parent as ViewGroup).removeView(web_view)
            web_view.destroy()
        }
        super.onDestroy()
    }

    companion object {
        /**
         * Starts this screen from the given context with no extras.
         */
        fun start(context: Context){
            context.startActivity(Intent(context, LogoutActivity::class.java))
        }
    }

}
