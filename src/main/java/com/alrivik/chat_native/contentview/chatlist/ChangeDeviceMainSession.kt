/*
 * Replaces the current session with a new context-less ephemeral session, applied with the
 * login-sync flag.
 */
package com.alrivik.chat_native.contentview.chatlist

internal suspend fun ChatSessionViewModel.changeDeviceMainSession() {
    val session = chatSessionFactory.createEphemeralSession(null)
    applySession(session, SessionChangeFlag.USER_LOGIN_SYNC)
    updateSessionTarget(null)
}
