package trace

import android.util.Log

/**
 * The trace log of the chat service's background work (syncs, AI track requests), one line per
 * step under the step's tag.
 */
object TraceLogger {

    @JvmStatic
    fun log(tag: String?, message: String?) {
        Log.i(tag ?: "Trace", message ?: "null")
    }
}
