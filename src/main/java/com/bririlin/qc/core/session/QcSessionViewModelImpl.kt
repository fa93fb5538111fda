/*
 * Runs one chat session's view model. It loads the session's QA list in a local stage and then a
 * remote stage, and forwards every change reported by a QaListManager to registered listeners. It
 * sends new questions and resumes unfinished ones through the global send service, and it tracks
 * the lifecycle (CREATED, STARTED, RESUMED, RELEASED) in a state flow. The constructor registers
 * it with the account service and the host API, and release unregisters it. loadSessions launches
 * the init job that load-more and refresh wait on. Resume work (active time and unread pinning)
 * runs only after init has finished while the state is RESUMED. Reads of the QA list lock
 * listLock, and the listener sets lock listenerLock.
 */
package com.bririlin.qc.core.session

import app.base.BaseService
import app.account2.AccountServiceImpl
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.bririlin.kmp.base.utils.DataCallback
import com.bririlin.kmp.base.utils.ResultCallback
import com.bririlin.qc.api.QcFeedbackStatus
import com.bririlin.qc.api.QcQARequestErrorType
import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.api.QcSceneParam
import com.bririlin.qc.api.QcSessionType
import com.bririlin.qc.api.QcSessionVModel
import com.bririlin.qc.api.SessionApi
import com.bririlin.qc.api.QcObserver
import com.bririlin.qc.api.QcUpdateService
import com.bririlin.qc.api.QcUserType
import com.bririlin.qc.core.qa.QcMutableQAState
import com.bririlin.qc.core.qa.QcQAConfig
import com.bririlin.qc.core.qa.QcQAUiStateImpl
import com.bririlin.qc.core.qa.QaSessionHolder
import com.bririlin.qc.isolate.service.paa.PaaItem
import com.bririlin.qc.isolate.service.paa.QcPaaCompositeProvider
import com.bririlin.qc.net.task.msg.model.MsgShareToFileResponse
import com.bririlin.qc.net.task.msg.model.QcFileExportType
import com.bririlin.qc.net.task.msg.model.ServiceEvent
import com.bririlin.qc.service.BizKeyCache
import com.bririlin.qc.service.QcQASendService
import com.bririlin.qc.service.QcQASessionListServiceImpl
import com.bririlin.qc.service.QcSendKey
import com.bririlin.qc.service.QcQASendListener
import com.bririlin.qc.service.send.QcQASendTask
import com.bririlin.qc.service.send.QcSendResult
import com.bririlin.qc.service.send.SendRequest
import com.bririlin.qc.share.QcShareService
import com.bririlin.qc.share.ShareRequest
import com.bririlin.qc.share.ShareResult
import com.bririlin.qc.share.ShareSyncResult
import com.bririlin.qc.utils.forEachSnapshot
import com.bririlin.qc.utils.withBlockOrAsyncContext
import com.bririlin.qc.utils.truncate
import com.bririlin.qc.utils.toUserInfoOrDefault
import com.alrivik.chat_native.contentview.data_model.ChatSession
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import logging.QcLog
import model.ShareFileRequest
import qc.paa.PaaResult
import qc.paa.PaaServiceHolder
import app.chat.element.QcQABean
import chat.ChatMessage
import app.qa.BizKey
import app.qa.QaListResult
import app.qa.QcQuestionRequest
import app.chat.model.ServiceHolder
import com.bririlin.qc.service.QcGlobal
import app.chat.model.RequestError
import app.qa.SessionInfo
import app.chat.model.SessionKey
import functional.Callback2
import com.bririlin.qc.api.QcMimeType
import com.bririlin.qc.api.QcLoginCheckMsgType
import app.chat.model.QcQuestion
import app.chat.model.UserIdentity

/**
 * initParams decides isNewSession: with no session in it, the view model treats its session as new
 * for its whole life, even after updateSession replaces the field.
 */
class QcSessionViewModelImpl(
    override val context: ChatSession2,
    private val initParams: SessionParams?,
) : BaseService(), QcSessionVModel, QcObserver.QaListener, QcObserver.SessionListener,
    QcObserver.RequestListener2, QaListUpdateListener {

    /**
     * Becomes true when local or remote init inserts data, on the nothing-to-load path, and on
     * every list update or update failure from the manager; hasSyncedData reads it.
     */
    private var sessionLoaded = false
    /**
     * The running loadSessions coroutine, set back to null when init ends. loadMoreList and
     * refreshSession join it, so they wait only while an init is in progress.
     */
    private var initJob: Job? = null
    /**
     * Reset to false by each loadSessions call and set to true at its end; tryResumeAfterInit does
     * nothing while it is false.
     */
    private var initFinished = false
    private var remoteSyncing = false
    private var pendingRemoteResult: Deferred<QaListResult>? = null
    /**
     * Set by resumeSendAndBind once a QA has a stored record, and also writable from outside
     * through updateResumeBound.
     */
    private var resumeBound = false

    /**
     * Children run on the main dispatcher, immediately when already on it. SupervisorJob keeps one
     * failed child from cancelling the others, and release cancels the whole scope.
     */
    internal val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    /**
     * Every value it takes, including the initial CREATED, reaches the collector started in init,
     * which calls tryResumeAfterInit.
     */
    private val stateFlow = MutableStateFlow(QcSessionVModel.State.CREATED)
    private val sessionKeyHolder = lazy {
        BizKeyCache.getForUser(context.userInfo.uuid, context.biz.bizId)
    }

    /**
     * Each deferred is completed once per init stage. A later complete on an already completed
     * deferred returns false and leaves the value unchanged.
     */
    private val localInitDone = CompletableDeferred<Boolean>()
    private val remoteInitDone = CompletableDeferred<Boolean>()
    /**
     * getAndSet in release makes its body run once, even when release is called twice or from two
     * threads.
     */
    private val released = atomic(false)

    /**
     * listLock guards snapshots of qaListManager.qaList taken before suspending work. listenerLock
     * guards all six listener sets.
     */
    internal var listLock = Any()
    internal val listenerLock = Any()
    private val qaListListeners = LinkedHashSet<QcSessionVModel.QAListListener>()
    private val qaUIStateListeners = LinkedHashSet<QcSessionVModel.QAUIStateListener>()
    private val releaseListeners = LinkedHashSet<QcSessionVModel.ReleaseListener>()
    private val requestListeners = LinkedHashSet<QcSessionVModel.ErrorCallback>()
    private val abandonListeners = LinkedHashSet<QcSessionVModel.SessionAbandonListener>()
    internal val syncListeners = LinkedHashSet<QcSessionVModel.SessionCallback>()
    /**
     * Starts as a sliding window manager; updateListConfig can swap it for a full reversed manager
     * and back.
     */
    private var qaListManager: QaListManager = QcSlidingWindowQaListManager(scope, context)
    /**
     * Conflated, so a burst of resume, complete and resume_task signals collapses into the latest
     * one and triggers a single unread check.
     */
    internal val resumeChannel = Channel<String>(Channel.CONFLATED)

    private val initMutex = Mutex()
    private val loadMutex = Mutex()
    /**
     * jumpToTarget takes this with tryLock, so a jump requested while another runs is dropped.
     */
    private val jumpMutex = Mutex()

    /**
     * Without a passed-in session one is created locally. isNewSession
     * stays true for it because it checks initParams, not this field.
     */
    override var session: SessionInfo = initParams?.session ?: QcGlobal.getRecordService()
        .createMessage(context.sessionId, context.biz.bizId, context.biz.agentId, context.userInfo)

    internal val logTag: String

    init {
        // This must run before any load, so that the manager already holds the session and reports
        // list changes back to this object.
        setSessionBinding()
        // The log tag is the session id truncated to 4 and is used as a prefix in every log line
        // of this view model.
        logTag = truncate(session.sessionId, 4).toString()
        AccountServiceImpl.instance.addLoginListener(this)
        QcGlobal.getHostApi().addSessionListener(this)
        QcGlobal.getHostApi().addQaListener(this)
        QcGlobal.getHostApi().addRequestListener(this)
        // Retries the resume whenever the lifecycle state changes, for example when the screen
        // becomes visible after init has already finished.
        scope.launch {
            FlowCollectHelper.collect(stateFlow) { _ ->
                tryResumeAfterInit()
            }
        }
        // The only consumer of resumeChannel; it runs until the scope is cancelled.
        scope.launch {
            handleClearUnread()
        }
    }

    private suspend fun handleClearUnread() {
        // Reasons are handled one by one, and each waits for its pinSession call before the next
        // is read.
        for (reason in resumeChannel) {
            checkOrClearUnread(reason)
        }
    }

    /**
     * Runs the two init stages in order: a local read reported through onStateChanged and
     * onInitLoaded, then a remote fetch or a jump reported through onInitRefreshed. After that it
     * launches the resume of unfinished sends and the unsynced-data sync. When a target position
     * is given but remote is off, it completes both deferreds and returns without calling the
     * callback.
     */
    private suspend fun initFromPayLoad(
        params: SessionParams?,
        local: Boolean,
        remote: Boolean,
        blockLocalSync: Boolean,
        callback: QcSessionVModel.SessionInitListener
    ) {
        // Remote init counts as having a session even for a new one.
        val hasSession = params?.session != null || remote
        // A target position skips the local page, because the remote branch jumps straight to the
        // target instead.
        val loadLocal = local && params?.targetPosition == null
        if (params != null && !remote && params.targetPosition != null) {
            QcLog.error("can not init special pos without query service", null)
            localInitDone.complete(true)
            remoteInitDone.complete(true)
            return
        }
        val key = SessionKey(context.biz.bizId, context.sessionId)
        var localLoaded = false
        var localResult: QaListResult? = null
        // A new session has no stored list, so the local read is skipped. blockLocalSync goes to
        // withBlockOrAsyncContext together with the IO dispatcher.
        if (loadLocal && !isNewSession()) {
            localResult = scope.withBlockOrAsyncContext(blockLocalSync, Dispatchers.IO) {
                ServiceHolder.getService().qaService.getOrSyncQAList(key, pageSize = INIT_PAGE_SIZE).await()
            }
            val qas = localResult.data
            if (qas != null) {
                // The page is reversed before it is inserted. localLoaded is whatever the manager
                // reports, not simply whether the page was non-null.
                localLoaded = qaListManager.insertFreshData(
                    QcSessionVModel.QAListUpdateTag.LOCAL_INIT,
                    null,
                    qas.reversed()
                )
            }
        }
        if (localLoaded) {
            sessionLoaded = true
        }
        // All three must hold: nothing came from local, the session existed before, and it is
        // not the latest session cached for this biz.
        val needRemote = !localLoaded && !isNewSession() &&
            BizKeyCache.getLatestSessionId(context.biz.bizId) != session.sessionId
        // The local stage ends here, before any network call, so listeners can show cached data
        // while the remote stage runs.
        localInitDone.complete(true)
        callback.onStateChanged(localLoaded)
        callback.onInitLoaded(
            QcSessionVModel.SessionInitResult(
                true, localLoaded, needRemote, sessionResource = localResult?.sessionResource
            )
        )

        // The client's open paths ask for the session detail to be synced (SessionParams.shouldSync).
        if (remote && params?.shouldSync == true) {
            // The synced detail replaces the session only through updateSession, which ignores an
            // equal value.
            QcGlobal.getRecordService().syncSessionDetailFunc(key).await().data?.let { updateSession(it) }
        }

        var remoteLoaded = false
        var remoteResult: QaListResult? = null
        val success: Boolean
        // Three cases follow. Without a session or with remote off, the stage succeeds with
        // nothing loaded. Without a target, one page of INIT_PAGE_SIZE is fetched and merged. With
        // a target, the list is reset and jumped to the target.
        if (!hasSession || !remote) {
            success = true
        } else if (params?.targetPosition == null) {
            val result = refreshRemoteUpdateCache(INIT_PAGE_SIZE)
            remoteResult = result
            success = result.success
            val qas = result.data
            if (success && qas != null) {
                // The page is merged rather than inserted, so it combines with any local items;
                // forceRefreshData from the result is passed along.
                remoteLoaded = qaListManager.mergeFreshData(
                    QcSessionVModel.QAListUpdateTag.REMOTE_INIT,
                    null,
                    qas.reversed(),
                    result.forceRefreshData
                )
            }
        } else {
            // Remote init with a target position jumps to that QA instead of loading a page
            val qaPos = params.targetPosition!!.qaId
            qaListManager.mergeFreshData(QcSessionVModel.QAListUpdateTag.REMOTE_INIT, null, null, null)
            success = true
            // The jump runs in its own coroutine and may finish after onInitRefreshed.
            jumpToTarget(qaPos, null)
        }
        if (remoteLoaded) {
            sessionLoaded = true
        }
        // The remote stage is reported even when the fetch failed; success then carries false, and
        // the unsynced-data sync below is skipped.
        remoteInitDone.complete(true)
        callback.onInitRefreshed(
            QcSessionVModel.SessionInitResult(
                success,
                remoteLoaded,
                sessionResource = remoteResult?.sessionResource
            )
        )
        scope.launch {
            // A null reqId resumes every sending QA now in the list, each in the scope so that
            // init does not wait for it.
            resumeUnfinishedTask(null)
        }
        if (success) {
            scope.launch {
                handleSessionUnSyncedData()
            }
        }
    }

    /**
     * The fetch runs as an async child so its deferred can be kept in pendingRemoteResult while it
     * is awaited. coroutineScope returns only after the child ends and rethrows its failure to the
     * caller.
     */
    private suspend fun refreshRemoteUpdateCache(pageSize: Int): QaListResult = coroutineScope {
        val deferred = async {
            ServiceHolder.getService().qaService
                .getOrSyncQAList(SessionKey(context.biz.bizId, context.sessionId), pageSize = pageSize).await()
        }
        pendingRemoteResult = deferred
        deferred.await()
    }

    private suspend fun resumeUnfinishedTask(reqId: String?) {
        // The matching states are copied under the lock; resumeSendAndBind suspends, so it runs on
        // the copy outside the lock.
        val states = synchronized(listLock) {
            qaListManager.qaList.filter { isSendingState(it) && (reqId == null || it.data.requestId == reqId) }
        }
        for (state in states) {
            resumeSendAndBind(state, session)
        }
    }

    private suspend fun handleSessionUnSyncedData() {
        // The sync is keyed by the current session field's id, while the list fetches use
        // context.sessionId.
        ServiceHolder.getService().qaService.syncUnSync(SessionKey(context.biz.bizId, session.sessionId), null).await()
    }

    private suspend fun loadMoreList(forward: Boolean): QcSessionVModel.LoadListResult {
        // Waiting for init keeps a page load from racing with the init inserts and merges.
        initJob?.join()
        return qaListManager.loadQaItems(forward)
    }

    /** The QA of this session with [requestId], or null when it is not in the list. */
    internal fun getQaController(requestId: String): QcMutableQAState? =
        synchronized(listLock) { qaListManager.qaList.firstOrNull { it.requestId == requestId } }

    /**
     * A state counts as sending when its request status is unfinished and no task is bound yet.
     * Every list item must be a QcMutableQAState, or the cast throws.
     */
    internal fun isSendingState(state: QcQAUIState): Boolean {
        val bound = (state as QcMutableQAState).hasSendTask()
        // Example: main state and request status both unfinished and no task bound gives true;
        // either status finished, or a task already bound, gives false.
        return !state.mainState.isFinish() && !state.data.requestStatus.isFinish() && !bound
    }

    private fun resume() {
        notifySessionResume()
        runCatching {
            // trySend never suspends, so resume can run from the non-suspending state collector;
            // the channel keeps only the latest reason.
            resumeChannel.trySend("resume")
        }
    }

    private fun setSessionBinding() {
        // Must be repeated each time qaListManager is replaced, or the new manager would have no
        // session and no listener.
        qaListManager.session = session
        qaListManager.setListener(this)
    }

    private fun notifySessionResume() {
        (QcGlobal.getRecordService() as? QcQASessionListServiceImpl)?.updateSessionActiveTime(
            SessionKey(context.biz.bizId, context.sessionId, context.biz.agentId),
            null
        )
    }

    private fun updateSession(info: SessionInfo) {
        // An equal value changes nothing, not even the log.
        if (session == info) return
        session = info
        // The identity is refreshed only when the session belongs to the current user. A null user
        // type falls back to TOURISTS, so it can change whether remote loading is enabled.
        if (info.uid == context.userInfo.uuid) {
            val next = UserIdentity(info.uid ?: "", info.userType ?: QcUserType.TOURISTS)
            context.logger?.log(
                "QcSession",
                "[$logTag] user info change from ${context.userInfo} to $next"
            )
            context.userInfo = next
        }
    }

    /**
     * Looks up and cancels on the main dispatcher, and returns whether a task existed for the key.
     */
    private suspend fun cancelInner(key: QcSendKey): Boolean = withContext(Dispatchers.Main) {
        val task = QcGlobal.getQaSendService().getTask(key)
        task?.cancel("user_cancel")
        task != null
    }

    private suspend fun cancelSendingTask() {
        // Keys are built under the lock from QAs that are still sending and have a requestId; the
        // cancels run afterwards, outside the lock.
        val keys = synchronized(listLock) {
            qaListManager.qaList.asSequence()
                .mapNotNull { state ->
                    state.data.requestId
                        ?.takeIf { isSendingState(state) }
                        ?.let { QcSendKey(session.sessionId, it) }
                }
                .toList()
        }
        context.logger?.log(
            "QcSession",
            "[$logTag] cancel sending task count=${keys.size} ids=${keys.joinToString(",") { it.reqId }}"
        )
        for (key in keys) {
            cancelInner(key)
        }
    }

    private fun tryResumeAfterInit() {
        // Both orders lead here: a resume arriving before init finishes waits for the end of
        // loadSessions, and an init ending while the session is hidden waits for the next RESUMED
        // state.
        if (initFinished && stateFlow.value == QcSessionVModel.State.RESUMED) {
            resume()
        }
    }

    private suspend fun checkOrClearUnread(reason: String) {
        // A new session with an empty list has nothing to clear yet.
        if (isNewSession() && qaListManager.qaList.isEmpty()) {
            return
        }
        // The state is checked again here because it may have left RESUMED after the reason was
        // queued.
        if (stateFlow.value != QcSessionVModel.State.RESUMED) {
            return
        }
        context.logger?.log("QcSession", "[$logTag] check or clear unread state by $reason")
        QcGlobal.getRecordService()
            .pinSession(SessionKey(context.biz.bizId, context.sessionId), null)
            .await()
    }

    private fun fillSceneParam(request: QcQuestionRequest) {
        val scene = request.sceneParam
        // A scene param set by the caller is kept. Otherwise an empty list in a new session gets
        // FIRST_TURN and any other case gets CONTINUE_CHAT.
        if (scene.isNullOrEmpty()) {
            if (qaListManager.qaList.isEmpty() && isNewSession()) {
                request.sceneParam = QcSceneParam.FIRST_TURN.sceneParam
            } else {
                request.sceneParam = QcSceneParam.CONTINUE_CHAT.sceneParam
            }
        }
    }

    private fun deleteReplacedQa(reqId: String) {
        // The task is cancelled before the QA is removed, so it no longer updates a QA that has
        // left the list.
        QcGlobal.getQaSendService().getTask(QcSendKey(session.sessionId, reqId))?.cancel("user_replace_delete")
        qaListManager.removeQaItems(QcSessionVModel.QAListUpdateTag.DELETE, listOf(reqId))
    }

    private suspend fun sendAndBind(
        request: QcQuestionRequest,
        session: SessionInfo,
        originRequestId: String?
    ): QcSendResult = coroutineScope {
        // When a QA is replaced, it is deleted before the new question is sent, so the new one
        // does not appear next to the old.
        if (originRequestId != null) {
            deleteReplacedQa(originRequestId)
        }
        QcGlobal.getQaSendService().send(session, SendRequest(null, request), object : QcQASendListener {
            override fun onSendCancel(task: QcQASendTask) {
                // The service hands the task over first; it is bound once its QA is in the list.
                scope.launch(Dispatchers.Main.immediate) {
                    // A cancelled send binds only to a QA already in the list; when none has that
                    // requestId, nothing happens.
                    getQaController(request.requestId)?.let { onGetTask(it, task) }
                }
            }

            override fun onSendError(task: QcQASendTask, bean: QcQABean) {
            }

            override fun onSendSuccess(task: QcQASendTask, bean: QcQABean) {
                // The question's record is saved and ready to send: its QA goes to the end of the
                // list, bound to the task that answers it.
                scope.launch(Dispatchers.Main.immediate) {
                    val existing = getQaController(bean.requestId)
                    // A QA that is already in the list, such as one added by another path, is only
                    // bound to the task, so it is not appended twice.
                    if (existing != null) {
                        onGetTask(existing, task)
                        return@launch
                    }
                    val state = QcQAUiStateImpl(
                        QaSessionHolder(context),
                        session,
                        QcQAConfig(payload = bean.toApiBean(true))
                    )
                    onGetTask(state, task)
                    // The task is bound before the state joins the list, so listeners never see
                    // the new QA without its task.
                    qaListManager.sendQaToLast(state, null)
                }
            }
        })
    }

    override fun addQAUIStateListener(listener: QcSessionVModel.QAUIStateListener) {
        synchronized(listenerLock) {
            qaUIStateListeners.add(listener)
        }
    }

    override fun updatePaaItem(data: PaaResult, item: PaaItem) {
        // Forwards the click to the shared composite provider; this view model keeps no state for
        // it.
        PaaServiceHolder.getPaaService().compositeProvider.onPaaItemClick(data, item)
    }

    override fun onQADataInsert(sessionId: String, qa: ChatMessage) {
        // Inserts reported for other sessions are logged and dropped.
        if (sessionId != session.sessionId) {
            context.logger?.log(
                "QcSessionContextImpl",
                " ${qa.requestId} onNewQAInsert error, not same session, input $sessionId , current = ${session.sessionId}"
            )
            return
        }
        scope.launch(Dispatchers.Main.immediate) {
            // A state is built from the message on the main thread and handed to
            // qaListManager.onItemRemoved.
            val state = QcQAUiStateImpl(
                QaSessionHolder(getSessionContext()),
                session,
                QcQAConfig(payload = qa.toApiBean(true))
            )
            qaListManager.onItemRemoved(state)
        }
    }

    override fun removeQAListListener(listener: QcSessionVModel.QAListListener) {
        synchronized(listenerLock) {
            qaListListeners.remove(listener)
        }
    }

    override fun onSessionUpdate(
        scene: QcUpdateService.SessionUpdateScene,
        biz: BizKey,
        sessions: List<SessionInfo>
    ) {
        val updated = sessions.firstOrNull { it.sessionId == session.sessionId }
        if (updated != null) {
            val current = session.updateTimestamp
            val next = updated.updateTimestamp
            // Example: current timestamp 100 and update 90 or 100, the update is ignored; update
            // 120 is applied. If either timestamp is null, the update is always applied.
            if (current != null && next != null) {
                if (current >= next) {
                    return
                }
            }
            context.logger?.log(
                "QcSession",
                "[$logTag] view model update session ${session.title}->${updated.title}"
            )
            // Assigned directly, not through updateSession, so the user identity is left as it is.
            session = updated
        }
    }

    override fun openSession(request: QcQuestionRequest, callback: QcSessionVModel.SessionHandle?) {
        // The raw input becomes the session title, both locally and in the record service, before
        // the first question is sent.
        val title = request.originInputContent
        updateSession(session.copy(title = title))
        QcGlobal.getRecordService().renameSession(
            SessionKey(context.biz.bizId, context.sessionId),
            title
        )
        scope.launch(Dispatchers.Main.immediate) {
            fillSceneParam(request)
            sendAndBind(request, session, null)
        }
    }

    fun isSessionLoaded(): Boolean {
        return sessionLoaded
    }

    override fun removeSessionCallback(listener: QcSessionVModel.SessionCallback) {
        synchronized(listenerLock) {
            syncListeners.remove(listener)
        }
    }

    override fun addReleaseListener(listener: QcSessionVModel.ReleaseListener) {
        synchronized(listenerLock) {
            releaseListeners.add(listener)
        }
    }

    override fun onSessionDelete(id: QcUpdateService.SessionUpdateScene, biz: BizKey, sessionIds: List<String>) {
        // Only a deletion in this biz that names this session abandons it; listeners are notified
        // on the main thread with the DELETED tag.
        if (biz == context.biz && sessionIds.contains(session.sessionId)) {
            scope.launch(Dispatchers.Main) {
                abandonListeners.forEachSnapshot(listenerLock) {
                    it.onAbandon(QcSessionVModel.SessionAbandonTag.DELETED, initParams)
                }
            }
        }
    }

    override fun removeErrorCallback(listener: QcSessionVModel.ErrorCallback) {
        synchronized(listenerLock) {
            requestListeners.remove(listener)
        }
    }

    override fun getQAList(): List<QcQAUIState> {
        return qaListManager.qaList
    }

    fun getSessionContext(): ChatSession2 {
        return context
    }

    fun getUserIdentity(): UserIdentity {
        return context.userInfo
    }

    override fun updatePaaData(data: PaaResult) {
        // A result without PAA data is ignored.
        if (data.paaData != null) {
            val provider = PaaServiceHolder.getPaaService().compositeProvider
            val items = data.paaData
            provider.syncPaaList(data, items)
        }
    }

    /**
     * Re-sends a QA from its stored record instead of building a new request. It returns a failure
     * without sending when the record is missing or a task is already bound. A task handed back by
     * onSendCancel is bound to this same state.
     */
    suspend fun resumeSendAndBind(state: QcQAUIState, session: SessionInfo): QcSendResult {
        if (state.data.dbData == null) {
            context.logger?.log("QcSession", "[$logTag] start send error: invalid resume data")
            return QcSendResult(
                false,
                RequestError(QcQARequestErrorType.UNKNOWN_ERROR, message = "without valid send question")
            )
        }
        // resumeBound is set before the bound check, so even a rejected resume marks the view
        // model as bound.
        resumeBound = true
        if ((state as QcMutableQAState).hasSendTask()) {
            return QcSendResult(
                false,
                RequestError(QcQARequestErrorType.UNKNOWN_ERROR, message = "has bind")
            )
        }
        val bean = state.data.dbData!!
        // Passing the record and no request tells the send service to resend the stored question.
        val request = SendRequest(bean, null)
        val service: QcQASendService = QcGlobal.getQaSendService()
        val result = service.send(session, request, object : QcQASendListener {
            override fun onSendError(task: QcQASendTask, bean: QcQABean) {
            }

            override fun onSendCancel(task: QcQASendTask) {
                scope.launch(Dispatchers.Main.immediate) {
                    onGetTask(state, task)
                }
            }

            override fun onSendSuccess(task: QcQASendTask, bean: QcQABean) {
            }
        })
        // Queues an unread check after the resend; on the conflated channel this send does not
        // suspend.
        resumeChannel.send("resume_task")
        return result
    }

    fun forceCancelSendingTask(reqId: String, bizData: String?) {
        scope.launch {
            // When no local task existed for the reqId, a feedback request with bizData and the
            // agent id is sent to the server instead.
            val cancelled = cancelInner(QcSendKey(session.sessionId, reqId))
            if (!cancelled) {
                val requestService = ServiceHolder.getService().feedbackService
                requestService.sendFeedbackRequest(
                    session.bizId ?: "",
                    session.sessionId,
                    reqId,
                    0L,
                    null,
                    bizData,
                    null,
                    context.biz.agentId,
                    null
                )
            }
        }
    }

    fun updateResumeBound(resumeBound: Boolean) {
        this.resumeBound = resumeBound
    }

    override fun onQADataDelete(sessionId: String, qas: List<String>) {
        // Deletions for other sessions are ignored.
        if (session.sessionId != sessionId) {
            return
        }
        qaListManager.removeQaItems(QcSessionVModel.QAListUpdateTag.DELETE, qas)
    }

    override fun onSessionRefresh(scene: QcUpdateService.SessionUpdateScene) {
        // Refreshes of the ServiceSessionsSyncToUser scene and all tourist sessions are skipped.
        if (scene.tag == QcUpdateService.SessionUpdateTag.ServiceSessionsSyncToUser) {
            return
        }
        if (session.userType == QcUserType.TOURISTS) {
            return
        }
        scope.launch(Dispatchers.Main) {
            val latest = QcGlobal.getRecordService().observeSessions(
                SessionKey(
                    getSessionContext().biz.bizId,
                    getSessionContext().sessionId,
                    getSessionContext().biz.bizType
                ),
                null
            ).await()
            if (latest != null) {
                // The fetched session goes through updateSession, so an equal one changes nothing,
                // while a changed uid or user type can update the identity.
                updateSession(latest)
            }
        }
    }

    fun release(callback: QcSessionVModel.ReleaseListener?) {
        // The first call wins; later calls return at once, and their callback is never invoked.
        if (released.getAndSet(true)) {
            return
        }
        // RELEASED is set first, so onPause and onResume become no-ops and isSessionActive turns
        // false before any listener runs.
        stateFlow.value = QcSessionVModel.State.RELEASED
        for (listener in releaseListeners.toList()) {
            listener.onRelease()
        }
        context.logger?.log("QcSession", "[$logTag] release session")
        synchronized(listenerLock) {
            // Only the list listener set and the release listener set are cleared here.
            qaListListeners.clear()
            releaseListeners.clear()
        }
        AccountServiceImpl.instance.removeLoginListener(this)
        QcGlobal.getHostApi().removeSessionListener(this)
        QcGlobal.getHostApi().removeQaListener(this)
        QcGlobal.getHostApi().removeRequestListener(this)
        // Each QA state is released before the scope is cancelled, and the callback runs last,
        // before the cancel.
        for (state in qaListManager.qaList) {
            state.release()
        }
        callback?.onRelease()
        scope.cancel()
    }

    /**
     * A null list is treated as empty, and the callback still hears of it.
     */
    override fun deleteMessages(qaIds: List<String>?, callback: QcSessionVModel.ResultCallback?) {
        scope.launch {
            val ids = qaIds.orEmpty()
            // Both callbacks report success once removeQaItems returns; its outcome is not
            // checked.
            qaListManager.removeQaItems(QcSessionVModel.QAListUpdateTag.DELETE, ids)
            callback?.onComplete(true)
            callback?.onSuccess()
        }
    }

    override fun reopenSession(
        newQuestion: QcQuestionRequest,
        originRequestId: String?,
        callback: QcSessionVModel.SessionHandle?
    ) {
        // Example: the original QA is unfinished, failed with HTTP_ERROR and has a response resId,
        // so its stored record is resent. In every other case the new question is sent and
        // replaces the original.
        val state = qaListManager.getQaItemById(originRequestId)
        if (state != null) {
            val data = state.data
            if (data.requestStatus != QcQAUIState.MainState.COMPLETE && data.error != null) {
                val meta = data.responseCommunication
                if (meta?.resId != null && data.error?.type == QcQARequestErrorType.HTTP_ERROR &&
                    originRequestId != null
                ) {
                    scope.launch(Dispatchers.Main.immediate) {
                        resumeSendAndBind(state, session)
                    }
                    return
                }
            }
        }
        switchSession(newQuestion, originRequestId, callback)
    }

    fun updateListConfig(useSlidingWindow: Boolean?, windowSize: Int?, pageSize: Int?) {
        // A null flag keeps the current manager type. A switch creates a new manager instance,
        // which must be rebound.
        if (useSlidingWindow != null) {
            if (useSlidingWindow && qaListManager is QcFullReversedQaListManager) {
                qaListManager = QcSlidingWindowQaListManager(scope, context)
                setSessionBinding()
            } else if (!useSlidingWindow && qaListManager is QcSlidingWindowQaListManager) {
                qaListManager = QcFullReversedQaListManager(scope, context)
                setSessionBinding()
            }
        }
        val manager = qaListManager
        // The window size applies only to a sliding window manager; the page size is passed to
        // either type, even when null.
        if (manager is QcSlidingWindowQaListManager) {
            manager.setMaxCacheSize(windowSize)
        }
        qaListManager.setPageSize(pageSize)
    }

    override fun addErrorCallback(listener: QcSessionVModel.ErrorCallback) {
        synchronized(listenerLock) {
            requestListeners.add(listener)
        }
    }

    override fun onLogin() {
        // After release, login events are ignored.
        if (released.value) {
            return
        }
        val next = toUserInfoOrDefault(context.account)
        // The same uuid keeps the current identity, even if other fields of the account changed.
        if (context.userInfo.uuid == next.uuid) {
            return
        }
        context.logger?.log(
            "QcSession",
            "[$logTag] user info change from ${context.userInfo} to $next"
        )
        context.userInfo = next
    }

    override fun addSessionCallback(listener: QcSessionVModel.SessionCallback) {
        synchronized(listenerLock) {
            syncListeners.add(listener)
        }
    }

    override fun onLogout() {
        if (released.value) {
            return
        }
        scope.launch {
            // Only a logged-in user's session is abandoned on logout; a tourist session stays
            // open.
            if (getUserIdentity().userType == QcUserType.USER) {
                abandonListeners.forEachSnapshot(listenerLock) {
                    it.onAbandon(QcSessionVModel.SessionAbandonTag.LOGOUT, initParams)
                }
            }
        }
    }

    override fun isNewSession(): Boolean {
        // Depends only on the constructor params, so a session passed later to loadSessions does
        // not change it.
        return initParams?.session == null
    }

    /** The sync mode and scene and the entry source given by updateSyncState ("" until set). */
    @Volatile
    private var syncMode: String = ""
    @Volatile
    private var syncScene: String = ""
    @Volatile
    private var entrySource: String = ""

    /**
     * The fields are volatile, so a value set on one thread is seen by reads on another.
     */
    override fun updateSyncState(mode: String, scene: String, source: String) {
        syncMode = mode
        syncScene = scene
        entrySource = source
    }

    override fun addAbandonListener(listener: QcSessionVModel.SessionAbandonListener) {
        synchronized(listenerLock) {
            abandonListeners.add(listener)
        }
    }

    override fun removeAbandonListener(listener: QcSessionVModel.SessionAbandonListener) {
        synchronized(listenerLock) {
            abandonListeners.remove(listener)
        }
    }

    override val sessionType: QcSessionType
        get() = QcSessionType.LONG_TAIL_SESSION

    override fun onQADataChange(scene: QcUpdateService.QAUpdateScene, sessionId: String, qas: List<ChatMessage>) {
        if (sessionId != session.sessionId) {
            return
        }
        scope.launch(Dispatchers.Main.immediate) {
            val manager = qaListManager
            // Items are matched by requestId in the current manager; changed messages with no
            // matching QA are skipped.
            val pairs = qas.asSequence().map { manager.getQaItemById(it.requestId) to it }
            for ((state, bean) in pairs) {
                // The second false is passed to updateSyncDataAndNotify, as is the bean built with
                // toApiBean(false), unlike the true used for inserts.
                state?.updateSyncDataAndNotify(bean.toApiBean(false), false)
            }
        }
    }

    override fun onQaListUpdated(
        tag: QcSessionVModel.QAListUpdateTag,
        oldList: List<QcQAUIState>,
        newList: List<QcQAUIState>,
        interestData: CurrentStateHolder
    ) {
        sessionLoaded = true
        // REFRESH, LOCAL_INIT and REFRESH_WITH_SENDING send the whole new list to onListRefreshed;
        // every other tag sends diff operations to onListUpdated.
        val refresh = tag == QcSessionVModel.QAListUpdateTag.REFRESH ||
            tag == QcSessionVModel.QAListUpdateTag.LOCAL_INIT ||
            tag == QcSessionVModel.QAListUpdateTag.REFRESH_WITH_SENDING
        var lastReqId: String? = null
        val updates: ArrayList<QaListOp>?
        if (!refresh) {
            // Items match by reqId and are updated when they are unequal. Inserts, updates and
            // removals are forwarded to listeners.
            val diffs = QaListDiffer.diff(
                oldList,
                newList,
                { old, new -> old.data.requestId == new.data.requestId },
                { old, new -> old == new }
            )
            if (diffs.isNotEmpty()) {
                updates = ArrayList(1)
                // An Insert becomes one insert op, an Update becomes a Remove followed by an
                // Insert at the same index, and a Removed becomes one remove op.
                for (diff in diffs) {
                    if (diff is DiffOp.Insert) {
                        updates.add(QaListOp.Insert(diff.index, diff.item as QcQAUIState))
                        continue
                    }
                    if (diff is DiffOp.Update) {
                        updates.add(QaListOp.Remove(diff.index))
                        updates.add(QaListOp.Insert(diff.index, diff.item as QcQAUIState))
                    }
                    if (diff is DiffOp.Removed) {
                        updates.add(QaListOp.Remove(diff.index))
                    }
                }
            } else {
                updates = null
            }
        } else {
            updates = null
        }
        // Only the last three reqIds of each list are logged, to keep log lines short.
        val oldDesc = oldList.takeLast(3).asSequence().joinToString(";") { "${it.data.requestId}" }
        val newDesc = newList.takeLast(3).asSequence().joinToString(";") { "${it.data.requestId}" }
        val updateDesc = updates?.joinToString(",") { it.toString() } ?: "not_diff"
        // Tells UI state listeners whether the manager's current state of interest is still in the
        // new list.
        val contains = interestData.state?.let { newList.contains(it) } == true
        val logger = context.logger
        if (logger != null) {
            lastReqId = interestData.state?.data?.requestId
            logger.log(
                "QcSession",
                "[$logTag] tag:$tag notify listener size=${oldList.size}[$oldDesc]->${newList.size}[$newDesc]" +
                    " lastData:$lastReqId-$contains update=$updateDesc  refresh:$refresh"
            )
        }
        // Example: a REMOTE_INIT update with no differences returns here, so neither list
        // listeners nor UI state listeners hear of it.
        if (!refresh && updates == null) {
            return
        }
        // Listeners are copied under the lock and called outside it, so a listener may add or
        // remove listeners during the call.
        val listListeners = synchronized(listenerLock) {
            qaListListeners.toList()
        }
        for (listener in listListeners) {
            if (refresh) {
                listener.onListRefreshed(tag, newList)
                continue
            }
            listener.onListUpdated(tag, newList, updates)
        }
        val stateListeners = synchronized(listenerLock) {
            qaUIStateListeners.toList()
        }
        for (listener in stateListeners) {
            listener.onUiStateChanged(interestData.state, contains)
        }
    }

    override fun removeQAUIStateListener(listener: QcSessionVModel.QAUIStateListener) {
        synchronized(listenerLock) {
            qaUIStateListeners.remove(listener)
        }
    }

    override fun submitFeedback(
        extra: String,
        feedback: QcFeedbackStatus,
        scene: QcSessionVModel.FeedbackScene?
    ) {
        // extra is the reqId of the QA; the service updates that QA's feedback state when done.
        ServiceHolder.getService().feedbackService.submitFeedback(
            feedback,
            context.biz.bizId,
            context.biz.agentId,
            session.sessionId,
            extra,
            FeedbackSubmitCallback(this, extra, feedback, scene as? QcSessionVModel.FeedbackCallback)
        )
    }

    override fun addQAListListener(listener: QcSessionVModel.QAListListener) {
        synchronized(listenerLock) {
            qaListListeners.add(listener)
        }
    }

    override fun onQaListUpdateFailed(tag: QcSessionVModel.QAListUpdateTag, errorMessage: String?, errorType: String?) {
        // A failed update still counts as loaded, so hasSyncedData reports true after it.
        sessionLoaded = true
        val listeners = synchronized(listenerLock) {
            requestListeners.toList()
        }
        for (listener in listeners) {
            listener.onError(errorMessage, errorType)
        }
    }

    fun isResumeBound(): Boolean {
        return resumeBound
    }

    override fun onPause() {
        // RELEASED is final; pausing maps to STARTED, which isPaused reports.
        if (stateFlow.value == QcSessionVModel.State.RELEASED) {
            return
        }
        stateFlow.value = QcSessionVModel.State.STARTED
    }

    override fun onResume() {
        if (stateFlow.value == QcSessionVModel.State.RELEASED) {
            return
        }
        stateFlow.value = QcSessionVModel.State.RESUMED
    }

    override fun jumpToTarget(qaPos: String?, callback: ((Boolean) -> Unit)?) {
        scope.launch {
            // A jump requested while another is running returns without invoking its callback.
            if (!jumpMutex.tryLock()) {
                return@launch
            }
            val result = qaListManager.jumpToTarget(qaPos, QcSessionVModel.QAListUpdateTag.REFRESH)
            callback?.invoke(result)
            jumpMutex.unlock()
        }
    }

    override fun cancelSendingQa() {
        scope.launch {
            cancelSendingTask()
        }
    }

    override fun shareToFile(
        markdownContent: String,
        fileName: String?,
        qcFileExportType: QcFileExportType,
        callback: DataCallback<MsgShareToFileResponse>
    ) {
        val exportService = ServiceHolder.getService().sessionService
        exportService.exportShareFile(
            toUserInfoOrDefault(context.account),
            context.biz.bizId,
            ShareFileRequest(markdownContent, fileName ?: "", qcFileExportType.type),
            { callback.onReceiveValue(it) }
        )
    }

    override fun onQARequestComplete(sessionId: String, reqId: String, success: Boolean) {
        // Completions in other sessions are ignored; for this session an unread check is queued.
        if (sessionId == session.sessionId) {
            scope.launch {
                resumeChannel.send("complete")
            }
        }
    }

    override fun removeSessionResource() {
        QcGlobal.getRecordService().loadSessionState(
            context.biz.bizId,
            context.sessionId,
            object : SessionApi.BoolCallback {
                override fun onResult(success: Boolean) {
                    scope.launch(Dispatchers.Main.immediate) {
                        if (success) {
                            // Listeners hear a null resource on success and an error message on
                            // failure, both on the main thread.
                            syncListeners.forEachSnapshot(listenerLock) { it.onSessionResource(null) }
                        } else {
                            syncListeners.forEachSnapshot(listenerLock) { it.onSessionError("remove session resource failed") }
                        }
                    }
                }
            }
        )
    }

    override fun onQARequestStart(sessionId: String, reqId: String) {
    }

    /**
     * Local stage first, then the remote stage when the session may sync; useCache (a preload)
     * reads the local list in the caller's context instead of on the IO dispatcher.
     */
    override fun loadSessions(
        force: Boolean,
        disableInQueue: Boolean,
        params: SessionParams?,
        useCache: Boolean,
        initListener: QcSessionVModel.SessionInitListener
    ) {
        val callback = initListener
        // Cleared before the launch, so a resume arriving while this init runs waits for it.
        initFinished = false
        initJob = scope.launch(Dispatchers.Main.immediate) {
            // Nothing to load: report both init stages as done right away
            if (initParams?.session == null && params?.session == null && params?.targetPosition == null) {
                // Example: a new session opened without a target is marked loaded and reports both
                // stages as successful without touching any service.
                sessionLoaded = true
                localInitDone.complete(true)
                callback.onInitLoaded(QcSessionVModel.SessionInitResult(true))
                remoteInitDone.complete(true)
                callback.onInitRefreshed(QcSessionVModel.SessionInitResult(true))
                initFinished = true
                initJob = null
                tryResumeAfterInit()
                return@launch
            }
            // The params given here override the constructor params. The local stage is always
            // requested, and the remote stage only for sessions that are not tourist sessions.
            initFromPayLoad(params ?: initParams, true, isRemoteEnabled(), useCache, callback)
            getSessionContext().logger?.log("QcSession", "[$logTag] init from pay load finish")
            initFinished = true
            initJob = null
            tryResumeAfterInit()
        }
    }

    override fun switchSession(
        newQuestion: QcQuestionRequest,
        originRequestId: String?,
        callback: QcSessionVModel.SessionHandle?
    ) {
        scope.launch(Dispatchers.Main.immediate) {
            fillSceneParam(newQuestion)
            // The scene param is filled before the send, from the list as it is at that moment.
            sendAndBind(newQuestion, session, originRequestId)
        }
    }

    override fun hasSyncedData(sessionId: String?, refresh: Boolean, lastTs: Int): Boolean {
        // Example: a null sessionId matches any session, so the result is just sessionLoaded; any
        // other id must equal this session's.
        return sessionLoaded && (sessionId == null || sessionId == session.sessionId)
    }

    override fun isSessionActive(): Boolean {
        return !released.value && stateFlow.value != QcSessionVModel.State.RELEASED
    }

    /** Only the session's own user may add to it; a session of another user is read only. */
    override fun isEditable(): Boolean {
        return session.uid == null || session.uid == context.userInfo.uuid
    }

    /** Tourist sessions are kept locally only, as onSessionRefresh skips them. */
    override fun isRemoteEnabled(): Boolean {
        return session.userType != QcUserType.TOURISTS
    }

    override fun setReleaseListener(releaseListener: QcSessionVModel.ReleaseListener?) {
        synchronized(listenerLock) {
            // Replaces every release listener with the given one; null leaves none.
            releaseListeners.clear()
            releaseListener?.let { releaseListeners.add(it) }
        }
    }

    /** Asks the session's login restriction whether it accepts the permission tag. */
    override fun checkPermission(permissionTag: String?, perCallback: Callback2<in Boolean, Unit>?) {
        val checker = context.loginRestrictionManager.value
        // Example: a tag that matches no message type key, or a session without a restriction
        // checker, is allowed.
        val type = QcLoginCheckMsgType.values().firstOrNull { it.key == permissionTag }
        val allowed = checker == null || type == null || checker.canHandle(type)
        perCallback?.invoke(allowed)
    }

    override fun isResumed(): Boolean {
        return stateFlow.value == QcSessionVModel.State.RESUMED
    }

    override fun isPaused(): Boolean {
        return stateFlow.value == QcSessionVModel.State.STARTED
    }

    /** Reloads the newest page from the server into the list. */
    override fun refreshSession() {
        scope.launch {
            // Waiting for init keeps this merge from interleaving with the init merges.
            initJob?.join()
            val result = refreshRemoteUpdateCache(INIT_PAGE_SIZE)
            val qas = result.data
            if (result.success && qas != null) {
                qaListManager.mergeFreshData(
                    QcSessionVModel.QAListUpdateTag.REFRESH,
                    null,
                    qas.reversed(),
                    result.forceRefreshData
                )
            }
        }
    }

    override fun canLoadMore(anchorId: String?, isNext: Boolean, pageSize: Int): Boolean {
        // Delegates to the manager; note that its argument order is isNext, anchorId, pageSize.
        return qaListManager.shouldLoadMore(isNext, anchorId, pageSize)
    }

    /** A shown list resumes the session, a hidden one pauses it. */
    override fun updateDisplayState(visible: Boolean?, start: Int?, end: Int?) {
        when (visible) {
            true -> onResume()
            false -> onPause()
            // A null visibility leaves the lifecycle state unchanged; start and end are not read.
            null -> {}
        }
    }

    /** Sends the text as a new question; no, when given, is the QA it replaces. */
    override fun sendQuestion(question: String, no: String?) {
        val request = QcQuestionRequest(
            originInputContent = question,
            questions = mutableListOf(QcQuestion(content = question, mimeType = QcMimeType.TEXT.type))
        )
        switchSession(request, no, null)
    }

    /** Stores extra as the QA's feedback data. */
    override fun updateQaExtra(reqId: String, extra: String?) {
        getQaController(reqId)?.updateFeedbackState(extra)
    }

    override fun clearSession() {
        // The ids are copied under the lock and then deleted, with no callback, through
        // deleteMessages.
        val ids = synchronized(listLock) { qaListManager.qaList.map { it.requestId } }
        deleteMessages(ids, null)
    }

    /** Hands the messages to the server as this session's resource scope. */
    override fun shareMessages(sendingMessages: List<String>, updateScene: SessionApi.SessionUpdateParams?) {
        QcGlobal.getRecordService().updateSession(
            context.biz.bizId, sendingMessages, null, session.sessionId, null, updateScene
        )
    }

    private companion object {
        /** Page size of the init loads. */
        const val INIT_PAGE_SIZE = 5
    }

    override fun loadListData(forward: Boolean, callback: QcSessionVModel.LoadListListener) {
        scope.launch {
            // The callback gets the manager's result after any running init has finished.
            callback.onLoaded(loadMoreList(forward))
        }
    }

    override fun shareSession(
        qcShareMeta: ShareRequest,
        callback: DataCallback<ShareResult>
    ) {
        scope.launch {
            val service: QcShareService = QcGlobal.getShareService()
            val result = service.genShareLink(
                getSessionContext().logger,
                getSessionContext().biz.bizId,
                qcShareMeta
            )
            // The share link result is passed to the callback as it is, from the scope's main
            // dispatcher.
            callback.onReceiveValue(result)
        }
    }
}
