package com.elrinix.app.podcast.ui.home

import android.content.Intent
import android.os.Bundle
import android.support.constraint.Group
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.TextView
import b.h.a.b_2
import com.elrinix.app.podcast.ViewIds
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

/**
 * The sign-in choice screen. It closes itself when a LoginEvent arrives from any screen.
 */
class PreLoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_login)
        findViewById<TextView>(ViewIds.btn_email_login).setOnClickListener {
            startActivity(Intent(this,LoginActivity::class.java))
        }

        findViewById<TextView>(ViewIds.btn_email_log).setOnClickListener{
            // When guest sign-up is off, this button acts the same as email login.
            if (AppUtils.isGuestSignupEnabled()) {
                AuthManager.guestLogin(DeviceUtils.getDeviceId(this), object : ApiCallback<TokenInfo>(this) {
                    override fun onSuccess(data: TokenInfo) {
                        // A success callback can still carry an error, so only an error-free
                        // response signs the guest in.
                        if (data.error == null) {
                            // The account is marked as not registered, which means a guest.
                            PrefUtils.setRegisteredUser(false)
                            b_2.c("guestSignup on success :%s", data.toString())
                            startActivity(Intent(this@PreLoginActivity, ChannelsActivity::class.java))
                            finish()
                            // The event is posted after finish(). This activity stays registered
                            // until onDestroy, so it also receives the event, along with every
                            // other subscriber.
                            EventBus.getDefault().post(LoginEvent())
                        } else {
                            b_2.c("guestSignup failed")
                            AppUtils.showError(data.error, this@PreLoginActivity)
                        }
                    }

                    override fun onFailure(error: String) {
                        b_2.b("guestSignup failed:error=%s", error)
                        AppUtils.showError(error, this@PreLoginActivity)
                    }
                })
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }

        findViewById<TextView>(ViewIds.btn_sign_up).setOnClickListener{
            SignUpActivity.start(this@PreLoginActivity)
        }

        findViewById<Button>(ViewIds.btn_sso_login).setOnClickListener {
            startActivity(Intent(this,SSOLoginActivity::class.java))
        }

        // Registration happens before the early returns, so every path has a registration that
        // onDestroy can match.
        EventBus.getDefault().register(this)

        // The hide check wins over the show check. If neither applies, only the guest button is
        // made visible.
        if(AppUtils.shouldHideLoginGroup()) {
            findViewById<Group>(ViewIds.group).visibility = View.GONE
            return
        }

        if(AppUtils.shouldShowLoginGroup()) {
            findViewById<Group>(ViewIds.group).visibility = View.VISIBLE
            return
        }

        findViewById<TextView>(ViewIds.btn_email_log).visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginEvent) {
        b_2.c("event = %s", event)
        finish()
    }
}
