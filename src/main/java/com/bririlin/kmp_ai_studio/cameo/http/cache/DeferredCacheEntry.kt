/*
 * Holds a pending value, an optional previous entry and an optional expiry time.
 */
package com.bririlin.kmp_ai_studio.cameo.http.cache

import kotlinx.coroutines.Deferred

internal data class DeferredCacheEntry<V>(
    val deferred: Deferred<V>,
    val last: DeferredCacheEntry<V>?,
    val expireTime: Long?
)
