/*
 * Moves a business's tourist session data onto a logged-in user and times the work as a trace
 * span. The tourist main session is updated and the sessions under the current user's key are
 * cleared before the remote sync. If the sync succeeds and returns session ids, those sessions are
 * reassigned to the user's uid and type in the local store, and a session-list refresh is
 * announced. The success flag and identifying attributes are written onto the span record, which
 * svcModuleSpanOrNull passes to the tracker when one exists; without a tracker it only times and
 * logs.
 */
package com.bririlin.qc.service

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.api.QcSessionType
import com.bririlin.qc.api.QcUpdateService
import ids.RandomId
import logging.DefaultLogger
import app.qa.BizKey
import app.qa.ChatTracker
import app.qa.ServiceHolder
import app.qa.TouristSyncService
import app.chat.model.UserIdentity
import com.alrivik.chat.trace.TraceRecord

private suspend fun QcTouristSyncServiceImpl.syncTouristsDataAndNotify(
    biz: BizKey,
    toUserInfo: UserIdentity
): TouristSyncService.SyncTouristResult {
    logger?.log("QcSession", "start sync ${biz} tourists session data to -> ${toUserInfo.uuid}")
    // Awaiting here makes the main-session update and the clear finish before the remote sync
    // begins.
    chatRepo.submit(biz.id, "update_tourist_main_session") {
        updateTouristMainSession(biz)
    }.await().also {
        val touristSessionKey = BizKeyCache.getForCurrentUser(biz.id)
        ServiceHolder.service.sessionRepo.clearSessions(touristSessionKey)
    }
    return "sync_device_msg_list".svcModuleSpanOrNull(logger) {
        val syncSessionRsp = syncTouristDataToUser(logger, biz)
        // A null success flag counts as failure.
        val success = syncSessionRsp.success == true
        if (success) {
            val sessionIds = syncSessionRsp.data?.sessionIds
            // A null or empty id list skips the reassignment and the notification, but the result
            // is still recorded.
            if (!sessionIds.isNullOrEmpty()) {
                chatRepo.submit(biz.id, "update_session_user_info") { dao ->
                    dao.updateSessionUid(
                        sessionIds,
                        toUserInfo.uuid,
                        toUserInfo.userType.requestValue,
                        QcSessionType.MAIN_SESSION.type,
                        BizKeyCache.getForCurrentUser(biz.id)
                    )
                }.await()
                // 通知更新会话列表
                ServiceHolder.getService().updateService.onUpdateSceneChanged(
                    QcUpdateService.SessionUpdateScene(
                        QcUpdateService.SessionUpdateTag.ServiceSessionsSyncToUser
                    )
                )
            }
        }
        logger?.log("QcSession", "${biz} finish sync tourists data -> ${toUserInfo.uuid},")
        this.setSuccess(success)
        this.attributes += mapOf(
            "biz_id" to biz.id,
            "agent_id" to biz.agentId,
            "uid" to toUserInfo.uuid,
            "user_type" to toUserInfo.userType.requestValue,
        )
        // Sync state is updated for both outcomes, with the success flag passed to the updater.
        updateSyncStateLocked(biz, MainBizStateUpdater(toUserInfo, success))
        TouristSyncService.SyncTouristResult(success)
    }
}

/**
 * Runs [block] as a profiled span named by the receiver. With a logger, a trace is
 * started before and finished after the block, even when it throws.
 */
private inline fun <T> String.svcModuleSpanOrNull(
    logger: ChatTracker?,
    block: TraceRecord.() -> T
): T {
    // Without a tracker, the block runs against a bare record and only its duration is logged; if
    // the block throws, that log is skipped.
    if (logger == null) {
        val startTime = Clock2.get().currentTimeMillis()
        val record = TraceRecord()
        val result = record.block()
        DefaultLogger.log("profileBlock", "$this cost: ${Clock2.get().currentTimeMillis() - startTime}")
        return result
    }
    val startTime = Clock2.get().currentTimeMillis()
    val traceId = RandomId.create().toString()
    val trace = logger.startChatContextSpan(this, traceId, null, null, null, "wpk_llm_trace")
    val record = TraceRecord(trace, traceId)
    try {
        DefaultLogger.log("profileBlock", "$this start")
        return record.block()
    } finally {
        DefaultLogger.log("profileBlock", "$this cost: ${Clock2.get().currentTimeMillis() - startTime}")
        logger.finishSpan(trace, record.success, record.attributes)
    }
}
