package logging

/** Hands out the logger for a class. */
object LoggerFactory {
    @JvmStatic
    fun getLogger(type: Class<*>?): Logger2 = Logger2.forClass(type)
}
