package com.bririlin.kmp_ai_studio.agent

/**
 * What an agent run is started with: its scene and the parameters of the request.
 */
data class AgentConfig(
    val scene: String = "",
    val params: Map<String, Any?> = emptyMap(),
)
