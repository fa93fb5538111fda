package llm

/** An LLM request that failed before it was sent: its status code and what went wrong. */
data class LlmExceptionEvent(val code: Int, val message: String?)
