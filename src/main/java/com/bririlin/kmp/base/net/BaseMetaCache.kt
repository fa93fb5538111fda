package com.bririlin.kmp.base.net

/** Rewrites the URL of a request before it is sent (for example, adds common parameters). */
interface BaseMetaCache {
    fun processUrl(originUrl: String): String
}
