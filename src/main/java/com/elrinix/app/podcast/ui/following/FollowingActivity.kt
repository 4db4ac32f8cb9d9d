/*
 * Shows the followed podcasts in a three-column grid where each row can be opened or have its
 * follow state toggled. onCreate sets the layout, creates the view model and its observers, builds
 * the grid and then asks the view model to load, and the result comes back through podcastList
 * into the adapter. Following happens at once, while unfollowing asks first, removes the row and
 * may switch to the empty view. Each change posts a FollowChangedEvent on EventBus so other
 * screens can react.
 */
package com.elrinix.app.podcast.ui.following

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.elrinix.app.podcast.base.CommonBaseActivity
import com.elrinix.app.podcast.binding.FollowingActivityBinding
import com.elrinix.app.podcast.event.FollowChangedEvent
import com.elrinix.app.podcast.model.HomePageItem
import com.elrinix.app.podcast.model.Podcast
import com.elrinix.app.podcast.ui.home.PodcastActivity
import com.elrinix.app.podcast.utils.AppUtils
import com.elrinix.app.podcast.widget.TitleBar
import com.elrinix.app.redcast.R
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus

class FollowingActivity : CommonBaseActivity() {

    /**
     * All three are filled in onCreate and read through safe calls or !! afterwards.
     */
    private var viewModel: FollowingVM? = null
    private var adapter: FollowingAdapter? = null
    private var binding: FollowingActivityBinding? = null

    private fun setupRecyclerView() {
        val layoutManager = GridLayoutManager(this, 3)
        binding?.recyclerView?.layoutManager = layoutManager
        adapter = FollowingAdapter(this, ArrayList())
        adapter?.setListener(object : FollowingAdapter.ItemListener {
            override fun onFollowClick(index: Int) {
                // index comes from the adapter and is applied to podcastList.value, so both must
                // list the podcasts in the same order.
                val item = viewModel!!.podcastList.value!![index]
                val podcast = item.podcast

                // is_follow of 0 follows right away; any other value asks before unfollowing.
                if (podcast?.is_follow == 0) {
                    viewModel?.toggleFollow(item.podcast)
                    // toggleFollow flips is_follow on this same Podcast before the server call, so
                    // redrawing the row shows the new state at once.
                    adapter?.notifyItemChanged(index)
                    EventBus.getDefault().post(FollowChangedEvent(item.podcast!!))
                } else {
                    showUnfollowDialog(item.podcast!!, index)
                }
            }

            override fun onItemClick(index: Int) {
                val item = viewModel!!.podcastList.value!![index]
                PodcastActivity.launch(this@FollowingActivity, item.podcast?.id, item.podcast?.id_tag)
            }
        })
        // Added once here; adding it again would stack the offsets.
        binding?.recyclerView?.addItemDecoration(SpacingItemDecoration())
        binding?.recyclerView?.adapter = adapter
    }

    private fun setupTitleBar() {
        binding?.titleBar?.setDisplay(5)
        binding?.titleBar?.init(R.drawable.back_btn_bg, 0, R.string.following)
        binding?.titleBar?.setListener(object : TitleBar.TitleClickListener {
            override fun onLeftBtnClick(v: View) {
                finish()
            }

            override fun onRightBtnClick(v: View?) {
            }
        })
    }

    private fun observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(FollowingVM::class.java)
        // A null value counts as not loading.
        viewModel!!.isLoading.observe(this, Observer<Boolean> { isLoading -> binding?.progressBar?.visibility = if (isLoading == true) View.VISIBLE else View.GONE })
        viewModel!!.toastMessage.observe(this, Observer<String> { msg ->
            if (msg != null)
                AppUtils.showToast(msg, this)
        })
        viewModel!!.podcastList.observe(this, Observer<ArrayList<HomePageItem>> { data ->
            Logger.d("data is changed!")
            // A null or empty result hides the grid and shows the empty text instead.
            if (data != null && data.size > 0) {
                adapter?.setData(data)
            } else {
                binding?.recyclerView?.visibility = View.GONE
                binding?.emptyView?.visibility = View.VISIBLE
                binding?.emptyView?.text = getString(R.string.none_data)
            }
        })
        // Hands the view model to the layout for its own bindings.
        binding?.viewModel = viewModel
    }


    /**
     * On OK the follow state is flipped, the row at index is dropped, the adapter is refilled and
     * the event is posted; Cancel only closes the dialog.
     */
    fun showUnfollowDialog(podcast: Podcast, index: Int) {

        val builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.are_you_sure_to_unfollow)
                .setTitle(R.string.now_unfollow)

        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            viewModel?.toggleFollow(podcast)
            // removeAt changes the list inside the LiveData without setting a new value, so
            // observers are not told, which is why the adapter is refilled by hand next.
            viewModel?.podcastList?.value?.removeAt(index)
            adapter?.setData(viewModel?.podcastList?.value!!)
            EventBus.getDefault().post(FollowChangedEvent(podcast))
            if (adapter != null && adapter!!.data != null) {
                val count = adapter!!.data.size
                // The last unfollow leaves nothing to show, so the same empty view as an empty
                // load is used.
                if (count == 0) {
                    binding?.recyclerView?.visibility = View.GONE
                    binding?.emptyView?.visibility = View.VISIBLE
                    binding?.emptyView?.text = getString(R.string.none_data)
                }
            }
        }
        builder.setNegativeButton(android.R.string.no) { dialog, _ -> dialog.dismiss() }

        val dialog = builder.create()
        dialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<FollowingActivityBinding>(this, R.layout.activity_following)

        observeViewModel()
        setupTitleBar()
        setupRecyclerView()

        viewModel?.loadFollowing()
    }

    /**
     * Gives each cell 20 px above it and 10 px of horizontal padding split by column: 0+10, 5+5
     * and 10+0. Every column loses 10 px, so widths stay equal, and each gap is 10+5 = 15 px.
     */
    class SpacingItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // While items change this can be NO_POSITION (-1); in Kotlin -1 % 3 is -1, so no
            // branch matches and only the top offset is set.
            val position = parent.getChildViewHolder(view).adapterPosition
            outRect.top = 20
            // Split the horizontal gaps across the three grid columns
            when (position % 3) {
                0 -> outRect.right = 10
                1 -> {
                    outRect.left = 5
                    outRect.right = 5
                }
                2 -> outRect.left = 10
            }
        }
    }
}
