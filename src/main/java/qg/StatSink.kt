package qg

import stat.StatEvent

/**
 * Where the shared code's stats go: plain named stats, stat events (with an event id, or as a
 * record) and Apollo stats. The host implements it over its stat agent.
 */
interface StatSink {

    fun sendStat(eventName: String?, eventMap: Map<String, String>?)

    fun sendEvent(event: StatEvent, eventMap: Map<String, String>?)

    fun sendCodeEvent(eventId: Int, event: StatEvent?, eventMap: Map<String, String>?)

    fun sendApolloStat(
        eventName: String?, eventId: Int, source: String?, key0: String?, key1: String?, key2: String?,
        eventMap: MutableMap<String, String>?
    )

    fun sendEventRecord(event: StatEvent, eventMap: Map<String, String>?)
}
