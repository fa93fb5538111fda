/*
 * Routes SSE listener callbacks to a ChatSendTask and tags each forwarded call with
 * RequestType.SSE. Messages, completion and errors go to the task's handlers. Retries and failures
 * are wrapped as SendState events with a default SendEventInfo, so isPolling is false and the time
 * is taken at creation. Raw request events go to onRequestEvent without that tag.
 */
package com.bririlin.qc.service.send

import com.bririlin.qc.net.ChatResponse
import com.bririlin.qc.net.NetRequest
import com.bririlin.qc.net.QcRequestErrorInner
import com.bririlin.qc.net.QcRequestEvent
import com.bririlin.qc.net.RetryableRequest
import com.bririlin.qc.net.SseListener

internal class SseSendCallback(private val sender: ChatSendTask): SseListener {
    override fun onRetry(count: Int, lastError: QcRequestErrorInner, task: RetryableRequest) {
        // Reports each retry attempt with its count and the error that caused it.
        sender.forwardEvent(RequestType.SSE, SendState.SendRetry(SendEventInfo(), count, lastError))
    }

    override fun onOpen(task: RetryableRequest, error: QcRequestErrorInner) {
        sender.onError(RequestType.SSE, error)
    }

    override fun onMessage(task: RetryableRequest, response: ChatResponse?) {
        // Null messages are dropped, the same as in the polling callback.
        if (response != null) {
            sender.onPartial(RequestType.SSE, response)
        }
    }

    override fun onDone(task: RetryableRequest, response: ChatResponse?) {
        sender.onComplete(RequestType.SSE, response)
    }

    override fun onFailure(
        task: NetRequest,
        response: ChatResponse?,
        error: QcRequestErrorInner?
    ) {
        // A failure is reported as a request-finish event, carrying whatever response and error
        // arrived.
        sender.forwardEvent(
            RequestType.SSE,
            SendState.SendRequestFinish(SendEventInfo(), response, error)
        )
    }

    override fun onEvent(event: QcRequestEvent) {
        sender.onRequestEvent(event)
    }

    override fun onCancel(task: NetRequest) {
        sender.forwardEvent(RequestType.SSE, SendState.SendRequestStart(SendEventInfo()))
    }

    override fun onClose(task: RetryableRequest) {

    }
}
