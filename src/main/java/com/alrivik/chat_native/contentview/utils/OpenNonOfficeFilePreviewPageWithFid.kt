/*
 * The function takes no arguments and only stops speech playback through ChatTTSManager.
 */
package com.alrivik.chat_native.contentview.utils

import com.bririlin.kmp.base.tts.ChatTTSManager

internal suspend fun openNonOfficeFilePreviewPageWithFid() {
    // 停止所有会话的语音播报
    ChatTTSManager.stopAllSessions()
}
