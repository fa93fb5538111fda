package app.chat.event

import com.bririlin.qc.net.task.msg.model.ServiceEvent

/**
 * Reads the service event a message detail carries as text ("message", "complete", ...).
 */
object ServiceEventParser {

    /** The event named by [event], whatever its case; null for a name no event has. */
    @JvmStatic
    fun parse(event: String): ServiceEvent? {
        val name = event.trim()
        return ServiceEvent.values().firstOrNull { it.name.equals(name, ignoreCase = true) }
    }
}
