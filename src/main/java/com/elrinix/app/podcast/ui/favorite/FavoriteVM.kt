/*
 * Loads and unlikes favorite episodes through EpisodeStore off the main thread. It exposes the
 * list and the messages as LiveData and switches the inherited loading flag on and off around each
 * call.
 */
package com.elrinix.app.podcast.ui.favorite

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.orhanobut.logger.Logger
import com.elrinix.app.podcast.account.EpisodeStore
import com.elrinix.app.podcast.basevm.BaseContextViewModel
import com.elrinix.app.podcast.model.Episode
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class FavoriteVM(app: Application) : BaseContextViewModel(app) {
	private val repository = EpisodeStore()

	private val loadingState = MutableLiveData<Boolean>()
	private val messages = MutableLiveData<String>()

	private val episodes = MutableLiveData<List<Episode>>()

	public fun getEpisodes(): MutableLiveData<List<Episode>> {
		return episodes
	}

	public fun getMessages(): MutableLiveData<String> {
		return messages
	}

	public fun loadFavorites() {
		isLoading.value = true
		// Observable.just with a dummy value only starts the chain. The store call in map then
		// runs on the io scheduler, and the results arrive on the main thread.
		val subscription = Observable.just("")
				.map { repository.getLikedEpisodes() }
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({
					// A null result, like an error, only clears the loading flag and leaves the
					// current list unchanged.
					isLoading.value = false
					if (it != null) {
						episodes.value = it
						Logger.i("favorite result = %s", it)
						Logger.i("favorite size = %d", it.size)
					}
				}, { isLoading.value = false })
		addSubscription(subscription)
	}

	fun removeEpisode(id: String?) {
		isLoading.value = true
		val subscription = Observable.just("")
				.map { repository.unlikeEpisode(id) }
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({
					// The unlike result is ignored, since the activity removes the row itself.
					isLoading.value = false
				}, { isLoading.value = false })
		addSubscription(subscription)
	}
}
