/*
 * Reports streaming statistics for a message's current TTS session: the data length of the chunk
 * at index 0, and the index of the last chunk.
 */
package com.alrivik.chat_native.contentview.chatlist

import ttsreport.TTSStatReporter

import com.bririlin.kmp.base.tts.TTSSession

class TtsAudioReporter internal constructor(
    private val messageViewModel: BaseChatMessageViewModel
) {

    fun onAudioChunk(audioData: String, index: Int, isLast: Boolean) {
        // A single chunk with index 0 and isLast true triggers both reports. Nothing is reported
        // while ttsSession is null.
        if (index == 0) {
            messageViewModel.ttsSession?.let { session: TTSSession ->
                TTSStatReporter.reportFirstChunk(session, audioData.length)
            }
        }
        if (isLast) {
            messageViewModel.ttsSession?.let { session: TTSSession ->
                TTSStatReporter.reportLastChunk(session, index)
            }
        }
    }
}
