/*
 * Maps three input bar states to tool scene keys.
 */
package com.alrivik.chat_native.input.tools

import com.alrivik.chat_native.input.InputBarState

/**
 * Other states give an empty string; never null.
 */
fun InputBarState.toSceneKey(): String? {
	if (this == InputBarState.AI_WRITE) return "doc_generate"
	if (this == InputBarState.AI_TRANSLATE) return "translate"
	if (this == InputBarState.AI_DOC) return "doc_reader"
	return ""
}
