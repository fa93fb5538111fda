package com.bririlin.qc.repo

/**
 * Takes a database error caught by a repository. Returning true marks the error handled, so the
 * repository swallows it; otherwise the repository rethrows it.
 */
fun interface ErrorHandler {
    fun handle(error: Throwable): Boolean
}
