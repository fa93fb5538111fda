/*
 * Handles the server's reply to a delete request for one task. It removes the row and refreshes
 * the list state only if a result carries this task's ID with code 0. Otherwise it shows the same
 * failure toast used for a failed request.
 */
package com.alrivik.feature.aiagenttask

import com.alrivik.feature.aiagenttask.net.AiAgentTaskDelete
import com.alrivik.feature.aiagenttask.net.BaseAiAgentTaskData
import com.alrivik.feature.aiagenttask.net.DeleteResult
import com.alrivik.feature.aiagenttask.net.ResponseCallback
import com.alrivik.feature.aiagenttask.net.TaskData
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.bririlin.browser.R

class FetchTaskDeleteCallback internal constructor(private val tabView : AiAgentTaskTabView,private val taskData : TaskData) :
    ResponseCallback {
    override fun onFailed(errorCode: Int, errorMsg: String?) {
        AiTaskStatReporter.logDebug("fetchTaskDelete onFailed errorCode: $errorCode, errorMsg: $errorMsg")
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_delete_ai_task_failure), 1)
    }
    override fun onSuccess(data: BaseAiAgentTaskData?) {
        data as AiAgentTaskDelete
        // Collects only the results that confirm this task was deleted.
        var list: ArrayList<DeleteResult?>? = null
        if (data.taskDeleteData?.results?.isNotEmpty() == true) {
            data.taskDeleteData?.results?.let { resultList ->
                list = ArrayList<DeleteResult?>()
                for (deleteResult in resultList) {
                    // Both conditions must hold: a result for another task, or this task with a
                    // nonzero code, does not count as success.
                    if (deleteResult.taskId == taskData.taskId && deleteResult.code == 0) {
                        list!!.add(deleteResult)
                    }
                }
            }
            if (!list.isNullOrEmpty()) {
                tabView.aiAgentTaskWindowAdapter.removeItem(taskData)
                tabView.listState.refresh()
            } else {
                // A non-empty result list with no confirmation for this task is treated as a
                // failure.
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_delete_ai_task_failure), 1)
            }
            AiTaskStatReporter.logDebug("fetchTaskDelete onSuccess")
        } else {
            // A null or empty result list returns quietly, with no toast, removal or refresh.
            return
        }
    } }
