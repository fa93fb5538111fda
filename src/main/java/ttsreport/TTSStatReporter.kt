package ttsreport

import app.bridge2.ControlEventHub
import com.bririlin.kmp.base.tts.TTSSession

/**
 * Read-aloud (TTS) events of chat messages: each goes out as a custom event of the chat page,
 * with the id of the TTS session it belongs to.
 */
object TTSStatReporter {

    private const val CUSTOM_EVENT = 19999
    private const val PAGE_NAME = "page_chat"

    fun reportClick(session: TTSSession) {
        report("tts_click", session, emptyMap())
    }

    fun reportPlayStart(session: TTSSession) {
        report("tts_play_start", session, emptyMap())
    }

    fun reportPlayEnd(session: TTSSession, isComplete: Boolean, isManualStop: Boolean) {
        report("tts_play_end", session, mapOf(
            "is_complete" to if (isComplete) "1" else "0",
            "is_manual_stop" to if (isManualStop) "1" else "0",
        ))
    }

    fun reportStop(session: TTSSession, isComplete: Boolean, isManualStop: Boolean) {
        report("tts_stop", session, mapOf(
            "is_complete" to if (isComplete) "1" else "0",
            "is_manual_stop" to if (isManualStop) "1" else "0",
        ))
    }

    /** The first audio chunk of a session arrived, with the length of its data. */
    fun reportFirstChunk(session: TTSSession, length: Int) {
        report("tts_first_chunk", session, mapOf("length" to length.toString()))
    }

    /** The last audio chunk of a session arrived, with its index (chunks counted from 0). */
    fun reportLastChunk(session: TTSSession, index: Int) {
        report("tts_last_chunk", session, mapOf("index" to index.toString()))
    }

    private fun report(action: String, session: TTSSession, extra: Map<String, String>) {
        val params = HashMap<String, String>(extra)
        params["session_id"] = session.sessionId
        ControlEventHub.listener.onEvent(action, CUSTOM_EVENT, PAGE_NAME, action, params)
    }
}
