package com.bririlin.kmp_ai_studio.home.net

import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.ServerHostConfig
import java.net.URLEncoder
import java.security.MessageDigest

/**
 * Plain JSON requests of the AI studio home: the host, URL building with the request id, the
 * per-request token and an async POST that hands back the raw body.
 */
object ASHomeRequester {

    private const val TIMEOUT_MS = 15_000

    /** The AS service host of the current environment. */
    @get:JvmName("hostValue")
    val host: String
        get() = ServerHostConfig.getHostByKey("cms_as_host")

    @JvmStatic
    fun getHost(): String = host

    /** host + path with the request id as chid and req_id. */
    @JvmStatic
    fun getUrl(host: String, path: String, chid: String): String {
        val id = URLEncoder.encode(chid, "UTF-8")
        val base = host.trimEnd('/') + (if (path.startsWith("/")) path else "/$path")
        return base + (if (base.contains('?')) "&" else "?") + "chid=$id&req_id=$id"
    }

    /**
     * The token of a bytes request: a SHA-256 digest of the request id, the time and the product,
     * so the server can tell the three belong together.
     */
    @JvmStatic
    fun v3Token(chid: String, timestamp: Long, product: String): String = sha256("$chid|$timestamp|$product")

    /** Adds the request id, the time and the token made of them to [params]. */
    @JvmStatic
    fun setUpTokenParam(params: MutableMap<String, Any>, chid: String) {
        val timestamp = System.currentTimeMillis()
        params["chid"] = chid
        params["timestamp"] = timestamp.toString()
        params["token"] = v3Token(chid, timestamp, "ai_image")
    }

    /**
     * POSTs [params] as JSON to [host] + [path] and hands the body to [callback]: onSuccess for
     * HTTP 200 with a body, otherwise onFailure with the HTTP code (or -1) and the error.
     */
    @JvmStatic
    fun requestAsyncJson(
        requestId: String,
        host: String,
        path: String,
        params: Map<String, Any?>?,
        callback: RequestCallBack<String>?,
    ) {
        val url = getUrl(host, path, requestId)
        val headers = hashMapOf("Content-Type" to "application/json")
        NetClient.post(url, params ?: emptyMap<String, Any?>(), headers, TIMEOUT_MS, TIMEOUT_MS) { response ->
            val body = response.jsonData
            if (response.httpCode == 200 && body != null) {
                callback?.onSuccess(body)
            } else {
                val code = if (response.httpCode > 0) response.httpCode else -1
                callback?.onFailure(code, response.error?.message ?: "HTTP error: ${response.httpCode}")
            }
        }
    }

    private fun sha256(text: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }
}
