/*
 * Offers the sign-in choices shown before a session exists: email login, SSO login and sign-up. A
 * fourth button either signs in as a guest using the device id or, when guest sign-up is off, also
 * opens email login. A successful guest sign-in marks the user as not registered, opens the
 * channels screen and posts a LoginEvent on EventBus. The activity registers on the bus in
 * onCreate, unregisters in onDestroy, and finishes whenever a LoginEvent arrives. That way a login
 * completed on any screen it opened also closes it.
 */
package com.elrinix.app.podcast.ui.home

import android.content.Intent
import android.os.Bundle
import android.support.constraint.Group
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.orhanobut.logger.Logger
import com.elrinix.app.podcast.account.AuthManager
import com.elrinix.app.podcast.event.LoginEvent
import com.elrinix.app.podcast.http.ApiCallback
import com.elrinix.app.podcast.model.TokenInfo
import com.elrinix.app.podcast.ui.signup.SignUpActivity
import com.elrinix.app.podcast.utils.AppUtils
import com.elrinix.app.podcast.utils.DeviceUtils
import com.elrinix.app.podcast.utils.PrefUtils
import com.elrinix.app.redcast.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PreLoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_login)
        findViewById<TextView>(R.id.btn_email_login).setOnClickListener {
            startActivity(Intent(this,LoginActivity::class.java))
        }

        findViewById<TextView>(R.id.btn_email_log).setOnClickListener{
            if (AppUtils.isGuestSignupEnabled()) {
                AuthManager.guestLogin(DeviceUtils.getDeviceId(this), object : ApiCallback<TokenInfo>(this) {
                    override fun onSuccess(data: TokenInfo) {
                        // A response can reach onSuccess and still carry an error message. Only a
                        // null error counts as a successful sign-in; otherwise that message is
                        // shown as a toast.
                        if (data.error == null) {
                            PrefUtils.setRegisteredUser(false)
                            Logger.d("guestSignup on success :%s", data.toString())
                            startActivity(Intent(this@PreLoginActivity, ChannelsActivity::class.java))
                            finish()
                            // Lets other screens waiting on a login react. This activity is
                            // subscribed too, but it is already finishing.
                            EventBus.getDefault().post(LoginEvent())
                        } else {
                            Logger.d("guestSignup failed")
                            AppUtils.showToast(data.error, this@PreLoginActivity)
                        }
                    }

                    override fun onFailure(error: String) {
                        Logger.e("guestSignup failed:error=%s", error)
                        AppUtils.showToast(error, this@PreLoginActivity)
                    }
                })
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }

        findViewById<TextView>(R.id.btn_sign_up).setOnClickListener{
            SignUpActivity.start(this@PreLoginActivity)
        }

        findViewById<Button>(R.id.btn_sso_login).setOnClickListener {
            startActivity(Intent(this,SSOLoginActivity::class.java))
        }

        // Registration comes before the visibility checks because those checks may return early.
        EventBus.getDefault().register(this)

        // The checks run in order: hide the group, else show the group, else reveal only
        // btn_email_log. Because of the early returns, btn_email_log keeps its layout visibility
        // whenever either group check applies.
        if(AppUtils.shouldHideLoginGroup()) {
            findViewById<Group>(R.id.group).visibility = View.GONE
            return
        }

        if(AppUtils.shouldShowLoginGroup()) {
            findViewById<Group>(R.id.group).visibility = View.VISIBLE
            return
        }

        findViewById<TextView>(R.id.btn_email_log).visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so finish() runs where UI calls are allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginEvent) {
        Logger.d("event = %s", event)
        finish()
    }
}
