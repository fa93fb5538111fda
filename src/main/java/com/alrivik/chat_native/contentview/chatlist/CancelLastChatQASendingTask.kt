/*
 * Same body as cancelDrsTask: only calls ChatTTSManager.stopAllSessions.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.bririlin.kmp.base.tts.ChatTTSManager

internal suspend fun ChatSessionViewModel.cancelLastChatQASendingTask() {
    ChatTTSManager.stopAllSessions()
}
