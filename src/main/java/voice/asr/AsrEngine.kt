package voice.asr

/**
 * A speech recognizer the voice assistant drives: start a push-to-talk session (tag = session
 * id, params = recognizer options), stop it (the result is still delivered) or cancel it (the
 * result is dropped). supportsMode1/2/3 tell whether an error code is of the engine's first,
 * second or third error class: network, recording, or speech too long, which the
 * isNetworkError / isRecordingError / isSpeechTooLong forms read.
 */
interface AsrEngine {

    fun startP2TMode(tag: String?, params: Map<String, String>?)

    /** Same as [startP2TMode]. */
    fun start(tag: String?, params: Map<String, String>?) {
        startP2TMode(tag, params)
    }

    fun stop(): Boolean

    fun cancel(): Boolean

    fun supportsMode1(mode: Int): Boolean

    fun supportsMode2(mode: Int): Boolean

    fun supportsMode3(mode: Int): Boolean

    /** Whether the engine is ready (an engine that initializes on demand readies itself here). */
    fun hasInit(): Boolean

    fun isNetworkError(errorCode: Int): Boolean = supportsMode1(errorCode)

    fun isRecordingError(errorCode: Int): Boolean = supportsMode2(errorCode)

    fun isSpeechTooLong(errorCode: Int): Boolean = supportsMode3(errorCode)
}
