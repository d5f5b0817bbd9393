/*
 * Stand-in for the platform: settings of a local memory cache (timeout in seconds, max items).
 */
package kd.bos.cache;

public class CacheConfigInfo {
    private int timeout;
    private int maxItemSize;

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getMaxItemSize() {
        return maxItemSize;
    }

    public void setMaxItemSize(int maxItemSize) {
        this.maxItemSize = maxItemSize;
    }
}
