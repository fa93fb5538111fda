package com.alrivik.chat_native.input.model

/**
 * The answer to the clarify question of a deep-research task, sent along with the query that
 * continues the research.
 */
data class DrsClarifyParam(val text: String?)
