/*
 * Shares one running or finished producer result per key among concurrent callers, up to maxSize
 * entries with an optional time-to-live. getOrPut picks or creates an entry while holding the
 * mutex, then awaits it outside the lock so a slow producer does not hold the lock while it runs.
 * A new entry remembers the previous entry's deferred as last, so a failed result can fall back to
 * the last successful one, and that older entry is put back in the cache. Apart from clear, every
 * change to cache, evictionPolicy and listener goes through putDeferred and removeDeferred under
 * the mutex, which keeps the three in step.
 */
package com.bririlin.kmp_ai_studio.cameo.http.cache

import com.bririlin.kmp.base.kmp_base.AppContextProvider
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp_ai_studio.http.data.CameoResponse
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.log.DelegatingLogger
import recency.RecencySet
import app.cache3.ReferenceCounterApi

/**
 * V is bounded to CameoResponse so results can be judged by isSuccess and data.
 */
class PolicyBasedDeferredCacheManager<K, V : CameoResponse<*>>(
    // maximum number of cached entries
    private val maxSize: Int = 50,
    // time to live in milliseconds, null means entries never expire
    private val ttlMillis: Long? = null,
    // order in which keys are evicted
    private val evictionPolicy: RecencySet<K> = RecencySet(),
    private val listener: ReferenceCounterApi<K>? = null,
) {

    // entries by key, guarded by mutex
    private val cache: HashMap<K, DeferredCacheEntry<V>> = HashMap()

    // guards cache, evictionPolicy and listener
    private val mutex = Mutex()

    /**
     * Returns the entry's own result when it succeeded with data, otherwise the previous entry's
     * result if that already finished successfully, else the failed result. It never removes or
     * replaces entries, and an exception from the awaited producer reaches the caller unchanged.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun ensureDataValid(key: K, cacheEntry: DeferredCacheEntry<V>): V {
        val value = cacheEntry.deferred.await()
        val lastCacheEntry = cacheEntry.last
        if (value.isSuccess && value.data != null) {
            DelegatingLogger.i("PolicyBasedDeferredCache", "在锁内发现已有缓存 $key, 且请求成功")
            return value as V
        }
        if (lastCacheEntry != null) {
            // Only an already completed last deferred is used, so the fallback never waits on or
            // starts another producer; runCatching turns a failed one into null.
            if (lastCacheEntry.deferred.isCompleted) {
                // fall back to the previous successful request
                val lastCacheValue = runCatching { lastCacheEntry.deferred.await() }.getOrNull()
                if (lastCacheValue != null && lastCacheValue.isSuccess) {
                    DelegatingLogger.i(
                        "PolicyBasedDeferredCache",
                        "在锁内发现已有缓存 $key, 但缓存请求失败，使用上一次成功的缓存"
                    )
                    return lastCacheEntry.deferred.await() as V
                }
            }
        }
        DelegatingLogger.i(
            "PolicyBasedDeferredCache",
            "在锁内发现已有缓存 $key, 但不成功，上次缓存不是成功态，直接返回当前结果"
        )
        return value as V
    }

    /**
     * Awaits an entry this caller just created, which also starts its lazy producer. On success
     * with data the entry stays cached; on failure it is dropped and, if the previous entry had
     * succeeded, that entry takes its place and its result is returned.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun ensureFromHttpDataValid(key: K, cacheEntry: DeferredCacheEntry<V>): V {
        val value = try {
            cacheEntry.deferred.await()
        } catch (e: Throwable) {
            mutex.withLock {
                // The identity check keeps a newer entry, stored by another caller in the
                // meantime, from being removed; the exception is then rethrown to this caller.
                if (cacheEntry.deferred.isCompleted && cache[key] == cacheEntry) {
                    removeDeferred(key)
                }
            }
            throw e
        }
        if (value.isSuccess && value.data != null) {
            DelegatingLogger.i("PolicyBasedDeferredCache", "$key 的结果 为成功")
            return value as V
        }
        // The lock is taken again because the cache may have changed while the producer ran.
        mutex.withLock {
            val lastCacheEntry = cacheEntry.last
            val currentCacheEntry = cache[key]
            if (currentCacheEntry == cacheEntry) {
                DelegatingLogger.i("PolicyBasedDeferredCache", "$key 的结果 为失败，清除本次缓存的请求")
                removeDeferred(key)
            }
            if (lastCacheEntry != null) {
                if (lastCacheEntry.deferred.isCompleted) {
                    // fall back to the previous successful request
                    val lastCacheValue = runCatching { lastCacheEntry.deferred.await() }.getOrNull()
                    if (lastCacheValue != null && lastCacheValue.isSuccess) {
                        // The old entry is restored only when the failed one was still current,
                        // yet its value is returned either way. The restored entry keeps its
                        // original expireTime and has no last of its own.
                        if (currentCacheEntry == cacheEntry) {
                            DelegatingLogger.i(
                                "PolicyBasedDeferredCache",
                                "$key 的结果 为失败，使用上次的成功的缓存"
                            )
                            putDeferred(key, lastCacheEntry)
                        }
                        return lastCacheEntry.deferred.await() as V
                    }
                }
            }
        }
        DelegatingLogger.i(
            "PolicyBasedDeferredCache",
            "$key 的结果 为失败，没有上次成功缓存，返回失败结果"
        )
        return value as V
    }

    /**
     * Must be called with the mutex held. Returns the cached entry, possibly still running, or
     * null when absent or expired; a hit marks the key in evictionPolicy and asks the listener
     * whether to refresh.
     */
    private fun getValidDeferredLocked(
        key: K,
        producer: suspend () -> V,
        isPreload: Boolean,
    ): DeferredCacheEntry<V>? {
        val entry = cache[key] ?: return null

        // drop the entry once it has expired
        val expireTime = entry.expireTime
        if (expireTime != null) {
            val now = Clock2.instance().currentTimeMillis()
            // The comparison is strict: with ttlMillis 1000 and an entry created at 5000,
            // expireTime is 6000, so a lookup at 6000 still hits and one at 6001 removes it.
            if (now > expireTime) {
                removeDeferred(key)
                return null
            }
        }

        evictionPolicy.touch(key)
        listener?.acquire(key, isPreload, entry.deferred.isCompleted)
        // A true from release starts a background getOrPut with useCache false, which replaces the
        // entry, while this caller still gets the current one.
        val shouldRefresh = listener?.release(key, isPreload, entry.deferred.isCompleted) == true
        if (shouldRefresh) {
            // Launched, not awaited, because the mutex is held here; the new coroutine can only
            // take the lock after this caller releases it.
            AppContextProvider.appScope().launch {
                DelegatingLogger.i("PolicyBasedDeferredCache", "异步刷新缓存 $key")
                getOrPut(
                    useCache = false,
                    key = key,
                    isPreload = isPreload,
                    producer = producer,
                )
            }
        }
        return entry
    }

    /**
     * Replacing an existing key never evicts; a new key arriving when full evicts the single key
     * returned by evictionPolicy.first().
     */
    @Suppress("UNCHECKED_CAST")
    private fun putDeferred(
        key: K,
        entry: DeferredCacheEntry<V>,
    ) {
        // evict when full and the key is new
        if (cache.size >= maxSize && !cache.containsKey(key)) {
            // evict according to the policy
            val keyToEvict = evictionPolicy.first()
            if (keyToEvict != null) {
                removeDeferred(keyToEvict as K)
            }
        }

        cache[key] = entry
        evictionPolicy.touch(key)
        listener?.add(key)
    }

    /**
     * evictionPolicy and listener are told only about keys that were actually cached, so removing
     * the same key twice changes nothing the second time.
     */
    private fun removeDeferred(key: K): Boolean {
        val removed = cache.remove(key) != null
        if (removed) {
            evictionPolicy.remove(key)
            listener?.remove(key)
        }
        return removed
    }

    /**
     * Must be called with the mutex held. The producer is lazy and first runs when a caller awaits
     * it outside the lock.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun requestFormHttp(key: K, producer: suspend () -> V): DeferredCacheEntry<V> {
        DelegatingLogger.i(
            "PolicyBasedDeferredCache",
            "未使用到缓存，在锁内创建新的 Deferred for $key"
        )

        // evict until there is room
        while (cache.size >= maxSize) {
            // The loop makes room even when the key is already cached, so it can evict the key
            // itself, leaving last below null; it stops when evictionPolicy offers no key.
            val keyToEvict = evictionPolicy.first() ?: break
            removeDeferred(keyToEvict as K)
        }

        val newDeferred = AppContextProvider.appScope().async(start = CoroutineStart.LAZY) {
            DelegatingLogger.i("PolicyBasedDeferredCache", "Producer for $key 开始执行...")
            // exceptions from the producer propagate to the awaiters
            producer()
        }

        val expireTime = ttlMillis?.let { Clock2.instance().currentTimeMillis() + it }
        // The previous entry is copied without its own last, so only one earlier result is kept as
        // a fallback.
        val last = cache[key]?.let { DeferredCacheEntry(it.deferred, null, it.expireTime) }
        val cacheEntry = DeferredCacheEntry(newDeferred, last, expireTime)
        putDeferred(key, cacheEntry)
        return cacheEntry
    }

    /**
     * Entries are dropped without cancelling their deferreds, so callers already awaiting still
     * get their results.
     */
    suspend fun clear() {
        mutex.withLock {
            cache.clear()
            evictionPolicy.clear()
            listener?.clear()
        }
    }

    /**
     * With useCache true a cached or running request is shared; with false a new request is always
     * created. The path taken decides which check runs after the wait.
     */
    suspend fun getOrPut(
        useCache: Boolean,
        key: K,
        isPreload: Boolean,
        producer: suspend () -> V
    ): V {
        val (isFromCache, cacheEntry) = mutex.withLock {
            val cacheEntry = if (!useCache) {
                null
            } else {
                getValidDeferredLocked(
                    key = key,
                    producer = producer,
                    isPreload = isPreload
                )
            }
            if (cacheEntry != null) {
                DelegatingLogger.i("PolicyBasedDeferredCache", "在锁内发现已有缓存 $key")
                return@withLock true to cacheEntry
            }
            false to requestFormHttp(key, producer)

        }
        DelegatingLogger.i("PolicyBasedDeferredCache", "在锁外等待 $key 的结果...")
        // Only the caller that created the entry runs the path that removes or replaces failed
        // entries; callers that hit the cache just read the result or its fallback.
        return if (!isFromCache) {
            ensureFromHttpDataValid(key, cacheEntry)
        } else {
            ensureDataValid(key, cacheEntry)
        }
    }

}
