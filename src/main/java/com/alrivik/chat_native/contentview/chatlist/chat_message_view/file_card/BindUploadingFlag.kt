/*
 * Passes each loadingState value to an UploadingFlagCollector, and suspends its coroutine for as
 * long as collection runs.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card

import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.file_card.FileCardSendChatMessageViewModel

/**
 * 更新是否正在上传
 */
internal suspend fun bindUploadingFlag(
    viewModel: FileCardSendChatMessageViewModel,
    view: ImageCardSendChatMessageView,
) {
    viewModel.loadingState.collect(
        UploadingFlagCollector(view)
    )
}
