/*
 * Keeps a process-wide list of caches, each paired with a predicate and priority, and picks the
 * cache for a request by testing predicates in priority order. register checks its arguments and
 * inserts under the write lock, then re-sorts the list. findCache and prefetchAll iterate under
 * the read lock, so lookups can run together while registration waits for them. findCache returns
 * the first matching entry's cache, or null when none matches.
 */
package app.cache2;

import anetwork.channel.cache.Cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class PredictiveCacheRegistry {

    /**
     * Shared by all callers and guarded by the lock below; only register changes it, and it
     * re-sorts afterwards, so iteration sees ascending priority.
     */
    private static List<CacheEntry> entries = new ArrayList<>();
    private static final ReentrantReadWriteLock.ReadLock readLock;
    private static final ReentrantReadWriteLock.WriteLock writeLock;

    static {
        ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        readLock = lock.readLock();
        writeLock = lock.writeLock();
    }

    public static void register(Cache cache, CachePredicate predicate, int priority) {
        writeLock.lock();
        try {
            if (cache == null) {
                throw new IllegalArgumentException("cache is null");
            }
            if (predicate == null) {
                throw new IllegalArgumentException("prediction is null");
            }
            entries.add(new CacheEntry(cache, predicate, priority));
            // Collections.sort is stable, so equal priorities keep registration order: registering
            // A then B at priority 5 makes findCache test A first.
            Collections.sort(entries); // priority越小，排越前
        } finally {
            writeLock.unlock();
        }
    }

    public static void prefetchAll() {
        readLock.lock();
        try {
            for (CacheEntry entry : entries) {
                try {
                    // A cache that is not a PrefetchableCache throws here and is skipped, as is
                    // any failing prefetch, so one entry cannot stop the rest.
                    app.cachestore.PrefetchableCache cache = (app.cachestore.PrefetchableCache) entry.cache;
                    cache.prefetch();
                } catch (Exception ignored) {}
            }
        } finally {
            readLock.unlock();
        }
    }

    // 运行预测并返回缓存对象
    public static Cache findCache(String url, Map<String, String> headers) {
        readLock.lock();
        try {
            for (CacheEntry entry : entries) {
                if (entry.predictor.matches(url, headers)) {
                    return entry.cache;
                }
            }
            return null;
        } finally {
            readLock.unlock();
        }
    }

    private static class CacheEntry implements Comparable {
        final Cache cache;
        final CachePredicate predictor;
        final int priority;

        CacheEntry(Cache cache, CachePredicate predictor, int priority) {
            this.cache = cache;
            this.predictor = predictor;
            this.priority = priority;
        }

        @Override
        public int compareTo(Object o) {
            CacheEntry other = (CacheEntry) o;
            return this.priority - other.priority;
        }
    }
}
