package com.uc.application.novel.bookshelf.data.core.trace

/**
 * A misuse of the bookshelf's call tracing (for example a traced call made inside another traced
 * call). Unlike other failures of a traced call, which end in its default result, it reaches the
 * caller.
 */
class BookShelfTraceException(message: String?, cause: Throwable? = null) : RuntimeException(message, cause)
