/*
 * Runs one question send for a QcQASendTask and returns its QcSendResult, moving the UI state
 * through PREPARE, then SENDING or ERROR. The request is turned into a bean, saved, and optionally
 * passed through an upload prepare step that may replace it. The local sendTraced then builds the
 * send request, fills trace tags, starts the send and collects results from a channel. When a
 * logger exists, that work runs inside a "chat_send_total" span that is always ended; otherwise it
 * runs with a bare TraceInfo. Phase costs are logged as cumulative milliseconds from one start
 * timestamp.
 */
package com.bririlin.qc.service.send

import app.analytics.helper.TraceSessionCache
import analytics.createTracer
import analytics.reportRequest
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.api.QcQARequestErrorType
import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.service.QcQASendListener
import com.bririlin.qc.service.send.prepare.QcSendUploadProcessor
import com.bririlin.qc.utils.minutesToMillis
import com.bririlin.qc.utils.truncate
import app.bridge4.RequestIdGenerator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext
import app.log.DelegatingLogger
import app.log.FallbackDelegatingLogger
import app.chat.model.RequestError
import com.bririlin.qc.service.send.QcSendResult as CropQuad
import app.qc.trace.TraceInfo
import app.qc.trace.TraceLogger2

internal suspend fun QcQASendTask.send(prepareSendCallback: QcQASendListener): CropQuad {
    changeState(QcQAUIState.MainState.PREPARE)
    val startBuildRequestTime = Clock2.getDefault().currentTimeMillis()
    val send = getLogTag()
    val request = request
    // Joins titles of at most the first two attachments with commas; stays null when attachments
    // is null, and the log then shows "null".
    val quName = request.attachments?.take(2)?.joinToString(",", transform = QuestionTitleMapper())
    FallbackDelegatingLogger.log(
        "QcSend",
        "$send  start question request " + request.scene.truncate(4) + "|" +
            "${request.agentType?.requestValue
                ?: ""}|${request.pageId}|" +
            "${request.locale}|${request.channel}|$quName"
    )

    // A var because a successful prepare step replaces it with the processor's bean.
    var completedBean = buildRequest(request)

    val buildQuestionCostTime = Clock2.getDefault().currentTimeMillis() - startBuildRequestTime
    FallbackDelegatingLogger.log(
        "QcSend",
        "${getLogTag()}  start create db bean costs $buildQuestionCostTime ms"
    )
    // The listener hears about the same bean twice, once before prepareAndSave and once after it.
    prepareSendCallback.onSendError(this, completedBean)
    prepareAndSave(completedBean)
    val prepareCostTime = Clock2.getDefault().currentTimeMillis() - startBuildRequestTime
    FallbackDelegatingLogger.log(
        "QcSend",
        "${getLogTag()}  start prepare costs  $prepareCostTime ms"
    )
    prepareSendCallback.onSendSuccess(this, completedBean)
    // A null processor means there is no prepare step, and the saved bean is sent unchanged.
    val prepareProcessor = prepareRunner.create(completedBean)
    if (prepareProcessor != null) {
        // The cast requires every processor from prepareRunner to be a QcSendUploadProcessor, or
        // it throws ClassCastException.
        val prepareResult = (prepareProcessor as QcSendUploadProcessor).prepare(
            completedBean,
            BackupStatHelper(this)
        )
        val prepareBean = prepareResult.bean
        // Any one failure aborts the send: success with updateBean false still counts as an error,
        // so ERROR is set and a PREPARE_ERROR result comes back without sending.
        if (!prepareResult.updateBean || prepareBean == null || !prepareResult.success) {
            handlePrepareError(prepareResult, prepareResult.bean)
            changeState(QcQAUIState.MainState.ERROR)
            return CropQuad(
                success = false, errorCode = RequestError(
                    type = QcQARequestErrorType.PREPARE_ERROR, message = "prepare error"
                )
            )
        }
        completedBean = prepareBean
    }
    changeState(QcQAUIState.MainState.SENDING)
    DelegatingLogger.log("zy_chat", "change state to sending")
    notifyRequestStart(completedBean)
    // Measured from startBuildRequestTime, so it includes build, save and prepare time.
    val sendCostTime = Clock2.getDefault().currentTimeMillis() - startBuildRequestTime
    TraceLogger2.log(
        "QcSend", "${getLogTag()}  notifyRequestStart costs  $sendCostTime ms"
    )
    // Resets the task's startTime; ttrpd below is measured from this point.
    startTime = Clock2.getDefault().currentTimeMillis()
    llmTrace = createTracer(
        TraceSessionCache, sessionKey = qcSession.sessionKey, traceId = requestId,
        config = config
    )

    // Sends the request and fills the trace tags; runs with or without an active tracer
    suspend fun TraceInfo.sendTraced(): CropQuad {
        // Shadows the outer sendCostTime and is again cumulative from the build start.
        val sendCostTime = Clock2.getDefault().currentTimeMillis() - startBuildRequestTime
        TraceLogger2.log(
            "QcSend", "${getLogTag()}  runQcTracing costs  $sendCostTime ms"
        )
        val sendStart = Clock2.getDefault().currentTimeMillis()
        // createSendRequest runs on the IO dispatcher, and the coroutine resumes on the caller's
        // context.
        val sendRequest = withContext(Dispatchers.IO) {
            createSendRequest(completedBean)
        }
        tags["w_trace_reqid"] = sendRequest.requestId
        tags["x-wpk-reqid"] = sendRequest.requestId
        tags["x-wpk-traceid"] = config.callback?.sessionId
        tags["llm.query"] = sendRequest.query
        tags["llm.entry"] = sendRequest.entry
        tags["biz.id"] = qcSession.bizId
        tags["from"] = sendRequest.entry
        tags["res_id"] = sendRequest.resId?.toString()
        tags["scene"] = sendRequest.scene
        tags["sub_scene"] = sendRequest.subScene
        tags["messages_merge"] = "${sendRequest.serviceMessagesMerge}"
        tags["version"] = "${sendRequest.version}"
        tags["agent_id"] = sendRequest.agentId
        tags["scene_param"] = sendRequest.sceneParam
        tags["ai_tool_scene"] = sendRequest.aiToolScene
        tags["biz_data"] = sendRequest.bizData
        tags["chat_entry"] = sendRequest.chatEntry
        // Time from startTime until the request is built and the tags above are set; for example
        // startTime 1000 and now 1250 give "250".
        val ttrpd = "${Clock2.getDefault().currentTimeMillis() - startTime}"
        tags["sse.ttrpd"] = ttrpd
        tags["send_start_time"] = "${sendStart}"
        tags["llm.dsm"] = "${sendRequest.dsm}"
        // These counters start at "0" here and are not changed again in this function.
        tags["sse.comp"] = "0"
        tags["sse.conn"] = "0"
        tags["sse.fb"] = "0"
        tags["sse.ca"] = "0"
        tags["sse.err"] = "0"
        tags["sse.rty"] = "0"
        tags["sse.fc"] = "0"
        tags["llm.rag"] = "0"

        llmTrace?.reportRequest(
            request = sendRequest,
            config = config,
            costTime = ttrpd,
            bizId = qcSession.bizId,
            hasLastRequest = hasLastRequest
        )
        llmTrace?.i()

        var resultCrop: CropQuad
        // An unlimited channel lets the sender add items without suspending. getAndSet puts it in
        // sendChannel in place of any earlier channel, whose returned value is ignored.
        val channel: Channel<Any> = Channel(Channel.UNLIMITED)
        sendChannel.getAndSet(channel)
        startSend(this.span, sendRequest, channel)
        // The result is taken from what collectChannel reads from this channel.
        val collectChannelResult = collectChannel(this, channel)
        resultCrop = collectChannelResult
        logger?.log(
            "QcSend",
            "${getLogTag()}  send question request finish  success:${resultCrop.success} code:${resultCrop.errorCode}"
        )
        // 用户取消时也视为成功
        this.success =
            resultCrop.success || resultCrop.errorCode?.isUserCancel == true
        // Error tags are set only when the result carries an error, including a user cancel that
        // was counted as success.
        val lastRequestError = resultCrop.errorCode
        if (lastRequestError != null) {
            tags["error_type"] = lastRequestError.type.type
            tags["error_service"] = lastRequestError.serviceCode?.code
            tags["error_msg"] = lastRequestError.message
        }
        release()
        return resultCrop
    }

    val tracer = logger
    // Timeout handed to the span: 20 minutes expressed in milliseconds.
    val traceTimeoutMillis = 20.minutesToMillis()
    val parentId = rootSpan?.spanId
    if (tracer != null) {
        val traceStartTime = Clock2.getDefault().currentTimeMillis()
        // The span gets a freshly generated trace id that is separate from requestId; parentId is
        // null when there is no rootSpan.
        val traceId = RequestIdGenerator.generate().toString()
        val span = tracer.startChatContextSpan(
            "chat_send_total", traceId, parentId, traceTimeoutMillis, null, "wpk_llm_trace")
        val traceInfo = TraceInfo(span, traceId)
        // The finally block ends the span even if sendTraced throws, using whatever success and
        // tags traceInfo holds at that moment.
        try {
            TraceLogger2.log("profileBlock", "chat_send_total start")
            return traceInfo.sendTraced()
        } finally {
            FallbackDelegatingLogger.log(
                "profileBlock",
                "chat_send_total cost: ${Clock2.getDefault().currentTimeMillis() - traceStartTime}"
            )
            tracer.endSpan(span, traceInfo.success, traceInfo.tags)
        }
    }
    // Without a tracer, sendTraced runs on an empty TraceInfo. Its tags are filled but never
    // reported through endSpan.
    val traceStartTime = Clock2.getDefault().currentTimeMillis()
    val resultCrop = TraceInfo().sendTraced()
    FallbackDelegatingLogger.log(
        "profileBlock",
        "chat_send_total cost: ${Clock2.getDefault().currentTimeMillis() - traceStartTime}"
    )
    return resultCrop
}
