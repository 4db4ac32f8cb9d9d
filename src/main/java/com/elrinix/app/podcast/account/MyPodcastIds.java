/*
 * Reads the user's podcast ids, stored as a JSON string list in preferences, and answers
 * membership checks against it.
 */
package com.elrinix.app.podcast.account;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import com.elrinix.app.podcast.utils.PrefUtils;

import java.lang.reflect.Type;
import java.util.List;

public class MyPodcastIds extends BaseManager {
    public static final List<String> getMyPodcastIds(Context context) {
        List<String> my_podcasts = null;
        // Returns null when the key is missing or the JSON fails to parse, so callers must handle
        // null.
        String json = PrefUtils.getString(context, "my_pdc_id_list");
        if (json != null) {

            try {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                my_podcasts = new Gson().fromJson(json, type);
                Logger.e("getMyPodcastIds:ids = " + my_podcasts);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return my_podcasts;
    }

    public static final boolean isMyPodcast(Context context, String id) {
        boolean result = false;

        List<String> ids = MyPodcastIds.getMyPodcastIds(context);
        // A null list or a null id counts as not subscribed.
        if (ids != null && id != null) {
            result = ids.contains(id);
        }

        Logger.e("isMyPodcastId:result = " + result);
        return result;
    }
}
