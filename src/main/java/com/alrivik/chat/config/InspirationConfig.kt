package com.alrivik.chat.config

/** The inspiration prompts an agent offers on an empty page; off and empty unless configured. */
class InspirationConfig(
    enable: Boolean = false,
    val prompts: List<String> = emptyList(),
) : PromptConfig(enable)
