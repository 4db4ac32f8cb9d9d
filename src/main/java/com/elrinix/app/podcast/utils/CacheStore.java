/*
 * Keeps short-lived strings in SharedPreferences. put writes the value under its key and an expiry
 * time in milliseconds under key plus "#expires", in one edit. getAsString compares the clock with
 * that expiry and removes stale pairs only when they are read. get and getInstance both return a
 * new wrapper over the same file.
 */
package com.elrinix.app.podcast.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small strings that expire: each value is kept with the time after which it reads as absent.
 * All instances share one preferences file.
 */
public class CacheStore {
    private static final String EXPIRES = "#expires";
    private final SharedPreferences sp;

    private CacheStore(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("cache_store", Context.MODE_PRIVATE);
    }

    public static CacheStore get(Context context) {
        return new CacheStore(context);
    }

    public static CacheStore getInstance(Context context) {
        return get(context);
    }

    /** Keeps value for saveTimeSeconds seconds. */
    public void put(String key, String value, int saveTimeSeconds) {
        // 1000L keeps the product in long arithmetic. For example, 60 seconds saved at time t
        // expires at t + 60000.
        sp.edit().putString(key, value)
                .putLong(key + EXPIRES, System.currentTimeMillis() + saveTimeSeconds * 1000L).apply();
    }

    /** The value, or null when it is absent or has expired. */
    public String getAsString(String key) {
        // A key that was never stored reads an expiry of 0, so it counts as expired: remove does
        // nothing and the result is null. Because the test is strict, a value can still be read in
        // the exact millisecond it expires.
        if (System.currentTimeMillis() > sp.getLong(key + EXPIRES, 0)) {
            remove(key);
            return null;
        }
        return sp.getString(key, null);
    }

    public void remove(String key) {
        sp.edit().remove(key).remove(key + EXPIRES).apply();
    }
}
