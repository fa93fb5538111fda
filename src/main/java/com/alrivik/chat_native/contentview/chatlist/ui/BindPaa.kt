/*
 * Feeds filtered PAA data to a PaaCollector, which draws or removes the shell's PAA view.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import kotlinx.coroutines.flow.combine

suspend fun bindPaa(shell: MessageCardEmbedShell, vm: BaseChatMessageViewModel) {
    FlowCollectHelper.collectFlow(
        combine(vm.chatQaStateFlow, vm.interestVModel.chatQAFlow) { paaState, model ->
            filterPaaState(vm, paaState, model)
        },
        PaaCollector(shell, vm)
    )
}
