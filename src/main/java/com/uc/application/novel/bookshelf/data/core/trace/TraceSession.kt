/*
 * Wraps a TraceRecorder and remembers the class and method from the latest startMethod, passing
 * them to every later call. Each other method throws IllegalStateException through error if
 * startMethod has not been called. A second startMethod replaces the remembered names.
 */
package com.uc.application.novel.bookshelf.data.core.trace

class TraceSession(private val recorder: TraceRecorder) {

    private var clazz: String? = null
    private var method: String? = null
    private var ext: Map<String, Any?>? = null

    /**
     * The dump argument is evaluated before finishRecording disables the recorder. The queue is
     * cleared only after the dump has been delivered, and the recorder ignores recording calls
     * afterwards.
     */
    fun flush(filter: TraceFilter = TraceFilter.TraceFilters.getNone()) {
        recorder.finishRecording(
            clazz ?: error("Call startMethod at first"),
            method ?: error("Call startMethod at first"),
            recorder.dumpEntries(filter)
        )
        recorder.clear()
    }

    fun logError(message: String, throwable: Throwable? = null) {
        recorder.log(
            clazz ?: error("Call startMethod at first"),
            method ?: error("Call startMethod at first"),
            BookShelfTraceEntry.LogEntry.Level.ERROR,
            message,
            throwable
        )
    }

    @JvmOverloads
    fun endMethod(result: Any? = null) {
        recorder.endMethod(
            clazz ?: error("Call startMethod at first"),
            method ?: error("Call startMethod at first"),
            result
        )
    }

    /**
     * Only adds a ThrowableEntry; it does not call finishRecording, so recording stays enabled.
     */
    fun finishWithThrowable(throwable: Throwable, fullTrace: String) {
        recorder.logThrowable(
            clazz ?: error("Call startMethod at first"),
            method ?: error("Call startMethod at first"),
            throwable,
            fullTrace
        )
    }

    @JvmOverloads
    fun startMethod(
        clazz: String, method: String, params: Map<String, Any?>?
    ) {
        this.clazz = clazz
        this.method = method
        this.ext = params
        recorder.startMethod(clazz, method, params)
    }

}
