package llm

/** An LLM request that ended with an error: its type, code and message. */
data class LlmErrorEvent(val type: String?, val code: String?, val message: String?)
