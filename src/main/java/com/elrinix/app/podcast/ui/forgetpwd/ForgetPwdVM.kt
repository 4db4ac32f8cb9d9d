package com.elrinix.app.podcast.ui.forgetpwd

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import com.orhanobut.logger.Logger
import com.elrinix.app.podcast.account.PasswordRecovery
import com.elrinix.app.podcast.basevm.BaseContextViewModel
import com.elrinix.app.podcast.http.ApiCallback
import com.elrinix.app.podcast.model.json.CommonBean
import com.elrinix.app.podcast.utils.AppUtils
import com.elrinix.app.redcast.R

class ForgetPwdVM(app:Application):BaseContextViewModel(app) {
    private var email:String ?= null
    private val toastMessage = MutableLiveData<String>()
    private val repository = PasswordRecovery()
    val loading = MutableLiveData<Boolean>()
    private val clickEvent = MutableLiveData<Int>()
    /**
     * The listener stores no view or activity. It only publishes the clicked id for the activity
     * to act on.
     */
    private val clickListener = View.OnClickListener{
        clickEvent.value=it.id
    }
    private val navClickListener = View.OnClickListener{
        clickEvent.value=it.id
    }
    /**
     * The context is used for the toast, the ApiCallback and the AlertDialog, so it must be able
     * to show a window, such as the calling activity.
     */
    fun submit(context: Context) {
        Logger.d("on submit:%s",email)
        // Null or empty email shows a toast and sends no request, leaving loading unchanged. Only
        // emptiness is checked, not the format.
        if (TextUtils.isEmpty(email)) {
            AppUtils.showToast(R.string.invalid_email,context)
            return
        }
        // Set before the request starts so the progress view shows at once. Both callbacks below
        // reset it.
        loading.value=true
        addSubscription(repository.forgotPassword(email,object:ApiCallback<CommonBean>(context){
            override fun onSuccess(commonBean: CommonBean) {
                loading.value=false
                Logger.i("commenbean = %s",commonBean.toString())
                val builder = AlertDialog.Builder(context)
                // The success dialog shows the server's msg text as is.
                builder.setMessage(commonBean.msg)
                builder.setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                builder.create().show()
            }

            override fun onFailure(error: String) {
                loading.value=false
            }

        }))
    }

    fun setEmail(email:String?){
        this.email=email
    }

    fun getEmail() = email

    fun getToastMessage() = toastMessage
    fun getClickEvent() =clickEvent
    fun getClickListener() = clickListener

    fun getNavClickListener() = navClickListener


    override fun onCleared() {
        super.onCleared()
    }
}
