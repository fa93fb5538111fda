/*
 * Request flags and tag; the body-declared extras map is excluded from equals and copy.
 */
package com.alrivik.chat.config

data class AgentConfigRequest(
    val checkRemote: Boolean = false,
    val forceRemote: Boolean = false,
    val tag: String? = "unknown",
) {
    val extras: MutableMap<String, Any> = mutableMapOf()
}
