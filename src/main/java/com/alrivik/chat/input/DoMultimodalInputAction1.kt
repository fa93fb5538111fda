/*
 * Shares its one-line body with doMultimodalInputAction2 and doMultimodalInputAction3.
 */
package com.alrivik.chat.input

import com.bririlin.kmp.base.tts.ChatTTSManager

/**
 * 多模态输入动作中使用的挂起函数（共 3 个），调用 [ChatTTSManager.stopAllSessions]。
 * 需要在支持挂起的上下文中调用。
 */
suspend fun InputBarVModel.doMultimodalInputAction1() {
    ChatTTSManager.stopAllSessions()
}
