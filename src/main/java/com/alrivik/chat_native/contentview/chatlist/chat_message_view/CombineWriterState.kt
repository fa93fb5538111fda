/*
 * Builds the value emitted when a card sequence string is combined with the writer's state.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view

import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownExtensionVM
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.WriterState

// Pairs the sequence with whether the writer has finished
internal fun combineWriterState(
    markdownVM: MarkDownExtensionVM,
    sequence: String,
    it: WriterState
): Pair<String, Boolean> {
    // The result is true if either source says complete, so a set isComplete flag yields true even
    // when the state is not COMPLETE.
    val symbol = if (it == WriterState.COMPLETE || markdownVM.isComplete.get()) true else false
    return sequence to symbol
}
