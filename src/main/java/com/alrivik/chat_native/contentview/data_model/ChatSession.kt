/*
 * Wraps one chat session's view model and turns its callbacks into state flows for the UI: the QA
 * list, the selected QA, init and load-more progress, the loading flag and the session notice.
 * Construction loads the local list, registers this object as listener on the view model, starts
 * init and starts a coroutine that drains queued preload requests. List changes arrive as full
 * refreshes or as ordered insert and remove ops; each one replaces the working list, publishes a
 * copy and tells the single change listener. Every holder is closed when it leaves the list, and
 * close() unregisters everything and releases the view model.
 */
package com.alrivik.chat_native.contentview.data_model

import assertion.AssertUtil
import app.qa.QcQuestionRequest
import app.qa.SessionResource
import com.bririlin.kmp.base.utils.ResultCallback
import com.bririlin.qc.api.QcFeedbackStatus
import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.api.QcSessionType
import com.bririlin.qc.api.QcSessionVModel
import com.bririlin.qc.api.QcUserType
import com.bririlin.qc.core.session.QaListOp
import com.bririlin.qc.core.session.QcSessionViewModelImpl
import com.bririlin.qc.core.session.SessionParams
import com.bririlin.qc.isolate.service.paa.PaaItem
import com.bririlin.qc.net.task.msg.model.MsgShareToFileResponse
import com.bririlin.qc.net.task.msg.model.QcFileExportType
import com.bririlin.qc.share.ShareRequest
import com.bririlin.qc.share.ShareResult
import com.uc.sdk.ulog.ULog
import com.alrivik.chat_native.ChatParams
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatTitleProvider
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import com.alrivik.chat_native.contentview.markdown.MarkdownEditHelper
import com.alrivik.ui.toast.ToastManager
import app.bridge4.DateFormatter
import markdownexport.MarkdownConverter
import qc.paa.PaaResult
import app.bridge.ChatFeatureSwitch
import tracking.ChatAnswerTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ChatSession(
    val sessionId: String,
    private val paramsConfig: ChatParams,
    private val viewModel: QcSessionVModel,
    private var sessionInfo: SessionParams? = null,
    private val newSession: Boolean = true
) : AutoCloseable, QcSessionVModel.QAListListener, QcSessionVModel.QAUIStateListener,
    QcSessionVModel.SessionAbandonListener, QcSessionVModel.SessionCallback, QcSessionVModel.ErrorCallback {

    /**
     * Declared before the flows below because hasQa and isAnswering start collecting in this scope
     * during construction. close() cancels it, which stops those flows, the preload loop and any
     * pending delayed jobs.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate)

    private val noticeState = MutableStateFlow<SessionResource?>(null)

    val noticeFlow: StateFlow<SessionResource?> = noticeState.asStateFlow()

    /**
     * The working list that inserts and removes edit in place; qaListState always gets a fresh
     * copy, so collectors never see a later in-place change.
     */
    private var messages: MutableList<QcQaStateHolder> = mutableListOf()

    /** The QA list as it stands after each refresh, insert and remove. */
    private val qaListState = MutableStateFlow<List<QcQaStateHolder>>(emptyList())
    val qaListFlow: StateFlow<List<QcQaStateHolder>> = qaListState.asStateFlow()

    /** Whether the session holds any QA. */
    val hasQa: StateFlow<Boolean> = qaListFlow.map { it.isNotEmpty() }.stateIn(scope, SharingStarted.Eagerly, false)

    /** The title of the session record shown over the session, null when it has none. */
    val wallTitleFlow: StateFlow<String?> = MutableStateFlow(viewModel.session.title).asStateFlow()

    /**
     *  选中的消息
     */
    private val selectedMessage: MutableStateFlow<QcQaStateHolder?> = MutableStateFlow(null)

    /**
     * Holds either a holder that is in qaList (reset selection) or a standalone holder created in
     * onUiStateChanged.
     */
    val selectedMessageFlow: StateFlow<QcQaStateHolder?> = selectedMessage.asStateFlow()

    /**
     *  是否正在回答
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val isAnswering: StateFlow<Boolean> = selectedMessageFlow.flatMapLatest { holder ->
        holder?.state?.map { it.isAnswering } ?: flowOf(false)
    }.stateIn(scope, SharingStarted.Eagerly, false)

    /**
     * 消息列表变化，触发 View 层刷新
     */
    private var changeListener: ((SessionUpdateEvent) -> Unit)? = null

    /** doInit 是否已执行，远端初始化完成后重置 */
    private var initialized = false

    /** 会话初始化的状态 */
    internal val uiState = MutableStateFlow(SessionState())

    /**
     * 是否处于加载中
     */
    private val _loadingFlow = MutableStateFlow(false)
    /**
     * Set true by jumpToOutSideTarget and reset 50 ms after its scroll result arrives.
     */
    val loadingFlow: StateFlow<Boolean> = _loadingFlow.asStateFlow()

    /** 预加载请求，只保留最新一条 */
    private val preloadChannel = Channel<PreloadEvent>(Channel.CONFLATED)

    /** 废弃信号监听器 */
    var abandonHandler: (QcSessionVModel.SessionAbandonTag, SessionParams?) -> Unit = { _, _ -> }

    /**
     * First flag: a forward (isNext) load is in flight; second: a backward one. Only loads from
     * loadMore set these flags; preloads read them but never change them.
     */
    private val loadMoreState = MutableStateFlow(
        LoadMoreState(false, false)
    )
    val loadMoreStateFlow: StateFlow<LoadMoreState> = loadMoreState.asStateFlow()

    /**
     * The local list goes in first, while changeListener is still null, so no event is sent for
     * it. The listeners are registered before doInit, so callbacks from init are not missed.
     */
    init {
        processListResponse(viewModel.getQAList(), QcSessionVModel.QAListUpdateTag.LOCAL_INIT)
        viewModel.addQAListListener(this)
        viewModel.addQAUIStateListener(this)
        viewModel.addAbandonListener(this)
        viewModel.addSessionCallback(this)
        viewModel.addErrorCallback(this)
        doInit()
        handlePreloadMore()
    }

    /**
     * Returns the working list itself, not a copy, so it changes as ops arrive.
     */
    val qaList: List<QcQaStateHolder>
        get() = messages

    val uiStateFlow: StateFlow<SessionState>
        get() = uiState.asStateFlow()

    val sessionType: QcSessionType
        get() = viewModel.sessionType

    /**
     * Priority: the selected answer, then the last item in the list (the session record keeps no
     * latest message id).
     */
    val latestMessageId: String?
        get() = selectedMessageFlow.value?.data?.requestId
            ?: qaList.lastOrNull()?.data?.requestId

    /**
     * Compared with ==, so an empty list with nothing selected gives true.
     */
    val isLastMessageSelected: Boolean
        get() = qaList.lastOrNull() == selectedMessageFlow.value

    /** The session's topic: the topic id of its latest QA, null while it has none. */
    fun getTopicId(): String? = qaList.lastOrNull()?.data?.topicId

    val isRemoteEnabled: Boolean
        get() = viewModel.isRemoteEnabled()

    val isEditable: Boolean
        get() = viewModel.isEditable()

    /**
     * Reads the view model's state, not the newSession constructor argument, which only feeds
     * uiState.
     */
    fun hasSessionHistory(): Boolean {
        return !viewModel.isNewSession()
    }

    /**
     * A tourist's session (opened before the user logged in): once the user logs in, the chat
     * moves to the user's own main session, as the session list does when a logged-in user takes
     * over a tourist's session.
     */
    fun needSwitchToMainSession(): Boolean = viewModel.session.userType == QcUserType.TOURISTS

    fun getViewModel(): QcSessionVModel = viewModel

    /**
     * Single consumer for the conflated channel: a request sent while another is still pending
     * replaces it. Events that arrive while the session is not editable are dropped, not retried.
     */
    private fun handlePreloadMore() {
        scope.launch {
            for (event in preloadChannel) {
                if (uiState.value.editable) {
                    when (event) {
                        is PreloadEvent.Request -> startLoadMore(event.request.forceOpenDetail, event.request.qaId)
                        is PreloadEvent.Initial -> startLoadMore(false, null)
                    }
                }
            }
        }
    }

    /**
     * Skips a load that is already running in the same direction, e.g. isNext true with
     * forwardLoading true returns at once, while a backward load is still allowed. anchorId only
     * reaches canLoadMore; the load itself runs without state tracking or an error toast.
     */
    private fun startLoadMore(isNext: Boolean, anchorId: String?) {
        val state = loadMoreStateFlow
        if ((!isNext || !state.value.forwardLoading) && (isNext || !state.value.backwardLoading)) {
            ULog.i("LoadMore", "start load more $isNext $anchorId")
            val pageSize = paramsConfig.listConfig.pageSize
            if (viewModel.canLoadMore(anchorId, isNext, pageSize)) {
                loadList(isNext, false, false, null)
            }
        }
    }

    /**
     * The checks run here and again when the event is consumed. A send to a conflated channel does
     * not suspend.
     */
    suspend fun submitItem(request: ChatQaAccess) {
        if (!uiState.value.editable) {
            return
        }
        val anchorId = request.qaId
        val isNext = request.forceOpenDetail
        val pageSize = paramsConfig.listConfig.pageSize
        if (!viewModel.canLoadMore(anchorId, isNext, pageSize)) return
        preloadChannel.send(PreloadEvent.Request(request))
    }

    private fun createMessage(state: QcQAUIState): QcQaStateHolder {
        return QcQaStateHolder(state)
    }

    /**
     * Old holders are closed before the new list replaces them.
     */
    private fun processListResponse(responses: List<QcQAUIState>, updateTag: QcSessionVModel.QAListUpdateTag) {
        qaList.forEach {
            it.close()
        }
        val result = responses.map { createMessage(it) }.toMutableList()
        messages = result
        qaListState.value = result.toList()
        changeListener?.invoke(SessionUpdateEvent.SessionRefreshEvent(updateTag, null))
    }

    /**
     * 初始化时未带会话参数，则临时补一个默认参数
     */
    fun retryInit() {
        // doInit copies sessionInfo into a local before anything runs asynchronously, so putting
        // null back afterwards does not change that call. If initialized is still true, doInit
        // returns and nothing is loaded.
        val temporary = sessionInfo == null
        if (temporary) {
            sessionInfo = SessionParams()
        }
        doInit()
        if (temporary) {
            sessionInfo = null
        }
    }

    /**
     * 处理会话中的反馈事件
     */
    fun feedback(reqId: String, feedbackType: QcFeedbackStatus, feedbackExtra: QcSessionVModel.FeedbackScene?) {
        viewModel.submitFeedback(reqId, feedbackType, feedbackExtra)
    }

    /**
     * Removes the session's running resource (the research task the QA [requestId] started) on
     * the server; a failure comes back through onSessionError.
     */
    fun removeSessionResource(requestId: String, source: String) {
        // requestId and source only go into the log.
        ULog.i("ChatSession", "removeSessionResource $requestId from $source")
        viewModel.removeSessionResource()
    }

    override fun onSessionError(errorMsg: String?) {
        ULog.w("ChatSession", "removeSessionResource failed: $errorMsg")
    }

    /**
     * Runs once until onInitRefreshed clears initialized, so a second call before the remote
     * result does nothing. It resets uiState, dropping earlier cache and init results.
     */
    fun doInit() {
        if (initialized) return
        initialized = true
        uiState.value = SessionState(
            editable = viewModel.isEditable(),
            isNewSession = newSession,
            isLoading = false
        )
        val params = sessionInfo
        val preload = params != null && params.preload
        val listener = object : QcSessionVModel.SessionInitListener {
            override fun onStateChanged(hasCache: Boolean) {
                uiState.update {
                    it.copy(hasLocalCache = hasCache)
                }
            }

            override fun onInitRefreshed(result: QcSessionVModel.SessionInitResult) {
                // hasMore is true if either pass found data, e.g. local withData true and remote
                // withData false still gives true.
                val remoteStatus = InitStatus(true, result.success, result.withData)
                uiState.update {
                    it.copy(
                        isLoading = false,
                        isRemoteInitFinished = true,
                        hasMore = result.withData || uiState.value.localInitResult.hasMore,
                        remoteInitResult = remoteStatus
                    )
                }
                // Re-arms doInit so that retryInit or a later call can initialise again.
                initialized = false
                // A null resource leaves the current notice in place.
                result.sessionResource?.let { noticeState.value = it }
                if (result.success) {
                    // Queues the first backward preload 1000 ms after a successful remote refresh.
                    // It is launched in scope, so close() cancels it.
                    scope.launch {
                        delay(1000)
                        preloadChannel.send(PreloadEvent.Initial(null))
                    }
                }
            }

            override fun onInitLoaded(result: QcSessionVModel.SessionInitResult) {
                val localStatus = InitStatus(true, result.success, result.withData)
                // Read-copy-write rather than update; the local pass sets hasMore from its own
                // withData alone.
                uiState.value = uiStateFlow.value.copy(
                    isLoading = result.recommendShowLoading,
                    hasMore = result.withData,
                    localInitResult = localStatus
                )
                result.sessionResource?.let { noticeState.value = it }
            }
        }
        viewModel.loadSessions(true, true, params, preload, listener)
    }

    /**
     * Repeats delete-all, wait, jump and wait until deletions have emptied qaList; each round
     * takes the ids present at that moment.
     */
    suspend fun debugDeleteAllQa() {
        if (qaList.isEmpty()) {
            return
        }
        do {
            val messageIds = qaList.map { it.data.requestId }
            deleteQa(messageIds, null)
            delay(1667)
            jumpToOutSideTarget(null, null)
            delay(2323)
        } while (qaList.isNotEmpty())
    }

    fun resendQuestion(question: QcQuestionRequest, extra: String?) {
        viewModel.switchSession(question, extra, null)
    }

    fun retryQuestion(question: QcQuestionRequest) {
        // Reopens with the question's own requestId, so the same QA is retried rather than a new
        // one added.
        viewModel.reopenSession(question, question.requestId, null)
    }

    fun updateQaExtra(reqId: String, extra: String?) {
        viewModel.updateQaExtra(reqId, extra)
    }

    fun share(
        qcShareMeta: ShareRequest,
        callback: ResultCallback<ShareResult>
    ) {
        viewModel.shareSession(qcShareMeta) { callback.onReceiveValue(it) }
    }

    /**
     * Returns false whatever cancelSendingQa does.
     */
    fun interruptAnswer(): Boolean {
        viewModel.cancelSendingQa()
        return false
    }

    /** extra is not sent: the session's send takes the question alone. */
    fun sendQuestion(question: QcQuestionRequest, extra: String?) {
        viewModel.openSession(question, null)
    }

    /**
     * 删除指定的问答
     */
    fun deleteQa(ids: List<String>, callback: QcSessionVModel.ResultCallback?) {
        viewModel.deleteMessages(ids, callback)
    }

    /**
     * Only one listener is kept; a new one replaces the old.
     */
    fun setChangeListener(callback: (SessionUpdateEvent) -> Unit) {
        changeListener = callback
    }

    fun clearChangeListener() {
        changeListener = null
    }

    /**
     * Clears the notice here and asks the view model to remove the resource.
     */
    fun consumeNotice() {
        noticeState.value = null
        viewModel.removeSessionResource()
    }

    /**
     * The scope is cancelled first so the preload loop and flows stop, then the listeners are
     * removed so no callback reaches a closed session.
     */
    override fun close() {
        scope.cancel()
        viewModel.removeQAListListener(this)
        viewModel.removeQAUIStateListener(this)
        viewModel.removeAbandonListener(this)
        viewModel.removeSessionCallback(this)
        viewModel.removeErrorCallback(this)
        viewModel.removeSessionResource()
        qaList.forEach { it.close() }
        // A standalone selected holder is not in qaList, so it needs its own close.
        selectedMessageFlow.value?.close()
        preloadChannel.close()
        (viewModel as? QcSessionViewModelImpl)?.release(null)
    }

    fun refreshSession() {
        viewModel.refreshSession()
    }

    fun pauseSession() {
        viewModel.onPause()
    }

    fun resumeSession() {
        viewModel.onResume()
    }

    override fun onError(requestErr: String?, responseErr: String?) {
        if (ChatFeatureSwitch.get().isDebug()) {
            ToastManager.getInstance().showToast("$requestErr-$responseErr", 0)
        }
    }

    /**
     * The flag stays true until the view model reports the scroll result; the reset runs in scope.
     */
    fun jumpToOutSideTarget(scrollKey: String?, callback: ((success: Boolean) -> Unit)?) {
        _loadingFlow.value = true
        val scrollListener: (Boolean) -> Unit = {
            callback?.invoke(it)
            scope.launch {
                delay(50)
                _loadingFlow.value = false
            }
        }
        viewModel.jumpToTarget(scrollKey, scrollListener)
    }

    /**
     * 选择某个item
     */
    override fun onUiStateChanged(
        session: QcQAUIState?,
        isReset: Boolean
    ) {
        // A previously selected standalone holder is closed here; holders in the list are closed
        // by the list code.
        if (qaList.contains(selectedMessageFlow.value).not()) {
            selectedMessageFlow.value?.close()
        }
        if (isReset) {
            // A reset selects the list holder whose qaUiState equals session; on a miss it
            // asserts, and the selection becomes null.
            val target = qaList.firstOrNull { it.qaUiState == session }
            if (target == null) {
                AssertUtil.fail()
            }
            selectedMessage.value = target
            return
        }
        // Otherwise the session gets a new standalone holder; a null session clears the selection.
        selectedMessage.value = session?.let { createMessage(it) }
    }

    /**
     * 向两端加载更多，isNext 为 true 时从最后一条之后加载
     */
    fun loadMore(isNext: Boolean, callback: ((success: Boolean) -> Unit)?) {
        // Forward anchors on the last item and backward on the first; an empty list gives a null
        // anchor, and canLoadMore decides what that means.
        val anchorId = if (isNext) {
            qaList.lastOrNull()?.data?.requestId
        } else {
            qaList.firstOrNull()?.data?.requestId
        }
        val pageSize = paramsConfig.listConfig.pageSize
        if (viewModel.canLoadMore(anchorId, isNext, pageSize)) {
            loadList(isNext, true, true, callback)
        }
    }

    private fun loadList(
        isNext: Boolean,
        updateLoadState: Boolean,
        showErrorToast: Boolean,
        listener: ((success: Boolean) -> Unit)?
    ) {
        // The listener gets true on start even when the state is not tracked, and false only
        // through onLoadMore; onLoaded never calls it.
        val loadListener = object : QcSessionVModel.LoadListListener {
            override fun onLoadStart() {
                listener?.invoke(true)
                if (!updateLoadState) return
                if (isNext) {
                    loadMoreState.update { LoadMoreState(true, it.backwardLoading) }
                } else {
                    loadMoreState.update { LoadMoreState(it.forwardLoading, true) }
                }
            }

            override fun onLoadMore(errorCode: Int) {
                listener?.invoke(false)
            }

            override fun onLoaded(response: QcSessionVModel.LoadListResult) {
                // Each load only clears the flag of its own direction, so a load in the other
                // direction keeps its flag.
                if (updateLoadState.not()) return
                if (isNext) {
                    loadMoreState.update { LoadMoreState(false, it.backwardLoading) }
                } else {
                    loadMoreState.update { LoadMoreState(it.forwardLoading, false) }
                }
                ULog.i("LoadMore", "loadMore success:${response.success} hasMore:${response.hasMore}")
                // 网络错误，提示网络错误。
                if (showErrorToast && response.success.not() && response.reject.not()) {
                    ToastManager.getInstance().showToast("网络异常，请稍后重试", 0)
                }
            }
        }
        viewModel.loadListData(isNext, loadListener)
    }

    override fun onListRefreshed(tag: QcSessionVModel.QAListUpdateTag, qas: List<QcQAUIState>) {
        processListResponse(qas, tag)
    }

    override fun onListUpdated(
        tag: QcSessionVModel.QAListUpdateTag,
        qas: List<QcQAUIState>,
        ops: List<QaListOp>?
    ) {
        if (ops == null) {
            AssertUtil.failWithMessage("not update when opt is null", null)
            return
        }
        // Ops are applied in order, so each index refers to the list after the earlier ops. For
        // example, Remove(0) followed by Insert(0, x) replaces the first item. qas is not read
        // here.
        for (op in ops) {
            when (op) {
                is QaListOp.Insert -> insertItem(op.index, op.state, tag)
                is QaListOp.Remove -> removeItem(op.index, tag)
            }
        }
    }

    /**
     * index must be in 0..size, or add throws IndexOutOfBoundsException.
     */
    private fun insertItem(index: Int, state: QcQAUIState, tag: QcSessionVModel.QAListUpdateTag) {
        val holder = createMessage(state)
        messages.add(index, holder)
        qaListState.value = messages.toList()
        changeListener?.invoke(SessionUpdateEvent.ItemInsertEvent(index, holder, tag))
    }

    private fun removeItem(index: Int, tag: QcSessionVModel.QAListUpdateTag) {
        // index must be below size. The holder is closed before the event is sent, so listeners
        // receive a closed holder.
        val holder = qaList[index]
        holder.close()
        messages.removeAt(index)
        qaListState.value = messages.toList()
        changeListener?.invoke(SessionUpdateEvent.ItemRemoveEvent(index, holder, tag))
    }

    override fun onAbandon(tag: QcSessionVModel.SessionAbandonTag, sessionInfo: SessionParams?) {
        abandonHandler.invoke(tag, sessionInfo)
    }

    /**
     * Replaces the notice; null clears it.
     */
    override fun onSessionResource(notice: SessionResource?) {
        noticeState.value = notice
    }

    fun updatePaaData(data: PaaResult) {
        viewModel.updatePaaData(data)
    }

    fun updatePaaItem(data: PaaResult, item: PaaItem) {
        viewModel.updatePaaItem(data, item)
    }

    /**
     * 将回答转换为文件并导出，标题取自问题内容
     */
    suspend fun getShareFile(
        model: BaseChatMessageViewModel,
        type: QcFileExportType,
        userPrompt: String
    ): Result<MsgShareToFileResponse> {
        // The export cost is measured from here, across the asynchronous shareToFile call.
        val start = System.currentTimeMillis()
        return suspendCoroutine { cont ->
            val answer = model.contentStateFlow.value?.content
            var title = userPrompt
            // Title rule: the concatenated text of the stable models, cut to 24 characters. If
            // that text is empty, userPrompt is used, or "新对话" when the prompt is empty too. For
            // example, empty text with prompt "hi" gives "hi".
            val titleText = model.qaContainer.stableModels
                .joinToString(separator = "") {
                    if (it is ChatTitleProvider) {
                        it.title
                    } else {
                        MarkdownEditHelper.render(it.contentStateFlow.value?.content ?: "")
                    }
                }
            if (titleText.isEmpty()) {
                if (userPrompt.isEmpty()) {
                    title = "新对话"
                }
            } else {
                title = titleText.take(24)
            }

            // Card placeholders resolve to their card content only for a non-blank sequence on a
            // MarkDownMessageViewModel; otherwise they become "".
            val rendered = MarkdownEditHelper.render(answer ?: "", cardResolver = { cardSeq ->
                if (cardSeq.isNotBlank() && model is MarkDownMessageViewModel) {
                    model.markdownHandler.getCardContent(cardSeq)
                } else ""
            })
            val markdownForShare = rendered?.let { MarkdownConverter.convert(it) }

            // Export goes ahead only when the conversion gives non-blank markdown.
            if (!markdownForShare.isNullOrBlank()) {
                val dateText = runCatching {
                    DateFormatter().format("yyyyMMdd", System.currentTimeMillis())
                }.getOrNull()
                // The name is the title, "_" and the formatted day, e.g. "Plan_" followed by eight
                // digits. If formatting throws, "quark" is used instead.
                val titleRealName = "${title}_${dateText ?: "quark"}"
                viewModel.shareToFile(markdownForShare, titleRealName, type) { response ->
                    val cost = System.currentTimeMillis() - start
                    ChatAnswerTracker.trackExport(type, cost, response.isSuccess(), "${response.code} ${response.msg}")
                    cont.resume(Result.success(response))
                }
            } else {
                AssertUtil.fail()
                ChatAnswerTracker.trackExport(
                    type,
                    System.currentTimeMillis() - start,
                    false,
                    "covert error(limit 999): ${answer?.take(999)}"
                )
                // Each branch resumes the continuation exactly once: success inside the share
                // callback, failure here.
                cont.resume(Result.failure(Exception()))
            }
        }
    }

    /** A queued preload: one the list asked for near a QA, or the first one after remote init. */
    private sealed class PreloadEvent {
        class Request(val request: ChatQaAccess) : PreloadEvent()

        /**
         * handlePreloadMore does not read anchorId; an Initial event always loads backward with a
         * null anchor.
         */
        class Initial(val anchorId: String?) : PreloadEvent()
    }
}
