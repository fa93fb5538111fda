package com.bririlin.qc.service

import app.account2.AccountServiceImpl
import app.chat.model.Session2
import app.chat.model.UserIdentity
import com.bririlin.qc.repo.ChatDao
import com.bririlin.qc.utils.toUserInfo

internal suspend fun ChatDao.syncSessionListQuery(
    bizIds: List<String>?,
    bizId: String?,
    agentId: String?,
    userInfo: UserIdentity,
    localLimit: Int,
    pos: String?
): List<Session2> {
    // A null or empty bizIds means a single-biz listing. Otherwise all bizIds are queried, plus
    // one key taken from the current account rather than userInfo.
    // A null bizId is looked up as an empty string.
    return if (bizIds.isNullOrEmpty()) {
        listChats(bizId.orEmpty(), agentId, userInfo.getUuid(), localLimit.toLong(), pos)
    } else {
        val key = BizKeyCache.instance.getForUserInfo(AccountServiceImpl.instance.toUserInfo(), bizId.orEmpty())
        queryChats(userInfo.getUuid(), pos, localLimit.toLong(), bizIds, listOf(key))
    }.orEmpty()
}
