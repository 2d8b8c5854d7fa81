/*
 * Checks AbstractCache's key, capacity and removal rules through a subclass that only fixes the
 * key and value types. It fills the cache to 500 entries, then shows that a new key and an
 * overwrite are both refused, and that a remove frees a slot again.
 */
package com.common.sdk.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.common.sdk.core.model.CacheSource;

import org.junit.Test;

/** The cache's lookup rule: null keys refused, 500 entries at most, even overwrites refused at the cap. */
public class AbstractCacheTest {

    private static class ItemCache extends AbstractCache<String, CacheItem> {
    }

    @Test
    public void lookupAndCapacityRule() {
        ItemCache cache = new ItemCache();
        CacheItem first = new CacheItem(CacheSource.NETWORK, 1, 1000L);
        assertFalse(cache.put(null, first));
        assertTrue(cache.put("k0", first));
        assertEquals(CacheSource.NETWORK, cache.get("k0").getSource());
        assertNull(cache.get("missing"));

        // Together with k0, keys k1 to k499 fill the cache to exactly 500 entries.
        for (int i = 1; i < 500; i++) {
            assertTrue(cache.put("k" + i, new CacheItem(CacheSource.MEMORY, i, i)));
        }
        assertFalse(cache.put("k500", first));
        // At the cap even an existing key is refused, and the earlier item stays in place.
        assertFalse(cache.put("k0", new CacheItem(CacheSource.DISK, 2, 2000L)));
        assertEquals(first, cache.get("k0"));

        // remove returns the stored item and frees one slot, so k500 now fits and the size is back
        // at 500.
        assertEquals(first, cache.remove("k0"));
        assertTrue(cache.put("k500", first));
        assertEquals(500, cache.size());
    }
}
