/*
 * Wraps one raw JSON string as a value type with generated equality and copy.
 */
package app.ai.agent

data class AgentUserData(
    val originJSON: String
)
