/*
 * Holds the current chat session in a state flow and routes every action that touches it:
 * creating, restoring or opening sessions, sending and resending questions, the auth-agreement
 * gate and PAA recommendation fetches. Each switch goes through changeSessionInternal, which
 * closes the old session, publishes the new one, copies its session and topic ids into the chat
 * context, and then resumes or closes it according to the host lifecycle. Input first passes a
 * login check, then waits on initJob before reading the session. It then either rewrites the last
 * message in edit mode or sends a new question, unless the agreement controller parks it as
 * pending. bindViewModels must run before input reaches interceptByAuthAgreement, which reads the
 * lateinit controller without checking it.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.alrivik.chat_native.contentview.data_model.PAARequestData
import com.alrivik.chat_native.contentview.utils.ChatSessionHelper
import account.AccountLoginHelper
import account.LoginStateListener
import agreement.AuthAgreementManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import capsule.PaaImagePreloadManager
import com.bririlin.kmp.base.utils.ResultCallback
import com.bririlin.qc.api.QcLoginCheckMsgType
import com.bririlin.qc.api.QcMimeType
import com.bririlin.qc.api.QcRequestAgentType
import com.bririlin.qc.isolate.service.QcPaaScene
import com.bririlin.qc.isolate.service.paa.QcPaaCompositeProvider
import com.bririlin.qc.isolate.service.paa.QcRecommendItem
import com.bririlin.qc.service.QcGlobal
import com.bririlin.qc.service.QcHeaderService
import com.uc.sdk.ulog.ULog
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.chatlist.trace.DLQueryAnswerTracker
import com.alrivik.chat_native.contentview.data_model.ChatQaAccess
import com.alrivik.chat_native.contentview.data_model.ChatQuestionRequestData
import com.alrivik.chat_native.contentview.data_model.ChatSession
import com.alrivik.chat_native.contentview.data_model.ChatSessionManager
import com.alrivik.chat_native.contentview.data_model.QcQaStateHolder
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.services.ChatUserStatusBannerManager
import com.alrivik.chat_native.dialog.ChatConfirmDialog
import com.alrivik.chat_native.edit.ChatEditManager
import com.alrivik.chat_native.topic.ChatTopicManager
import com.alrivik.chat_native.window.ChatViewHost
import idgen.UniqueId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import logging.AppLogger
import login.LoginCheckRequest
import qc.paa.PaaConfig
import qc.paa.PaaResult
import qc.paa.PaaServiceHolder
import app.source.PaaSessionStore
import app.qa.FetchOptions
import app.qa.SessionInfo
import querystats.QueryParamsCache
import settings.AppSettings
import stats.StatParamUtils
import storage.KvStore
import tips.ChatTips

/**
 * 管理当前聊天会话的 ViewModel。
 *
 * 负责会话切换、输入提交（含登录校验与认证协议拦截）、
 * 认证协议卡片交互以及 PAA 推荐数据的获取与回写。
 *
 * @see AuthAgreementController 认证协议显示与状态管理
 * @see SingleSessionChatListViewModel 列表核心状态
 */
class ChatSessionViewModel(
    internal val bizContext: ChatContext,
    parentScope: CoroutineScope,
    internal val chatClient: ChatSessionManager,
    private val chatViewModel: ChatViewHost
) : ScopedComponent(parentScope), LoginStateListener {
    //会话流
    internal val sessionFlow = MutableStateFlow<ChatSession?>(null)
    /**
     * Callers set and read this flag; every session change through changeSessionInternal resets it
     * to false.
     */
    private var switchPending: Boolean = false
    private var sessionCallback: (() -> Unit)? = null

    /** Run once after the next update of the session's QA list; the list clears it after the call. */
    var onListUpdated: (() -> Unit)? = null

    fun getChatViewModel(): ChatViewHost = chatViewModel

    fun getSessionFlow(): StateFlow<ChatSession?> = sessionFlow

    /** The selected QA ([index] in the list, [requestId]) sets the context's current topic. */
    fun updateTopic(index: Int, requestId: String) {
        // Matches on requestId; when there is no session or no QA has that id, the method returns
        // and the topic is left unchanged.
        val qa = sessionFlow.value?.qaList?.firstOrNull { it.data.requestId == requestId } ?: return
        bizContext.setTopicId(qa.data.topicId)
    }

    fun isSwitchPending(): Boolean = switchPending
    fun getSessionCallback(): (() -> Unit)? = sessionCallback
    fun setSwitchPending(isSwitchPending: Boolean) {
        switchPending = isSwitchPending
    }

    fun setSessionCallback(callback: (() -> Unit)?) {
        sessionCallback = callback
    }

    //会话管理
    internal var loadingState = MutableStateFlow(false)
    /**
     * Read-only view for the UI. It is set to true around session switches by
     * createNewSession(showLoading), openTargetSessionPos, selectSession and
     * switchToTargetSession.
     */
    val loadingFlow: StateFlow<Boolean> = loadingState.asStateFlow()

    /**
     * Assigned in init(). chatInputToCurrentSession, modifyLastMessage and reinitCurrentSession
     * join it so they never read sessionFlow before the first session is published; calling them
     * before init() throws because the lateinit is unassigned.
     */
    internal lateinit var initJob: Job

    /**
     * Holds the login-triggered switch to a fresh session while it runs; the coroutine nulls it
     * when it finishes.
     */
    private var userMainSessionJob: Job? = null

    // 与列表滚动相关的子 VM，由 bindViewModels() 绑定
    internal var scrollViewModel: ChatScrollViewModel? = null
    /**
     * Created in bindViewModels. changeSessionInternal and dismissAuthAgreement check
     * isInitialized first; the send and agree paths assume it already exists.
     */
    internal lateinit var authAgreementController: AuthAgreementController

    fun init(chatContext: ChatContext) {
        // Registered here so onLoginSuccess fires; close() removes the listener again.
        AccountLoginHelper.getInstance().addListener(this)
        initJob = scope.launch(Dispatchers.Main.immediate) {
            // The INIT flag makes changeSessionInternal skip saving the session id and the
            // resource flag to PaaSessionStore.
            val fetchOptions = FetchOptions(needRestSession = true, needQueryDetailInfo = true)
            val session = chatClient.createSession(fetchOptions, null)
            changeSessionInternal(session, SessionChangeFlag.INIT)
        }
    }

    fun bindViewModels(
        interestViewModel: ChatInterestViewModel,
        scrollViewModel: ChatScrollViewModel,
        chatListViewModel: SingleSessionChatListViewModel,
    ) {
        this.scrollViewModel = scrollViewModel
        authAgreementController = AuthAgreementController(chatListViewModel)
    }

    fun onDetached() {
    }

    fun onActive() {
    }

    fun onMessageChanged() {
    }

    fun onReset() {
    }

    override fun onAuthSuccess() {
    }

    /**
     * After login, a session that reports needSwitchToMainSession is replaced by a new one; any
     * other session is kept.
     */
    override fun onLoginSuccess() {
        val session = sessionFlow.value
        if (session != null && session.needSwitchToMainSession()) {
            changeUserMainSession()
        }
    }

    private fun changeUserMainSession() {
        // Relies on the default needHotPush = false, so a current session that is new and empty is
        // reused instead of being replaced.
        userMainSessionJob = scope.launch(Dispatchers.Main.immediate) {
            createNewSessionAndUpdate()
            userMainSessionJob = null
        }
    }

    fun createNewSession(
        needHotPush: Boolean = true,
        showLoading: Boolean = false,
        needRestSession: Boolean = true
    ) {
        // Dispatchers.Main.immediate runs the start of the block synchronously when the caller is
        // already on the main thread.
        scope.launch(Dispatchers.Main.immediate) {
            // Loading is only toggled when showLoading is true; the flag covers the whole
            // suspending create-and-switch.
            if (showLoading) {
                loadingState.value = true
            }
            createNewSessionAndUpdate(needHotPush, needRestSession)
            if (showLoading) {
                loadingState.value = false
            }
        }
    }

    /** 创建新会话并切换；当前会话是尚无消息的新会话时直接复用并返回 false */
    private suspend fun createNewSessionAndUpdate(
        needHotPush: Boolean = false,
        needRestSession: Boolean = true
    ): Boolean {
        // Reuse rule: with needHotPush = true, reusable is null, so a new session is always
        // created. With needHotPush = false, a current session that has no history, is not
        // answering and has an empty qaList is kept, and the method returns false.
        val current = sessionFlow.value
        if (current != null) {
            val reusable = if (needHotPush) null else current
            if (reusable != null && !reusable.hasSessionHistory() && !reusable.isAnswering.value &&
                reusable.qaList.isEmpty()
            ) {
                return false
            }
        }
        // needQueryDetailInfo is always requested; only needRestSession varies by caller.
        val fetchOptions = FetchOptions(needRestSession = needRestSession, needQueryDetailInfo = true)
        val session = chatClient.createSession(fetchOptions, null)
        changeSessionInternal(
            session, SessionChangeFlag.DEFAULT
        )
        return true
    }

    // 替换当前会话，关闭旧会话并按生命周期状态激活新会话
    private fun changeSessionInternal(session: ChatSession, flag: SessionChangeFlag) {
        // Pending agreement cards are cleared before the swap. The guard is needed because the
        // INIT switch launched by init() can run before bindViewModels has created the controller.
        if (::authAgreementController.isInitialized) {
            authAgreementController.clearMatchingPending(null)
        }
        // The old session is closed before the flow points at the new one.
        sessionFlow.value?.close()
        sessionFlow.value = session
        // Copies the new session and topic ids into the shared context so other components read
        // them from there.
        bizContext.setSessionId(session.sessionId)
        bizContext.setTopicId(session.getTopicId())
        AppLogger.d(
            "PaaSessionStore",
            "changeSessionInternal: sessionId=${session.sessionId}, flag=$flag"
        )
        // The INIT switch is not persisted. Every other switch saves the session id and resets the
        // with-resource flag to false, so switchToTargetSession must set that flag after calling
        // this method.
        if (flag != SessionChangeFlag.INIT) {
            PaaSessionStore.saveSessionId(session.sessionId)
            PaaSessionStore.saveSessionWithResource(false)
        }
        switchPending = false
        // The input bar may be absent, in which case it is not notified.
        chatViewModel.getInputBarViewModel().chatInputBar?.onSessionChanged(flag)
        // RESUMED means the session is resumed now; DESTROYED means it is closed and no abandon
        // handler is set. In states in between, the session waits for the observer's onResume.
        if (bizContext.getLifecycle().currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            session.resumeSession()
        } else if (bizContext.getLifecycle().currentState == Lifecycle.State.DESTROYED) {
            session.close()
            return
        }
        // When the session abandons itself, a fresh session replaces it; needHotPush = true
        // bypasses the reuse check, so a new session is always created.
        session.abandonHandler = { _, _ ->
            scope.launch(Dispatchers.Main.immediate) {
                createNewSessionAndUpdate(needHotPush = true)
            }
        }
    }

    suspend fun openTargetSessionPos(
        sessionId: String,
        queryId: String?,
        disableLoading: Boolean
    ): Result<Boolean> {
        // Despite the name, true here means the loading state is shown during the switch.
        if (disableLoading) {
            loadingState.value = true
        }
        val source = bizContext.getSource()
        val result = chatClient.createSessionForAgent(sessionId, source, queryId)
        changeSessionInternal(
            result,
            SessionChangeFlag.DEFAULT
        )
        // Keeps loading on for 100 ms after the switch before clearing it. The method always
        // returns success(true); errors can only surface as exceptions from the client call.
        delay(100)
        if (disableLoading) {
            loadingState.value = false
        }
        return Result.success(true)
    }

    /* 选中会话
     * @param paaGroup 会话操作信息
     * @param disableLoading 为 true 时切换期间显示加载状态
     */
    suspend fun selectSession(
        paaGroup: SessionInfo,
        disableLoading: Boolean,
        startDelay: Long,
        endDelay: Long
    ): Result<Boolean> {
        if (disableLoading) {
            loadingState.value = true
        }
        // Each delay runs only when it is positive. For example, startDelay 0 and endDelay 300
        // restore at once, then keep loading on for 300 ms after the switch.
        if (startDelay > 0) {
            delay(startDelay)
        }
        val fetchOptions = FetchOptions(needQueryDetailInfo = true)
        val session = chatClient.restoreSession(paaGroup, fetchOptions, null)
        changeSessionInternal(session, SessionChangeFlag.DEFAULT)
        if (endDelay > 0) {
            delay(endDelay)
        }
        if (disableLoading) {
            loadingState.value = false
        }
        return Result.success(true)
    }

    /**
     * 切换到目标会话；目标即当前会话且已有消息时只刷新当前会话。
     * 两种情况下都会记录该会话携带资料。
     */
    suspend fun switchToTargetSession(targetSessionId: String): Result<Boolean> {
        // Example: if the current id is "a" with three QAs and the target is "a", only retryInit
        // runs. If the target is "a" but its qaList is empty, the session is fully reopened.
        val currentSessionIsTarget = sessionFlow.value?.sessionId == targetSessionId
        val currentSessionEmpty = sessionFlow.value?.qaList.isNullOrEmpty()
        AppLogger.d(
            "PaaSessionStore",
            "switchToTargetSession: targetSessionId=$targetSessionId, isSameSession=$currentSessionIsTarget, isCurrentSessionEmpty=$currentSessionEmpty",
        )
        if (currentSessionIsTarget && !currentSessionEmpty) {
            // 目标会话即当前会话且有消息，只刷新
            AppLogger.d("PaaSessionStore", "switchToTargetSession: same session, refresh only")
            AppLogger.d("PaaSessionStore", "saveSessionWithResource: true")
            // Written directly because no changeSessionInternal call happens on this path to reset
            // it.
            KvStore.putBoolean("paa_session_with_resource", true)
            sessionFlow.value?.retryInit()
            return Result.success(true)
        }

        // Unlike the other switch methods, loading is shown here unconditionally.
        loadingState.value = true
        val source = bizContext.getSource()
        val targetSession = chatClient.openSessionById(targetSessionId, source)
        changeSessionInternal(targetSession, SessionChangeFlag.DEFAULT)
        AppLogger.d("PaaSessionStore", "switchToTargetSession: new session loaded, mark sessionWithResource=true")
        AppLogger.d("PaaSessionStore", "saveSessionWithResource: true")
        // Must come after changeSessionInternal, which stores false for this flag.
        KvStore.putBoolean("paa_session_with_resource", true)
        delay(100)
        loadingState.value = false
        return Result.success(true)
    }

    fun onPaaItemClick(
        data: PaaResult,
        item: QcRecommendItem
    ) {
        // Delegates to the current session; nothing happens when no session is set.
        sessionFlow.value?.updatePaaItem(data, item)
    }

    fun onPaaItemsChanged(
        data: PaaResult,
        items: List<QcRecommendItem>
    ) {
        sessionFlow.value?.updatePaaData(data)
    }

    /**
     * 展示“终止当前研究任务”二次确认弹窗。
     * 取消按钮只上报；确定按钮取消该请求并上报。
     */
    fun cancelDrsTask(requestId: String) {
        // The dialog needs an AppCompatActivity for its supportFragmentManager; with any other
        // activity, nothing is shown or reported.
        if (bizContext.getActivity() is AppCompatActivity) {
            val dialog = ChatConfirmDialog(
                arguments = mapOf("title_content" to "终止当前研究任务？"),
                cancelCallback = {
                    bizContext.resultCardReporter.reportStopPanelClick(requestId, "cancel")
                },
                confirmCallback = {
                    ULog.i("QcSession", "user click right button to cancel drs task")
                    sessionFlow.value?.removeSessionResource(
                        requestId,
                        bizContext.getSource()
                    )
                    scope.launch {
                        ChatUserStatusBannerManager.markQuestionSent()
                    }
                    bizContext.resultCardReporter.reportStopPanelClick(requestId, "submit")
                }
            )
            dialog.show(
                (bizContext.getActivity() as AppCompatActivity).supportFragmentManager, "chat_stop_dialog"
            )
            // The display event is reported right after show, independently of which button is
            // pressed later.
            bizContext.resultCardReporter.reportStopPanelDisplay(requestId)
        }
    }

    fun cancelLastChatQASendingTask() {
        // Only the last QA is considered, and only a QA whose main state has not finished is
        // cancelled.
        val qaStateHolder: QcQaStateHolder? = sessionFlow.value?.qaList?.lastOrNull()
        if (qaStateHolder != null && !qaStateHolder.state.value.mainState.isFinish()) {
            sessionFlow.value?.removeSessionResource(
                qaStateHolder.qaUiState.requestId,
                bizContext.getSource()
            )
        }

        // The banner manager is told a question was sent even when there was nothing to cancel.
        scope.launch {
            ChatUserStatusBannerManager.markQuestionSent()
        }
    }

    /**
     * Sends a message on the user's behalf (a card's command) to the current session: its text as
     * a question of its type, its metadata as the question's meta data; the metadata's
     * msg_req_type goes out as the request type and the sender as the source type.
     */
    fun sendMessage(message: com.alrivik.chat_native.input.model.InputMessage) {
        // Example: metadata with msg_req_type "x" and no sourceType gives {req_type: "x"}; with no
        // metadata and no sourceType the map is empty.
        val extraParams = mutableMapOf<String, String>()
        message.msgMeta?.getString("msg_req_type")?.let { extraParams["req_type"] = it }
        message.sourceType?.let { extraParams["source_type"] = it }
        val inputData = ChatQuestionRequestData(
            requestId = java.util.UUID.randomUUID().toString(),
            questionList = listOf(
                chat.question.TextChatQuestion(
                    text = message.text,
                    originalQuery = message.text,
                    mimeTypeValue = message.type,
                    extraJson = message.msgMeta,
                )
            ),
            originInputText = message.text,
            aiToolScene = null,
            uSupplement = null,
            inputSearchMode = com.alrivik.chat_native.window.InputSearchMode.NONE,
            extraParams = extraParams,
            contextId = bizContext.fromToServer,
        )
        chatInputToCurrentSession(inputData)
    }

    /** 等待初始化完成后，把输入提交到当前会话。 */
    fun chatInputToCurrentSession(inputData: ChatQuestionRequestData) {
        // Joining initJob makes the non-null read below hold; the session is read after the join,
        // so input sent during startup reaches the first session.
        scope.launch(Dispatchers.Main.immediate) {
            initJob.join()
            val session = sessionFlow.value!!
            prepareInputForSession(session, inputData)
        }
    }

    // 处于编辑状态时改写最后一条消息，否则作为新问题发送
    private suspend fun prepareInputForSession(session: ChatSession, inputData: ChatQuestionRequestData) {
        // Edit mode takes priority. The edited message keeps its own topic, set in
        // modifyLastMessage.
        val editState = bizContext.getEditManager().getEditState().value
        if (editState is ChatEditManager.EditState.Editing) {
            modifyLastMessage(editState, inputData)
            return
        }
        // Topic and session type are set before the agreement check, so a pending request stored
        // for later already carries them.
        inputData.sourceId = resolveTopicId()
        inputData.sessionType = session.sessionType
        if (interceptByAuthAgreement(session, inputData, null)) {
            return
        }
        sendNewQuestion(session, inputData)
    }

    // 需要新话题时生成新 id；当前会话没有内容时不指定话题
    private fun resolveTopicId(): String? {
        // Order of the checks: if a new topic is needed, a fresh id is returned; if the session is
        // missing or has no QAs, null is returned; otherwise the session's topic is used, or a
        // fresh id when it has none.
        val topicManager = chatViewModel.getTopicModel() as ChatTopicManager
        if (topicManager.needNewTopic(sessionFlow.value?.sessionId, sessionFlow.value?.getTopicId())) {
            return UniqueId.generate().toString()
        }
        // Both halves are true only when there is no session or its qaList is empty; for example,
        // with no session, lastOrNull yields null and isNullOrEmpty yields true, so null is
        // returned.
        if (sessionFlow.value?.qaList?.lastOrNull() == null && sessionFlow.value?.qaList.isNullOrEmpty()) {
            return null
        }
        return sessionFlow.value?.getTopicId() ?: UniqueId.generate().toString()
    }

    internal fun copyInputData(inputData: ChatQuestionRequestData): ChatQuestionRequestData {
        val extParams = inputData.getExtParams()
        // A fresh requestId keeps the resent request distinct from the intercepted one;
        // toMutableMap gives the copy its own map, so stat keys written later do not touch the
        // original.
        val copy = inputData.copy(
            requestId = UniqueId.generate().toString(),
            extraParams = extParams?.toMutableMap()
        )
        // copy() carries only primary-constructor properties, so these settable fields are copied
        // by hand.
        copy.sourceId = inputData.sourceId
        copy.sessionType = inputData.sessionType
        copy.setFromDeepLink(inputData.isFromDeepLink())
        return copy
    }

    /** 未同意认证协议时展示协议卡片并拦截发送，返回 true 表示已拦截 */
    private fun interceptByAuthAgreement(
        session: ChatSession,
        inputData: ChatQuestionRequestData,
        qaId: String?
    ): Boolean {
        // If agreement was already given, any pending card for this session is cleared and sending
        // continues. Otherwise the request is parked with qaId, which is null for a new question
        // or the last QA's id for an edit.
        if (AuthAgreementManager.hasAgreed()) {
            authAgreementController.clearMatchingPending(session.sessionId)
            return false
        }
        authAgreementController.createPending(session, inputData, qaId)
        return true
    }

    private suspend fun modifyLastMessage(
        editState: ChatEditManager.EditState.Editing,
        inputData: ChatQuestionRequestData
    ) {
        // Edit mode is left before the join, so the UI exits edit mode even when the edit turns
        // out to be stale.
        bizContext.getEditManager().exitEditMode()
        initJob.join()
        val session = sessionFlow.value!!
        val lastQa = session.qaList.lastOrNull()?.data
        // The edited QA must still be the last one in the list; otherwise a tip is shown and
        // nothing is sent.
        if (lastQa == null || lastQa.requestId != editState.getQaId()) {
            ChatTips.showEditExpired()
            return
        }
        // req_type is only set when the request has an extra-params map.
        inputData.getExtParams()?.put("req_type", "send_skill")
        inputData.sourceId = lastQa.topicId
        inputData.sessionType = session.sessionType
        // Passing the QA id makes a later agreement resend this QA instead of sending a new
        // question.
        if (interceptByAuthAgreement(session, inputData, lastQa.requestId)) {
            return
        }
        resendQuestion(session, inputData, lastQa.requestId)
    }

    internal fun resendQuestion(session: ChatSession, inputData: ChatQuestionRequestData, qaId: String?) {
        // A request that cannot be converted is dropped silently, with no stats or banner update.
        val request = inputData.toQcChatRequest() ?: return
        session.resendQuestion(request, qaId)
        ChatUserStatusBannerManager.markQuestionSent()
        val extParams = inputData.getExtParams()
        if (extParams != null) {
            // Marks the query as deep-think only when the agent type is DS. Unlike
            // sendNewQuestion, this path does not scroll, does not set topic_id and does not track
            // deep-link answers.
            extParams["is_deep_think"] = StatParamUtils.toFlag(request.requestAgentType == QcRequestAgentType.DS)
            extParams["query"] = StatParamUtils.queryText(inputData.questionList)
            extParams["req_id"] = request.requestId
            bizContext.getReporter().onQuerySend(extParams)
            // Caches the stat params under the request id for later lookup.
            QueryParamsCache.getParamsMap().put(request.requestId, extParams)
        }
        bizContext.onQuerySent()
    }

    internal fun sendNewQuestion(session: ChatSession, inputData: ChatQuestionRequestData) {
        val request = inputData.toQcChatRequest() ?: return
        // The list is scrolled to the bottom before the question is sent.
        scrollViewModel?.notifyScrollToLastItemBottom(null)
        session.sendQuestion(request, null)
        ChatUserStatusBannerManager.markQuestionSent()
        val extParams = inputData.getExtParams()
        if (extParams != null) {
            extParams["is_deep_think"] = StatParamUtils.toFlag(request.requestAgentType == QcRequestAgentType.DS)
            extParams["query"] = StatParamUtils.queryText(inputData.questionList)
            extParams["req_id"] = request.requestId
            // An empty string is recorded when no topic was resolved.
            extParams["topic_id"] = inputData.sourceId.orEmpty()
            bizContext.getReporter().onQuerySend(extParams)
            QueryParamsCache.getParamsMap().put(request.requestId, extParams)
        }
        bizContext.onQuerySent()
        // Answers to deep-link queries are watched within this view model's scope.
        if (inputData.isFromDeepLink()) {
            DLQueryAnswerTracker.watchAnswer(session, request.requestId, scope)
        }
    }

    /** Sends what the input bar submitted (its items, text and search mode) to the current session, after the login check. */
    fun submitQuestion(data: com.alrivik.chat_native.input.model.InputEvent.SubmitData) {
        val inputData = ChatQuestionRequestData(
            requestId = java.util.UUID.randomUUID().toString(),
            questionList = data.items,
            originInputText = data.text,
            aiToolScene = null,
            uSupplement = null,
            inputSearchMode = data.searchMode,
            contextId = bizContext.fromToServer,
            extraInfo = data.extra,
        )
        // No callback here; the login result is only used to decide whether to send.
        sendInputWithLoginCheck(inputData, null)
    }

    /** 先做登录校验（含图片/文件/文档时使用弹窗样式），通过后提交到当前会话 */
    fun sendInputWithLoginCheck(
        inputData: ChatQuestionRequestData,
        callback: ((Boolean) -> Unit)?
    ) {
        // Example: a text item plus an image item gives MODAL; text items alone give NORMAL.
        val isMultiMode = inputData.questionList.any {
            it.getMimeType() == QcMimeType.IMAGE.type
                    || it.getMimeType() == QcMimeType.FILE.type
                    || it.getMimeType() == QcMimeType.DOC.type
        }
        val type =
            if (isMultiMode) QcLoginCheckMsgType.MODAL else QcLoginCheckMsgType.NORMAL
        // The callback gets the login result whether or not the input was sent; the input is sent
        // only when it is true.
        chatViewModel.getInputState().checkLogin(
            LoginCheckRequest.Message(type),
            finish = { canProceed ->
                if (canProceed) {
                    chatInputToCurrentSession(inputData)
                }
                callback?.invoke(canProceed)
            }
        )
    }

    /**
     * Sends a suggested follow-up question of an answer to the current session, as the answer's
     * PAA list does ("send_result_paa"), after the login check; [callback] gets whether it went out.
     */
    fun sendPAA(data: PAARequestData, callback: (Boolean) -> Unit) {
        val inputData = ChatSessionHelper.createDataModel(
            content = data.query,
            paaType = "send_result_paa",
            originInputText = data.query,
            extraText = null,
            context = bizContext,
        )
        // Forwards the login-check result to the caller's callback.
        sendInputWithLoginCheck(inputData) { success -> callback(success) }
    }

    /** Opens share selection with [messageVM]'s QA selected (the list's share mode). */
    fun shareMessage(messageVM: BaseChatMessageViewModel) {
        // Select mode is entered first, then this message's QA is marked as selected.
        bizContext.getEditManager().enterSelectMode(true)
        messageVM.qaContainer.setSelected(true)
    }

    // 列表滚动到指定问答附近时触发当前会话加载更多
    fun currentSessionCheckLoadMore(height: Int, qaId: String) {
        // Example: height 120 requests the detail view to be opened; height 0 or less does not.
        val forceOpenDetail = height > 0
        val access = ChatQaAccess(qaId, forceOpenDetail)
        scope.launch {
            sessionFlow.value?.submitItem(access)
        }
    }

    fun reinitCurrentSession() {
        scope.launch(Dispatchers.Main.immediate) {
            initJob.join()
            // Relies on init having published a session once initJob completes.
            sessionFlow.value!!.retryInit()
        }
    }

    /** The list was refreshed from the session: the chat's session id follows the session's. */
    fun onSessionIdChanged(sessionId: String) {
        bizContext.setSessionId(sessionId)
    }

    fun locateQaInCurrentSession(qaId: String?, callback: ((Boolean) -> Unit)?) {
        sessionFlow.value?.jumpToOutSideTarget(qaId, callback)
    }

    fun onAuthAgreementCardAgree(cardId: String) {
        // An unknown card does not start an agreement request.
        if (authAgreementController.findPending(cardId) == null) return
        AuthAgreementManager.requestAgreement { result ->
            scope.launch(Dispatchers.Main.immediate) {
                if (!result.isAgreed()) return@launch
                // The pending entry is looked up again after the asynchronous result, since a
                // session switch may have cleared it meanwhile.
                val pending = authAgreementController.findPending(cardId) ?: return@launch
                val inputData = copyInputData(pending.inputData)
                val qaId = pending.resendOriginRequestId
                // A pending entry that recorded an original request id came from an edit, so that
                // QA is resent; otherwise the question is sent as new.
                if (qaId != null) {
                    resendQuestion(pending.session, inputData, qaId)
                } else {
                    sendNewQuestion(pending.session, inputData)
                }
            }
        }
    }

    fun dismissAuthAgreement(cardId: String?) {
        if (::authAgreementController.isInitialized) {
            // Pending requests are retried for the current session id; without a controller
            // nothing happens.
            authAgreementController.retryPending(sessionFlow.value?.sessionId)
        }
    }

    fun confirmAuthAgreement(cardId: String) {
        // The agreement is only confirmed when the controller accepts the card.
        if (authAgreementController.handleConfirm(cardId)) {
            AuthAgreementManager.confirm()
        }
    }


    fun getTopicPaaData(callback: ResultCallback<PaaResult>) {
        val config = PaaConfig()
        // The setting defaults to true, which selects SESSION_RECOMMEND; false selects NEW_TOPIC.
        val isSelected = AppSettings.getBoolean("key_cloud_alvania_selected", true)
        config.scene = if (isSelected) QcPaaScene.SESSION_RECOMMEND else QcPaaScene.NEW_TOPIC
        // The session id is only attached when the with-resource flag is set, which
        // switchToTargetSession sets and other non-INIT switches clear.
        val sessionWithResource = PaaSessionStore.isSessionWithResource()
        if (sessionWithResource) {
            config.sessionId = sessionFlow.value?.sessionId
        }

        AppLogger.d(
            "MessageCardEmbedShell",
            "getTopicPAAData，isSelected = $isSelected，" +
                    "scene = ${config.scene}, matchTargetSessionId = ${config.sessionId}, sessionWithResource = $sessionWithResource"
        )

        config.topicList = PaaImagePreloadManager
        (PaaServiceHolder.getPaaService().compositeProvider as QcPaaCompositeProvider)
            .fetchPaaList(config, callback)
    }

    override fun onLoginCancel() {
    }

    override fun close() {
        // Cleanup steps: remove the login listener and the lifecycle observer, close the current
        // session, and clear the header service's current session.
        super.close()
        AccountLoginHelper.getInstance().removeListener(this)
        bizContext.getLifecycle().removeObserver(lifecycleObserver)
        sessionFlow.value?.close()
        (QcGlobal.getCoreService() as QcHeaderService).setCurrentSession(null, null)
    }

    // 定义生命周期观察者
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            sessionFlow.value?.close()
        }

        override fun onPause(owner: LifecycleOwner) {
            sessionFlow.value?.pauseSession()
        }

        override fun onResume(owner: LifecycleOwner) {
            sessionFlow.value?.resumeSession()
        }
    }

    // 注册生命周期监听
    init {
        // This block must stay below the lifecycleObserver declaration. Kotlin runs initializers
        // from top to bottom, so above it the field would still be null.
        bizContext.getLifecycle().addObserver(lifecycleObserver)
    }
}
