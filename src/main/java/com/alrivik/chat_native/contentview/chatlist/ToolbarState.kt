/*
 * Holds a message toolbar's state: whether it is enabled and shown, which bar types it supports,
 * and its TTS status.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.alrivik.chat_native.contentview.chatlist.msg.bottom.view.BarType

data class ToolbarState(
    val enable: Boolean = true,
    val show: Boolean = false,
    val support: List<BarType> = emptyList(),
    val ttsStatus: TTSStatus = TTSStatus.IDLE,
)
