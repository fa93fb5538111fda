package com.bririlin.scank.request

import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp.base.net.createHttpClient
import io.ktor.client.HttpClient
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import java.net.URLEncoder
import java.security.MessageDigest

/**
 * The scan kit's common server requests: the URL of an API call, the token parameters every call
 * carries, and a JSON POST either through the Ktor client (when CMS turns it on) or the base
 * HTTP client.
 * The values for which the tree names no remote key stay at their defaults.
 */
object CommonRequestManager {

    /** Scope for request work that the caller does not wait on; it runs on the calling thread until its first suspension. */
    val unconfinedScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)

    /** Whether requests go through the Ktor client; switched by CMS, off by default. */
    val cmsEnableKtorConfig: Boolean
        get() = false

    private val clientLock = Mutex()
    private val clients = HashMap<Int, HttpClient>()

    /** host + path with the API channel id added as chid and req_id. */
    @JvmStatic
    fun getUrl(host: String, path: String, chid: String): String {
        val id = URLEncoder.encode(chid, "UTF-8")
        val base = host.trimEnd('/') + (if (path.startsWith("/")) path else "/$path")
        return base + (if (base.contains('?')) "&" else "?") + "chid=$id&req_id=$id"
    }

    /**
     * Adds the channel id, the time and the token made of them and the request's product to
     * [params], so the server can tell the three belong together.
     */
    @JvmStatic
    fun setUpTokenParam(params: MutableMap<String, in String>, chid: String) {
        val timestamp = System.currentTimeMillis()
        val product = params["product"]?.toString() ?: ""
        params["chid"] = chid
        params["timestamp"] = timestamp.toString()
        params["token"] = sha256("$chid|$timestamp|$product")
    }

    /**
     * POSTs [params] as JSON through the base HTTP client and returns the body text (null when
     * the reply had none); a request that got no response throws its error.
     */
    suspend fun requestJsonString(url: String, params: Map<String, Any?>, headers: Map<String, Any?>, timeout: Int): String? {
        val response = NetClient.request(url, params, headers, timeout)
        response.error?.let { throw it }
        return response.jsonData
    }

    /** POSTs [params] as JSON through the Ktor client; the caller reads the body. */
    suspend fun request(url: String, params: Map<String, Any?>, headers: Map<String, Any?>, timeout: Int): HttpResponse {
        val client = client(timeout)
        val json = JSONObject(params.filterValues { it != null }).toString()
        return client.post(url) {
            headers {
                headers.forEach { (k, v) -> if (v != null) append(k, v.toString()) }
            }
            setBody(TextContent(json, ContentType.Application.Json))
        }
    }

    private suspend fun client(timeout: Int): HttpClient = clientLock.withLock {
        clients.getOrPut(timeout) { createHttpClient(timeout.toLong(), timeout.toLong()) }
    }

    private fun sha256(text: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }
}
