/*
 * Keeps the active QA container and derives the container's last model when that model is a
 * ThinkingMessageViewModel. Calling setQaContainerState switches the container, and
 * bottomLastModel then follows only the new one.
 */
package com.alrivik.chat_native.contentview.chatlist

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class ChatInterestViewModel(parentScope: CoroutineScope) : ScopedComponent(parentScope) {

    /**
     * 当前选中的索引
     */
    var currentIndex = 0

    /**
     * 当前激活的回答组
     */
    private val qaContainerState = MutableStateFlow<ChatQAContainerViewModel?>(null)
    val qaContainer: StateFlow<ChatQAContainerViewModel?> = qaContainerState.asStateFlow()

    fun setQaContainerState(viewModel: ChatQAContainerViewModel?) {
        qaContainerState.value = viewModel
    }

    /**
     * Switching containers cancels collection of the old container's modelsFlow. A null container
     * maps to an empty flow, so the previous value stays instead of becoming null. A non-thinking
     * last item gives null. Collection starts on first access of this lazy property.
     */
    val bottomLastModel: StateFlow<ThinkingMessageViewModel?> by lazy {
        qaContainer
            .flatMapLatest { container ->
                container?.modelsFlow?.map { list ->
                    list.lastOrNull() as? ThinkingMessageViewModel
                } ?: flow<ThinkingMessageViewModel?> { }
            }
            .stateIn(CoroutineScope(scope.coroutineContext + Dispatchers.Main.immediate), SharingStarted.Eagerly, null)
    }
}
