/*
 * Gives Android ViewModels an application context, a shared loading flag and one place to collect
 * Rx subscriptions, which are handed to RxSchedulers.unsubscribe when the model is cleared.
 */
package com.elrinix.app.podcast.basevm

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.elrinix.app.podcast.utils.RxSchedulers
import rx.Subscription
import rx.subscriptions.CompositeSubscription

open class BaseContextViewModel(application: Application) : AndroidViewModel(application) {
    private var subscriptions: CompositeSubscription? = null
    val isLoading by lazy { MutableLiveData<Boolean>() }

    /**
     * Null subscriptions are ignored, and the composite is created lazily on first use.
     */
    protected fun addSubscription(subscription: Subscription?) {
        if (subscription == null) return
        if (subscriptions == null) {
            subscriptions = CompositeSubscription()
        }
        subscriptions?.add(subscription)
    }

    override fun onCleared() {
        subscriptions?.let {
            RxSchedulers.unsubscribe(it)
        }
    }
}
