/*
 * Drives one markdown chat answer: it feeds answer text and deep-think text into typewriter
 * widgets, builds the message menu and toolbar, tracks text selection and touches, and reports
 * render traces. Content reaches the screen through onContentChanged and onWidgetUpdated, which
 * push it into answerWidget. The widget then calls back through onMarkdownFirstContentRendered,
 * onMarkdownTypewriterStart, onMarkdownRenderComplete and onMarkdownTypewriterComplete, and these
 * move the render state and emit traces. updateBarMeta merges bar metadata into the deep-think
 * state, derives the web-search data from it, and refreshes thinkWidget. initState must run first,
 * because it wires the long-click menu, the content and touch collectors, and unlocks
 * answerWidget.
 */
package com.alrivik.chat_native.contentview.chatlist.card_viewmodel

import android.view.MotionEvent
import android.view.View
import app.keyboard.AppContext
import cardtext.CardTextResolver
import chatstat.AgentTypeResolver
import chatstat.MessageRenderMonitor
import com.alibaba.fastjson.JSON
import app.chat.report.ChatCommonReporter
import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.qc.api.QcMimeType
import com.bririlin.qc.api.QcQAStatistics
import com.alrivik.chat.trace.ChatTracer
import com.alrivik.chat.trace.TraceLogger
import com.alrivik.chat.trace.TraceRecord
import com.alrivik.chat.trace.printSimpleTrace
import com.alrivik.chat_native.contentview.chatlist.BarFrameMetaData
import com.alrivik.chat_native.contentview.chatlist.BarQueryMetaData
import com.alrivik.chat_native.contentview.chatlist.BarQuerySrcMetaData
import com.alrivik.chat_native.contentview.chatlist.ChatAnswer
import com.alrivik.chat_native.contentview.chatlist.ChatMessageContext
import com.alrivik.chat_native.contentview.chatlist.ChatMessage
import com.alrivik.chat_native.contentview.chatlist.ChatListViewModelContract
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatTitleProvider
import com.alrivik.chat_native.contentview.chatlist.MessageData2
import com.alrivik.chat_native.contentview.chatlist.MessageDataTag
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.chatlist.MessageStatus
import com.alrivik.chat_native.contentview.chatlist.MsgToolbarVModel
import com.alrivik.chat_native.contentview.chatlist.RenderState
import com.alrivik.chat_native.contentview.chatlist.ThinkingMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.msg.bottom.view.BarType
import com.alrivik.chat_native.contentview.dialog.view.MsgMenuType
import com.alrivik.chat_native.contentview.markdown.ChatMarkdownFactory
import com.alrivik.chat_native.contentview.markdown.LoadingStats
import com.alrivik.chat_native.contentview.markdown.MarkdownItemExtractor
import com.alrivik.chat_native.contentview.markdown.MarkdownTextViewVM
import com.alrivik.chat_native.contentview.markdown.MarkdownTouchTracker
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.ChatCardDef
import com.alrivik.chat_native.contentview.markdown.card.ChatDeepThinkWebSearchData
import com.alrivik.chat_native.window.ChatViewEvent
import com.alrivik.chat_native.window.OnChatViewTouchData
import com.alrivik.ui.toast.ToastManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import platform.ChatConfig
import app.bridge2.DisplayRefreshHelper
import monitor.CloudDriveUploadManager
import websearch.BarFrameCounter
import java.util.UUID
import com.alrivik.chat_native.edit.ChatEditor

/**
 * A message view model that adds markdown widgets, a card block handler, deep-think and web-search
 * state, and trace reporting to the thinking message base. It also provides the title text through
 * ChatTitleProvider.
 */
open class MarkDownMessageViewModel(
    scope: CoroutineScope,
    qaContainer: ChatQAContainerViewModel,
    metaData: ChatMessageContext,
    chatQA: ChatListViewModelContract,
) : ThinkingMessageViewModel(
    scope, qaContainer, metaData, chatQA
), ChatTitleProvider {

    /**
     * Overwritten on every onMarkdownFirstContentRendered call. The typewriter-done trace reads it
     * for costFromFirstRender and the loading ratios; while it is null, those parameters are left
     * out.
     */
    private var firstRenderTimeMillis: Long? = null
    /**
     * Once-only guard for the first-content trace. It is set only when the request is a network
     * request, so for other requests the check simply fails each time.
     */
    private var firstContentTraced = false
    /**
     * Once-only guard for the two render-complete traces, with the same network-request condition
     * as firstContentTraced.
     */
    private var renderCompleteTraced = false
    /**
     * Makes the answer first-display report fire at most once per view model, whatever the request
     * type.
     */
    private var firstRenderReported = false

    var typewriterEnabled = true

    /** The answer's data as it is now (empty until the first answer arrives), and its flow. */
    val messageData: MessageData2
        get() = answerFlow.value ?: MessageData2(null, null, null, MessageDataTag())
    /**
     * The same flow as messageData, exposed raw, so it stays null until an answer arrives instead
     * of falling back to an empty placeholder.
     */
    val messageDataState: StateFlow<ChatAnswer?> get() = answerFlow

    /**
     * Created on first access and shared by answerWidget and thinkWidget. The same card factory is
     * passed for both factory parameters.
     */
    val markdownHandler: QuarkCustomBlockHandler by lazy {
        QuarkCustomBlockHandler(
            this,
            scope,
            ChatMarkdownFactory.cardFactory,
            ChatMarkdownFactory.cardFactory
        )
    }

    /**
     * Created and registered as a child through addChild on first access; later reads return that
     * same instance. initState touches it, so it exists once the state is initialised.
     */
    val answerWidget: MarkDownExtensionVM by lazy {
        addChild {
            MarkDownExtensionVM(AppContext.getContext(), scope, markdownHandler, this@MarkDownMessageViewModel)
        }
    }

    /**
     * Extra widgets that getTextStats, computeLoadingStats and findLastSelectedTextVM walk before
     * answerWidget. This order decides which item wins ties in findLastSelectedTextVM.
     */
    val widgets: MutableList<MarkDownExtensionVM> = ArrayList()

    /**
     * Typewriter settings for think text: steps of 6 to 12 characters, a 150 ms frame interval,
     * and an animation time that starts at 350 ms.
     */
    val thinkWidget: MarkDownExtensionVM by lazy {
        // Registered as a child on first access, like answerWidget, and shares the same
        // markdownHandler.
        addChild {
            MarkDownExtensionVM(AppContext.getContext(), scope, markdownHandler, this@MarkDownMessageViewModel).apply {
                getTypeWriterOptions().apply {
                    chunkMax = 12
                    chunkMin = 6
                    pauseMs = 150
                }
                getTypeWriterConfig().animTime = 350L
            }
        }
    }

    /**
     * Writable from inside the module; outside readers get only the read-only cardSeqFlow below.
     */
    internal val _cardSeqState = MutableStateFlow<String?>(null)
    val cardSeqFlow: StateFlow<String?> = _cardSeqState.asStateFlow()

    /**
     * Merged bar metadata for the deep-think block. updateBarMeta replaces it with a new value on
     * each call instead of changing it in place.
     */
    private val _deepThinkState = MutableStateFlow(ChatDeepThinkContent())
    private val deepThinkFlow: StateFlow<ChatDeepThinkContent> = _deepThinkState.asStateFlow()

    /**
     * Null until the first updateBarMeta call, so multiLoadProvider returns null for the
     * web-search card until then.
     */
    private val _webSearchState = MutableStateFlow<ChatDeepThinkWebSearchData?>(null)
    val webSearchFlow: StateFlow<ChatDeepThinkWebSearchData?> = _webSearchState.asStateFlow()

    /**
     * Starts with every coordinate and the time at -1 until recordTouchEvent stores a real event.
     * onChatTouch compares each ACTION_UP against it.
     */
    private var touchTracker = MarkdownTouchTracker(-1.0f, -1.0f, -1.0f, -1.0f, -1L)

    /**
     * Answers only for the deep-think web-search card type; any other block seq gets null. For a
     * match it returns the current web-search data serialised with fastjson, and also attaches the
     * same object as transientExtContentObj.
     */
    open val multiLoadProvider: MessageMultiLoadProvider? = object : MessageMultiLoadProvider {
        override fun loadMultiMessage(blockSourceSeq: String): MessageMultiLoad? {
            val def = ChatCardDef.DeepThinkWebSearch
            var load: MessageMultiLoad? = null
            if (def.type == blockSourceSeq) {
                val state = _webSearchState.value ?: return null
                load = MessageMultiLoad(blockSourceSeq, def.type, JSON.toJSONString(state)).apply { transientExtContentObj = state }
            }
            return load
        }
    }

    /**
     * On ACTION_UP the selection is cleared unless this is the recorded touch's gesture.
     */
    fun onChatTouch(chatViewTouchData: OnChatViewTouchData) {
        // Touches other than ACTION_UP never clear the selection, and neither does an ACTION_UP
        // that the tracker matches.
        if (chatViewTouchData.getAction() == MotionEvent.ACTION_UP &&
            !touchTracker.matches(chatViewTouchData)
        ) {
            clearTextSelection()
        }
    }

    /**
     * Passes data through unchanged unless debug mode and the mock-preview setting "1" are both
     * on. In that case, non-ext data is replaced with the first answer's full content, marked
     * "complete".
     */
    override fun onContentChanged(data: MessageData2?) {
        var newData: MessageData2? = data
        if (ChatConfig.getSettings().isDebugEnabled() &&
            ChatConfig.getSettings().getString("qk_ai_chat_native_md_mock_preview", "0") == "1" &&
            newData != null && !newData.isExtFlag
        ) {
            // With no answers this is null, so the mock data then carries null content.
            val content = chatQA.data.answers?.getOrNull(0)?.content
            newData = MessageData2(content, null, "complete", MessageDataTag())
        }
        super.onContentChanged(newData)
    }

    /**
     * Only logs, and only when the status actually changes; a repeated status writes nothing.
     */
    override fun onStatusChanged(
        oldStatus: MessageStatus?,
        newStatus: MessageStatus
    ) {
        if (newStatus != oldStatus) {
            TraceLogger.log("MarkDownMessageVM", "onMessageStateUpdate, oldStatus: $oldStatus, newStatus: $newStatus")
        }
    }

    /**
     * Any attach or detach change drops the most recent text selection.
     */
    override fun onAttachedChanged() {
        clearTextSelection()
    }

    /** Returns the total item count and the summed text length of all text items. */
    fun getTextStats(): Pair<Int, Int> {
        // Any exception, such as a failed cast to MarkdownTextViewVM, yields (0, 0). Example:
        // widgets with 3 and 2 items, whose text items have lengths 10 and 5, give (5, 15).
        try {
            val allWidgets = ArrayList<MarkDownExtensionVM>()
            allWidgets.addAll(widgets)
            allWidgets.add(answerWidget)

            var itemTotal = 0
            var textLength = 0
            for (widget in allWidgets) {
                // Prefers the active renderer and falls back to the default renderer, so the
                // counts match what is currently shown.
                val content = widget.getActiveRenderer() ?: widget.getRenderer()
                val itemCount = content.adapter.itemCount
                itemTotal += itemCount
                for (position in 0 until itemCount) {
                    if (widget.isTextItem(position)) {
                        textLength += (widget.getVModel(position) as MarkdownTextViewVM).getTextLength()
                    }
                }
            }
            return Pair(itemTotal, textLength)
        } catch (e: Exception) {
            return Pair(0, 0)
        }
    }

    /**
     * After the base update, the toolbar is recomputed in a coroutine on the IO dispatcher, not
     * inline.
     */
    override fun updateMessageWidget(newMsgWidget: ChatMessage, index: Int) {
        super.updateMessageWidget(newMsgWidget, index)
        scope.launch {
            withContext(Dispatchers.IO) {
                updateToolbar()
            }
        }
    }

    /**
     * On error, the full current answer text is fed into the typewriter in one call with both
     * flags set. The think text gets the same treatment, but only while the think block is
     * visible. The answer adapter is then redrawn in full.
     */
    override fun onError() {
        super.onError()
        contentStateFlow.value?.content?.let { text ->
            answerWidget.feedTypewriter(text, true, true)
        }
        if (deepThinkFlow.value.isThinkVisible()) {
            deepThinkFlow.value.getThinkText()?.let { text -> thinkWidget.feedTypewriter(text, true, true) }
        }
        answerWidget.getRenderer().adapter.notifyDataSetChanged()
    }

    /**
     * Non-blank text has its card references replaced with the card content from markdownHandler,
     * and a blank card seq resolves to "". Blank text is returned as it is, and null text becomes
     * "".
     */
    override fun getTitle(): String {
        val text = contentStateFlow.value?.content
        if (text != null && !text.isBlank()) {
            return CardTextResolver.resolve(text) { cardSeq ->
                if (!cardSeq.isBlank()) markdownHandler.getCardContent(cardSeq) else ""
            }
        }
        return text ?: ""
    }

    /**
     * The plain-text counterpart of getTitle, used for copying; null content gives "".
     */
    fun getCopyText(): String {
        val text = contentStateFlow.value?.content ?: return ""
        return CardTextResolver.resolvePlain(text) { cardSeq ->
            if (!cardSeq.isBlank()) markdownHandler.getCardContent(cardSeq) else ""
        }
    }

    /**
     * Sums the loading count and the loading duration over every text item in every widget, for
     * example counts 2 and 3 give 5. Any exception returns null, and the trace then leaves out the
     * loading parameters.
     */
    private fun computeLoadingStats(): LoadingStats? {
        try {
            val stats = LoadingStats()

            val allWidgets = ArrayList<MarkDownExtensionVM>()
            allWidgets.addAll(widgets)
            allWidgets.add(answerWidget)

            for (widget in allWidgets) {
                val content = widget.getActiveRenderer() ?: widget.getRenderer()
                val itemCount = content.adapter.itemCount
                for (position in 0 until itemCount) {
                    if (widget.isTextItem(position)) {
                        stats.setCount(stats.getCount() + (widget.getVModel(position) as
                                MarkdownTextViewVM).getLoadingInfo().getCount())
                        stats.setDuration(stats.getDuration() + (widget.getVModel(position) as
                                MarkdownTextViewVM).getLoadingInfo().getDuration())
                    }
                }
            }
            return stats
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Undoes the MessageRenderMonitor registration that onWidgetUpdated makes.
     */
    override fun onDetached() {
        super.onDetached()
        MessageRenderMonitor.unregister(this)
    }

    /**
     * On COMPLETE, the card handler is told before the base class handles the state. The toolbar
     * update and the monitor notification come after it.
     */
    override fun onRenderStateChanged(state: RenderState) {
        if (state == RenderState.COMPLETE) {
            markdownHandler.notifyRenderComplete()
        }
        super.onRenderStateChanged(state)
        if (state == RenderState.COMPLETE) {
            updateToolbar()
            MessageRenderMonitor.onRenderComplete(this)
        }
    }

    /**
     * Writes each value twice, under a named key and under a numbered dim key. Any exception stops
     * filling at that point, but keeps what was already written. The agent type lookup has its own
     * try, so a failure there drops only agentType.
     */
    private suspend fun fillTraceParams(record: TraceRecord) {
        val params = record.getParams()
        try {
            params["entry"] = chatContext.entry
            params["dim_0"] = chatContext.entry
            params["biz"] = chatContext.getBizInfo().getBizId()
            params["dim_1"] = chatContext.getBizInfo().getBizId()

            val request = chatQA.data
            params["req_id"] = request.requestId
            params["dim_9"] = request.requestId
            params["from"] = request.from
            params["dim_2"] = request.from
            // A null fromDB is stored as null, not as the text "null".
            params["fromDB"] = request.fromDB?.toString()
            params["scene"] = request.scene
            params["sub_scene"] = request.subScene
            // Only the first 20 characters of the answer go into the trace.
            params["content"] = contentStateFlow.value?.content?.take(20)

            // Built fresh from the current statistics, so the timestamps are read as they are at
            // this moment.
            val requestRecord = requestRecord()
            params["netRequest"] = requestRecord.isNetRequest().toString()
            params["dim_3"] = requestRecord.isNetRequest().toString()
            params["resumeTask"] = requestRecord.isResumeTask().toString()
            params["dim_4"] = requestRecord.isResumeTask().toString()
            try {
                val agentType = AgentTypeResolver.getAgentType(chatQA.data.answers)
                params["agentType"] = agentType
                params["dim_5"] = agentType
            } catch (_: Exception) {
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Records the first-render time on every call. The first-display report goes out once, for
     * content that is null or not an ext message. If rendering is already COMPLETE, the method
     * returns before the state would be set back to FIRST_FRAME_RENDERED.
     */
    fun onMarkdownFirstContentRendered() {
        TraceLogger.log(
            "MarkDownMessageViewModel",
            "onMarkdownFirstContentRendered, current state: " + messageStateFlow.value.renderState
        )

        firstRenderTimeMillis = System.currentTimeMillis()

        val content = contentStateFlow.value
        if ((content == null || !content.isExtFlag) && !firstRenderReported) {
            firstRenderReported = true
            chatContext.resultCardReporter.reportAnswerFirstDisplay(
                chatQA.data.requestId,
                ChatCommonReporter.collectAnswerTypes(chatQA.data.answers)
            )
        }
        if (messageStateFlow.value.renderState == RenderState.COMPLETE) {
            return
        }

        setRenderState(RenderState.FIRST_FRAME_RENDERED)
        runTraceOnFirstContentRendered()
    }

    /**
     * Reached from both first-content rendering and typewriter start; the guard lets only the
     * first of them trace. Frame collection starts even when there is no start time and so no
     * trace is sent.
     */
    private fun runTraceOnFirstContentRendered() {
        val requestRecord = requestRecord()
        if (!firstContentTraced && requestRecord.isNetRequest()) {
            firstContentTraced = true
            if (requestRecord.getStartTime() != null) {
                scope.launch(Dispatchers.IO) {
                    chatContext.prepareTrace()
                    val traceId = requestRecord.getTraceId()
                    val startTime = System.currentTimeMillis()
                    val spanId = UUID.randomUUID().toString()
                    val span = ChatTracer.startSpan(
                        name = "chat_send_first_content",
                        spanId = spanId,
                        parentId = null,
                        traceId = traceId
                    )
                    val record = TraceRecord(span, spanId)
                    try {
                        fillTraceParams(record)
                        // Time from request start to first content, for example a start at 1000
                        // and now 1850 give 850.
                        val cost = System.currentTimeMillis() - requestRecord.getStartTime()!!
                        record.getParams()["cost"] = cost.toString()
                        record.getParams()["indavg_0"] = cost.toString()
                    } finally {
                        // In the finally block, so the span is always ended and its own build time
                        // recorded, even if filling the parameters throws.
                        record.getParams()["inner_cost"] = (System.currentTimeMillis() - startTime).toString()
                        printSimpleTrace("chat_send_first_content", null, record)
                        ChatTracer.endSpan(span, record.getStatus(), record.getParams())
                    }
                }
            }
            // Begins the "chat_typewriter" frame collection. onMarkdownRenderComplete or close
            // stops it.
            CloudDriveUploadManager.frameCollector.start("chat_typewriter")
        }
    }

    /**
     * Sets COMPLETE and refreshes the toolbar every time. The two traces are sent only once per
     * view model, for network requests that have a start time, and they run one after the other on
     * the IO dispatcher.
     */
    fun onMarkdownRenderComplete() {
        TraceLogger.log("MarkDownMessageViewModel", "onMarkdownRenderComplete")
        setRenderState(RenderState.COMPLETE)
        toolbar.refreshToolbar()

        val requestRecord = requestRecord()
        if (!renderCompleteTraced && requestRecord.isNetRequest()) {
            renderCompleteTraced = true
            if (requestRecord.getStartTime() != null) {
                scope.launch(Dispatchers.IO) {
                    // Card render trace first, then the typewriter completion trace.
                    chatContext.prepareTrace()
                    val cardTraceId = requestRecord.getTraceId()
                    val cardStartTime = System.currentTimeMillis()
                    val cardSpanId = UUID.randomUUID().toString()
                    val cardSpan = ChatTracer.startSpan(
                        name = "chat_send_card_render",
                        spanId = cardSpanId,
                        parentId = null,
                        traceId = cardTraceId
                    )
                    val cardRecord = TraceRecord(cardSpan, cardSpanId)
                    try {
                        fillTraceParams(cardRecord)
                        // A null tool scene is recorded as "".
                        cardRecord.getParams()["ai_tool_scene"] =
                            chatQA.data.aiToolScene ?: ""
                        // All card types the handler knows, joined with ";", for example "a;b".
                        cardRecord.getParams()["card_type"] = markdownHandler.getCardTypes().joinToString(";")
                    } finally {
                        cardRecord.getParams()["inner_cost"] =
                            (System.currentTimeMillis() - cardStartTime).toString()
                        printSimpleTrace("chat_send_card_render", null, cardRecord)
                        ChatTracer.endSpan(cardSpan, cardRecord.getStatus(), cardRecord.getParams())
                    }

                    // The typewriter-done trace gets its own span id and a fresh prepareTrace
                    // call; it shares only the trace id with the card span.
                    chatContext.prepareTrace()
                    val traceId = requestRecord.getTraceId()
                    val startTime = System.currentTimeMillis()
                    val spanId = UUID.randomUUID().toString()
                    val span = ChatTracer.startSpan(
                        name = "chat_send_typewriter_done",
                        spanId = spanId,
                        parentId = null,
                        traceId = traceId
                    )
                    val record = TraceRecord(span, spanId)
                    try {
                        fillTraceParams(record)
                        val params = record.getParams()
                        val cost = System.currentTimeMillis() - requestRecord.getStartTime()!!
                        params["cost"] = cost.toString()
                        params["indavg_0"] = cost.toString()

                        // Time from first content to now, for example a first render at 2000 and
                        // now 5000 give 3000.
                        firstRenderTimeMillis?.let { firstRenderTime ->
                            val costFromFirstRender = System.currentTimeMillis() - firstRenderTime
                            params["costFromFirstRender"] = costFromFirstRender.toString()
                            params["indavg_1"] = costFromFirstRender.toString()
                        }

                        // Only present once the response has completed. With the perf toast
                        // setting on, the value in ms is also shown on screen.
                        requestRecord.getResponseCompleteTime()?.let { responseCompleteTime ->
                            val costFromResponseComplete = System.currentTimeMillis() - responseCompleteTime
                            params["costFromResponseComplete"] = costFromResponseComplete.toString()
                            params["indavg_2"] = costFromResponseComplete.toString()
                            if (ChatConfig.getSettings().isPerfToastEnabled()) {
                                ToastManager.getInstance().showToast(
                                    "\u5c3e\u5305\u81f3\u6253\u5b57\u5b8c\u6210\u65f6\u957f\uff1a" +
                                        costFromResponseComplete + "ms", 1
                                )
                            }
                        }

                        // Stopping here means the frames cover the span from first content to
                        // render complete. If the result is null, no frame parameters are written.
                        val fpsResult = CloudDriveUploadManager.frameCollector.stop("chat_typewriter")
                        if (fpsResult != null) {
                            // The refresh-rate lookups have their own try, so a failure there
                            // drops only refreshRate and abortFps, not the frame numbers.
                            try {
                                val refreshRate = DisplayRefreshHelper.screenMetric.toString()
                                params["refreshRate"] = refreshRate
                                params["dim_8"] = refreshRate
                                val abortFps = DisplayRefreshHelper.isRefreshRateChanged(chatContext.context).toString()
                                params["abortFps"] = abortFps
                                params["dim_10"] = abortFps
                            } catch (_: Exception) {
                            }
                            params["fps"] = fpsResult.fps.toString()
                            params["indavg_3"] = fpsResult.fps.toString()
                            params["severeFrameTimes"] = fpsResult.severeFrameTimes.toString()
                            params["indavg_4"] = fpsResult.severeFrameTimes.toString()
                            params["dim_7"] = fpsResult.severeFrameTimes.toString()
                            params["maxFrameCost"] = fpsResult.maxFrameCost.toString()
                            params["indavg_5"] = fpsResult.maxFrameCost.toString()
                            params["dim_6"] = fpsResult.maxFrameCost.toString()
                            params["lost"] = fpsResult.lost.toString()
                            params["indavg_6"] = fpsResult.lost.toString()
                        }

                        // Example: 400 ms of loading over a 2000 ms render gives a ratio of 0.2,
                        // and 10 loads give 10 / 2.0 = 5 per second. The zero check avoids
                        // dividing by a zero render duration.
                        firstRenderTimeMillis?.let { firstRenderTime ->
                            try {
                                val renderDuration = System.currentTimeMillis() - firstRenderTime
                                val stats = computeLoadingStats()
                                if (stats != null) {
                                    val loadingCount = stats.getCount().toString()
                                    params["loading_count"] = loadingCount
                                    params["dim_11"] = loadingCount
                                    params["indavg_7"] = loadingCount
                                    val loadingDuration = stats.getDuration().toString()
                                    params["loading_duration"] = loadingDuration
                                    params["dim_12"] = loadingDuration
                                    params["indavg_8"] = loadingDuration
                                    if (renderDuration != 0L) {
                                        val renderDurationF = renderDuration.toFloat()
                                        val durationRatio = (stats.getDuration() / renderDurationF).toString()
                                        params["dim_13"] = durationRatio
                                        params["indavg_9"] = durationRatio
                                        val countPerSecond = (stats.getCount() / (renderDurationF / 1000)).toString()
                                        params["dim_14"] = countPerSecond
                                        params["indavg_10"] = countPerSecond
                                    }
                                }
                            } catch (_: Exception) {
                            }
                        }

                        // The output report is sent only when there is a request id and the
                        // extractor finds at least one item in the content. Items and card names
                        // are joined with ";", and the card names become null when there are none.
                        try {
                            val queryId: String? = chatQA.data.requestId
                            if (queryId != null) {
                                val items = MarkdownItemExtractor.extract(contentStateFlow.value?.content ?: "")
                                if (items.isNotEmpty()) {
                                    val attachmentContent =
                                        chatQA.data.questions?.firstOrNull()?.content ?: ""
                                    val cardNames = markdownHandler.getRenderedCardNames()
                                    val cardNamesText = if (cardNames.isNotEmpty()) cardNames.joinToString(";") else null
                                    chatContext.resultCardReporter.reportOutput(
                                        queryId,
                                        attachmentContent,
                                        items.joinToString(";"),
                                        "output",
                                        cardNamesText
                                    )
                                }
                            }
                        } catch (_: Exception) {
                        }
                    } finally {
                        // Always runs, so the typewriter-done span is closed even if any step
                        // above throws.
                        record.getParams()["inner_cost"] = (System.currentTimeMillis() - startTime).toString()
                        printSimpleTrace("chat_send_typewriter_done", null, record)
                        ChatTracer.endSpan(span, record.getStatus(), record.getParams())
                    }
                }
            }
        }
    }

    /** The request of this answer as the traces read it: its statistics and the chat's trace id. */
    private fun requestRecord(): RequestRecord =
        RequestRecord(chatQA.qaUiState.getStatistics(), chatQA.data.fromDB == true, chatContext.traceId)

    /**
     * A request sent over the network (not one read back from the store); a resumed task is a
     * stored request that was sent again.
     */
    private class RequestRecord(
        private val statistics: QcQAStatistics,
        private val fromStore: Boolean,
        private val traceId: String,
    ) {
        // True only when the statistics say a request was sent.
        fun isNetRequest(): Boolean = statistics.isRequested

        fun isResumeTask(): Boolean = fromStore && statistics.isRequested

        // Null when no start was recorded; both trace paths then skip their traces.
        fun getStartTime(): Long? = statistics.startTimestamp

        fun getTraceId(): String = traceId

        fun getResponseCompleteTime(): Long? = statistics.completeTimestamp
    }

    /**
     * Marks rendering COMPLETE and refreshes the toolbar, without the traces that
     * onMarkdownRenderComplete sends. TypewriterStateCollector calls it when the writer state
     * reaches COMPLETE.
     */
    fun onMarkdownTypewriterComplete() {
        TraceLogger.log("MarkDownMessageViewModel", "onMarkdownTypewriterComplete")
        setRenderState(RenderState.COMPLETE)
        toolbar.refreshToolbar()
    }

    /**
     * Goes through the same once-only guard as first-content rendering, so whichever comes first
     * sends the trace.
     */
    fun onMarkdownTypewriterStart() {
        runTraceOnFirstContentRendered()
    }

    fun onMarkdownTypewriterProgress() {
    }

    /**
     * A null argument keeps the previous value. A status string counts as complete only if it
     * equals COMPLETE.status, so null or any other string means not complete. refer, text and
     * hasSearch are passed as given. The web-search data is then derived again from the merged
     * frame metadata.
     */
    override fun updateBarMeta(
        renderSeq: String?,
        status: String?,
        queryMeta: BarQueryMetaData?,
        querySrcMeta: BarQuerySrcMetaData?,
        frameMeta: BarFrameMetaData?,
        fallbackSeq: String?,
        refer: String?,
        fallbackStatus: String?,
        text: String?,
        hasSearch: Boolean?
    ) {
        val current = _deepThinkState.value
        _deepThinkState.value = current.update(
            renderSeq ?: _deepThinkState.value.getRenderSeq(),
            status == MessageStatus.COMPLETE.status,
            frameMeta ?: _deepThinkState.value.getFrameMeta(),
            queryMeta ?: _deepThinkState.value.getQueryMeta(),
            querySrcMeta ?: _deepThinkState.value.getQuerySrcMeta(),
            fallbackSeq ?: _deepThinkState.value.getFallbackSeq(),
            fallbackStatus == MessageStatus.COMPLETE.status,
            messageStateFlow.value.qaState.isFinish(),
            _deepThinkState.value.getThinkStep(),
            refer,
            text,
            hasSearch
        )

        _deepThinkState.value.getSummary()
        queryMeta.toString()
        querySrcMeta.toString()
        frameMeta.toString()

        val content = _deepThinkState.value
        // Counts sources and pages from all bar frames of the merged state; the frame metadata may
        // be null here.
        val frameCount = BarFrameCounter.count(content.getFrameMeta()?.allBarFrame)
        // Starts from the existing data, or from a default one on the first call, and copies the
        // new counts into it. The recall number and match number may be null.
        val searchData = _webSearchState.value ?: ChatDeepThinkWebSearchData()
        _webSearchState.value = searchData.copy(
            frameCount.getSourceCount(),
            frameCount.getPageCount(),
            frameCount.getSourceCount(),
            content.getQueryMeta()?.content?.recallNum,
            content.getQuerySrcMeta()?.matchNum,
            content.getFrameMeta()?.hasValidData() == true
        )

        // Runs after both states are stored, so the think widget reads the merged values.
        updateThinkWidget()
    }

    /**
     * Treated as finished when the think step is completed, the fallback is completed, or the
     * whole request has finished. Nothing happens while the think block is hidden.
     */
    private fun updateThinkWidget() {
        val isFinished = _deepThinkState.value.isCompleted() ||
            _deepThinkState.value.isFallbackCompleted() ||
            chatQA.data.requestStatus.isFinish()
        if (!_deepThinkState.value.isThinkVisible()) {
            return
        }
        val previousStep = _deepThinkState.value.getThinkStep()
        val thinkText = _deepThinkState.value.getThinkText()
        val currentStep = _deepThinkState.value.getThinkStep()

        // Blank think text, or a set lock flag on thinkWidget, leaves the widget as it is.
        if (thinkText != null && !thinkText.isBlank() && !thinkWidget.getLockFlag().get()) {
            val msgStatus = if (isFinished) MessageStatus.COMPLETE else MessageStatus.PROCESSING
            if (previousStep != null && previousStep != currentStep) {
                thinkWidget.feedTypewriter(thinkText, isFinished, true)
            } else {
                // The tag carries the request's fromDB flag and error into the think widget's
                // message data.
                thinkWidget.updateMessage(
                    MessageData2(
                        thinkText,
                        null,
                        msgStatus.status,
                        MessageDataTag(
                            null,
                            chatQA.data.fromDB,
                            chatQA.data.error
                        )
                    ),
                    msgStatus,
                    0
                )
            }
        }
    }

    /**
     * Retry adds refresh and otherwise removes regenerate. An unfinished request loses share and
     * copy, and a blank title also loses select text and read aloud. The card handler adds its own
     * tokens last, before the list is built.
     */
    override fun getMenuTypes(): List<MsgMenuType> {
        val builder = MsgMenuType.Builder()
        if (isRetryEnabled()) {
            builder.withRefresh()
        } else {
            builder.removeRegenerate()
        }
        val menuBuilder = builder.withDefaults()
        if (!chatQA.data.requestStatus.isFinish()) {
            menuBuilder.removeShare()
            menuBuilder.removeCopy()
        }
        val currentTitle = getTitle()
        if (currentTitle.isBlank()) {
            menuBuilder.removeSelectText()
            menuBuilder.removeReadAloud()
            menuBuilder.removeShare()
            menuBuilder.removeCopy()
        }
        markdownHandler.addMenuTokens(menuBuilder)
        return menuBuilder.build()
    }

    /**
     * Registers with the monitor on every update, and onDetached undoes it. A completed answer
     * with blank content is marked COMPLETE here directly, then the current content and flags are
     * pushed into answerWidget.
     */
    override fun onWidgetUpdated(flags: Int) {
        super.onWidgetUpdated(flags)
        MessageRenderMonitor.register(this)
        if (contentStateFlow.value?.contentStatus == MessageStatus.COMPLETE.status) {
            val content = contentStateFlow.value?.content
            if (content.isNullOrBlank()) {
                setRenderState(RenderState.COMPLETE)
                MessageRenderMonitor.markComplete(this)
            }
        }
        contentStateFlow.value?.let {
            answerWidget.updateMessage(it, messageStateFlow.value.msgContentState, flags)
        }
    }

    override fun onContentUpdate(data: MessageData2?, startData: MessageData2?) {
        super.onContentUpdate(data, startData)
    }

    /**
     * The text of the first answer whose type is "signal/post", or null if there is none.
     */
    fun getSignalPostText(): String? {
        return chatQA.data.answers?.firstOrNull {
            it.type == "signal/post"
        }?.text
    }

    /**
     * Stops the "chat_typewriter" frame collection, so it does not keep running when render
     * complete never traced.
     */
    override fun close() {
        super.close()
        CloudDriveUploadManager.frameCollector.stop("chat_typewriter")
    }

    /**
     * Long-clicking the answer clears the selection and opens the menu, built at that moment from
     * getMenuTypes. The state starts as RENDERING, each answerWidget content emission runs
     * AnswerWidgetUpdater with the emitted value ignored, and touch events go to onChatTouch.
     */
    override fun initState() {
        super.initState()
        answerWidget.longClickListener = (View.OnLongClickListener { view ->
            clearTextSelection()
            showMessageMenu(view, getMenuTypes())
            true
        })

        setRenderState(RenderState.RENDERING)

        super.initState()

        scope.launch {
            collectFlow(answerWidget.contentFlow, FlowCollector { _ ->
                AnswerWidgetUpdater(this@MarkDownMessageViewModel).run()
            })
        }

        scope.launch {
            singleSessionVModel.touchEventFlow.collect { event ->
                if (event is ChatViewEvent.TouchEvent) onChatTouch(event.touchData)
            }
        }
        // The answer widget starts unlocked; updateThinkWidget checks the lock flag of thinkWidget
        // the same way before pushing text.
        answerWidget.getLockFlag().set(false)

        initTTS()
    }

    /**
     * Public entry that recomputes the toolbar right away on the caller's thread.
     */
    fun refreshToolbar() {
        updateToolbar()
    }

    /**
     * No toolbar at all when the handler hides it or the tag disables it. A mounted-card-only
     * message that has cards, no text and no TTS gets the card bars. Other mounted-card messages
     * get the default bars minus TTS when it is unsupported and minus COPY and EDIT when there is
     * no text. In every branch, the bars the handler disables are removed afterwards.
     */
    private fun updateToolbar() {
        if (!markdownHandler.shouldShowToolbar()) {
            applyToolbarBars(emptyList())
            return
        }
        val refreshDisabled = markdownHandler.isRefreshDisabled()
        val editDisabled = markdownHandler.isEditDisabled()
        val copyDisabled = markdownHandler.isCopyDisabled()

        if (markdownHandler.messageViewModel.contentStateFlow.value?.messageExtTag?.disableToolbar == true) {
            applyToolbarBars(emptyList())
        } else if (contentStateFlow.value?.messageExtTag?.isMountedCardOnly == true) {
            val ttsSupported = markdownHandler.supportsTts()
            val hasCardContent = markdownHandler.hasCardContent()
            val hasTextContent = markdownHandler.hasTextContent()
            if (hasCardContent && !hasTextContent && !ttsSupported) {
                val bars = MsgToolbarVModel.getCardBars().toMutableList()
                if (refreshDisabled) {
                    bars.remove(BarType.REFRESH)
                }
                if (copyDisabled) {
                    bars.remove(BarType.COPY)
                }
                if (editDisabled) {
                    bars.remove(BarType.EDIT)
                }
                applyToolbarBars(bars)
            } else {
                val bars = MsgToolbarVModel.defaultItems.toMutableList()
                if (!ttsSupported) {
                    bars.remove(BarType.TTS)
                }
                if (!hasTextContent) {
                    bars.remove(BarType.COPY)
                    bars.remove(BarType.EDIT)
                }
                if (copyDisabled) {
                    bars.remove(BarType.COPY)
                }
                if (refreshDisabled) {
                    bars.remove(BarType.REFRESH)
                }
                if (editDisabled) {
                    bars.remove(BarType.EDIT)
                }
                applyToolbarBars(bars)
            }
        } else if (contentStateFlow.value?.messageExtTag?.disableToolbar == true) {
            applyToolbarBars(emptyList())
        } else {
            // The plain path: default bars minus the ones the handler disables, for example
            // REFRESH when refresh is disabled.
            val bars = MsgToolbarVModel.defaultItems.toMutableList()
            if (refreshDisabled) {
                bars.remove(BarType.REFRESH)
            }
            if (copyDisabled) {
                bars.remove(BarType.COPY)
            }
            if (editDisabled) {
                bars.remove(BarType.EDIT)
            }
            applyToolbarBars(bars)
        }
    }

    /**
     * Looks only at the first question. It is plain text when its mime type equals the empty-plain
     * type or its content contains that type string; no questions gives false.
     */
    private fun isPlainTextMessage(): Boolean {
        val attachment = chatQA.data.questions?.firstOrNull() ?: return false
        return attachment.mimeType == QcMimeType.EMPTY_PLAIN.type ||
            attachment.content?.contains(QcMimeType.EMPTY_PLAIN.type) == true
    }

    /**
     * An answer also counts as an error until the markdown handler reports ready.
     */
    override fun isNotError(): Boolean {
        val notError = super.isNotError()
        val ready = markdownHandler.isReady()
        return notError && ready
    }

    /**
     * Uses the base isNotError, so handler readiness does not hide the toolbar. Plain-text
     * messages always show it, and others show it only when the handler has renderable content.
     */
    override fun isToolbarVisible(): Boolean {
        if (!super.isNotError()) {
            return false
        }
        if (isPlainTextMessage()) {
            return true
        }
        return markdownHandler.hasRenderableContent()
    }

    /**
     * Stores the event that the next ACTION_UP in onChatTouch is compared against.
     */
    fun recordTouchEvent(event: MotionEvent?) {
        touchTracker.record(event)
    }

    /**
     * Every toolbar update goes through here, so plain-text messages never show REFRESH whichever
     * branch built the list.
     */
    private fun applyToolbarBars(bars: List<BarType>) {
        val targetBars = if (isPlainTextMessage()) {
            bars.filterNot { it == BarType.REFRESH }
        } else {
            bars
        }
        toolbar.toolbarItems = targetBars
    }

    /** Finds the text item whose selection was made most recently. */
    private fun findLastSelectedTextVM(): MarkdownTextViewVM? {
        val allWidgets = ArrayList<MarkDownExtensionVM>()
        allWidgets.addAll(widgets)
        allWidgets.add(answerWidget)
        // Starts at (-1, -1) with time -1, so any timestamp above -1 is picked up. Because the
        // comparison is strict, the earlier item wins when two timestamps are equal, and with no
        // match the result is null.
        var target = Pair(-1, -1)
        var targetTime = -1L
        for (index in 0 until allWidgets.size) {
            val widget = allWidgets[index]
            val content = widget.getActiveRenderer() ?: widget.getRenderer()
            val itemCount = content.adapter.itemCount
            for (position in 0 until itemCount) {
                if (widget.isTextItem(position)) {
                    val selectionTime =
                        (widget.getVModel(position) as MarkdownTextViewVM).getSelectionInfo().getTimestamp()
                    if (selectionTime > targetTime) {
                        target = Pair(index, position)
                        targetTime = selectionTime
                    }
                }
            }
        }

        // Checks the picked position again before the cast, so a bad index gives null and not a
        // wrong view model.
        return if (target.first >= 0 && target.first < allWidgets.size &&
            allWidgets[target.first].isTextItem(target.second)
        ) {
            allWidgets[target.first].getVModel(target.second) as MarkdownTextViewVM
        } else {
            null
        }
    }

    /**
     * Clears only the most recently selected text item, not every selection.
     */
    fun clearTextSelection() {
        findLastSelectedTextVM()?.clearSelection()
    }


    /**
     * Casts each emitted value to WriterState, so any other type throws. Only COMPLETE does
     * anything, by marking the message complete.
     */
    internal class TypewriterStateCollector<T>(private val model: MarkDownMessageViewModel) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            val state = value as WriterState
            TraceLogger.info("MarkDownMessageViewModel","typewriterState changed: $state")
            if(state == WriterState.COMPLETE){
                model.onMarkdownTypewriterComplete()
            }
        }
    }

    /**
     * A select-all edit event enables every view model in answerWidget and in the extra widgets;
     * any other edit event disables them all.
     */
    internal class EditStateCollector<T>(private val model: MarkDownMessageViewModel) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            val state = value as ChatEditor.EditEvent
            val isEnable = (state == ChatEditor.EditEvent.EditEventSelectAll.SELECT_ALL)
            model.answerWidget.setAllViewModelsEnabled(isEnable)
            model.widgets.forEach { widget -> widget.setAllViewModelsEnabled(isEnable) }
        }
    }
}
