/*
 * Same steps as changeDeviceMainSession, but the new ephemeral session carries an abandon callback
 * with needExitApp set to true.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.bririlin.qc.core.session.SessionAbandonCallback

internal suspend fun ChatSessionViewModel.changeUserMainSession() {
    val session = chatSessionFactory.createEphemeralSession(
        sessionCtx = SessionAbandonCallback(needExitApp = true, scene = 3)
    )
    applySession(session, SessionChangeFlag.USER_LOGIN_SYNC)
    updateSessionTarget(null)
}
