/*
 * Watches the view model's editing flow and, when editing switches on while the completion
 * controller has a pending action, pushes that controller's edit state into the shell's UI.
 * observe suspends for as long as the flow is being collected.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.edit.EditController
import kotlinx.coroutines.flow.FlowCollector

internal class EditStateObserver(
    private val viewModel: BaseChatMessageViewModel,
    private val shell: MessageCardEmbedShell
) {
    suspend fun observe() {
        viewModel.qaContainer.editingFlow().collect(
            EditStateCollector(
                viewModel,
                shell
            )
        )
    }

    class EditStateCollector(
        private val viewModel: BaseChatMessageViewModel,
        private val shell: MessageCardEmbedShell
    ) : FlowCollector<Boolean> {

        override suspend fun emit(value: Boolean) {
            viewModel.apply {
                // A false value does nothing, so leaving edit mode never resets the shell here;
                // the cast throws if the state value is not an EditState.
                if (value && bizContext.complete().hasPendingAction()) {
                    shell.updateUIOnEditState(
                        bizContext.complete().state.value as EditController.EditState
                    )
                }
            }
        }
    }
}
