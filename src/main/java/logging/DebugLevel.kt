package logging

import android.util.Log

/** The debug level, passed as the first part of a log call. */
object DebugLevel {
    const val priority: Int = Log.DEBUG

    override fun toString(): String = "DEBUG"
}
