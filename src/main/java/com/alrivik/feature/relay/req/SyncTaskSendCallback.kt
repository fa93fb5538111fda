/*
 * Turns the result of the sync_task_send request into one callback posted to the UI thread. A
 * transport failure with an exception, an unsuccessful HTTP response, a nonzero server code, or a
 * decrypt or parse exception each produces onError, which is logged and queued as an
 * ErrorReportTask on a worker. A zero code produces onSuccess. In onResponse the response is
 * closed on every path once it is non-null.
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
import logging.Logger2

/*
** Handles the encrypted response of /api/v1/sync_task_send.
*/
class SyncTaskSendCallback(
    path: String,
    private val callback: RelayCallback<TaskSendResp>,
    private val startTime: Long
) : HttpSimpleCallback() {
    override fun onFailure(req: HttpRequest?, e: HttpException?) {
        // With a null exception nothing is posted, logged or reported.
        e?.let {
            val errorCode = it.errorCode()
            val errorMsg = it.message
            ThreadManager.post(ThreadManager.THREAD_UI) { callback.onError(errorCode, errorMsg, false) }
            Logger2.info("RelayNetworkManager", "requestFailure path = /api/v1/sync_task_send, errorCode = $errorCode, errorMsg = $errorMsg")
            ThreadManager.execute(ErrorReportTask("/api/v1/sync_task_send", errorCode, errorMsg))
        }
    }

    override fun onResponse(req: HttpRequest?, res: HttpResponse?) {
        try {
            try {
                if (res == null || !res.isSuccessful) {
                    // A null response reports code -1 with the message "response is empty".
                    // Otherwise the HTTP status code and the response's error message are used.
                    val code = res?.statusCode() ?: -1
                    val err = res?.error()?.message ?: "response is empty"
                    ThreadManager.post(ThreadManager.THREAD_UI) { callback.onError(code, err, false) }
                    Logger2.info("RelayNetworkManager", "requestFailure path = /api/v1/sync_task_send, errorCode = $code, errorMsg = $err")
                    ThreadManager.execute(ErrorReportTask("/api/v1/sync_task_send", code, err))
                    // This return still runs the finally block, so the response is closed, but no
                    // request timing is recorded for this case.
                    return
                }
                val baseRespData = JSON.parseObject(EncryptHelper.decrypt(res.string()), TaskSendResp::class.java)
                // Only a server code of 0 counts as success. For other codes needToast is true,
                // unlike the transport and parse errors, which pass false.
                if (baseRespData.code != 0) {
                    val code = baseRespData.code
                    val msg = baseRespData.msg
                    ThreadManager.post(ThreadManager.THREAD_UI) { callback.onError(code, msg, true) }
                    Logger2.info("RelayNetworkManager", "requestFailure path = /api/v1/sync_task_send, errorCode = $code, errorMsg = $msg")
                    ThreadManager.execute(ErrorReportTask("/api/v1/sync_task_send", code, msg))
                } else {
                    ThreadManager.post(ThreadManager.THREAD_UI) { callback.onSuccess(baseRespData) }
                    Logger2.info("RelayNetworkManager", "request success path = /api/v1/sync_task_send")
                }
                // Elapsed time since startTime is recorded after both the success and the
                // server-error branches, but not when decrypting or parsing throws.
                val costTime = (System.currentTimeMillis() - startTime).toString()
                ThreadManager.execute(ApiRequestTask("/api/v1/sync_task_send", costTime))
            } catch (e2: Exception) {
                val err = "Parse error: ${e2.message}"
                ThreadManager.post(ThreadManager.THREAD_UI) { callback.onError(-1, err, false) }
                Logger2.info("RelayNetworkManager", "requestFailure path = /api/v1/sync_task_send, errorCode = -1, errorMsg = $err")
                ThreadManager.execute(ErrorReportTask("/api/v1/sync_task_send", -1, err))
            }
        } finally {
            res?.close()
        }
    }
}
