/*
 * Sends one signed POST of the task detail JSON and routes the reply through TaskDetailCallback
 * into the given retry wrapper, which may schedule another run.
 */
package com.alrivik.feature.relay.req

import com.alibaba.fastjson.JSONObject
import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.relay.ErrorReportTask
import com.ucweb.common.util.thread.ThreadManager
import cms.CmsConfig
import logging.Logger2

/*
** Posts the signed task detail request.
*/
class TaskDetailRetryTask(
    private val path: String,
    private val jsonObject: JSONObject,
    private val taskDetailRetryCallback: TaskDetailRetryCallback
) : Runnable {
    override fun run() {
        try {
            val startTime = System.currentTimeMillis()
            // The host comes from the CMS setting, with a built-in default. signRequestUrl
            // receives the full URL, the path, and the same JSON that forms the body.
            val url = RelayNetworkManager.signRequestUrl(CmsConfig.getString("cms_relay_request_host_config", "https://relay-host.example") + path, path, jsonObject)
            val body = jsonObject.toString().toByteArray(Charsets.UTF_8)
            Http.post(url, body)
                .contentType("application/json")
                .addHeaders(RelayNetworkManager.buildAuthHeaders())
                .enqueue(TaskDetailCallback(path, taskDetailRetryCallback, startTime))
        } catch (e: Exception) {
            // Failures while building or enqueuing the request go to the wrapper's onError, so
            // they also count toward its single retry.
            val err = "JSON error: ${e.message}"
            ThreadManager.post(ThreadManager.THREAD_UI) { taskDetailRetryCallback.onError(-1, err, false) }
            Logger2.info("RelayNetworkManager", "requestFailure path = , errorCode = -1, errorMsg = $err")
            ThreadManager.execute(ErrorReportTask("", -1, err))
        }
    }
}
