package app.log

// 委托给 FallbackLoggerProvider 提供的日志实现
object FallbackDelegatingLogger : Logger2 {
    /**
     * Fetched once, when this object is first used; every later call goes to that same fallback
     * instance.
     */
    private val logger: Logger2 = FallbackLoggerProvider.getFallbackLogger()

    override fun stackTraceToString(error: Throwable): String = logger.stackTraceToString(error)

    override fun d(tag: String, msg: String, throwable: Throwable?) =
        logger.d(tag, msg, throwable)

    override fun e(tag: String, msg: String, throwable: Throwable?) =
        logger.e(tag, msg, throwable)

    override fun i(tag: String, msg: String, throwable: Throwable?) =
        logger.i(tag, msg, throwable)

    override fun w(tag: String, msg: String, throwable: Throwable?) =
        logger.w(tag, msg, throwable)

    // Logger2 is a Java interface and has no default for the throwable: these take its place.
    fun d(tag: String, msg: String) = d(tag, msg, null)

    fun e(tag: String, msg: String) = e(tag, msg, null)

    fun i(tag: String, msg: String) = i(tag, msg, null)

    fun w(tag: String, msg: String) = w(tag, msg, null)


}
