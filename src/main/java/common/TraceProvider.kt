package common

import java.util.UUID
import tracing.TraceManager
import tracing.TraceReporter

/**
 * Starts the trace of one task on the app's trace reporter: the trace and its root span both take
 * [startTrace]'s name, so the task's steps can start spans under it, end them with their code and
 * finish the trace (0 success, -1 failure).
 */
object TraceProvider {

    fun startTrace(traceName: String): TraceReporter {
        val reporter: TraceReporter = TraceManager.getInstance()
        reporter.startTrace(traceName, UUID.randomUUID().toString())
        reporter.startRootSpan(traceName)
        return reporter
    }
}
