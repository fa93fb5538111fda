package com.bririlin.kmp.base.net

/** Posts requests through [NetClient]. */
object HttpRequester {
    /** Posts [params] to [url]; the outcome reaches [callback]. */
    @JvmStatic
    fun request(url: String, params: Any?, headers: Map<*, *>?, connectTimeout: Int, readTimeout: Int, callback: HttpCallback) {
        NetClient.post(url, params, headers, connectTimeout, readTimeout, callback)
    }
}
