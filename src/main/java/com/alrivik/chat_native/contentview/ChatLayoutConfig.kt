package com.alrivik.chat_native.contentview

import com.alrivik.chat_native.window.ChatLayoutSpec

/**
 * A swipe step of the content view: state 0 starts, 1 moves, 2 releases; offset and velocity
 * default to zero.
 */
class ChatLayoutConfig(
	val state: Int,
	val offset: Float = 0.0f,
	val velocity: Int = 0
) : ChatLayoutSpec
