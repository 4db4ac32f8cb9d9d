/*
 * Holds the sign-up form state and runs the registration call. signUp sends the current email and
 * password through AuthManager. On either outcome it stores a TokenInfo in tokenInfo and clears
 * isLoading; a failure is wrapped as TokenInfo(error), so observers tell success from failure only
 * by its error field.
 */
package com.elrinix.app.podcast.ui.signup

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.databinding.ObservableField
import com.orhanobut.logger.Logger
import com.elrinix.app.podcast.account.AuthManager
import com.elrinix.app.podcast.basevm.BaseContextViewModel
import com.elrinix.app.podcast.http.ApiCallback
import com.elrinix.app.podcast.model.TokenInfo

class SignUpVm(app: Application) : BaseContextViewModel(app) {
    val messageLiveData = MutableLiveData<String>()
    val email = ObservableField<String>("")
    val password = ObservableField<String>("")
    val tokenInfo = ObservableField<TokenInfo>()

    fun signUp() {
        isLoading.setValue(true)
        // The returned subscription is handed to the base class through addSubscription.
        addSubscription(AuthManager.signUp(email.get(), password.get(), object : ApiCallback<TokenInfo>(getApplication<Application>()) {
            public override fun onSuccess(tokenInfo: TokenInfo) {
                Logger.d("sign up success")
                this@SignUpVm.tokenInfo.set(tokenInfo)
                isLoading.setValue(false)
            }

            public override fun onFailure(error: String) {
                this@SignUpVm.tokenInfo.set(TokenInfo(error))
                Logger.e("sign up failed error :%s", error)
                isLoading.setValue(false)
            }
        }))

    }

    override fun onCleared() {
        super.onCleared()
    }
}
