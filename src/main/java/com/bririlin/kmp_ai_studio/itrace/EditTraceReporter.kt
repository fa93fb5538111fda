package com.bririlin.kmp_ai_studio.itrace

import java.util.UUID

/** Reports what the user did in an editing session when the image is saved. */
object EditTraceReporter {

    private const val TRACE_NAME = "as_ai_editor_trace"
    private const val SPAN_SAVE = "span_save_operations"

    /**
     * Reports the operations of the saved image: how many AI operations and other edits it went
     * through, how many of them need a security check, that share, and the list of operations.
     */
    fun reportSaveOperations(
        operationCount: Int,
        otherCount: Int,
        securityCount: Int,
        securityRatio: Float,
        operations: String,
    ) {
        val reporter = TraceParamsProvider.instance.getTraceHelper()
        val params = TraceParamsProvider.instance.getCommonDimensions()
        params["operation_count"] = operationCount.toString()
        params["other_count"] = otherCount.toString()
        params["security_count"] = securityCount.toString()
        // With no operations the ratio is not a number; it is reported as 0.
        params["security_ratio"] = (if (securityRatio.isNaN()) 0f else securityRatio).toString()
        params["operations"] = operations
        reporter.startTrace(TRACE_NAME, UUID.randomUUID().toString().replace("-", ""))
        reporter.startSpan(SPAN_SAVE, null, params)
        reporter.endSpan(SPAN_SAVE, 0, params)
        reporter.endTrace(0, params)
    }
}
