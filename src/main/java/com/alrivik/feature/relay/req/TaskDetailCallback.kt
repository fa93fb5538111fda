/*
 * Converts the reply to a task detail request at the given path into one call on the wrapped
 * RelayCallback, posted to the UI thread. HTTP-level failures and thrown decrypt or parse errors
 * pass needToast false. A nonzero code from the decrypted body passes true, and a zero code yields
 * onSuccess. Each error is also logged with the path and queued as an ErrorReportTask.
 * TaskDetailRetryTask uses this class with a TaskDetailRetryCallback, so errors here can lead to
 * another request.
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
** Handles the encrypted response of a task detail request.
*/
class TaskDetailCallback(
    private val path: String,
    private val callback: RelayCallback<TaskDetailRespData>,
    private val startTime: Long
) : HttpSimpleCallback() {
    override fun onFailure(req: HttpRequest?, e: HttpException?) {
        // With a null exception no callback is posted.
        e?.let {
            val errorCode = it.errorCode()
            val errorMsg = it.message
            ThreadManager.post(ThreadManager.THREAD_UI) { callback.onError(errorCode, errorMsg, false) }
            Logger2.info("RelayNetworkManager", "requestFailure path = $path, errorCode = $errorCode, errorMsg = $errorMsg")
            ThreadManager.execute(ErrorReportTask(path, errorCode, errorMsg))
        }
    }

    override fun onResponse(req: HttpRequest?, res: HttpResponse?) {
        try {
            try {
                if (res == null || !res.isSuccessful) {
                    // Without a response the code falls back to -1. With one, its HTTP status code
                    // is passed on.
                    val code = res?.statusCode() ?: -1
                    val err = res?.error()?.message ?: "response is empty"
                    ThreadManager.post(ThreadManager.THREAD_UI) { callback.onError(code, err, false) }
                    Logger2.info("RelayNetworkManager", "requestFailure path = $path, errorCode = $code, errorMsg = $err")
                    ThreadManager.execute(ErrorReportTask(path, code, err))
                    return
                }
                val jsonStr = res.string()
                // The body is decrypted before fastjson maps it. If parsing gives null, reading
                // code throws and the catch below reports it.
                val baseRespData = JSON.parseObject(EncryptHelper.decrypt(jsonStr), TaskDetailRespData::class.java)
                if (baseRespData.code != 0) {
                    val code = baseRespData.code
                    val msg = baseRespData.msg
                    ThreadManager.post(ThreadManager.THREAD_UI) { callback.onError(code, msg, true) }
                    Logger2.info("RelayNetworkManager", "requestFailure path = $path, errorCode = $code, errorMsg = $msg")
                    ThreadManager.execute(ErrorReportTask(path, code, msg))
                } else {
                    ThreadManager.post(ThreadManager.THREAD_UI) { callback.onSuccess(baseRespData) }
                    Logger2.info("RelayNetworkManager", "request success path = $path")
                }
                // Timing is reported once a body has been parsed, whether the server code meant
                // success or error.
                val costTime = (System.currentTimeMillis() - startTime).toString()
                ThreadManager.execute(ApiRequestTask(path, costTime))
            } catch (e2: Exception) {
                val err = "Parse error: ${e2.message}"
                ThreadManager.post(ThreadManager.THREAD_UI) { callback.onError(-1, err, false) }
                Logger2.info("RelayNetworkManager", "requestFailure path = $path, errorCode = -1, errorMsg = $err")
                ThreadManager.execute(ErrorReportTask(path, -1, err))
            }
        } finally {
            // Closing here also covers the early return for an unsuccessful response.
            res?.close()
        }
    }
}
