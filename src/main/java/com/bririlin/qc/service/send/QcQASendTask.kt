/*
 * Runs one question-and-answer send, from a stored question record to a finished answer, and
 * reports each step to listeners and tracing. checkOrSend starts launchSend. launchSend saves the
 * record, runs the upload prepare step, then starts a runner that posts SendState events into an
 * unlimited channel. collectChannel drains that channel until the runner's finish callback closes
 * it, turning each event into a state change, listener callbacks and span or trace fields. State
 * moves from IDLE through PREPARE, SENDING and RECEIVING to COMPLETE or ERROR under stateLock,
 * while the listener list is guarded by lock and notified from a copy. cancel,
 * sendForegroundChange and sendRunnerEvent reach the running send from outside, and release clears
 * listeners and trace state after the channel is drained.
 */
package com.bririlin.qc.service.send

import com.efs.tracing.kmp.llm.SseTracing
import com.bririlin.kmp.base.cms.CMSServiceUtil
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.api.QcEventType
import com.bririlin.qc.api.QcQARequestErrorType
import com.bririlin.qc.api.QcQARequestServiceErrorCode
import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.api.QcQAUIState.MainState
import com.bririlin.qc.net.ChatCommunication
import com.bririlin.qc.net.ChatRequest
import com.bririlin.qc.net.ChatResponse
import com.bririlin.qc.net.ChatSessionRegistry
import com.bririlin.qc.net.checkRequiredEvents
import com.bririlin.qc.net.hasIframeContent
import com.bririlin.qc.net.toRequestError
import com.bririlin.qc.repo.QcChatRepo
import com.bririlin.qc.service.QcQASendListener as PrepareSendCallback
import com.bririlin.qc.service.send.prepare.QcSendUploadProcessorFactory
import com.bririlin.qc.service.send.prepare.UploadInitProgressEvent
import com.bririlin.qc.service.send.prepare.UploadProgressEvent
import com.bririlin.qc.service.upload.QcUploadErrorCode
import com.bririlin.qc.utils.truncate
import com.bririlin.qc.utils.minutesToMillis
import errors.ErrorReporter
import app.json.defaultJson
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import eventmonitor.CancelEventParams
import eventmonitor.CommonEventParams
import eventmonitor.ErrorEventParams
import llm.LlmAttributes
import llm.LlmErrorEvent
import llm.LlmExceptionEvent
import llm.LlmExtraEvent
import app.analytics.helper.TraceSessionCache
import llmtrace.markFirstToken
import app.analytics.helper.reportError
import app.analytics.helper.reportErrorCode
import app.chat.model.ClientConfig
import app.chat.model.QaRequestResult
import app.chat.model.RequestError
import app.chat.model.ServiceHolder
import app.chat.model.Session2
import app.chat.element.QcQaBean
import app.chat.element.QcQuestionRecordBuilder
import app.chat.element.toMainState
import app.chat.send.SendTask
import trace.Send
import app.qc.trace.SpanHolder
import upload.UploadProgress

/**
 * Each instance serves one SendRequest. qcSession.bizId must be non-null, because prepareRunner
 * and several methods read it with !!.
 */
class QcQASendTask(
    internal val config: ClientConfig,
    internal val qcSession: Session2,
    internal val request: SendRequest,
    internal val repo: QcChatRepo,
    private val scope: CoroutineScope,
    private val scheduler: ChatSessionRegistry,
) {
    /**
     * All logging and span creation go through this callback; when it is null, logs are skipped
     * and rootSpan and the other spans stay null.
     */
    internal val logger = config.callback
    internal val requestId = request.requestId
    /**
     * Written only inside changeState under stateLock, but read without the lock in several
     * places, such as saveLastResponse and handlePreparePartial.
     */
    internal var state: MainState = MainState.IDLE
    /**
     * Guarded by lock; notifyListeners iterates a copy, so callbacks may add or remove listeners
     * while a round is running.
     */
    private val listeners = mutableListOf<QcQASendListener>()
    private val lastResponses = mutableListOf<QcQAUIState.MainStateListener>()
    /**
     * Guards listeners and lastResponses; state and runningTask use stateLock instead.
     */
    internal val lock = Any()
    private val stateLock = Any()
    /**
     * Makes release run its cleanup once: the first call flips the flag and cleans up, and later
     * calls do nothing.
     */
    private val released = atomic(false)
    /**
     * True when the task resumes a stored record; init then rebuilds lastRequest and initialState
     * from that record.
     */
    internal val hasLastRequest = request.resumeData != null

    /**
     * Holds the running launchSend while checkOrSend awaits it, so a second checkOrSend joins the
     * same send instead of starting another one.
     */
    private var sendJob = atomic<Deferred<QcSendResult>?>(null)
    /**
     * Set when the send leaves PREPARE and cleared by release; sendForegroundChange posts into it,
     * and the event is dropped while the channel is null.
     */
    internal var sendChannel = atomic<Channel<SendState>?>(null)
    /**
     * One entry per SendPartial, holding the communicationResId as text ("null" when absent). It
     * is joined with ";" into receive_ids and counted into sse.pkg_num; partials with ids 123 and
     * 124 give "123;124" and "2".
     */
    private val receiveIds = mutableListOf<String>()

    /**
     * Built at construction, so a null bizId throws here.
     */
    internal val prepareRunner = QcSendUploadProcessorFactory(qcSession.bizId!!, repo, this)
    /**
     * Created lazily on first access, which happens when the first pack is reported, as a child of
     * rootSpan; the waiting time itself is written into sse.ttfb.
     */
    private val firstPackSpan by lazy {
        createFirstPackSpan()
    }
    /**
     * Created lazily when the first render is reported, as a child of rootSpan; the elapsed time
     * is written into sse.ttfc.
     */
    private val firstRenderSpan by lazy {
        createFirstRenderSpan()
    }

    /**
     * The latest known answer state, rebuilt from the stored record when resuming;
     * saveLastResponse persists it and reportTask reads its resource id.
     */
    internal var lastRequest: QaRequestResult? = null
    /**
     * Status taken from the resumed record; it stays null for a fresh request.
     */
    private var initialState: MainState? = null
    private var requestTag: String? = null
    /**
     * Root span of the whole send, started in init. reportFinish ends it, and every other span
     * uses its traceId and spanId as parent.
     */
    internal val rootSpan: SpanHolder?
    internal var llmTrace: SseTracing? = null
    /**
     * Set each time saveLastResponse starts writing, before the write's outcome is known.
     */
    internal var lastSaveTime: Long? = null
    /**
     * Upload progress list. It stays null until an UploadInitProgressEvent supplies it, and
     * partial updates are ignored while it is null.
     */
    private var items: List<UploadProgress>? = null
    /**
     * Set only by handlePrepareError; launchSend returns it when prepare yields no request.
     */
    private var prepareError: RequestError? = null
    /**
     * Guarded by stateLock. startRunner sets it, and the runner's finish callback clears it, so
     * cancel only targets a runner that has not finished.
     */
    private var runningTask: SendTask? = null

    /**
     * Clock2 time taken just before the runner starts; sse.ttfb, sse.ttfc and sse.ttfcpd are
     * measured from it.
     */
    internal var startTime = 0L

    /** When the request left PREPARE and was sent (0 until then). */
    internal var requestTimestamp = 0L
        private set

    /** The error that ended the task in ERROR, prepare or response (null otherwise). */
    internal var error: RequestError? = null
        private set

    /**
     * For a resumed request, builds lastRequest as a local result from the record's resource id,
     * disconnect signal, agent type and messages, and keeps the record's state. A later save or
     * feedback report then uses these stored values.
     */
    init {
        request.resumeData?.let { record ->
            val recordState = record.localRequestStatus.toMainState()
            lastRequest = QaRequestResult(
                isLocal = true,
                communication = ChatCommunication(
                    record.communicationResId,
                    record.disconnectSignal,
                    record.responseAgentType
                ),
                answers = record.responseMessages
            )
            initialState = recordState
            logger?.log(
                "QcSend", "[" + record.buildSummary() +
                        "] init task state=" + initialState + " " +
                        "res_id=" + record.communicationResId + " agent_type=" + record.responseAgentType + " disconnect=" + record.disconnectSignal
            )
        }
        requestTag = request.requestId
        // The root span name depends on the dynamic chat-overview flag.
        val tracePrefix =
            if (config.dynamicConfig.isChatOverview) "chat_overview"
            else "overview"

        // Started with the request id and a 20-minute value from minutesToMillis; it is null when
        // there is no logger.
        rootSpan = logger?.startChatContextSpan(
            tracePrefix,
            request.requestId,
            "root",
            minutesToMillis(20), null, "wpk_llm_trace")
    }

    /**
     * Copies response details into the shared Send fields and the LLM trace parameters. It runs
     * for every partial with isComplete false and once at the end with isComplete true. Only the
     * final call writes the cancel or error flag and the biz.status fields, which are null on
     * success.
     */
    private fun fillTraceMap(
        request: Send,
        isComplete: Boolean,
        completeResponse: ChatResponse?,
        error: RequestError?
    ) {
        val attributes = LlmAttributes()
        // Rewritten on every call, so it holds all ids received so far.
        request.fields["receive_ids"] = receiveIds.joinToString(";")
        completeResponse?.localExtInfo?.signalPkg?.let {
            request.fields["llm.agent"] = it.agent
            request.fields["llm.intent"] = it.intentContent
            attributes.setAgent(it.agent)
            attributes.setIntent(it.intentContent)
        }

        // RAG is flagged when any remote message is a BAR_IFRAME event whose metaData has at least
        // 3 characters. A null list or no match leaves the field unset, and once set it stays in
        // the shared fields.
        completeResponse?.localExtInfo?.remoteMessages?.any {
            it.eventType == QcEventType.BAR_IFRAME.type && (it.metaData?.length ?: 0) >= 3
        }.let {
            if (it == true) {
                request.fields["llm.rag"] = "1"
                attributes.setRag(true)
            }
        }

        if (completeResponse != null) {
            // An isAsync value becomes "1" only when it equals 1; every other value becomes "0".
            completeResponse.communication?.isAsync?.let {
                attributes.putAttribute("llm.is_async", if (it.toLong() == 1L) "1" else "0")
            }
        }

        // Pushes the attributes gathered in this call to the trace as extras on each call.
        llmTrace?.updateParams(CommonEventParams().apply { attributes.toMap().forEach { (k, v) -> putExtra(k, v) } })

        if (isComplete) {
            // A user cancel sets sse.ca and any other error sets sse.err; success sets neither
            // flag.
            if (error != null && error.isUserCancel) {
                request.fields["sse.ca"] = "1"
            } else if (error != null) {
                request.fields["sse.err"] = "1"
            }
            request.fields["biz.status.code"] = error?.statusCode
            request.fields["biz.status.message"] = error?.message
            request.fields["biz.status.type"] = error?.type?.type
        }
    }

    /**
     * Records time to first byte and ends the first-pack span. The span counts as successful when
     * the pack arrived or when the failure was a user cancel, so cancels are not reported as span
     * errors. Error details and each remote message's content, status and metaData length go into
     * a copy of the fields. collectChannel calls it at most once per request.
     */
    private fun reportFirstPack(
        holder: SpanHolder?,
        request: Send,
        isSuccess: Boolean,
        error: RequestError?,
        completeResponse: ChatResponse? = null
    ) {
        logger?.log(
            "QcSend",
            "${getLogTag()} on first package $isSuccess $error"
        )
        // Milliseconds since startTime; for example, a start of 1000 and a now of 1350 give "350".
        request.fields["sse.ttfb"] =
            (Clock2.get().now() - startTime).toString()
        request.fields["sse.conn"] = "1"
        request.fields["sse.fb"] = if (isSuccess) "1" else "0"

        holder?.let { span ->
            val fields = LinkedHashMap<String, String?>()
            fields.putAll(request.fields)

            error?.let {
                fields["error_type"] = it.type.type
                fields["error_service"] = it.serviceCode?.code
                fields["error_msg"] = it.message
                fields["error_msg_detail"] = it.detail?.toString()
            }
            completeResponse?.communication?.let {
                fields["res_id"] = it.communicationResId.toString()
            }
            completeResponse?.localExtInfo?.remoteMessages?.forEach {
                // Keys are prefixed with the event type, so a later message of the same type
                // overwrites an earlier one.
                val prefix = "${it.eventType}"
                fields["${prefix}_cont"] = it.content
                fields["${prefix}_status"] = it.status
                fields["${prefix}_ml"] = it.metaData?.length.toString()
            }

            logger?.endSpan(
                span,
                isSuccess || error != null && error.isUserCancel,
                fields
            )
            // The first-byte trace mark fires only on success and only when a span holder exists,
            // because it sits inside holder?.let.
            if (isSuccess) {
                llmTrace?.onFirstByte()
            }
        }
    }

    /**
     * Follows the same pattern as reportFirstPack for the first renderable pack, writing sse.ttfc
     * and sse.fc. SIGNAL remote messages are left out of the per-event keys. SIGNAL messages from
     * the response data go under signal_pkg_* instead, and when there are several, the last one
     * wins.
     */
    private fun reportFirstRender(
        holder: SpanHolder?,
        request: Send,
        isSuccess: Boolean,
        error: RequestError?,
        completeResponse: ChatResponse? = null
    ) {
        request.fields["sse.ttfc"] =
            (Clock2.get().now() - startTime).toString()
        request.fields["sse.fc"] =
            if (isSuccess) "1" else "0"
        logger?.log(
            "QcSend",
            "${getLogTag()} on first render package $isSuccess $error"
        )
        holder?.let { span ->
            val fields = LinkedHashMap<String, String?>()
            fields.putAll(request.fields)
            error?.let {
                fields["error_type"] = it.type.type
                fields["error_service"] = it.serviceCode?.code
                fields["error_msg"] = it.message
                fields["error_msg_detail"] = it.detail?.toString()
            }
            completeResponse?.communication?.let {
                fields["res_id"] = it.communicationResId.toString()
            }
            completeResponse?.localExtInfo?.remoteMessages?.forEach {
                if (it.eventType != QcEventType.SIGNAL.type) {
                    val prefix = "${it.eventType}"
                    fields["${prefix}_cont"] = it.content
                    fields["${prefix}_status"] = it.status
                    fields["${prefix}_ml"] = it.metaData?.length.toString()
                }
            }

            completeResponse?.data?.messages?.forEach {
                if (it.eventType == QcEventType.SIGNAL.type) {
                    fields["signal_pkg_content"] = it.content
                    fields["signal_pkg_status"] = it.status
                    fields["signal_pkg_meta"] = it.metaData
                }
            }
            logger?.endSpan(
                span,
                isSuccess || error != null && error.isUserCancel,
                fields
            )
            // As in reportFirstPack, onFirstContentful needs both success and a non-null span.
            if (isSuccess) {
                llmTrace?.onFirstContentful()
            }
        }
    }

    /**
     * Closes out the request. It writes the package count, the time to completion and the success
     * flag, ends the root span and finishes the LLM trace. A user cancel ends the trace with
     * cancel, success ends it with complete, and anything else goes to reportError, checked in
     * that order.
     */
    private fun reportFinish(
        holder: SpanHolder?,
        request: Send,
        isSuccess: Boolean,
        error: RequestError?,
        completeResponse: ChatResponse? = null
    ) {
        logger?.log(
            "QcSend",
            "${getLogTag()} on response finish $isSuccess error:$error ids=${request.fields["receive_ids"]}"
        )
        request.fields["sse.pkg_num"] =
            receiveIds.size.toString()
        request.fields["sse.ttfcpd"] =
            (Clock2.get().now() - startTime).toString()
        request.fields["sse.comp"] = if (isSuccess) "1" else "0"
        // The protocol and content checks run only for a successful finish with a response.
        // llm.prot_err is "0" when checkRequiredEvents passes, and llm.cont_err is "0" when
        // hasIframeContent returns true.
        if (isSuccess) {
            completeResponse?.let {
                val (result, message) = it.checkRequiredEvents()
                request.fields["llm.prot_err"] =
                    if (result) "0" else "1"
                request.fields["llm.prot_err_msg"] = message
            }
            if (completeResponse != null) {
                val result = completeResponse.hasIframeContent()
                request.fields["llm.cont_err"] =
                    if (result) "0" else "1"
            }
        }

        holder?.let { span ->
            val fields = LinkedHashMap<String, String?>()
            fields.putAll(request.fields)
            error?.let {
                fields["error_type"] = it.type.type
                fields["error_service"] = it.serviceCode?.code
                fields["error_msg"] = it.message
            }
            logger?.endSpan(
                span,
                isSuccess || error != null && error.isUserCancel,
                fields
            )
        }

        when {
            (error != null && error.isUserCancel) -> {
                llmTrace?.cancel(
                    CancelEventParams(
                        error.type.type,
                        error.type.type,
                        error.message
                    )
                )
            }

            isSuccess -> {
                // Only the three check fields go to complete, and only the ones that were written.
                llmTrace?.let { trace ->
                    val fields = request.fields
                    val extras = mutableMapOf<String, String>()
                    fields["llm.prot_err"]?.let {
                        extras["llm.prot_err"] = it
                    }
                    fields["llm.prot_err_msg"]?.let {
                        extras["llm.prot_err_msg"] = it
                    }
                    fields["llm.cont_err"]?.let {
                        extras["llm.cont_err"] = it
                    }
                    trace.complete(CommonEventParams(attributes = extras))
                }
            }

            else -> {
                llmTrace?.reportError(
                    error,
                    request.fields
                )
            }
        }
    }

    /**
     * Child of rootSpan; when rootSpan is null, the trace and parent ids passed are null.
     */
    private fun createFirstPackSpan(): SpanHolder? {
        return logger?.startChatContextSpan(
            "chat_send_first_pack",
            rootSpan?.traceId,
            rootSpan?.spanId, null, null, "wpk_llm_trace")
    }

    private fun createFirstRenderSpan(): SpanHolder? {
        return logger?.startChatContextSpan(
            "chat_send_first_render_pack",
            rootSpan?.traceId,
            rootSpan?.spanId, null, null, "wpk_llm_trace")
    }

    /**
     * Persists the current answer only while RECEIVING and only when lastRequest exists, so
     * nothing is saved after COMPLETE or ERROR. It updates the QA result's resource id, agent type
     * and disconnect flag, stores answers as attachments when there are any, and waits for the
     * repo's scoped work before returning.
     */
    private suspend fun saveLastResponse() {
        if (state != MainState.RECEIVING) {
            return
        }
        val lastRequest = lastRequest ?: return
        logger?.log(
            "QcSend",
            "${getLogTag()} start save last request resId=${lastRequest.communication?.communicationResId} answers=${lastRequest.answers?.size}"
        )
        lastSaveTime = Clock2.get().now()
        val bizId = qcSession.bizId!!
        repo.runInScope(bizId, "save_last") { store ->
            store.updateQAResult(
                getSession().sessionId,
                getRequestId(),
                lastRequest.communication?.communicationResId,
                lastRequest.communication?.agentType,
                lastRequest.communication?.disconnect
            )
            if (!lastRequest.answers.isNullOrEmpty()) {
                store.saveAttachments(
                    getSession().sessionId,
                    getRequestId(),
                    lastRequest.answers
                )
            }
        }.await()
    }

    /**
     * Saves the new question record as a one-item batch and waits for it. A failure is passed to
     * ErrorReporter and does not stop the send; the elapsed milliseconds are logged either way.
     */
    private suspend fun saveInDB(record: QcQaBean) {
        val time = Clock2.get().now()
        val bizId = qcSession.bizId!!
        val result = repo.runInScope(bizId, "prepare_send") {
            it.saveBatch(listOf(record), false)
        }.await()
        result.exceptionOrNull()?.let {
            ErrorReporter.report("prepare_send", it)
        }
        logger?.log(
            "prepare_cost",
            "prepare local db costs: " + (Clock2.get().now() - time) +
                    "ms"
        )
    }

    /**
     * Runs the whole send on the main dispatcher. Listeners hear onRequestStart after the record
     * is stored and before the PREPARE state. When prepare returns null, the send ends with
     * prepareError, which handlePrepareError sets if prepare reported an error; this early return
     * does not reach release.
     */
    private fun launchSend(callback: PrepareSendCallback): Deferred<QcSendResult> {
        return scope.async(Dispatchers.Main.immediate) {
            val record = buildRecord(request)
            saveInDB(record)
            notifyRequestStart(record)
            changeState(MainState.PREPARE)
            val chatRequest = prepareRunner.prepare(
                request,
                callback,
                onStart = ::handlePrepareStart,
                onPartial = ::handlePreparePartial,
                onError = { handlePrepareError(it, record) }
            ) ?: return@async QcSendResult(false, prepareError)
            requestTimestamp = Clock2.get().now()
            changeState(MainState.SENDING)
            // Unlimited capacity, so posting from the runner or from sendForegroundChange never
            // suspends.
            val channel = Channel<SendState>(Channel.UNLIMITED)
            // Published before the runner starts, so foreground events can be posted as soon as
            // sending begins.
            sendChannel.getAndSet(channel)
            setStartTime(Clock2.get().now())
            startRunner(rootSpan, chatRequest, channel)
            // Suspends until the runner closes the channel; release runs after that.
            val result = collectChannel(Send(), channel)
            release()
            result
        }
    }

    /**
     * Chooses and starts the runner that feeds the channel. With cms_chat_local_agent_enable at 1
     * (the default when unset), a resource fetcher that allows the request's agentId receives the
     * request as JSON and may return a local runner. Otherwise, or when fetch returns null, a
     * ChatSendTask is used.
     */
    private fun startRunner(
        span: SpanHolder?,
        chatRequest: ChatRequest,
        channel: Channel<SendState>
    ) {
        var runner: SendTask? = null
        val traceId = span?.traceId
        val bizId = qcSession.bizId!!
        // Finish callback given to either runner. It clears runningTask so cancel no longer
        // targets it, then closes the channel, which ends collectChannel's loop.
        val totalFinish = {
            synchronized(stateLock) {
                runningTask = null
            }
            channel.close()
            Unit
        }
        if (CMSServiceUtil.getParamInt("cms_chat_local_agent_enable", 1) == 1) {
            val factory = config.delegates.getResourceFetcher()
            val agentId = chatRequest.agentId
            if (factory != null && agentId != null && factory.isAllowed(agentId)) {
                val body = defaultJson.encodeToString(ChatRequest.serializer(), chatRequest)
                runner = factory.fetch(
                    bizId,
                    agentId,
                    traceId,
                    body,
                    SendEventCallback(channel),
                    totalFinish
                )
            }
        }
        if (runner == null) {
            runner = ChatSendTask(bizId, traceId, config, chatRequest, channel, totalFinish)
        }
        // Stored before start, so a cancel that arrives during the start can still reach the
        // runner.
        synchronized(stateLock) {
            runningTask = runner
        }
        runner.start()
    }

    /**
     * Fills the record from the session first, then from the request, so request values are
     * applied last.
     */
    internal fun buildRecord(request: SendRequest): QcQaBean {
        val builder = QcQuestionRecordBuilder()
        builder.fromSession(qcSession)
        builder.fromQuestionRequest(request)
        return builder.toBean()
    }

    /**
     * An init event replaces items with its progress list. Listeners are notified on a launched
     * coroutine, so this returns before they run.
     */
    private fun handlePrepareStart(event: PrepareStart) {
        if (event is UploadInitProgressEvent) {
            items = event.listProgress
        }
        scope.launch {
            notifyListeners { it.onPrepareStart(this@QcQASendTask, event) }
        }
    }

    private fun handlePreparePartial(event: PreparePartial) {
        // Progress arriving after a prepare error is ignored.
        if (state == MainState.ERROR) {
            return
        }
        if (event is UploadProgressEvent) {
            val newItem = event.progress
            // Example: items [a:10, b:0] with progress b:50 give [a:10, b:50], and progress c:5
            // gives [a:10, b:0, c:5]. Any exception keeps the old list.
            items = items?.let { current ->
                runCatching {
                    // replace the matching item's progress, append the item if it is new
                    val updated = current.map {
                        if (it.id == newItem.id) it.copy(progress = newItem.progress) else it
                    }
                    updated + if (current.any { it.id == newItem.id }) emptyList() else listOf(newItem)
                }.onFailure {
                    ErrorReporter.report("item progress update exception", it)
                }.getOrDefault(current)
            }
        }
        scope.launch {
            notifyListeners { it.onPreparePartial(this@QcQASendTask, event) }
        }
    }

    /**
     * Turns a prepare failure into a PREPARE_ERROR, mapping audit failures to ERROR_AUDIT and
     * every other code to ERROR_NETWORK. prepareError and error are set at once, while the ERROR
     * state change and onPrepareError run later on a launched coroutine.
     */
    internal fun handlePrepareError(error: QcPrepareResult, record: QcQaBean) {
        val requestError = RequestError(
            QcQARequestErrorType.PREPARE_ERROR,
            error.errorCode,
            if (error.errorCode == QcUploadErrorCode.AUDIT_ERROR.code) QcQARequestServiceErrorCode.ERROR_AUDIT
            else QcQARequestServiceErrorCode.ERROR_NETWORK,
            error.errorMsg
        )
        prepareError = requestError
        this.error = requestError
        llmTrace?.onError(
            ErrorEventParams(
                requestError.statusCode,
                "handlePrepareError: " + requestError.message
            )
        )
        scope.launch {
            changeState(MainState.ERROR)
            notifyListeners { it.onPrepareError(this@QcQASendTask, requestError, record) }
        }
    }

    /**
     * Log prefix in the form [bizId|session|request], with both ids cut by truncate to 6.
     */
    fun getLogTag(): String {
        return "[" + qcSession.bizId + "|" + truncate(qcSession.sessionId, 6) + "|" +
                truncate(request.requestId, 6) + "]"
    }

    fun addListener(listener: QcQASendListener) {
        synchronized(lock) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: QcQASendListener) {
        synchronized(lock) {
            listeners.remove(listener)
        }
    }

    /**
     * Cancels asynchronously and returns the launched job, and nothing happens once the task is
     * COMPLETE or ERROR. In SENDING or RECEIVING it cancels the runner and sends a feedback
     * report; if a runner is still registered, no error is raised here. In every other case, the
     * task moves to ERROR directly with a USER_CANCEL error whose message is tag.
     */
    fun cancel(tag: String?): Job {
        return scope.launch {
            synchronized(stateLock) {
                if (state == MainState.COMPLETE || state == MainState.ERROR) {
                    logger?.log(
                        "QcSend",
                        getLogTag() + " cancel when " + state
                    )
                    return@launch
                }
            }
            var changeDirect = true
            var cancelTask = false
            val target = synchronized(stateLock) {
                if (state == MainState.SENDING || state == MainState.RECEIVING) {
                    cancelTask = true
                    if (runningTask != null) {
                        logger?.log(
                            "QcSend",
                            "${getLogTag()} cancel when $state with running task"
                        )
                        changeDirect = false
                    }
                }
                runningTask
            }
            target?.cancel(tag)
            // Only a cancel during SENDING or RECEIVING sends the feedback report.
            if (cancelTask) {
                reportTask()
            }
            if (changeDirect) {
                logger?.log(
                    "QcSend",
                    "${getLogTag()} cancel when $state, change state directly"
                )
                handleResponseError(
                    RequestError(
                        QcQARequestErrorType.USER_CANCEL,
                        message = tag
                    )
                )
            }
        }
    }

    /**
     * Copies the list under lock and calls each listener outside the lock, so a callback can add
     * or remove listeners without affecting the current round.
     */
    private suspend fun notifyListeners(
        block: suspend (QcQASendListener) -> Unit
    ) {
        val safeCopy: List<QcQASendListener>
        synchronized(lock) {
            safeCopy = ArrayList(listeners) // 线程安全
        }
        for (listener in safeCopy) {
            block(listener)
        }
    }

    internal suspend fun notifyRequestStart(record: QcQaBean) {
        notifyListeners { it.onRequestStart(this@QcQASendTask, record) }
    }

    /**
     * Reads runningTask without stateLock, and does nothing when no runner is registered.
     */
    fun sendRunnerEvent(event: String?) {
        runningTask?.triggerImmediately(event)
    }

    fun sendForegroundChangeEvent(isForeground: Boolean) {
        // The event is handled in collectChannel; before a send starts or after release the
        // channel is null, and the event is dropped.
        scope.launch {
            sendChannel.value?.send(SendState.SendForegroundChange(isForeground))
        }
    }

    /**
     * 发送状态改变
     */
    internal suspend fun changeState(state: MainState) {
        // A call with the current state gets null from the lock and neither logs nor notifies;
        // repeated partials, for example, keep RECEIVING without new callbacks.
        val oldState = this.state
        val change = synchronized(stateLock) {
            if (this.state == state) {
                null
            } else {
                this.state = state
                Pair(oldState, state)
            }
        }
        change?.let {
            logger?.log(
                "QcSend",
                "${getLogTag()} changeState ${it.first} -> ${it.second}"
            )
            notifyStateChangeInner(it.second)
        }
    }

    /**
     * onStateChanged is delivered on the main dispatcher, running immediately when already there.
     */
    private suspend fun notifyStateChangeInner(state: MainState) {
        withContext(Dispatchers.Main.immediate) {
            notifyListeners { it.onStateChanged(this@QcQASendTask, state) }
        }
    }

    /**
     * Drains the channel until the runner closes it and returns the result set by the last
     * SendComplete or SendError. The runner must send one of these before closing; otherwise
     * result is null and the final !! throws. Retry, single-request, foreground and failure events
     * only add fields, spans or actions.
     */
    private suspend fun collectChannel(
        request: Send,
        channel: Channel<SendState>
    ): QcSendResult {
        val fields = request.fields
        // each of these reports is sent at most once per request
        val firstPack = atomic(false)
        val firstRender = atomic(false)
        val firstToken = atomic(false)
        var result: QcSendResult? = null
        var singleSpan: SpanHolder? = null

        for (event in channel) {
            when (event) {
                is SendState.SendPartial -> {
                    receiveIds.add(event.response.communication?.communicationResId.toString())
                    fillTraceMap(request, false, event.response, null)
                    // The first-token, first-pack and first-render reports run inside onHandled,
                    // so they happen only when a listener invokes it.
                    handleResponsePartial(event.response, event.isFirstPack) {
                        if (firstToken.compareAndSet(false, true)) {
                            llmTrace?.markFirstToken(event.info.firstTokenTime)
                        }
                        if (event.isFirstPack && !firstPack.getAndSet(true)) {
                            reportFirstPack(firstPackSpan, request, true, null, event.response)
                        }
                        if (event.isFirstRender && !firstRender.getAndSet(true)) {
                            reportFirstRender(firstRenderSpan, request, true, null, event.response)
                        }
                    }
                }

                is SendState.SendComplete -> {
                    fillTraceMap(request, true, event.response, null)
                    // A completion reports first pack and first render if no partial did, whatever
                    // the event's flags, then ends the root span.
                    handleResponseComplete(event.response) {
                        if (firstToken.compareAndSet(false, true)) {
                            llmTrace?.markFirstToken(event.info.firstTokenTime)
                        }
                        if (!firstPack.getAndSet(true)) {
                            reportFirstPack(firstPackSpan, request, true, null, event.response)
                        }
                        if (!firstRender.getAndSet(true)) {
                            reportFirstRender(firstRenderSpan, request, true, null, event.response)
                        }
                        reportFinish(rootSpan, request, true, null, event.response)
                    }
                    result = QcSendResult(true, null)
                }

                is SendState.SendError -> {
                    // handleResponseError moves to ERROR first; then any unreported first pack and
                    // render are reported as failed before the finish report.
                    val error = event.error.toRequestError()
                    fillTraceMap(request, true, null, error)
                    handleResponseError(error)
                    if (!firstPack.getAndSet(true)) {
                        reportFirstPack(firstPackSpan, request, false, error, null)
                    }
                    if (!firstRender.getAndSet(true)) {
                        reportFirstRender(firstRenderSpan, request, false, error, null)
                    }
                    reportFinish(rootSpan, request, false, error, null)
                    result = QcSendResult(false, error)
                }

                is SendState.SendRetry -> {
                    logger?.log(
                        "QcSend",
                        "${getLogTag()} on retry " +
                                event.count + "  last_error:" + event.lastError
                    )
                    // These keys go into the shared fields, so they appear in every later span and
                    // trace report, and a second retry overwrites them.
                    fields["sse.rty"] = "1"
                    fields["retry_count"] = event.count.toString()
                    fields["last_code"] = event.lastError.code.toString()
                    fields["last_msg"] = event.lastError.rawData
                    llmTrace?.reportErrorCode(
                        event.lastError.code.toString(),
                        event.lastError.rawData,
                        fields
                    )
                }

                is SendState.SendRequestStart -> {
                    logger?.log(
                        "QcSend",
                        "${getLogTag()} on single request start "
                    )
                    // Each start replaces singleSpan, so the finish below ends whichever span was
                    // started last.
                    val spanName =
                        if (event.requestInfo.isPolling) "chat_send_polling" else "chat_send_single"
                    singleSpan = logger?.startChatContextSpan(
                        spanName,
                        rootSpan?.traceId, rootSpan?.spanId, null, null, "wpk_llm_trace"
                    )
                }

                is SendState.SendRequestFinish -> {
                    // A single request counts as successful when its response carries data,
                    // whatever event.error holds.
                    val success = event.response?.data != null
                    logger?.log(
                        "QcSend",
                        "${getLogTag()} on single finish " +
                                " success:$success" + "  error:${event.error}"
                    )
                    if (singleSpan != null) {
                        // Written into the shared fields, so code, polling and msg also appear in
                        // later reports.
                        fields["code"] = event.error?.code?.toString()
                        fields["polling"] = event.requestInfo.isPolling.toString()
                        fields["msg"] = event.error?.rawData
                        logger?.endSpan(singleSpan, success, fields)
                    }
                }

                is SendState.SendForegroundChange -> {
                    // Foreground wakes the runner at once; background persists the partial answer,
                    // which saveLastResponse does only while RECEIVING.
                    if (event.isForeground) {
                        runningTask?.triggerImmediately("foreground")
                    } else {
                        saveLastResponse()
                    }
                }

                is SendState.SendFailure -> {
                    // Recorded as compat_error fields only; the task's state and result stay
                    // unchanged.
                    val error = event.error.toRequestError()
                    request.fields["compat_error"] =
                        "1"
                    request.fields["compat_error_type"] =
                        error.type.type
                    request.fields["compat_error_service"] =
                        error.serviceCode?.code
                    request.fields["compat_error_msg"] =
                        error.message
                    request.fields["compat_error_msg_detail"] =
                        error.detail?.toString()
                }
            }
        }
        return result!!
    }

    /**
     * Moves to RECEIVING, notified once because of changeState's same-state check, then hands the
     * pack and onHandled to every listener on the main dispatcher.
     */
    private suspend fun handleResponsePartial(
        response: ChatResponse,
        isFirstPack: Boolean,
        onHandled: (Map<String, String>) -> Unit
    ) {
        withContext(Dispatchers.Main.immediate) {
            changeState(MainState.RECEIVING)
            notifyListeners {
                it.onResponsePartial(this@QcQASendTask, response, isFirstPack, onHandled)
            }
        }
    }

    /**
     * Moves to COMPLETE before listeners receive the final response.
     */
    private suspend fun handleResponseComplete(
        response: ChatResponse,
        onHandled: (Map<String, String>) -> Unit
    ) {
        withContext(Dispatchers.Main.immediate) {
            changeState(MainState.COMPLETE)
            notifyListeners {
                it.onResponseComplete(this@QcQASendTask, response, onHandled)
            }
        }
    }

    /**
     * Starts the send or joins one already running. A cancelled scope returns an UNKNOWN_ERROR
     * result without sending. While a send job exists, callers await that job's result; otherwise
     * a new launchSend runs, and sendJob is cleared once it has finished.
     */
    suspend fun checkOrSend(prepareSendCallback: PrepareSendCallback): QcSendResult {
        return withContext(Dispatchers.Main.immediate) {
            if (!getScope().isActive) {
                return@withContext QcSendResult(
                    false,
                    RequestError(
                        QcQARequestErrorType.UNKNOWN_ERROR,
                        message = "not send when release"
                    )
                )
            }
            sendJob.value?.let {
                return@withContext it.await()
            }
            synchronized(stateLock) {
                if (state != MainState.SENDING && state != MainState.RECEIVING) {
                    if (state == MainState.PREPARE) {
                        RequestError(
                            QcQARequestErrorType.PREPARE_ERROR,
                            message = "not send when $state"
                        )
                        logger?.log(
                            "QcSend",
                            "${getLogTag()}  no start when question request when $state"
                        )
                    } else {
                        RequestError(
                            QcQARequestErrorType.UNKNOWN_ERROR,
                            message = "not send a complete msg again"
                        )
                        if (state == MainState.COMPLETE) {
                            logger?.log(
                                "QcSend",
                                "${getLogTag()}  no start when question request when complete"
                            )
                        }
                    }
                } else {
                    RequestError(
                        QcQARequestErrorType.UNKNOWN_ERROR,
                        message = "not send again when $state"
                    )
                    logger?.log(
                        "QcSend",
                        "${getLogTag()}  no start when question request when $state"
                    )
                }
            }
            val job = launchSend(prepareSendCallback)
            // Stored so that a concurrent checkOrSend awaits this job instead of launching
            // another.
            sendJob.getAndSet(job)
            val result = job.await()
            sendJob.getAndSet(null)
            result
        }
    }

    /**
     * Moves the task to ERROR once, and later errors are ignored. A partial answer is saved first
     * (only while still RECEIVING). error is set before the state change so onStateChanged
     * listeners can read it, and onResponseError follows.
     */
    private suspend fun handleResponseError(error: RequestError) {
        withContext(Dispatchers.Main.immediate) {
            if (state != MainState.ERROR) {
                val lastRequest =
                    scope.async {
                        saveLastResponse()
                    }
                lastRequest.await()
                this@QcQASendTask.error = error
                changeState(MainState.ERROR)
                notifyListeners { it.onResponseError(this@QcQASendTask, error) }
            }
        }
    }

    /**
     * Clears listeners and the send handles, closes the LLM trace and removes it from the session
     * trace cache.
     */
    internal fun release() {
        if (!released.getAndSet(true)) {
            synchronized(lock) {
                listeners.clear()
                lastResponses.clear()
            }
            sendJob.getAndSet(null)
            sendChannel.getAndSet(null)
            llmTrace?.close()
            TraceSessionCache.removeTrace(qcSession.sessionId, requestId)
        }
    }

    /**
     * Sends a feedback request for a cancelled send, using an empty bizId and resource id 0 when
     * these are unknown.
     */
    private fun reportTask() {
        ServiceHolder.getService().feedbackService.sendFeedbackRequest(
            qcSession.bizId ?: "",
            qcSession.sessionId,
            request.requestId,
            lastRequest?.communication?.communicationResId ?: 0L,
            request.source,
            null,
            request.language,
            null,
            null
        )
    }

    fun getConfig(): ClientConfig {
        return config
    }

    fun getPrepareError(): RequestError? {
        return prepareError
    }

    fun getItems(): List<UploadProgress>? {
        return items
    }

    fun getLastRequest(): QaRequestResult? {
        return lastRequest
    }

    fun getSession(): Session2 {
        return qcSession
    }

    fun getRepo(): QcChatRepo {
        return repo
    }

    fun getRequest(): SendRequest {
        return request
    }

    fun getRequestId(): String {
        return requestId
    }

    fun getState(): MainState {
        return state
    }

    fun getScope(): CoroutineScope {
        return scope
    }

    fun getRequestTag(): String? {
        return requestTag
    }

    fun getStartTime(): Long {
        return startTime
    }

    fun setStartTime(startTime: Long) {
        this.startTime = startTime
    }
}
