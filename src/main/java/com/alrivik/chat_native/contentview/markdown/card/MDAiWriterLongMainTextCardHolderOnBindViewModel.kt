/*
 * Pushes writer text into the card's markdown view. It chooses between a length-limited final
 * render, live streaming of the whole text, and a single truncated render once the text grows past
 * the limit.
 */
package com.alrivik.chat_native.contentview.markdown.card

import com.alrivik.chat_native.contentview.markdown.card.model.AiWriterCommonData
import com.alrivik.chat_native.contentview.utils.StringUtils2
import app.chat.config.AiChatConfig

suspend fun AiWriterLongMainTextCardHolder.onBindViewModel(aiWriterData: AiWriterCommonData, viewModel: AiWriterCardData) {
    // Non-empty desc wins over text. Null text becomes an empty string below.
    val text = if (!aiWriterData.desc.isNullOrEmpty()) aiWriterData.desc else aiWriterData.text
    val renderFinish = blockHandler.messageViewModel.chatQA.state.value.mainState.isFinish()
    //渲染已结束时，按长度截断后更新
    if (renderFinish) {
        // updateIntervalMs is used here as the length limit for truncation.
        fileContentView.updateMarkdown(StringUtils2.truncate(text ?: "", updateIntervalMs), true, null, handler = blockHandler, cardViewModel = viewModel)
        return
    }
    //md 流式更新节流
    if(!AiChatConfig.isMdDelayEnabled()||(text?.length?:0)<=updateIntervalMs){
        fileContentView.updateMarkdown(text ?: "", aiWriterData.status == "complete", null, handler = blockHandler, cardViewModel = viewModel)
        return
    }

    // Beyond the limit, the truncated text is rendered once. Setting isLoading afterwards makes
    // later calls return here while it stays true.
    if (isLoading) return
    if (fileContentView.isContentFill()) return
    fileContentView.updateMarkdown(StringUtils2.truncate(text ?: "", updateIntervalMs), true, null, handler = blockHandler, cardViewModel = viewModel)
    isLoading = true
}
