/*
 * Handles the asynchronous reply to a device upgrade request, using the constructor's path for
 * logs, error reports and timing. The body is decrypted and parsed as BaseRespData; a zero code
 * goes to onSuccess, while a nonzero code, an HTTP failure or a processing exception goes to
 * onError, each posted to the UI thread. UpgradeDeviceRequestTask passes an
 * UpgradeDeviceRetryCallback here, so an onError from this class may start a retry instead of
 * reaching the caller directly.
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

/**
 * 设备升级回调
 */
class UpgradeDeviceCallback(private val path: String, private val callback: RelayCallback<BaseRespData>, private val startTime: Long) : HttpSimpleCallback() {
    /**
     * With a null exception nothing is called, so no retry is scheduled either.
     */
    override fun onFailure(request: HttpRequest, e: HttpException?) {
        if (e != null) {
            val code = e.errorCode()
            val msg = e.message
            ThreadManager.post(ThreadManager.THREAD_UI) { callback.onError(code, msg, false) }
            Logger.w(
                "RelayNetworkManager",
                "requestFailure path = $path, errorCode = $code, errorMsg = $msg"
            )
            ThreadManager.execute(ErrorReportTask(path, code, msg))
        }
    }

    override fun onResponse(request: HttpRequest, response: HttpResponse?) {
        try {
            try {
                // Only a response that exists and reports success is decrypted; anything else goes
                // to the else branch.
                if (response != null && response.isSuccessful) {
                    val encryptedData = response.string()
                    val decryptedData = EncryptHelper.decrypt(encryptedData)
                    val respData = JSON.parseObject(
                        decryptedData,
                        BaseRespData::class.java
                    )

                    // A nonzero code in a readable body passes true as the third onError argument;
                    // transport, HTTP and parse failures pass false.
                    if (respData.code != 0) {
                        val code = respData.code
                        val msg = respData.msg
                        ThreadManager.post(ThreadManager.THREAD_UI) { callback.onError(code, msg, true) }
                        Logger.w(
                            "RelayNetworkManager",
                            "requestFailure path = $path, errorCode = $code, errorMsg = $msg"
                        )
                        ThreadManager.execute(ErrorReportTask(path, code, msg))
                    } else {
                        ThreadManager.post(ThreadManager.THREAD_UI) { callback.onSuccess(respData!!) }
                        Logger.w(
                            "RelayNetworkManager",
                            "request success path = $path"
                        )
                    }
                    // Timing is queued for both the zero and nonzero code cases, but not for HTTP
                    // or parse failures.
                    ThreadManager.execute(
                        ApiRequestTask(path,
                            (System.currentTimeMillis() - startTime).toString())
                    )
                } else {
                    val errorCode = response?.statusCode() ?: -1
                    val errorMsg = response?.error()?.message ?: "response is empty"
                    ThreadManager.post(ThreadManager.THREAD_UI) { callback.onError(errorCode, errorMsg, false) }
                    Logger.w(
                        "RelayNetworkManager",
                        "requestFailure path = $path, errorCode = $errorCode, errorMsg = $errorMsg"
                    )
                    ThreadManager.execute(ErrorReportTask(path, errorCode, errorMsg))
                }
            } catch (e: Exception) {
                // Exceptions from string(), decrypt or parseObject all land here with code -1 and
                // a message prefixed "Parse error: ".
                val errorMsg = "Parse error: ${e.message}"
                ThreadManager.post(ThreadManager.THREAD_UI) { callback.onError(-1, errorMsg, false) }
                Logger.w(
                    "RelayNetworkManager",
                    "requestFailure path = $path, errorCode = -1, errorMsg = $errorMsg"
                )
                ThreadManager.execute(ErrorReportTask(path, -1, errorMsg))
            }
        } finally {
            // Closing in finally releases the response on every onResponse path.
            response?.close()
        }
    }
}
