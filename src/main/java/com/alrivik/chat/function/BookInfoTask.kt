/*
 * Builds one trace record per function request, keyed by its request id, holding the task's entry
 * as dim_4, the error code, the debug info and the measured cost in milliseconds, and reports it
 * under one fixed trace name.
 */
package com.alrivik.chat.function

import com.alrivik.chat.trace.TraceRecord
import com.alrivik.chat.trace.reportSimpleTrace

/** Reports each function request: its outcome, error and how long it took ("chat_function_req"). */
class BookInfoTask private constructor() {

    fun reportDuration(result: FunctionResult2, costMillis: Long) {
        val record = TraceRecord(
            null, result.requestId, linkedMapOf(
                "dim_4" to result.task.entry,
                "error_code" to result.errorCode,
                "debug_info" to result.debugInfo,
                "inner_cost" to costMillis.toString(),
            )
        )
        record.success = result.isSuccess
        reportSimpleTrace(TRACE_NAME, result.requestId, record)
    }

    companion object {
        private const val TRACE_NAME = "chat_function_req"

        /**
         * One shared reporter, made on first use.
         */
        val instance: BookInfoTask by lazy { BookInfoTask() }
    }
}
