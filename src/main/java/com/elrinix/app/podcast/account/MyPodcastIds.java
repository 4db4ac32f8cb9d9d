package com.elrinix.app.podcast.account;

import android.content.Context;

import b.e.c.e_2;
import b.e.c.w.a_2;
import b.h.a.b_2;

import com.elrinix.app.podcast.utils.PrefUtils;

import java.lang.reflect.Type;
import java.util.List;

public class MyPodcastIds extends BaseManager {
    /**
     * Parses the stored JSON list of podcast ids. Returns null when nothing is stored or parsing
     * throws, so callers must check for null.
     */
    public static final List<String> getMyPodcastIds(Context context) {
        List<String> my_podcasts = null;
        String pre = PrefUtils.getString(context, "my_pdc_id_list");
        if (pre != null) {

            try {
                Type type = new a_2<List<String>>() {
                }.b();
                my_podcasts = new e_2().a(pre, type);
                b_2.b("getMyPodcastIds:ids = " + my_podcasts);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return my_podcasts;
    }

    /**
     * Returns false for a null id or when the stored list cannot be read.
     */
    public static final boolean isMyPodcast(Context context, String id) {
        boolean result = false;

        List<String> ids = MyPodcastIds.getMyPodcastIds(context);
        if (ids != null && id != null) {
            result = ids.contains(id);
        }

        b_2.b("isMyPodcastId:result = " + result);
        return result;
    }
}
