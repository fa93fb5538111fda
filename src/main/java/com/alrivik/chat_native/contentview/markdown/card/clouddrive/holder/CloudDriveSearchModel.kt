/*
 * Keeps one search card's payload, decoded from the message content as JSON into
 * CloudDriveSearchData.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.CloudDriveSearchData
import codec.JsonCodec

class CloudDriveSearchModel(sourceSeq: String) : CardViewModel2(sourceSeq) {
    var searchData: CloudDriveSearchData? = null
        private set

    override fun parseData(messageMultiLoad: MessageMultiLoad): Boolean {
        // Decoding errors, such as unparseable or null content, are swallowed and leave searchData
        // null, yet parseData still reports success by returning true.
        searchData = runCatching {
            JsonCodec.defaultJson().decodeFromString(
                CloudDriveSearchData.serializer(),
                messageMultiLoad.content ?: ""
            )
        }.getOrNull()
        return true
    }
}
