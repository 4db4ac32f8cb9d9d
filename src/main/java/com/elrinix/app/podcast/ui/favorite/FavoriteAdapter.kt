/*
 * Shows a list of Episode rows in a RecyclerView and starts playback of one of them. setData
 * replaces the whole list and redraws it, and setPlayingEpisodeId picks one episode whose title is
 * tinted when its row binds. playEpisode looks up the podcast in the local database and, if it is
 * not there, fetches it over the network before passing the chosen episode id and the ids of every
 * listed episode to EpisodePlayer. Row taps are forwarded to itemClickListener with the tapped
 * Episode.
 */
package com.elrinix.app.podcast.ui.favorite

import android.app.Activity
import android.content.Context
import android.databinding.DataBindingUtil
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.lidroid.xutils.exception.DbException
import com.elrinix.app.podcast.account.PodcastRepository
import com.elrinix.app.podcast.binding.FavoriteItemBinding
import com.elrinix.app.podcast.db.DatabaseManager
import com.elrinix.app.podcast.http.ApiCallback
import com.elrinix.app.podcast.model.Episode
import com.elrinix.app.podcast.model.json.PodcastInfo
import com.elrinix.app.podcast.player.EpisodePlayer
import com.elrinix.app.podcast.utils.AppUtils
import com.elrinix.app.redcast.R
import com.orhanobut.logger.Logger

class FavoriteAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Public and changed in place by setData; the click handler and playEpisode read it, so it
     * must stay in step with what the RecyclerView shows.
     */
    val data = ArrayList<Episode>()


    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Null until the first setPlayingEpisodeId call, so until then bind gives every row the
     * default color.
     */
    private var playingEpisodeId: String? = null


    fun setPlayingEpisodeId(epiId: String) {
        if (playingEpisodeId != epiId) {
            playingEpisodeId = epiId
            // A full redraw is used because neither the old nor the new playing row's position is
            // known here; passing the same id again skips it.
            notifyDataSetChanged()
        }
    }

    /**
     * onComplete runs once on each path: local hit, network success, network error and
     * DbException. The fetched PodcastInfo is only logged here.
     */
    fun playEpisode(episodeId: String, podcastId: String, idTag: String, callBack: OnCompleteCallback) {
        val db = DatabaseManager.getInstance()
        try {
            val info = db.getPodcast(podcastId)
            if (info == null) {
                PodcastRepository().fetchPodcastInfo(podcastId, idTag, object : ApiCallback<PodcastInfo>(context) {
                    override fun onSuccess(info: PodcastInfo) {
                        Logger.i("==getPdcInfoFromNet=%s", info)

                        if (data.size > 0) {
                            // The ids keep the order of data, so with rows [a, b, c] and episode b
                            // the player gets "b" and [a, b, c]; an empty list opens no player but
                            // still completes.
                            val ids = Array<String>(data.size, { i -> (data[i].id) })
                            EpisodePlayer.enterPlayer(context, episodeId, ids)
                        }
                        callBack.onComplete()
                    }

                    override fun onError(errMsg: String) {
                        AppUtils.showToast(R.string.loading_failed, context)
                        callBack.onComplete()
                    }
                })
            } else {
                if (data.size > 0) {
                    val ids = Array<String>(data.size, { i -> (data[i].id) })
                    EpisodePlayer.enterPlayer(context, episodeId, ids)
                }
                callBack.onComplete()
            }

        } catch (e: DbException) {
            // A database failure opens no player and only completes the callback.
            e.printStackTrace()
            callBack.onComplete()
        }

    }


    fun setData(items: List<Episode>) {
        data.clear()
        data.addAll(items)
        notifyDataSetChanged()

    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates FavoriteViewHolder.
        val viewHolder = holder as FavoriteViewHolder
        viewHolder.bind(data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself; context must be
        // an Activity for the cast below, which registers each row for the context menu.
        val binding = DataBindingUtil.inflate<FavoriteItemBinding>(inflater, R.layout.favorite_item, parent, false)
        (context as Activity).registerForContextMenu(binding.root)
        return FavoriteViewHolder(binding)
    }

    var itemClickListener: OnItemClickListener? = null

    inner class FavoriteViewHolder(private val binding: FavoriteItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener { v ->
                if (itemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    // adapterPosition is read at click time, so the episode matches the row's
                    // current position, not the one it had when the holder was created. Between a
                    // data reset and the next layout the row has no position, and a tap is dropped.
                    itemClickListener!!.onItemClick(data[adapterPosition])
                }
            }
        }

        fun bind(item: Episode) {
            binding.item = item
            binding.executePendingBindings()
            // The tag lets code that only has the row view reach its holder.
            binding.root.tag = this
            if (AppUtils.isTablet())
                binding.tvEpisodeTitle.maxLines = 2
            // The color is set on every bind because views are recycled; without the reset a
            // reused row would keep the playing highlight.
            var textColor = R.color.default_text_color
            if (binding.item?.id == playingEpisodeId) {
                textColor = if (AppUtils.isTablet()) R.color.slalom_progress else R.color.playing_item_color
            }
            binding.tvEpisodeTitle.setTextColor(ContextCompat.getColor(context, textColor))
        }
    }

    interface OnItemClickListener {
        fun onItemClick(episode: Episode)
    }

    /**
     * Signals that playEpisode has finished, whether or not the player was opened.
     */
    interface OnCompleteCallback {
        fun onComplete()
    }
}
