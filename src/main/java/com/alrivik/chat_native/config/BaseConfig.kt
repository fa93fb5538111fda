package com.alrivik.chat_native.config

/**
 * The base config of a biz: whether it can be used, the source id its agent configs are looked up
 * under, its instruction, and whether the agent JSON is left out of the converted config.
 */
data class BaseConfig(
    val isAvailable: Boolean = false,
    val sourceId: String? = null,
    val instruction: String? = null,
    val skipAgentJson: Boolean = false,
)
