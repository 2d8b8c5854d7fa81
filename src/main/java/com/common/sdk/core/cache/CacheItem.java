/*
 * Holds, without change after construction, a CacheSource together with a count and a timestamp,
 * and returns each through a getter.
 */
package com.common.sdk.core.cache;

import com.common.sdk.core.model.CacheSource;

public final class CacheItem {
    private final CacheSource source;
    private final int count;
    private final long timestamp;

    public CacheItem(CacheSource source, int count, long timestamp) {
        this.source = source;
        this.count = count;
        this.timestamp = timestamp;
    }

    public CacheSource getSource() {
        return source;
    }

    public int getCount() {
        return count;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
