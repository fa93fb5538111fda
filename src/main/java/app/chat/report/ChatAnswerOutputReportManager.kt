/*
 * Tracks at most one chat answer in flight, identified by its view model's hashCode and reference,
 * and sends one output report per answer. Sending and receiving callbacks make the given view
 * model the active one. If a different one was already active, that earlier answer is first
 * reported as interrupted. Render completion reports success, and a failure reports the caller's
 * reason. Every report clears the active state.
 */
package app.chat.report

import app.chat.util.getAgentTypeCode
import com.uc.sdk.ulog.ULog
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import locator.ServiceLocator
import tracking.AlbumUsageTracker

object ChatAnswerOutputReportManager {

    /**
     * A null value means no answer is active. A view model with an equal hashCode counts as the
     * same answer.
     */
    private var activeHashCode: Int? = null

    /** View model whose answer is still in flight, kept alongside activeHashCode. */
    private var activeModel: BaseChatMessageViewModel? = null


    /**
     * isGenDone is "1" for a finished answer and "0" for a failed or interrupted one. Network,
     * deep-think and answer-type flags are derived from the answer list.
     */
    private fun reportAnswer(model: BaseChatMessageViewModel, reportResult: String, msg: String?) {
        val messages = model.chatQA.qaUiState.data.answers
        model.chatContext.resultCardReporter.reportModelOutput(
            reqId = model.chatQA.qaUiState.requestId,
            agentType = getAgentTypeCode(model.chatQA.qaUiState.data.requestAgentType),
            isNetwork = ChatCommonReporter.getNetworkFlag(messages),
            isDeepThink = ChatCommonReporter.findSignalPostScene(messages),
            isGenDone = reportResult,
            sceneAgent = (ChatCommonReporter.cache[model.chatQA.qaUiState.requestId] as Map<String, String>?)?.get("scene_agent") ?: "",
            answerType = ChatCommonReporter.collectAnswerTypes(messages),
            failReason = msg
        )
        // Clearing here means a later onAnswerUiRenderCompleted finds nothing active and returns
        // without a second report.
        activeHashCode = null
        activeModel = null
    }

    fun onAnswerFailed(
        messageVM: BaseChatMessageViewModel,
        msg: String?
    ) {
        // The failure is reported even when no answer is active.
        reportAnswer(messageVM, "0", msg)
        ULog.i(
            "ChatAnswerOutputReportManager",
            "onAnswerFailed: 回答失败，消息结束，置空当前VM VM: ${messageVM::class.java.simpleName}, hashcode: ${messageVM.hashCode()}"
        )
        this.activeHashCode = null
        ServiceLocator.get(AlbumUsageTracker::class.java)?.stop("chat_writer")
    }

    // 接收字结束
    fun onAnswerReceiveCompleted(messageVM: BaseChatMessageViewModel) {
        // Only a different active hashCode triggers the interruption path. Having none active, or
        // the same view model, skips it.
        this.activeHashCode?.let {
            if (it != messageVM.hashCode()) {
                ULog.i(
                    "ChatAnswerOutputReportManager",
                    "onAnswerReceiveCompleted: 消息接收完成，VM: ${messageVM::class.java.simpleName}, hashcode: ${messageVM.hashCode()} 但是打字机动画可能没完成，原消息被打断"
                )
                reportAnswer(messageVM, "0", "用户打断")
            }
        }
        this.activeHashCode = messageVM.hashCode()
        this.activeModel = messageVM
    }

    // 进入接收字状态
    fun onAnswerReceiving(messageVM: BaseChatMessageViewModel) {
        this.activeHashCode?.let {
            if (it != messageVM.hashCode()) {
                ULog.i(
                    "ChatAnswerOutputReportManager",
                    "onAnswerReceiving: 上一条消息接收中，VM: ${messageVM::class.java.simpleName}, hashcode: ${messageVM.hashCode()} 用户发送了新的消息，原消息被打断"
                )
                // The earlier answer is reported as failed before the new view model replaces it.
                activeModel?.let { previous -> reportAnswer(previous, "0", "用户打断") }
            }
        }
        this.activeHashCode = messageVM.hashCode()
        this.activeModel = messageVM
    }

    // 进入发送状态
    fun onAnswerSending(messageVM: BaseChatMessageViewModel) {
        this.activeHashCode?.let {
            if (it != messageVM.hashCode()) {
                ULog.i(
                    "ChatAnswerOutputReportManager",
                    "onAnswerSending: 上一条消息发送中，VM: ${messageVM::class.java.simpleName}, hashcode: ${messageVM.hashCode()} 用户发送了新的消息，原消息被打断"
                )
                activeModel?.let { previous -> reportAnswer(previous, "0", "用户打断") }
            }
        }
        // Starts "chat_writer" usage tracking, which is stopped on failure or render completion.
        ServiceLocator.get(AlbumUsageTracker::class.java)?.start("chat_writer")
        this.activeHashCode = messageVM.hashCode()
        this.activeModel = messageVM
    }


    // stream结束
    fun onAnswerUiRenderCompleted(messageVM: BaseChatMessageViewModel) {
        // Nothing is active once the answer has been reported through failure or interruption, so
        // no duplicate success report is sent.
        if (this.activeHashCode == null) {
            return
        }
        ULog.i(
            "ChatAnswerOutputReportManager",
            "onAnswerUiRenderCompleted: ui渲染完成，VM: ${messageVM::class.java.simpleName}, hashcode: ${messageVM.hashCode()} 消息结束，置空当前VM"
        )
        reportAnswer(messageVM, "1", null)
        this.activeHashCode = null

        ServiceLocator.get(AlbumUsageTracker::class.java)?.stop("chat_writer")
    }

    fun reset() {
        this.activeHashCode = null
        this.activeModel = null
    }
}
