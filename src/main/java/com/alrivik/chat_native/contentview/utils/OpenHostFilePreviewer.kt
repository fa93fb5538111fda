/*
 * The function's only action is halting speech playback through ChatTTSManager; it takes no
 * arguments.
 */
package com.alrivik.chat_native.contentview.utils

import com.bririlin.kmp.base.tts.ChatTTSManager

internal suspend fun openHostFilePreviewer() {
    // 停止所有会话的语音播报
    ChatTTSManager.stopAllSessions()
}
