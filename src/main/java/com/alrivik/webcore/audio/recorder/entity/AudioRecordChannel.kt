package com.alrivik.webcore.audio.recorder.entity

/**
 * Channel layout of a web audio recording; count is the number of channels.
 */
enum class AudioRecordChannel(val count: Int) {
    MONO(1),
    STEREO(2)
}
