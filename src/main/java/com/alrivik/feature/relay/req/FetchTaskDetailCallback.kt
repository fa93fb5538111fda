/*
 * Handles the asynchronous reply to the task-detail sync request by reading the body as a string,
 * decrypting it and parsing it into TaskDetailRespData, then handing the result or error to the
 * RelayCallback on the UI thread. Every failure path posts onError, logs a warning and queues an
 * ErrorReportTask. Timing goes to an ApiRequestTask only when a body was parsed, and the response
 * is closed in every onResponse outcome.
 */
package com.alrivik.feature.relay.req

import com.alibaba.fastjson.JSON
import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.HttpSimpleCallback
import com.uc.encrypt.EncryptHelper
import com.alrivik.feature.relay.ApiRequestTask
import com.alrivik.feature.relay.ErrorReportTask
import com.ucweb.common.util.thread.ThreadManager
import logging.Logger

// The path argument is not used; this callback always reports /api/v1/sync_task_detail
class FetchTaskDetailCallback(path: String, private val callback: RelayCallback<BaseRespData>, private val startTime: Long) : HttpSimpleCallback() {
    /**
     * With a null exception no callback, log or report happens, so the caller hears nothing for
     * that failure.
     */
    override fun onFailure(request: HttpRequest, e: HttpException?) {
        if (e != null) {
            val code = e.errorCode()
            val msg = e.message
            ThreadManager.post(ThreadManager.THREAD_UI) { callback.onError(code, msg, false) }
            Logger.w(
                "RelayNetworkManager",
                "requestFailure path = /api/v1/sync_task_detail, errorCode = $code, errorMsg = $msg"
            )
            ThreadManager.execute(ErrorReportTask("/api/v1/sync_task_detail", code, msg))
        }
    }

    override fun onResponse(request: HttpRequest, response: HttpResponse?) {
        try {
            // The inner try catches failures in reading, decrypting or parsing; the outer try only
            // guarantees the close.
            try {
                if (response != null && response.isSuccessful) {
                    val encryptedData = response.string()
                    val decryptedData = EncryptHelper.decrypt(encryptedData)
                    val respData = JSON.parseObject(
                        decryptedData,
                        TaskDetailRespData::class.java
                    )

                    // A nonzero code is a server error despite HTTP success, and only this path
                    // passes true as the third onError argument.
                    if (respData.code != 0) {
                        val code = respData.code
                        val msg = respData.msg
                        ThreadManager.post(ThreadManager.THREAD_UI) { callback.onError(code, msg, true) }
                        Logger.w(
                            "RelayNetworkManager",
                            "requestFailure path = /api/v1/sync_task_detail, errorCode = $code, errorMsg = $msg"
                        )
                        ThreadManager.execute(ErrorReportTask("/api/v1/sync_task_detail", code, msg))
                    } else {
                        ThreadManager.post(ThreadManager.THREAD_UI) { callback.onSuccess(respData!!) }
                        Logger.w(
                            "RelayNetworkManager",
                            "request success path = /api/v1/sync_task_detail"
                        )
                    }
                    // Timing is queued for zero and nonzero codes alike; for example startTime
                    // 1000 and now 1350 reports "350".
                    ThreadManager.execute(
                        ApiRequestTask("/api/v1/sync_task_detail",
                            (System.currentTimeMillis() - startTime).toString())
                    )
                } else {
                    // A null response gives -1; otherwise the HTTP status is used, with "response
                    // is empty" when no error is attached.
                    val errorCode = response?.statusCode() ?: -1
                    val errorMsg = response?.error()?.message ?: "response is empty"
                    ThreadManager.post(ThreadManager.THREAD_UI) { callback.onError(errorCode, errorMsg, false) }
                    Logger.w(
                        "RelayNetworkManager",
                        "requestFailure path = /api/v1/sync_task_detail, errorCode = $errorCode, errorMsg = $errorMsg"
                    )
                    ThreadManager.execute(ErrorReportTask("/api/v1/sync_task_detail", errorCode, errorMsg))
                }
            } catch (e: Exception) {
                val errorMsg = "Parse error: ${e.message}"
                ThreadManager.post(ThreadManager.THREAD_UI) { callback.onError(-1, errorMsg, false) }
                Logger.w(
                    "RelayNetworkManager",
                    "requestFailure path = /api/v1/sync_task_detail, errorCode = -1, errorMsg = $errorMsg"
                )
                ThreadManager.execute(ErrorReportTask("/api/v1/sync_task_detail", -1, errorMsg))
            }
        } finally {
            // Runs after every branch, including the catch, so the response is released even when
            // parsing throws.
            response?.close()
        }
    }
}
