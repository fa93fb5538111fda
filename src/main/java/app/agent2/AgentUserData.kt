/*
 * Wraps a raw JSON string as an immutable value with value-based equality.
 */
package app.agent2

data class AgentUserData(val originJSON: String)
