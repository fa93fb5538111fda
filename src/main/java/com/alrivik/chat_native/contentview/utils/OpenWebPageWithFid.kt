/*
 * The function's only step is stopping ChatTTSManager playback; it takes no input.
 */
package com.alrivik.chat_native.contentview.utils

import com.bririlin.kmp.base.tts.ChatTTSManager

internal suspend fun openWebPageWithFid() {
    // 停止所有会话的语音播报
    ChatTTSManager.stopAllSessions()
}
