/*
 * Collects the QA container's loading flow, vibrating the shell whenever it emits true.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel

suspend fun MessageCardEmbedShell.bindLoading(vm: BaseChatMessageViewModel) {
    vm.qaContainer.loadingFlow.collect(FlagCollector(this))
}
