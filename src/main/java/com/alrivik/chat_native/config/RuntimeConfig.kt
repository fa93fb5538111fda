package com.alrivik.chat_native.config

/** The text-to-speech settings of an agent: the same config the chat's agent config uses. */
typealias RuntimeConfig = com.alrivik.chat.config.TtsConfig2
