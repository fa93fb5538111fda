/*
 * Runs the coroutine body of a bind: it combines the content flow with the writer state, drops
 * repeated results, and passes each result to a RenderPairCollector. That collector renders the
 * value and shares the firstContentRendered flag with the caller.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view

import com.alrivik.chat.trace.TraceLogger2
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownExtensionVM
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * [MarkDownMessageView.onBind] 中合并正文与 writer 状态并交给 [RenderPairCollector] 渲染的协程体。
 */
internal class MarkDownBindLoop(
    private val markdownVM: MarkDownExtensionVM,
    private val view: MarkDownMessageView<MarkDownMessageViewModel>,
    private val viewModel: MarkDownMessageViewModel,
    private val firstContentRendered: Ref.BooleanRef
) {
    suspend operator fun invoke(s: CoroutineScope) {
        try {
            val content = markdownVM.contentFlow
            val writer = markdownVM.writerState
            // combine emits once both flows have a value, then again on each new value from either
            // flow; distinctUntilChanged drops a value equal to the previous one.
            val c = (combine(content, writer, WriterStateTransform(markdownVM))).distinctUntilChanged()
            c.collect(
                RenderPairCollector(view, viewModel, markdownVM, firstContentRendered)
            )
        } catch (e: CancellationException) {
            // collect suspends until the flows end or the scope is cancelled; cancellation is
            // caught and logged here, so invoke returns normally.
            TraceLogger2.i("MarkDownMessageView", "onBind error: " + e.message)
        }
    }
}
