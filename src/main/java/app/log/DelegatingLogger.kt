package app.log

import logging.LogLevel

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

    // The same calls without a throwable, as most callers write them.
    fun d(tag: String, msg: String) = d(tag, msg, null)

    fun e(tag: String, msg: String) = e(tag, msg, null)

    fun i(tag: String, msg: String) = i(tag, msg, null)

    fun w(tag: String, msg: String) = w(tag, msg, null)

    /** This logger itself, for callers that reach it as the shared instance. */
    val instance: DelegatingLogger
        get() = this

    // The level-named forms of the calls above, as the chat and kmp code writes them.
    fun log(tag: String, msg: String, throwable: Throwable? = null) = d(tag, msg, throwable)

    fun log(level: LogLevel, tag: String, msg: String, throwable: Throwable? = null) = when (level) {
        LogLevel.ERROR -> e(tag, msg, throwable)
        LogLevel.INFO -> i(tag, msg, throwable)
        else -> d(tag, msg, throwable)
    }

    fun verbose(tag: String, msg: String, throwable: Throwable? = null) = d(tag, msg, throwable)

    fun trace(tag: String, msg: String, throwable: Throwable? = null) = d(tag, msg, throwable)

    fun debug(tag: String, msg: String, throwable: Throwable? = null) = d(tag, msg, throwable)

    fun info(tag: String, msg: String, throwable: Throwable? = null) = i(tag, msg, throwable)

    fun warn(tag: String, msg: String, throwable: Throwable? = null) = w(tag, msg, throwable)

    fun error(tag: String, msg: String, throwable: Throwable? = null) = e(tag, msg, throwable)

    fun getStackTraceString(error: Throwable): String = stackTraceToString(error)
}
