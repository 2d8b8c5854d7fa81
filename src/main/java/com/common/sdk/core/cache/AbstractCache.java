/*
 * A key-value cache with a 500-entry limit, built on an unsynchronized HashMap. put refuses null
 * keys and refuses to add anything once full, returning false instead of evicting an entry. Each
 * value is wrapped in a CacheEntry whose hit count goes up on each successful get.
 */
package com.common.sdk.core.cache;

import java.util.HashMap;

public abstract class AbstractCache<K, V> {

    private static final String TAG = "AbstractCache";

    private static final boolean LOG_ENABLED = false;

    private static final boolean TRACE_ENABLED = false;
    private static final int MAX_SIZE = 500;
    private final HashMap<K, CacheEntry<V>> entries;

    protected AbstractCache() {
        this.entries = new HashMap();
    }

    /**
     * The size check runs before the key lookup, so once 500 entries exist even replacing an
     * existing key is refused. Any accepted put starts a fresh entry, which resets that key's hit
     * count to 0.
     */
    public boolean put(K k, V v) {
        if (this.entries.size() >= 500 || k == null) {
            return false;
        }
        CacheEntry cacheEntry = new CacheEntry();
        cacheEntry.value = v;
        this.entries.put(k, cacheEntry);
        return true;
    }

    public V get(K k) {
        if (k != null) {
            // A null key skips the lookup and returns null; a stored null value also returns null,
            // so a null result does not show whether the key is present.
            CacheEntry cacheEntry = (CacheEntry) this.entries.get(k);
            if (cacheEntry != null) {
                cacheEntry.hits++;
                return (V) cacheEntry.value;
            }
        }
        return null;
    }

    public V remove(K k) {
        CacheEntry cacheEntry = (CacheEntry) this.entries.remove(k);
        if (cacheEntry != null) {
            return (V) cacheEntry.value;
        }
        return null;
    }

    public void clear() {
        this.entries.clear();
    }

    public int size() {
        return this.entries.size();
    }

    private static class CacheEntry<V> {
        /**
         * Counts successful get calls since the entry was last put.
         */
        int hits;
        V value;

        private CacheEntry() {
        }
    }
}
