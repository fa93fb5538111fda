/*
 * Builds a DAO query lambda that reads a page of local sessions for the user, at most limit rows
 * from pos, never returning null.
 */
package com.bririlin.qc.service

import app.chat.model.Session2
import app.chat.model.UserIdentity
import com.bririlin.qc.repo.ChatDao

internal fun queryLocalSessionListData(
    bizIds: List<String>?,
    bizId: String,
    agentId: String,
    userInfo: UserIdentity,
    limit: Int,
    pos: String,
    excludeSessionIdList: List<String>
): suspend (ChatDao) -> List<Session2> = { dao: ChatDao ->
    if (!bizIds.isNullOrEmpty()) {
        // A non-empty bizIds queries across those ids and honours excludeSessionIdList, ignoring
        // bizId and agentId.
        dao.queryChats(userInfo.uuid, pos, limit.toLong(), bizIds, excludeSessionIdList)
    } else {
        // Otherwise excludeSessionIdList goes unused.
        dao.listChats(bizId, agentId, userInfo.uuid, limit.toLong(), pos)
    }.orEmpty()
}
