/*
 * Wraps a task detail callback so that the first error triggers one more request instead of
 * reaching the caller. The shared IntRef counts attempts. At 0, an error raises it to 1 and
 * schedules a TaskDetailRetryTask on the UI thread 300 ms later, using this same wrapper. A second
 * error is then forwarded to the wrapped callback, logged and reported.
 */
package com.alrivik.feature.relay.req

import com.alibaba.fastjson.JSONObject
import com.alrivik.feature.relay.ErrorReportTask
import com.ucweb.common.util.thread.ThreadManager
import kotlin.jvm.internal.Ref
import logging.Logger2

/*
** Retries a failed task detail request once before reporting the failure.
*/
class TaskDetailRetryCallback(
    private val callback: RelayCallback<TaskDetailRespData>,
    private val maxRetry: Ref.IntRef,
    path: String,
    private val jsonObject: JSONObject
) : RelayCallback<TaskDetailRespData> {
    override fun onError(errorCode: Int, errorMsg: String?, needToast: Boolean) {
        if (maxRetry.element < 1) {
            maxRetry.element++
            Logger2.info("RelayNetworkManager",
                "Request failed, retrying... (${maxRetry.element}/1) | Error: [$errorCode] $errorMsg")
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, TaskDetailRetryTask("/api/v1/sync_task_detail", jsonObject, this), 300L)
        } else {
            ThreadManager.post(ThreadManager.THREAD_UI) { callback.onError(errorCode, errorMsg, needToast) }
            Logger2.info("RelayNetworkManager", "requestFailure path = /api/v1/sync_task_detail, errorCode = $errorCode, errorMsg = $errorMsg")
            ThreadManager.execute(ErrorReportTask("/api/v1/sync_task_detail", errorCode, errorMsg))
        }
    }

    /**
     * Success is passed straight through without resetting the retry count.
     */
    override fun onSuccess(responseData: TaskDetailRespData) {
        callback.onSuccess(responseData)
    }
}
