package app.ai.voice

/**
 * Hears the press-and-hold voice button: a long press starts voice input, a press released too
 * soon does not.
 */
interface VoiceInputListener {
    fun onLongPressStart()

    fun onPressTooShort()
}
