package eventmonitor

import tracecore.AppBarOffsetListener

/**
 * The metrics of one LLM request, written on its overview span when the trace closes. All access
 * is synchronized: the block monitor writes from its timer thread.
 */
class MonitorOverview {
    private val values = LinkedHashMap<String, Any>()

    @Synchronized
    fun set(key: String, value: Any) {
        values[key] = value
    }

    /** Adds [delta] to the metric, which counts as 0 while unset. */
    @Synchronized
    fun setInt(key: String, delta: Int) {
        values[key] = AppBarOffsetListener.toInt(values[key]) + delta
    }

    @Synchronized
    fun get(key: String): Any? = values[key]

    /** A copy, in the order the metrics were first set. */
    @Synchronized
    fun entries(): Set<Map.Entry<String, Any>> = LinkedHashMap(values).entries

    @Synchronized
    fun clear() {
        values.clear()
    }
}
