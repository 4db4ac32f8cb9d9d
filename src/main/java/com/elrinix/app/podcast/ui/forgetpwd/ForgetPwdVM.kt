/*
 * Holds the state of the password reset screen: an email, a loading flag, and LiveData for clicks,
 * toasts and the server reply. Both click listeners write the clicked view id into clickEvent, and
 * the activity observing it calls submit, which checks the email and sends it through
 * PasswordRecovery. loading is raised before the request and cleared on success or failure, and
 * success also posts the reply text to resetMessage.
 */
package com.elrinix.app.podcast.ui.forgetpwd

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.content.Context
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
    private val resetMessage = MutableLiveData<String>()
    private val repository = PasswordRecovery()
    val loading = MutableLiveData<Boolean>()
    private val clickEvent = MutableLiveData<Int>()
    /**
     * Each click sets clickEvent to the view's id, so two taps on the same view post the same
     * value twice and the observer sees both.
     */
    private val clickListener = View.OnClickListener{
        clickEvent.value=it.id
    }
    private val navClickListener = View.OnClickListener{
        clickEvent.value=it.id
    }
    /**
     * The context is used only for the toast. The reply goes to resetMessage, which the activity
     * shows, so the pending request holds no activity.
     */
    fun submit(context: Context) {
        Logger.d("on submit:%s",email)
        // A null or empty email stops here with a toast; loading is not raised and no request is
        // made.
        if (TextUtils.isEmpty(email)) {
            AppUtils.showToast(R.string.invalid_email,context)
            return
        }
        loading.value=true
        addSubscription(repository.forgotPassword(email,object:ApiCallback<CommonBean>(getApplication<Application>()){
            override fun onSuccess(commonBean: CommonBean) {
                loading.value=false
                Logger.i("commenbean = %s",commonBean.toString())
                resetMessage.value=commonBean.msg
            }

            // This override posts nothing to resetMessage or toastMessage, so a failed request
            // only hides the progress view.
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
    fun getResetMessage() = resetMessage
    fun getClickEvent() =clickEvent
    fun getClickListener() = clickListener

    fun getNavClickListener() = navClickListener


    override fun onCleared() {
        super.onCleared()
    }
}
