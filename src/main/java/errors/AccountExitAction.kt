package errors

import logging.Logger

/**
 * Takes the exceptions that escape the AI-studio panels' coroutine scopes (their
 * CoroutineExceptionHandlers hand them here before logging them): each one is reported as an
 * uncaught error to the app's logger, with its stack.
 */
object AccountExitAction {

    /** The reporter itself, for callers that hold it as an instance. */
    val instance: AccountExitAction
        get() = this

    /** Reports an exception that no coroutine caught. */
    fun report(exception: Throwable?) {
        Logger.instance.report(exception)
    }

    /** The same as [report]. */
    fun handle(exception: Throwable?) {
        report(exception)
    }
}
