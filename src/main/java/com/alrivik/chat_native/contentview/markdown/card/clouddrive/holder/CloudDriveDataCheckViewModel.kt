/*
 * Holds the parsed check state for the data-check card: parseFromLoad decodes the load's JSON
 * content into a CloudDriveCheckState.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import app.clouddrive.album.CloudDriveCheckState
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import codec.JsonCodec

class CloudDriveDataCheckViewModel(sourceSeq: String) : CardViewModel2(sourceSeq) {

    var checkState: CloudDriveCheckState? = null

    override fun parseFromLoad(messageMultiLoad: MessageMultiLoad): Boolean {
        val jsonStr = messageMultiLoad.content ?: ""
        // Missing content or malformed JSON leaves checkState null instead of throwing, and the
        // load still reports success.
        checkState = jsonStr.runCatching {
            JsonCodec.json().decodeFromString(CloudDriveCheckState.serializer(), this)
        }.getOrNull()
        return true
    }

}
