/*
 * Stores and reads each episode's comment list in the disk cache under the key that key builds,
 * and reads the list of liked comment ids.
 */
package com.elrinix.app.podcast.account;

import com.elrinix.app.podcast.PbConf;
import com.elrinix.app.podcast.model.json.CommentResult;
import com.elrinix.app.podcast.utils.DiskCacheUtils;
import com.elrinix.app.podcast.utils.SimpleDiskCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * An episode's comments in the disk cache, as JSON with the extra "update_time" (milliseconds),
 * and the ids of the comments the user liked.
 */
public class CommentCache {

    /**
     * The fixed prefix plus the episode id gives each episode its own entry, so removeComments
     * drops only that one.
     */
    private static String key(String episodeId) {
        return "com.elrinix.comments." + episodeId;
    }

    /** Null when no list is stored. */
    public List<String> getLikedCommentIds() {
        try {
            SimpleDiskCache.CacheEntry entry = DiskCacheUtils.get(PbConf.CACHE_LIKED_COMMENT_ID_LIST_KEY);
            return entry == null ? null : new Gson().<List<String>>fromJson(entry.getValue(), new TypeToken<List<String>>() {
            }.getType());
        } catch (IOException e) {
            // A read failure is treated the same as having no stored list.
            return null;
        }
    }

    /**
     * Unlike getLikedCommentIds, this passes read failures on to the caller.
     */
    public SimpleDiskCache.CacheEntry getEntry(String episodeId) throws IOException {
        return DiskCacheUtils.get(key(episodeId));
    }

    public void saveComments(String episodeId, CommentResult result) {
        // The time of saving goes into the entry's metadata, so the age of the list can be checked
        // later.
        DiskCacheUtils.put(key(episodeId), new Gson().toJson(result),
                Collections.singletonMap("update_time", System.currentTimeMillis()));
    }

    public void removeComments(String episodeId) {
        DiskCacheUtils.remove(key(episodeId));
    }
}
