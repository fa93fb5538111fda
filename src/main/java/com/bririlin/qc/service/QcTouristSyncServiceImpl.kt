/*
 * Moves a tourist's chat data to the signed-in user and tracks per-biz progress. resumeTouristSync
 * starts a job for each flagged BizKey that has none in syncJobs. Each job schedules a
 * SyncSessionDataTask, suspends until SyncSessionContinuation resumes it, then records the outcome
 * in syncStates. syncTourist is a separate local path that rewrites repo extras. observeTourist
 * and requestSync only read syncJobs, so they return null for a biz until resumeTouristSync has
 * run for it.
 */
package com.bririlin.qc.service

import app.account2.AccountServiceImpl as AccountHolder
import app.base.BaseService
import com.bririlin.qc.core.session.LoginRestrictionManagerRegistry
import com.bririlin.qc.net.QcRequestScheduler
import com.bririlin.qc.net.task.session.SyncSessionDataTask
import com.bririlin.qc.net.task.session.model.SyncSessionResponse
import com.bririlin.qc.repo.QcChatRepo
import com.bririlin.qc.utils.toUserInfo
import concurrent.LockedHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import app.qa.BizKey
import app.qa.ChatTracker
import app.chat.model.ClientConfig
import app.qa.ServiceHolder
import app.qa.TouristSyncService
import app.chat.model.TouristService
import app.chat.model.UserIdentity
import kotlin.coroutines.suspendCoroutine
import qc.paa.TracingChatTracker

/**
 * 游客到用户聊天数据同步服务
 */
class QcTouristSyncServiceImpl(
    val chatRepo: QcChatRepo,
    private val config: ClientConfig
) : BaseService(), TouristSyncService, TouristService {

    /** The TouristService form of [syncTourist], as QcGlobal keeps this service. */
    override fun checkTourist(bizKey: app.qa.BizKey): Boolean =
        syncTourist(BizKey(bizKey.bizId, bizKey.agentId))

    /**
     * The TouristService form of [observeTourist]: the same running sync, its result handed on in
     * TouristService's type once it completes (a failed sync fails the returned one too).
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun requestSync(bizKey: app.qa.BizKey): Deferred<TouristService.SyncTouristResult>? {
        val sync = observeTourist(BizKey(bizKey.bizId, bizKey.agentId)) ?: return null
        val result = CompletableDeferred<TouristService.SyncTouristResult>()
        // Runs when the sync ends; error is null only on normal completion, so getCompleted
        // returns the value there instead of throwing. A cancelled sync passes its
        // CancellationException on to the returned deferred.
        sync.invokeOnCompletion { error ->
            if (error == null) {
                result.complete(TouristService.SyncTouristResult(sync.getCompleted().success))
            } else {
                result.completeExceptionally(error)
            }
        }
        return result
    }
    /**
     * Filled only by resumeTouristSync in this class; each value wraps the inner sync, so its
     * result or failure reaches observers.
     */
    internal val syncJobs: LockedHashMap<BizKey, Deferred<TouristSyncService.SyncTouristResult>> =
        LockedHashMap()
    /**
     * Per-biz sync flags; every access in this class holds lock, so concurrent read-modify-write
     * updates are not lost.
     */
    private val syncStates: LockedHashMap<BizKey, QcBizTouristState> = LockedHashMap()
    private val scope: CoroutineScope = MainScope()
    private val requestManager: QcRequestScheduler by lazy { QcRequestScheduler() }
    internal val logger: ChatTracker? = config.callback?.let { TracingChatTracker(it) }
    private val lock = Any()


    init {
        AccountHolder.register(this)
    }

    /**
     * Reads, transforms and stores the state of biz in one synchronized block, then returns the
     * new state. A biz with no entry starts from the default built below, so k never gets null.
     */
    internal fun updateSyncStateLocked(
        biz: BizKey, k: (QcBizTouristState) -> QcBizTouristState
    ): QcBizTouristState {
        synchronized(lock) {
            val current = syncStates.get(biz) ?: QcBizTouristState(false, false, "", false)
            val newState = k.invoke(current)
            syncStates.put(biz, newState)
            return newState
        }
    }

    /**
     * Suspends until the task calls SyncSessionContinuation, which resumes with the response
     * whether or not it reports success; without that call the coroutine stays suspended.
     */
    internal suspend fun syncTouristDataToUser(
        chatTracker: ChatTracker?, bizInfo: BizKey
    ): SyncSessionResponse {
        return suspendCoroutine { continuation ->
            val requestHost = config.appKey
            val androidId = bizInfo.bizId

            val satisfiedBiz = bizInfo.agentId
            // An empty agentId is sent as null, so empty and missing are treated alike.
            val satisfierUuid = if (satisfiedBiz == null
                || satisfiedBiz.isEmpty()
            ) null else bizInfo.agentId

            val task = SyncSessionDataTask(
                requestHost,
                "/api/v1/history/sync",
                androidId,
                satisfierUuid,
                SyncSessionContinuation(chatTracker, continuation)
            )
            requestManager.schedule(task)
        }
    }

    private fun syncTouristsDataAndNotify(
        bizInfo: BizKey, user: UserIdentity
    ): Deferred<TouristSyncService.SyncTouristResult> {
        val job = scope.async(Dispatchers.Main) {
            val response = syncTouristDataToUser(logger, bizInfo)
            val success = response.success == true
            // A null success counts as failure. MainBizStateUpdater changes only a state whose
            // synUid equals this user's uuid.
            updateSyncStateLocked(bizInfo, MainBizStateUpdater(user, success))
            TouristSyncService.SyncTouristResult(success)
        }
        return job
    }


    /**
     * Local sync with no network call. It returns true if the biz was already done or the repo
     * extras were just rewritten, and false when both ids match. The hasDone check and the later
     * update take the lock separately.
     */
    override fun syncTourist(biz: BizKey): Boolean {
        // 已同步过则直接返回
        val alreadySynced: Boolean? = synchronized(lock) { syncStates.get(biz)?.hasDone }
        if (alreadySynced == true) return true

        val user = AccountHolder.toUserInfo()
        val cache = BizKeyCache
        val touristId = cache.getForCurrentUser(biz.bizId)
        val userId = cache.getForUserInfo(user, biz.bizId)

        if (touristId == userId) return false

        logger?.log("QcSession", "sync tourist qa to user, tourist-main=$touristId, user-main=$userId")
        chatRepo.runner.updateExtra(userId, user.uuid, user.userType.requestValue, touristId)
        updateSyncStateLocked(biz, MarkTouristUpdatedMapper())
        return true
    }

    override fun observeTourist(bizInfo: BizKey): Deferred<TouristSyncService.SyncTouristResult>? {
        return syncJobs.get(bizInfo)
    }

    /**
     * For each configured biz, one with flagTwo set gets a SynUidMapper update, plus a sync job if
     * syncJobs has none. Every biz also gets a preload whose result is dropped.
     */
    fun resumeTouristSync() {
        val user: UserIdentity = AccountHolder.toUserInfo()

        for ((bizInfo, bizState) in QcServiceLocator.getConfig().getBizConfig().getBizStates()) {
            if (bizState.flagTwo) {
                updateSyncStateLocked(bizInfo, SynUidMapper(user))
                if (!syncJobs.containsKey(bizInfo)) {
                    syncJobs.put(
                        bizInfo,
                        scope.async { syncTouristsDataAndNotify(bizInfo, user).await() })
                }
            }
            scope.async { preloadUserSessionAndQA(bizState, user, bizInfo) }
        }
    }

    fun clearSyncStates() {
        synchronized(lock) {
            // updateSyncStateLocked takes the same lock again; JVM monitors are reentrant, so this
            // nesting does not block.
            for (key2 in syncStates.entries) {
                updateSyncStateLocked(key2.key, ClearSynUidMapper())
            }
        }
        // Only the main biz session manager is reset, keyed with a null agentId.
        LoginRestrictionManagerRegistry.getOrCreateManager(
            app.qa.BizKey(
                config.interceptor.defaultBiz.id,
                null
            )
        )
            .reset()
    }

}
