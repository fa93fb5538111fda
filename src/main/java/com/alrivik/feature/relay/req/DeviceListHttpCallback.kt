/*
 * Receives the asynchronous HTTP result of a request sent by DeviceListRequestTask and turns it
 * into exactly one call on the RelayCallback, always posted to the UI thread. Every log line,
 * ErrorReportTask and ApiRequestTask carries the path given to the constructor. Because
 * DeviceListRequestTask passes a DeviceListRetryCallback here, that callback's retry decision runs
 * on the UI thread.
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

/**
 * Decrypts the response into DeviceRespData and routes it to callback. Every outcome is logged,
 * and each failure is also sent as a ErrorReportTask.
 */
internal class DeviceListHttpCallback(
    private val path: String,
    private val callback: RelayCallback<DeviceRespData>,
    private val startTime: Long
) : HttpSimpleCallback() {
    override fun onResponse(request: HttpRequest, response: HttpResponse?) {
        val cb = callback
        val currentPath = path
        try {
            // Only a non-null response whose isSuccessful() holds is decrypted. Anything else is
            // reported with its status code, or with -1 and "response is empty" when the response
            // is null.
            if (response != null && response.isSuccessful()) {
                val responseData = JSON.parseObject(
                    EncryptHelper.decrypt(response.string()),
                    DeviceRespData::class.java
                )
                // Code 0 means success. Any other code is an API error with isApiError true; code
                // 5, for example, becomes onError(5, msg, true).
                if (responseData.code != 0) {
                    val code = responseData.code
                    val msg = responseData.msg
                    ThreadManager.post(ThreadManager.THREAD_UI) { cb.onError(code, msg, true) }
                    FallbackDelegatingLogger.instance.log(
                        "RelayNetworkManager",
                        "requestFailure path = $currentPath, errorCode = $code, errorMsg = $msg"
                    )
                    ThreadManager.execute(ErrorReportTask(currentPath, code, msg))
                } else {
                    ThreadManager.post(ThreadManager.THREAD_UI) { cb.onSuccess(responseData) }
                    FallbackDelegatingLogger.instance.log("RelayNetworkManager", "request success path = $currentPath")
                }
                // Milliseconds since startTime, sent as a string. It covers API errors and
                // successes, but not the else branch or exceptions.
                val duration = (System.currentTimeMillis() - startTime).toString()
                ThreadManager.execute(ApiRequestTask(currentPath, duration))
            } else {
                val statusCode = response?.statusCode() ?: -1
                val errorMsg = response?.error()?.message ?: "response is empty"
                ThreadManager.post(ThreadManager.THREAD_UI) { cb.onError(statusCode, errorMsg, false) }
                FallbackDelegatingLogger.instance.log(
                    "RelayNetworkManager",
                    "requestFailure path = $currentPath, errorCode = $statusCode, errorMsg = $errorMsg"
                )
                ThreadManager.execute(ErrorReportTask(currentPath, statusCode, errorMsg))
            }
        } catch (e: Exception) {
            // Read, decrypt or parse exceptions map to code -1 with a "Parse error:" prefix and
            // isApiError false.
            val errorMsg = "Parse error: ${e.message}"
            ThreadManager.post(ThreadManager.THREAD_UI) { cb.onError(-1, errorMsg, false) }
            FallbackDelegatingLogger.instance.log(
                "RelayNetworkManager",
                "requestFailure path = $currentPath, errorCode = -1, errorMsg = $errorMsg"
            )
            ThreadManager.execute(ErrorReportTask(currentPath, -1, errorMsg))
        } finally {
            // Closing in finally releases the response whichever branch ran.
            response?.close()
        }
    }

    override fun onFailure(request: HttpRequest, e: HttpException?) {
        // A null exception delivers nothing, so a waiting retry callback gets no onError and
        // schedules no retry.
        if (e == null) return
        val errorCode = e.errorCode()
        val errorMsg = e.message
        ThreadManager.post(ThreadManager.THREAD_UI) { callback.onError(errorCode, errorMsg, false) }
        FallbackDelegatingLogger.instance.log(
            "RelayNetworkManager",
            "requestFailure path = $path, errorCode = $errorCode, errorMsg = $errorMsg"
        )
        ThreadManager.execute(ErrorReportTask(path, errorCode, errorMsg))
    }
}
