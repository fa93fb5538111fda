/*
 * Sends one device upgrade POST: the host comes from CmsConfig with a fallback, the URL is signed
 * against the path and body, and the JSON is sent as UTF-8 with auth headers to an
 * UpgradeDeviceCallback feeding the retry callback.
 */
package com.alrivik.feature.relay.req

import cms.CmsConfig
import com.alibaba.fastjson.JSONObject
import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.relay.ErrorReportTask
import com.ucweb.common.util.thread.ThreadManager
import logging.Logger

// 发起设备升级请求，结果交给重试回调处理
class UpgradeDeviceRequestTask(
    private val path: String,
    private val requestBody: JSONObject,
    private val retryCallback: UpgradeDeviceRetryCallback
) : Runnable {
    override fun run() {
        try {
            // Taken before signing, so the reported duration also covers URL signing and header
            // building.
            val startTime = System.currentTimeMillis()
            val url = RelayNetworkManager.signRequestUrl(
                CmsConfig.getString("cms_relay_request_host_config", "https://data-sync.example") + path,
                path,
                requestBody
            )
            val bytes = requestBody.toString().toByteArray(Charsets.UTF_8)
            Http.post(url, bytes).contentType("application/json").addHeaders(RelayNetworkManager.buildAuthHeaders())
                .enqueue(UpgradeDeviceCallback(path, retryCallback, startTime))
        } catch (e: Exception) {
            val errorMsg = "JSON error: ${e.message}"
            // A failure while building or signing reaches the retry callback's onError, so it can
            // trigger a retry like a network error.
            ThreadManager.post(ThreadManager.THREAD_UI) { retryCallback.onError(-1, errorMsg, false) }
            Logger.w(
                "RelayNetworkManager",
                "requestFailure path = , errorCode = -1, errorMsg = $errorMsg"
            )
            ThreadManager.execute(ErrorReportTask("", -1, errorMsg))
        }
    }
}
