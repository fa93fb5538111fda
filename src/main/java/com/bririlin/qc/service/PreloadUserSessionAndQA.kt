/*
 * Preloads a non-tourist user's session with the login tag when the business config's flagSix is
 * set, and reports whether the preload service answered true.
 */
package com.bririlin.qc.service

import com.bririlin.qc.api.QcPreloadService
import com.bririlin.qc.api.QcUserType
import app.qa.BizKey
import app.qa.QcBizState
import app.chat.model.SessionKey
import app.chat.model.UserIdentity

internal suspend fun QcTouristSyncServiceImpl.preloadUserSessionAndQA(
    bizConfig: QcBizState,
    userInfo: UserIdentity,
    biz: BizKey
): Boolean {
    val enableQATrack = bizConfig.flagSix
    if (enableQATrack && userInfo.userType != QcUserType.TOURISTS) {
        val sessionId = BizKeyCache.getForUserInfo(userInfo, biz.id)
        // A null result from preload counts as failure, since only an exact true passes.
        return QcGlobal.getPreloadService().preload(
            SessionKey(biz.id, sessionId),
            QcPreloadService.QcPreloadTag.LOGIN,
            false
        ) == true
    }
    return false
}
