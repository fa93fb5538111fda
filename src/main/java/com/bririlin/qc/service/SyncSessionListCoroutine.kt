/*
 * Loads a page of stored sessions for the given user, choosing the repository query by whether biz
 * ids were given.
 */
package com.bririlin.qc.service

import com.bririlin.qc.repo.QcChatSessionRepo
import com.bririlin.qc.utils.toUserInfo
import app.account2.AccountServiceImpl as AccountHolder
import app.qa.SessionInfo
import app.chat.model.UserIdentity

internal class SyncSessionListCoroutine(
    private val bizIds: List<String>?,
    private val bizId: String?,
    private val agentId: String?,
    private val userInfo: UserIdentity,
    private val localLimit: Int,
    private val pos: String?,
) {
    suspend operator fun invoke(
        sessionRepo: QcChatSessionRepo
    ): List<SessionInfo> {
        // An empty bizIds list takes the same path as null.
        return if (!bizIds.isNullOrEmpty()) {
            // The key to exclude is resolved from the signed-in account's uuid and bizId, while
            // the query itself filters by userInfo.uuid.
            val key = BizKeyCache.instance.getForUserInfo(
                uuid = AccountHolder.instance.toUserInfo().uuid,
                originBizKey = bizId,
            )
            sessionRepo.querySessions(
                uuid = userInfo.uuid,
                pos = pos,
                limit = localLimit,
                bizIds = bizIds,
                ignoreBizIds = listOf(key),
            )
        } else {
            // Without biz ids, the page is chosen by bizId and agentId instead.
            sessionRepo.loadSessionPage(
                bizId = bizId,
                agentId = agentId,
                uuid = userInfo.uuid,
                limit = localLimit,
                pos = pos,
            )
        }
    }
}
