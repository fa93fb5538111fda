/*
 * Builds OkHttp requests from loose inputs and runs each one on a client derived from one lazily
 * built base client. The POST and GET entry points differ only in how they build the Request
 * (buildPost, buildGet, or the form body of postForm). Every callback variant then goes through
 * enqueue, which turns the OkHttp Response into an HttpResponse or reports a failure; the
 * suspending request resumes its coroutine instead. Overloads share names and differ only by
 * parameter count and type, so adding or dropping an argument can quietly move a call to another
 * method.
 */
package com.bririlin.kmp.base.net

import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume

/**
 * The shared HTTP client of shared code. Every call is asynchronous: it returns at once and the
 * outcome reaches the callback on a network thread. A response of any HTTP status goes to
 * [HttpCallback.onResponse]; a request that got no response goes to [HttpCallback.onFailure]
 * with code -1.
 *
 * Bodies: a String is sent as it is, a Map or org.json object as a JSON object, anything else as
 * its text. Header and query maps may hold nulls; entries with a null key or value are left out.
 */
object NetClient {

    /**
     * Shared by enqueue and the suspending request as the code of a call that got no usable
     * response, so callers can tell it apart from any HTTP status.
     */
    private const val FAILURE_CODE = -1
    /**
     * Every buildPost body carries this type, even when the text is a plain String or some
     * object's toString rather than JSON.
     */
    private val JSON = "application/json; charset=utf-8".toMediaType()

    /**
     * Built once. client() derives a configured copy for each call, and OkHttp's newBuilder keeps
     * those copies on the base client's connection pool and dispatcher.
     */
    private val baseClient: OkHttpClient by lazy { OkHttpClient() }

    /**
     * The getter is renamed because its default JVM name, getInstance, would clash with the
     * getInstance() function below; both return this object.
     */
    @get:JvmName("instanceValue")
    val instance: NetClient
        get() = this

    @JvmStatic
    fun getInstance(): NetClient = this

    // ---- POST ----

    fun post(url: String, params: Any?, headers: Map<*, *>?, connectTimeout: Int, readTimeout: Int, callback: HttpCallback) {
        enqueue(buildPost(url, params, headers), connectTimeout, readTimeout, callback)
    }

    /** The same as [post], for callers that only read the response. */
    fun post(url: String, params: Any?, headers: Map<*, *>?, connectTimeout: Int, readTimeout: Int, callback: (HttpResponse) -> Unit) {
        // Wrapped in an HttpCallback, so a failure reaches the lambda through HttpCallback's
        // default onFailure: a response with code -1, null data and an IOException carrying the
        // message.
        enqueue(buildPost(url, params, headers), connectTimeout, readTimeout, HttpCallback { callback(it) })
    }

    /** The same as [post], for callers that take the status, the body text and the headers. */
    fun post(url: String, params: Any?, headers: Map<*, *>?, connectTimeout: Int, readTimeout: Int, callback: NetCallback<String>) =
        post(url, params, headers, connectTimeout, readTimeout, callback.asHttpCallback())

    /**
     * This and the aliases down to requestPost forward unchanged to post. The send below takes the
     * same arguments, but the five-argument send further down is a GET.
     */
    fun doPost(url: String, params: Any?, headers: Map<*, *>?, connectTimeout: Int, readTimeout: Int, callback: HttpCallback) =
        post(url, params, headers, connectTimeout, readTimeout, callback)

    fun postAsync(url: String, params: Any?, headers: Map<*, *>?, connectTimeout: Int, readTimeout: Int, callback: HttpCallback) =
        post(url, params, headers, connectTimeout, readTimeout, callback)

    fun postRequest(url: String, params: Any?, headers: Map<*, *>?, connectTimeout: Int, readTimeout: Int, callback: HttpCallback) =
        post(url, params, headers, connectTimeout, readTimeout, callback)

    fun requestJson(url: String, params: Any?, headers: Map<*, *>?, connectTimeout: Int, readTimeout: Int, callback: HttpCallback) =
        post(url, params, headers, connectTimeout, readTimeout, callback)

    fun requestAsPostWithIdGenerator(url: String, params: Any?, headers: Map<*, *>?, connectTimeout: Int, readTimeout: Int, callback: HttpCallback) =
        post(url, params, headers, connectTimeout, readTimeout, callback)

    fun requestPost(requestPath: String, params: Any?, headers: Map<*, *>?, connectTimeout: Int, readTimeout: Int, callback: HttpCallback) =
        post(requestPath, params, headers, connectTimeout, readTimeout, callback)

    fun send(url: String, payload: Any?, header: Map<*, *>?, connectTimeout: Int, readTimeout: Int, callback: HttpCallback) =
        post(url, payload, header, connectTimeout, readTimeout, callback)

    /** Posts [params] form-encoded. */
    fun postForm(url: String, params: Map<*, *>?, headers: Map<*, *>?, connectTimeout: Int, readTimeout: Int, callback: HttpCallback) {
        val form = FormBody.Builder()
        // A null map gives an empty form. Entries with a null key or value are skipped and the
        // rest are added as text, sent form-urlencoded rather than with the JSON type of
        // buildPost.
        params?.forEach { (k, v) -> if (k != null && v != null) form.add(k.toString(), v.toString()) }
        val builder = Request.Builder().url(url).post(form.build())
        addHeaders(builder, headers)
        enqueue(builder.build(), connectTimeout, readTimeout, callback)
    }

    /**
     * Posts [params] and suspends until the response arrives; a request that got no response
     * comes back with code -1, no data and the error.
     */
    suspend fun request(url: String, params: Any?, headers: Map<*, *>?, timeout: Int): HttpResponse =
        suspendCancellableCoroutine { cont ->
            val call = client(timeout, timeout).newCall(buildPost(url, params, headers))
            // Cancelling the coroutine cancels the OkHttp call, which then ends in onFailure; the
            // isActive checks below keep that late callback from resuming an already cancelled
            // coroutine.
            cont.invokeOnCancellation { call.cancel() }
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    if (cont.isActive) cont.resume(HttpResponse(FAILURE_CODE, null, emptyMap(), e))
                }

                override fun onResponse(call: Call, response: Response) {
                    // The body is read and the response closed before resuming, so the caller gets
                    // the bytes in memory and no connection is left open.
                    val result = response.use { toHttpResponse(it) }
                    if (cont.isActive) cont.resume(result)
                }
            })
        }

    // ---- GET ----

    fun get(url: String, headers: Map<*, *>?, connectTimeout: Int, readTimeout: Int, callback: HttpCallback) {
        enqueue(buildGet(url, null, headers), connectTimeout, readTimeout, callback)
    }

    /** The same as [get], for callers that only read the response. */
    fun get(url: String, headers: Map<*, *>?, connectTimeout: Int, readTimeout: Int, callback: (HttpResponse) -> Unit) {
        enqueue(buildGet(url, null, headers), connectTimeout, readTimeout, HttpCallback { callback(it) })
    }

    /** The same as [get], for callers that take the status, the body text and the headers. */
    fun get(url: String, headers: Map<*, *>?, connectTimeout: Int, readTimeout: Int, callback: NetCallback<String>) =
        get(url, headers, connectTimeout, readTimeout, callback.asHttpCallback())

    fun doGet(url: String, headers: Map<*, *>?, connectTimeout: Int, readTimeout: Int, callback: HttpCallback) =
        get(url, headers, connectTimeout, readTimeout, callback)

    fun getAsync(url: String, headers: Map<*, *>?, connectTimeout: Int, readTimeout: Int, callback: HttpCallback) =
        get(url, headers, connectTimeout, readTimeout, callback)

    fun getRequest(url: String, headers: Map<*, *>?, connectTimeout: Int, readTimeout: Int, callback: HttpCallback) =
        get(url, headers, connectTimeout, readTimeout, callback)

    /**
     * With five arguments this name is a GET without a query. The four-argument suspending request
     * is a POST, and the six-argument one below is a GET with a query.
     */
    fun request(url: String, headers: Map<*, *>?, connectTimeout: Int, readTimeout: Int, callback: HttpCallback) =
        get(url, headers, connectTimeout, readTimeout, callback)

    fun requestGet(requestPath: String, headers: Map<*, *>?, connectTimeout: Int, readTimeout: Int, callback: HttpCallback) =
        get(requestPath, headers, connectTimeout, readTimeout, callback)

    fun send(url: String, header: Map<*, *>?, connectTimeout: Int, readTimeout: Int, callback: HttpCallback) =
        get(url, header, connectTimeout, readTimeout, callback)

    /** A GET with [query] added to the URL's query. */
    fun request(url: String, query: Map<*, *>?, header: Map<*, *>?, connectTimeout: Int, readTimeout: Int, callback: HttpCallback) {
        enqueue(buildGet(url, query, header), connectTimeout, readTimeout, callback)
    }

    // ---- internals ----

    private fun client(connectTimeout: Int, readTimeout: Int): OkHttpClient =
        baseClient.newBuilder()
            .connectTimeout(connectTimeout.coerceAtLeast(0).toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(readTimeout.coerceAtLeast(0).toLong(), TimeUnit.MILLISECONDS)
            .build()

    private fun addHeaders(builder: Request.Builder, headers: Map<*, *>?) {
        // header() replaces an earlier value of the same name, so keys with equal text, such as 1
        // and "1", keep only the one iterated last.
        headers?.forEach { (k, v) -> if (k != null && v != null) builder.header(k.toString(), v.toString()) }
    }

    /**
     * A Map becomes a JSON object, with null keys dropped and the others stringified. An org.json
     * JSONObject falls to the else branch, whose toString is its JSON text; null params send an
     * empty body.
     */
    private fun bodyText(params: Any?): String = when (params) {
        null -> ""
        is String -> params
        is Map<*, *> -> JSONObject(params.filterKeys { it != null }.mapKeys { it.key.toString() }).toString()
        else -> params.toString()
    }

    private fun buildPost(url: String, params: Any?, headers: Map<*, *>?): Request {
        val builder = Request.Builder().url(url).post(bodyText(params).toRequestBody(JSON))
        addHeaders(builder, headers)
        return builder.build()
    }

    private fun buildGet(url: String, query: Map<*, *>?, headers: Map<*, *>?): Request {
        var target = url
        if (!query.isNullOrEmpty()) {
            val httpUrl = url.toHttpUrlOrNull()
            if (httpUrl != null) {
                val b = httpUrl.newBuilder()
                query.forEach { (k, v) -> if (k != null && v != null) b.addQueryParameter(k.toString(), v.toString()) }
                target = b.build().toString()
            }
        }
        val builder = Request.Builder().url(target).get()
        addHeaders(builder, headers)
        return builder.build()
    }

    private fun toHttpResponse(response: Response): HttpResponse {
        val headers = LinkedHashMap<String, List<String>>()
        for (name in response.headers.names()) headers[name] = response.headers(name)
        // All values of each header are kept. The whole body is read into memory as bytes, and the
        // error stays null because a response arrived.
        return HttpResponse(response.code, response.body?.bytes(), headers, null)
    }

    private fun enqueue(request: Request, connectTimeout: Int, readTimeout: Int, callback: HttpCallback) {
        // client() clamps negative timeouts to 0, which OkHttp treats as no timeout, so passing -1
        // waits without limit rather than failing at once.
        client(connectTimeout, readTimeout).newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFailure(FAILURE_CODE, e.message ?: e.toString())
            }

            override fun onResponse(call: Call, response: Response) {
                // Reading the body can still fail after the status arrived. That is reported
                // through onFailure with -1, and the return keeps onResponse from also running, so
                // the callback hears of the call once.
                val result = try {
                    response.use { toHttpResponse(it) }
                } catch (e: IOException) {
                    callback.onFailure(FAILURE_CODE, e.message ?: e.toString())
                    return
                }
                // This call sits outside the try, so an IOException thrown by the callback itself
                // is not turned into a second, onFailure report.
                callback.onResponse(result)
            }
        })
    }
}
