/*
 * Deletes the one question-answer pair named by a sync payload and supplies a network-switch
 * callback whose setSyncEnabled(true) reports the deletion to the update service as an RmbDelete,
 * carrying the payload's gmtModify and source. A payload without reqId is dropped before any
 * coroutine starts.
 */
package com.bririlin.qc.service

import app.qa.BizKey
import app.qa.ServiceHolder
import app.chat.model.SessionKey
import com.bririlin.qc.api.QcUpdateService
import kotlinx.coroutines.launch
import sync.SyncPayload

internal fun QcRMBSyncServiceImpl.syncDeleteMsgAndNotify(
    biz: BizKey,
    sessionId: String,
    data: SyncPayload
) {
    val reqId = data.reqId ?: return
    getScope().launch {
        val reqIdList = listOf(reqId)
        val sessionKey = SessionKey(biz.bizName, sessionId)
        // notifyCard is true here, and the callback object below decides whether the update
        // service hears of the deletion.
        ServiceHolder.service.messageService.deleteQAPairs(
            sessionKey = sessionKey,
            reqIds = reqIdList,
            notifyCard = true,
            networkSwitch = object : QcNetworkSwitch {
                override suspend fun setNetworkEnabled(enabled: Boolean) {
                    //doNothing
                }

                override suspend fun setSyncEnabled(enabled: Boolean) {
                    if (!enabled) { //未开启，跳过通知
                        return
                    }
                    // gmtModify falls back to 0 when absent, and reqIdList is the same single-item
                    // list passed to deleteQAPairs.
                    ServiceHolder.service.updateService
                        .onQADeleted(
                            QcUpdateService.QADeleteScene(
                                QcUpdateService.QADeleteTag.RmbDelete,
                                gmtModify = data.gmtModify?.toLong() ?: 0,
                                source = data.extra?.source
                            ),
                            bizKey = biz,
                            sessionKey = sessionKey,
                            reqIds = reqIdList
                        )
                }
            })
    }
}
