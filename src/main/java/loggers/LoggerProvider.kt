package loggers

import android.util.Log

/** Hands out named loggers: trace is on for a name when the system log lets its verbose lines through. */
object LoggerProvider {
    private class NamedLogger(private val name: String) : Logger2 {
        override fun isTraceEnabled(): Boolean = Log.isLoggable(name.take(23), Log.VERBOSE)
    }

    @JvmStatic
    fun getLogger(name: String): Logger2 = NamedLogger(name)
}
