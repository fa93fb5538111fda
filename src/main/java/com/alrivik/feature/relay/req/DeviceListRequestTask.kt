/*
 * Sends one signed POST for a relay path. The host comes from CmsConfig with a default, and the
 * URL is signed over path and body. The JSON body is sent as UTF-8 with auth headers, and the
 * reply goes to a DeviceListHttpCallback timed from startTime.
 */
package com.alrivik.feature.relay.req

import cms.CmsConfig
import com.alibaba.fastjson.JSONObject
import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.relay.ErrorReportTask
import com.ucweb.common.util.thread.ThreadManager
import app.log.FallbackDelegatingLogger

internal class DeviceListRequestTask(
    private val path: String,
    private val body: JSONObject,
    private val callback: DeviceListRetryCallback
) : Runnable {
    override fun run() {
        val relayManager = RelayNetworkManager
        try {
            val startTime = System.currentTimeMillis()
            val baseUrl = CmsConfig.getString("cms_relay_request_host_config", "https://relay-sync.example")
            val signedUrl = relayManager.signRequestUrl(baseUrl + path, path, body)
            val jsonBytes = body.toString().toByteArray(Charsets.UTF_8)

            Http.post(signedUrl, jsonBytes)
                .contentType("application/json")
                .addHeaders(relayManager.buildAuthHeaders())
                .enqueue(DeviceListHttpCallback(path, callback, startTime))
        } catch (e: Exception) {
            // A failure while building the request is reported with an empty path and code -1. It
            // still reaches the retry callback's onError on the UI thread, which may schedule a
            // retry.
            val errorMsg = "JSON error: ${e.message}"
            ThreadManager.post(ThreadManager.THREAD_UI) { callback.onError(-1, errorMsg, false) }
            FallbackDelegatingLogger.instance.log(
                "RelayNetworkManager",
                "requestFailure path = , errorCode = -1, errorMsg = $errorMsg"
            )
            ThreadManager.execute(ErrorReportTask("", -1, errorMsg))
        }
    }
}
