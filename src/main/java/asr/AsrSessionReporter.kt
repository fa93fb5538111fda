package asr

import android.os.SystemClock
import com.alrivik.chat.web.BridgeEvent
import com.alrivik.chat.web.MessageBridge
import org.json.JSONObject

/**
 * Tells the chat web page when a voice-input session starts and ends, so the page can show the
 * recording state; the end event carries how long the session lasted.
 */
object AsrSessionReporter {

    private const val EVENT_START = "asr_session_start"
    private const val EVENT_END = "asr_session_end"

    @Volatile
    private var startTime = 0L

    fun onSessionStart(bridge: MessageBridge?) {
        startTime = SystemClock.elapsedRealtime()
        bridge?.send(BridgeEvent(EVENT_START, JSONObject()))
    }

    fun onSessionEnd(bridge: MessageBridge?) {
        val start = startTime
        val data = JSONObject()
        if (start > 0) {
            data.put("duration", SystemClock.elapsedRealtime() - start)
        }
        startTime = 0L
        bridge?.send(BridgeEvent(EVENT_END, data))
    }
}
