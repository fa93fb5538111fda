package com.bririlin.kmp.kmp_clouddrive.video.stat

/**
 * Records the trace of a video's transcoding: the start values (set before [begin]), the stages
 * and events on the way, the latest status values and the final report of the polling. The events
 * are kept in a bounded in-memory log that [recentEvents] reads; a report carries the start and
 * status values, its own values, whether it succeeded and the time since [begin].
 */
class CloudVideoTranscodingTrace private constructor() {

    /** One recorded event. */
    data class Event(val name: String, val dims: Map<String, String?>, val time: Long)

    private val lock = Any()
    private val events = ArrayDeque<Event>()
    private val singles = HashSet<String>()
    private var startParams: Map<String, String> = emptyMap()
    private var statusParams: Map<String, String> = emptyMap()
    private var beginTime = 0L

    /** The values the start of the transcoding is described by. */
    fun setStartParams(params: Map<String, String>) {
        synchronized(lock) { startParams = HashMap(params) }
    }

    /** The latest status of the transcoding (policy, resolution, rights...). */
    fun setStatusParams(params: Map<String, String>) {
        synchronized(lock) { statusParams = HashMap(params) }
    }

    /** Starts a new trace; events marked single may be recorded once more. */
    fun begin() {
        synchronized(lock) {
            beginTime = System.currentTimeMillis()
            singles.clear()
            record("video_play_transcoding_begin", startParams)
        }
    }

    /** Records a stage; a [single] stage is recorded once per trace. */
    fun trackStage(stage: String, params: Map<String, String>, single: Boolean) {
        synchronized(lock) {
            if (single && !singles.add(stage)) return
            record(stage, startParams + params)
        }
    }

    /** Records an event; a [single] event is recorded once per trace. */
    fun trackEvent(pointName: String, otherParams: Map<String, String>, single: Boolean) {
        synchronized(lock) {
            if (single && !singles.add(pointName)) return
            record(pointName, statusParams + otherParams)
        }
    }

    /** Records the end of the transcoding polling. */
    fun report(params: Map<String, String>, success: Boolean) {
        synchronized(lock) {
            val cost = if (beginTime > 0L) (System.currentTimeMillis() - beginTime).toString() else "-1"
            record(
                "video_play_transcoding_end",
                startParams + statusParams + params + mapOf("success" to if (success) "1" else "0", "cost" to cost),
            )
        }
    }

    /** The same as [report], for polling that ended when the play info came back. */
    fun commitPolling(params: Map<String, String>, success: Boolean) = report(params, success)

    /** The most recent events, oldest first. */
    fun recentEvents(): List<Event> = synchronized(lock) { events.toList() }

    private fun record(name: String, dims: Map<String, String?>) {
        events.addLast(Event(name, HashMap(dims), System.currentTimeMillis()))
        while (events.size > MAX_EVENTS) events.removeFirst()
    }

    companion object {
        private const val MAX_EVENTS = 200

        private val shared = CloudVideoTranscodingTrace()

        @get:JvmName("instanceValue")
        @JvmStatic
        val instance: CloudVideoTranscodingTrace
            get() = shared

        @JvmStatic
        fun getInstance(): CloudVideoTranscodingTrace = shared

        @JvmStatic
        fun get(): CloudVideoTranscodingTrace = shared
    }
}
