/*
 * Runs completion handling for a synced message as a Deferred on the service scope, wrapped in
 * timing and, when a logger exists, in a trace. notifySyncComplete chooses between skipping and
 * calling pullAndUpdateMsg: for the RMB business only async-card messages are considered, and they
 * are skipped while a send task is running or when the local pair is already complete and not
 * older than the sync. Other businesses always pull. The TraceRecord passed down is what endTrace
 * later reads for status and extras.
 */
package com.bririlin.qc.service

import app.qa.QcBizState
import app.qa.ServiceHolder
import app.chat.model.SessionKey
import com.bririlin.kmp.base.utils.Clock2
import ids.RandomId
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import sync.SyncExtra
import trace.TraceLogger
import com.alrivik.chat.trace.TraceRecord

internal fun QcRMBSyncServiceImpl.syncCompleteNotifyInner(
    bizConfig: QcBizState?,
    syncExtra: SyncExtra?,
    reqId: String,
    sessionKey: SessionKey,
    msgUpdateTime: Long
): Deferred<Unit> = getScope().async {
    val logger = getLogger()
    // Without a logger there is no trace, and the cost is logged only when notifySyncComplete
    // returns true, so skipped syncs leave no timing line.
    if (logger == null) {
        val startTime = Clock2.get().currentTimeMillis()
        val record = TraceRecord()
        //提前结束时不打印耗时
        if (notifySyncComplete(bizConfig, syncExtra, reqId, sessionKey, msgUpdateTime, record)) {
            TraceLogger.log(
                "profileBlock",
                "sync_complete_notify cost: ${Clock2.get().currentTimeMillis() - startTime}"
            )
        }
        return@async
    }
    val startTime = Clock2.get().currentTimeMillis()
    val traceId = RandomId.create().toString()
    val trace = logger.startTrace("sync_complete_notify", traceId, null, null, module = "wpk_llm_trace")
    val record = TraceRecord(trace, traceId)
    try {
        TraceLogger.log("profileBlock", "sync_complete_notify start")
        notifySyncComplete(bizConfig, syncExtra, reqId, sessionKey, msgUpdateTime, record)
    } finally {
        // The finally block logs the cost and ends the trace even on a skip or an exception, so
        // every started trace is closed.
        TraceLogger.log(
            "profileBlock",
            "sync_complete_notify cost: ${Clock2.get().currentTimeMillis() - startTime}"
        )
        logger.endTrace(trace, record.status, record.extras)
    }
}

//返回false表示提前结束
private suspend fun QcRMBSyncServiceImpl.notifySyncComplete(
    bizConfig: QcBizState?,
    syncExtra: SyncExtra?,
    reqId: String,
    sessionKey: SessionKey,
    msgUpdateTime: Long,
    record: TraceRecord
): Boolean {
    // A null bizConfig leaves bizKey null, so unless the RMB name is also null the message falls
    // to the non-RMB branch.
    val bizKey = bizConfig?.bizKey?.bizName
    val bizKey0 = getConfig().bizRegistry.rmbBizKey.bizName
    if (bizKey == bizKey0) { //当前为RMB消息，需要正常走异步消息更新逻辑。
        if (syncExtra?.asyncCard == 1L) { //RMB异步，更新这一条
            //sse中的消息不需要打断发送更新处理消息，直接忽略RMB消息
            val qcQASendTask = ServiceHolder.service.sendTaskManager.findTask(
                QcSendKey(
                    sessionId = sessionKey.sessionId,
                    headReqId = reqId
                )
            )
            // A running send task for the same session and head reqId owns the update; it is only
            // told of the sync through notifySync.
            if (qcQASendTask != null) {
                //正在发送中，直接ignore
                getLogger()?.log(
                    "QcSync",
                    "reqId = $reqId ,sse is running ,no need update ignore RMB "
                )
                qcQASendTask.notifySync("rmb_sync")
                return false //skip
            }
            //非sse中的消息，比较msg的合法性
            val localQapair = getRepo().execute(
                sessionKey.bizName,
                router = "query_response",
                getResult = {
                    responseStatusData(sessionKey = sessionKey, reqId = reqId)
                }).await().getOrNull()
            // Example: a complete local pair with updateTime 200 against msgUpdateTime 150 is
            // skipped, while updateTime 100 is pulled; a null updateTime counts as 0.
            if (localQapair?.status == "complete" && ((localQapair.updateTime ?: 0L) >= msgUpdateTime)) {
                getLogger()?.log(
                    "QcSync",
                    "reqId = $reqId completed, ignore RMB $localQapair"
                )
                return false //skip
            }
            getLogger()?.log(
                "QcSync",
                "reqId = $reqId need update $localQapair"
            )
            pullAndUpdateMsg(
                sessionKey = sessionKey,
                reqId = reqId,
                bizConfig = bizConfig,
                trace = record,
                //如果本地是null，跳过展示队列
                skipExhibitState = localQapair == null
            )
        } else { //RMB同步，忽略
            getLogger()?.log(
                "QcSync",
                "reqId = $reqId isn't async card msg, ignore RMB"
            )
            return false
        }
    } else { //当前不是RMB消息
        pullAndUpdateMsg(
            sessionKey = sessionKey,
            reqId = reqId,
            bizConfig = bizConfig,
            trace = record,
            skipExhibitState = false
        )
    }
    return true
}
