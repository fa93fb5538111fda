package voicetrace

import com.alrivik.chat.trace.ChatTraceReporter
import com.alrivik.chat.trace.TraceRecord
import com.alrivik.chat.trace.reportSimpleTrace
import java.util.UUID

/**
 * Traces one voice input of the chat: a record is made when recording starts and reported when
 * it ends, with the result (the audio path, or the error code).
 */
object VoiceTraceHelper {

    private const val TRACE_NAME = "chat_voice_input"

    fun createRecord(): TraceRecord {
        val traceId = UUID.randomUUID().toString()
        val span = ChatTraceReporter.createSpan(name = TRACE_NAME, traceId = traceId)
        return TraceRecord(span, traceId)
    }

    fun report(record: TraceRecord, success: Boolean, path: String?, errorCode: String) {
        record.success = success
        record.attributes["path"] = path
        record.attributes["error_code"] = errorCode
        reportSimpleTrace(TRACE_NAME, null, record)
        ChatTraceReporter.report(record.span, record.traceId, record.attributes)
    }
}
