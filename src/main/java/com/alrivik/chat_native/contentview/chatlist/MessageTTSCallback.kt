package com.alrivik.chat_native.contentview.chatlist

import com.bririlin.kmp.base.tts.TTSPlayerStatus
import com.bririlin.kmp.base.tts.TTSSynthesizerStatus
import com.bririlin.kmp.base.tts.TtsListener

/**
 * Follows a message's TTS session and hands each change on as a [TTSStatus]: synthesis in progress
 * is SYNTHESIZING, a playing player PLAYING, a completed one COMPLETE and any other player status
 * IDLE (the same mapping as [SessionTtsListener]).
 */
class MessageTTSCallback(private val onStatusChanged: (TTSStatus) -> Unit) : TtsListener {

    override fun onSynthesizerStatusChanged(status: TTSSynthesizerStatus) {
        if (status == TTSSynthesizerStatus.SYNTHESIZING) {
            onStatusChanged(TTSStatus.SYNTHESIZING)
        }
    }

    override fun onPlayerStatusChanged(status: TTSPlayerStatus) {
        val ttsStatus = when {
            status.isPlaying() -> TTSStatus.PLAYING
            status == TTSPlayerStatus.COMPLETE -> TTSStatus.COMPLETE
            else -> TTSStatus.IDLE
        }
        onStatusChanged(ttsStatus)
    }
}
