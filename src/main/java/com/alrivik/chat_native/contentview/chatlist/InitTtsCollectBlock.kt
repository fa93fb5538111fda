/*
 * Collects the enabled-flag flow with an InitTtsStateCollector that shares this flag and view
 * model, suspending while collection runs.
 */
package com.alrivik.chat_native.contentview.chatlist

import app.chat.util.EnabledFlagHolder
import kotlin.jvm.internal.Ref

class InitTtsCollectBlock(private val needPlayWhenSwitchActiveState: Ref.BooleanRef, private val viewModel: BaseChatMessageViewModel) {
    suspend fun invoke() {
        EnabledFlagHolder.getEnabledFlow()
            .collect(InitTtsStateCollector(needPlayWhenSwitchActiveState, viewModel))
    }
}
