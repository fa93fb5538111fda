package app.bridge2


/**
 * Holds the host's voice assistant configuration, set once by the chat module initializer; the Lazy is only read on first use.
 */
object AiVoiceConfigHolder {
    private lateinit var lazyDelegate: Lazy<VoiceAssistant>

    fun setDelegate(delegate: Lazy<VoiceAssistant>) {
        lazyDelegate = delegate
    }

    /** Calling this before setDelegate throws. */
    fun get(): VoiceAssistant = lazyDelegate.value
}
