package logging

import android.util.Log

/** A log channel; its name prefixes the tag of the lines written to it. */
enum class LogChannel {
    DEFAULT,
    MAIN,
    Default;

    /** Writes an info line to this channel. */
    fun log(tag: Any?, message: Any?) = Logger2.emit(Log.INFO, this, tag, message)
}
