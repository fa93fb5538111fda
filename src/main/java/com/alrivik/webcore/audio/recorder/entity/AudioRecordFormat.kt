package com.alrivik.webcore.audio.recorder.entity

/**
 * Output format of a web audio recording; formatStr is the value of the page's "format" field.
 */
enum class AudioRecordFormat(val formatStr: String) {
    MP3("mp3"),
    PCM("pcm"),
    AAC("aac"),
    WAV("wav")
}
