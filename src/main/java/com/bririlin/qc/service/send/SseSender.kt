/*
 * Wraps an SseChatTask posting to the endpoint's /api/v1/chat path and relays its callbacks to
 * outsideListener, substituting itself as the task for retry, close and message. Errors from the
 * task arrive through onOpen and go to handleError, which either reports them or hands them to a
 * ChatSender registered for the same ChatRequestError. The finished flag admits one terminal
 * report, an onOpen error or an onDone response, whichever of notifyError, notifyResponse,
 * handleError or cancel gets there first.
 */
package com.bririlin.qc.service.send

import app.chat.model.ClientConfig
import com.bririlin.qc.net.ChatRequest
import com.bririlin.qc.net.ChatRequestError
import com.bririlin.qc.net.ChatResponse
import com.bririlin.qc.net.ChatSender
import com.bririlin.qc.net.ErrorHandleContext
import com.bririlin.qc.net.NetRequest
import com.bririlin.qc.net.QcRequestErrorInner
import com.bririlin.qc.net.QcRequestEvent
import com.bririlin.qc.net.RetryableRequest
import com.bririlin.qc.net.SseListener
import com.bririlin.qc.net.task.SseChatTask
import kotlinx.atomicfu.atomic

class SseSender(
    conversationId: String?,
    private val config: ClientConfig,
    private val bizId: String,
    private val chatRequest: ChatRequest,
    private val outsideListener: SseListener,
) : RetryableRequest {

    /**
     * LinkedHashMap keyed by ChatRequestError; registering the same error again replaces the
     * handler.
     */
    private val handlers: MutableMap<ChatRequestError, ChatSender> = LinkedHashMap()
    private val cancelled = atomic(false)
    private val finished = atomic(false)

    private val chatTask = SseChatTask(
        traceId = conversationId,
        config = config,
        requestUrl = "${this.config.endpoint}/api/v1/chat",
        bizId = bizId,
        chatRequest = chatRequest,
        outsideListener = object : SseListener {
            override fun onRetry(retryCount: Int, lastError: QcRequestErrorInner, task: RetryableRequest) {
                outsideListener.onRetry(retryCount, lastError, this@SseSender)
            }

            override fun onOpen(task: RetryableRequest, error: QcRequestErrorInner) {
                handleError(error)
            }

            // onFailure and onCancel forward the inner task unchanged, unlike the other relays.
            override fun onFailure(
                task: NetRequest,
                response: ChatResponse?,
                error: QcRequestErrorInner?
            ) {
                outsideListener.onFailure(task, response, error)
            }

            override fun onCancel(task: NetRequest) {
                outsideListener.onCancel(task)
            }

            override fun onClose(task: RetryableRequest) {
                outsideListener.onClose(this@SseSender)
            }

            override fun onMessage(task: RetryableRequest, response: ChatResponse?) {
                outsideListener.onMessage(this@SseSender, response)
            }

            // Completion goes through notifyResponse so it counts as the single terminal outcome.
            override fun onDone(task: RetryableRequest, response: ChatResponse?) {
                notifyResponse(response)
            }

            // Task events are dropped here; outsideListener gets only the Failure events raised by
            // handleError.
            override fun onEvent(event: QcRequestEvent) {
            }
        }
    )

    override suspend fun run() {
        chatTask.run()
    }

    fun cancel(reason: String?) {
        cancelled.value = true
        // Before the task has responded, cancelling the task is enough; after that, an error with
        // code 9 is reported once, e.g. reason switch_polling gives rawData
        // cancel_error_handle_switch_polling.
        if(!chatTask.isResponded){
            chatTask.cancel(reason)
        } else {
            if(!finished.getAndSet(true)){
                val error = QcRequestErrorInner(code = 9, rawData = "cancel_error_handle_$reason")
                outsideListener.onOpen(this, error)
            }
        }
    }

    fun registerHandler(error: ChatRequestError, handler: ChatSender) {
        handlers[error] = handler
    }

    fun notifyError(error: QcRequestErrorInner) {
        // getAndSet makes the check and the claim one atomic step, so concurrent callers cannot
        // both report.
        if (!finished.getAndSet(true)) {
            outsideListener.onOpen(this, error)
        }
    }

    fun notifyResponse(response: ChatResponse?) {
        if (!finished.getAndSet(true)) {
            outsideListener.onDone(this, response)
        }
    }

    fun handleError(error: QcRequestErrorInner) {
        // Once finished, later errors are ignored. The key uses the error code and the trimmed
        // service error code, empty when absent, so code 5 with errorCode " EX008 " matches
        // SessionRecoveryHandler.
        if (!finished.value) {
            val chatError = ChatRequestError(
                code = error.code,
                bizCode = error.serviceError?.errorCode?.trim().orEmpty()
            )
            val handler = handlers[chatError]
            if (handler == null) {
                if (!finished.getAndSet(true)) {
                    outsideListener.onOpen(this, error)
                }
            } else {
                // The Failure event goes out before the handler runs; the handler then settles the
                // outcome through ErrorCallbackWrapper or notifyResponse.
                outsideListener.onEvent(QcRequestEvent.Failure(chatError, error))
                handler.send(
                    ErrorHandleContext(
                        clientConfig = config,
                        bizId = bizId,
                        chatRequest = chatRequest,
                        requestError = error
                    ),
                    chatError,
                    ErrorCallbackWrapper(this)
                )
            }
        }
    }
}
