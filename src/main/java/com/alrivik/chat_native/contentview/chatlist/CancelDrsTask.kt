/*
 * Stops all ChatTTSManager sessions; the view model receiver is otherwise unused.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.bririlin.kmp.base.tts.ChatTTSManager

internal suspend fun ChatSessionViewModel.cancelDrsTask() {
    ChatTTSManager.stopAllSessions()
}
