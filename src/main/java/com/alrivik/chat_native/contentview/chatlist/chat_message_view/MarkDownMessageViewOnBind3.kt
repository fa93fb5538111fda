/*
 * Joins the extension view model's content flow with its writer state and hands each new combined
 * value to a collector bound to the view and message view model.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view

import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownExtensionVM
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun CoroutineScope.collectThinkContent(
    thinkContentMarkDownExtensionVM: MarkDownExtensionVM,
    view: MarkDownMessageView<MarkDownMessageViewModel>,
    viewModel: MarkDownMessageViewModel
) {
    // combine emits only after both flows have emitted once, then on every emission of either;
    // distinctUntilChanged skips results equal to the previous one, so identical output does not
    // re-run the collector.
    combine(
        thinkContentMarkDownExtensionVM.contentFlow,
        thinkContentMarkDownExtensionVM.writerState,
        transform = ThinkContentTransform()
    ).distinctUntilChanged()
        .collect(ThinkContentCollector(view, thinkContentMarkDownExtensionVM, viewModel))
}
