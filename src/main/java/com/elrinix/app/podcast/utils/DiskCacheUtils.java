/*
 * Gives the app one lazily opened SimpleDiskCache in the cache folder. put and remove catch and
 * log IOException, so callers never see write failures. get passes its IOException on to the
 * caller. Key hashing and the storage format are handled in SimpleDiskCache.
 */
package com.elrinix.app.podcast.utils;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.PbConf;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

import com.orhanobut.logger.Logger;

/**
 * The app's disk cache (at most PbConf.DISK_CACHE_MAX bytes, in the cache folder), opened on first
 * use.
 */
public class DiskCacheUtils {
    private static SimpleDiskCache cache;

    /**
     * The method is synchronized so that two threads using the cache for the first time do not
     * open the folder twice. If open throws, cache stays null and the next call tries again.
     * appVersion is 1; if it changes, DiskLruCache discards the entries already stored.
     */
    private static synchronized SimpleDiskCache cache() throws IOException {
        if (cache == null) {
            cache = SimpleDiskCache.open(new File(App.context.getCacheDir(), "disk_cache"), 1, PbConf.DISK_CACHE_MAX);
        }
        return cache;
    }

    /** A failed write is only logged: the entry then stays as it was. */
    public static void put(String key, String value) {
        // An empty map is stored as the extras, so get returns an empty map for these entries, not
        // null.
        put(key, value, Collections.<String, Serializable>emptyMap());
    }

    public static void put(String key, String value, Map<String, ? extends Serializable> extras) {
        try {
            cache().put(key, value, extras);
        } catch (IOException e) {
            Logger.e(e, "disk cache write failed: " + key);
        }
    }

    /** The entry, or null when there is none. */
    public static SimpleDiskCache.CacheEntry get(String key) throws IOException {
        return cache().get(key);
    }

    public static void remove(String key) {
        try {
            cache().remove(key);
        } catch (IOException e) {
            Logger.e(e, "disk cache remove failed: " + key);
        }
    }
}
