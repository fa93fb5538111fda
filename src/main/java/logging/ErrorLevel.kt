package logging

import android.util.Log

/** The error level, passed as the first part of a log call. */
object ErrorLevel {
    const val priority: Int = Log.ERROR

    override fun toString(): String = "ERROR"
}
