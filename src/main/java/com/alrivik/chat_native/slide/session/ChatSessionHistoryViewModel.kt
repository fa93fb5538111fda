/*
 * Backs the chat session history panel by keeping the session list, the current session id, the
 * login state and the list footer as state flows for the view to collect. Lists come from the log
 * service's syncSessions: its cache and server callbacks both feed onSessionsResult, which joins
 * pages through mergeSessions, using each entry's summary as the paging cursor. Session pushes
 * from the host API and removals asked for by the view edit the same list in place. Login changes
 * recheck the footer and reload the first page, and destroy(), run on lifecycle destroy, removes
 * the login and host session listeners added in init and cancels the scope.
 */
package com.alrivik.chat_native.slide.session

import platform.PlatformApi
import android.net.ConnectivityManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import appscope.AppScope
import app.bridge2.FeatureFlags
import storage.KvStore
import com.bririlin.kmp.base.tts.ChatTTSManager
import com.bririlin.qc.api.QcObserver.SessionListener
import com.bririlin.qc.api.QcUpdateService
import com.bririlin.qc.service.QcSessionHolder
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.ChatMessenger
import com.alrivik.chat_native.contentview.chatlist.ChatListEvent
import com.alrivik.chat_native.slide.viewpager.PageUpdateFlowSource
import com.alrivik.chat_native.window.ChatEvent
import com.alrivik.chat_native.window.ChatEventIntent
import com.alrivik.chat_native.window.ChatEventListener
import com.alrivik.chat_native.window.ChatViewVModel
import app.chat.config.AiChatConfig
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.Logger2
import logging.Logger2Tag
import app.account2.AccountServiceImpl
import app.account2.LoginListener
import app.popup2.PopupHolder
import app.qa.BizKey
import app.chat.model.ServiceHolder
import app.chat.model.Session2
import app.chat.model.SessionService.SessionQueryCallback
import app.chat.model.SessionService.SessionQueryResult
import ai.chat.analytics.StatsEvent

/**
 * One instance serves one ChatContext, whose biz scene is sent with every sync request.
 */
class ChatSessionHistoryViewModel(
    private val chatContext: ChatContext,
    val chatVM: ChatViewVModel,
    connectivityManager: ConnectivityManager,
    parentScope: CoroutineScope
) : ChatEventListener, PageUpdateFlowSource, SessionListener {
    /**
     * KvStore keys and the page size used for first-page loads.
     */
    companion object {
        /**
         * Holds the uid whose last check found more sessions, or the text "null" after a check
         * found none.
         */
        private const val KEY_CACHE_SHOW_MORE = "key_cache_show_more"
        /**
         * Read with toBoolean, so any stored text other than "true" counts as not shown; it is one
         * flag for all users.
         */
        private const val KEY_HAS_SHOW_TIP = "key_has_show_tip"
        private const val BATCH_SIZE = 20
    }

    /**
     * Uid for which checkShowMoreSession last started a lookup, so a repeat call for the same uid
     * returns early; reset on logout so the next login checks again.
     */
    private var cachedUserId: String? = null

    /**
     * Blocks repeat calls to selectNewSession until the messenger callback clears it.
     */
    private var selectingNewSession = false

    /**
     * No replay and no buffer: emit waits for current collectors and the event is dropped when
     * none are collecting.
     */
    private val closePanelEvents = MutableSharedFlow<Unit>()
    private val tipEvents = MutableSharedFlow<StatsEvent>()
    val tipFlow: SharedFlow<StatsEvent> = tipEvents.asSharedFlow()
    /** True each time the "more sessions" tip should show (a tipFlow event). */
    val showMoreSessionPopup: Flow<Boolean> = tipFlow.map { true }

    /**
     * Id of the session shown in chat; updateSessionId and clearCurrentSession mirror it into
     * QcSessionHolder.
     */
    private val sessionIdState = MutableStateFlow<String?>(null)
    val sessionIdFlow: StateFlow<String?> = sessionIdState.asStateFlow()

    /**
     * Starts from the account state at construction; afterwards only loginListener changes it.
     */
    private val loginState = MutableStateFlow(FeatureFlags.getAccount().isLoggedIn())
    val isUserLogin: StateFlow<Boolean> = loginState.asStateFlow()

    /**
     * List footer: null hides it, BottomMore offers more sessions, BottomLoginFull asks the user
     * to log in.
     */
    private val bottomTypeState = MutableStateFlow<BottomType?>(null)
    private val bottomTypeFlow: StateFlow<BottomType?> = bottomTypeState.asStateFlow()

    /**
     * Null until loadInitialSessions or loadHistoryData first sets it; updateSessions and
     * removeSession leave a null state null.
     */
    private val sessionListState = MutableStateFlow<ChatSessionHistoryDataState?>(null)
    val sessionList: StateFlow<ChatSessionHistoryDataState?> = sessionListState.asStateFlow()
    /** True when the latest session list state is a failed load. */
    val loadFailed: Flow<Boolean> = sessionList.map { it?.errorException != null }

    /**
     * Changed only by successful server results; cache results leave it as it is.
     */
    var hasMore: Boolean = true
        private set

    /**
     * SupervisorJob() has no parent, so this scope takes the parent's context elements but not its
     * job: cancelling parentScope does not cancel it, only destroy() does, and one failing child
     * does not cancel the others.
     */
    private val scope = CoroutineScope(parentScope.coroutineContext + SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * On login or logout: publish the new state, recheck the footer and reload the first page as a
     * refresh (cursor null, BATCH_SIZE entries).
     */
    private val loginListener = object : LoginListener {
        override fun onLogin() {
            Logger2.info(Logger2Tag.CHAT, "ChatHistoryView", "onLogin, loadHistoryData...")
            scope.launch {
                loginState.emit(true)
            }
            checkShowMoreSession()
            loadHistoryData(null, false, true, BATCH_SIZE)
        }

        override fun onLogout() {
            Logger2.info(Logger2Tag.CHAT, "ChatHistoryView", "onLogout, loadHistoryData...")
            scope.launch {
                loginState.emit(false)
            }
            checkShowMoreSession()
            loadHistoryData(null, false, true, BATCH_SIZE)
        }
    }

    /**
     * JvmName keeps this property's generated getter from clashing with the JVM signature of
     * getPopupHolder().
     */
    @get:JvmName("popupHolderValue")
    private val popupHolder: PopupHolder by lazy { PopupHolder() }

    /** The loaded sessions, or null while nothing is loaded or the last load failed. */
    val loadedSessions: List<ChatSessionInfo>?
        get() = sessionList.value?.takeIf { it.errorException == null }?.data

    /**
     * Registers with the account service, the lifecycle, the chat view model (SESSION intent only)
     * and the host session API.
     */
    init {
        AccountServiceImpl.addLoginListener(loginListener)
        val lifeCycleObserver = object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                destroy()
            }
        }
        chatContext.lifecycle.addObserver(lifeCycleObserver)
        chatVM.addEventObserver(this, listOf(ChatEventIntent.SESSION.intent))
        ServiceHolder.getService().hostApi.addSessionListener(this)
    }

    fun getChatContext(): ChatContext {
        return chatContext
    }

    /**
     * Only QcSessionChatEvent changes state here: its session becomes the current one.
     */
    override fun onEvent(event: ChatEvent) {
        if (event is SessionChatEvent.QcSessionChatEvent) {
            updateSessionId(event.qcSession.sessionId)
            return
        }

        event.intents.contains("session_list_intent")
    }

    private fun updateSessionId(sessionId: String) {
        sessionIdState.value = sessionId
        QcSessionHolder.instance.setSessionId(sessionId)
    }

    /** No session is the current one any more (the current one was deleted). */
    fun clearCurrentSession() {
        sessionIdState.value = null
        QcSessionHolder.instance.setSessionId(null)
    }

    fun getPopupHolder() = popupHolder

    /**
     * Picks the footer. Logged out gives BottomLoginFull at once; logged in with the feature off
     * gives no footer; otherwise, once per uid, a coroutine first shows BottomMore if the cache
     * names this uid, then asks the service and corrects the footer and cache from the answer.
     */
    fun checkShowMoreSession() {
        var userId: String? = null
        val account = FeatureFlags
        if (account.getAccount().isLoggedIn()) {
            userId = account.getAccount().getUid()
            if (!AiChatConfig.isMoreSessionHistoryEnabled()) {
                bottomTypeState.value = null
                return
            }
            if (cachedUserId == userId) return
            cachedUserId = userId
            // Runs on AppScope, so destroy() does not cancel it.
            AppScope.get().launch {
                val storage = KvStore
                val cacheUserId = storage.getString(KEY_CACHE_SHOW_MORE, "")
                if (cacheUserId == userId.toString()) {
                    bottomTypeState.value = BottomType.BottomMore
                } else {
                    bottomTypeState.value = null
                }
                // A null answer hides the footer and leaves the cache unchanged.
                val cachedMore = loadShowMore() ?: run {
                    bottomTypeState.value = null
                    return@launch
                }

                if (!cachedMore) {
                    bottomTypeState.value = null
                    storage.putString(KEY_CACHE_SHOW_MORE, "null")
                } else {
                    bottomTypeState.value = BottomType.BottomMore
                    userId?.let {
                        storage.putString(KEY_CACHE_SHOW_MORE, it)
                    }
                    val hasShowTip = storage.getString(KEY_HAS_SHOW_TIP, "")
                    // Emitted only while the stored flag is not true; if nothing collects tipFlow
                    // at that moment the event is lost, yet the flag is still written.
                    if (!hasShowTip.toBoolean()) {
                        tipEvents.emit(StatsEvent.Default)
                        storage.putString(KEY_HAS_SHOW_TIP, "true")
                    }
                }
            }
            return
        }
        cachedUserId = null
        bottomTypeState.value = BottomType.BottomLoginFull
    }

    /**
     * Suspends until SessionExistenceCallback resumes the continuation.
     */
    private suspend fun loadShowMore(): Boolean? = suspendCoroutine { continuation ->
        ServiceHolder.getService().logService.checkMoreSessions(null, 10, false, false, SessionExistenceCallback(continuation))
    }

    override fun onSessionRefresh(scene: QcUpdateService.SessionUpdateScene) {
    }

    /**
     * Only CompleteSignal and ClearUnreadState updates reach the list; other tags are ignored.
     */
    override fun onSessionUpdate(scene: QcUpdateService.SessionUpdateScene, biz: BizKey, sessions: List<Session2>) {
        when (scene.tag) {
            QcUpdateService.SessionUpdateTag.CompleteSignal,
            QcUpdateService.SessionUpdateTag.ClearUnreadState -> {
                updateSessions(sessions)
            }

            else -> {
            }
        }
    }

    /**
     * Merges pushed sessions into the shown list: only the current user's sessions count, known
     * ids are replaced where they stand, and new ones are placed by time.
     */
    private fun updateSessions(sessions: List<Session2>) {
        val filtered = sessions.filter { it.uid == PlatformApi.getInstance().getUserId() }
        if (filtered.isEmpty()) return
        val oldList = this.sessionList.value?.data?.toMutableList() ?: mutableListOf()
        filtered.forEach { session ->
            val index = oldList.indexOfFirst {
                it.sessionId == session.sessionId
            }
            val sessionInfo = ChatSessionInfo(
                session,
                session.sessionId,
                session.title,
                session.servicePos,
                session.createTimestamp,
                session.updateTimestamp,
                session.createTimestamp
            )
            if (index == -1) {
                val updateTime = session.updateTimestamp
                // A new session without an update time goes to the top.
                if (updateTime == null) {
                    oldList.add(0, sessionInfo)
                } else {
                    // Insert right after the last session opened later than this update
                    val insertIndex = oldList.indexOfLast {
                        val t = it.lastOpenTime
                        t != null && updateTime < t
                    }
                    // Example: lastOpenTime values [50, 40, 30] and updateTime 35 give insertIndex
                    // 1, so the session lands at index 2: [50, 40, new, 30]. indexOfLast scans the
                    // whole list, so no order is assumed.
                    if (insertIndex == -1) {
                        oldList.add(0, sessionInfo)
                    } else {
                        oldList.add(insertIndex + 1, sessionInfo)
                    }
                }
            } else {
                oldList[index] = sessionInfo
            }
        }
        // copy on a null state yields null, so pushes arriving before any load are dropped.
        sessionListState.value = this.sessionList.value?.copy(data = oldList)
    }

    override fun onSessionDelete(scene: QcUpdateService.SessionUpdateScene, biz: BizKey, sessionIds: List<String>) {
    }

    /**
     * Starts a server sync and marks the state as loading while the old entries stay visible.
     * Without refresh, an initial load still in progress keeps LOADING_BY_INIT; anything else
     * becomes LOADING_BY_LOAD_MORE.
     */
    fun loadHistoryData(cursor: String?, isInitial: Boolean, isRefresh: Boolean, limit: Int) {
        val type = if (isRefresh) {
            LoadingType.LOADING_BY_REFRESH
        } else {
            when (sessionList.value?.loadingType) {
                LoadingType.LOADING_BY_INIT -> LoadingType.LOADING_BY_INIT
                else -> LoadingType.LOADING_BY_LOAD_MORE
            }
        }
        // Clearing isLocalData makes onSessionsResult merge the answer with these entries instead
        // of replacing them.
        val newState = sessionList.value?.copy(loadingType = type, isLocalData = false)
            ?: ChatSessionHistoryDataState(type, false, emptyList())
        sessionListState.value = newState
        ServiceHolder.getService().logService.syncSessions(true,
            PlatformApi.getInstance().getUserId(),
            chatContext.biz.scene,
            cursor,
            isInitial,
            limit,
            false,
            object : SessionQueryCallback {
                // Cache answers are ignored here; only the server answer is applied.
                override fun onSessionsLoaded(result: SessionQueryResult) {
                }

                override fun onSessionsRefreshed(result: SessionQueryResult) {
                    onSessionsResult(false, result, cursor, isInitial)
                }
            })
    }

    /**
     * Turns a sync answer into the next state. Cache answers, and any answer arriving over cache
     * data, start from an empty list, so cache entries are replaced rather than merged.
     */
    private fun onSessionsResult(isLocal: Boolean, result: SessionQueryResult, cursor: String?, isInitial: Boolean) {
        val current = sessionList.value
        val oldList: List<ChatSessionInfo> = if (isLocal || current?.isLocalData == true) {
            emptyList()
        } else {
            current?.data ?: emptyList()
        }
        if (result.success) {
            if (!isLocal) {
                hasMore = result.hasMore
            }
            // A page that is empty yet reports more clears the list instead of merging.
            if (result.hasMore && result.sessions.isEmpty()) {
                sessionListState.value = ChatSessionHistoryDataState(LoadingType.IDLE, false, emptyList())
            } else {
                val newList = result.sessions.map {
                    ChatSessionInfo(it, it.sessionId, it.title, it.servicePos, it.createTimestamp, it.updateTimestamp, it.createTimestamp)
                }
                val merged = mergeSessions(newList, cursor, oldList)
                sessionListState.value = ChatSessionHistoryDataState(LoadingType.IDLE, isLocal, merged)
            }
        } else {
            // On failure the old list survives only when cursor equals the last entry's summary
            // (mergeSessions then returns oldList); a null or stale cursor leaves an empty list.
            val list = if (cursor == null) emptyList() else mergeSessions(emptyList(), cursor, oldList)
            if (isLocal) {
                // A failed cache read sets no error, so loadFailed stays false and a later server
                // answer can still fill the list.
                sessionListState.value = ChatSessionHistoryDataState(LoadingType.IDLE, true, emptyList(), null)
            } else {
                // The error makes loadFailed true and loadedSessions null.
                sessionListState.value = ChatSessionHistoryDataState(LoadingType.IDLE, false, list, Exception(result.errorMessage))
            }
        }
    }

    /**
     * Joins a page with the shown list, with summary as the paging cursor. An empty oldList, one
     * whose last summary is null, or a non-null cursor that differs from that summary all return
     * newList alone.
     */
    private fun mergeSessions(newList: List<ChatSessionInfo>, cursor: String?, oldList: List<ChatSessionInfo>): List<ChatSessionInfo> {
        var result = newList
        val merged = ArrayList<ChatSessionInfo>()
        val lastOldCursor = oldList.lastOrNull()?.summary
        if (lastOldCursor != null) {
            if (cursor == null) {
                // A fresh first page: keep it and append the older entries that follow it
                val lastNewCursor = newList.lastOrNull()?.summary
                if (lastNewCursor != null) {
                    merged.addAll(newList)
                    // Example: old summaries [a, b, c, d] and new [x, a, b]: b is at 1, rest is
                    // [c, d], result [x, a, b, c, d]. If the new page's last summary is not in
                    // oldList, only the new page is kept.
                    val index = oldList.indexOfFirst { it.summary == lastNewCursor }
                    if (index != -1) {
                        val rest: MutableList<ChatSessionInfo> = if (index >= oldList.size) {
                            ArrayList()
                        } else {
                            oldList.subList(index + 1, oldList.size).toMutableList()
                        }
                        // Entries of rest that share a summary with the new page are swapped for
                        // the new page's object.
                        for (i in rest.indices) {
                            val item = rest[i]
                            val existing = merged.firstOrNull { it.summary == item.summary }
                            if (existing != null) {
                                rest[i] = existing
                            }
                        }
                        if (rest.isNotEmpty()) {
                            merged.addAll(rest)
                        }
                    }
                    result = merged
                } else {
                    result = newList
                }
            } else if (lastOldCursor == cursor) {
                merged.addAll(oldList)
                merged.addAll(newList)
                result = merged
            }
        }
        // Keeps the first entry per sessionId: new entries win on a fresh first page, old ones on
        // an appended page.
        return result.distinctBy { it.sessionId }
    }

    /**
     * With no current session, loading is always allowed; otherwise only while the chat input is
     * empty.
     */
    fun canLoadMore(): Boolean {
        if (sessionIdFlow.value == null) {
            return true
        }
        return chatVM.isContentInputEmpty()
    }

    /**
     * After scope.cancel, coroutines that requestClosePanel and selectNewSession launch on scope
     * do not run.
     */
    fun destroy() {
        AccountServiceImpl.removeLoginListener(loginListener)
        scope.cancel()
        ServiceHolder.getService().hostApi.removeSessionListener(this)
    }

    /**
     * Emits on closePanelEvents, which observeUpdates exposes to the page container.
     */
    fun requestClosePanel() {
        scope.launch {
            Logger2.debug(Logger2Tag.CHAT, "ChatHistoryView", "requestClosePanel，_closePanelEvent 发送事件关闭列表")
            closePanelEvents.emit(Unit)
            Logger2.verbose(Logger2Tag.CHAT, "ChatHistoryView", "_closePanelEvent 发送事件关闭列表完毕")
        }
    }

    override fun observeUpdates(): SharedFlow<Unit> {
        return closePanelEvents
    }

    fun getBottomType(): StateFlow<BottomType?> {
        return bottomTypeFlow
    }

    /**
     * Runs only while the state is still null. Shows an empty INIT state marked local, then lets
     * the cache and server answers arrive through the two callbacks.
     */
    fun loadInitialSessions() {
        if (sessionList.value != null) {
            return
        }
        sessionListState.value = ChatSessionHistoryDataState(LoadingType.LOADING_BY_INIT, true, emptyList())
        ServiceHolder.getService().logService.syncSessions(true,
            PlatformApi.getInstance().getUserId(),
            chatContext.biz.scene,
            null,
            true,
            BATCH_SIZE,
            false,
            object : SessionQueryCallback {
                override fun onSessionsLoaded(result: SessionQueryResult) {
                    val value = sessionList.value
                    // A cache answer arriving after a server answer was applied (non-local, IDLE)
                    // is dropped so it cannot overwrite fresher data.
                    if (value != null && !value.isLocalData && value.loadingType == LoadingType.IDLE) {
                        return
                    }
                    onSessionsResult(true, result, null, true)
                }

                override fun onSessionsRefreshed(result: SessionQueryResult) {
                    onSessionsResult(false, result, null, true)
                }
            })
    }

    fun sendNewSessionEvent() {
        chatVM.dispatchEvent(SessionChatEvent.NewSession)
    }

    /**
     * Atomic update: a null state stays null, and an unknown id leaves the state unchanged.
     */
    fun removeSession(sessionId: String) {
        sessionListState.update {
            val oldList = it?.data?.toMutableList() ?: return@update null
            val index = oldList.indexOfFirst { it.sessionId == sessionId }
            if (index == -1) return@update it
            oldList.removeAt(index)
            it.copy(data = oldList)
        }
    }

    /**
     * Opens a listed session by stopping TTS and dispatching it with a messenger; when the
     * messenger calls back, the panel closes after 20 ms and selectingNewSession is cleared. Calls
     * made before then return at once.
     */
    fun selectNewSession(sessionData: ChatSessionInfo) {
        if (selectingNewSession) return
        scope.launch {
            ChatTTSManager.stopAllSessions()
        }
        selectingNewSession = true
        var messenger: ChatMessenger? = null
        // messenger is declared first so the callback can unregister the messenger it belongs to.
        messenger = ChatMessenger.create(this, 280L) { _ ->
            AppScope.get().launch {
                delay(20L)
                requestClosePanel()
                selectingNewSession = false
            }
            messenger?.unregister(this)
            // 0: delivery goes on to the other callbacks.
            0
        }
        val event = SessionChatEvent.QcSessionChatEvent(sessionData.qcSession, messenger)
        chatVM.dispatchEvent(event)
    }
}
