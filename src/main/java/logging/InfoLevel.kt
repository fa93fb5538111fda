package logging

import android.util.Log

/** The info level, passed as the first part of a log call. */
object InfoLevel {
    const val priority: Int = Log.INFO

    override fun toString(): String = "INFO"
}
