/*
 * Returns a copy marked done, with hasSuccess taken from forceMain, only for a state whose synUid
 * matches the user's uuid; other states pass through unchanged.
 */
package com.bririlin.qc.service

import app.chat.model.UserIdentity

class SessionStateUpdater(@JvmField val user: UserIdentity, @JvmField val forceMain: Boolean) : (QcBizTouristState) -> QcBizTouristState {
    override fun invoke(it: QcBizTouristState): QcBizTouristState {
        return if (it.synUid == user.uuid)
            it.copy(
                hasDone = true, hasSuccess = forceMain
            ) else it
    }
}
