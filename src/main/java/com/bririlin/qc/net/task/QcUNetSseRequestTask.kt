package com.bririlin.qc.net.task

import app.bridge4.AppConfigLocator
import app.bridge4.RequestIdGenerator
import com.efs.tracing.kmp.llm.SseTracing
import com.bririlin.browser.unet.api.UnetNativeTransactionFlag
import com.bririlin.browser.unet.ktor.uNetFlagsAttributes
import com.bririlin.kmp.base.cms.getCMSService
import com.bririlin.kmp.base.net.buildParamMap
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.base.utils.UrlParamEditor
import com.bririlin.qc.api.QcEventType
import com.bririlin.qc.api.QcSseIncrementalStrategy
import com.bririlin.qc.net.CardIncrementalParser
import com.bririlin.qc.api.QcMimeType
import com.bririlin.qc.net.ChatListener
import com.bririlin.qc.net.ChatRequester as ChatParser
import com.bririlin.qc.net.ChatRequest
import com.bririlin.qc.net.hasIframeContent
import com.bririlin.qc.net.ChatRequester
import com.bririlin.qc.net.ChatResponse
import com.bririlin.qc.net.DefaultChatRequester
import com.bririlin.qc.net.MemoryMergeChatParser
import com.bririlin.qc.net.NetRequest
import com.bririlin.qc.net.QcRequestErrorDetail
import com.bririlin.qc.net.QcRequestErrorInner
import com.bririlin.qc.net.plugin.traceEnableKey
import com.bririlin.qc.net.plugin.tracerKey
import com.bririlin.qc.utils.QcRequestHelper
import com.bririlin.qc.utils.minutesToMillis
import app.chat.model.ClientConfig
import app.chat.model.ServiceHolder
import app.chat.model.TracingService
import io.ktor.client.plugins.sse.sse
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.TextContent
import io.ktor.sse.ServerSentEvent
import io.ktor.utils.io.InternalAPI
import java.util.concurrent.CancellationException
import codec.JsonCodec
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer
import app.analytics.helper.TraceSessionCache
import llmtrace.finishTrace
import logging.DefaultLogSink
import logging.Logger
import logging.ProfileLogSink
import app.qc.trace.TraceInfo
import traceresult.TraceResult
import tracemodel.ChunkRecord
import tracemodel.OutputRecord
import tracemodel.SpanAttrs

class QcUNetSseRequestTask(
    private val sessionId: String?,
    listener: ChatListener,
    val clientConfig: ClientConfig,
    val requestConfig: SseRequestConfig,
    private val netClient: LazyNetClient,
    private val scope: CoroutineScope,
    private val requestUrl: String,
    private val bizId: String,
    private val chatRequest: ChatRequest,
    private val tag: String
) : NetRequest {
    private var job: Deferred<Result<Unit>>? = null

    private var requestId: String? = null
    private var lastEvent: ServerSentEvent? = null

    private var receiveTime: Long = 0L
    private var startTime: Long = 0L
    private var finishTime: Long = 0L

    private var tracer: SseTracing? = null

    init {
        RequestIdGenerator.next()
    }

    private val decoder by lazy { createDecoder(this) }

    private val logger: TracingService? = clientConfig.callback

    private val isCanceled = atomic(false)

    private val callRef = atomic<ChatListener?>(listener)

    suspend fun startChat(): TraceResult? = coroutineScope {
        val tracing = logger
        val spanId = minutesToMillis(20)
        if (tracing == null) {
            val startMs = Clock2.instance().now()
            val traceInfo = TraceInfo()
            runRequest(this, traceInfo)
            callRef.getAndSet(null)?.onFinished()
            val result = TraceSessionCache.find(chatRequest.traceId ?: "", chatRequest.requestId ?: "")
                ?.finishTrace(tag, traceInfo.attributes, startTime = startTime)
            Logger.profile(ProfileLogSink, "profileBlock", "$tag cost: ${Clock2.instance().now() - startMs}")
            result
        } else {
            val startMs = Clock2.instance().now()
            val spanRequestId = RequestIdGenerator.next().toString()
            val span = tracing.startChatContextSpan(tag, spanRequestId, sessionId, spanId, null, "")
            val traceInfo = TraceInfo(span, spanRequestId)
            try {
                Logger.profile(ProfileLogSink, "profileBlock", "$tag start")
                runRequest(this, traceInfo)
                callRef.getAndSet(null)?.onFinished()
                TraceSessionCache.find(chatRequest.traceId ?: "", chatRequest.requestId ?: "")
                    ?.finishTrace(tag, traceInfo.attributes, startTime = startTime)
            } finally {
                Logger.profile(ProfileLogSink, "profileBlock", "$tag cost: ${Clock2.instance().now() - startMs}")
                tracing.endSpan(span, traceInfo.success, traceInfo.attributes)
            }
        }
    }

    /**
     * 发起请求并等待结束，取消与异常都在这里记录并转成回调
     */
    private suspend fun runRequest(scope: CoroutineScope, traceInfo: TraceInfo) {
        try {
            tracer = TraceSessionCache.find(chatRequest.traceId ?: "", chatRequest.requestId ?: "")
            traceInfo.attributes[""] = chatRequest.requestId
            traceInfo.attributes["x-wpk-traceid"] = clientConfig.callback?.sessionId
            traceInfo.attributes[""] = chatRequest.requestId
            traceInfo.attributes[""] = chatRequest.chatId
            traceInfo.attributes["type"] = if (requestConfig.pollingRequest) "polling" else "normal"
            startTime = Clock2.instance().now()
            logger?.log(TAG_QC_SEND, "start request ${chatRequest.requestId}")
            requestId = chatRequest.requestId
            job = scope.async {
                runCatching { requestInner(requestUrl, bizId, chatRequest, traceInfo, null) }
            }
            job?.await()?.getOrThrow()
            traceInfo.success = true
        } catch (e: CancellationException) {
            logger?.log(TAG_QC_SEND, "user cancel request ${chatRequest.requestId} : ${e.message}")
            traceInfo.success = false
            traceInfo.attributes["cancel"] = "1"
            traceInfo.attributes["error"] = e.message
            traceInfo.attributes["error_event"] = "user_cancel"
            abortRequest(e.message)
        } catch (e: SSeContentNegotiationException) {
            logger?.log(
                TAG_QC_SEND,
                "exception request ${chatRequest.requestId} : ${e.message} data=${e.responseString}"
            )
            traceInfo.success = false
            traceInfo.attributes["error"] = e.message
            traceInfo.attributes["response_status"] = e.response.status.toString()
            traceInfo.attributes["response_data"] = e.responseString
            dispatchEvent(8, "sse_exception", e.responseString)
        } catch (e: Exception) {
            traceInfo.success = false
            traceInfo.attributes["error"] = e.message
            logger?.log(TAG_QC_SEND, "exception request ${chatRequest.requestId} : ${e.message}")
            dispatchEvent(8, "client_exception", e.message)
        } finally {
            logger?.log(
                TAG_QC_SEND,
                "request final ${chatRequest.requestId} has_cb:${callRef.value != null}"
            )
            job = null
        }
    }

    fun cancel(msg: String?) {
        if (isCanceled.getAndSet(true)) {
            return
        }
        abortRequest(msg)
        job?.cancel()
    }

    private suspend fun requestInner(
        url: String,
        bizId: String,
        request: ChatRequest,
        traceInfo: TraceInfo?,
        header: Map<String, String>?
    ) {
        // 准备工作
        val body = JsonCodec.requestJson().encodeToString(ChatRequest.serializer(), request)
        // 参数准备
        val commonParams = LinkedHashMap<String, String>()
        CommonParams.addTo(commonParams)
        val params = mutableMapOf("" to bizId)
        request.protocolVersion?.let { params["protocol_version"] = it }
        params.putAll(commonParams)
        val signedUrl = QcRequestHelper.request(url, "POST", UrlParamEditor.normalize(url), params, body)
        tracer?.setAttributes(SpanAttrs(requestBody = body, requestUrl = signedUrl))
        traceInfo?.attributes?.put("request_url", signedUrl)
        traceInfo?.attributes?.put("body", body)
        var traceId = ""
        val currentConfig = ServiceHolder.getService().configOrNull
        if (currentConfig?.traceOptions?.useRequestTraceId == true) {
            traceId = request.traceId ?: ""
        } else {
            ServiceHolder.getService().configOrNull?.callback?.sessionId?.let { traceId = it }
        }
        val snapshots = ArrayList<TaskSnapshot>()
        val client = netClient.getClient()
        // 开启请求
        client.sse(
            signedUrl,
            request = { configureSseRequest(traceId, header, this@QcUNetSseRequestTask, signedUrl, body, this) }
        ) {
            incoming.collect { event -> handleEvent(event, snapshots, traceInfo) }
        }
    }

    /**
     * 主要的事件处理流程
     * @param event SSE 事件
     * @param spans 事件处理过程中的数据记录 TaskSnapshot
     * @param span 事件处理过程中的数据记录 TraceInfo
     */
    private fun handleEvent(event: ServerSentEvent, spans: MutableList<TaskSnapshot>?, span: TraceInfo?) {
        Logger.log(
            DefaultLogSink,
            TAG_QC_SEND,
            "[${requestId}] task handle event ${event.event}  data=${event.data}"
        )
        lastEvent = event
        if (finishTime == 0L) {
            finishTime = Clock2.instance().now()
        }
        when (event.event) {
            "complete" -> {
                dispatchEvent(1, event.event, event.data, spans, span)
            }

            "application/json" -> {
                dispatchEvent(10, event.event, event.data, spans, span)
            }

            "audit" -> {
                dispatchEvent(2, event.event, event.data, spans, span)
            }

            "error" -> {
                dispatchEvent(6, event.event, event.data, spans, span)
            }

            "security" -> {
                dispatchEvent(3, event.event, event.data, spans, span)
            }

            "message" -> {
                dispatchEvent(0, event.event, event.data, spans, span)
            }

            "exception" -> {
                dispatchEvent(5, event.event, event.data, spans, span)
            }

            "network" -> {
                dispatchEvent(4, event.event, event.data, spans, span)
            }

            null -> {
                dispatchEvent(0, event.event, event.data, spans, span)
            }

            else -> {
                dispatchEvent(-1, event.event, event.data, spans, span)
            }
        }
        receiveTime = Clock2.instance().now()
    }

    private fun abortRequest(msg: String?) {
        if (isCanceled.value) {
            logger?.log(
                TAG_QC_SEND,
                "[${requestId}] task has cancel, not handle event again"
            )
        }
        val callback = callRef.value
        callback?.onStatusChanged(
            false,
            QcRequestErrorInner(9, msg)
        )
        callRef.getAndSet(null)?.onFinished()
    }

    /**
     * 主要的事件回调
     * 事件类型 状态回调 结果回调
     */
    private fun dispatchEvent(
        eventType: Int,
        event: String?,
        data: String?,
        spans: MutableList<TaskSnapshot>? = null,
        span: TraceInfo? = null
    ) {
        val diff = if (receiveTime > 0L) {
            (Clock2.instance().now() - receiveTime)
        } else {
            0L
        }
        if (eventType != 0) {
            logger?.log(
                TAG_QC_SEND,
                "[${requestId}] task handle event $eventType call_ref:${callRef.value != null} canceled:${isCanceled.value}"
            )
        }
        when (eventType) {
            -1, 6, 8, 9, 10 -> {
                span?.attributes?.put("final_error", data)
                span?.attributes?.put("error_event", event)
                val error = QcRequestErrorInner(eventType, data)
                callRef.value?.onStatusChanged(
                    eventType == 8 || eventType == 6,
                    error
                )
            }

            0 -> {
                val chatResponse = decoder.sendChat(data, false)

                val snapshot = buildChunkRecord(chatResponse, data, span, diff)
                spans?.add(snapshot)

                callRef.value?.onResponse(chatResponse)
            }

            1 -> {
                val s = decoder.sendChat(data, true)
                val c = buildChunkRecord(s, data, span, diff)
                spans?.add(c)
                callRef.value?.onError(s)
                s?.localExtInfo?.mdCardTypeList?.let { set ->
                    tracer?.setAttributes(
                        SpanAttrs().apply {
                            setAttribute(
                                "llm.meta_types",
                                JsonCodec.traceJson()
                                    .encodeToString(SetSerializer(String.serializer()), set)
                            )
                        }
                    )
                }
            }

            2, 3, 4, 5 -> {
                val error = runCatching {
                    JsonCodec.requestJson()
                        .decodeFromString(QcRequestErrorDetail.serializer(), data ?: "")
                }.getOrNull()
                span?.attributes?.put("final_error", data)
                span?.attributes?.put("error_event", event)
                val errorInfo = QcRequestErrorInner(eventType, data, error)
                callRef.value?.onStatusChanged(
                    eventType == 8 || eventType == 6,
                    errorInfo
                )
            }

            else -> {
            }
        }
    }

    private fun buildChunkRecord(
        chatResponse: ChatResponse?,
        data: String?,
        span: TraceInfo?,
        diff: Long
    ): TaskSnapshot {

        val chunkRecord = TaskSnapshot()
        val messageType = chatResponse?.communication?.seqId?.let { "$it" }
        chunkRecord.requestId = messageType
        chunkRecord.startTime = diff

        val extList = chatResponse?.localExtInfo?.remoteMessages
        val marginList = mutableListOf<ChunkRecord>()
        extList?.forEach { ext ->
            val extType = ext.eventType ?: "null"
            if (ext.eventType == QcEventType.SIGNAL.type && span != null) {
                span.attributes["signal_pkg"] = data
            }
            span?.attributes?.let { attributes ->
                val content = ext.content
                attributes["${extType}_content_len"] = "${content?.length ?: -1}"
                if (content != null) {
                    if (content.length <= 1024) {
                        attributes["${extType}_content_1"] = content
                    } else {
                        attributes["${extType}_content_1"] = content.substring(0, 512)
                        attributes["${extType}_content_2"] = content.substring(content.length - 512)
                    }
                }
            }
            span?.attributes?.put(
                "${extType}_status",
                ext.status
            )
            span?.attributes?.put(
                "${extType}_meta_len",
                "${ext.metaData?.length}"
            )
            chunkRecord.items.add(
                MimeTypeInfo(ext.eventType ?: "*").apply {
                    retryCount = ext.content?.length ?: 0
                    lastCode = ext.metaData?.length ?: 0
                }
            )
            marginList.add(
                ChunkRecord(
                    ext.eventType ?: "*",
                    ext.content?.length ?: 0,
                    ext.metaData?.length ?: 0
                )
            )
        }

        val isPolling = requestConfig.pollingRequest
        if (!isPolling && tracer != null) {
            val content = chatResponse?.data?.messages
                ?.lastOrNull { it.mimeType == QcMimeType.TEXT.type }
                ?.content ?: ""
            tracer?.recordOutput(OutputRecord(content = content, isStream = true, chunks = marginList))
        }

        chatResponse?.localExtInfo?.errorInfo
            ?.takeIf { it.isNotEmpty() }
            ?.let { map -> span?.attributes?.putAll(map) }

        chatResponse?.localExtInfo?.signalPkg
            ?.takeIf { span != null && span.attributes["service_intent"] == null }
            ?.let { intent ->
                span?.attributes?.put("service_intent", intent.intentContent ?: "")
                span?.attributes?.put("service_agent", intent.agent ?: "")
            }

        if (span?.attributes?.get("first_pack_tm") == null && span != null) {
            span.attributes["first_pack_tm"] = (Clock2.instance().now() - startTime).toString()
        }
        if (chatResponse != null && chatResponse.hasIframeContent() &&
            span?.attributes?.get("first_render_pack") == null
        ) {
            span?.attributes?.put(
                "first_render_pack",
                chatResponse.communication?.seqId?.toString() ?: ""
            )
            span?.attributes?.put(
                "first_render_pack_tm",
                (Clock2.instance().now() - startTime).toString()
            )
            span?.attributes?.put(
                "first_render_pack_rec_tm",
                (Clock2.instance().now() - finishTime).toString()
            )
        }
        return chunkRecord
    }

    companion object {
        private const val TAG_QC_SEND = "QcSend"

        private fun createDecoder(task: QcUNetSseRequestTask): ChatParser {
            val chatRequest = task.chatRequest
            val parser: ChatParser = when (chatRequest.incrementalStrategy) {
                QcSseIncrementalStrategy.MULTI_IFRAME_DEDUPLICATION.type -> {
                    CardIncrementalParser(DefaultChatRequester())
                }

                else -> {
                    DefaultChatRequester()
                }
            }
            if (!chatRequest.isMerge) {
                return MemoryMergeChatParser(parser)
            }
            return parser
        }

        @OptIn(InternalAPI::class)
        private fun configureSseRequest(
            bizTraceId: String,
            header: Map<String, String>?,
            task: QcUNetSseRequestTask,
            requestUrl: String,
            requestBody: String,
            sse: HttpRequestBuilder
        ) {
            sse.method = HttpMethod.Post
            sse.header(
                "Content-Type",
                "application/json"
            )
            sse.header(
                "Accept",
                "application/json, text/event-stream"
            )
            if (bizTraceId.isNotBlank()) {
                sse.header(
                    "x-wpk-traceid",
                    bizTraceId
                )
            }
            header?.forEach { (k, v) ->
                sse.header(k, v)
            }
            sse.header("", task.requestId)
            sse.header(
                "",
                AppConfigLocator.locate().getAppId()
            )
            if (getCMSService()
                    .getParamBoolean("cms_mini_wua_header_enable", true)
            ) {
                buildParamMap(requestUrl, requestBody)
                    .forEach { (k, v) ->
                        sse.header(k, v)
                    }
            }

            sse.body = TextContent(
                requestBody,
                ContentType.Application.Json
            )
            task.logger?.let {
                sse.attributes.put(
                    tracerKey,
                    it
                )
                sse.attributes.put(
                    traceEnableKey,
                    true
                )
            }

            sse.attributes.put(
                uNetFlagsAttributes,
                setOf(UnetNativeTransactionFlag.ENABLE_FAIL_FAST_ON_IP_CHANGED)
            )
        }
    }
}
