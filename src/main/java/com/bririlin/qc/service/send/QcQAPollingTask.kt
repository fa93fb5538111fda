package com.bririlin.qc.service.send

import app.chat.model.ClientConfig
import com.bririlin.kmp.base.kmp_base.AppContextProvider
import com.bririlin.qc.net.ChatRequest
import com.bririlin.qc.net.task.SseRequestConfig
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Fetches the answer of a chat request by polling [endpoint] after the SSE stream handed over to
 * polling. Each round runs one [PollingSseRequest]: a partial answer is passed on and the next round
 * follows after a pause; a complete answer or an error ends the polling. [triggerImmediately] cuts
 * the current pause short; [cancel] stops the polling without further callbacks.
 */
internal class QcQAPollingTask(
    private val biz: String?,
    private val endpoint: String,
    private val bizId: String,
    private val clientConfig: ClientConfig,
    private val sseRequest: ChatRequest,
) {
    private var listener: SendCallback? = null
    private var job: Job? = null
    private val cancelled = atomic(false)

    /** Wakes the pause between two rounds; a full buffer already means "poll now". */
    private val wakeUp = Channel<String?>(Channel.CONFLATED)

    fun setListener(listener: SendCallback) {
        this.listener = listener
    }

    /** Starts polling; a second call while polling runs is ignored. */
    fun start() {
        if (job != null || cancelled.value) return
        job = AppContextProvider.defaultScope().launch {
            while (isActive && !cancelled.value) {
                val request = PollingSseRequest(
                    biz,
                    endpoint,
                    bizId,
                    clientConfig,
                    sseRequest,
                    SseRequestConfig(true),
                )
                listener?.onStart(request)
                val result = request.awaitResult()
                if (cancelled.value) break
                when (result) {
                    is SendResult2.Partial -> {
                        listener?.onFinish(request, result.response, null)
                        listener?.onResponse(result.response)
                    }
                    is SendResult2.Complete -> {
                        listener?.onFinish(request, result.response, null)
                        listener?.onComplete(result.response)
                        break
                    }
                    is SendResult2.Error -> {
                        listener?.onFinish(request, null, result.error)
                        listener?.onError(result.error)
                        break
                    }
                }
                // Same pause between rounds as the shared PollingTask; a trigger ends it early.
                withTimeoutOrNull(POLLING_PAUSE_MILLIS) { wakeUp.receiveCatching() }
            }
        }
    }

    /** Ends the pause before the next round at once; [reason] is kept for the logs only. */
    fun triggerImmediately(reason: String?) {
        wakeUp.trySend(reason)
    }

    /** Stops polling; no callback follows. [reason] is kept for the logs only. */
    fun cancel(reason: String?) {
        if (!cancelled.compareAndSet(false, true)) return
        job?.cancel()
        job = null
        wakeUp.close()
    }

    private companion object {
        const val POLLING_PAUSE_MILLIS = 500L
    }
}
