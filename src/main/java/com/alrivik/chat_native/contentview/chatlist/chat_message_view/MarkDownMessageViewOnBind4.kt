/*
 * Collects the card sequence from the view model, wraps each usable raw sequence in a JSON object
 * under a messages array, and posts it to the view's preview.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view

import android.app.Activity
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

internal suspend fun CoroutineScope.collectCardSeq(
    viewModel: MarkDownMessageViewModel,
    view: MarkDownMessageView<MarkDownMessageViewModel>
) {
    // An emission is dropped when there is no preview, when the hosting Activity is destroyed, or
    // when the sequence is null; a context that is not an Activity passes the check.
    viewModel.cardSeqFlow.collect { rawSeq ->
        view.preview ?: return@collect
        (view.context as? Activity)?.let {
            if (it.isDestroyed) return@collect
        }
        rawSeq ?: return@collect
        // Parse the message list off the main thread before handing it to the preview
        withContext(Dispatchers.IO) {
            JSONObject().apply {
                put("messages", JSONArray(rawSeq))
            }
        }.let {
            // The preview is read again after the IO switch because it can become null while
            // parsing, and a null preview drops the result.
            view.preview?.postDataWhenReady(it)
        }
    }
}
