/*
 * Holds the multimodal input config, defaulting to a freshly constructed MultiModalConfig.
 */
package com.alrivik.chat.input

import reader.callback.MultiModalConfig

data class MultiModalInputState(
    val config: MultiModalConfig = MultiModalConfig()
)
