/*
 * Suspends until ChatTTSManager has stopped all of its sessions.
 */
package com.alrivik.chat.input

import com.bririlin.kmp.base.tts.ChatTTSManager

suspend fun InputBarVModel.doMultimodalInputAction2() {
    ChatTTSManager.stopAllSessions()
}
