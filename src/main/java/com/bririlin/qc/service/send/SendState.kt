/*
 * Defines the events a chat send produces, which the SSE and polling callbacks pass to
 * ChatSendTask. Start, finish, retry, partial, complete and error events carry a SendEventInfo
 * with the polling flag and creation time. Foreground change and failure events carry none.
 */
package com.bririlin.qc.service.send

import com.bririlin.qc.net.ChatRequestError
import com.bririlin.qc.net.ChatResponse
import com.bririlin.qc.net.QcRequestErrorInner

/**
 * 请求发送过程中产生事件
 */
internal sealed class SendState {

    data class SendRequestStart(
        val requestInfo: SendEventInfo,
    ) : SendState()

    data class SendRequestFinish(
        val requestInfo: SendEventInfo,
        val response: ChatResponse?,
        val error: QcRequestErrorInner?,
    ) : SendState()

    /**
     * count and lastError come straight from the SSE listener's onRetry.
     */
    data class SendRetry(
        val info: SendEventInfo,
        val count: Int,
        val lastError: QcRequestErrorInner,
    ) : SendState()

    /**
     * The two flags separate the first packet received from the first one that can be rendered.
     */
    data class SendPartial(
        val info: SendEventInfo,
        /** 首包返回 */
        val isFirstPack: Boolean,
        /** 首个可以渲染的包返回 */
        val isFirstRender: Boolean,
        val response: ChatResponse,
    ) : SendState()

    data class SendComplete(
        val info: SendEventInfo,
        val response: ChatResponse,
    ) : SendState()

    data class SendError(
        val info: SendEventInfo,
        val error: QcRequestErrorInner,
    ) : SendState()

    data class SendForegroundChange(val isForeground: Boolean) : SendState()

    /**
     * Pairs a chat-level error with the inner request error behind it.
     */
    data class SendFailure(val chatError: ChatRequestError, val error: QcRequestErrorInner) : SendState()
}
