/*
 * Gives callers a suspending call that stops all chat text-to-speech sessions.
 */
package com.alrivik.chat_native.contentview.utils

import com.bririlin.kmp.base.tts.ChatTTSManager

class OpenWebPageSearchWithCmsTtsStop {
    suspend fun stopTts() {
        ChatTTSManager.stopAllSessions()
    }
}
