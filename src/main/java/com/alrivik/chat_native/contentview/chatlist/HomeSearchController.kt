/*
 * Holds one immutable snapshot of a message's render state, QA state, per-part progress statuses,
 * async card signal and QA error, with a factory that builds the starting snapshot; as a data
 * class it is changed by copying with new values.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.bririlin.qc.api.QcQARequestErrorType
import com.bririlin.qc.api.QcQAUIState

data class HomeSearchController(
    val renderState: RenderState, // 消息渲染状态
    val qaState: QcQAUIState.MainState, // QA 状态
    val msgPlanStatus: MessageStatus, // 消息规划状态
    val msgBarStatus: MessageStatus, // 消息bar状态
    val msgContentState: MessageStatus, // 消息内容回复状态
    val msgThinkContentStatus: MessageStatus, // 消息深度思考状态
    val msgAsyncCardSignal: Long?, // 消息异步卡片信号
    val qaErrorType: QcQARequestErrorType?, // QA 请求错误类型
) {
    class Factory {
        /**
         * Starts idle for render and QA, marks all four message parts as processing, sets the
         * async card signal to 0 rather than null, and records no error.
         */
        fun createDefault(): HomeSearchController {
            return HomeSearchController(
                renderState = RenderState.IDLE,
                qaState = QcQAUIState.MainState.IDLE,
                msgPlanStatus = MessageStatus.PROCESSING,
                msgBarStatus = MessageStatus.PROCESSING,
                msgContentState = MessageStatus.PROCESSING,
                msgThinkContentStatus = MessageStatus.PROCESSING,
                msgAsyncCardSignal = 0,
                qaErrorType = null
            )
        }
    }

    /**
     * Replaces the generated text so logs show the label MessageState instead of the class name,
     * listing every field in declaration order.
     */
    override fun toString(): String {
        return "MessageState(renderState=$renderState, qaState=$qaState, msgPlanStatus=$msgPlanStatus, " +
            "msgBarStatus=$msgBarStatus, msgContentState=$msgContentState, " +
            "msgThinkContentStatus=$msgThinkContentStatus, msgAsyncCardSignal=$msgAsyncCardSignal, " +
            "qaErrorType=$qaErrorType)"
    }

    companion object {
        /**
         * Exposes FACTORY to Java as a static field, with no getter.
         */
        @JvmField
        val FACTORY = Factory()
    }
}
