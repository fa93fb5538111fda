/*
 * Holds the fixed per-business settings that choose how an agent's config is loaded.
 */
package com.alrivik.chat.config

data class AgentConstantConfig(
        val isMainAgent: Boolean = false,
        val instructionScene: String? = null,
        val withHardcodeSource: Boolean = false,
        val cmsResCode: String? = null,
        val native: Boolean = false
)
