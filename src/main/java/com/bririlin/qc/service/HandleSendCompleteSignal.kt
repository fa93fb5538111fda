/*
 * Decodes an incoming sync signal's JSON into a SyncPayload on the service scope and routes it: a
 * "delete" action goes to syncDeleteMsgAndNotify, and any other action goes to
 * syncCompleteNotifyInner only when the business state has asyncPolling on. Payloads that fail to
 * decode or lack reqId, sessionId or bizName are dropped before routing.
 */
package com.bririlin.qc.service

import app.qa.BizKey
import app.chat.model.SessionKey
import app.qa.SyncSignal
import hg.JsonProvider
import kotlinx.coroutines.launch
import sync.SyncPayload

internal fun QcRMBSyncServiceImpl.handleSendCompleteSignal(signal: SyncSignal.SyncData) {
    getScope().launch {
        val payload = try {
            JsonProvider.json.decodeFromString(
                SyncPayload.serializer(),
                signal.data
            )
        } catch (e: Throwable) {
            // A decode failure is logged and turned into null, so the launch ends quietly instead
            // of propagating the error.
            getLogger()?.log("QcSync", "decode sync error:${e.message}")
            null
        }
        if (payload == null) {
            return@launch
        }
        val reqId = payload.reqId
        if (reqId.isNullOrEmpty()) {
            return@launch
        }
        val sessionId = payload.sessionId
        if (sessionId.isNullOrEmpty()) {
            return@launch
        }
        val biz = payload.bizName
        if (biz.isNullOrEmpty()) {
            return@launch
        }
        val appId = payload.appId
        val bizKey = BizKey(biz, appId)
        getLogger()?.log("QcSync", "receive-sync data:$payload")

        val bizConfig = getConfig().bizRegistry.findBizState(bizKey)
        // A delete is handled even when no business state is registered for bizKey; any other
        // action with a null or non-polling state is silently ignored.
        if (payload.action == "delete") {
            syncDeleteMsgAndNotify(
                biz = bizKey,
                sessionId = sessionId,
                data = payload
            )
        } else if (bizConfig?.asyncPolling == true) { //开启了异步轮询
            val sessionKey = SessionKey(biz, sessionId)
            // A missing gmtModify becomes 0, which lets any locally completed pair count as up to
            // date; await keeps this coroutine alive until the notify finishes.
            syncCompleteNotifyInner(
                bizConfig = bizConfig,
                syncExtra = payload.extra,
                reqId = reqId,
                sessionKey = sessionKey,
                msgUpdateTime = payload.gmtModify?.toLong() ?: 0
            ).await()
        }
    }
}
