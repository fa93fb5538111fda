/*
 * Passes each upload result list from the view model's uploadResults to an UploadListCollector,
 * which also keeps the view model so it can read the error state.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card

import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.file_card.FileCardSendChatMessageViewModel

/**
 * 更新图片地址的list
 */
internal suspend fun bindUploadList(
    viewModel: FileCardSendChatMessageViewModel,
    view: ImageCardSendChatMessageView,
) {
    viewModel.uploadResults.collect(
        UploadListCollector(view, viewModel)
    )
}
