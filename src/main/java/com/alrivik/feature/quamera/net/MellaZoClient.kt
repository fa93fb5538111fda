/*
 * Wraps the image-record HTTP endpoints. Each public method builds a URL from the configured host,
 * an API path and a signed query string, then starts the request on an IO coroutine and returns
 * its Deferred response. POST calls send a fastjson body, and that body's JSON text is also given
 * to the signer. All requests go through the private get and post helpers, which share one timeout
 * and turn a CancellationException from the request into a null result.
 */
package com.alrivik.feature.quamera.net

import com.alibaba.fastjson.JSONObject
import com.bririlin.kmp_ai_studio.http.ServerHostConfig
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.quick.Http
import cms.CmsConfig
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MellaZoClient {

    /**
     * Read once per client from the CMS config with a default of 60000, and used as both connect
     * and read timeout for every request.
     */
    private val timeout = CmsConfig.getInt("cms_qk_img_service_timeout", 60000)

    companion object {
        const val API_REQUEST_RECORD_LIST = "/1/ai/image/record/list"
        const val API_DELETE_RECORDS_BATCH = "/1/ai/image/record/delete/batch"
        const val API_QUERY_SINGLE_IMAGE_FUNCTION = "/1/ai/image/query/singleImageFunction"
        const val API_UPDATE_LIKE = "/1/ai/image/record/like"
    }

    /**
     * Runs the blocking call on Dispatchers.IO. A CancellationException leaves response null, so
     * the caller receives null; any other exception propagates out through the caller's Deferred.
     */
    private suspend fun get(url: String): HttpResponse? {
        var response: HttpResponse? = null
        withContext(Dispatchers.IO) {
            try {
                response = Http.get(url)
                    .connectTimeout(timeout)
                    .readTimeout(timeout)
                    .execute()
            } catch (e: CancellationException) {
            }
        }
        return response
    }

    /**
     * Same flow as get, but sends the JSON text as bytes with a JSON content type.
     */
    private suspend fun post(url: String, json: String): HttpResponse? {
        var response: HttpResponse? = null
        withContext(Dispatchers.IO) {
            try {
                response = Http.post(url, json.toByteArray())
                    .contentType("application/json")
                    .connectTimeout(timeout)
                    .readTimeout(timeout)
                    .execute()
            } catch (e: CancellationException) {
            }
        }
        return response
    }

    private fun host(): String {
        return ServerHostConfig.getHostByKey("cms_as_wst_host")
    }

    /**
     * Fetches records from offset in the given direction, 50 at a time. A null recordId is
     * interpolated as the text null. The query is signed without a body because this is a GET.
     */
    fun requestHistory(
        recordId: String? = null,
        offset: Long = System.currentTimeMillis(),
        direction: String = "next_page"
    ): Deferred<HttpResponse?> {
        var url = host() + API_REQUEST_RECORD_LIST
        val query = MellaZoRequestSigner.buildSignedParams(API_REQUEST_RECORD_LIST, useGet = true).second
        url = "$url?record_id=${recordId}&offset=${offset}&direction=${direction}&limit=50&$query"
        // Each call makes its own scope with no parent, so the returned Deferred is the only
        // handle for awaiting or cancelling the request.
        return CoroutineScope(Dispatchers.IO).async { get(url) }
    }

    fun buildUrl(api: String, query: String?): String {
        return "${host()}$api?$query"
    }

    fun generateSingle(recordId: String?, questionId: String?): Deferred<HttpResponse?> {
        val json = JSONObject().apply {
            put("record_id", recordId)
            put("question_id", questionId)
        }
        var url: String = host() + API_QUERY_SINGLE_IMAGE_FUNCTION
        // The JSON text passed as signSuffix is rebuilt from the same object for the posted body
        // below, so the signed text and the sent text match.
        val query = MellaZoRequestSigner.buildSignedParams(API_QUERY_SINGLE_IMAGE_FUNCTION, signSuffix = json.toJSONString(), useGet = false).second
        url = "$url?$query"
        return CoroutineScope(Dispatchers.IO).async { post(url, json.toJSONString()) }
    }

    fun requestDeleteRecord(recordId: String?): Deferred<HttpResponse?> {
        // A null or empty id sends nothing; the caller still gets a Deferred, which completes with
        // null.
        if (recordId.isNullOrEmpty()) return CoroutineScope(Dispatchers.IO).async { null }
        // The body takes the form {"records":[{"record_id":id}]}, a batch holding one item.
        val body = mutableListOf(mutableMapOf("record_id" to recordId))
        val json = JSONObject().apply {
            put("records", body)
        }
        var url: String = host() + API_DELETE_RECORDS_BATCH
        val query = MellaZoRequestSigner.buildSignedParams(API_DELETE_RECORDS_BATCH, signSuffix = json.toJSONString(), useGet = false).second
        url = "$url?$query"
        return CoroutineScope(Dispatchers.IO).async { post(url, json.toJSONString()) }
    }

    /**
     * The constant's name itself, for example LIKE, is sent as the liked value.
     */
    enum class LikeState {
        LIKE, DISLIKE, INIT
    }

    fun updateLikeState(liked: LikeState, answerId: String?): Deferred<HttpResponse?> {
        val json = JSONObject().apply {
            put("liked", liked.name)
            put("answer_id", answerId)
        }
        var url: String = host() + API_UPDATE_LIKE
        val query = MellaZoRequestSigner.buildSignedParams(API_UPDATE_LIKE, signSuffix = json.toJSONString(), useGet = false).second
        url = "$url?$query"
        return CoroutineScope(Dispatchers.IO).async { post(url, json.toJSONString()) }
    }

    /**
     * Unlike the other calls, this one does no signing. queryString must already be signed by the
     * caller and is appended after ? as given.
     */
    fun requestGenerate(
        api: String,
        body: String,
        queryString: String?
    ): Deferred<HttpResponse?> {
        return CoroutineScope(Dispatchers.IO).async {
            post(buildUrl(api, queryString), body.toString())
        }
    }

    fun requestUnreadHistoryCount(): Deferred<HttpResponse?> {
        var url: String = host() + "/1/ai/video/seen/list"
        val query = MellaZoRequestSigner.buildSignedParams("/1/ai/video/seen/list", useGet = true).second
        url = "$url?$query"
        return CoroutineScope(Dispatchers.IO).async { get(url) }
    }

    // Awaits the result and delivers it, or the failure, on the main thread.
    private fun Deferred<Any?>.listen(onSuccess: (Any?) -> Unit, onError: (Throwable) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = this@listen.await()
                withContext(Dispatchers.Main) {
                    onSuccess(result)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    onError(e)
                }
            }
        }
    }

    /**
     * Builds the same signed GET to the seen list as requestUnreadHistoryCount.
     */
    fun searchUnReadMsg(): Deferred<HttpResponse?> {
        var url = host() + "/1/ai/video/seen/list"
        val query = MellaZoRequestSigner.buildSignedParams("/1/ai/video/seen/list", useGet = true).second
        url = "${url}?${query}"
        return CoroutineScope(Dispatchers.IO).async { get(url) }
    }
}
