/*
 * Loads the followed podcasts and changes a podcast's follow state, running repository calls on
 * the IO scheduler and handling results on the main thread. loadFollowing wraps each Podcast in a
 * HomePageItem and publishes the list through podcastList, turning isLoading on before the request
 * and off on success or error. Every subscription is registered through addSubscription.
 */
package com.elrinix.app.podcast.ui.following

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.elrinix.app.podcast.account.PodcastRepository
import com.elrinix.app.podcast.basevm.BaseContextViewModel
import com.elrinix.app.podcast.model.HomePageItem
import com.elrinix.app.podcast.model.Podcast
import com.orhanobut.logger.Logger
import rx.Observable
import rx.functions.Action1
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class FollowingVM(app: Application) : BaseContextViewModel(app) {

    /**
     * Nullable, so toggleFollow recreates it when it is null.
     */
    private var repository: PodcastRepository? = PodcastRepository()

    val toastMessage = MutableLiveData<String>()

    private val podcastsLiveData = MutableLiveData<ArrayList<HomePageItem>>()

    val podcastList: MutableLiveData<ArrayList<HomePageItem>>
        get() = podcastsLiveData


    fun toggleFollow(podcast: Podcast?) {
        if (repository == null) {
            repository = PodcastRepository()
        }
        // A value of 1 becomes 0 and anything else, or a null podcast, becomes 1; e.g. 0 turns to
        // 1. The Podcast is changed in place before the request, and a failure is only logged.
        val isFollow: Int = if (podcast != null && podcast.is_follow == 1) 0 else 1
        podcast?.is_follow = isFollow
        // just("") only starts the chain so that the repository call in map runs on the IO thread.
        addSubscription(
                Observable.just("")
                        .map { repository?.followPodcast(podcast) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Action1<Unit?> { Logger.d("follow or unfollow success!") },
                                Action1<Throwable> { e -> Logger.d("follow or unfollow failed:%s!", e) })
        )
    }

    fun loadFollowing() {
        isLoading.value = true
        addSubscription(
                Observable.just("")
                        .map { repository?.getFollowingPodcasts() }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Action1<List<Podcast>?> { list ->
                            isLoading.value = false
                            // A null list, such as when repository is null, leaves podcastList
                            // unchanged; the error path also only clears isLoading.
                            if (list != null) {
                                val result = ArrayList<HomePageItem>()
                                for (item in list) {
                                    result.add(HomePageItem(1, item, null))
                                }
                                this.podcastsLiveData.value = result


                                Logger.d("following result = %s", result)
                                Logger.d("following size = %d", result.size)
                            }
                        }, Action1<Throwable> { e -> isLoading.value = false })
        )
    }


    /**
     * Adds nothing beyond the base class.
     */
    override fun onCleared() {
        super.onCleared()
    }
}
