/*
 * Applies each progress list to the image card. A one-item list drives the view's single progress
 * display. A list whose length matches the adapter's item count sets the adapter's uploading flag
 * and refreshes every row. Null or empty lists are ignored.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card

import com.alrivik.chat_native.contentview.chat_meta.ImageProgressItem
import java.util.Objects
import kotlinx.coroutines.flow.FlowCollector

internal class ProgressListCollector(
    private val view: ImageCardSendChatMessageView,
) : FlowCollector<List<ImageProgressItem>?> {

    override suspend fun emit(value: List<ImageProgressItem>?) {
        val progressList = value
        Objects.toString(progressList)

        if (!progressList.isNullOrEmpty()) {
            if (progressList.size == 1) {
                val progress = progressList.first().progress
                view.updateProgress(progress)
            }

            // If the lengths differ, the adapter is left alone. A one-item list with one adapter
            // row runs both branches.
            if (progressList.size == view.imageAdapter.itemCount) {
                // Any non-null progress counts as still loading. For example, [null, 40, null]
                // sets uploading to true, and all null sets it to false.
                val isLoading = progressList.any { it.progress != null }
                view.imageAdapter.setUploading(isLoading)
                for (i in 0 until view.imageAdapter.itemCount) {
                    // Each row gets its own item as the change payload, so list index i must line
                    // up with row i.
                    view.imageAdapter.notifyItemChanged(i, progressList[i])
                }
            }
        }
    }

}
