/*
 * Passes each progress list from the view model's progressItemsFlow to a ProgressListCollector for
 * the view, and suspends until collection ends or the coroutine is cancelled.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card

import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.file_card.FileCardSendChatMessageViewModel

/**
 * 更新图片进度的list
 */
internal suspend fun bindProgressList(
    viewModel: FileCardSendChatMessageViewModel,
    view: ImageCardSendChatMessageView,
) {
    viewModel.progressItemsFlow.collect(
        ProgressListCollector(view)
    )
}
