/*
 * Stand-in for the platform: a local memory cache whose entries expire (Guava).
 */
package kd.bos.cache;

import java.util.concurrent.TimeUnit;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

public class LocalMemoryCache {
    private final Cache<String, Object> cache;

    LocalMemoryCache(CacheConfigInfo info) {
        cache = CacheBuilder.newBuilder().expireAfterWrite(info.getTimeout(), TimeUnit.SECONDS)
                .maximumSize(info.getMaxItemSize()).build();
    }

    public Object get(String key) {
        return cache.getIfPresent(key);
    }

    public void put(String key, Object value) {
        cache.put(key, value);
    }
}
