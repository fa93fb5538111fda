/*
 * Handles the server's reply to a delete action on one task. A confirmed deletion removes the row,
 * and otherwise the task the server returns replaces it. Any success refreshes the list state, and
 * a failure logs the error and shows a toast.
 */
package com.alrivik.feature.aiagenttask

import com.alrivik.feature.aiagenttask.net.AiAgentTaskAction
import com.alrivik.feature.aiagenttask.net.BaseAiAgentTaskData
import com.alrivik.feature.aiagenttask.net.ResponseCallback
import com.alrivik.feature.aiagenttask.net.TaskData
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.bririlin.browser.R

class DealTaskDeleteCallback internal constructor(private val tabView : AiAgentTaskTabView,private val taskData : TaskData): ResponseCallback {
    override fun onFailed(errorCode: Int, errorMsg: String?) {
        AiTaskStatReporter.logDebug("dealTaskAction onFailed errorCode: $errorCode, errorMsg: $errorMsg")
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ai_task_delete_fail), 1)
    }
    override fun onSuccess(data: BaseAiAgentTaskData?) {
        // The success payload must be an AiAgentTaskAction, or the cast throws.
        data as AiAgentTaskAction
        if (data.taskActionData?.deleted == true) {
            tabView.aiAgentTaskWindowAdapter.removeItem(taskData)
        } else {
            // When nothing was deleted and no task came back, the row stays as it is, but the list
            // state is still refreshed.
            data.taskActionData?.taskData?.let {
                tabView.aiAgentTaskWindowAdapter.replaceItem(it, taskData)
            }
        }
        tabView.listState.refresh()
        AiTaskStatReporter.logDebug("dealTaskAction delete onSuccess")
    } }
