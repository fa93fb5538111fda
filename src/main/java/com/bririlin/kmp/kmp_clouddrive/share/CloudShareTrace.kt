package com.bririlin.kmp.kmp_clouddrive.share

/**
 * Records the trace events of sharing (an event name and its dimensions). The events are kept in
 * a bounded in-memory log that [recentEvents] reads.
 */
class CloudShareTrace private constructor() {

    /** One recorded event. */
    data class Event(val name: String, val dims: Map<String, String?>, val time: Long)

    private val events = ArrayDeque<Event>()

    fun traceEvent(name: String, dims: Map<String, String?>) = record(name, dims)

    fun trackEvent(name: String, dims: Map<String, String?>) = record(name, dims)

    fun statEvent(name: String, dims: Map<String, String?>) = record(name, dims)

    fun send(name: String, dims: Map<String, String?>) = record(name, dims)

    /**
     * Records a share report; [finished] marks the report that closes a share flow (a cancel or a
     * completed share).
     */
    fun report(dims: Map<String, String?>, finished: Boolean) =
        record(if (finished) "share_report_end" else "share_report", dims)

    /** The most recent events, oldest first. */
    fun recentEvents(): List<Event> = synchronized(events) { events.toList() }

    private fun record(name: String, dims: Map<String, String?>) {
        synchronized(events) {
            events.addLast(Event(name, HashMap(dims), System.currentTimeMillis()))
            while (events.size > MAX_EVENTS) events.removeFirst()
        }
    }

    companion object {
        private const val MAX_EVENTS = 200

        private val shared = CloudShareTrace()

        @get:JvmName("instanceValue")
        @JvmStatic
        val instance: CloudShareTrace
            get() = shared

        @JvmStatic
        fun getInstance(): CloudShareTrace = shared

        @JvmStatic
        fun get(): CloudShareTrace = shared
    }
}
