/*
 * Reacts only to a true loadingState value by ending the adapter's upload display and hiding the
 * single image's uploading indicator. False and null are ignored.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card

import kotlinx.coroutines.flow.FlowCollector

internal class UploadingFlagCollector(
    private val view: ImageCardSendChatMessageView,
) : FlowCollector<Boolean?> {

    override suspend fun emit(value: Boolean?) {
        if (value == true) {
            view.imageAdapter.finishUploading()

            view.hideSingleImageUploading()
        }
    }

}
