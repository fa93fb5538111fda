package com.bririlin.kmp.kmp_clouddrive.net

import com.bririlin.kmp.base.net.AudioBinderInterface
import com.bririlin.kmp.base.net.BaseMetaCache
import com.bririlin.kmp.base.net.HttpResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume

/**
 * Requests to one cloud-drive host ([getBaseUrl]): the path is put after the host, the query
 * parameters are added, the common parameters are appended by the URL processors, and the
 * authentication and signature headers are added by the header providers. A request that got no
 * answer comes back with code -1, no data and the error; any answer comes back with its code,
 * body and headers (the callers check the code).
 */
abstract class CloudDriveBaseRequest {

    /** Scheme and host (no trailing slash) the paths are relative to. */
    abstract fun getBaseUrl(): String

    /** This request itself, for callers that reach it through a holder. */
    val baseRequest: CloudDriveBaseRequest get() = this

    val client: CloudDriveBaseRequest get() = this

    val instance: CloudDriveBaseRequest get() = this

    /** Add the headers every request of the host carries. */
    protected open val headerProviders: List<AudioBinderInterface> by lazy {
        listOf(SecretAuthHeaderProvider(), WgSignHeaderProvider())
    }

    /** Rewrite every URL of the host, in order (common parameters). */
    protected open val urlProcessors: List<BaseMetaCache> by lazy {
        listOf(UrlParamAppender(), UcParamUrlProcessor())
    }

    /** Connect and read timeout of a request, in ms. */
    protected open val timeoutMillis: Long = DEFAULT_TIMEOUT_MILLIS

    /** GETs [path] with the query [parameters]; with a [body], POSTs the body instead (as JSON). */
    suspend fun request(
        path: String,
        parameters: Map<String, String>? = null,
        body: ByteArray? = null,
        headers: Map<String, String>? = null,
    ): HttpResponse = send(path, parameters, body, headers)

    /** GETs [path] with the query parameters [params]. */
    suspend fun execute(path: String, params: Map<String, String>? = null): HttpResponse =
        send(path, params, null, null)

    /** GETs [path] with the query parameters [params]. */
    suspend fun get(path: String, params: Map<String, String>? = null): HttpResponse =
        send(path, params, null, null)

    /**
     * POSTs [requestLodBody] (or [body]; an empty JSON object when neither is given) to [path] with
     * the query parameters [params] and the extra [headers].
     */
    suspend fun post(
        path: String,
        params: Map<String, String>? = null,
        requestLodBody: ByteArray? = null,
        body: ByteArray? = null,
        headers: Map<String, String>? = null,
    ): HttpResponse = send(path, params, requestLodBody ?: body ?: EMPTY_JSON_BODY, headers)

    /** POSTs [body] to [path] with the query [parameters]. */
    suspend fun requestWithBody(
        path: String,
        parameters: Map<String, String>? = null,
        body: ByteArray,
        headers: Map<String, String>? = null,
    ): HttpResponse = send(path, parameters, body, headers)

    /** The full URL of [path] with [query] and the common parameters. */
    fun buildUrl(path: String, query: Map<String, String>?): String {
        val base = getBaseUrl().trimEnd('/')
        val joined = if (path.startsWith("http://") || path.startsWith("https://")) {
            path
        } else {
            base + (if (path.startsWith("/")) path else "/$path")
        }
        var url = joined
        if (!query.isNullOrEmpty()) {
            val httpUrl = joined.toHttpUrlOrNull()
            if (httpUrl != null) {
                val builder = httpUrl.newBuilder()
                query.forEach { (name, value) -> builder.addQueryParameter(name, value) }
                url = builder.build().toString()
            }
        }
        for (processor in urlProcessors) {
            url = processor.processUrl(url)
        }
        return url
    }

    /** The headers of a request: the providers' first, then [extra] (which win). */
    fun buildHeaders(extra: Map<String, String>?): MutableMap<String, String> {
        val headers = LinkedHashMap<String, String>()
        for (provider in headerProviders) {
            provider.addHeaders(headers)
        }
        extra?.let { headers.putAll(it) }
        return headers
    }

    private suspend fun send(
        path: String,
        query: Map<String, String>?,
        body: ByteArray?,
        headers: Map<String, String>?,
    ): HttpResponse {
        val request = try {
            val builder = Request.Builder().url(buildUrl(path, query))
            val allHeaders = buildHeaders(headers)
            if (body != null) {
                val contentType = allHeaders.entries
                    .firstOrNull { it.key.equals("Content-Type", ignoreCase = true) }?.value
                    ?: JSON_CONTENT_TYPE
                builder.post(body.toRequestBody(contentType.toMediaType()))
            } else {
                builder.get()
            }
            allHeaders.forEach { (name, value) -> builder.header(name, value) }
            builder.build()
        } catch (e: IllegalArgumentException) {
            return HttpResponse(FAILURE_CODE, null, emptyMap(), e)
        }
        val callClient = httpClient.newBuilder()
            .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            .build()
        return suspendCancellableCoroutine { cont ->
            val call = callClient.newCall(request)
            cont.invokeOnCancellation { call.cancel() }
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    if (cont.isActive) cont.resume(HttpResponse(FAILURE_CODE, null, emptyMap(), e))
                }

                override fun onResponse(call: Call, response: Response) {
                    val result = try {
                        response.use {
                            val responseHeaders = LinkedHashMap<String, List<String>>()
                            for (name in it.headers.names()) responseHeaders[name] = it.headers(name)
                            HttpResponse(it.code, it.body?.bytes(), responseHeaders, null)
                        }
                    } catch (e: IOException) {
                        HttpResponse(FAILURE_CODE, null, emptyMap(), e)
                    }
                    if (cont.isActive) cont.resume(result)
                }
            })
        }
    }

    companion object {
        /** Code of a request that got no answer. */
        const val FAILURE_CODE = -1
        const val DEFAULT_TIMEOUT_MILLIS = 15_000L
        private const val JSON_CONTENT_TYPE = "application/json; charset=utf-8"
        private val EMPTY_JSON_BODY = "{}".encodeToByteArray()

        private val httpClient: OkHttpClient by lazy { OkHttpClient() }
    }
}
