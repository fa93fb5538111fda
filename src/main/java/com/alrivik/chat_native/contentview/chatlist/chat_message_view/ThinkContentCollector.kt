/*
 * Shows deep-thinking text from each (text, writer state) pair and renders it, or hides the
 * deep-think view when the text is null or empty. The text counts as complete when the writer
 * state is COMPLETE, or otherwise when the view model's isComplete flag is set.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view

import android.view.View
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownExtensionVM
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.WriterState
import kotlinx.coroutines.flow.FlowCollector

/**
 * 深度思考内容的 [FlowCollector]：内容为空时隐藏 deepThinkMarkdownView，否则显示并渲染。
 */
class ThinkContentCollector<T>(
    private val view: MarkDownMessageView<MarkDownMessageViewModel>,
    private val markdownVM: MarkDownExtensionVM,
    private val viewModel: MarkDownMessageViewModel
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val p = value as Pair<String?, WriterState>
        val compositeStr = p.first
        val current = p.second
        // Only emptiness is checked, so text made only of whitespace stays visible and is
        // rendered.
        if (compositeStr.isNullOrEmpty()) {
            view.deepThinkMarkdownView.visibility = View.GONE
            return
        }
        view.deepThinkMarkdownView.visibility = View.VISIBLE
        var isCompleted = current == WriterState.COMPLETE
        // A writer state other than COMPLETE still counts as complete once markdownVM.isComplete
        // is true.
        if (!isCompleted) {
            isCompleted = markdownVM.isComplete.get()
        }
        val deepThinkMarkdownView = view.deepThinkMarkdownView
        deepThinkMarkdownView.updateMarkdown(compositeStr, isCompleted, markdownVM, viewModel.markdownHandler)
    }
}
