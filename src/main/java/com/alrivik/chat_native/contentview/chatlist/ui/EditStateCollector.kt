/*
 * Applies each emitted edit state to the shell's UI with one call per emission, and repeated
 * states are not filtered out.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.alrivik.chat_native.edit.EditController
import kotlinx.coroutines.flow.FlowCollector

internal class EditStateCollector(
    private val shell: MessageCardEmbedShell
) : FlowCollector<EditController.EditState> {

    override suspend fun emit(value: EditController.EditState) {
        shell.updateUIOnEditState(value)
    }
}
