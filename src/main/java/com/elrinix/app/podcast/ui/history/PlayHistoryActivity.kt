/*
 * Shows the played episodes and lets the user play or delete them. onCreate binds the layout, then
 * wires HistoryVM, the title bar and a RecyclerView with a FavoriteAdapter before asking the view
 * model to load; the episodes LiveData then fills the adapter or switches to the empty hint. A
 * long press opens a context menu whose item id is the row's adapter position, and choosing it
 * drops the row locally and asks the view model to mark that episode unplayed. The activity is
 * registered on the EventBus from onCreate to onDestroy, so player state events can highlight the
 * playing row.
 */
package com.elrinix.app.podcast.ui.history

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.elrinix.app.podcast.base.CommonBaseActivity
import com.elrinix.app.podcast.binding.HistoryBinding
import com.elrinix.app.podcast.event.PlayerStateEvent
import com.elrinix.app.podcast.model.Episode
import com.elrinix.app.podcast.ui.favorite.FavoriteAdapter
import com.elrinix.app.podcast.utils.AppUtils
import com.elrinix.app.podcast.widget.TitleBar
import com.elrinix.app.redcast.R
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlayHistoryActivity : CommonBaseActivity() {

        private var viewModel: HistoryVM? = null
        private var binding: HistoryBinding ?= null
        private var adapter: FavoriteAdapter? = null

        private fun highlightEpisode(id: String) {
            adapter?.setPlayingEpisodeId(id)
        }

        private fun setupRecyclerView() {
            val layoutManager = LinearLayoutManager(this)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            binding?.historyList?.setHasFixedSize(true)
            binding?.historyList?.layoutManager = layoutManager
            // With no item animator, the notifyItemRemoved call in onContextItemSelected updates
            // the list without a removal animation.
            binding?.historyList?.itemAnimator = null
            if (adapter == null) {
                adapter = FavoriteAdapter(this)
            }
            binding?.historyList?.adapter = adapter
            adapter?.itemClickListener = (object : FavoriteAdapter.OnItemClickListener {
                override fun onItemClick(episode: Episode) {
                    // The progress view shown on tap is hidden only when the adapter calls
                    // onComplete.
                    binding?.loadingProgress?.visibility = View.VISIBLE
                    adapter?.let {
                        it.playEpisode(episode.id, episode.podcast_id, episode.podcast_id_tag, object : FavoriteAdapter.OnCompleteCallback {
                            override fun onComplete() {
                                binding?.loadingProgress?.visibility = View.GONE
                            }
                        })
                    }
                }
            })
        }

        private fun setupTitleBar() {
            binding?.titleBar?.setDisplay(5)
            binding?.titleBar?.init(R.drawable.back_btn_bg, 0, R.string.play_history)
            binding?.titleBar?.setListener(object : TitleBar.TitleClickListener {
                override fun onLeftBtnClick(view: View) {
                    finish()
                    overridePendingTransition(R.anim.fade_forward, R.anim.slide_out_right)
                }
                override fun onRightBtnClick(view: View) {}
            })
        }

        private fun observeViewModel() {
            viewModel = ViewModelProviders.of(this).get(HistoryVM::class.java)
            viewModel?.loading?.observe(this, Observer {
                binding?.loadingProgress?.visibility = if (it == true) View.VISIBLE else View.GONE
            })
            viewModel?.getToastMessage()?.observe(this, Observer {
                if (null != it){
                    AppUtils.showToast(it,this)
                }
            })
            viewModel?.getEpisodes()?.observe(this, Observer {
                Logger.d("data is changed!")
                // A null or empty list shows the empty hint instead of passing data to the
                // adapter.
                if(it!=null&&it.isNotEmpty()){
                    adapter?.setData(it)
                }else{
                    showEmptyView()
                }
            })
            binding?.viewModel = viewModel
        }

    private fun showEmptyView(){
        binding?.historyList?.visibility = View.GONE
        binding?.emptyHint?.visibility = View.VISIBLE
        binding?.emptyHint?.text = getString(R.string.no_playing_history)
    }
        override fun onContextItemSelected(item: MenuItem?): Boolean {
            // The item id is the row's adapter position, set when the menu was built in
            // onCreateContextMenu.
            val position = item?.itemId
            Logger.d("onContextItemSelected==" + position)
            // With three rows, ids 0 to 2 are accepted; a null id or one of 3 or more removes
            // nothing but still reaches the empty check below.
            if(null!=position&&position<(adapter?.data?.size?:0)){
                val episode = adapter?.data?.get(position)

                // The row is removed from the adapter at once, without waiting for the repository
                // call; HistoryVM's episodes value keeps the old list.
                viewModel?.removeFromHistory(episode?.id)
                adapter?.data?.removeAt(position)
                adapter?.notifyItemRemoved(position)
            }
            // Removing the only row leaves size 0, which switches the screen to the empty hint.
            if(adapter?.data!=null&&(adapter?.data?.size?:0)>0){

            }else{
                showEmptyView()
            }
            return true
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            binding = DataBindingUtil.setContentView(this, R.layout.activity_play_history)
            observeViewModel()
            setupTitleBar()
            setupRecyclerView()
            // Loading starts after the adapter exists; the list arrives later on the main thread
            // through the episodes observer.
            viewModel?.loadHistory()
            EventBus.getDefault().register(this)
        }

        override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
            if(null!=menu) {
                // Views that open this menu must carry their view holder as tag. Any other tag, or
                // none, makes this cast throw.
                val contentHolder = v?.tag as FavoriteAdapter.FavoriteViewHolder
                // The adapter position becomes the menu item id that onContextItemSelected reads
                // back.
                menu.add(Menu.NONE, contentHolder.adapterPosition, Menu.NONE, R.string.delete)
            }
            super.onCreateContextMenu(menu, v, menuInfo)
        }

        override fun onDestroy() {
            super.onDestroy()
            // Unregistering here pairs with the register call in onCreate, so the bus no longer
            // delivers events to a destroyed activity.
            EventBus.getDefault().unregister(this)
        }
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEventMainThread(event: PlayerStateEvent) {
            // When the event has no episode or id, the literal text "null" is passed on as the id
            // to highlight.
            val id = event.episode?.id?:"null"
            highlightEpisode(id)
        }
    }
