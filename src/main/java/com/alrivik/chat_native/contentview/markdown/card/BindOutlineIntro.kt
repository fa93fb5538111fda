/*
 * Fills an AI writer outline card's introduction markdown from desc, falling back to text when
 * desc is null or empty.
 */
package com.alrivik.chat_native.contentview.markdown.card

import app.chat.util.hide
import app.chat.util.show
import com.alrivik.chat_native.contentview.markdown.card.model.AiWriterCommonData
import com.alrivik.chat_native.contentview.utils.StringUtils2

suspend fun MDAiWriterOutlineTextCardHolder.bindOutlineIntro(
    aiWriterData: AiWriterCommonData,
    viewModel: AiWriterCardViewModel
) {
    val description = aiWriterData.desc.takeIf { !it.isNullOrEmpty() } ?: aiWriterData.text
    // In a finished session the text is truncated to 300 via StringUtils2.truncate, marked
    // complete and the top mark hidden; otherwise the full text is used, it counts as complete
    // only when status is "complete", and the mark is shown.
    if (blockHandler.messageViewModel.chatQaStore.currentSession.sessionState.isFinish()) {
        introductionContentView.updateMarkdown(
            StringUtils2.truncate(description ?: "", 300),
            isComplete = true,
            cardMessageViewModel = null,
            blockHandler = blockHandler,
            viewModel = viewModel
        )
        hide(markViewTop)
    } else {
        introductionContentView.updateMarkdown(
            description ?: "",
            aiWriterData.status == "complete",
            null,
            blockHandler,
            viewModel
        )
        show(markViewTop)
    }
}
