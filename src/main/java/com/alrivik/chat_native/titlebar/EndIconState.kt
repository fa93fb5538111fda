package com.alrivik.chat_native.titlebar

/**
 * State of the title bar's end icons: whether reading answers aloud (TTS) is switched on. The
 * voice icon shows the speaking drawable while it is on and the muted one while it is off.
 */
data class EndIconState(
    val isTtsOn: Boolean = false,
) {
    fun isTtsPlaying(): Boolean = isTtsOn
}
