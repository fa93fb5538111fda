/*
 * Handles the HTTP reply for the device list request. A successful body is decrypted, parsed as
 * DeviceRespData and delivered to the RelayCallback on the UI thread. HTTP errors, parse errors
 * and transport failures go to onError instead. Every outcome is logged under the
 * RelayNetworkManager tag, and every failure also runs an ErrorReportTask. Logs and reports always
 * use the literal /api/v1/device_list rather than the constructor's path.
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
import app.log.FallbackDelegatingLogger

internal class DeviceListDirectCallback(
    path: String,
    private val callback: RelayCallback<DeviceRespData>,
    private val startTime: Long
) : HttpSimpleCallback() {
    override fun onResponse(request: HttpRequest, response: HttpResponse?) {
        try {
            // A null response takes the else branch with status -1 and the message "response is
            // empty".
            if (response != null && response.isSuccessful()) {
                val responseData = JSON.parseObject(
                    EncryptHelper.decrypt(response.string()),
                    DeviceRespData::class.java
                )
                // A non-zero code in the decoded body is an API-level error, so isApiError is
                // true; code 5, for example, becomes onError(5, msg, true).
                if (responseData.code != 0) {
                    val code = responseData.code
                    val msg = responseData.msg
                    ThreadManager.post(ThreadManager.THREAD_UI) { callback.onError(code, msg, true) }
                    FallbackDelegatingLogger.instance.log(
                        "RelayNetworkManager",
                        "requestFailure path = /api/v1/device_list, errorCode = $code, errorMsg = $msg"
                    )
                    ThreadManager.execute(ErrorReportTask("/api/v1/device_list", code, msg))
                } else {
                    ThreadManager.post(ThreadManager.THREAD_UI) { callback.onSuccess(responseData) }
                    FallbackDelegatingLogger.instance.log("RelayNetworkManager", "request success path = /api/v1/device_list")
                }
                // Duration is reported for API errors as well as successes, but not for HTTP
                // failures or parse exceptions.
                val duration = (System.currentTimeMillis() - startTime).toString()
                ThreadManager.execute(ApiRequestTask("/api/v1/device_list", duration))
            } else {
                val statusCode = response?.statusCode() ?: -1
                val errorMsg = response?.error()?.message ?: "response is empty"
                ThreadManager.post(ThreadManager.THREAD_UI) { callback.onError(statusCode, errorMsg, false) }
                FallbackDelegatingLogger.instance.log(
                    "RelayNetworkManager",
                    "requestFailure path = /api/v1/device_list, errorCode = $statusCode, errorMsg = $errorMsg"
                )
                ThreadManager.execute(ErrorReportTask("/api/v1/device_list", statusCode, errorMsg))
            }
        } catch (e: Exception) {
            // Any exception from reading, decrypting or parsing lands here as code -1 with
            // isApiError false.
            val errorMsg = "Parse error: ${e.message}"
            ThreadManager.post(ThreadManager.THREAD_UI) { callback.onError(-1, errorMsg, false) }
            FallbackDelegatingLogger.instance.log(
                "RelayNetworkManager",
                "requestFailure path = /api/v1/device_list, errorCode = -1, errorMsg = $errorMsg"
            )
            ThreadManager.execute(ErrorReportTask("/api/v1/device_list", -1, errorMsg))
        } finally {
            // Closing in finally releases the response on every branch, including after an
            // exception.
            response?.close()
        }
    }

    override fun onFailure(request: HttpRequest, e: HttpException?) {
        // With a null exception nothing is delivered to the callback, logged or reported.
        if (e == null) return
        val errorCode = e.errorCode()
        val errorMsg = e.message
        ThreadManager.post(ThreadManager.THREAD_UI) { callback.onError(errorCode, errorMsg, false) }
        FallbackDelegatingLogger.instance.log(
            "RelayNetworkManager",
            "requestFailure path = /api/v1/device_list, errorCode = $errorCode, errorMsg = $errorMsg"
        )
        ThreadManager.execute(ErrorReportTask("/api/v1/device_list", errorCode, errorMsg))
    }
}
