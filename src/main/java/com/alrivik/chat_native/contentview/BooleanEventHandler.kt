/*
 * Adapts a value callback: it casts the incoming value to Boolean and forwards it, with the stored
 * view model, flag and event, to scrollToTopicIndexed.
 */
package com.alrivik.chat_native.contentview

import com.alrivik.chat_native.window.ChatEvent
import callback.ValueCallback
import kotlin.jvm.internal.Ref

class BooleanEventHandler(
	val viewModel: ChatContentVM,
	val flag: Ref.BooleanRef,
	index: Int,
	val event: ChatEvent
) : ValueCallback {
	override fun invoke(o: Any?): Any? {
		val booleanValue = o as Boolean
		return ChatContentVM.scrollToTopicIndexed(viewModel, flag, 1, event, booleanValue)
	}
}
