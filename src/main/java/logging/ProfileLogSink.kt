package logging

/** The sink for timing lines (how long a block took); Logger.profile writes to it. */
object ProfileLogSink {
    const val TAG = "Profile"

    override fun toString(): String = TAG
}
