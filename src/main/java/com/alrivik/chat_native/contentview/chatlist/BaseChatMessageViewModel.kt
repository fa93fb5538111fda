/*
 * Holds the state of one chat message in a list and routes every update of it to three
 * controllers. Message status, content text, title, answer and error text are kept as StateFlows.
 * updateMessageWidget and onContentChanged forward each new widget or answer, together with the
 * previous one, to an answer delegate chosen by answer mode, a PAAViewModel render helper and a
 * CustomBarController, and each of these exposes its own state flow. Read-aloud uses a lazily
 * created TTS session that the collectors started in initTTS feed, and each status change is
 * turned into play-start and play-end statistics. showMessageMenu dispatches menu actions to
 * overridable handlers. Sibling view models are looked up by class-name tag while the object is
 * built, so they must already be registered on the container's root.
 */
package com.alrivik.chat_native.contentview.chatlist

import chatlogin.LoginCheck
import aiwrite.AIWriteEditLauncher
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.PointF
import android.os.Build
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import anchor.ScrollAnchor
import cardaction.CardAction
import cardaction.CardJumpAction
import com.bririlin.browser.R
import com.bririlin.kmp.base.tts.ChatTTSManager
import com.bririlin.kmp.base.tts.TTSSession
import com.bririlin.kmp.base.tts.TTSTextFilter
import com.bririlin.qc.api.QcAnswerMode
import com.bririlin.qc.api.QcQAUnit
import com.bririlin.qc.api.QcQARequestErrorType
import com.bririlin.qc.api.QcQARequestServiceErrorCode
import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.api.QcRequestAgentType
import com.bririlin.qc.net.task.msg.model.QcFileExportType
import com.uc.sdk.ulog.ULog
import com.alrivik.chat.trace.ChatTrace
import com.alrivik.chat_native.window.ChatViewHost
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.AnswerMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import com.alrivik.chat_native.contentview.data_model.PAARequestData
import com.alrivik.chat_native.contentview.dialog.view.MsgMenuType
import com.alrivik.chat_native.contentview.dialog.view.MsgPopMenuDialogClickMoreStatus
import com.alrivik.chat_native.contentview.dialog.vmodel.ChatMsgDialogVModel
import com.alrivik.chat_native.contentview.dialog.vmodel.MsgPopMenuListener
import com.alrivik.chat_native.contentview.markdown.MarkdownEditHelper
import com.alrivik.chat_native.contentview.markdown.MarkdownTextView
import com.alrivik.chat_native.contentview.markdown.card.ChatCardDef
import com.alrivik.chat_native.contentview.utils.AnimDebugDialog
import com.alrivik.chat_native.contentview.utils.MessageViewUtils
import com.alrivik.chat_native.contentview.utils.UserActionTracker
import com.alrivik.chat_native.export.ExportDialog
import com.alrivik.chat_native.input.InputBarIntent
import com.alrivik.chat_native.input.tools.data.AiToolScene
import com.alrivik.chat_native.report.ChatResultCardReporter
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import app.chat.config.AiChatConfig
import debugcheck.DebugAssert
import errorstat.MessageErrorStat
import app.bridge2.AiOfficeManagerProvider
import app.bridge2.TtsEngineHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import msgmenu.MessageMenuHelper
import markdown.MarkdownTextConverter
import ttsreport.TTSStatReporter

/**
 * Takes the QA container, the message's context and its QA, and hands the container's root and
 * chat context up to BaseChatMessageViewModel2.
 */
open class BaseChatMessageViewModel(
    scope: CoroutineScope,
    val qaContainer: ChatQAContainerViewModel,
    val meta: ChatMessageContext,
    val chatQA: ChatListViewModelContract,
) : BaseChatMessageViewModel2(scope, qaContainer.parentRoot.chatContext, qaContainer.parentRoot) {

    /**
     * These lookups run during construction, and requireChildViewModel throws
     * IllegalArgumentException when the root holds no child with the matching tag.
     */
    val singleSessionVModel: SingleSessionChatListViewModel = requireChildViewModel()
    val chatSession: ChatSessionViewModel = requireChildViewModel()
    private val menuVModel: ChatMsgDialogVModel = requireChildViewModel()
    val chatInterestVModel: ChatInterestViewModel = requireChildViewModel()
    val scrollVModel: ChatScrollViewModel = requireChildViewModel()

    /**
     * Chosen once, at construction, from getAnswerMode(): NORMAL and DRS get
     * NormalChatCustomBarController, DS gets SearchBarController, and any other value, null
     * included, gets QuestionBarController.
     */
    protected val answerDelegate: BaseQuestionBarController = when (getAnswerMode()) {
        QcAnswerMode.NORMAL, QcAnswerMode.DRS -> NormalChatCustomBarController(this)
        QcAnswerMode.DS -> SearchBarController(this)
        else -> QuestionBarController(this)
    }
    /**
     * Read-only view of the delegate's status bar flow; onError also writes that underlying flow
     * directly, setting it to null when no retry prompt applies.
     */
    val uiEvents = answerDelegate.customStatusBarStateFlow.asStateFlow()

    protected val renderHelper: PAAViewModel = PAAViewModel(this)
    val actionEvents = renderHelper.stateFlow.asStateFlow()

    /**
     * The same controller is handed to the toolbar below, so the toolbar and this model act on one
     * stream state.
     */
    private val streamController: CustomBarController = CustomBarController(this)
    val customBarState = streamController.customStatusBarStateFlow.asStateFlow()

    /**
     * Latest ChatAnswer, written only by onContentChanged and watched by the content collector
     * that initTTS starts.
     */
    private val answerState = MutableStateFlow<ChatAnswer?>(null)
    val answerFlow: StateFlow<ChatAnswer?> = answerState.asStateFlow()
    /**
     * An alias of answerFlow, not of contentFlow.
     */
    val contentStateFlow: StateFlow<ChatAnswer?> get() = answerFlow

    /**
     * Combined status of the message (QA state, plan/bar/content/think statuses, render state),
     * starting from MessageState.EMPTY.
     */
    private val messageState = MutableStateFlow(MessageState.EMPTY)
    val messageStateFlow: StateFlow<MessageState> = messageState.asStateFlow()

    /**
     * Plain content text taken from message widgets through updateContent; separate from the
     * answer held in answerState.
     */
    private val contentState = MutableStateFlow<String?>(null)
    val contentFlow: StateFlow<String?> = contentState.asStateFlow()

    private val titleState = MutableStateFlow<String?>(null)
    val titleFlow: StateFlow<String?> = titleState.asStateFlow()

    private val errorTextState = MutableStateFlow<String?>(null)
    val errorText: StateFlow<String?> = errorTextState.asStateFlow()

    /**
     * A MutableSharedFlow with no replay and no buffer, so a receiving event emitted while nobody
     * collects is dropped.
     */
    private val receivingEvents = MutableSharedFlow<Boolean>()
    val receivingEvent: SharedFlow<Boolean> = receivingEvents.asSharedFlow()

    /**
     * The container's own flow, exposed as is.
     */
    val answerAvailable: StateFlow<Boolean> = qaContainer.allRenderedFlow

    val contextState: ChatQAEnvironment = qaContainer.environment

    /**
     * The toolbar receives every TTS status through updateTtsStatus and is refreshed when
     * rendering completes.
     */
    val toolbar = MsgToolbarVModel(this.scope, meta, this, streamController)

    /**
     * Last QA main state seen by the initTTS collector, so only changes trigger auto TTS; it
     * starts at IDLE.
     */
    private var mainState: QcQAUIState.MainState? = QcQAUIState.MainState.IDLE
    /**
     * Filled by recordTouchPoint and read by showMessageMenu to place the menu at a recent touch.
     */
    private val touchPoint: PointF = PointF()
    /**
     * Current TTS status; lastTtsStatus below is the last one onTTSStatusChanged handled, used to
     * detect transitions such as PLAYING to IDLE.
     */
    protected var ttsStatus: TTSStatus = TTSStatus.IDLE
    private var lastTtsStatus: TTSStatus = TTSStatus.IDLE

    /**
     * Created on first use.
     */
    val menuHelper: MessageMenuHelper by lazy { MessageMenuHelper(this) }

    private var lastTouchTime: Long = 0L
    internal var ttsSession: TTSSession? = null
    private var ttsJob: Job? = null
    var currentWidget: ChatMessage? = null
        private set
    private var ttsStateJob: Job? = null
    private var ttsContentJob: Job? = null
    /**
     * Set to true only by onError when it shows the retry prompt.
     */
    private var retryEnabled: Boolean = false
    private var reconnecting: Boolean = false
    /**
     * Changed by setStopped and toggleStopped.
     */
    private var stopped: Boolean = false
    internal var ttsAutoPlay: Boolean = false
    private var ttsStoppedByUser: Boolean = false
    var anchor: ScrollAnchor? = null
    internal var exportJob: Job? = null
    /**
     * True between a reported play start and its reported end, so each start gets at most one end
     * report.
     */
    private var ttsPlayReported: Boolean = false

    /**
     * The tag is the fully qualified class name of T; a missing child or one of another type both
     * end in IllegalArgumentException.
     */
    private inline fun <reified T : Any> requireChildViewModel(): T {
        val tag = T::class.java.name
        return qaContainer.parentRoot.findChildByTag2(tag) as? T
            ?: throw IllegalArgumentException("can not find child view model by tag: $tag")
    }

    protected fun isRetryEnabled(): Boolean = retryEnabled

    fun isReconnecting(): Boolean = reconnecting
    fun setReconnecting(value: Boolean) { reconnecting = value }

    fun isStopped(): Boolean = stopped
    fun setStopped(value: Boolean) { stopped = value }

    fun setTtsAutoPlay(value: Boolean) { ttsAutoPlay = value }

    fun setTtsStoppedByUser(value: Boolean) { ttsStoppedByUser = value }

    /** Whether a TTS start is still waiting, and whether this message is being read aloud (auto TTS sets both). */
    private var ttsPendingStart: Boolean = false
    private var ttsSpeaking: Boolean = false

    fun setTtsPendingStart(value: Boolean) { ttsPendingStart = value }

    fun setTtsSpeaking(value: Boolean) { ttsSpeaking = value }

    /**
     * Whether the stream controller currently reports an active stream.
     */
    fun isStreamActive(): Boolean = streamController.streamActive

    /**
     * Keeps ttsStatus and the toolbar's copy in step; statistics are left to onTTSStatusChanged.
     */
    private fun updateTtsStatus(status: TTSStatus) {
        ttsSession?.isAlive()
        ttsSession?.isPaused()
        status.toString()
        toString()
        ttsStatus = status
        toolbar.ttsStatus = status
    }

    /**
     * Only when the container has auto TTS enabled: cancels any running TTS job, creates a session
     * if none exists, then marks the play as automatic so later end reports carry that flag.
     */
    private fun autoStartTTSIfNeed() {
        if (qaContainer.isAutoTTSEnabled()) {
            ttsJob?.cancel()
            ttsJob = scope.launch {
                initTTSSessionIfNeed()
                ttsAutoPlay = true
            }
        }
    }

    /**
     * Reports the confirmation to the question reporter for question cards and to the result card
     * reporter otherwise, then refreshes the list, notifies the window and stops read-aloud.
     */
    internal fun onReportConfirmed() {
        if (meta.cardInfo.cardType == CardType.QUESTION) {
            chatContext.questionReporter.onReportConfirm(chatQA.data.requestId)
        } else {
            chatContext.resultCardReporter.onReportConfirm(chatQA.data.requestId)
        }
        qaContainer.notifyListChanged(true)
        chatContext.chatWindow.onMessageReported()
        stopTTS()
    }

    /**
     * Turns status transitions into reports. Repeating the last status does nothing. PLAYING
     * reports a start; COMPLETE after a reported start reports an end with completed true; PLAYING
     * to IDLE after a reported start reports an end with completed false; IDLE reached from any
     * other non-IDLE status reports a stop. Example: IDLE, PLAYING, COMPLETE gives one start and
     * one completed end.
     */
    private fun onTTSStatusChanged(status: TTSStatus) {
        val oldStatus = lastTtsStatus
        if (oldStatus == status) {
            return
        }
        if (status == TTSStatus.PLAYING) {
            chatContext.resultCardReporter.reportTtsPlayStart(chatQA.data.requestId)
            ttsSession?.let { TTSStatReporter.reportPlayStart(it) }
            ttsPlayReported = true
        } else if (status == TTSStatus.COMPLETE) {
            if (ttsPlayReported) {
                ttsPlayReported = false
                chatContext.resultCardReporter.reportTtsPlayEnd(chatQA.data.requestId, true, ttsStoppedByUser, ttsAutoPlay)
                ttsSession?.let { TTSStatReporter.reportPlayEnd(it, true, ttsStoppedByUser) }
            }
        } else if (oldStatus == TTSStatus.PLAYING && status == TTSStatus.IDLE) {
            if (ttsPlayReported) {
                ttsPlayReported = false
                chatContext.resultCardReporter.reportTtsPlayEnd(chatQA.data.requestId, false, ttsStoppedByUser, ttsAutoPlay)
                ttsSession?.let { TTSStatReporter.reportPlayEnd(it, false, ttsStoppedByUser) }
            }
        } else if (status == TTSStatus.IDLE) {
            ttsSession?.let { TTSStatReporter.reportStop(it, false, ttsStoppedByUser) }
        }
        lastTtsStatus = status
    }

    /**
     * Does nothing while a session exists. A new session starts IDLE, and both status fields are
     * set directly so no report fires for it. The listener reports the transition before storing
     * the new status, because onTTSStatusChanged compares against lastTtsStatus.
     */
    internal suspend fun initTTSSessionIfNeed() {
        if (ttsSession != null) {
            return
        }
        ttsSession = ChatTTSManager.createSession(TtsEngineHolder.get())
        val status = TTSStatus.IDLE
        updateTtsStatus(status)
        lastTtsStatus = status
        ULog.i("ChatMessageViewModel", "initTTSSessionIfNeed")
        ttsSession?.setStatusListener(MessageTTSCallback { newStatus ->
            onTTSStatusChanged(newStatus)
            updateTtsStatus(newStatus)
        })
    }

    /**
     * Once the session says its synthesis content is complete, later updates of the answer are
     * skipped instead of fed again. Without a session nothing happens, and any exception is logged
     * and not rethrown.
     */
    internal suspend fun synthesizeStreamMarkdown(content: String, isComplete: Boolean) {
        try {
            val session = ttsSession
            if (session != null && session.isSynthesisContentComplete()) {
                ChatTrace.info(
                    "ChatMessageViewModel",
                    "synthesizeStreamMarkdown skip, synthesis content complete, current msg content status isComplete: $isComplete"
                )
                return
            }
            ttsSession?.synthesizeStreamMarkdown(content, isComplete)
        } catch (e: Exception) {
            ChatTrace.error("ChatMessageViewModel", "TTS synthesis error " + e.message)
        }
    }

    private fun showDebugInfo() {
        MessageViewUtils.showDebugDialog(chatContext.androidContext, this)
    }

    /**
     * In a coroutine, marks the stop as the user's, stops this message's session and then every
     * session the manager holds.
     */
    private fun stopTTS() {
        scope.launch {
            setTtsStoppedByUser(true)
            stopCurrentTTSSession()
            ChatTTSManager.stopAllSessions()
        }
    }

    /**
     * Manual read-aloud of the given text. It stops all sessions and drops this one so a fresh
     * session is used. Text that the filter leaves blank only shows a toast and creates no
     * session. Otherwise it creates a session, marks the play as not automatic, shows a loading
     * toast for 3000 ms, and synthesizes the whole text as complete under the "click_tts" scene
     * before reporting the click.
     */
    fun ttsText(content: String) {
        ttsJob?.cancel()
        ttsJob = scope.launch {
            ChatTTSManager.stopAllSessions()
            if (ttsSession != null) {
                ttsSession = null
            }
            if (TTSTextFilter.filter(content).isBlank()) {
                ToastManager.getInstance()
                    .showCommonToast("\u8be5\u5185\u5bb9\u4e0d\u652f\u6301\u8bed\u97f3\u6717\u8bfb", 1)
                return@launch
            }
            initTTSSessionIfNeed()
            setTtsAutoPlay(false)
            ToastManager.getInstance().showLoadingToast("\u6b63\u5728\u751f\u6210\u8bed\u97f3\u6717\u8bfb", 3000)
            ttsSession?.setScene("click_tts")
            ttsSession?.synthesize(content, true)
            ttsSession?.let { TTSStatReporter.reportClick(it) }
        }
    }

    /**
     * Status fields the new widget leaves null keep their previous value, and a blank
     * multiContentStatus counts as absent. currentWidget is replaced only at the end, because the bar
     * check and all three controllers compare against the previous widget.
     */
    open fun updateMessageWidget(newMsgWidget: ChatMessage, messageIndex: Int) {
        // Taken before the update so onStatusChanged receives the content status as it was before
        // this widget.
        val previousContentStatus = messageState.value.msgContentState
        messageState.update { state ->
            val planStatus = newMsgWidget.planCotStatus?.let { MessageStatus.fromValue(it) } ?: state.msgPlanStatus
            val barStatus = newMsgWidget.barProgressStatus?.let { MessageStatus.fromValue(it) } ?: state.msgBarStatus
            val contentStatus = newMsgWidget.multiContentStatus?.takeIf { it.isNotBlank() }
                ?.let { MessageStatus.fromValue(it) } ?: state.msgContentState
            val thinkStatus = newMsgWidget.thinkStatus?.let { MessageStatus.fromValue(it) } ?: state.msgThinkContentStatus
            // signalContentId is copied with no fallback, unlike the four statuses.
            state.copy(
                msgPlanStatus = planStatus,
                msgBarStatus = barStatus,
                msgContentState = contentStatus,
                msgThinkContentStatus = thinkStatus,
                msgAsyncCardSignal = newMsgWidget.signalContentId
            )
        }
        // Content is replaced only when the widget carries some; an empty string still counts as
        // content.
        if (newMsgWidget.content != null) {
            updateContent(newMsgWidget.content)
        }
        newMsgWidget.titleText?.let { titleState.value = it }
        // Bar metadata goes first, then the three controllers in a fixed order. Each receives the
        // previous widget, which is null on the first call.
        notifyBarMetaIfChanged(currentWidget, newMsgWidget)
        answerDelegate.onMessageWidgetChanged(currentWidget, newMsgWidget, messageIndex)
        renderHelper.onMessageWidgetChanged(currentWidget, newMsgWidget, messageIndex)
        streamController.onMessageWidgetChanged(currentWidget, newMsgWidget, messageIndex)
        // Once the QA's main state is finished, the status is reported as COMPLETE whatever the
        // widget carries. Before that, it is reported only for a non-blank widget status that
        // MessageStatus.fromValue can parse.
        if (chatQA.state.value.mainState.isFinish()) {
            onStatusChanged(previousContentStatus, MessageStatus.COMPLETE)
        } else {
            val statusValue = newMsgWidget.multiContentStatus?.takeIf { it.isNotBlank() }
            if (statusValue != null) {
                MessageStatus.fromValue(statusValue)?.let { onStatusChanged(previousContentStatus, it) }
            }
        }
        currentWidget = newMsgWidget
    }

    /**
     * The old value is read before writing so the hook receives both the old and the new content.
     */
    private fun updateContent(content: String?) {
        val oldContent = contentFlow.value
        contentState.value = content
        onMessageContentChanged(oldContent, content)
    }

    /**
     * Hook for subclasses; the base version does nothing.
     */
    protected open fun onMessageContentChanged(oldContent: String?, newContent: String?) {
    }

    /** Called by the QA container once the updated widget is published to the list. */
    open fun onWidgetUpdated(flags: Int) {
    }

    /**
     * Two gates apply. The widget must carry some bar data (non-blank content or frame text, or
     * valid query, source or frame metadata). Then one of ten fields must differ from the previous
     * widget. With no previous widget, a widget that has bar data has at least one non-null field
     * among these, so it always passes the second gate.
     */
    private fun notifyBarMetaIfChanged(oldMsgWidget: ChatMessage?, newMsgWidget: ChatMessage) {
        val hasBarData = !newMsgWidget.content.isNullOrBlank() ||
            newMsgWidget.barQuery?.hasValidData() == true ||
            newMsgWidget.barQuerySrc?.hasValidData() == true ||
            newMsgWidget.barFrame?.hasValidData() == true ||
            !newMsgWidget.frameText.isNullOrBlank()
        if (!hasBarData) {
            return
        }
        if (newMsgWidget.content != oldMsgWidget?.content ||
            newMsgWidget.answerStatus != oldMsgWidget?.answerStatus ||
            newMsgWidget.barQuery != oldMsgWidget?.barQuery ||
            newMsgWidget.barQuerySrc != oldMsgWidget?.barQuerySrc ||
            newMsgWidget.barFrame != oldMsgWidget?.barFrame ||
            newMsgWidget.frameText != oldMsgWidget?.frameText ||
            newMsgWidget.toolStatus != oldMsgWidget?.toolStatus ||
            newMsgWidget.extInfo != oldMsgWidget?.extInfo ||
            newMsgWidget.bizData != oldMsgWidget?.bizData ||
            newMsgWidget.hidden != oldMsgWidget?.hidden
        ) {
            updateBarMeta(
                newMsgWidget.content,
                newMsgWidget.answerStatus,
                newMsgWidget.barQuery,
                newMsgWidget.barQuerySrc,
                newMsgWidget.barFrame,
                newMsgWidget.frameText,
                newMsgWidget.extInfo,
                newMsgWidget.toolStatus,
                newMsgWidget.bizData,
                newMsgWidget.hidden
            )
        }
    }

    /**
     * Stores the new answer and hands the old and new answers to onContentUpdate, which forwards
     * them to the controllers.
     */
    open fun onContentChanged(newValue: ChatAnswer?) {
        val old = answerFlow.value
        answerState.value = newValue
        onContentUpdate(old, newValue)
        chatQA.data
        chatQA.data
        newValue?.hashCode()
        old?.hashCode()
        hashCode()
        newValue?.messageExtTag
        newValue?.content?.take(10)
        newValue?.metaData
        if (this is MarkDownMessageViewModel) {
            markdownHandler
        }
    }

    /**
     * Clears pending stream data held by the stream controller.
     */
    fun resetStream() {
        streamController.resetPending()
    }

    /**
     * Drops the session only if it is no longer alive. When no session remains, the statuses
     * return to IDLE without a report and the auto-play and stopped-by-user flags are cleared; a
     * live session keeps all of this.
     */
    open fun onTtsRelease() {
        val session = ttsSession
        if (session != null && !session.isAlive()) {
            ttsSession = null
        }
        if (ttsSession == null) {
            val status = TTSStatus.IDLE
            updateTtsStatus(status)
            lastTtsStatus = status
            ttsAutoPlay = false
            ttsStoppedByUser = false
        }
    }

    /**
     * Records the touch position and time that showMessageMenu uses for a following long press.
     */
    fun recordTouchPoint(x: Float, y: Float) {
        touchPoint.x = x
        touchPoint.y = y
        lastTouchTime = System.currentTimeMillis()
    }

    /**
     * Resets TTS to IDLE, cancels a pending TTS job and restarts two collectors, cancelling
     * earlier ones. The local flag is shared by both: it becomes true the first time the QA main
     * state changes to RECEIVING and is never reset, so answers emitted before that are not spoken
     * and every later one is fed to synthesis.
     */
    protected fun initTTS() {
        val status = TTSStatus.IDLE
        updateTtsStatus(status)
        lastTtsStatus = status
        ttsJob?.cancel()
        ttsJob = null
        var needPlayWhenSwitchActiveState = false
        ttsStateJob?.cancel()
        ttsStateJob = scope.launch {
            chatQA.state.collect { qaState ->
                if (mainState != qaState.mainState) {
                    mainState = qaState.mainState
                    if (qaState.mainState == QcQAUIState.MainState.RECEIVING) {
                        needPlayWhenSwitchActiveState = true
                        autoStartTTSIfNeed()
                    }
                }
            }
        }
        ttsContentJob?.cancel()
        ttsContentJob = scope.launch {
            answerState.collect { answer ->
                if (needPlayWhenSwitchActiveState && answer != null) {
                    // Null content is sent as an empty string, and the answer counts as complete
                    // only when its contentStatus parses to COMPLETE.
                    synthesizeStreamMarkdown(answer.content ?: "", MessageStatus.fromValue(answer.contentStatus) == MessageStatus.COMPLETE)
                }
            }
        }
    }

    /**
     * Moving away from COMPLETE raises a debug assertion, but the new state is still stored and
     * the hook still runs.
     */
    protected fun setRenderState(state: RenderState) {
        val oldState = messageState.value.renderState
        if (oldState == RenderState.COMPLETE && state != RenderState.COMPLETE) {
            DebugAssert.fail("update render state '$state' after 'complete'")
        }
        messageState.update { it.copy(renderState = state) }
        onRenderStateChanged(state)
    }

    /**
     * False when the container has no session id; otherwise true only when it equals the id of the
     * session currently held by chatSession.
     */
    fun isCurrentSession(): Boolean {
        if (qaContainer.sessionId == null) {
            return false
        }
        val sessionId = qaContainer.sessionId
        return sessionId == chatSession.sessionFlow.value?.sessionId
    }

    open fun isInteractive(): Boolean = true

    /**
     * Reads the QA state kept in this model's messageState, not the live chatQA state.
     */
    open fun isNotError(): Boolean = messageState.value.qaState != QcQAUIState.MainState.ERROR

    /** Whether the message's toolbar shows: by default whenever the message is not in error. */
    open fun isToolbarVisible(): Boolean = isNotError()

    /** Whether the message can be picked in the list's select mode: not while it shows an error. */
    open fun canSelect(): Boolean = isNotError()

    /**
     * Looks only at the container's last model and returns false unless it is an answer card. A
     * markdown model counts as empty only when both its answer and its think widget text are
     * blank; other models check answerFlow content. An empty answer still returns false for an
     * audit error. Example: an empty answer with some think text returns false.
     */
    fun isLastAnswerEmpty(data: QcQAUnit): Boolean {
        val lastMessage = qaContainer.modelsFlow.value.lastOrNull()
        if (lastMessage?.meta?.cardInfo?.cardType != CardType.ANSWER) {
            return false
        }
        val lastAnswer = qaContainer.modelsFlow.value.lastOrNull() ?: return false
        if (lastAnswer is MarkDownMessageViewModel) {
            val content = lastAnswer.answerWidget.contentFlow.value
            if (!content.isNullOrBlank()) {
                return false
            }
            val thinkContent = lastAnswer.thinkWidget.contentFlow.value
            if (!thinkContent.isNullOrBlank()) {
                return false
            }
        } else {
            val content = lastAnswer.answerFlow.value?.content
            if (!content.isNullOrBlank()) {
                return false
            }
        }
        return data.errorCode != QcQARequestServiceErrorCode.ERROR_AUDIT
    }

    /**
     * Feedback needs an interactive message and the container's menu to be enabled.
     */
    open fun isFeedbackEnabled(): Boolean = isInteractive() && qaContainer.menuEnabledFlow.value

    /**
     * Requires the message not to be in error and the container's menu to be enabled.
     */
    open fun canShare(): Boolean =
        isNotError() && qaContainer.menuEnabledFlow.value &&
            messageState.value.qaState != QcQAUIState.MainState.ERROR

    open fun canShowMenu(): Boolean = true

    /** Whether the message menu offers copying the answer. */
    open fun canCopy(): Boolean = true

    /** An answer the audit stopped with nothing of it shown: an audit error and no answer text. */
    fun isAuditEmpty(data: QcQAUnit): Boolean =
        data.errorCode == QcQARequestServiceErrorCode.ERROR_AUDIT && answerFlow.value?.content.isNullOrBlank()

    /**
     * Delegates to the dialog view model.
     */
    open fun getMenuTypes(): List<MsgMenuType> = menuVModel.getMenuTypes()

    /**
     * Finds the chat window host by tag and sends it a keyboard-hide intent; without a host it
     * does nothing.
     */
    fun hideInputBar() {
        val name = ChatViewHost::class.java.name
        val windowViewModel = qaContainer.parentRoot.findChildByTag2(name) as? ChatViewHost
        windowViewModel?.inputBarViewModel?.dispatch(InputBarIntent.HideKeyboard)
    }

    fun onCardAction(data: CardAction) {
        if (data is CardJumpAction) {
            val name = ChatViewHost::class.java.name
            qaContainer.parentRoot.findChildByTag2(name) is ChatViewHost
        }
    }

    open fun onBindPosition(position: Int) {
    }

    /** Called once by the container right after the model is created. */
    open fun initState() {
    }

    /**
     * Forwards the answer change to the three controllers, in the same order as widget changes.
     */
    protected open fun onContentUpdate(oldAnswer: ChatAnswer?, newAnswer: ChatAnswer?) {
        answerDelegate.onAnswerChanged(oldAnswer, newAnswer)
        renderHelper.onAnswerChanged(oldAnswer, newAnswer)
        streamController.onAnswerChanged(oldAnswer, newAnswer)
        newAnswer?.messageExtTag
    }

    /**
     * Hook that receives the new widget's bar fields when notifyBarMetaIfChanged detects a change;
     * the base version ignores them.
     */
    protected open fun updateBarMeta(
        content: String?,
        answerStatus: String?,
        queryMeta: BarQueryMetaData?,
        querySrcMeta: BarQuerySrcMetaData?,
        frameMeta: BarFrameMetaData?,
        frameText: String?,
        extInfo: String?,
        toolStatus: String?,
        bizData: String?,
        hidden: Boolean?,
    ) {
    }

    /**
     * In a coroutine: reports the click per card type, asks the current session to delete this
     * QA's request, waits 10 ms, then refreshes the list, notifies the window and stops TTS. With
     * no session the deletion is skipped, but the steps after it still run.
     */
    open fun onDeleteQA() {
        scope.launch {
            if (meta.cardInfo.cardType == CardType.QUESTION) {
                chatContext.questionReporter.onDeleteClick(chatQA.data.requestId)
            } else {
                chatContext.resultCardReporter.reportDeleteClick(chatQA.data.requestId)
            }
            chatSession.sessionFlow.value?.deleteQa(listOf(chatQA.data.requestId), null)
            delay(10L)
            qaContainer.notifyListChanged(true)
            chatContext.chatWindow.onMessageDeleted()
            stopTTS()
        }
    }

    fun onToolbarExposed() {
        toolbar.onExposed()
    }

    /**
     * Needs the chat window host, and opens the export dialog only after the login check reports a
     * logged-in user.
     */
    open fun onExportClick(name: String) {
        val windowViewModel = qaContainer.parentRoot.findChildByTag2(ChatViewHost::class.java.name) as? ChatViewHost
            ?: return
        windowViewModel.getInputState().checkLogin(LoginCheck.Chat) { isLogin ->
            if (isLogin) {
                showExportDialog(name)
            }
        }
    }

    /**
     * Reports the click and builds a dialog with a Word option and a PDF option, each starting
     * exportFile with the given name. Cancelling the dialog cancels the running export. The dialog
     * is shown only when the Android context is an AppCompatActivity.
     */
    private fun showExportDialog(name: String) {
        chatContext.resultCardReporter.reportExportFileClick(chatQA.data.requestId)
        val wordDrawable = ResourceUtil.getDrawable(R.drawable.icon_word_file)
        val wordOption = ExportDialog.ExportOption.create(wordDrawable, "\u5bfc\u51faWord\u6587\u4ef6") { dialog ->
            exportFile(dialog, QcFileExportType.DOC, name)
        }
        val pdfDrawable = ResourceUtil.getDrawable(R.drawable.icon_pdf_file)
        val options = listOf(
            wordOption,
            ExportDialog.ExportOption.create(pdfDrawable, "\u5bfc\u51faPDF\u6587\u4ef6") { dialog ->
                exportFile(dialog, QcFileExportType.PDF, name)
            }
        )
        val config = ExportDialog.ExportDialogConfig(
            "\u9009\u62e9\u5bfc\u51fa\u6587\u4ef6",
            "\u5bfc\u51fa\u4e2d\uff0c\u8bf7\u7a0d\u540e...",
            "Text_Black",
            options,
            null,
            false,
            true
        )
        val dialog = ExportDialog(config)
        dialog.setOnCancel {
            exportJob?.cancel()
            exportJob = null
        }
        val activity = chatContext.androidContext as? AppCompatActivity
        if (activity != null) {
            dialog.show(activity.supportFragmentManager, dialog.tag)
        }
    }

    /**
     * Hook that updateMessageWidget calls with the content status before the update and the new
     * one; the base version stores nothing.
     */
    open fun onStatusChanged(oldStatus: MessageStatus?, newStatus: MessageStatus) {
        oldStatus.toString()
        newStatus.toString()
    }

    /**
     * True only when all three hold: the answer is missing or not COMPLETE, rendering is not
     * COMPLETE, and the QA main state is not finished. Example: a COMPLETE answer that is still
     * rendering returns false.
     */
    fun isGenerating(): Boolean {
        val answer = answerFlow.value
        return (answer == null || MessageStatus.fromValue(answer.contentStatus) != MessageStatus.COMPLETE) &&
            messageStateFlow.value.renderState != RenderState.COMPLETE &&
            !chatQA.state.value.mainState.isFinish()
    }

    /**
     * Without a container session id it asserts and returns. It also stops when the current
     * session has this id and has remote disabled; a session with a different id does not stop it.
     * The reported text is the answer's display content unless that is blank or the literal
     * "null", in which case the answer content is used. Both are null for models that are not
     * AnswerMessageViewModel.
     */
    open fun onReportClick() {
        val sessionId = qaContainer.sessionId
        if (sessionId == null) {
            DebugAssert.fail()
            return
        }
        if (chatSession.sessionFlow.value?.takeIf { it.sessionId == sessionId }?.isRemoteEnabled == false) {
            return
        }
        val answerContent = (this as? AnswerMessageViewModel)?.answerFlow?.value?.content
        val toolScene = qaContainer.getCurrentChatQA()?.data?.aiToolScene ?: ""
        val bizType = chatContext.biz.bizId ?: ""
        val queryItems = qaContainer.getCurrentChatQA()?.data?.dbData?.requestMessages
        val displayContent = (this as? AnswerMessageViewModel)?.answerFlow?.value?.messageExtTag?.displayContent ?: answerContent
        val reportContent = if (!displayContent.isNullOrBlank() && !TextUtils.equals(displayContent, "null")) {
            displayContent
        } else {
            answerContent
        }
        chatContext.chatWindow.openReportPage(meta.cardInfo.cardId, sessionId, reportContent, toolScene, bizType, queryItems)
        chatContext.questionReporter.onReportClick(chatQA.data.requestId)
        stopTTS()
    }

    /**
     * Plain-text messages strip markdown only when their text looks like markdown; other messages
     * always strip the answer content. Blank text only shows a toast. Clipboard lookup failure and
     * setPrimaryClip throwing each show a failure toast. The "copy" action is tracked whether or
     * not the clip was set.
     */
    open fun onCopyClick() {
        if (meta.cardInfo.cardType == CardType.QUESTION) {
            chatContext.questionReporter.onCopyClick(chatQA.data.requestId)
        } else {
            chatContext.resultCardReporter.reportCopyClick(chatQA.data.requestId)
        }
        val copyText: String? = if (this is PlainTextMessage) {
            val text = text
            if (MarkdownTextConverter.looksLikeMarkdown(text)) {
                MarkdownTextConverter.stripMarkdownForCopy(text ?: "")
            } else {
                text
            }
        } else {
            MarkdownTextConverter.stripMarkdownForCopy(answerFlow.value?.content ?: "")
        }
        if (copyText.isNullOrBlank()) {
            ToastManager.getInstance().showToast("\u5f53\u524d\u5c55\u793a\u5185\u5bb9\u4e0d\u652f\u6301\u590d\u5236", 0)
            return
        }
        val context = parent?.chatContext?.androidContext
        val clipboard = context?.getSystemService("clipboard") as? ClipboardManager
        if (context == null || clipboard == null) {
            ToastManager.getInstance().showToast("\u590d\u5236\u5230\u526a\u5207\u677f\u5931\u8d25", 0)
            return
        }
        runCatching { clipboard.setPrimaryClip(ClipData.newPlainText("text", copyText)) }
            .onFailure { ToastManager.getInstance().showToast("\u590d\u5236\u5230\u526a\u5207\u677f\u5931\u8d25", 0) }
            .onSuccess { ToastManager.getInstance().showToast("\u590d\u5236\u6210\u529f", 0) }
        UserActionTracker.track(context, "copy")
    }

    /**
     * Marks the QA complete and clears any error text.
     */
    open fun markComplete() {
        messageState.update { it.copy(qaState = QcQAUIState.MainState.COMPLETE) }
        errorTextState.value = null
    }

    /**
     * Converts the answer for editing, filling card placeholders from the markdown handler for
     * non-blank card sequences, and uses "" otherwise. Blank results show a toast, report FAIL and
     * stop. The query comes from the stored bean, else from the first question, else is empty,
     * which is logged but does not stop the launch. The namespace is "chat_aiwriter" for the
     * AI-write scene, else "chat_general_pressedit" for a long press, else "chat_general_edit".
     * The id is "$requestId-$widgetName", for example "r1-" followed by the widget type.
     */
    open fun onEditClick(scene: ChatResultCardReporter.EditClickDisplayScene) {
        val content = MarkdownEditHelper.convertForEdit(answerFlow.value?.content ?: "", false) { cardSeq ->
            if (cardSeq.isNotBlank() && this is MarkDownMessageViewModel) {
                markdownHandler.getCardContent(cardSeq)
            } else {
                ""
            }
        }
        if (content.isBlank()) {
            ToastManager.getInstance().showToast("\u5f53\u524d\u5c55\u793a\u5185\u5bb9\u4e0d\u652f\u6301\u7f16\u8f91", 0)
            chatContext.resultCardReporter.reportEditClick(
                chatQA.data.requestId, ChatResultCardReporter.EditClickStatus.FAIL, scene
            )
            return
        }
        chatContext.resultCardReporter.reportEditClick(
            chatQA.data.requestId, ChatResultCardReporter.EditClickStatus.SUCCESS, scene
        )
        val requestId = chatQA.data.requestId
        val sessionId = chatQA.data.dbData?.sessionId ?: ""
        val widgetName = ChatCardDef.AIWriteShortMainText.type
        val qaBean = chatQA.data.dbData
        val beanQuery = AIWriteEditLauncher.getQueryText(qaBean)
        val queryText = if (beanQuery.isBlank()) {
            chatQA.data.questions?.firstOrNull()?.content ?: ""
        } else {
            beanQuery
        }
        if (queryText.isBlank()) {
            ChatTrace.error(
                "BaseChatMessageVM",
                "can not find query reqId:$requestId sessionId:$sessionId qcQABean:$qaBean"
            )
        }
        val bizType: String? = chatContext.biz.bizId
        val namespace = if (qaBean?.aiToolScene == AiToolScene.AI_WRITE.value) "chat_aiwriter"
            else if (scene == ChatResultCardReporter.EditClickDisplayScene.LONG_PRESS) "chat_general_pressedit"
            else "chat_general_edit"
        AIWriteEditLauncher.launch(
            AIWriteEditLauncher.EditParams(
                "chat_msg_edit_icon",
                requestId,
                sessionId,
                widgetName,
                queryText,
                "$requestId-$widgetName",
                content,
                null,
                bizType,
                namespace
            )
        )
    }

    /**
     * Puts the message into ERROR with all four statuses COMPLETE and completes rendering, which
     * refreshes the toolbar and controllers through onRenderStateChanged.
     */
    open fun onError() {
        messageState.update {
            it.copy(
                qaState = QcQAUIState.MainState.ERROR,
                msgPlanStatus = MessageStatus.COMPLETE,
                msgBarStatus = MessageStatus.COMPLETE,
                msgContentState = MessageStatus.COMPLETE,
                msgThinkContentStatus = MessageStatus.COMPLETE,
                qaErrorType = chatQA.data.error?.type
            )
        }
        setRenderState(RenderState.COMPLETE)
        streamController.handleServerError(getAnswerMode())
        val data = chatQA.data
        val queryItem = chatQA.data.questions?.getOrNull(0)
        val errorInfo = data.error
        val errorStep = data.errorStep
        queryItem.toString()
        errorInfo.toString()
        errorStep.toString()
        // Cleared first; only the retry branch below sets it again.
        errorTextState.value = null
        if (data.error?.type == QcQARequestErrorType.USER_CANCEL) {
            chatContext.resultCardReporter.reportGenInterruptPromptDisplay(chatQA.data.requestId)
        }
        val step = data.errorStep
        // The retry prompt needs a non-audit error, a known step at or after receiving, and a last
        // answer that is not empty. A user cancel gets the interrupt handling instead, and a
        // silent error detail skips only the prompt, not the delegate's error handling.
        if (data.errorCode != QcQARequestServiceErrorCode.ERROR_AUDIT && step != null &&
            !step.isBeforeReceive() && !isLastAnswerEmpty(data)
        ) {
            if (data.error?.type != QcQARequestErrorType.USER_CANCEL) {
                val detail = data.error?.detail
                if (detail == null || !detail.isSilent) {
                    chatContext.resultCardReporter.reportGenFailRetryPromptDisplay(chatQA.data.requestId)
                    errorTextState.value = "\u6d88\u606f\u751f\u6210\u5931\u8d25\uff0c\u8bf7\u70b9\u51fb\u91cd\u8bd5"
                    retryEnabled = true
                }
                answerDelegate.handleServerError(getAnswerMode())
            } else {
                answerDelegate.handleUserInterrupt(getAnswerMode())
            }
        } else {
            data.errorStep?.isBeforeReceive()
            isLastAnswerEmpty(data)
            data.error?.detail?.isSilent
            answerDelegate.customStatusBarStateFlow.value = null
        }
        // User cancels are not counted in the error statistics.
        if (data.error?.type == QcQARequestErrorType.USER_CANCEL) {
            return
        }
        // Audit errors count as audit_error, HTTP errors as network_error, and other errors as
        // server_return_error.
        val reason = if (data.errorCode == QcQARequestServiceErrorCode.ERROR_AUDIT) {
            "audit_error"
        } else if (data.error?.type == QcQARequestErrorType.HTTP_ERROR) {
            "network_error"
        } else if (data.error?.type != QcQARequestErrorType.USER_CANCEL) {
            "server_return_error"
        } else {
            "others"
        }
        MessageErrorStat.report(this, reason)
    }

    /**
     * Keeps the job so the dialog's cancel can stop it. The package-level exportFile does the work
     * with this coroutine, the dialog and this model, and the job field is cleared when it
     * finishes.
     */
    fun exportFile(dialog: ExportDialog, type: QcFileExportType, name: String) {
        exportJob = scope.launch {
            com.alrivik.chat_native.contentview.chatlist.exportFile(this, dialog, this@BaseChatMessageViewModel, type, name)
            exportJob = null
        }
    }

    /**
     * Sends the request through the session view model and passes its success flag to the optional
     * callback.
     */
    fun sendPAAtoCurrentSession(data: PAARequestData, callback: ((Boolean) -> Unit)? = null) {
        chatSession.sendPAA(data) { success -> callback?.invoke(success) }
    }

    open fun setIdle() {
        messageState.update { it.copy(qaState = QcQAUIState.MainState.IDLE) }
    }

    open fun setPreparing() {
        messageState.update { it.copy(qaState = QcQAUIState.MainState.PREPARE) }
    }

    /**
     * Stops read-aloud when the model is closed.
     */
    override fun close() {
        super.close()
        stopTTS()
    }

    /**
     * Sets the QA state, then emits a receiving event from a coroutine so the caller does not wait
     * for collectors.
     */
    open fun onQAReceiving() {
        messageState.update { it.copy(qaState = QcQAUIState.MainState.RECEIVING) }
        scope.launch {
            receivingEvents.emit(true)
        }
    }

    /**
     * A new send clears any earlier error text.
     */
    open fun setSending() {
        messageState.update { it.copy(qaState = QcQAUIState.MainState.SENDING) }
        errorTextState.value = null
    }

    open fun onResendQuestion() {
        regenerate()
    }

    /**
     * The container recomputes its all-rendered flag on every change. Completion also refreshes
     * the toolbar and tells the render helper and the stream controller.
     */
    protected open fun onRenderStateChanged(renderState: RenderState) {
        qaContainer.updateAllRendered()
        if (renderState == RenderState.COMPLETE) {
            toolbar.refreshToolbar()
            renderHelper.onShown()
            streamController.onRenderComplete()
        }
    }

    open fun onModifyClick() {
        menuHelper.onModify()
        chatContext.resultCardReporter.onModifyClick(chatQA.data.requestId)
    }

    /**
     * An errored QA or a blocked share shows a toast. Otherwise it needs the chat window host and
     * a logged-in user before sharing in a coroutine.
     */
    open fun onShareClick() {
        if (chatQA.state.value.mainState == QcQAUIState.MainState.ERROR) {
            ToastManager.getInstance().showToast("\u8be5\u6d88\u606f\u6682\u4e0d\u80fd\u5206\u4eab", 0)
            return
        }
        if (isShareBlocked()) {
            ToastManager.getInstance().showToast("\u6682\u4e0d\u652f\u6301\u5206\u4eab", 0)
            return
        }
        val windowViewModel = qaContainer.parentRoot.findChildByTag2(ChatViewHost::class.java.name) as? ChatViewHost
            ?: return
        windowViewModel.getInputState().checkLogin(LoginCheck.Chat) { isLogin ->
            if (isLogin) {
                scope.launch {
                    chatSession.shareMessage(this@BaseChatMessageViewModel)
                }
            }
        }
    }

    /**
     * Reads the answer content through ttsText, called on the IO dispatcher; ttsText replaces
     * ttsJob with its own coroutine.
     */
    open fun onTTSClick() {
        ttsJob?.cancel()
        ttsJob = scope.launch {
            withContext(Dispatchers.IO) {
                ttsText(answerFlow.value?.content ?: "")
            }
        }
    }

    open fun onDetached() {
    }

    /** The list's page was paused while the message stays attached (see ChatListLifecycleObserver). */
    open fun onAttachedChanged() {
    }

    /**
     * Retries the request with the "reconnect_test" reason and the flag set to true.
     */
    open fun onReconnectTest() {
        qaContainer.retryRequest("reconnect_test", true)
    }

    /**
     * Drops the anchor and gives the bar data a new version from the current time, so observers
     * see a changed value; without bar data the state is left as it was.
     */
    fun clearAnchor() {
        anchor = null
        streamController.stateFlow.update { state ->
            state.copy(barData = state.barData?.copy(version = System.currentTimeMillis().toString()))
        }
    }

    /**
     * Retries the request, then tracks "resend" when a context exists and reports the refresh.
     */
    fun regenerate() {
        qaContainer.retryRequest("send_regenerate", false)
        parent?.chatContext?.androidContext?.let { UserActionTracker.track(it, "resend") }
        chatContext.resultCardReporter.reportRefreshClick(chatQA.data.requestId)
    }

    /**
     * The menu is placed at the touch point only when a view is given, the touch happened within
     * the last 1000 ms and x is not -1. Example: a touch at (120.5, 300.9) 400 ms earlier gives
     * [120, 300]. Share and copy are removed when not allowed, and select text is removed unless
     * the view is a MarkdownTextView with markdown selection enabled. The method returns true.
     */
    fun showMessageMenu(view: View?, items: List<MsgMenuType>): Boolean {
        view?.clearFocus()
        hideInputBar()
        val clickPos: IntArray? = if (view != null && System.currentTimeMillis() - lastTouchTime < 1000L) {
            val x = touchPoint.x
            if (x != -1.0f) intArrayOf(x.toInt(), touchPoint.y.toInt()) else null
        } else {
            null
        }
        val menuItems = items.toMutableList()
        if (!canShare()) {
            menuItems.remove(MsgMenuType.SHARE)
        }
        if (!canCopy()) {
            menuItems.remove(MsgMenuType.COPY)
        }
        if (view !is MarkdownTextView || !AiChatConfig.isMdSelectTextEnabled()) {
            menuItems.remove(MsgMenuType.SELECT_TEXT)
        }
        // onShow disables input and onDismiss tells the helper; selecting text turns input back
        // on.
        val listener = object : MsgPopMenuListener {
            override fun onClickMoreStatus(status: MsgPopMenuDialogClickMoreStatus) {
                chatContext.resultCardReporter.reportMoreClick(chatQA.data.requestId, status)
            }

            override fun onItemClick(type: MsgMenuType) {
                when (type) {
                    MsgMenuType.MODIFY -> onModifyClick()
                    MsgMenuType.DELETE -> onDeleteQA()
                    MsgMenuType.SHARE -> onShareClick()
                    MsgMenuType.REPORT -> onReportClick()
                    MsgMenuType.COPY -> onCopyClick()
                    MsgMenuType.EDIT -> onEditClick(ChatResultCardReporter.EditClickDisplayScene.LONG_PRESS)
                    MsgMenuType.DEBUG_MSG -> {
                        // The debug dialog needs API level 24 or higher, while the request id,
                        // device id and message text are passed to the environment's debug info on
                        // any version.
                        if (Build.VERSION.SDK_INT >= 24) {
                            showDebugInfo()
                        }
                        val environment = AiOfficeManagerProvider.get()
                        val requestId = chatQA.data.requestId
                        val utdid = AiOfficeManagerProvider.get().utdid
                        val message = answerFlow.value?.content ?: ""
                        environment.showDebugInfo("req_id:$requestId\nutdid:$utdid\nmsg:$message")
                    }
                    MsgMenuType.RECONNECT_TEST -> onReconnectTest()
                    MsgMenuType.TTS -> onTTSClick()
                    MsgMenuType.EXPORT_FILE -> onExportClick("")
                    MsgMenuType.REGENERATE -> regenerate()
                    MsgMenuType.ANIN_DEBUG -> AnimDebugDialog.showDebugDialog(chatContext.androidContext)
                    MsgMenuType.SELECT_TEXT -> {
                        if (view is MarkdownTextView) {
                            view.startTextSelection()
                            singleSessionVModel.inputEnabled = true
                        }
                        chatContext.resultCardReporter.onSelectTextClick(chatQA.data.requestId)
                    }
                    // The answer is interrupted only while the request is unfinished, but the stop
                    // click is reported either way.
                    MsgMenuType.STOP -> {
                        if (!chatQA.data.requestStatus.isFinish()) {
                            chatSession.sessionFlow.value?.interruptAnswer()
                        }
                        chatContext.resultCardReporter.reportStopClick(chatQA.data.requestId)
                    }
                    else -> ToastManager.getInstance()
                        .showToast("\u529f\u80fd\u6b63\u5728\u5b9e\u73b0\u4e2d\uff0c\u656c\u8bf7\u671f\u5f85", 0)
                }
            }

            override fun onDismiss() {
                menuHelper.onMenuDismiss()
            }

            override fun onShow() {
                singleSessionVModel.inputEnabled = false
                view?.clearFocus()
                menuHelper.onMenuShow()
            }
        }
        menuVModel.showDialog(this, clickPos, menuItems, listener)
        return true
    }

    open fun isShareBlocked(): Boolean = false

    /**
     * The session is stopped and cleared in a coroutine, while the TTS job is cancelled at once.
     */
    fun stopCurrentTTSSession() {
        scope.launch {
            ttsSession?.stop()
            ttsSession = null
        }
        ttsJob?.cancel()
        ttsJob = null
    }

    /**
     * The request's agent type wins for DS, DRS and NORMAL; any other agent type falls back to the
     * card's answer mode, which may be null.
     */
    fun getAnswerMode(): QcAnswerMode? {
        val agentType = chatQA.data.requestAgentType
        val cardMode = meta.cardInfo.answerMode
        agentType.toString()
        cardMode.toString()
        return when (chatQA.data.requestAgentType) {
            QcRequestAgentType.DS -> QcAnswerMode.DS
            QcRequestAgentType.DRS -> QcAnswerMode.DRS
            QcRequestAgentType.NORMAL -> QcAnswerMode.NORMAL
            else -> meta.cardInfo.answerMode
        }
    }

    /**
     * A pending menu action is consumed and clears the stopped flag; without one, the flag is set.
     */
    fun toggleStopped() {
        if (menuHelper.hasPendingAction()) {
            menuHelper.consumePendingAction()
            stopped = false
        } else {
            stopped = true
        }
    }
}
