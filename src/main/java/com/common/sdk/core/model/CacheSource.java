package com.common.sdk.core.model;

/**
 * Where a cached item was taken from.
 */
public enum CacheSource {
    /**
     * Declaration order fixes ordinal(): MEMORY is 0, DISK is 1, NETWORK is 2.
     */
    MEMORY,
    DISK,
    NETWORK
}
