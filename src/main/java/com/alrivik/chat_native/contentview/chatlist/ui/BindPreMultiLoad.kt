package com.alrivik.chat_native.contentview.chatlist.ui

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel

suspend fun bindPreMultiLoad(shell: MessageCardEmbedShell, vm: BaseChatMessageViewModel) {
    // Each content text value sets or hides the shell's pre-multi tips view.
    FlowCollectHelper.collectFlow(vm.contentTextFlow, PreMultiLoadCollector(shell))
}
