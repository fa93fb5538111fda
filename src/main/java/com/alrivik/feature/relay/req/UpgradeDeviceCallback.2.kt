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
import logging.LogLevel
import logging.Logger

/**
 * 设备升级回调
 */
internal class UpgradeDeviceCallback(
    path: String, private val listener: RelayCallback, private val startTime: Long
) : HttpSimpleCallback() {

    /**
     * With a null exception nothing is posted, logged or reported, so the listener gets no
     * callback for this failure.
     */
    override fun onFailure(request: HttpRequest?, e: HttpException?) {
        if (e != null) {
            val errorCode = e.errorCode()
            val errorMsg = e.message
            ThreadManager.post(2, UpgradeFailedTask(listener, errorCode, errorMsg, false))
            Logger.log(
                LogLevel.INFO, "RelayNetworkManager",
                "requestFailure path = /api/v1/device_upgrade, errorCode = $errorCode, errorMsg = $errorMsg"
            )
            ThreadManager.execute(ErrorReportTask("/api/v1/device_upgrade", errorCode, errorMsg))
        }
    }

    override fun onResponse(request: HttpRequest?, response: HttpResponse?) {
        try {
            // A null response also lands in the else branch, giving code -1 and message "response
            // is empty".
            if (response?.isSuccessful == true) {
                // The body is decrypted before JSON parsing. A decrypt or parse failure goes to
                // the catch and is reported as code -1.
                val decryptedData = EncryptHelper.decrypt(response.string())
                val result = JSON.parseObject(decryptedData, BaseRespData::class.java)

                // Only code 0 counts as success. Any other code goes to the listener and error
                // event with the server's own code and msg.
                if (result.code == 0) {
                    ThreadManager.post(2, UpgradeSuccessTask(listener, result))
                    Logger.log(LogLevel.INFO, "RelayNetworkManager", "request success path = /api/v1/device_upgrade")
                } else {
                    ThreadManager.post(2, UpgradeBizErrorTask(listener, result.code, result.msg, true))
                    Logger.log(
                        LogLevel.INFO, "RelayNetworkManager",
                        "requestFailure path = /api/v1/device_upgrade, errorCode = ${result.code}, errorMsg = ${result.msg}"
                    )
                    ThreadManager.execute(ErrorReportTask("/api/v1/device_upgrade", result.code, result.msg))
                }
                // Duration is recorded for every successful HTTP response, business error or not.
                // For example, startTime 1000 and now 1350 gives "350".
                val duration = (System.currentTimeMillis() - startTime).toString()
                ThreadManager.execute(ApiRequestTask("/api/v1/device_upgrade", duration))
            } else {
                val errorCode = response?.statusCode() ?: -1
                val errorMsg = response?.error()?.message ?: "response is empty"
                ThreadManager.post(2, UpgradeErrorTask(listener, errorCode, errorMsg, false))
                Logger.log(
                    LogLevel.INFO, "RelayNetworkManager",
                    "requestFailure path = /api/v1/device_upgrade, errorCode = $errorCode, errorMsg = $errorMsg"
                )
                ThreadManager.execute(ErrorReportTask("/api/v1/device_upgrade", errorCode, errorMsg))
            }
        } catch (e: Exception) {
            val errorMsg = "Parse error: ${e.message}"
            ThreadManager.post(2, UpgradeParseErrorTask(listener, -1, errorMsg, false))
            Logger.log(
                LogLevel.INFO, "RelayNetworkManager",
                "requestFailure path = /api/v1/device_upgrade, errorCode = -1, errorMsg = $errorMsg"
            )
            ThreadManager.execute(ErrorReportTask("/api/v1/device_upgrade", -1, errorMsg))
        } finally {
            // Runs on every path, including after a parse error.
            response?.close()
        }
    }

}
