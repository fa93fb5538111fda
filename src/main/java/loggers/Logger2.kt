package loggers

/** A named logger; isTraceEnabled tells whether its trace lines are written. */
interface Logger2 {
    fun isTraceEnabled(): Boolean
}
