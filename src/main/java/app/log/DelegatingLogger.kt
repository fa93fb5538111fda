package app.log

// 委托给 LoggerProvider 提供的日志实现
object DelegatingLogger: Logger2 {
    /**
     * Fetched once, when this object is first used; every call goes to that same instance.
     */
    private val logger: Logger2 = LoggerProvider.getLogger()

    override fun stackTraceToString(error: Throwable): String = logger.stackTraceToString(error)

    override fun d(tag: String, msg: String, throwable: Throwable?) =
        logger.d(tag, msg, throwable)

    override fun e(tag: String, msg: String, throwable: Throwable?) =
        logger.e(tag, msg, throwable)

    override fun i(tag: String, msg: String, throwable: Throwable?) =
        logger.i(tag, msg, throwable)

    override fun w(tag: String, msg: String, throwable: Throwable?) =
        logger.w(tag, msg, throwable)


}
