/*
 * Retries the automatic TTS start each time the enabled flow emits true while the shared flag,
 * raised when an answer starts receiving, is still set.
 */
package com.alrivik.chat_native.contentview.chatlist

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class InitTtsStateCollector(private val needPlayWhenSwitchActiveState: Ref.BooleanRef, private val viewModel: BaseChatMessageViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value && needPlayWhenSwitchActiveState.element) {
            viewModel.autoStartTtsIfNeed()
        }
    }
}
