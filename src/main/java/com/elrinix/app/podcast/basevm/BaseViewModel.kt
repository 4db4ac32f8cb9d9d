/*
 * A ViewModel base without a context, whose onCleared passes any held subscription composite to
 * RxSchedulers.unsubscribe.
 */
package com.elrinix.app.podcast.basevm

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.elrinix.app.podcast.utils.RxSchedulers
import rx.subscriptions.CompositeSubscription

open class BaseViewModel : ViewModel() {
    private var subscriptions: CompositeSubscription? = null
    private val isLoading by lazy { MutableLiveData<Boolean>() }

    /**
     * Nothing is passed on when no composite exists.
     */
    override fun onCleared() {
        subscriptions?.let {
            RxSchedulers.unsubscribe(it)
        }
    }
}
