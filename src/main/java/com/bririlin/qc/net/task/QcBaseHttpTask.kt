package com.bririlin.qc.net.task

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.net.SuspendTask
import com.bririlin.qc.utils.minutesToMillis
import com.bririlin.qc.utils.truncate
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.delay
import mi.JsonCodec
import app.log.FallbackDelegatingLogger
import app.bridge4.RequestIdGenerator
import app.chat.model.ServiceHolder
import app.qc.trace.TraceInfo

abstract class QcBaseHttpTask<T>(private val maxRetriesOverride: Int? = null) : SuspendTask {

    private val maxRetries = lazy {
        maxRetriesOverride
            ?: ServiceHolder.getService().configOrNull
                ?.dynamicConfig
                ?.bufferSize
            ?: 3
    }

    var retryCount = 0
        private set

    init {
        JsonCodec.ensureInitialized()
    }

    protected var netClient: LazyNetClient = KtorNetClient.instance
        private set

    abstract suspend fun doRequest(): Result<T?>
    abstract fun onSuccess(data: T?)
    abstract fun onFailure(error: TaskError)

    override suspend fun run() {
        try {
            while (true) {
                val result = doRequest()
                try {
                    val data = result.getOrThrow()
                    onSuccess(data)
                    break
                } catch (retry: QcRetryException) {
                    if (++retryCount >= maxRetries.value) throw retry
                }
                // Exponential backoff, capped at 20 seconds
                val delayMs = (2000 shl retryCount).coerceAtMost(20_000)
                delay(delayMs.toLong())
            }
        } catch (retry: QcRetryException) {
            onFailure(TaskError(retry.lastCode ?: -1, retry.lastData, retry))
        } catch (e: Exception) {
            onFailure(TaskError(-1, e.message, e))
        }
    }

    fun checkStatus(response: HttpResponse, data: String?) {
        when (response.status.value) {
            200, 419, 420 -> return
            else -> throw QcRetryException(response.status.value, data)
        }
    }

    suspend inline fun <T> _requestStringResponse(
        checkStatus: Boolean,
        logX: String,
        url: String,
        body: String?,
        block: (TraceInfo) -> HttpResponse,
        onResponse: (HttpResponse, String?, TraceInfo) -> T
    ): T {
        val tracer = ServiceHolder.getService().configOrNull?.callback
        val timeoutMs = minutesToMillis(5)
        if (tracer != null) {
            val profileMark = Clock2.getInstance().currentTimeMillis()
            val traceId = RequestIdGenerator.get().toString()
            val span = tracer.startChatContextSpan(logX, traceId, null, timeoutMs, null, "")
            val traceInfo = TraceInfo(span, traceId)
            try {
                FallbackDelegatingLogger.debug("profileBlock", "$logX start")
                val debugLog = ServiceHolder.getService().configOrNull?.logLevel?.isDebug() == true

                traceInfo.tags["req_url"] = url
                traceInfo.tags["retry_index"] = "$retryCount"
                traceInfo.tags["req_body"] = body?.let { if (debugLog) it else truncate(it, 1024) }

                val respData = try {
                    block(traceInfo)
                } catch (exc: Throwable) {
                    traceInfo.isSuccess = false
                    traceInfo.tags["resp_body"] = exc.message
                    throw QcRetryException(-999, exc.message)
                }

                val respBody = runCatching { respData.bodyAsText() }.getOrNull()
                traceInfo.tags["resp_body"] = if (debugLog) respBody else truncate(respBody, 1024)

                traceInfo.tags["resp_status"] = "${respData.status}"
                traceInfo.isSuccess = respData.status.value == 200
                if (checkStatus) this.checkStatus(respData, body)

                return onResponse(respData, respBody, traceInfo)
            } finally {
                // The span is closed and the cost logged on success and on failure alike
                FallbackDelegatingLogger.debug("profileBlock", "$logX cost: ${Clock2.getInstance().currentTimeMillis() - profileMark}")
                tracer.endSpan(span, traceInfo.isSuccess, traceInfo.tags)
            }
        }

        val profileMark = Clock2.getInstance().currentTimeMillis()
        val traceInfo = TraceInfo()
        val debugLog = ServiceHolder.getService().configOrNull?.logLevel?.isDebug() == true

        traceInfo.tags["req_url"] = url
        traceInfo.tags["retry_index"] = "$retryCount"
        traceInfo.tags["req_body"] = body?.let { if (debugLog) it else truncate(it, 1024) }

        val respData = try {
            block(traceInfo)
        } catch (exc: Throwable) {
            traceInfo.isSuccess = false
            traceInfo.tags["resp_body"] = exc.message
            throw QcRetryException(-999, exc.message)
        }

        val respBody = runCatching { respData.bodyAsText() }.getOrNull()
        traceInfo.tags["resp_body"] = if (debugLog) respBody else truncate(respBody, 1024)

        traceInfo.tags["resp_status"] = "${respData.status}"
        traceInfo.isSuccess = respData.status.value == 200
        if (checkStatus) this.checkStatus(respData, body)

        val retData = onResponse(respData, respBody, traceInfo)

        FallbackDelegatingLogger.debug("profileBlock", "$logX cost: ${Clock2.getInstance().currentTimeMillis() - profileMark}")
        return retData
    }
}
