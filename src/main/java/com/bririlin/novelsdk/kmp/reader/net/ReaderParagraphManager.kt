/*
 * Fetches extra info for a book chapter on a background coroutine and delivers the parsed result
 * on the main thread. requestParagraphInfoWith builds JSON params from the book and chapter ids
 * and picks a timeout. It then calls fetchParagraphInfo and passes the raw HTTP response to
 * parseResponse, which may decrypt the body before deserializing it. Empty or undecodable
 * responses come back as a response with code -1 and a message, not as an exception.
 */
package com.bririlin.novelsdk.kmp.reader.net

import app.bridge4.AppConfigProxy
import codec.JsonCodec
import stat.ParamsBuilder
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.novelsdk.kmp.net.NovelHttpClient
import com.bririlin.novelsdk.kmp.reader.model.ReaderParagraphResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.DefaultLogger
import logging.ErrorLogger
import org.json.JSONObject

object ReaderParagraphManager {

    /**
     * SupervisorJob keeps one failed request from cancelling the shared scope, so later requests
     * can still launch.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    fun requestParagraphInfoWith(
        bookId: String?,
        chapterId: String?,
        timeoutMillis: Int,
        completion: ((ReaderParagraphResponse) -> Unit)?
    ) {
        coroutineScope.launch {
            val params =
                JSONObject(ParamsBuilder().apply {
                    put("bookId", bookId)
                    put("chapterId", chapterId)
                }.build() as Map<*, *>).toString()
            // A zero or negative timeout falls back to 2000 ms, so -5 becomes 2000 while 1500
            // stays 1500.
            val timeout = if (timeoutMillis <= 0) 2000 else timeoutMillis
            logger("[paragraph] request paragraph${params}")
            val rsp =
                fetchParagraphInfo(
                    params,
                    "/quark/novel/api/v1/client/book/chapter/extInfo",
                    timeout,
                )
            logger("[paragraph] res${rsp}")
            val response = parseResponse(rsp)
            // The completion runs on the main dispatcher, and a null completion still sends the
            // request.
            withContext(Dispatchers.Main) {
                completion?.invoke(response)
            }
        }
    }

    private fun logger(message: String) {
        DefaultLogger.info("kdr_http", message)
    }

    private fun parseResponse(rsp: HttpResponse?): ReaderParagraphResponse {
        var response: ReaderParagraphResponse? = null
        // A null response or a null body skips decoding and ends as code -1 with "response empty".
        if (rsp?.data != null) {
            response =
                try {
                    rsp.data?.let { data ->
                        try {
                            // The body is encrypted when the app config flag is set
                            val decodeString =
                                if (AppConfigProxy.instance.encryptFlag() != 0) {
                                    AppConfigProxy.instance.decrypt(data.decodeToString())
                                } else {
                                    data.decodeToString()
                                }
                            DefaultLogger.info("kdr_http", "decodeString=$decodeString")
                            JsonCodec.defaultJson().decodeFromString(
                                ReaderParagraphResponse.serializer(),
                                decodeString,
                            )
                        } catch (e: Exception) {
                            // A failure in decrypting or in JSON decoding is logged and yields
                            // null. That null then becomes "response empty", not "parse error".
                            ErrorLogger.error("kdr_http", ErrorLogger.stackTraceOf(e))
                            null
                        }
                    }
                } catch (e: Exception) {
                    ErrorLogger.error(
                        "kdr_http",
                        "paragraph rsp decode exception=" + ErrorLogger.stackTraceOf(e),
                    )
                    ReaderParagraphResponse(-1, "parse error")
                }
        }
        return response ?: ReaderParagraphResponse(-1, "response empty")
    }

    /**
     * Returns null or a response exactly as NovelHttpClient gives it, and parseResponse turns a
     * null into an error response.
     */
    private suspend fun fetchParagraphInfo(params: String, path: String, timeout: Int): HttpResponse? {
        return NovelHttpClient.request(params, path, timeout)
    }
}
