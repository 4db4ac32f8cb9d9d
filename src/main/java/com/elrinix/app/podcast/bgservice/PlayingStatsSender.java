/*
 * Uploads one playback-statistics record to the engagement URL. sendStats wraps the record in an
 * RxJava Observable, runs uploadStats on the io scheduler, and logs the resulting HTTP status on
 * the main thread. uploadStats builds short-keyed form parameters plus a signature over the
 * account, episode ids and timing fields.
 */
package com.elrinix.app.podcast.bgservice;

import com.orhanobut.logger.Logger;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.http.ApiClient;
import com.elrinix.app.podcast.model.PlayingStats;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.podcast.utils.SignatureUtil;
import com.elrinix.app.redcast.R;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PlayingStatsSender {
    /**
     * Returns the HTTP status code, or 0 when stats is null. execute() blocks the calling thread,
     * which is why sendStats runs this on Schedulers.io().
     */
    private int uploadStats(PlayingStats stats) throws IOException {
        int ret = 0;

        if (stats != null)  {
            String account = PrefUtils.getAccount(App.context);
            Map<String, String> params = new HashMap<>();
            params.put("a", account);
            params.put("ep", stats.getEpisode_id());
            params.put("et", stats.getEpisode_id_tag());
            params.put("s", stats.getStart_at() + "");
            params.put("e", stats.getEnd_at() + "");
            params.put("t", stats.getPlay_time() + "");
            params.put("d", stats.getDuration() + "");
            // The fields are joined with underscores after the leading key; for account u1,
            // episode e9, tag t, start 100, end 200 and play time 90 the tail is
            // "u1_e9_t_100_200_90". Duration is sent as "d" but is not part of the signed string.
            String signature = String.format("%s_%s_%s_%s_%d_%d_%d", "YOUR_STATS_SIGNATURE_KEY", account, stats.getEpisode_id(), stats.getEpisode_id_tag(), stats.getStart_at(), stats.getEnd_at(), stats.getPlay_time());

            signature = SignatureUtil.sign(signature);
            Logger.d("signature(2) is = %s", signature);
            params.put("v", signature);

            String url = App.context.getString(R.string.engagement_url);
            ret = ApiClient.getApi().uploadsStats(url, params).execute().code();
            Logger.d("status code = %d", ret);
        } else{
            Logger.d("no playing stats");
        }


        return ret;
    }

    /**
     * Returns the Subscription so the caller can unsubscribe before the upload result is logged.
     */
    public Subscription sendStats(PlayingStats stats){

        return rx.Observable.just(stats)
                .map(s -> {
                    int ret = 0;
                    // Exceptions are caught here, so the subscriber receives 0 instead of an
                    // error. The error callback is only reached by failures outside uploadStats.
                    try {
                        ret = uploadStats(s);
                    } catch (Exception e) {
                        Logger.e("error: %s", e);
                    }
                    return ret;
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(code -> Logger.d("sendOnePlayingStats:%d", code),
                        new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logger.e("sendOnePlayingStats:%s", throwable);

                            }
                        },
                        () -> Logger.d("sendOnePlayingStats:completed"));
    }

}
