/*
 * Sends a sync-task JSON body as a signed POST and hands the outcome to a relay callback, running
 * when the object is invoked as a function. The host comes from CMS config with a fallback, and
 * SyncTaskSendCallback handles the response asynchronously, receiving the request start time.
 */
package com.alrivik.feature.relay.req

import cms.CmsConfig
import com.alibaba.fastjson.JSONObject
import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.relay.ErrorReportTask
import com.ucweb.common.util.thread.ThreadManager
import logging.LogLevel
import logging.Logger

class SyncTaskSender(val body: JSONObject) : (RelayCallback<TaskSendResp>) -> Unit {

    override fun invoke(listener: RelayCallback<TaskSendResp>) {
        val path = "/api/v1/sync_task_send"
        val relayCallback = listener
        val manager = RelayNetworkManager

        try {
            val startTime = System.currentTimeMillis()
            val params = body

            val requestUrl = manager.signRequestUrl(
                CmsConfig.getString("cms_relay_request_host_config", "https://relay-sync.example") + path,
                path,
                params
            )

            Http.post(requestUrl, params.toString().toByteArray())
                .contentType("application/json")
                .addHeaders(manager.buildAuthHeaders())
                .enqueue(SyncTaskSendCallback(path, relayCallback, startTime))
        } catch (e: Exception) {
            val errorMsg = "JSON error: ${e.message}"
            // Any exception while signing, building or enqueueing the request becomes error code
            // -1, delivered on the UI thread and then logged and reported.
            ThreadManager.post(ThreadManager.THREAD_UI) { relayCallback.onError(-1, errorMsg, false) }
            Logger.log(LogLevel.INFO, "RelayNetworkManager", "requestFailure path = , errorCode = -1, errorMsg = $errorMsg")
            ThreadManager.execute(ErrorReportTask("", -1, errorMsg))
        }
    }
}
