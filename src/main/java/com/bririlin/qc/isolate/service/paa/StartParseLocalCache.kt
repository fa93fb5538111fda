/*
 * Clearing runs only after parsing returns, so a throw during parsing leaves the pending cache
 * set.
 */
package com.bririlin.qc.isolate.service.paa

/**
 * 解析本地缓存，并清除待解析的缓存。
 */
fun QcPaaAlgRecommendationProvider.startParseLocalCache() {
    parseLocalCache(raw = readLocalCache())
    setPendingCache(null)
}
