/*
 * Saves an edited session title. It shows a loading dialog and sends the new title to the server.
 * When the reply arrives, it updates the selected row, reports the change, persists the list and
 * closes the dialogs on the main thread.
 */
package com.alrivik.chat_native.history.more

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bririlin.qc.net.task.session.ModifySessionTitleResponse
import com.alrivik.chat_native.history.ChatHistorySessionData
import com.alrivik.ui.toast.ToastManager
import app.chat.model.ServiceHolder
import historyui.BookShelfFeedLoadCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 标题编辑回调。
 *
 * 说明：
 * - 实现 [BookShelfFeedLoadCallback]，用于处理标题编辑保存的回调
 * - 在保存标题时，显示加载提示并调用接口修改标题，成功时更新列表和持久化，失败时弹出提示
 */
class SessionTitleEditCallback(
    private val window: MoreChatHistoryListWindow,
    private val sessionData: ChatHistorySessionData,
) : BookShelfFeedLoadCallback {
    override fun onSaveTitleClick(title: String) {
        // The window's context must be an AppCompatActivity, because the loading dialog needs its
        // fragment manager.
        val activity = window.androidContext as AppCompatActivity
        window.pageHelper.showLoadingDialog(activity.supportFragmentManager, "修改中")
        val sessionService = ServiceHolder.getService().qcService()
        val bizId = sessionData.originData?.bizId ?: ""
        // The reply is passed on to applyModifiedTitle, which moves to the main thread before it
        // touches the UI.
        sessionService.modifySessionTitle(bizId, title, sessionData.sessionId) { rspData ->
            applyModifiedTitle(window, title, sessionData, rspData)
        }
    }

    override fun onCancelClick() {
    }

    /**
     * 应用标题修改结果。
     *
     * 说明：
     * - 在主线程执行
     * - 成功时更新列表项标题，调用服务保存最新会话信息，持久化到本地，并关闭标题弹窗
     * - 失败时提示 Toast，友好提示稍后重试
     * - 最后关闭加载提示
     */
    private fun applyModifiedTitle(
        window: MoreChatHistoryListWindow,
        title: String,
        sessionData: ChatHistorySessionData,
        rspData: ModifySessionTitleResponse,
    ) {
        // The list, the adapter and the dialogs are UI state, so they are updated on the main
        // dispatcher.
        window.historyViewModel.viewModelScope.launch(Dispatchers.Main) {
            // A null success flag is treated as a failure.
            if (rspData.success == true) {
                // Edits the row chosen at long-press time, so this assumes displayList has not
                // shifted since then.
                val item = window.displayList[window.selectedPosition] as ChatHistorySessionData
                item.title = title
                window.historyAdapter.setDataList(window.displayList)
                // Only the edited row is redrawn.
                window.historyAdapter.notifyItemChanged(window.selectedPosition)
                val sessionService = ServiceHolder.getService().sessionService()
                val bizId = sessionData.originData?.bizId ?: ""
                sessionService.reportSessionEvent(
                    title,
                    bizId,
                    sessionData.sessionId
                )
                // Persists the updated list so a cold start shows the new title.
                window.historyViewModel.saveColdStartHistory(window.displayList)
                // The title dialog stays open on failure, so the user can retry.
                window.titleDialog?.dismissAllowingStateLoss()
            } else {
                ToastManager.getInstance()
                    .showToast("修改失败，请稍后再试", Toast.LENGTH_SHORT)
            }
            // Runs on both paths, so the loading dialog always closes.
            window.pageHelper.dismissLoadingDialog()
        }
    }
}
