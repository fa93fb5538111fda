package llm

/** Extra values reported with a successful LLM request. */
data class LlmExtraEvent(val extras: Map<String, String>)
