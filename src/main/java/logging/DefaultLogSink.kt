package logging

/** The default sink: lines logged to it keep their own tag. */
object DefaultLogSink {
    override fun toString(): String = "Default"
}
