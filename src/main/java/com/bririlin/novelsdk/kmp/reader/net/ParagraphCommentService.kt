/*
 * Sends paragraph comment submissions and queries to the novel service on a background scope and
 * reports each outcome through the callback. Both public calls turn their request fields into a
 * JSON string with ParamsBuilder and pass it to send. send posts it with a short timeout, wraps
 * any JSON object reply in a CommentResult that also keeps every top-level field, and calls the
 * callback once. The callback runs on a Default dispatcher thread, not on the caller's thread.
 */
package com.bririlin.novelsdk.kmp.reader.net

import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.novelsdk.kmp.net.NovelHttpClient
import commentmodel.CommentResult
import commentmodel.ParagraphCommentQuery
import commentmodel.ParagraphCommentRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logging.DefaultLogger
import logging.ErrorLogger
import org.json.JSONObject
import stat.ParamsBuilder

/**
 * Paragraph comments on the novel service, in the manner of [ReaderParagraphManager]. Each call
 * ends in its callback with (result, code, message): code 0 and the reply's status, message and
 * other fields when the service answered, code -1, a null result and the error otherwise.
 */
object ParagraphCommentService {

    /**
     * The timeout goes to the same client call as the manager's own default of 15000, so these
     * requests give up sooner.
     */
    private const val TIMEOUT = 5000

    /**
     * SupervisorJob keeps one failed request from cancelling the scope, so later sends can still
     * launch.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    fun submitComment(request: ParagraphCommentRequest, callback: Function3<CommentResult?, Int, String?, Any?>?) {
        val params = ParamsBuilder().apply {
            put("bookId", request.bookId)
            put("chapterId", request.chapterId)
            put("paragraphId", request.paragraphId)
            put("extra", request.extra)
            put("note", request.note)
            put("content", request.content)
        }.build() as Map<*, *>
        send(JSONObject(params).toString(), "/quark/novel/api/v1/client/paragraph/comment/submit", callback)
    }

    fun queryComment(query: ParagraphCommentQuery, callback: Function3<CommentResult?, Int, String?, Any?>?) {
        val params = ParamsBuilder().apply {
            put("bookId", query.bookId)
            put("chapterId", query.chapterId)
            put("paragraphId", query.paragraphId)
            put("content", query.content)
            put("position", query.position.toString())
        }.build() as Map<*, *>
        send(JSONObject(params).toString(), "/quark/novel/api/v1/client/paragraph/comment/query", callback)
    }

    private fun send(params: String, path: String, callback: Function3<CommentResult?, Int, String?, Any?>?) {
        coroutineScope.launch {
            DefaultLogger.info("kdr_http", "[paragraph comment] request $path $params")
            // A thrown request error is logged and handled like a missing response, so it still
            // ends in the -1 callback.
            val rsp: HttpResponse? = try {
                NovelHttpClient.request(params, path, TIMEOUT)
            } catch (e: Exception) {
                ErrorLogger.error("kdr_http", ErrorLogger.stackTraceOf(e))
                null
            }
            val body = rsp?.jsonData
            var result: CommentResult? = null
            if (!body.isNullOrEmpty()) {
                try {
                    val json = JSONObject(body)
                    val extra = HashMap<String, Any>()
                    json.keys().forEach { key -> extra[key] = json.get(key) }
                    // The status comes from "status", then "code", then -1; for example {"code":5}
                    // gives 5. optString gives an empty message when the reply has none.
                    result = CommentResult(json.optInt("status", json.optInt("code", -1)), json.optString("message"), extra)
                } catch (e: Exception) {
                    ErrorLogger.error("kdr_http", "paragraph comment decode exception=" + ErrorLogger.stackTraceOf(e))
                }
            }
            // A body that does not parse as a JSON object leaves result null and also ends in the
            // -1 path.
            if (result != null) {
                callback?.invoke(result, 0, result.message)
            } else {
                callback?.invoke(null, -1, rsp?.error?.message ?: "response empty")
            }
        }
    }
}
