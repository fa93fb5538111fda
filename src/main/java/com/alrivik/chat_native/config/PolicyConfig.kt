package com.alrivik.chat_native.config

/** Input rules of an agent (the longest text the input bar takes): the chat's text config. */
typealias PolicyConfig = com.alrivik.chat.config.TextConfig
