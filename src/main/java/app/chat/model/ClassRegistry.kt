package app.chat.model

import com.bririlin.qc.api.QcEventType
import com.bririlin.qc.api.QcFeedbackStatus
import java.util.concurrent.ConcurrentHashMap

/**
 * Lookups of the chat protocol's enums by their stored or sent values. Each QcEventType registers
 * itself in [typeMap] when the enum is loaded.
 */
object ClassRegistry {

    private val eventTypes = ConcurrentHashMap<String, QcEventType>()

    /** The event types by their mime type, as they registered; filled when QcEventType loads. */
    fun typeMap(): MutableMap<String, QcEventType> = eventTypes

    /** The event types by their mime type; loads QcEventType first, so every type is in it. */
    fun eventTypeMap(): Map<String, QcEventType> {
        if (eventTypes.isEmpty()) {
            for (type in QcEventType.entries) {
                eventTypes[type.type] = type
            }
        }
        return eventTypes
    }

    /** The feedback status stored as [feedback] (its name, in any case), or null when none matches. */
    fun toFeedbackStatus(feedback: String): QcFeedbackStatus? =
        QcFeedbackStatus.entries.find { it.name.equals(feedback, ignoreCase = true) }
}
