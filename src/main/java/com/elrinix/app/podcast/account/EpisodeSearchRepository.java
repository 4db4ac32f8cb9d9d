/*
 * Runs a paged keyword search for episodes through the API. The request is tagged with a string
 * resource read from the callback's context. The result goes to that callback through
 * ApiSubscriber, on the threads RxSchedulers sets.
 */
package com.elrinix.app.podcast.account;

import com.elrinix.app.podcast.http.ApiClient;
import com.elrinix.app.podcast.http.ApiSubscriber;
import com.elrinix.app.podcast.http.ApiCallback;
import com.elrinix.app.podcast.model.json.EpisodeList;
import com.elrinix.app.podcast.utils.RxSchedulers;
import com.elrinix.app.redcast.R;

public class EpisodeSearchRepository {

    public rx.Subscription searchEpisodes(String keywords, int offset, int pageSize, ApiCallback<EpisodeList> callback) {
        // The callback's context is read before the request is built, so it must be set when this
        // is called.
        String companyCode = callback.context.getString(R.string.email_login_code);
        return ApiClient.getApi().searchEpisode(keywords, offset, pageSize, companyCode)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ApiSubscriber<EpisodeList>(callback, callback.context));
    }

}
