/*
 * Delegates straight to reloadSession with no extra steps.
 */
package com.alrivik.chat_native.contentview.chatlist

internal suspend fun ChatSessionViewModel.reloadSessionInternal() {
    reloadSession()
}
