package com.alrivik.chat.config

/** The prompt suggestions of a chat config: whether they are shown. */
open class PromptConfig(val enable: Boolean = false)
