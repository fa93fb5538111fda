/*
 * Calls ChatTTSManager.stopAllSessions and suspends until that call returns.
 */
package com.alrivik.chat_native.contentview.markdown

import com.bririlin.kmp.base.tts.ChatTTSManager

internal suspend fun stopTtsOnLinkClicked() {
    ChatTTSManager.stopAllSessions()
}
