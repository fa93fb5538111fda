package camera.trace

import android.os.SystemClock
import com.alrivik.business.stat.StatAgent
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * The study camera's timing statistics: trace ids, named traces with their values, step timings
 * (web page load, container creation, crop) and cost reports, sent as custom events.
 */
object StudyStatHelper {

    /** Durations at or above this are dropped as bogus (the page sat in the background). */
    private const val MAX_VALID_DURATION_MS = 10 * 60 * 1000L

    /** Page steps timed from traceStart to traceEnd. */
    @JvmField
    val page = PageTracer()

    /** A new id that ties the events of one shot/request together. */
    fun newTraceId(): String = UUID.randomUUID().toString().replace("-", "")

    /** Same as [newTraceId]. */
    fun createTraceId(): String = newTraceId()

    /** Sends the trace [name] under [traceId] with its values. */
    fun recordTrace(traceId: String?, name: String, values: Map<String, String>?) {
        val args = HashMap<String, String>()
        values?.let { args.putAll(it) }
        args["trace_id"] = traceId ?: ""
        StatAgent.statCustomEvent(name, args)
    }

    /** Sends the step [step] of the session [sessionId] on [page] with its values. */
    @JvmStatic
    fun track(step: String, sessionId: String?, page: String?, values: Map<String, String>?) {
        val args = HashMap<String, String>()
        values?.let { args.putAll(it) }
        args["step"] = step
        args["session_id"] = sessionId ?: ""
        args["page"] = page ?: ""
        StatAgent.statCustomEvent("study_trace", args)
    }

    /** Whether a measured duration (ms) is worth reporting: positive and not absurdly long. */
    @JvmStatic
    fun isValidDuration(duration: Long): Boolean = duration in 1 until MAX_VALID_DURATION_MS

    /** Sends the cost event [name] with its values. */
    @JvmStatic
    fun report(name: String, values: Map<String, String>?) {
        StatAgent.statCustomEvent(name, HashMap(values ?: emptyMap()))
    }

    /** Times a named step of a session: [traceStart] marks it, [traceEnd] sends its cost. */
    class PageTracer {
        private val starts = ConcurrentHashMap<String, Long>()

        fun traceStart(step: String, sessionId: String?, prefix: String, values: Map<String, String>?) {
            starts[key(step, sessionId, prefix)] = SystemClock.elapsedRealtime()
        }

        /** Sends "[prefix]" with the step, session and its cost since [traceStart]; nothing if never started. */
        fun traceEnd(step: String, sessionId: String?, prefix: String, values: Map<String, String>?) {
            val start = starts.remove(key(step, sessionId, prefix)) ?: return
            val args = HashMap<String, String>()
            values?.let { args.putAll(it) }
            args["step"] = step
            args["session_id"] = sessionId ?: ""
            args["time_cost"] = (SystemClock.elapsedRealtime() - start).toString()
            StatAgent.statCustomEvent(prefix, args)
        }

        private fun key(step: String, sessionId: String?, prefix: String) = "$prefix|$step|${sessionId ?: ""}"
    }
}
