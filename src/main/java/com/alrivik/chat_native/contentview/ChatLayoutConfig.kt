package com.alrivik.chat_native.contentview

import com.alrivik.chat_native.window.ChatLayoutSpec

/**
 * Only maxLines is required; alpha and padding default to zero.
 */
class ChatLayoutConfig(
	val maxLines: Int,
	val alpha: Float = 0.0f,
	val padding: Int = 0
) : ChatLayoutSpec
