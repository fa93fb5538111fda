/*
 * Routes polling request callbacks to a ChatSendTask and tags every call with RequestType.POLLING,
 * so the task can tell them apart from SSE traffic. Request start and finish become SendState
 * events marked isPolling true. Responses, completion and errors go to the task's own handlers.
 */
package com.bririlin.qc.service.send

import com.bririlin.qc.net.ChatResponse
import com.bririlin.qc.net.QcRequestErrorInner

internal class PollingSendCallback(private val sender: ChatSendTask) : SendCallback {
    override fun onResponse(response: ChatResponse?) {
        // Null partial responses are dropped, so onPartial always gets a response.
        if (response != null) {
            sender.onPartial(RequestType.POLLING, response)
        }
    }

    override fun onComplete(response: ChatResponse?) {
        sender.onComplete(RequestType.POLLING, response)
    }

    override fun onError(error: QcRequestErrorInner) {
        sender.onError(RequestType.POLLING, error)
    }

    override fun onStart(request: PollingSseRequest) {
        sender.forwardEvent(RequestType.POLLING, SendState.SendRequestStart(SendEventInfo(true)))
    }

    override fun onFinish(
        request: PollingSseRequest,
        response: ChatResponse?,
        error: QcRequestErrorInner?
    ) {
        sender.forwardEvent(RequestType.POLLING, SendState.SendRequestFinish(SendEventInfo(true), response, error))
    }
}
