/*
 * Creates a new chat session once initialization is done, then either tells the input panel the
 * session changed or shows a toast.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.alrivik.ui.toast.ToastManager

internal suspend fun ChatSessionViewModel.createNewSession(
    forceCreate: Boolean,
    isNewSessionNeedShowWelcome: Boolean,
    showError: Boolean,
) {
    // Wait until initialization has finished before creating a session
    initJob.join()
    val newSessionCreated = tryCreateNewSession(forceCreate, isNewSessionNeedShowWelcome)
    // A false result means no session was made; the toast saying this is already a new chat
    // appears only if showError is true.
    if (newSessionCreated) {
        chatContext().inputPanel().sessionChangeListener?.onSessionChanged(SessionChangeFlag.DEFAULT)
    } else if (showError) {
        ToastManager.getInstance().showToast("当前已是新对话", 1)
    }
}
