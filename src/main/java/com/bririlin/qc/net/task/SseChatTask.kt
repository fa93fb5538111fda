/*
 * Runs one SSE chat request as a series of attempts. run starts a QcUNetSseRequestTask in the
 * task's own scope, and internalCallback receives the messages, errors, status changes and finish
 * of whichever attempt is current. A status change marked for retry launches retry, which waits
 * with a growing delay, copies the request with the last cursor and starts a new attempt;
 * otherwise the task finishes. finishWithResponse and finishWithError share the finished flag, so
 * outsideListener gets at most one final result, after which release cancels the scope.
 */
package com.bririlin.qc.net.task

import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.api.QcSseDisconnectProcessMode
import com.bririlin.qc.net.ChatListener
import com.bririlin.qc.net.ChatRequest
import com.bririlin.qc.net.ChatResponse
import com.bririlin.qc.net.QcRequestErrorInner
import com.bririlin.qc.net.RetryableRequest
import com.bririlin.qc.net.SseListener
import app.errors.ErrorLogger
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.chat.model.ClientConfig
import app.chat.model.TracingService
import kotlin.math.abs

/**
 * Sse的任务重试类
 */
internal class SseChatTask(
    private val traceId: String?,
    private val config: ClientConfig,
    private val requestUrl: String,
    private val bizId: String,
    private val chatRequest: ChatRequest,
    private val outsideListener: SseListener
) : RetryableRequest {

    /**
     * May be null; every log call goes through ?. so logging is then skipped.
     */
    private val logger: TracingService? = config.callback

    private val innerListener = SseRequestConfig(false)
    private val cancelled = atomic(false)
    /**
     * Read by run and finishCancelled; when null, run falls back to "cancel before start".
     */
    private var cancelReason: String? = null


    // Unified retry parameters
    private var retryCount = 0
    /**
     * Starts from the configured retry count; switchToPolling reads the config again.
     */
    private var maxRetryCount = config.dynamicConfig.retryCount
    /**
     * Set once in run and never by retries, so the timeout counts from the first attempt.
     */
    private var startTime: Long? = null
    /**
     * Stays -1 until switchToPolling sets it, and any value of 0 or less turns the timeout check
     * off.
     */
    private var retryTimeoutMs: Long = -1

    /**
     * Latest response from any attempt; its cursor seeds the request of the next retry.
     */
    private var lastResponse: ChatResponse? = null
    /**
     * The current attempt, replaced by each retry; cancel and the failure reports act on whichever
     * is current.
     */
    private val requestTask = atomic<QcUNetSseRequestTask?>(null)


    /**
     * 切换至 Polling 模式的标记位
     */
    private val pollingMode = atomic(false)

    /**
     * 内部协程作用域，专用于处理重试逻辑及异步回调切换
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * 是否已通知过当前生命周期的回调
     */
    private val finished = atomic(false)
    /**
     * Set by both finishers, even on a repeated call, and exposed as isResponded.
     */
    private val responded = atomic(false)
    /**
     * Read once when the task is built; the CMS value defaults to "1", and any other value
     * disables it.
     */
    private val pollingEnabled =
        CMSService.getParamConfig("qc_chat_polling_enable", "1") == "1"


    val isResponded: Boolean
        get() = responded.value

    fun setLastResponse(lastResponse: ChatResponse?) {
        this.lastResponse = lastResponse
    }

    /**
     * 过程回调处理器
     */
    private val internalCallback = object : ChatListener {
        /**
         * 标记是否已因错误安排了重试
         */
        private val expectEventSeen = atomic(false)

        override fun onResponse(response: ChatResponse?) {
            setLastResponse(response)
            // With polling enabled, noSwitch = 1 vetoes the switch; with it disabled,
            // switchPolling = 1 alone switches. The message is forwarded in every case.
            if (pollingEnabled) {
                if (response?.communication?.switchPolling == 1L && response.communication.noSwitch != 1L) {
                    switchToPolling()
                }
            } else {
                if (response?.communication?.switchPolling == 1L) {
                    switchToPolling()
                }
            }
            outsideListener.onMessage(
                this@SseChatTask,

                response
            )
        }

        // An error response finishes the task directly, so it never leads to a retry.
        override fun onError(response: ChatResponse?) {
            setLastResponse(response)
            outsideListener.onFailure(
                requestTask.value!!,
                response,
                null
            )
            finishWithResponse(
                response
            )
        }

        override fun onStatusChanged(needRetry: Boolean, error: QcRequestErrorInner) {
            outsideListener.onFailure(
                requestTask.value!!,
                null,
                error
            )
            // Marking expectEventSeen keeps onFinished from ending the task while the retry runs
            // asynchronously in scope.
            if (needRetry) {
                expectEventSeen.value = true
                scope.launch {
                    retry(error)
                }
            } else {
                finishWithError(
                    error
                )
            }
        }

        // Three cases: already finished, so only release; not finished and no retry scheduled, so
        // finish with an error and release; a retry scheduled, so nothing, leaving the retry to
        // continue.
        override fun onFinished() {
            if (finished.value) {
                release()
            } else {
                if (!expectEventSeen.value) {
                    finishWithError(QcRequestErrorInner(rawData = "error finish without expect event"))
                    release()
                }
            }
        }
    }

    override suspend fun run() {
        outsideListener.onClose(
            this
        )
        // A task cancelled before run finishes with an error and never creates an attempt.
        if (cancelled.value) {
            val inner =
                cancelReason ?: "cancel before start"
            finishWithError(
                QcRequestErrorInner(9, inner)
            )
            return
        }

        startTime = Clock2.get().now()
        val task = QcUNetSseRequestTask(
            traceId,
            internalCallback,
            config,
            innerListener,
            PollingNetClient.instance,
            scope,
            requestUrl,
            bizId,
            chatRequest,
            "net_sse_request"
        )
        // Stored before startChat so the callbacks and cancel can reach this attempt.
        requestTask.getAndSet(task)
        outsideListener.onCancel(
            task
        )
        task.startChat()
    }

    fun cancel(reason: String?) {
        cancelled.value = true
        cancelReason = reason
        // Only the current attempt is cancelled; retry reads the flag before and after it waits.
        requestTask.value?.cancel(reason)
    }

    /**
     * 在接收到 communication 中 switchPolling = 1 时执行，
     * 按配置切换为轮询模式的重试次数与超时时间。
     */
    private fun switchToPolling() {
        // Acts at most once, and only in INCREASE_RETRY mode; in other modes pollingMode stays
        // false, so a later switchPolling response tries again.
        if (pollingMode.value) return
        if (config.dynamicConfig.disconnectMode == QcSseDisconnectProcessMode.INCREASE_RETRY) {
            pollingMode.getAndSet(true)
            // For example, a reconnectDelay of 5 gives a 5000 ms budget, counted from startTime.
            retryTimeoutMs = (config.dynamicConfig.reconnectDelay * 1000).toLong()
            maxRetryCount = if (pollingMode.value)
                config.dynamicConfig.retryCount
            else
                config.dynamicConfig.retryCount
            logger?.log("QcSend", "${chatRequest.requestId} change to polling request max_retry_count=$maxRetryCount")
        }
    }

    /**
     * 结束本次 SSE 任务生命周期
     * <p>
     * 异步延迟 100ms 释放当前 scope（当前任务执行在该 scope 中），
     */
    private fun release() {
        scope.launch {
            delay(100)
            scope.cancel()
        }
    }


    /**
     * A task cancelled between attempts reports the cancel error, unless it has finished, and
     * releases its scope.
     */
    private fun finishCancelled() {
        if (!finished.value) finishWithError(QcRequestErrorInner(9, cancelReason))
        release()
    }

    private suspend fun retry(error: QcRequestErrorInner) {
        // The timeout applies only when both startTime and retryTimeoutMs are positive, so before
        // a switch to polling only the retry count limits retries.
        val startAt = startTime?.takeIf { it > 0 }
        val retryTimeout = retryTimeoutMs.takeIf { it > 0 }
        val timeout = if (startAt == null || retryTimeout == null) {
            false
        } else {
            abs(Clock2.get().now() - startAt) > retryTimeout
        }

        // The limit is checked before the cancel flag, so a task at its limit still gets its error
        // callback. A cancelled one is finished with a cancel error, unless already finished.
        if (retryCount >= maxRetryCount || timeout) {
            logger?.log("QcSend", "${chatRequest.requestId} sse task reach max retry count $maxRetryCount or timeout $retryTimeout")
            finishWithError(error)
            return
        }
        if (cancelled.value) {
            finishCancelled()
            return
        }
        // The delay doubles from 2000 ms and is capped: retryCount 0, 1, 2 and 3 give 2000, 4000,
        // 8000 and 16000 ms, and 4 gives 32000, which the cap cuts to 20000.
        val exp = 2000 shl retryCount
        val delayMs = if (exp < 20000) exp else 20000
        delay(delayMs.toLong())
        if (cancelled.value) {
            finishCancelled()
            return
        }
        retryCount++
        val newRequest = with(chatRequest) { copy() }
        // The copy resumes from the last cursor seen; without one it keeps the original request's
        // values.
        lastResponse?.communication?.cursor?.let { td -> newRequest.setCursor(td.toLong()) }
        outsideListener.onRetry(
            retryCount,
            error,
            this
        )
        val task = QcUNetSseRequestTask(
            traceId,
            internalCallback,
            config,
            innerListener,
            PollingNetClient.instance,
            scope,
            requestUrl,
            bizId,
            newRequest,
            "net_sse_request"
        )
        // From here on, cancel and the failure callbacks refer to the new attempt.
        requestTask.value = task
        outsideListener.onCancel(
            task
        )
        task.startChat()
    }

    private fun finishWithResponse(q: ChatResponse?) {
        logger?.log("QcSend", "${chatRequest.requestId} sse task handle response finish has_cb=${finished.value}")
        responded.getAndSet(true)
        // getAndSet checks and marks in one atomic step, so across both finishers only the first
        // call reaches outsideListener, and later ones are reported to ErrorLogger.
        if (finished.getAndSet(true)) {
            ErrorLogger.INSTANCE.onError("sse finish has called twice", null)
            return
        }
        lastResponse = q
        outsideListener.onDone(
            this,
            q
        )
    }

    private fun finishWithError(error: QcRequestErrorInner) {
        logger?.log("QcSend", "${chatRequest.requestId} sse task handle response callback : $error has_cb=${finished.value}")
        responded.getAndSet(true)
        // Same once-only guard as finishWithResponse, shared through finished.
        if (finished.getAndSet(true)) {
            ErrorLogger.INSTANCE.onError("sse finish has called twice", null)
            return
        }
        outsideListener.onOpen(
            this,
            error
        )
    }
}
