/*
 * Backs the delete action of a chat edit mode. It collects the selection count to turn the delete
 * button on or off. On delete it sends the selected request ids to the current session, sends a
 * topic-bar update, and clears the selection. The count is collected from init on a scope tied to
 * parentScope's job.
 */
package com.alrivik.chat_native.edit.delete.vmodel

import androidx.lifecycle.LifecycleOwner
import com.bririlin.kmp.base.net.NetworkMonitor
import com.bririlin.qc.api.QcSessionVModel
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.ChatContentVM
import com.alrivik.chat_native.slide.topic.TopicDataUpdateEvent
import com.alrivik.ui.toast.ToastManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ChatDeleteLayerVModel(
    lifecycle: LifecycleOwner,
    val chatContext: ChatContext,
    val parentScope: CoroutineScope,
    val chatContentVModel: ChatContentVM
) {

    private val lifecycleOwner: LifecycleOwner = lifecycle

    /**
     * A SupervisorJob whose parent is the parent scope's Job, so this scope is cancelled with the
     * parent, while one failed launch does not cancel the others.
     */
    private val uiScope = CoroutineScope(parentScope.coroutineContext + SupervisorJob(parentScope.coroutineContext[Job]))

    /**
     * Stays true until the first selection count arrives.
     */
    val deleteEnabled = MutableStateFlow(true)

    init {
        uiScope.launch {
            chatContext.editHelper.collectSelectDataCount(SelectionCountCollector())
        }
    }

    // Enables the delete action only while at least one item is selected
    private inner class SelectionCountCollector : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            deleteEnabled.value = value > 0
        }
    }

    fun doDelete() {
        val chatIds = chatContext.editHelper.selectDataList.mapNotNull { it.reqId }
        // The click is reported before the network and emptiness checks, so it fires even offline
        // or with no ids. Ids are joined like "a;b".
        chatContext.resultCardReporter.reportDeleteClick(chatIds.joinToString(";"))
        if (!NetworkMonitor.isConnected()) {
            ToastManager.getInstance().showToast("网络异常", 1)
            // Returns without clearing the selection.
            return
        }
        if (chatIds.isNotEmpty()) {
            val session = chatContentVModel.getSessionViewModel().getSessionFlow().value
            // With no current session nothing is deleted, but the topic update below still runs.
            session?.deleteQa(chatIds, object : QcSessionVModel.ResultCallback {
                override fun onSuccess() {
                    uiScope.launch {
                        // Runs only after the session reports success.
                        chatContentVModel.showWelcomeIfEmpty()
                    }
                }

                override fun onComplete(success: Boolean) {}
            })
            //此处需要处理一下删除后TOPBAR的显示
            val dataSource = chatContentVModel.getChatListViewModel().qaViewModels

            //找到最小的value
            val value = chatIds.minOfOrNull { id ->
                dataSource.indexOfFirst {
                    it.currentRequestId == id
                }
            }

            // indexOfFirst gives -1 for an id not in the list, so the minimum can be -1. Ids at
            // indices 3 and 5 give 3, and that item's request id is sent; -1 or no match sends
            // null.
            val finalValue = if (value in dataSource.indices) {
                dataSource[value!!]
            } else {
                null
            }
            chatContentVModel.chatViewModel.dispatchEvent(
                TopicDataUpdateEvent(
                    finalValue?.currentRequestId
                )
            )
        }
        // Runs as soon as the delete request is made, before its callback, and also when no ids
        // were selected.
        chatContext.editHelper.clear()
    }

    fun clearSelection(){
        chatContext.editHelper.clear()
    }
}
