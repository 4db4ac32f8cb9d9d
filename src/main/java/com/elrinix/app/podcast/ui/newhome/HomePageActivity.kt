/*
 * Shows the podcast home screen as a three-column grid split into full-width header rows, backed
 * by HomePageVM, whose LiveData the activity observes to toggle the spinner, fill the adapter,
 * show toasts and route drawer clicks. onCreate binds the layout and gets the view model before
 * the grid, title bar and intent handling are set up, because their callbacks read binding and
 * viewModel. An "action" extra on a launch or new intent either resolves an episode and opens a
 * player or opens comments. Without that extra, a follow sync starts. onResume reloads the list
 * after a follow change or once PbConf.CHANNEL_LIST_TIMEOUT seconds have passed.
 */
package com.elrinix.app.podcast.ui.newhome

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.content.Intent
import android.databinding.DataBindingUtil
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.GravityCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import com.google.firebase.iid.FirebaseInstanceId
import com.elrinix.app.podcast.PbConf
import com.elrinix.app.podcast.account.EpisodeStore
import com.elrinix.app.podcast.account.GcmTokenUpdater
import com.elrinix.app.podcast.account.PodcastRepository
import com.elrinix.app.podcast.base.CommonBaseActivity
import com.elrinix.app.podcast.binding.HomePageBinding
import com.elrinix.app.podcast.bgservice.FollowingSyncTaskService
import com.elrinix.app.podcast.db.DatabaseManager
import com.elrinix.app.podcast.event.FollowChangedEvent
import com.elrinix.app.podcast.event.ScreenRotationEvent
import com.elrinix.app.podcast.model.Episode
import com.elrinix.app.podcast.model.HomePageItem
import com.elrinix.app.podcast.model.Podcast
import com.elrinix.app.podcast.player.EpisodePlayer
import com.elrinix.app.podcast.ui.comments.CommentsActivity
import com.elrinix.app.podcast.ui.favorite.FavoriteActivity
import com.elrinix.app.podcast.ui.following.FollowingActivity
import com.elrinix.app.podcast.ui.history.PlayHistoryActivity
import com.elrinix.app.podcast.ui.home.PodcastActivity
import com.elrinix.app.podcast.ui.personalcenter.SettingsActivity
import com.elrinix.app.podcast.ui.player.AudioPlayerActivity
import com.elrinix.app.podcast.ui.player.VPlayerActivity
import com.elrinix.app.podcast.ui.search.EpisodeSearchActivity
import com.elrinix.app.podcast.utils.AppUtils
import com.elrinix.app.podcast.utils.CacheStore
import com.elrinix.app.podcast.utils.DeviceUtils
import com.elrinix.app.podcast.utils.PrefUtils
import com.elrinix.app.podcast.utils.RxSchedulers
import com.elrinix.app.podcast.widget.TitleBar
import com.elrinix.app.redcast.R

import com.orhanobut.logger.Logger
import rx.Observable
import rx.functions.Func1

import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomePageActivity : CommonBaseActivity() {

    private var viewModel:HomePageVM? = null
    private var binding: HomePageBinding? = null
    private var adapter: PodcastAdapter? = null
    /**
     * Set by onFollowChanged and cleared by onResume after it starts a reload, so a follow change
     * made on another screen refreshes the grid once on return.
     */
    private var followChanged = false
    /**
     * Time in milliseconds of the last non-empty list. It starts at 0, so the first onResume
     * always reloads, and handleIntentLoad sets it back to 0 to force the next reload.
     */
    private var mLastUpdateTime: Long = 0


    /**
     * Only "newEpisode" and "new_comment_received" (either letter case) do anything; a missing
     * action returns early and any other value is ignored.
     */
    private fun handleIntent(intent: Intent){
        Logger.d("handleNotification")
        val action = intent.getStringExtra("action")
        if (action == null) {
            Logger.d(" action is null!")
            return
        }
        Logger.d("action is not newEpisode:%s", action)
        if (action.equals("newEpisode", ignoreCase = true)) {
            val episodeId = intent.getStringExtra("episode_id")
            val episodeTag = intent.getStringExtra("episode_id_tag")
            val podcastId = intent.getStringExtra("podcast_id")
            val podcastIdTag = intent.getStringExtra("podcast_id_tag")
            Logger.d("in channels activity:%s,%s,%s,%s", episodeId, episodeTag, podcastId, podcastIdTag)
            // The spinner shown here is hidden again by the subscriber in handleIntentLoad, on
            // both success and error.
            if(binding?.loadingProgress != null){
                binding?.loadingProgress?.visibility = View.VISIBLE
            }
            handleIntentLoad(episodeId,episodeTag,podcastId,podcastIdTag,action)
        } else if (action.equals("new_comment_received", ignoreCase = true)) {
            val episodeId = intent.getStringExtra("episode_id")
            val episodeIdTag = intent.getStringExtra("episode_id_tag")
            Logger.d("episode id:%s, episode id tag:%s", episodeId, episodeIdTag)
            CommentsActivity.start(this, episodeId, episodeIdTag, false)
        }
    }

    /**
     * Resolves the episode inside a map step that runs on the schedulers set by
     * RxSchedulers.applySchedulers, then plays it in the subscriber. The lookup order is: the
     * local database; then, only if the podcast is not stored locally, the podcast's episode list
     * fetched by PodcastRepository; then EpisodeStore. Any exception is logged and the map returns
     * whatever episode was found before it, possibly null.
     */
    private fun handleIntentLoad(episodeId: String?, episodeTag: String?, podcastId: String?, podcastIdTag: String?, action: String){
        addSubscription(Observable.just("")
                .map(Func1<String, Episode?> {
                    var episode: Episode? = null
                    try {
                        episode = DatabaseManager.getInstance().getEpisode(episodeId)
                        val podcast = DatabaseManager.getInstance().getPodcast(podcastId)
                        if (podcast == null) {
                            // An unknown podcast means the local list is out of date, so the
                            // cached update time is removed and mLastUpdateTime reset, which makes
                            // the next onResume reload the home page.
                            val podcastInfo = PodcastRepository.fetchPodcastInfoSync(podcastId, podcastIdTag)
                            val cacheStore = CacheStore.getInstance(this@HomePageActivity.application)
                            cacheStore.remove("company_channels_update_time")
                            Logger.d("handleNotification1")
                            mLastUpdateTime = 0
                            if (podcastInfo != null) {
                                val episodes = podcastInfo.podcast.episodes
                                if (episodes != null) {
                                    // episode in channel list
                                    Logger.d("handleNotification2")
                                    // The loop does not stop at a match, so if ids repeat the last
                                    // matching episode wins, and it replaces any episode already
                                    // read from the database.
                                    for (i in episodes.indices) {
                                        if (episodes[i].id == episodeId) {
                                            episode = episodes[i]
                                        }
                                    }
                                }
                            }
                        }
                        // Also reached when the podcast is stored locally but the episode is not,
                        // so EpisodeStore is the last source tried.
                        if (episode == null) {
                            val episodeObject = EpisodeStore().fetchEpisode(episodeId, episodeTag)
                            Logger.d("handleNotification3")
                            if (episodeObject != null && episodeObject.episode != null) {
                                episode = episodeObject.episode
                            }
                        }
                    } catch (e: Exception) {
                        Logger.e("error:%s", e.toString())
                    }

                    episode
                }).compose(RxSchedulers.applySchedulers())
                .subscribe(rx.functions.Action1<Episode?> { episode ->
                    Logger.d("call = %s", episode)
                    if(binding?.loadingProgress != null){
                        binding?.loadingProgress?.visibility = View.GONE
                    }
                    // A null result only hides the spinner; no player or message is shown.
                    if (episode != null) {
                        checkAndPlay(episode, action)
                    }
                }, rx.functions.Action1<Throwable> { throwable ->
                    if(binding?.loadingProgress != null){
                        binding?.loadingProgress?.visibility = View.GONE
                    }
                    Logger.e(" throwable = %s ", throwable)
                }))
    }

    /**
     * Audio episodes go to AudioPlayerActivity by id, while other episodes pass the whole
     * serializable Episode to VPlayerActivity.
     */
    private fun enterPlayer(episode: Episode, action: String) {
        val podcastIntent = Intent(this, PodcastActivity::class.java)
        podcastIntent.putExtra("podcast_id", episode.podcast_id)
        podcastIntent.putExtra("podcast_id_tag", episode.podcast_id_tag)
        podcastIntent.putExtra("from", "")

        var intent: Intent? = null
        if (AppUtils.isAudio(episode)) {
            Logger.d("enterPlayer:Audio")
            intent = Intent(this, AudioPlayerActivity::class.java)
            intent.putExtra("episode_id", episode.id)
            intent.putExtra("playlistType", "")
            intent.putExtra("podcast_id", episode.podcast_id)
        } else {
            Logger.d("enterPlayer:Video")
            intent = Intent(this, VPlayerActivity::class.java)
            val extras = Bundle()
            extras.putSerializable("episode", episode)
            intent.putExtras(extras)
        }
        // startActivities puts the podcast page under the player, so pressing back from the player
        // lands on that podcast. "showEpisode" opens only the player, and any other action opens
        // nothing.
        if (action.equals("newEpisode", ignoreCase = true)) {
            startActivities(arrayOf(podcastIntent, intent))
        } else if (action.equals("showEpisode", ignoreCase = true)) {
            startActivity(intent)
        }
    }

    /**
     * A local file skips both network checks. Without one, no network shows a toast and stops, and
     * a non-Wi-Fi connection asks for confirmation before playing. For example, an episode with no
     * download on cellular data opens the warning dialog, and enterPlayer runs only if the user
     * confirms.
     */
    private fun checkAndPlay(episode: Episode, action: String) {
        if (EpisodePlayer.hasNoLocalFile(episode, this) && !AppUtils.isNetworkAvailable(this)) {
            AppUtils.showToast(getString(R.string.no_network), this)
            return
        }
        if (EpisodePlayer.hasNoLocalFile(episode, this) && !AppUtils.isWifiConnected(this)) {
            AppUtils.showConfirmDialog(this, getString(R.string.cellular_warning), true,
                    DialogInterface.OnClickListener { _, _ ->
                        enterPlayer(episode, action)
                    })
        } else {
            enterPlayer(episode, action)
        }
    }

    private fun initFromIntent(){
        // Follow sync runs only on a plain launch; a notification launch that carries an action
        // skips it.
        if (intent.getStringExtra("action") == null) {
            Logger.d("sync following podcasts")
            startFollowSync()
        }


        // The push token refresh is tried only on tablets, and only when PrefUtils reports that an
        // update is needed.
        if (DeviceUtils.isTablet(this) && PrefUtils.needUpdateFcmToken()) {
            Logger.d("need update fcm token")
            updateFcmToken()
        }

        Logger.d("oncreate")

        handleIntent(getIntent())
    }



    /**
     * Header items (type 0) span all 3 columns and every other item takes 1, so each header starts
     * a new row followed by rows of three podcasts.
     */
    private fun setupRecyclerView(){
        val gridLayoutManager = GridLayoutManager(this,3)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup(){
            override fun getSpanSize(position: Int):Int{
                val itemType = viewModel?.items?.value!![position].type
                if(itemType == 0){
                    return 3;//header
                }else{
                    return 1
                }
            }

        }
        binding?.categoryList?.setLayoutManager(gridLayoutManager)
        binding?.categoryList?.addItemDecoration(object :RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Column spacing is worked out from the distance to the nearest header above the
                // item, not from the adapter position alone.
                val viewPosition = parent.getChildViewHolder(view).adapterPosition
                val type = viewModel?.items?.value!![viewPosition].type
                if(type == 0){
                    return
                }
                var columnPosition:Int
                var firstItemInRowPosition: Int = viewPosition
                // walk back to the header that starts this section
                while(firstItemInRowPosition >=0){
                    val type = viewModel?.items?.value!![firstItemInRowPosition].type
                    if(type == 0){
                        break
                    }
                    firstItemInRowPosition--
                }
                // For example, with a header at 4: item 5 gives 1 and gets a right offset of 10,
                // item 6 gives 2 and gets 5 on each side, and item 7 gives 0 and gets a left
                // offset of 10.
                columnPosition = (viewPosition-firstItemInRowPosition)%3
                when(columnPosition){
                    0 -> {
                        outRect.left = 10
                    }
                    1 ->{
                        outRect.right = 10
                    }
                    2 -> {
                        outRect.left = 5
                        outRect.right = 5
                    }
                }
            }
        })
        binding?.categoryList?.setHasFixedSize(true)
        adapter = PodcastAdapter(this, ArrayList())
        adapter?.setListener(object : PodcastAdapter.PodcastAdapterListener{
            // A podcast with is_follow 0 is followed at once, while any other item goes through
            // the unfollow confirmation first.
            override fun onFollowClick(position: Int) {
                val item = viewModel?.items?.value!![position]
                if(item.podcast != null && item.podcast?.is_follow == 0){
                    viewModel?.toggleFollow(item.podcast)
                }else {
                    confirmUnfollow(item.podcast!!, position)
                }
            }
            override fun onInfoClick(position: Int) {
                val item = viewModel?.items?.value!![position]
                PodcastActivity.launch(this@HomePageActivity, item.podcast?.id, item.podcast?.id_tag)
            }

        })

        binding?.categoryList?.adapter = adapter
        // extra view only for one customer build
        if("redcast" == "ExampleCorp"){
            binding?.groupHome?.visibility = View.VISIBLE
        }
    }
    private fun setupTitleBar(){

        binding?.titleBar?.setDisplay(5)
        binding?.titleBar?.init(R.drawable.btn_pdc_icon, R.mipmap.search_icon, R.string.title_bar_title)
        binding?.titleBar?.setTitleColor(ContextCompat.getColor(this,R.color.white))
        binding?.titleBar?.setListener(object : TitleBar.TitleClickListener{
            override fun onLeftBtnClick(v: View) {
                binding?.drawerLayout?.openDrawer(Gravity.LEFT)
            }

            override fun onRightBtnClick(v: View) {
                startActivity(Intent(this@HomePageActivity, EpisodeSearchActivity::class.java))
            }

        })
    }

    /**
     * Must run before setupRecyclerView, because the grid's span, spacing and click callbacks read
     * viewModel.items.
     */
    private fun observeViewModel(){
        viewModel = ViewModelProviders.of(this).get(HomePageVM::class.java)
        viewModel?.isLoading?.observe(this, Observer {
            if(it == true) {
                if(binding?.loadingProgress != null){
                    binding?.loadingProgress?.visibility = View.VISIBLE
                }
            }else {
                if(binding?.loadingProgress != null){
                    binding?.loadingProgress?.visibility = View.GONE
                }
            }
        })
        // A null position becomes 0 and refreshes the first item. A negative position refreshes
        // nothing.
        viewModel?.followedPosition?.observe(this, Observer{
            val position = it?:0
            Logger.d("dbg mIndex = %d",it)
            if( position >= 0) {
                adapter?.notifyItemChanged(position)
            }
        })
        viewModel?.errorMessage?.observe(this, Observer{
            if(it != null){
                AppUtils.showToast(it, this)
            }
        })
        viewModel?.items?.observe(this,Observer<ArrayList<HomePageItem>>{
            Logger.d("data is changed!")
            // Only a non-empty list updates the adapter and the update time, and shows the list
            // again. A null or empty list shows the empty hint instead, so the next resume may try
            // loading again.
            if(it != null && it.size > 0){
                binding?.categoryList?.visibility = View.VISIBLE
                binding?.emptyHint?.visibility = View.GONE
                adapter?.updateItems(it)
                viewModel?.refreshNewEpisodeCounts()
                mLastUpdateTime = System.currentTimeMillis()
            }else{
                if(binding?.categoryList != null){
                    binding?.categoryList?.visibility = View.GONE
                }
                if(binding?.emptyHint != null){
                    binding?.emptyHint?.visibility = View.VISIBLE
                }
                if(binding?.emptyHint != null){
                    // The empty hint is filled with the last stored user name through the
                    // no_podcasts_available format string.
                    binding?.emptyHint?.text = String.format(getString(R.string.no_podcasts_available), PrefUtils.getLastUserName())
                }
            }
        })
        viewModel?.clickedId?.observe(this, Observer<Int> {
            when (it){
                R.id.like_menu ->{
                    startActivity(Intent(this@HomePageActivity, FavoriteActivity::class.java))
                }
                R.id.playhistory_menu ->{
                    startActivity(Intent(this@HomePageActivity, PlayHistoryActivity::class.java))
                }
                R.id.following_menu ->{
                    startActivity(Intent(this@HomePageActivity, FollowingActivity::class.java))
                }
                R.id.settings_menu ->{
                    startActivity(Intent(this@HomePageActivity, SettingsActivity::class.java))
                }
                else ->{

                }
            }
            // The drawer closes after every click, including ids that match no menu item.
            binding?.drawerLayout?.closeDrawer(GravityCompat.START)
        })
        // Any change to loading redraws the whole grid, whatever its value.
        viewModel?.loading?.observe(this, Observer {
            adapter?.notifyDataSetChanged()
        })

        binding?.viewModel = viewModel
        // The binding wires the other drawer items; Following has no binding slot.
        binding?.root?.findViewById<View>(R.id.following_menu)?.setOnClickListener(viewModel?.clickListener)
    }

    /**
     * The stored token is preferred. The Firebase token is read only when the stored one is empty,
     * and the server call needs both a push token and an access token.
     */
    private fun updateFcmToken() {
        var fcmToken = PrefUtils.getFcmToken()
        Logger.d("fcm token:%s", fcmToken)
        if (TextUtils.isEmpty(fcmToken)) {
            fcmToken = FirebaseInstanceId.getInstance().getToken()
            Logger.d("fcm token is null, get again token = %s", fcmToken)
        }
        val userToken = PrefUtils.getAccessToken(this)
        // The server update is sent only when a push token and a user token are present.
        if (!TextUtils.isEmpty(fcmToken) && !TextUtils.isEmpty(userToken)) {
            GcmTokenUpdater().updateGcmToken()
        }
    }

    private fun startFollowSync(){
        // Without a network the sync is skipped silently and not retried here.
        if(AppUtils.isNetworkAvailable(this)){
            val intent = Intent(this.applicationContext, FollowingSyncTaskService::class.java )
            startService(intent)
        }
    }

    /**
     * The positive button calls the same toggleFollow used for following. The negative button uses
     * the shared DismissClickListener.
     */
    fun confirmUnfollow(podcast: Podcast, position: Int) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.are_you_sure_to_unfollow)
        builder.setTitle(R.string.now_unfollow)
        builder.setPositiveButton(android.R.string.ok) { di, which -> viewModel?.toggleFollow(podcast) }
        builder.setNegativeButton(android.R.string.no, DismissClickListener)
        val dialog = builder.create()
        dialog.show()
        // AlertDialog buttons exist only once the dialog is shown, so the all-caps style can be
        // turned off only after show().
        var button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        button.setAllCaps(false)
        button = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        button.setAllCaps(false)
    }

    override fun onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        if (binding?.drawerLayout?.isDrawerOpen(GravityCompat.START)!!) {
            binding?.drawerLayout?.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this,R.layout.activity_home_page)
        observeViewModel()
        setupTitleBar()
        setupRecyclerView()
        initFromIntent()
        // Registered last in onCreate and unregistered in onDestroy, so the subscriber methods
        // below run only while the activity exists.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ScreenRotationEvent) {
        Logger.e("ScreenRotationEvent")
        DeviceUtils.applyOrientation(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowChanged(event: FollowChangedEvent) {
        followChanged = true
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent calls return this newer intent instead
        // of the one that created the activity.
        this.setIntent(intent)

        Logger.d("onNewIntent")
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // For example, if CHANNEL_LIST_TIMEOUT were 300, a list loaded 301000 ms ago reloads,
        // while one loaded 200000 ms ago reloads only if followChanged is set.
        if (followChanged || System.currentTimeMillis() - mLastUpdateTime > PbConf.CHANNEL_LIST_TIMEOUT * 1000L) {
            viewModel?.loadHomePage()
            followChanged = false
        }
        // New-episode counts are refreshed on every resume once a list exists, even when no reload
        // was started.
        if(viewModel?.items?.value != null){
            viewModel?.refreshNewEpisodeCounts()
        }
        // Clears the launcher icon badge count each time the home screen comes to the front.
        me.leolin.shortcutbadger.ShortcutBadger.removeCount(this)
    }

    /**
     * A stateless singleton shared by dialogs whose negative button only needs to dismiss.
     */
    object DismissClickListener: DialogInterface.OnClickListener{
        override fun onClick(di:DialogInterface,i:Int){
            di.dismiss()
        }
    }
}
