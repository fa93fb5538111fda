package speech

/**
 * A piece of the recorded audio handed to a voice state while a session records: the bytes and
 * how many of them hold audio.
 */
class SpeechData(val data: ByteArray, val length: Int = data.size)
