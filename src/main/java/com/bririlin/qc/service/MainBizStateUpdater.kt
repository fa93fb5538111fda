/*
 * A state whose synUid equals the user's uuid is copied with its first two values set to true and
 * isMain; any other state is returned unchanged.
 */
package com.bririlin.qc.service

import app.chat.model.UserIdentity

/**
 * 状态属于该用户时，更新前两个标记（第二个取 isMain）
 */
class MainBizStateUpdater(
    @JvmField val bizInfo: UserIdentity, @JvmField val isMain: Boolean
) : (QcBizTouristState) -> QcBizTouristState {
    override fun invoke(state: QcBizTouristState): QcBizTouristState {
        if (state.synUid == bizInfo.uuid) {
            return state.copy(true, isMain)
        }
        return state
    }
}
