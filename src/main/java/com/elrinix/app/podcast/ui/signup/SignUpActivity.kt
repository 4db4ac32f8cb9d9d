/*
 * Shows the sign-up form, checks the email and password on the device, and only then asks SignUpVm
 * to register. onCreate sets the binding before observeViewModel so the view model can be attached
 * to the layout. observeViewModel also runs before the button listener is installed, because that
 * listener reads viewModel. Results come back three ways: isLoading toggles the progress bar,
 * messageLiveData shows toasts, and a property callback on tokenInfo either opens ChannelsActivity
 * and posts a LoginEvent or shows the error.
 */
package com.elrinix.app.podcast.ui.signup

import android.app.AlertDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.databinding.DataBindingUtil
import android.databinding.Observable
import android.databinding.ObservableField
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.orhanobut.logger.Logger
import com.elrinix.app.podcast.base.CommonBaseActivity
import com.elrinix.app.podcast.binding.SignUpBinding
import com.elrinix.app.podcast.event.LoginEvent
import com.elrinix.app.podcast.model.TokenInfo
import com.elrinix.app.podcast.ui.home.ChannelsActivity
import com.elrinix.app.podcast.utils.AppUtils
import com.elrinix.app.podcast.widget.TitleBar
import com.elrinix.app.redcast.R
import org.greenrobot.eventbus.EventBus

class SignUpActivity : CommonBaseActivity() {
    private var binding: SignUpBinding? = null
    private var viewModel: SignUpVm? = null

    private var dialog: AlertDialog? = null
    // Kept so onDestroy can take it off the view model, which outlives this activity.
    private var tokenCallback: Observable.OnPropertyChangedCallback? = null

    /**
     * Any exception from isShowing or dismiss is printed and swallowed, so a click never fails
     * here.
     */
    private fun dismissDialog() {
        try {
            if (dialog != null && dialog!!.isShowing()) {
                dialog!!.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun observeViewModel() {
        // ViewModelProviders scopes the instance to this activity, so the same SignUpVm and its
        // tokenInfo survive configuration changes.
        viewModel = ViewModelProviders.of(this).get(SignUpVm::class.java)
        viewModel?.isLoading?.observe(this, object : Observer<Boolean> {
            override fun onChanged(aBoolean: Boolean?) {
                if (aBoolean == true) binding?.progressBar?.setVisibility(View.VISIBLE) else binding?.progressBar?.setVisibility(View.GONE)
            }
        })

        viewModel?.messageLiveData?.observe(this, object : Observer<String> {
            override fun onChanged(s: String?) {
                if (s != null) {
                    AppUtils.showToast(s, this@SignUpActivity)
                }
            }
        })

        // Unlike the LiveData observers, this callback is not tied to the lifecycle, which is why
        // its reference is saved. SignUpVm sets a TokenInfo with a non-null error on failure, and
        // that sends control to the else branch.
        viewModel?.tokenInfo?.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                val tokenInfo = (sender as ObservableField<TokenInfo>).get()
                if (tokenInfo?.error == null) {
                    Logger.d("login on success")
                    // The next screen starts before this one finishes, and LoginEvent tells other
                    // EventBus subscribers about the login.
                    startActivity(Intent(this@SignUpActivity, ChannelsActivity::class.java))
                    finish()
                    EventBus.getDefault().post(LoginEvent())
                } else {
                    Logger.e("login failed error %s = ", tokenInfo?.error)
                    AppUtils.showToast(tokenInfo?.error, this@SignUpActivity)
                }
            }
        }.also { tokenCallback = it })
        // setViewModel gives the layout access to the view model's email, password and loading
        // fields.
        if (binding != null) {
            binding?.setViewModel(viewModel)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_sign_up)
        observeViewModel()
        initTitleBar()
        findViewById<Button>(R.id.btn_sign_up).setOnClickListener {
            // An invalid email stops the click here after a log entry; no dialog or toast is
            // shown.
            if (!AppUtils.isValidEmail(viewModel?.email?.get())) {
                Logger.d("email is error = %s", viewModel?.email?.get())
                return@setOnClickListener
            }

            if (!AppUtils.isValidPassword(viewModel?.password?.get())) {
                Logger.d("pwd is error")
                try {
                    dismissDialog()
                    // The dialog is built once; later invalid passwords only reset its message and
                    // show it again, after dismissDialog has hidden any copy still open.
                    if (dialog == null) {
                        dialog = AlertDialog.Builder(this)
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setTitle(R.string.information)
                                .setMessage(R.string.signup_pwd_check)
                                .setPositiveButton(R.string.ok, DismissClickListener)
                                .create()
                    } else {
                        dialog?.setMessage(resources.getString(R.string.signup_pwd_check))
                    }
                    dialog?.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return@setOnClickListener
            }

            // Reached only when both the email and password checks pass.
            viewModel?.signUp()
        }
    }

    override fun onDestroy() {
        // Without this, tokenInfo would keep a reference to the destroyed activity and could call
        // startActivity or finish on it.
        tokenCallback?.let { viewModel?.tokenInfo?.removeOnPropertyChangedCallback(it) }
        super.onDestroy()
    }

    private fun initTitleBar() {
        binding?.titleBar?.setDisplay(5)
        binding?.titleBar?.init(R.drawable.cancel_btn_bg, 0, R.string.sign_up)
        binding?.titleBar?.setListener(object : TitleBar.TitleClickListener {
            override fun onLeftBtnClick(v: View) {
                // overridePendingTransition called right after finish sets the animation for
                // closing this screen.
                finish()
                overridePendingTransition(R.anim.fade_forward, R.anim.slide_out_right)
            }

            override fun onRightBtnClick(v: View) {}
        })
    }

    /**
     * A stateless object, so the cached dialog holds no extra reference to the activity through
     * its button listener.
     */
    object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    companion object {
        /**
         * 启动该Activity
         *
         * @param mContext {@link Context}
         */
        fun start(mContext: Context) {
            mContext.startActivity(Intent(mContext, SignUpActivity::class.java))
        }
    }
}
