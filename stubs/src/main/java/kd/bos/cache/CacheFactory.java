/*
 * Stand-in for the platform: gives the local memory caches (one per region and type) and the
 * temporary file cache.
 */
package kd.bos.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheFactory {
    private static final CacheFactory COMMON = new CacheFactory();
    private final Map<String, LocalMemoryCache> caches = new ConcurrentHashMap<>();
    private final TempFileCache tempFileCache = new TempFileCache();

    public static CacheFactory getCommonCacheFactory() {
        return COMMON;
    }

    public LocalMemoryCache $getOrCreateLocalMemoryCache(String region, String type, CacheConfigInfo info) {
        return caches.computeIfAbsent(region + "/" + type, k -> new LocalMemoryCache(info));
    }

    public TempFileCache getTempFileCache() {
        return tempFileCache;
    }

    /** Drops the local memory caches (the stand-in starting afresh). */
    public void clear() {
        caches.clear();
    }
}
