package com.bririlin.qc.service.send

import com.bririlin.qc.net.ChatResponse
import com.bririlin.qc.net.QcRequestErrorInner

/**
 * Listener of a [QcQAPollingTask]: [onStart] and [onFinish] bracket each single poll request,
 * [onResponse] carries an answer that is not yet complete, and [onComplete] or [onError] ends the
 * polling.
 */
internal interface SendCallback {
    fun onResponse(response: ChatResponse?)

    fun onComplete(response: ChatResponse?)

    fun onError(error: QcRequestErrorInner)

    fun onStart(request: PollingSseRequest)

    fun onFinish(request: PollingSseRequest, response: ChatResponse?, error: QcRequestErrorInner?)
}
