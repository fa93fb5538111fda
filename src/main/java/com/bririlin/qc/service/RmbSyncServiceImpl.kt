/*
 * Connects the chat service to a message bridge. It registers a general responder at construction
 * and a per-user responder keyed by the account uid, and each bridge event is routed to
 * handleSendComplete. All coroutine work runs in one MainScope held by the instance.
 * pullAndUpdateMsg syncs a session's message detail and session detail together, then publishes
 * whichever changed to the update service. Logging goes through the optional reporter from the
 * settings.
 */
package com.bririlin.qc.service

import app.account2.AccountServiceImpl as AccountHolder
import app.base.BaseService
import com.bririlin.qc.api.QcUpdateService
import com.bririlin.qc.repo.QcChatRepo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import app.qa.BizKey
import app.qa.HandleOptions
import app.qa.MessageBridge
import app.qa.QcBizState
import app.qa.QcSettings
import app.qa.ServiceHolder
import app.chat.model.SessionKey
import app.qa.SyncService
import app.chat.model.UserIdentity
import signal.DeleteSignal
import signal.SourceData
import com.alrivik.chat.trace.TraceRecord

class RmbSyncServiceImpl(
    val config: QcSettings,
    val repo: QcChatRepo,
) : BaseService(), SyncService {

    companion object {
        private fun resolveRmbClient(service: RmbSyncServiceImpl): MessageBridge? {
            val config = service.config
            return config.delegates.getMessageBridge()
        }

        private fun handleSendComplete(
            service: RmbSyncServiceImpl,
            userInfo: UserIdentity,
            item: SyncService.SyncData
        ) {
            service.scope.launch(Dispatchers.IO) {
            }
        }

        /**
         * The message sync and the session sync are both started before either is awaited, so they
         * can run at the same time; the method resumes only when both results are in.
         */
        private suspend fun pullAndUpdateMsg(
            service: RmbSyncServiceImpl,
            sessionKey: SessionKey,
            reqId: String,
            wrapper: QcBizState?,
            trace: TraceRecord,
            insert: Boolean?
        ) {
            val appService = ServiceHolder.getService().getAppService()
            val reporter = ChatSyncReporter(wrapper, reqId, sessionKey)
            val msgOpts = HandleOptions(false)
            val msgJob = appService.syncDetail(sessionKey, reqId, msgOpts, reporter)

            val session = sessionKey
            val sessionApi = ServiceHolder.getService().getRecordService()
            val sessionOpts = HandleOptions(false)
            val sessionJob = sessionApi.syncSessionDetailFunc(session, sessionOpts)

            val msgResult = msgJob.await()
            val sessionResult = sessionJob.await()

            // When the biz state asks to save only the last item, the method waits for a repo task
            // under the session's biz id before publishing anything.
            if (wrapper != null && wrapper.isSaveLastOnly()) {
                service.repo.runInScope(sessionKey.bizId, "save_last_only") { }.await()
            }

            // The status line is logged only when a reporter is configured; it covers both change
            // flags even when neither sync changed anything.
            val tracker = service.logger
            if (tracker != null) {
                val sessionChanged = sessionResult.change
                val data = sessionResult.data
                val sessionId = data?.getSessionId()
                val msgChanged = msgResult.change
                val msgData = msgResult.data
                val msgState = msgData?.getState()
                tracker.log("QcSync", "complete sync signal -> session:[" + sessionChanged + "|" + sessionId + "] : data[change:" + msgChanged + "|" + msgState + "]")
            }

            val sessionData = sessionResult.data
            // Sessions are published only when the session sync reports a change and returns data;
            // a change flag with null data publishes nothing.
            if (sessionResult.change && sessionData != null) {
                val env = QcUpdateService.SessionUpdateScene(QcUpdateService.SessionUpdateTag.CompleteSignal, sync = true)
                ServiceHolder.getService().getUpdateService().onSessionsUpdated(env, BizKey(sessionKey.bizId, sessionKey.sessionId), listOf(sessionData))
            }
            // Only an explicit true inserts a new item with the current time; false and null both
            // take the update path.
            if (insert == true) {
                val data = msgResult.data
                if (msgResult.change && data != null) {
                    val now = System.currentTimeMillis()
                    val env = QcUpdateService.QAInsertScene(QcUpdateService.QAInsertTag.CompleteInsert, now, "complete_insert")
                    ServiceHolder.getService().getUpdateService().onQAInserted(env, BizKey(sessionKey.bizId, sessionKey.sessionId), sessionKey, data)
                    tracker?.log("QcSync", "complete insert new data to screen " + data.messageId)
                }
            } else {
                val data = msgResult.data
                if (msgResult.change && data != null) {
                    val env = QcUpdateService.QAUpdateScene(QcUpdateService.QAUpdateTag.CompleteSignal, true)
                    ServiceHolder.getService().getUpdateService().onQAUpdated(env, BizKey(sessionKey.bizId, sessionKey.sessionId), sessionKey, listOf(data))
                    tracker?.log("QcSync", "complete notifyDataChange " + data.messageId)
                }
            }
            // The trace is finished only if every step above completes without throwing.
            trace.finish(true)
        }

        private fun syncCompleteNotifyInner(
            service: RmbSyncServiceImpl,
            session: SessionKey,
            reqId: String,
            bizId: QcBizState?,
            u: Long,
            sourceData: SourceData?
        ): Deferred<Unit> {
            val scope = service.scope
            return scope.async {
            }
        }

        private fun syncDeleteMsgAndNotify(
            service: RmbSyncServiceImpl,
            bizKey: BizKey,
            reqId: String,
            deleteSignal: DeleteSignal
        ) {
            val messageId = deleteSignal.getMessageId()
            // A delete signal without a message id ends the call before any coroutine is launched.
            messageId ?: run { return }
            val scope = service.scope
            scope.launch {
            }
        }
    }

    /**
     * May be null, so every log call is guarded.
     */
    private val logger = config.reporter
    /**
     * Every coroutine started by this class runs in this one scope.
     */
    private var scope: CoroutineScope = MainScope()
    private val syncTag = "chat_data_notify"
    private var userSyncListener: MessageBridge.Responder? = null
    /**
     * The bridge is looked up in the settings' delegates on first access to value and reused after
     * that; it may be null, and then no registration happens.
     */
    private val rmbClient = lazy { resolveRmbClient(this) }

    init {
        // This responder is registered under syncTag with no user id, so it receives events for
        // whatever user they carry. Each event is logged and then handled in the same way as the
        // per-user responder's events.
        val eventHandler = object : MessageBridge.Responder {
            private var tag: Any? = null

            // The last result the bridge delivers is kept as this responder's tag.
            override fun onResult(item: Any?) {
                tag = item
            }

            override fun onEvent(userInfo: UserIdentity, item: SyncService.SyncData) {
                val tracker = logger
                tracker?.log("QcSync", "on rmb sync uid:" + userInfo.getUuid() + " data:" + item.data)
                handleSendComplete(this@RmbSyncServiceImpl, userInfo, item)
            }

            override fun getTag(): Any? {
                return tag
            }

        }
        logger?.log("QcSync", "register rmb sync ")
        val client = rmbClient.value
        client?.callMethod(syncTag, eventHandler)
        // The per-user responder is registered after the general one. The account observer is
        // added last, once both registrations have run.
        registerUserSync()
        AccountHolder.instance.addObserver(this)
    }

    override fun registerUserSync() {
        val currentUid = AccountHolder.instance.getUid()
        val tracker = logger
        // A null or empty uid leaves the current listener untouched and registers nothing.
        if (currentUid == null || currentUid.length == 0) {
            tracker?.log("QcSync", "uid is null!!!")
            return
        }
        val prevObserver = userSyncListener
        if (prevObserver != null) {
            val client = rmbClient.value
            client?.subscribe(syncTag, prevObserver)
        }
        // The new responder is stored even when the bridge is null, so unregisterUserSync still
        // has something to clear.
        userSyncListener = object : MessageBridge.Responder {
            private var tag: Any? = null
            override fun onResult(item: Any?) {
                tag = item
            }

            override fun onEvent(userInfo: UserIdentity, item: SyncService.SyncData) {
                handleSendComplete(this@RmbSyncServiceImpl, userInfo, item)
            }

            override fun getTag(): Any? {
                return tag
            }
        }
        val client = rmbClient.value
        if (client != null) {
            val observer = userSyncListener!!
            // The uid is passed with the tag so the bridge can tie this responder to the current
            // account.
            client.callMethodWithArg(syncTag, currentUid, observer)
        }
        tracker?.log("QcSync", "registerUserSync $currentUid $syncTag")
    }

    override fun unregisterUserSync() {
        val listener = userSyncListener
        // Without a registered listener, the call does nothing.
        listener ?: return
        val client = rmbClient.value
        client?.subscribe(syncTag, listener)
        userSyncListener = null
    }

    override fun requestSync(sessionKey: SessionKey, reqId: String): Deferred<Unit> {
        // A plain request carries no biz state, a zero value and no source data.
        return syncCompleteNotifyInner(this, sessionKey, reqId, null, 0L, null)
    }
}
