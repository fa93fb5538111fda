package chatstat

import org.json.JSONObject

/**
 * Finds the agent type of an answer from its content parts. A part names it under "agent_type"
 * (or "agentType"), as a map, a JSON object or a JSON object text; the first part that names one
 * wins. Without one the type is "".
 */
object AgentTypeResolver {

    private val KEYS = arrayOf("agent_type", "agentType")

    fun getAgentType(contents: List<*>?): String {
        contents ?: return ""
        for (part in contents) {
            val type = typeOf(part)
            if (!type.isNullOrEmpty()) {
                return type
            }
        }
        return ""
    }

    /** The agent type as the reports take it: "agent_type" to the type, or empty when none. */
    fun getAgentInfo(contents: List<*>?): Map<String, String> {
        val type = getAgentType(contents)
        return if (type.isEmpty()) emptyMap() else mapOf("agent_type" to type)
    }

    private fun typeOf(part: Any?): String? {
        when (part) {
            is Map<*, *> -> {
                for (key in KEYS) {
                    (part[key] as? String)?.let { return it }
                }
            }
            is JSONObject -> {
                for (key in KEYS) {
                    part.optString(key).takeIf { it.isNotEmpty() }?.let { return it }
                }
            }
            is String -> {
                val text = part.trim()
                if (text.startsWith("{")) {
                    return runCatching { typeOf(JSONObject(text)) }.getOrNull()
                }
            }
        }
        return null
    }
}
