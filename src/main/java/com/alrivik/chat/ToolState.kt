package com.alrivik.chat

import com.alrivik.chat.config.ASRConfig

/** The agent's tool settings the chat window opened with. */
class ToolState(val config: ASRConfig)
