package com.bririlin.qc.service.send

import com.bririlin.qc.net.ChatRequestError
import com.bririlin.qc.net.ChatResponse
import com.bririlin.qc.net.QcRequestErrorInner

/**
 * 请求发送过程中产生事件
 */
internal sealed class SendState {

    data class SingleRequestStart(
        val info: SendEventInfo,
    ) : SendState()

    /**
     * Either response or error may be null; this reports one finished attempt, not the whole send.
     */
    data class SingleRequestFinish(
        val info: SendEventInfo,
        val response: ChatResponse?,
        val error: QcRequestErrorInner?,
    ) : SendState()

    data class Retry(
        val info: SendEventInfo,
        val count: Int,
        val lastError: QcRequestErrorInner,
    ) : SendState()

    /**
     * Both flags describe this package's position in the stream, not the response content.
     */
    data class Partial(
        val info: SendEventInfo,
        /** 首包返回 */
        val firstPackage: Boolean,
        /** 首个可以渲染的包返回 */
        val firstRenderPackage: Boolean,
        val response: ChatResponse,
    ) : SendState()

    data class Complete(
        val info: SendEventInfo,
        val response: ChatResponse,
    ) : SendState()

    data class Error(
        val info: SendEventInfo,
        val error: QcRequestErrorInner,
    ) : SendState()

    /**
     * Carries no SendEventInfo because it is not tied to one request.
     */
    data class ForegroundChange(val foreground: Boolean) : SendState()

    data class ErrorHandlerCompat(val error: ChatRequestError, val sseError: QcRequestErrorInner) : SendState()
}
