/*
 * Renders each combined (text, completed) value with the markdown renderer, then fires the
 * first-content and render-complete callbacks on the view model, even when rendering throws. The
 * first-render flag is a Ref shared with the caller, so the first-content step runs once for that
 * flag. When the QA state is finished and the value is completed, the renderer gets a final-mode
 * call instead of the streaming call.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view

import android.app.Activity
import com.alrivik.chat.trace.TraceLogger2
import com.alrivik.chat_native.contentview.chatlist.MessageState
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownExtensionVM
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import app.chat.config.AiChatConfig
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * 收集合并后的（正文, 是否完成）并渲染 Markdown；首次渲染与渲染完成时回调 [MarkDownMessageViewModel]。
 */
class RenderPairCollector<T>(
    private val view: MarkDownMessageView<MarkDownMessageViewModel>,
    private val viewModel: MarkDownMessageViewModel,
    private val markdownVM: MarkDownExtensionVM,
    private val firstContentRendered: Ref.BooleanRef
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        @Suppress("UNCHECKED_CAST")
        renderPair(value as Pair<String?, Boolean>)
    }

    private suspend fun renderPair(p: Pair<String?, Boolean>) {
        val str = p.first
        val isCompleted = p.second
        if (str.isNullOrBlank()) {
            // Blank text, nothing to render
            return
        }
        // Both early returns come before the try, so for blank text or a destroyed activity none
        // of the callbacks in finally run.
        val activity = view.context
        if (activity is Activity && activity.isDestroyed) {
            return
        }
        try {
            val state = viewModel.messageStateFlow.value
            val d = (state as MessageState).qaState.isFinish()
            val markdownView = markdownVM.getRenderer()
            // The streaming call is used while the QA state or this value is unfinished, for
            // example finished QA with isCompleted false, and it passes the shared first-render
            // flag. Otherwise the first-render argument is false and the last argument follows the
            // view's height limit.
            if (!d || !isCompleted) {
                markdownView.render(str, isCompleted, firstContentRendered.element, AiChatConfig.isMdLatexScrollableEnabled())
            } else {
                markdownView.render(str, true, false, !view.limitHeightEnabled)
            }
        } catch (e: Exception) {
            TraceLogger2.i("MarkDownMessageView", "Render failed " + e.message)
        } finally {
            // Because this runs after a failed render too, the first non-blank value always sets
            // the flag, notifies the view model and calls addRv.
            if (!firstContentRendered.element) {
                firstContentRendered.element = true
                viewModel.onMarkdownFirstContentRendered()
                view.addRv()
            }
            if (isCompleted) {
                TraceLogger2.m("MarkDownMessageView", "Render Complete")
                viewModel.onMarkdownRenderComplete()
                // With the LaTeX scroll option off, the view models are refreshed and the text is
                // rendered again in final mode after the completion callback.
                if (!AiChatConfig.isMdLatexScrollableEnabled()) {
                    markdownVM.refreshAllViewModels()
                    markdownVM.getRenderer().render(str, true, false, !view.limitHeightEnabled)
                }
            }
        }
    }
}
