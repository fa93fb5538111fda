/*
 * Holds one question-and-answer group of a chat list: question message models built from the QA's
 * questions plus at most one answer model, published together through modelsFlow. bindChatQA
 * attaches a QcQaStateHolder, builds the question models through the interceptors, resets the
 * listener and starts collecting the QA's state flow on the main dispatcher. Each emission runs
 * updateState, then hands the main state to every model and records the state version. updateState
 * chooses by main state between keeping a sending answer, rebinding or rebuilding the question
 * models, and rebuilding the answer widget from the streamed answer events. Where a parsed
 * section's content hash or COMPLETE status allows, the rebuild reuses what the previous widget
 * already parsed. Selection, retry and topic helpers read the bound QA and the sibling view models
 * that are looked up from the parent root at construction.
 */
package com.alrivik.chat_native.contentview.chatlist

import android.util.Log
import chatconfig.ChatFeatureConfig
import app.qa.QcQuestionRequest
import logging.ChatLogger
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bririlin.qc.api.QcAnswerMode
import com.bririlin.qc.api.QcEventType
import com.bririlin.qc.api.QcLoginCheckMsgType
import com.bririlin.qc.api.QcMimeType
import com.bririlin.qc.api.QcQARequestServiceErrorCode
import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.api.QcQAUnit
import com.bririlin.qc.api.QcRequestAgentType
import com.bririlin.qc.api.QcSceneParam
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.ChatContentModel
import com.alrivik.chat_native.contentview.chat_meta.paa.PAA2TypeMetaData
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.AuditErrorViewModel
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.DefaultChatCardViewModel
import com.alrivik.chat_native.contentview.chatlist.CompletedChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.UnSupportMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.TimestampChatViewModel
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.file_card.FileCardSendChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.ui.MessageListListener
import com.alrivik.chat_native.contentview.chatlist.ui.JsonObjectConverter
import com.alrivik.chat_native.contentview.data_model.QcQaStateHolder
import com.alrivik.chat_native.contentview.markdown.card.ChatCardDef
import com.alrivik.chat_native.contentview.markdown.card.MDImageSourceInlineData
import com.alrivik.chat_native.contentview.markdown.card.MDWebRefSourceInlineData
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.services.ChatUserStatusBannerManager
import com.alrivik.chat_native.contentview.utils.ChatJsonAdapters
import com.alrivik.chat_native.edit.EditSelection
import com.alrivik.chat_native.input.ChatInputScene
import com.alrivik.chat_native.input.tools.data.AiToolScene
import com.alrivik.chat_native.topic.ChatTopicManager
import com.alrivik.ui.toast.ToastManager
import debugtools.DebugAssert
import devconfig.DevSettings
import com.alrivik.chat_native.contentview.dialog.vmodel.ChatMsgDialogVModel
import chatlogin.LoginCheck
import app.chat.util.EnabledFlagHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import logging.LogModule
import logging.Logger

/**
 * Construction needs the dialog, session, interest and single-session list view models already
 * registered as children of parentRoot under their class names; each missing one makes the
 * constructor throw IllegalArgumentException.
 */
class ChatQAContainerViewModel(
    private val bizContext: ChatContext,
    internal val parentRoot: ChatContentModel,
    internal val factoryProvider: ChatViewAdapterProvider,
    internal val chatListScope: CoroutineScope,
) : AutoCloseable {

    // 获取依赖的子 ViewModel
    private val dialogViewModel: ChatMsgDialogVModel = ChatMsgDialogVModel::class.java.name.let { tag ->
        parentRoot.findChildByTag2(tag) as? ChatMsgDialogVModel
            ?: throw IllegalArgumentException("can not find child view model by tag: $tag")
    }
    /**
     * The session model supplies the current session for binding, retry and topic updates, and
     * backs the feedback controller.
     */
    private val chatSessionViewModel: ChatSessionViewModel = ChatSessionViewModel::class.java.name.let { tag ->
        parentRoot.findChildByTag2(tag) as? ChatSessionViewModel
            ?: throw IllegalArgumentException("can not find child view model by tag: $tag")
    }
    /**
     * The interest model holds the active container and selected index that isCurrentSession,
     * syncInterestIndex and refreshTopic use.
     */
    private val chatInterestViewModel: ChatInterestViewModel = ChatInterestViewModel::class.java.name.let { tag ->
        parentRoot.findChildByTag2(tag) as? ChatInterestViewModel
            ?: throw IllegalArgumentException("can not find child view model by tag: $tag")
    }
    /**
     * The single-session list supplies this container's position among all QA containers and can
     * redraw the whole chat list.
     */
    private val singleSessionChatListViewModel: SingleSessionChatListViewModel =
        SingleSessionChatListViewModel::class.java.name.let { tag ->
            parentRoot.findChildByTag2(tag) as? SingleSessionChatListViewModel
                ?: throw IllegalArgumentException("can not find child view model by tag: $tag")
        }

    /**
     * Holds stableModels followed by at most one answer model; only publishModels writes it, so
     * every change to either part must end in publishModels.
     */
    private val _modelsFlow = MutableStateFlow(emptyList<BaseChatMessageViewModel>())
    val modelsFlow: StateFlow<List<BaseChatMessageViewModel>> = _modelsFlow.asStateFlow()

    /**
     * 全部渲染完成状态
     */
    private val _allRenderedFlow = MutableStateFlow(false)

    /**
     * True only when every published model reports RenderState.COMPLETE; because all() holds on an
     * empty list, an empty container counts as fully rendered.
     */
    val allRenderedFlow: StateFlow<Boolean> = _allRenderedFlow.asStateFlow()

    /**
     * The single answer slot after the questions. It may hold a sending placeholder, an
     * audit-error card or a normal answer, and it is replaced rather than mutated when the answer
     * is rebuilt.
     */
    private var answerModel: BaseChatMessageViewModel? = null
    private var chatListListener: MessageListListener? = null
    /**
     * Set from the bound QA's requestId. It keys edit selection and topic updates.
     */
    internal var currentRequestId: String? = null

    /**
     * The id of the session that was current when the QA was bound; null before the first
     * bindChatQA, or when no session existed then.
     */
    var sessionId: String? = null
        private set
    /**
     * The bound QA: null before bindChatQA and after close. bindChatQA compares against it to skip
     * binding the same holder twice.
     */
    private var parsedChatQA: ChatListViewModelContract? = null
    /**
     * The coroutine collecting the bound QA's state; it is cancelled on every rebind and on close.
     */
    private var initJob: Job? = null
    private var chatMessageDispatcher: ChatMessageDispatcher? = null
    /**
     * Receives the bound QA on every bindChatQA.
     */
    private val chatQAUpdater = ChatFeedbackController(chatSessionViewModel)
    /**
     * The question models after all interceptors have run. It is lateinit and first assigned in
     * buildQuestionModels, so publishModels and the answer-building paths depend on bindChatQA
     * having run first.
     */
    lateinit var stableModels: List<BaseChatMessageViewModel>

    // 与状态流中的版本比较，版本变化时重建回答
    private var lastStateVersion = -1

    /**
     * Creates the normal answer card keyed by requestId plus "_answer". The agent's answer mode
     * applies only when a SIGNAL event is among the answers. For example, agent type DS with a
     * signal gives DS, while DS without a signal gives NORMAL.
     */
    private fun buildAnswerModel(unit: QcQAUnit, chatQA: ChatListViewModelContract): BaseChatMessageViewModel {
        val signal = chatQA.data.answers?.firstOrNull { it.type == QcEventType.SIGNAL.type }
        // In dev mode, a toast flags answers that arrived without any SIGNAL event.
        if ((chatQA.data.answers?.isNotEmpty() == true) && (signal == null) && DevSettings.getInstance().isDevMode()) {
            ToastManager.getInstance()
                .showToast("dev: signal为空", 0)
        }

        return createSystemAnswer(
            "__AnswerNormal__",
            chatQA,
            signal?.let { answerModeOf(chatQA.data.requestAgentType) } ?: QcAnswerMode.NORMAL,
            "${unit.requestId}_answer"
        )
    }

    /**
     * Runs in three phases: decide whether the answer model is kept or replaced, build a fresh
     * ChatMessage from unit.answers, then give that message to the model and the interceptors and
     * publish.
     */
    private fun buildAnswerWidget(
        unit: QcQAUnit,
        chatQA: ChatListViewModelContract,
        flags: Int,
    ) {
        val t0 = System.currentTimeMillis()
        var model: BaseChatMessageViewModel? = answerModel

        // An audit error always yields a new audit-error card keyed by requestId, whatever answer
        // was there before. The listener is notified at position stableModels.size, the slot right
        // after the questions.
        if (chatQA.data.errorCode == QcQARequestServiceErrorCode.ERROR_AUDIT) {
            val errorModel = createSystemAnswer(
                "__AuditError__",
                chatQA,
                QcAnswerMode.NORMAL,
                "audit_error_${chatQA.data.requestId}"
            )
            // The listener gets onMessageAdded when the answer slot was empty, and
            // onMessageRemoved with the new card otherwise.
            if (model == null) {
                chatListListener?.onMessageAdded(stableModels.size, this, errorModel)
            } else {
                chatListListener?.onMessageRemoved(stableModels.size, this, errorModel)
            }
            model = errorModel
        } else {
            // An existing audit-error card is kept. A sending placeholder is always replaced, and
            // any other answer is rebuilt only when the state version differs from
            // lastStateVersion. The collector sets lastStateVersion after each updateState, so
            // when version 4 first arrives after 3 the answer is rebuilt. Later calls within
            // version 4 keep the model and only refresh its widget.
            if (model == null) {
                model = buildAnswerModel(unit, chatQA)
                chatListListener?.onMessageAdded(
                    stableModels.size, this, model
                )
            } else if (model !is AuditErrorViewModel) {
                if (model.isSendingModel()) {
                    model = buildAnswerModel(unit, chatQA)
                    chatListListener?.onMessageRemoved(
                        stableModels.size, this, model
                    )
                } else if (chatQA.state.value.version != lastStateVersion) {
                    model = buildAnswerModel(unit, chatQA)
                    chatListListener?.onMessageRemoved(
                        stableModels.size, this, model
                    )
                }
            }
        }

        if (model == null) {
            this.answerModel = model
            this.publishModels()
            return
        }
        // 更新渲染内容
        val incrementalUpdate = ChatListFlagUtils.isFlagSet(flags)
        val msg = if (incrementalUpdate) model.currentWidget else null
        // msg2 always starts empty. Each handled event type ORs its own bit into stateFlags
        // (SIGNAL 0x01, PLAN_COT 0x02, BAR_PROGRESS 0x04, BAR_IFRAME 0x08, MULTI_CONTENT 0x10, PAA
        // 0x20, PRE_MULTI_LOAD_IFRAME 0x40), so a signal plus multi content gives 0x11.
        val msg2 = ChatMessage()
        val signals = unit.answers
        var chatAnswer: ChatAnswer? = null
        // Events without a type and events of unlisted types are skipped. A later event of the
        // same type overwrites the fields set by an earlier one, and only MULTI_CONTENT sets
        // chatAnswer.
        signals?.forEach { s ->
            val eventType = s.type ?: return@forEach
            when {
                eventType == QcEventType.SIGNAL.type -> {
                    msg2.stateFlags = msg2.stateFlags or 0x01
                    msg2.answerModeType = answerModeOf(unit.requestAgentType).type
                    // Taken from responseCommunication.isAsyncCard, or 0 when there is no response
                    // communication or the value is null.
                    msg2.signalContentId = unit.responseCommunication?.isAsyncCard ?: 0L
                    msg2.markSignalReceived()
                }

                eventType == QcEventType.PLAN_COT.type -> {
                    msg2.stateFlags = msg2.stateFlags or 0x02
                    msg2.planCotStatus = s.status
                    msg2.planCotText = s.content
                }

                eventType == QcEventType.BAR_PROGRESS.type -> {
                    msg2.stateFlags = msg2.stateFlags or 0x04
                    msg2.barProgressStatus = s.status

                    // Once the previous widget's bar progress is COMPLETE, its parsed bar fields
                    // are copied and the new metadata is not read.
                    if (msg != null && msg.barProgressStatus == MessageStatus.COMPLETE.status) {
                        msg2.barQuerySrc = msg.barQuerySrc
                        msg2.barQuery = msg.barQuery
                        msg2.deepThinking = msg.deepThinking
                        msg2.statusBarUpdate = msg.statusBarUpdate
                    } else {
                        // Otherwise the metadata hash is compared with the previous one, and equal
                        // hashes reuse the previous results. With no previous widget and null
                        // metadata both hashes are null, so nothing is parsed and the bar fields
                        // stay null.
                        msg2.barContentHash = s.metadata?.hashCode()
                        if (msg?.barContentHash == msg2.barContentHash) {
                            // 相同content 无需重新解析一遍
                            msg2.barQuerySrc = msg?.barQuerySrc
                            msg2.barQuery = msg?.barQuery
                            msg2.deepThinking = msg?.deepThinking
                            msg2.statusBarUpdate = msg?.statusBarUpdate
                        } else {
                            // The metadata's "type" field decides which one of the four bar fields
                            // is filled; any other type leaves all of them null.
                            val barObj = JSON.parseObject(s.metadata)
                            when (barObj.getString("type")) {
                                "cot" -> msg2.barQuery = parseBarQuery(barObj)

                                "deep_thinking" -> msg2.deepThinking = true

                                "bar_update" -> msg2.statusBarUpdate = parseStatusBarUpdate(barObj)

                                "web_sources", "sources" -> msg2.barQuerySrc = parseBarQuerySources(barObj)
                            }
                        }
                    }
                }

                // Same reuse scheme as the progress bar: a COMPLETE previous iframe is copied, an
                // equal metadata hash reuses the parsed frame, and anything else is parsed again.
                eventType == QcEventType.BAR_IFRAME.type -> {
                    msg2.stateFlags = msg2.stateFlags or 0x08
                    msg2.barIframeStatus = s.status
                    if (msg != null && msg.barIframeStatus == MessageStatus.COMPLETE.status) {
                        msg2.barFrame = msg.barFrame
                    } else {
                        msg2.barIframeContentHash = s.metadata?.hashCode()
                        if (msg?.barIframeContentHash == msg2.barIframeContentHash) {
                            // 相同content 无需重新解析一遍
                            msg2.barFrame = msg?.barFrame
                        } else {
                            msg2.barFrame = parseBarFrame(s.metadata)
                        }
                    }
                }

                // Think and source state is carried over from the previous widget instead of
                // starting empty. The same source map objects are handed on, so entries added by
                // parseMultiLoadSources land in maps the previous widget also holds. Fresh maps
                // are used only when there is no previous widget.
                eventType == QcEventType.MULTI_CONTENT.type -> {
                    msg2.stateFlags = msg2.stateFlags or 0x10
                    msg2.multiContentStatus = s.status

                    msg2.thinkStatus = msg?.thinkStatus
                    msg2.thinkFinished = msg?.thinkFinished
                    msg2.multimodalThink = msg?.multimodalThink
                    msg2.imageSourceStatus = msg?.imageSourceStatus
                    msg2.webRefSourceStatus = msg?.webRefSourceStatus
                    msg2.deepThinkWebSourceData = msg?.deepThinkWebSourceData ?: mutableMapOf()
                    msg2.deepThinkImageSourceData = msg?.deepThinkImageSourceData ?: mutableMapOf()
                    // When the previous multi content was already COMPLETE, its think content is
                    // kept and the think, web-source and image-source statuses are forced to
                    // COMPLETE.
                    if (
                        msg != null && msg.multiContentStatus == MessageStatus.COMPLETE.status
                    ) {
                        // 之前的消息已完成
                        msg2.deepThinkContent = msg.deepThinkContent

                        msg2.thinkStatus = MessageStatus.COMPLETE.status
                        msg2.webRefSourceStatus = MessageStatus.COMPLETE.status
                        msg2.imageSourceStatus = MessageStatus.COMPLETE.status
                    }
                    // Fills msg2's think and source fields as a side effect and returns the text
                    // content that later goes to the model.
                    chatAnswer = parseMultiLoadSources(
                        content = s.content,
                        metadata = s.metadata,
                        status = s.status,
                        msg = msg2,
                        unit = unit
                    )
                }

                // PAA data is parsed again only when the metadata hash differs from the previous
                // widget's.
                eventType == QcEventType.PAA.type -> {
                    msg2.stateFlags = msg2.stateFlags or 0x20
                    msg2.paaContentHash = s.metadata?.hashCode()
                    if (msg?.paaContentHash == msg2.paaContentHash) {
                        msg2.paaData = msg?.paaData
                    } else {
                        msg2.paaData = parsePaa(s.metadata)
                    }
                }

                // Once the previous pre-load is COMPLETE its content is frozen; until then each
                // event's content replaces it.
                eventType == QcEventType.PRE_MULTI_LOAD_IFRAME.type -> {
                    msg2.stateFlags = msg2.stateFlags or 0x40
                    msg2.preMultiLoadStatus = s.status
                    if (msg != null && msg.preMultiLoadStatus == MessageStatus.COMPLETE.status) {
                        msg2.preMultiLoadContent = msg.preMultiLoadContent
                    } else {
                        msg2.preMultiLoadContent = s.content
                    }
                }
            }
        }

        // 检测是否是最终 message
        if (chatQA.state.value.mainState.isFinish()) {
            // When the QA's main state is finished, every section status is forced to COMPLETE,
            // whatever the individual events reported.
            msg2.barProgressStatus = MessageStatus.COMPLETE.status
            msg2.barIframeStatus = MessageStatus.COMPLETE.status
            msg2.planCotStatus = MessageStatus.COMPLETE.status
            msg2.thinkStatus = MessageStatus.COMPLETE.status
            msg2.multiContentStatus = MessageStatus.COMPLETE.status
            msg2.webRefSourceStatus = MessageStatus.COMPLETE.status
            msg2.imageSourceStatus = MessageStatus.COMPLETE.status
            msg2.preMultiLoadStatus = MessageStatus.COMPLETE.status
        }
        Logger.info(
            LogModule.CHAT, "ChatQAContainerVM",
            "build answer widget cost: ${System.currentTimeMillis() - t0}"
        )

        val t1 = System.currentTimeMillis()
        // Dev mode only: the raw events are serialised and the parsed answer attached for
        // debugging.
        if (DevSettings.getInstance().isDevMode()) {
            msg2.debugEvents = Json.encodeToJsonElement(unit.answers).toString()
            msg2.debugAnswer = chatAnswer
        }
        // The extra data of the answer's tag travels with the widget; it is null when no
        // MULTI_CONTENT event arrived.
        msg2.messageExtra = chatAnswer?.messageExtTag?.extra
        // Interceptors see and may adjust msg2 before the model receives it.
        this.chatQAInterceptors.forEach {
            it.onCaptureAnswerWidget(this, unit, msg2)
        }
        model.updateMessageWidget(msg2, flags)
        msg2.toString()
        // Each interceptor in list order receives the previous interceptor's result and may
        // replace it. Only a final non-null answer reaches onContentChanged.
        this.chatQAInterceptors.forEach {
            chatAnswer = it.processAnswer(model, chatAnswer)
        }
        chatAnswer?.also { model.onContentChanged(it) }
        // The model is stored and published before onWidgetUpdated, so modelsFlow already contains
        // it when the widget update runs.
        this.answerModel = model
        this.publishModels()
        model.onWidgetUpdated(flags)
        Logger.info(
            LogModule.CHAT, "ChatQAContainerVM",
            "update answer widget cost: ${System.currentTimeMillis() - t1}"
        )
    }

    /**
     * A failed conversion is reported through DebugAssert and logged, then yields null. A bad bar
     * payload therefore leaves that field null instead of aborting the whole widget.
     */
    private fun parseBarQuery(barObj: JSONObject): BarQueryMetaData? {
        return runCatching {
            JsonObjectConverter.convert(barObj, BarQueryMetaData::class.java)
        }.onFailure {
            DebugAssert.onParseFailed()
            Log.e("ChatQAContainerVM", "parseBarQuery: $barObj")
        }.getOrNull()
    }

    private fun parseStatusBarUpdate(barObj: JSONObject): StatusBarUpdateData? {
        return runCatching {
            JsonObjectConverter.convert(barObj, StatusBarUpdateData::class.java)
        }.onFailure {
            DebugAssert.onParseFailed()
            Log.e("ChatQAContainerVM", "parseStatusBarUpdate: $barObj")
        }.getOrNull()
    }

    private fun parseBarQuerySources(barObj: JSONObject): BarQuerySrcMetaData? {
        return runCatching {
            JsonObjectConverter.convert(barObj, BarQuerySrcMetaData::class.java)
        }.onFailure {
            DebugAssert.onParseFailed()
            Log.e("ChatQAContainerVM", "parseBarQuery: $barObj")
        }.getOrNull()
    }

    /**
     * Same null-on-failure handling, using the shared bar-frame adapter on the raw metadata
     * string.
     */
    private fun parseBarFrame(json: String?): BarFrameMetaData? {
        return runCatching {
            ChatJsonAdapters.barFrameAdapter().fromJson(json)
        }.onFailure {
            ChatLogger.error("QuarkBlockHandler", "Failed to parse bar/iframe MessageMetaData. Error: ${it.message}")
            DebugAssert.onParseFailed()
        }.getOrNull()
    }

    /**
     * PAA metadata goes through the shared adapter; failures are reported and give null paaData.
     */
    private fun parsePaa(json: String?): PAA2TypeMetaData? {
        return runCatching {
            ChatJsonAdapters.paaAdapter().fromJson(json)
        }.onFailure {
            DebugAssert.onParseFailed()
            ChatLogger.error("QuarkBlockHandler", "Failed to parse paa data Error: ${it.message}")
        }.getOrNull()
    }

    /**
     * Replaced on every bindChatQA and empty until the first one. It drives question processing,
     * widget capture and answer processing.
     */
    private var chatQAInterceptors: List<ChatQAInterceptor> = listOf()

    /**
     * The placeholder is recognised by its message meta type "_sending_", the component name
     * updateState uses when creating it.
     */
    private fun BaseChatMessageViewModel.isSendingModel(): Boolean {
        return meta.messageMeta.type == "_sending_"
    }

    /**
     * Builds ANSWER card meta and looks up an adapter by component name. When no adapter exists or
     * it creates nothing, an UnSupportMessageViewModel stands in. initState runs before the model
     * is returned in both cases.
     */
    private fun createSystemAnswer(
        componentName: String,
        chatQA: ChatListViewModelContract,
        answerMode: QcAnswerMode,
        uniqueSign: String,
    ): BaseChatMessageViewModel {
        val cardMeta = ChatMessageMeta(CardType.ANSWER, null, componentName, answerMode, uniqueSign)
        val creator = factoryProvider.findAdapter(componentName, cardMeta)
        val model = creator?.createViewModel(chatListScope, this, cardMeta, chatQA)
            ?: UnSupportMessageViewModel(chatListScope, this, cardMeta, chatQA)
        model.initState()
        return model
    }

    /**
     * Keeps only questions of supported mime types. The index i counts the filtered list, so the
     * key "requestId-q:i" reflects the position after filtering. For example, [TEXT, unsupported,
     * IMAGE] gives keys -q:0 and -q:1.
     */
    private fun buildQuestionModels(
        chatQA: ChatListViewModelContract,
        list: List<ChatQAInterceptor>,
    ) {
        var questionModels = chatQA.data.questions
            ?.filter {
                it.mimeType in supportedQuestionMimeTypes
            }
            ?.mapIndexed { i, question ->
                val unit = chatQA.data
                // Each question's content starts as a ChatAnswer from its own content, metadata
                // and status. Every interceptor's processQuestion then transforms it in list
                // order.
                var questionExtMessageData: ChatAnswer? = ChatAnswer(
                    question.content,
                    question.metaData,
                    question.status,
                    MessageDataTag(null, unit.fromDB, unit.error)
                )
                list.forEach {
                    questionExtMessageData = it.processQuestion(question, questionExtMessageData)
                }
                val componentName = question.mimeType
                val content2 = question.metaData
                val unique = "${unit.requestId}-q:$i"
                val model: BaseChatMessageViewModel = if (componentName == null) {
                    UnSupportMessageViewModel(
                        chatListScope, this,
                        ChatMessageMeta(CardType.QUESTION, null, "__null__", null, unique), chatQA
                    )
                } else {
                    // Question cards take the question's metadata as content meta and its mime
                    // type as component name. Unmatched types fall back to
                    // UnSupportMessageViewModel.
                    val cardMeta = ChatMessageMeta(CardType.QUESTION, content2, componentName, null, unique)
                    val creator = factoryProvider.findAdapter(componentName, cardMeta)
                    val questionModel = creator?.createViewModel(chatListScope, this, cardMeta, chatQA)
                        ?: UnSupportMessageViewModel(chatListScope, this, cardMeta, chatQA)
                    questionModel.initState()
                    questionModel
                }
                // The interceptor-processed content is applied only after initState has run.
                model.onContentChanged(
                    questionExtMessageData
                )
                model
            }.orEmpty()
        // Each interceptor in order transforms the whole model sequence and may add or drop
        // models; the final list becomes stableModels.
        questionModels = list.fold(questionModels.asSequence()) { seq, interceptor ->
            interceptor.processInputQuestion(this, seq)
        }.toList()
        stableModels = questionModels
    }

    /**
     * Returns the answer with raw content untouched when the content is null or blank. Otherwise
     * it strips think markers, fills msg's think fields, parses inline source cards for multimodal
     * think, and sets displayContent from LatexProcessor. A failure midway is reported, and the
     * answer keeps whatever was assigned before it.
     */
    private fun parseMultiLoadSources(
        content: String?,
        metadata: String?,
        status: String?,
        msg: ChatMessage,
        unit: QcQAUnit,
    ): ChatAnswer {
        var chatAnswer = ChatAnswer(
            content, metadata, status,
            MessageDataTag(null, unit.fromDB, unit.error)
        )
        content ?: return chatAnswer
        if (content.isBlank()) return chatAnswer
        var text: String = content
        runCatching {
            // Metadata that fails to parse counts as having no multi-load items, so only the
            // legacy marker stripping below can apply.
            val msgMM = runCatching {
                ChatJsonAdapters.messageMetaAdapter().fromJson(metadata)
            }.getOrNull()
            val multiLoads = msgMM?.multiLoad?.filterNotNull().orEmpty()
            val multiLoadResponseHasThinkContent = multiLoads
                .filter {
                    // 可能还存在别的类型，这里要过滤掉
                    it.type == ChatCardDef.DeepThink.type || it.type == ChatCardDef.MultimodalChatThink.type
                }

            var multiLoadHasThinkPart = false
            // One pattern per think item is built from its sourceSeq; a sourceSeq of 3 matches
            // "[(3)]" with the surrounding whitespace. A matched marker is removed from the text,
            // and think_content and status are read from the item's JSON content.
            multiLoadResponseHasThinkContent.forEach {
                // 检测是否有 multiload 的 think 格式
                val multiLoadThinkPartRegex =
                    Regex("\\s*\\[\\(${it.sourceSeq}\\)\\]\\s*")
                if (multiLoadThinkPartRegex.containsMatchIn(text)) {
                    text = text.replace(multiLoadThinkPartRegex, "")
                    val thinkObj = JSON.parseObject(it.content)
                    msg.deepThinkContent = thinkObj?.getString("think_content")
                    msg.thinkStatus = thinkObj?.getString("status")
                    msg.thinkFinished = msg.thinkStatus == MessageStatus.COMPLETE.status
                    // Once multimodalThink is false it stays false. While null or true, each
                    // matched item sets it from its own type, so a DeepThink item after a
                    // MultimodalChatThink one turns it false for good.
                    if (msg.multimodalThink != false) {
                        msg.multimodalThink = it.type == ChatCardDef.MultimodalChatThink.type
                    }
                    multiLoadHasThinkPart = true
                }
            }
            // Items without a sequence or content are skipped, and an unchanged content hash keeps
            // the stored entry. Each newly parsed card is kept on the item and in the map under
            // its sequence.
            if (msg.multimodalThink == true) {
                // 解析 inline 的来源角标
                multiLoads.forEach {
                    val seq = it.sourceSeq ?: return@forEach
                    if (seq.isEmpty()) return@forEach
                    val c = it.content ?: return@forEach
                    if (c.isBlank()) return@forEach
                    if (it.type == ChatCardDef.WebRefSourceInline.type) {
                        val hash = it.content.hashCode()
                        val oldData = msg.deepThinkWebSourceData[seq]
                        if (hash == oldData?.contentOriginHash) return@forEach
                        val data = JSON.parseObject(it.content, MDWebRefSourceInlineData::class.java)
                        data?.setContentOriginHash(hash)
                        if (data != null) {
                            it.transientExtContentObj = data
                            msg.deepThinkWebSourceData[seq] = data
                        }
                    } else if (it.type == ChatCardDef.ImageSourceInline.type) {
                        val hash = it.content.hashCode()
                        val oldData = msg.deepThinkImageSourceData[seq]
                        if (hash == oldData?.contentOriginHash) return@forEach
                        val data = JSON.parseObject(it.content, MDImageSourceInlineData::class.java)
                        data?.setContentOriginHash(hash)
                        if (data != null) {
                            it.transientExtContentObj = data
                            msg.deepThinkImageSourceData[seq] = data
                        }
                    }
                }
                // Think COMPLETE forces both source statuses COMPLETE. Otherwise a status becomes
                // PROCESSING while any entry is incomplete and COMPLETE when all are, and it is
                // left unchanged when its map is empty.
                if (msg.thinkStatus == MessageStatus.COMPLETE.status) {
                    msg.imageSourceStatus = MessageStatus.COMPLETE.status
                    msg.webRefSourceStatus = MessageStatus.COMPLETE.status
                } else {
                    if (msg.deepThinkImageSourceData.isNotEmpty()) {
                        msg.imageSourceStatus =
                            if (msg.deepThinkImageSourceData.filter { !it.value.isComplete }.isNotEmpty())
                                MessageStatus.PROCESSING.status
                            else MessageStatus.COMPLETE.status
                    }
                    if (msg.deepThinkWebSourceData.isNotEmpty()) {
                        msg.webRefSourceStatus =
                            if (msg.deepThinkWebSourceData.filter { !it.value.isComplete }.isNotEmpty())
                                MessageStatus.PROCESSING.status
                            else MessageStatus.COMPLETE.status
                    }
                }
            }
            // When no multi-load marker matched, the legacy markers named after the think card
            // types are stripped instead.
            if (!multiLoadHasThinkPart) {
                // 去除正文中的旧 think 格式
                if (deepThinkRegex.containsMatchIn(text)) {
                    text = text.replace(deepThinkRegex, "")
                    multiLoadHasThinkPart = true
                }
                if (multimodalChatThinkRegex.containsMatchIn(text)) {
                    text = text.replace(multimodalChatThinkRegex, "")
                    multiLoadHasThinkPart = true
                }
            }

            // content is replaced by the trimmed text only when some marker was removed.
            // displayContent is always derived from the untrimmed processed text.
            if (multiLoadHasThinkPart) {
                chatAnswer = chatAnswer.copy(content = text.trim())
            }
            chatAnswer = chatAnswer.copy(
                messageExtTag = chatAnswer.messageExtTag.copy(
                    displayContent = LatexProcessor.processLaTeX(text)
                )
            )
        }.onFailure {
            DebugAssert.report("", it)
        }
        return chatAnswer
    }

    /**
     * A null listener silences all add, remove and reset notifications.
     */
    fun setListener(listener: MessageListListener?) {
        this.chatListListener = listener
    }

    val dialog: ChatMsgDialogVModel get() = dialogViewModel

    val chatSession: ChatSessionViewModel get() = chatSessionViewModel

    fun updateAllRendered() {
        // Recomputed here and after every publishModels, from each model's current render state.
        _allRenderedFlow.value = modelsFlow.value.all {
            it.messageStateFlow.value.renderState == RenderState.COMPLETE
        }
    }

    fun getCurrentRequestId(): String? {
        return currentRequestId
    }

    fun getCurrentChatQA(): ChatListViewModelContract? {
        return parsedChatQA
    }

    fun getCurrentQaId(): String? {
        // parsedChatQA is only ever assigned from bindChatQA's QcQaStateHolder, so the cast holds
        // and null gives null.
        return (parsedChatQA as QcQaStateHolder?)?.qaUiState?.data?.requestId
    }

    fun getCurrentMessageId(): String? {
        return (parsedChatQA as QcQaStateHolder?)?.qaUiState?.data?.answerMessageId
    }

    fun isAnswerStreaming(): Boolean {
        // False when there is no answer model.
        return answerModel?.isGenerating() == true
    }

    /** The answer mode of a request: the mode of the agent it was sent to (normal when none). */
    private fun answerModeOf(agentType: QcRequestAgentType?): QcAnswerMode = when (agentType) {
        QcRequestAgentType.DS -> QcAnswerMode.DS
        QcRequestAgentType.DRS -> QcAnswerMode.DRS
        else -> QcAnswerMode.NORMAL
    }

    fun isFeatureEnabled(): Boolean {
        // Reads the current value of the feature-config flow.
        return ChatFeatureConfig.enabledFlow().value
    }

    /** Whether answers are read aloud as they arrive: the chat's read-aloud switch. */
    fun isAutoTTSEnabled(): Boolean = EnabledFlagHolder.getEnabledFlow().value

    /**
     * Republishes this container's messages to its listener after one of them changed (deleted,
     * reported); with [refreshList] the whole chat list is redrawn as well.
     */
    fun notifyListChanged(refreshList: Boolean) {
        publishModels()
        // Models are republished first so the reset carries the current list.
        chatListListener?.onMessagesReset(this, modelsFlow.value)
        if (refreshList) {
            singleSessionChatListViewModel.notifyListChanged()
        }
    }

    fun getChatContext() = bizContext

    fun getParentRoot() = parentRoot

    fun getChatListScope() = chatListScope

    fun getFactoryProvider() = factoryProvider

    fun getChatQAUpdater() = chatQAUpdater

    /**
     * Compares the interest model's active container with this instance through equals.
     */
    fun isCurrentSession() = chatInterestViewModel.qaContainer.value == this

    /**
     * When this container is the active answer group, records its position in the chat list as
     * the selected index (the index refreshTopic reports).
     */
    fun syncInterestIndex() {
        if (isCurrentSession()) {
            // indexOf gives -1 when this container is not in the list.
            chatInterestViewModel.currentIndex = singleSessionChatListViewModel.qaViewModels.indexOf(this)
        }
    }

    /**
     * Does nothing while no request is bound. The index comes from the interest model, which
     * syncInterestIndex keeps in step.
     */
    fun refreshTopic() {
        chatSessionViewModel.updateTopic(
            chatInterestViewModel.currentIndex,
            currentRequestId ?: return
        )
    }

    /**
     * Binding the same holder again does nothing. The steps run in order: ids, interceptors and
     * their onBind, question models, publish, listener reset, then the state collector.
     */
    fun bindChatQA(chatQA: QcQaStateHolder, interceptors: List<ChatQAInterceptor>) {
        if (chatQA == this.parsedChatQA) return
        this.currentRequestId = chatQA.data.requestId
        // Null when no session is current at bind time.
        this.sessionId = chatSessionViewModel.getSessionFlow().value?.sessionId
        this.parsedChatQA = chatQA
        this.chatQAUpdater.setCurrentQA(chatQA)
        this.chatQAInterceptors = interceptors
        // Each interceptor's onBind runs in list order, before any question model is built.
        interceptors.map {
            it.onBind(this)
        }
        this.chatMessageDispatcher = null
        this.buildQuestionModels(chatQA, interceptors)
        this.publishModels()
        this.chatListListener?.onMessagesReset(this, modelsFlow.value)

        val lastJob = initJob
        // The previous collector is cancelled first, so states of an earlier QA no longer drive
        // this container.
        lastJob?.cancel()
        // StateFlow hands its current value to a new collector, and Main.immediate starts it at
        // once when already on the main thread, so the first updateState can run inside this call.
        // Each emission runs updateState, then dispatchMainState, then stores the version, and
        // buildAnswerWidget's version comparison depends on that order.
        initJob = if (chatMessageDispatcher != null) {
            chatListScope.launch(Dispatchers.Main.immediate) {
                chatQA.state.collect { state ->
                    this@ChatQAContainerViewModel.updateState()
                    dispatchMainState(state.mainState)
                    lastStateVersion = state.version
                }
            }
        } else {
            chatListScope.launch(Dispatchers.Main.immediate) {
                chatQA.state.collect { state ->
                    this@ChatQAContainerViewModel.updateState()
                    dispatchMainState(state.mainState)
                    lastStateVersion = state.version
                }
            }
        }
    }

    /**
     * Hands the QA's main state to every message model of the current list, after updateState has
     * built them for it; models added later get it with the next state emission.
     */
    private fun dispatchMainState(mainState: QcQAUIState.MainState) {
        // Main states outside the listed six leave the models untouched.
        val models = modelsFlow.value
        when (mainState) {
            QcQAUIState.MainState.IDLE -> models.forEach { it.setIdle() }
            QcQAUIState.MainState.PREPARE -> models.forEach { it.setPreparing() }
            QcQAUIState.MainState.SENDING -> models.forEach { it.setSending() }
            QcQAUIState.MainState.RECEIVING -> models.forEach { it.onQAReceiving() }
            QcQAUIState.MainState.ERROR -> models.forEach { it.onError() }
            QcQAUIState.MainState.COMPLETE -> models.forEach { it.markComplete() }
            else -> {}
        }
    }

    /**
     * Does nothing before the first bind. Only the question models are rebuilt; the answer model
     * is kept and republished after them.
     */
    fun rebuildQuestionModels() {
        this.parsedChatQA?.also {
            this.buildQuestionModels(it, this.chatQAInterceptors)
            this.publishModels()
            this.chatListListener?.onMessagesReset(this, modelsFlow.value)
        }
    }

    /**
     * The time title above the question is added by the interceptors while the question models
     * are built, and depends on the QA's place in the list; after the list head changed the
     * models are built again so the title follows.
     */
    fun refreshTimeTitle() {
        rebuildQuestionModels()
    }

    /**
     * Marks every file-card question model as sent; updateState calls it for SENDING and for the
     * states that rebuild the full widget.
     */
    @Deprecated("准备重构")
    private fun markFileCardsSent() {
        for (m in stableModels) {
            if (m is FileCardSendChatMessageViewModel) m.markSent(true)
        }
    }

    /**
     * Needs a bound QA and a current session, otherwise nothing happens. The question list is
     * rebuilt: text questions get session_resource_scope in their metadata JSON from the session's
     * notice resources, and others are copied unchanged.
     */
    fun retryRequest(reqType: String, resend: Boolean) {
        val adapter = parsedChatQA ?: return
        val data = (adapter as QcQaStateHolder).data
        val session = chatSessionViewModel.getSessionFlow().value ?: return
        val sessionResource = session.noticeFlow.value
        val params = data.questions?.map {
            if (it.mimeType == QcMimeType.TEXT.type) {
                val content = it.metaData
                val json = kotlin.runCatching {
                    // Blank or unparsable metadata becomes an empty object, so one bad question
                    // does not stop the retry.
                    if (content.isNullOrBlank()) JSONObject() else JSON.parseObject(content) ?: JSONObject()
                }.getOrDefault(JSONObject())
                json.apply {
                    // For example, count 2 with file names " a.pdf " and "" gives resource_count 2
                    // and one entry {file_name: "a.pdf"}, since blank names are dropped but the
                    // count is kept. A count of 0 or no notice removes the key.
                    if ((sessionResource?.count ?: 0) > 0) {
                        val sessionResourceScope = JSONObject()
                        sessionResourceScope["resource_count"] = sessionResource?.count
                        val resourceList = JSONArray().apply {
                            sessionResource?.list?.forEach { res ->
                                val fileName = res.fileName?.trim()
                                if (!fileName.isNullOrEmpty()) {
                                    add(JSONObject().apply {
                                        put("file_name", fileName)
                                    })
                                }
                            }
                        }
                        sessionResourceScope["resource_list"] = resourceList
                        put("session_resource_scope", sessionResourceScope)
                    } else {
                        remove("session_resource_scope")
                    }
                }
                it.copy(metaData = json.toJSONString())
            } else {
                it.copy()
            }
        }
        // With no questions, nothing is reported or sent.
        if (params.isNullOrEmpty()) return

        // Requests from the DRS tool scene use the input scene's DRS value instead of the stored
        // scene.
        val sceneValue = if (data.aiToolScene == AiToolScene.DRS.value) {
            ChatInputScene.drsSceneValue()
        } else {
            data.scene
        }

        val request = QcQuestionRequest(
            scene = sceneValue,
            subScene = data.subScene,
            sceneParam = QcSceneParam.RETRY.sceneParam,
            from = data.from,
            aiToolScene = data.aiToolScene,
            requestAgentType = data.requestAgentType,
            topicId = data.topicId,
        )
        // When the request has no question list, addAll is skipped.
        request.questions?.addAll(params)
        val cur = bizContext.getReporter()
        // The send is reported before either path, tagged with the new request id, the scene and
        // reqType.
        cur.onQuerySend(
            mapOf("req_id" to request.requestId, "scene" to request.scene.orEmpty(), "req_type" to reqType)
        )

        // A resend goes straight to the session with the old request id and skips the login check.
        if (resend) {
            session.resendQuestion(request, data.requestId)
            return
        }

        val windowVM = chatSessionViewModel.getChatViewModel()
        // The login check type is NORMAL when the first question is text and MODAL otherwise. Only
        // after a successful check are user activity recorded, the session reopened and the
        // question marked as sent; a failed check sends nothing.
        val loginCheckType = if (request.questions?.firstOrNull()?.mimeType == QcMimeType.TEXT.type) {
            QcLoginCheckMsgType.NORMAL
        } else {
            QcLoginCheckMsgType.MODAL
        }
        windowVM.getInputState().checkLogin(LoginCheck.MsgTypeCheck(loginCheckType)) { loginState ->
            if (loginState) {
                (windowVM.getTopicModel() as ChatTopicManager).onUserActivity(session.sessionId)
                session.getViewModel().reopenSession(request, data.requestId, null)
                ChatUserStatusBannerManager.markQuestionSent()
            }
        }
    }

    /**
     * Cancels the collector, unbinds the QA and closes every published model. answerModel and
     * stableModels keep their references.
     */
    override fun close() {
        initJob?.cancel()
        initJob = null
        parsedChatQA = null
        modelsFlow.value.forEach {
            it.close()
        }
    }

    /**
     * Does nothing when unbound or while the main state is IDLE. During SENDING, an existing
     * placeholder or DefaultChatCardViewModel answer is left as it is; otherwise the answer is built with
     * flag 1.
     */
    fun updateState() {
        val adapter = parsedChatQA ?: return
        val holder = adapter as QcQaStateHolder
        val context = holder.data
        if (holder.state.value.mainState == QcQAUIState.MainState.IDLE) return
        val state = holder.state
        // 状态描述，仅构建不输出
        val stateDescription = "${context.answers?.size} ${
            context.answers?.joinToString { "\n${it.metadata}\n${it.content}\n${it.status}" }
        } $state ${holder.state.value.mainState}"

        // The branch reads the main state from the holder's current value, not from the emission
        // that triggered the call.
        when (holder.state.value.mainState) {
            QcQAUIState.MainState.SENDING -> {
                val hasSendingAnswer = answerModel?.isSendingModel() == true ||
                        answerModel is DefaultChatCardViewModel
                if (hasSendingAnswer) {
                    if (answerModel?.isSendingModel() != true) {
                        val oldAnswer = answerModel
                        if (oldAnswer != null) {
                            if (oldAnswer !is DefaultChatCardViewModel) {
                                Logger.warn(
                                    LogModule.CHAT, "ChatQAContainerVM",
                                    "buildSendingItem: oldAnswer is not sending"
                                )
                            }
                        } else {
                            val mode = when (holder.data.requestAgentType) {
                                QcRequestAgentType.DS -> QcAnswerMode.DS
                                else -> QcAnswerMode.NORMAL
                            }
                            val model = createSystemAnswer(
                                "_sending_", adapter, mode,
                                "sending_${System.currentTimeMillis()}"
                            )
                            this.answerModel = model
                            chatListListener?.onMessageAdded(
                                stableModels.size, this, model
                            )
                            publishModels()
                        }
                    }
                } else {
                    buildAnswerWidget(context, adapter, 1)
                }
                // File-card questions are marked sent whether or not the answer was rebuilt.
                markFileCardsSent()
            }

            QcQAUIState.MainState.PREPARE -> {
                // When any file card needs a resend, each file card gets bindQuestion for every
                // question in order, so the last question is bound last. Otherwise the question
                // models are rebuilt.
                if (stableModels.any { it is FileCardSendChatMessageViewModel && it.needsResend() }) {
                    val current = this.parsedChatQA
                    if (current != null) {
                        (current as QcQaStateHolder).data.questions?.forEach { q ->
                            stableModels.forEach {
                                if (it is FileCardSendChatMessageViewModel) {
                                    it.bindQuestion(q)
                                }
                            }
                        }
                    }
                } else {
                    rebuildQuestionModels()
                }
            }

            else -> {
                // RECEIVING, COMPLETE, ERROR and any other non-idle state rebuild the widget with
                // flags 0, parsing every section again.
                markFileCardsSent()
                buildAnswerWidget(context, adapter, 0)
            }
        }
    }

    /**
     * Questions come first and the answer last; the all-rendered flag is recomputed right after.
     */
    fun publishModels() {
        val questions = stableModels
        val answer = answerModel?.let { listOf(it) } ?: emptyList()
        _modelsFlow.value = questions + answer
        updateAllRendered()
    }

    /**
     * Completed and timestamp models count as selectable whatever canSelect says.
     */
    fun isAllSelectable(): Boolean = _modelsFlow.value.all {
        it is CompletedChatMessageViewModel || it is TimestampChatViewModel || it.canSelect()
    }

    /** Whether the message menu's feedback and share entries are offered for this QA; on until set off. */
    val menuEnabledFlow = MutableStateFlow(true)

    /** The chat this QA container lives in: its context, root model and list scope. */
    val environment: ChatQAEnvironment = ChatQAEnvironment(bizContext, parentRoot, chatListScope)

    /**
     * Whether this QA is checked in edit mode; only setSelected changes it.
     */
    private val _selected = MutableStateFlow(false)
    val selectedFlow: StateFlow<Boolean> = _selected.asStateFlow()

    fun setSelected(check: Boolean) {
        // In select mode the check is refused with a toast unless every model is completed, a
        // timestamp or selectable.
        if (bizContext.getEditManager().isSelectMode()) {
            val allCanSelect = _modelsFlow.value.all { it is CompletedChatMessageViewModel || it.canSelect() }
            if (!allCanSelect && !isAllSelectable()) {
                ToastManager.getInstance().showToast("该消息暂不能选择", 0)
                return
            }
        }
        if (bizContext.getEditManager().isShareMode()) {
            // In share mode at least one non-completed model must be shareable.
            val anyCanShare = _modelsFlow.value.any { it !is CompletedChatMessageViewModel && it.canShare() }
            if (!anyCanShare) {
                ToastManager.getInstance().showToast("该消息暂不能选择", 0)
                return
            }
        }
        _selected.update { check }

        // Checking registers the request id and this container's list index, which is -1 when the
        // container is absent from the list. Unchecking removes the selection by request id.
        if (check) {
            val index = singleSessionChatListViewModel.qaViewModels.indexOf(this)
            bizContext.getEditManager().select(
                EditSelection(currentRequestId, index)
            )
        } else {
            bizContext.getEditManager().unselect(currentRequestId)
        }
    }

    companion object {
        /**
         * Legacy markers: a card type name inside "[(" and ")]" with the surrounding whitespace.
         * The patterns are compiled once on first use.
         */
        private val deepThinkRegex by lazy {
            Regex("\\s*\\[\\(${ChatCardDef.DeepThink.type}\\)\\]\\s*")
        }

        private val multimodalChatThinkRegex by lazy {
            Regex("\\s*\\[\\(${ChatCardDef.MultimodalChatThink.type}\\)\\]\\s*")
        }

        /**
         * Question mime types that get a card; questions of any other type are dropped before
         * models are built.
         */
        private val supportedQuestionMimeTypes = listOf(
            QcMimeType.TEXT.type,
            QcMimeType.FILE.type,
            QcMimeType.IMAGE.type,
            QcMimeType.VIDEO.type,
            QcMimeType.COMMAND.type,
        )
    }
}
