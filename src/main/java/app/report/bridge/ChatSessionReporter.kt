/*
 * Forwards the current conversation ID and the selected question-answer unit's request ID to
 * CloudDriveReporter.onSessionUpdate, skipping any call whose pair matches the one sent just
 * before.
 */
package app.report.bridge

import com.alrivik.chat_native.contentview.chatlist.ChatQAStateHolder
import com.alrivik.chat_native.contentview.chatlist.ChatSessionViewModel
import com.alrivik.chat_native.contentview.data_model.ChatSession

object ChatSessionReporter {
    /**
     * Holds only the most recent pair, so the sequence A, B, A reports A twice; it is updated
     * before forwarding.
     */
    private var lastReportKey: String? = null

    /** curUnit 为当前会话的选中项时：把 conversationId 与 requestId 交给 CloudDriveReporter（去重） */
    fun reportSessionChange(curUnit: ChatQAStateHolder?, sessionVModel: ChatSessionViewModel, conversationId: String?) {
        val chatSession = sessionVModel.getSessionFlow().value as ChatSession?
        // 规则：只有当前会话的选中项就是 curUnit 才上报
        if (chatSession?.getSelectedItemFlow()?.value == curUnit) {
            if (curUnit != null) {
                val item = curUnit.getQAUnit()
                if (item != null) {
                    val requestId = item.getRequestId()
                    if (requestId == null) {
                        return
                    }

                    if (conversationId == null) {
                        return
                    }
                    // For example, conversation c1 and request r7 give the key c1:r7.
                    val reportKey = "$conversationId:$requestId"
                    // 去重：同一组 conversationId 与 requestId 只上报一次
                    if (lastReportKey == reportKey) {
                        return
                    }
                    lastReportKey = reportKey

                    CloudDriveReporter.onSessionUpdate(conversationId, requestId)
                }
            }
        }
    }
}
