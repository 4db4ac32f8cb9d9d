/*
 * Shows the liked episodes in a list backed by FavoriteVM. onCreate binds the layout, hooks up the
 * model's LiveData, sets up the title bar and list, then asks the model to load the favorites. The
 * results either fill the adapter or bring up an empty message. A long press offers a delete item
 * whose id is the row position, and choosing it unlikes the episode through the model and drops
 * the row locally. Player state events from EventBus, registered between onCreate and onDestroy,
 * mark the playing episode in the adapter.
 */
package com.elrinix.app.podcast.ui.favorite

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
import com.elrinix.app.podcast.binding.ActivityFavoriteBinding
import com.elrinix.app.podcast.event.PlayerStateEvent
import com.elrinix.app.podcast.model.Episode
import com.elrinix.app.podcast.utils.AppUtils
import com.elrinix.app.podcast.widget.TitleBar
import com.elrinix.app.redcast.R
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FavoriteActivity : CommonBaseActivity() {
	private var binding: ActivityFavoriteBinding? = null
	private var viewModel: FavoriteVM? = null

	private var adapter: FavoriteAdapter? = null

	private fun initRecyclerView() {
		val manager = LinearLayoutManager(this)
		manager.orientation = LinearLayoutManager.VERTICAL
		binding?.recyclerView?.setHasFixedSize(true)
		binding?.recyclerView?.layoutManager = manager
		binding?.recyclerView?.itemAnimator = null

		if (adapter == null) {
			adapter = FavoriteAdapter(this)
		}

		binding?.recyclerView?.adapter = adapter
		adapter?.itemClickListener = (object : FavoriteAdapter.OnItemClickListener {
			override fun onItemClick(episode: Episode) {
				// The spinner shown here is hidden only by the adapter's completion callback.
				binding?.progressBar?.visibility = View.VISIBLE
				adapter?.playEpisode(episode.id, episode.podcast_id, episode.podcast_id_tag, object : FavoriteAdapter.OnCompleteCallback {
					override fun onComplete() {
						binding?.progressBar?.visibility = View.GONE
					}

				})
			}
		})
	}

	private fun initTitleBar() {
		binding?.titleBar?.setDisplay(5)
		binding?.titleBar?.init(R.drawable.back_btn_bg, 0, R.string.favorite_menu_text)
		binding?.titleBar?.setListener(object : TitleBar.TitleClickListener {
			override fun onLeftBtnClick(v: View) {
				finish()
				overridePendingTransition(R.anim.fade_forward, R.anim.slide_out_right)
			}

			override fun onRightBtnClick(v: View) {
			}
		})
	}

	private fun observeViewModel() {
		viewModel = ViewModelProviders.of(this).get(FavoriteVM::class.java)

		viewModel?.isLoading?.observe(this, Observer {
			// Comparing with true treats a null value as not loading.
			binding?.progressBar?.visibility = if (it == true) View.VISIBLE else View.GONE
		})

		viewModel?.getMessages()?.observe(this, Observer {
			if (it != null) {
				AppUtils.showToast(it, this)
			}
		})

		viewModel?.getEpisodes()?.observe(this, Observer {
			Logger.i("data is changed!")
			// Null or empty results switch to the empty message instead of the list.
			if (it != null && it.isNotEmpty()) {
				adapter?.setData(it)
			} else {
				showEmptyView()
			}
		})

		binding?.viewModel = viewModel
	}

	private fun showEmptyView() {
		binding?.recyclerView?.visibility = View.GONE
		binding?.emptyText?.visibility = View.VISIBLE
		binding?.emptyText?.text = getString(R.string.no_epi_ilike)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = DataBindingUtil.setContentView(this, R.layout.activity_favorite)

		// The observers can be registered before the adapter exists because LiveData delivers only
		// once the activity is started, after onCreate has finished.
		observeViewModel()
		initTitleBar()
		initRecyclerView()

		viewModel?.loadFavorites()

		EventBus.getDefault().register(this)
	}

	override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
		if (menu != null) {
			// the menu item id carries the adapter position of the pressed row
			val position = (v?.tag as FavoriteAdapter.FavoriteViewHolder).adapterPosition
			menu.add(Menu.NONE, position, Menu.NONE, R.string.delete)
		}
		super.onCreateContextMenu(menu, v, menuInfo)
	}

	override fun onContextItemSelected(item: MenuItem?): Boolean {
		Logger.i("onContextItemSelected==${item?.itemId}")
		// The range check drops ids that no longer match a row. For example, with three rows,
		// long-pressing row 1 gives id 1, which passes 1 < 3 and is deleted.
		if (item?.itemId != null && item.itemId < (adapter?.data?.size ?: 0)) {
			val index = item.itemId
			val episodeId = adapter?.data?.get(index)?.id
			// The store is updated before the local list, so the episode id is read while the
			// index still points at it.
			viewModel?.removeEpisode(episodeId)
			adapter?.data?.removeAt(index)
			adapter?.notifyItemRemoved(index)
		}
		// Once the last row is gone, the empty message replaces the list, and the event is
		// consumed either way.
		if ((adapter?.data?.size ?: 0) > 0) {
			return true
		}
		showEmptyView()
		return true
	}

	override fun onDestroy() {
		super.onDestroy()
		EventBus.getDefault().unregister(this)
	}

	private fun highlightEpisode(s: String) {
		adapter?.setPlayingEpisodeId(s)
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onEventMainThread(event: PlayerStateEvent) {
		val episode = event.episode
		// A missing episode is sent as the string "null", so the adapter always gets a non-null
		// id.
		highlightEpisode(if (episode == null) "null" else episode.id)
	}
}
