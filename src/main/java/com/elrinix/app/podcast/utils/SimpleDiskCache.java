/*
 * Stores a string and a map of Serializable extras per key on a DiskLruCache. Each entry holds two
 * values: index 0 is the string, and index 1 is the map written with Java serialization. put
 * writes both and then commits. get reads both from one snapshot, and remove drops the entry by
 * its hashed key. The classes of the extras must still exist when an entry is read back, or get
 * fails.
 */
package com.elrinix.app.podcast.utils;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * String entries with a map of extras on a DiskLruCache. Any key works: it is stored under its
 * MD5, since DiskLruCache allows only short lowercase keys.
 */
public class SimpleDiskCache {
    private static final int VALUE = 0;
    /**
     * These indexes must stay below the value count of 2 passed to DiskLruCache.open.
     */
    private static final int EXTRAS = 1;
    private final DiskLruCache cache;

    private SimpleDiskCache(DiskLruCache cache) {
        this.cache = cache;
    }

    public static SimpleDiskCache open(File dir, int appVersion, long maxSize) throws IOException {
        // The 2 is the number of values per entry. If it or appVersion changes, DiskLruCache
        // deletes the entries already on disk.
        return new SimpleDiskCache(DiskLruCache.open(dir, appVersion, 2, maxSize));
    }

    /** The entry, or null when there is none. */
    @SuppressWarnings("unchecked")
    public CacheEntry get(String key) throws IOException {
        DiskLruCache.Snapshot snapshot = cache.get(toInternalKey(key));
        if (snapshot == null) {
            return null;
        }
        // Both values come from the same snapshot, so they belong to the same commit. A missing
        // class is turned into an IOException, so callers handle one exception type, and finally
        // closes the snapshot whatever happens.
        try (ObjectInputStream in = new ObjectInputStream(snapshot.getInputStream(EXTRAS))) {
            return new CacheEntry(snapshot.getString(VALUE), (Map<String, Serializable>) in.readObject());
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        } finally {
            snapshot.close();
        }
    }

    public void put(String key, String value, Map<String, ? extends Serializable> extras) throws IOException {
        DiskLruCache.Editor editor = cache.edit(toInternalKey(key));
        // DiskLruCache returns null while another editor is open for the same key. This is
        // reported as an IOException, which DiskCacheUtils.put then logs.
        if (editor == null) {
            throw new IOException("entry is being written: " + key);
        }
        try {
            // A null value is stored as "", so get returns "" rather than null.
            editor.set(VALUE, value == null ? "" : value);
            try (ObjectOutputStream out = new ObjectOutputStream(editor.newOutputStream(EXTRAS))) {
                // The extras are copied into a HashMap, so whatever map is passed in, it is read
                // back as a HashMap. extras must not be null.
                out.writeObject(new HashMap<>(extras));
            }
            editor.commit();
        } finally {
            // Once commit has run this does nothing. If set or writing the extras threw, the entry
            // is aborted: the half-written data is dropped and the old entry stays.
            editor.abortUnlessCommitted();
        }
    }

    public void remove(String key) throws IOException {
        cache.remove(toInternalKey(key));
    }

    private static String toInternalKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            // Signum 1 treats the digest as a positive number. %032x pads it to 32 lowercase hex
            // characters, so a digest that starts with byte 0x0f still starts with "0f".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class CacheEntry {
        private final String value;
        private final Map<String, Serializable> extras;

        CacheEntry(String value, Map<String, Serializable> extras) {
            this.value = value;
            this.extras = extras;
        }

        public String getValue() {
            return value;
        }

        public String getContent() {
            return value;
        }

        public Map<String, Serializable> getExtras() {
            return extras;
        }
    }
}
