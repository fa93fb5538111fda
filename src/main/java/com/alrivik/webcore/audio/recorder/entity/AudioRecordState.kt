package com.alrivik.webcore.audio.recorder.entity

/**
 * State of the web audio recorder, reported to AudioRecordStateListener on every change.
 */
enum class AudioRecordState {
    IDLE,
    RECORDING,
    PAUSED,
    STOPPED,
    ERROR
}
