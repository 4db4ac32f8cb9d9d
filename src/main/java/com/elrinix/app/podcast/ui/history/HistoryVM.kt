/*
 * Loads and edits the play history for its screen. Each operation raises loading, runs an
 * EpisodeStore call on the io scheduler inside a one-item Observable, and clears loading on the
 * main thread whether it succeeds or fails. loadHistory publishes the fetched list to episodes,
 * while removeFromHistory marks the episode unplayed and publishes nothing, so the caller must
 * update its own list.
 */
package com.elrinix.app.podcast.ui.history

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.elrinix.app.podcast.account.EpisodeStore
import com.elrinix.app.podcast.basevm.BaseContextViewModel
import com.elrinix.app.podcast.model.Episode
import com.orhanobut.logger.Logger
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class HistoryVM (app:Application): BaseContextViewModel(app) {
    val loading = MutableLiveData<Boolean>()
    private val toastMessage = MutableLiveData<String>()
    private val repository = EpisodeStore()
    private val episodes = MutableLiveData<List<Episode>>()
    fun removeFromHistory(episodeId: String?) {
        loading.value=true
        addSubscription(Observable.just("")
                .map {
                    it->
                    repository.markEpisodeUnplayed(episodeId)
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ ->
                    loading.value=false

                }, {
                    it->
                    loading.value=false
                }))
    }

   fun getEpisodes() = episodes
    fun getToastMessage() = toastMessage
    fun loadHistory(){
        loading.value=true

        addSubscription(Observable.just("")
                .map {
                    it->
                    repository.getPlayHistory()
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    loading.value=false

                    // A null result leaves episodes unchanged, so observers get no update and the
                    // screen keeps whatever it showed before.
                    result?.let {
                        episodes.value=it
                        Logger.d("history result = %s",it)
                        Logger.d("history size = %d",it.size)
                    }
                }, {
                    it->
                    loading.value=false
                }))

    }

    override fun onCleared() {
        super.onCleared()
    }
}
