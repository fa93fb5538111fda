package com.bririlin.kmp.base.tts

import kotlinx.serialization.Serializable

/**
 * Each constant carries its lowercase name as the format string.
 */
@Serializable
enum class AudioFormat(val format: String) {
    MP3("mp3"),
    PCM("pcm"),  // Pulse Code Modulation (raw audio)
    OPU("opu");
}
