/*
 * Turns sync signals into data pulls and UI update notifications for a chat session. Signals come
 * from two places: callers of pushSyncData or requestSync, and the JS bridge. The bridge delivers
 * through two handlers on one notify key: a shared handler and a per-user handler named by uid.
 * Both bridge handlers and pushSyncData lead to pullAndUpdateMsg. It fetches QA detail and session
 * detail together, then tells the update service about whichever changed. Construction registers
 * the handlers and subscribes to login events, so each login re-registers the per-user handler for
 * the new uid.
 */
package com.bririlin.qc.service

import app.account2.AccountServiceImpl
import app.account2.LoginListener
import com.bririlin.qc.api.QcUpdateService
import com.bririlin.qc.repo.QcChatRepo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import app.chat.model.BizConfig
import app.qa.BizKey
import app.chat.model.ClientConfig
import app.chat.model.DataSyncService
import app.chat.model.HandleOptions
import app.chat.model.JsBridge.BridgeHandler
import app.chat.model.ServiceHolder
import app.chat.model.SessionKey
import app.chat.model.UserIdentity
import app.chat.model.DataSyncService.SyncData
import sync.SyncExtra
import app.qc.trace.TraceInfo

class QcRmbSyncService(
    private val config: ClientConfig,
    private val chatRepo: QcChatRepo
) : LoginListener, DataSyncService, app.qa.SyncService {
    /**
     * Every coroutine started here belongs to this scope; pushed pulls run on its main dispatcher,
     * while bridge signals switch to Dispatchers.IO.
     */
    private var scope: CoroutineScope = MainScope()

    // Handler registered on the shared notify key, independent of the logged-in user
    private inner class BridgeSyncHandler : BridgeHandler {
        // The handler only stores and returns this tag for the bridge; nothing here reads it.
        private var mTag: Any? = null
        override fun setTag(tag: Any?) {
            mTag = tag
        }

        override fun getTag(): Any? {
            return mTag
        }

        // Called by the bridge for the shared registration; it logs the uid and payload, then
        // hands off to a coroutine so the callback returns without waiting for the pull.
        override fun handle(userInfo: UserIdentity, syncData: DataSyncService.SyncData) {
            logger?.log(TAG, "on rmb sync uid:${userInfo.uuid} data:${syncData.data}")
            dispatchSendCompleteSignal(userInfo, syncData)
        }
    }

    /**
     * The shared handler, every per-user named handler and their unregistration all use this one
     * key.
     */
    private val notifyKey = "chat_data_notify"
    /**
     * The bridge is fetched once, on first use in init; if it is null, every register and
     * unregister call below does nothing.
     */
    private val rmbClient = lazy {
        config.delegates.getJsBridge()
    }

    private val logger = config.callback

    /**
     * The current per-user handler, kept so the next registerUserSync or unregisterUserSync can
     * remove exactly this instance from the bridge.
     */
    private var userSyncListener: BridgeHandler? = null

    override fun pushSyncData(
        sessionKey: SessionKey,
        reqId: String,
    ): Deferred<Unit> {
        // A push carries no biz config, no delay and no extra, so the pull skips the
        // save-last-only step; reqId becomes the notice id.
        return launchSyncCompleteNotify(sessionKey, reqId, null, 0, null)
    }

    /** The same pull as [pushSyncData], for a session named by the service locator's key. */
    override fun requestSync(sessionKey: app.qa.SessionKey, data: String): Deferred<Unit> =
        pushSyncData(SessionKey(sessionKey.bizId, sessionKey.sessionId, sessionKey.agentId), data)

    /**
     * Runs after the property initializers above, so notifyKey, rmbClient, logger and
     * userSyncListener are already set; placing it above them would see them unset.
     */
    init {
        kotlin.run {
            val handler = BridgeSyncHandler()
            logger?.log(TAG, "register rmb sync ")
            rmbClient.value?.registerHandler(
                notifyKey, handler
            )
        }
        // Registers for the uid already logged in, if any, before listening for later logins.
        registerUserSync()
        AccountServiceImpl.instance.addLoginListener(this)
    }

    override fun registerUserSync() {
        val uid = AccountServiceImpl.instance.uid

        // A missing or empty uid, such as before any login, returns here and leaves any previous
        // per-user handler registered.
        if (uid.isNullOrEmpty()) {
            logger?.log(TAG, "uid is null!!!")
            return
        }
        kotlin.run {
            // Drop the handler of the previous user before registering a new one
            userSyncListener?.let {
                rmbClient.value?.unregisterHandler(notifyKey, it)
            }
            userSyncListener = object : BridgeHandler {
                private var mTag: Any? = null
                override fun setTag(tag: Any?) {
                    mTag = tag
                }

                override fun getTag(): Any? {
                    return mTag
                }

                override fun handle(userInfo: UserIdentity, syncData: DataSyncService.SyncData) {
                    dispatchSendCompleteSignal(userInfo, syncData)
                }
            }
            // Registered under the uid as its name, alongside the shared handler on the same key.
            rmbClient.value?.registerNamedHandler(
                notifyKey, uid, userSyncListener!!
            )
        }
        logger?.log(TAG, "registerUserSync $uid $notifyKey")
    }

    /** A login registers the per-user sync for the new uid. */
    override fun onLogin() {
        registerUserSync()
    }

    override fun unregisterUserSync() {
        // Clearing the field makes a second call do nothing.
        userSyncListener?.let {
            rmbClient.value?.unregisterHandler(notifyKey, it)
            userSyncListener = null
        }
    }

    fun getConfig(): ClientConfig {
        return config
    }

    fun getChatRepo(): QcChatRepo {
        return chatRepo
    }

    companion object {
        private const val TAG = "QcSync"
    }

    private fun launchSyncCompleteNotify(
        sessionKey: SessionKey,
        noticeId: String,
        bissConfig: BizConfig?,
        delayTime: Long,
        syncExtra: SyncExtra?
    ): Deferred<Unit> {
        // async keeps any failure inside the returned Deferred, so it is thrown to whoever awaits
        // it.
        return scope.async {
            syncCompleteNotifyInner(sessionKey, noticeId, bissConfig, delayTime, syncExtra)
        }
    }

    private fun dispatchSendCompleteSignal(userInfo: UserIdentity, syncData: DataSyncService.SyncData) {
        // Nothing waits on this job, so a failed pull is not reported back to the bridge.
        scope.launch(Dispatchers.IO) {
            handleSendCompleteSignal(syncData)
        }
    }

    private fun syncDeleteMsgAndNotify(
        sessionKey: BizKey,
        syncContent: String,
        syncData: SyncData
    ) {
        // A sync with a null syncId launches nothing.
        val messageId = syncData.syncId ?: return
        scope.launch {
            deleteMsgAndNotify(messageId, sessionKey, syncContent, syncData)
        }
    }

    private suspend fun syncCompleteNotifyInner(
        sessionKey: SessionKey,
        noticeId: String,
        biss: BizConfig?,
        delayTime: Long,
        syncExtra: SyncExtra?
    ) {
        pullAndUpdateMsg(sessionKey, noticeId, biss, TraceInfo(), null)
    }

    private suspend fun pullAndUpdateMsg(
        sessionKey: SessionKey,
        noticeId: String,
        biss: BizConfig?,
        startFun: TraceInfo,
        syncListener: Boolean?
    ) {
        // Both detail syncs start before either is awaited, so the two requests overlap; the
        // notifications below need both results.
        val qaSyncDeferred = ServiceHolder.getService().qaService.syncDetail(
            sessionKey, noticeId, HandleOptions(false), ShareExportHelper2(biss, noticeId, sessionKey)
        )
        val sessionSyncDeferred = QcGlobal.getRecordService().syncSessionDetailFunc(
            sessionKey, app.qa.HandleOptions(false)
        )
        val qaDetailResult = qaSyncDeferred.await()
        val sessionDetailResult = sessionSyncDeferred.await()

        // Only a biz config that asks to save the last message only runs this step; a null config
        // skips it.
        if (biss?.isSaveLastOnly() == true) {
            // Awaited so the message update, run in the repo scope for this bizId, finishes before
            // any change is announced.
            chatRepo.runInScope(
                sessionKey.bizId,
                "save_last_only"
            ) {
                ServiceHolder.getService().qaService.updateMessage(sessionKey, null)
            }.await()
        }
        logger?.log(
            TAG,
            "complete sync signal -> session:[${sessionDetailResult.change}|${sessionDetailResult.data?.toCacheKey()}] : data[change:${qaDetailResult.change}|${qaDetailResult.data?.buildDebugSummary()}]"
        )
        // Session listeners are told first, and only when the session changed and a record came
        // back.
        if (sessionDetailResult.change && sessionDetailResult.data != null) {
            ServiceHolder.getService().updateService.onSessionsUpdated(
                QcUpdateService.SessionUpdateScene(
                    QcUpdateService.SessionUpdateTag.CompleteSignal,
                    sync = true
                ),
                app.qa.BizKey(sessionKey.bizId, sessionKey.agentId),
                listOf(sessionDetailResult.data!!)
            )
        }
        // insert
        if (syncListener == true) {
            // A true syncListener announces the QA detail as an insert stamped with the current
            // time; null or false announce it as an update instead.
            if (qaDetailResult.change && qaDetailResult.data != null) {
                ServiceHolder.getService().updateService.onQAInserted(
                    QcUpdateService.QAInsertScene(
                        QcUpdateService.QAInsertTag.CompleteInsert,
                        System.currentTimeMillis(),
                        "complete_insert"
                    ),
                    app.qa.BizKey(sessionKey.bizId, sessionKey.agentId),
                    app.chat.model.SessionKey(sessionKey.bizId, sessionKey.sessionId, sessionKey.agentId),
                    qaDetailResult.data!!
                )
                logger?.log(
                    TAG,
                    "complete insert new data to screen ${qaDetailResult.data!!.buildDebugSummary()}"
                )
            }
        } else {
            if (qaDetailResult.change && qaDetailResult.data != null) {
                ServiceHolder.getService().updateService.onQAUpdated(
                    QcUpdateService.QAUpdateScene(
                        QcUpdateService.QAUpdateTag.CompleteSignal,
                        sync = true
                    ),
                    app.qa.BizKey(sessionKey.bizId, sessionKey.agentId),
                    app.chat.model.SessionKey(sessionKey.bizId, sessionKey.sessionId, sessionKey.agentId),
                    listOf(qaDetailResult.data!!)
                )
                logger?.log(
                    TAG,
                    "complete notifyDataChange ${qaDetailResult.data!!.buildDebugSummary()}"
                )
            }
        }

        // Reached only if every step above succeeded; an exception leaves this trace unmarked.
        startFun.setSuccess(true)
    }

    private suspend fun handleSendCompleteSignal(syncData: DataSyncService.SyncData) {
        // The signal's key names the session, and its data serves as the notice id.
        pullAndUpdateMsg(syncData.key, syncData.data, null, TraceInfo(), null)
    }

    private suspend fun deleteMsgAndNotify(
        messageId: String,
        sessionKey: BizKey,
        syncContent: String,
        syncData: SyncData
    ) {
    }
}
