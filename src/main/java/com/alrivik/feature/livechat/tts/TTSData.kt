package com.alrivik.feature.livechat.tts

/**
 * One chunk of synthesized speech: the audio ([content], Base64), its segment ("end" for the last
 * chunk, else its index), codec [format], [sampleRate] in Hz, and how much audio to buffer before
 * playing ([bufferTime], ms).
 */
class TTSData {
    var content: String? = null
    var segment: String? = null
    var format: String? = null
    var sampleRate: Long = 0
    var bufferTime: Int = 0
}
