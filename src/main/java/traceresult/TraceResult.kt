package traceresult

/**
 * What finishing the LLM trace of a request gives back to the request task. The trace hands back
 * no result object yet (see llmtrace.finishTrace), so the task's callers get null.
 */
class TraceResult
