/*
 * Returns a copy of the tourist state whose synUid is the given user's uuid, with the other fields
 * unchanged.
 */
package com.bririlin.qc.service

import app.chat.model.UserIdentity

class SynUidMapper(private val userInfo: UserIdentity) : (QcBizTouristState) -> QcBizTouristState {
    override fun invoke(current: QcBizTouristState): QcBizTouristState {
        return current.copy(synUid = userInfo.uuid)
    }
}
