/*
 * Sends app start-up either to the pre-login screen or to the channels screen, depending on the
 * stored access token. With no token it opens pre-login after two seconds. With a token that
 * AuthManager reports as near expiry, it refreshes first: success goes to channels and failure
 * goes to pre-login. Otherwise it opens channels after three seconds. Each exit finishes the
 * launcher, so Back never returns to it.
 */
package com.elrinix.app.podcast.ui.home

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import com.orhanobut.logger.Logger
import butterknife.ButterKnife
import com.elrinix.app.podcast.App
import com.elrinix.app.podcast.account.AuthManager
import com.elrinix.app.podcast.http.ApiCallback
import com.elrinix.app.podcast.model.TokenInfo
import com.elrinix.app.podcast.utils.DeviceUtils
import com.elrinix.app.podcast.utils.PrefUtils
import com.elrinix.app.redcast.R

class LauncherActivity : AppCompatActivity() {

    /**
     * Handler() with no argument binds to the creating thread's looper, the main thread here, so
     * the delayed runnables run on the UI thread.
     */
    private val handler = Handler()

    /**
     * Kept in fields so that onDestroy can remove the same instances that onCreate posted.
     */
    private val channelsRunnable = object : Runnable{
        override fun run() {
            startChannels()
        }
    }

    private val preLoginRunnable = object : Runnable{
        override fun run() {
            startPreLogin()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeviceUtils.init(this)
        val episodeId = intent.getStringExtra("episode_id")
        Logger.d("episode id = %s", episodeId)
        setContentView(R.layout.activity_launcher)
        ButterKnife.bind(this)
        val accessToken = PrefUtils.getAccessToken(App.instance)
        Logger.d("dev accessToken present = %s", !TextUtils.isEmpty(accessToken))
        // TextUtils.isEmpty treats both a null token and an empty token as signed out.
        if (TextUtils.isEmpty(accessToken)) {
            handler.postDelayed(preLoginRunnable,2000)
        }else if(AuthManager.isTokenNearExpiry()){
            AuthManager.refreshToken(object : ApiCallback<TokenInfo>(this){
                override fun onSuccess(data: TokenInfo) {
                    Logger.e("token = %s",data)
                    startChannels()
                }

                override fun onFailure(error: String) {
                    Logger.e("refresh token failed: error = %s",error)
                    startPreLogin()
                }
            })
        }else{
            handler.postDelayed(channelsRunnable,3000)
        }
    }

    private fun startPreLogin(){
        startActivity(Intent(this,PreLoginActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        // Removing both pending runnables stops a launcher closed during the 2 or 3 second wait
        // from opening a screen afterwards.
        handler.removeCallbacks(channelsRunnable)
        handler.removeCallbacks(preLoginRunnable)
        super.onDestroy()
    }

    private fun startChannels(){
        startActivity(Intent(this,ChannelsActivity::class.java))
        finish()
    }

}
