/*
 * Carries a list of podcast ids and a total count, plus message and error text that start null.
 */
package com.elrinix.app.podcast.model

class PodcastIdListResult(podcasts: List<PodcastId>, total_count: Int?) {
	var msg: String? = null
	var error: String? = null
	var podcasts: List<PodcastId>? = podcasts
	var total_count: Int? = total_count

	override fun toString(): String {
		return "PodcastIdListResult(msg=$msg, error=$error, podcasts=$podcasts, total_count=$total_count)"
	}
}
