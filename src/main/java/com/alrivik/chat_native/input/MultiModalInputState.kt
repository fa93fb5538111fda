/*
 * Wraps a multimodal config, defaulting to a freshly constructed MultiModalConfig.
 */
package com.alrivik.chat_native.input

import reader.callback.MultiModalConfig

data class MultiModalInputState(
    val config: MultiModalConfig = MultiModalConfig()
)
