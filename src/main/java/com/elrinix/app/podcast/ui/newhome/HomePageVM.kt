/*
 * Builds the home screen list for a podcast app and keeps follow state and new-episode badges in
 * step with it. loadHomePage fetches categories on an IO thread, flattens them into one ArrayList
 * of header and podcast rows and posts it to items. toggleFollow edits those same row objects in
 * place and posts the row index to followedPosition before sending the follow request.
 * refreshNewEpisodeCounts also changes the rows in place and then flips loading. Because the rows
 * are changed in place rather than replaced, observers of items hear nothing from these edits and
 * must watch followedPosition and loading instead.
 */
package com.elrinix.app.podcast.ui.newhome

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.view.View
import com.orhanobut.logger.Logger
import com.elrinix.app.podcast.account.CategoryRequest
import com.elrinix.app.podcast.account.PodcastRepository
import com.elrinix.app.podcast.basevm.BaseContextViewModel
import com.elrinix.app.podcast.model.HomePageItem
import com.elrinix.app.podcast.model.HomePageResult
import com.elrinix.app.podcast.model.Podcast
import com.elrinix.app.podcast.utils.PrefUtils
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class HomePageVM(app: Application) : BaseContextViewModel(app) {

    val mApplication: Application = app

    private val homePageResult = MutableLiveData<HomePageResult>()
    val errorMessage = MutableLiveData<String>()
    private val homeRepository: CategoryRequest? = CategoryRequest()
    /**
     * A var so toggleFollow can create a new repository when this is null.
     */
    private var followRepository: PodcastRepository? = PodcastRepository()

    // flipped whenever the new-episode counts have been refreshed
    val loading = MutableLiveData<Boolean>()

    // for item clicked
    val clickedId = MutableLiveData<Int>()
    val followedPosition = MutableLiveData<Int>()
    val items = MutableLiveData<ArrayList<HomePageItem>>()

    // click listener
    val clickListener = View.OnClickListener { v -> clickedId.setValue(v.id) }

    /**
     * Flips is_follow on every podcast row whose id equals the given podcast's id and stores that
     * row's index in followedPosition, so with a duplicate podcast the last match wins. Example:
     * rows [header, A(is_follow=0), B] with podcast A give followedPosition 1 and A.is_follow 1.
     * The follow call then runs on an IO thread, and its outcome is only logged by the two action
     * objects.
     */
    public fun toggleFollow(podcast: Podcast?) {
        if (followRepository == null) {
            followRepository = PodcastRepository()
        }
        items.value?.let {
            for (i in 0 until it.size) {
                // type 1 is a podcast row, type 0 a category header
                if (it[i].type == 1 &&
                        it[i].podcast?.id.equals(podcast?.id)) {
                    followedPosition.value = i
                    if (it[i].podcast != null && it[i].podcast!!.is_follow == 1) {
                        it[i].podcast?.is_follow = 0
                    } else {
                        it[i].podcast?.is_follow = 1
                    }
                }
            }
        }

        // Observable.just("") only starts the chain; map runs the repository call on Schedulers.io
        // and hands its result back on the main thread.
        val subscription = Observable.just("").map { followRepository?.followPodcast(podcast) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FollowSuccessAction, FollowFailureAction)
        addSubscription(subscription)
    }

    fun loadHomePage() {
        Logger.d("to load home page data")
        // The value -1 marks that no view is clicked, so a click id from before the reload is not
        // acted on again.
        loading.value = false
        clickedId.value = -1
        isLoading.value = true
        // If the chain throws, the error handler only clears isLoading and posts no errorMessage.
        val subscription = Observable.just("").map { _ -> homeRepository?.getHomePage(mApplication.applicationContext) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    isLoading.value = false
                    // A null error means success. The flat list gets a type 0 header for each
                    // category, followed by a type 1 row for each of its podcasts, so two
                    // categories with 3 and 2 podcasts give 7 items.
                    if (result?.error == null) {
                        homePageResult.value = result
                        Logger.d("home page result = %s", result)
                        val categories = result!!.categories
                        Logger.d("categories size = %d", categories.size)
                        val list = ArrayList<HomePageItem>()
                        for (category in categories) {
                            Logger.d("categories = %s", category)
                            list.add(HomePageItem(0, null, category))
                            var podcasts = category.getPodcasts()
                            if ("redcast" == "ExampleClient") {
                                if (podcasts != null && podcasts!!.size > 1) {
                                    podcasts!!.sortWith(PodcastPublishTimeComparator)
                                }

                            }
                            Logger.d("podcasts size = %d", podcasts!!.size)
                            for (podcast in podcasts) {
                                list.add(HomePageItem(1, podcast, null))
                            }

                        }
                        items.setValue(list)
                        Logger.d("item size = %d", list.size)
                    } else {
                        // When the result carries an error, items keeps its previous list and only
                        // errorMessage changes.
                        errorMessage.value = result?.error
                    }
                }, { _ -> isLoading.setValue(false) })
        addSubscription(subscription)
    }

    /**
     * Reads each podcast row's badge count from preferences under "count_new_episode_of_" plus the
     * podcast id; header rows are skipped.
     */
    fun refreshNewEpisodeCounts() {
        items.value?.let {
            for (item in it) {
                if (item.type == 1) {
                    item.newCount = PrefUtils.getInt(getApplication<Application>(),
                            String.format("count_new_episode_of_%s", item.podcast?.id))
                }
            }
        }
        // loading must already hold a value, which loadHomePage sets to false, or the !! throws.
        // The new value only signals that something changed.
        loading.value = !loading.value!!
    }

    override fun onCleared() {
        super.onCleared()
    }

    // newest first
    object PodcastPublishTimeComparator : Comparator<Podcast> {
        /**
         * The arguments are swapped so later publish times sort first. Times 200 and 100 give
         * compareValues(100, 200) < 0, which puts 200 first. compareValues ranks null lowest, so
         * podcasts without a time come last.
         */
        override fun compare(o1: Podcast, o2: Podcast): Int {
            return compareValues(o2.last_publish_time, o1.last_publish_time)
        }
    }

    /**
     * Typed Unit? to match what the map step in toggleFollow emits.
     */
    object FollowSuccessAction : Action1<Unit?> {
        override fun call(t: Unit?) {
            Logger.d("follow or unfollow success!")
        }
    }

    object FollowFailureAction : Action1<Throwable> {
        override fun call(t: Throwable?) {
            Logger.d("follow or unfollow failed:%s!", t)
        }
    }
}
