package com.bririlin.kmp.base.net

/** Suspending requests through [NetClient]. */
object KmpHttpClientImpl {
    /** Posts [params] to [url] and returns the response; see [NetClient.request]. */
    suspend fun post(url: String, params: Any?, headers: Map<*, *>?, timeout: Int): HttpResponse =
        NetClient.request(url, params, headers, timeout)
}
