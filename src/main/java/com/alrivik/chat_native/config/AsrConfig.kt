package com.alrivik.chat_native.config

/** The speech-to-text settings of an agent: the same config the chat's agent config uses. */
typealias AsrConfig = com.alrivik.chat.config.ASRConfig
