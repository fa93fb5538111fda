package perf

import java.util.concurrent.ConcurrentHashMap

/** Keeps named performance timestamps (e.g. "t_editor_layer_init") for later reporting. */
class PerfTracker private constructor() {

    private val values = ConcurrentHashMap<String, Long>()

    fun put(key: String, value: Long) {
        values[key] = value
    }

    companion object {
        private val instance = PerfTracker()

        @JvmStatic
        fun getInstance(): PerfTracker = instance
    }
}
