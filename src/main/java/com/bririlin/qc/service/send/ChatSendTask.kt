/*
 * Drives one chat send: start hands an SseSender, wired back to this task through SseSendCallback,
 * to a request scheduler, and results arrive in onPartial, onError, onComplete and onRequestEvent.
 * Every path ends in dispatch, which pushes a SendState into eventChannel only when the caller's
 * RequestType equals requestType, so one stream at a time feeds the channel. A partial response
 * with the right polling flags flips requestType to POLLING, cancels the SSE sender and starts a
 * QcQAPollingTask with a PollingSendCallback on this task. onError and onComplete close the task
 * through onTotalFinish.
 */
package com.bririlin.qc.service.send

import app.analytics.helper.TraceSessionCache
import app.chat.model.ClientConfig
import app.chat.send.SendTask
import app.errors.ErrorLogger
import com.bririlin.qc.net.ChatRequest
import com.bririlin.qc.net.ChatResponse
import com.bririlin.qc.net.hasIframeContent
import com.bririlin.qc.net.QcDefaultRequestScheduler
import com.bririlin.qc.net.QcRequestErrorInner
import com.bririlin.qc.net.QcRequestEvent
import com.bririlin.qc.net.RetryableRequest
import eventmonitor.CommonEventParams
import kotlinx.coroutines.channels.Channel

internal class ChatSendTask(
    private val bizId: String,
    private val conversationId: String?,
    private val config: ClientConfig,
    private val chatRequest: ChatRequest,
    private val eventChannel: Channel<SendState>,
    private val onTotalFinish: () -> Unit
) : SendTask {

    /**
     * Shadows the package-level PollingEnabledCheck, hence the qualified call; as the lazy
     * initializer for pollingEnabled it runs once, on first read.
     */
    private object PollingEnabledCheck : Function0<Boolean> {
        override fun invoke(): Boolean {
            return com.bririlin.qc.service.send.PollingEnabledCheck().invoke()
        }
    }

    private var sender: RetryableRequest? = null
    private var pollingTask: QcQAPollingTask? = null
    private val requestScheduler = QcDefaultRequestScheduler()
    private var requestType: RequestType = RequestType.SSE
    /**
     * Still true on the first partial, which is therefore flagged isFirstPack; any dispatched
     * partial, error or completion clears it.
     */
    private var isActive = true

    private val pollingEnabled: Boolean by lazy(PollingEnabledCheck)

    /**
     * Set after the first iframe partial is flagged isFirstRender, so later iframe partials carry
     * false.
     */
    private var pollingSwitched: Boolean = false

    fun onRequestEvent(event: QcRequestEvent) {
        when (event) {
            is QcRequestEvent.Failure -> {
                dispatch(RequestType.SSE, SendState.SendFailure(event.chatError, event.error))
            }
        }
    }
    fun onError(type: RequestType, error: QcRequestErrorInner) {
        if (requestType != type) return
        dispatch(type, SendState.SendError(SendEventInfo(), error))
        isActive = false
        onTotalFinish()
    }

    fun onComplete(type: RequestType, finalResponse: ChatResponse?) {
        if (requestType != type) return
        // A completion without a body reaches the channel as SendError, not SendComplete.
        if (finalResponse == null) {
            val empty = QcRequestErrorInner(rawData = "complete without response")
            dispatch(type, SendState.SendError(SendEventInfo(), empty))
        } else {
            dispatch(type, SendState.SendComplete(SendEventInfo(), finalResponse))
        }
        isActive = false
        onTotalFinish()
    }

    fun onPartial(type: RequestType, response: ChatResponse) {
        if (requestType != type) return
        // A closed channel also skips the isActive update and any polling switch.
        if (eventChannel.isClosedForSend) {
            return
        }

        val shouldTriggerImmediately = !pollingSwitched && response.hasIframeContent()
        dispatch(
            type,
            SendState.SendPartial(
                info = SendEventInfo(),
                isFirstPack = isActive,
                isFirstRender = shouldTriggerImmediately,
                response = response
            )
        )
        isActive = false

        if (shouldTriggerImmediately) {
            pollingSwitched = true
        }

        // Switching needs polling enabled, SSE still active, and communication with pollingType 1,
        // pollingStatus 1 and a pollingConfig; otherwise the SSE stream carries on.
        if (!pollingEnabled || requestType != RequestType.SSE) return
        if (response.communication?.pollingType != 1L) return
        if (response.communication?.pollingStatus != 1L) return
        val communication = response.communication ?: return
        if (communication.pollingConfig == null) return
        if (requestType == RequestType.POLLING) return

        // Changed before the SSE cancel, so SSE-tagged events arriving afterwards fail the type
        // checks and never reach the channel.
        requestType = RequestType.POLLING
        (sender as SseSender?)?.cancel("switch_polling")
        TraceSessionCache.find(
            chatRequest.sessionId ?: "",
            chatRequest.requestId ?: ""
        )?.finishMessages(
            CommonEventParams(
                logs = mapOf(
                    "block_monitor_stop_reason" to "switch_polling"
                )
            ), keepSpan = true
        )
        val pollingEndpoint = config.endpoint + "/api/v1/chat/snap"
        val task = QcQAPollingTask(
            biz = conversationId,
            endpoint = pollingEndpoint,
            bizId = bizId,
            clientConfig = config,
            sseRequest = chatRequest
        )
        val pollingListener = PollingSendCallback(this@ChatSendTask)
        task.setListener(pollingListener)
        pollingTask = task
        task.start()
    }

    fun forwardEvent(type: RequestType, state: SendState) {
        dispatch(type, state)
    }

    /**
     * trySend never suspends; only a closed channel is logged, and states tagged with a type other
     * than requestType are discarded.
     */
    private fun dispatch(type: RequestType, sendState: SendState) {
        if (requestType != type) return
        val result = eventChannel.trySend(sendState)
        if (result.isClosed) {
            ErrorLogger.INSTANCE.onError("send event error", null)
        }
    }

    /**
     * No-op until the polling switch sets pollingTask.
     */
    override fun triggerImmediately(reason: String?) {
        pollingTask?.triggerImmediately(reason)
    }

    override fun cancel(reason: String?) {
        (sender as SseSender?)?.cancel(reason)
        pollingTask?.cancel(reason)
    }

    override fun start() {
        val listener = SseSendCallback(this@ChatSendTask)
        val localSender = SseSender(conversationId, config, bizId, chatRequest, listener)
        // With auto-reconnect on, the session-missing error goes to SessionRecoveryHandler instead
        // of straight to the listener.
        if (config.dynamicConfig.isAutoReconnect) {
            localSender.registerHandler(
                SessionRecoveryHandler.sessionMissingError,
                SessionRecoveryHandler()
            )
        }
        sender = localSender
        requestScheduler.register(localSender)
    }

}
