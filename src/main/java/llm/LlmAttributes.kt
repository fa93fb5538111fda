package llm

/**
 * The attributes a send adds to its LLM trace: which agent and intent answered, whether retrieval
 * (RAG) was used, and any further named attribute.
 */
class LlmAttributes {

    private val attributes = LinkedHashMap<String, String>()

    fun setAgent(agent: String?) {
        agent?.let { attributes["llm.agent"] = it }
    }

    fun setIntent(intent: String?) {
        intent?.let { attributes["llm.intent"] = it }
    }

    fun setRag(rag: Boolean) {
        attributes["llm.rag"] = if (rag) "1" else "0"
    }

    fun putAttribute(key: String, value: String?) {
        if (value != null) {
            attributes[key] = value
        }
    }

    /** The attributes set so far. */
    fun toMap(): Map<String, String> = LinkedHashMap(attributes)
}
