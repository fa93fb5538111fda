/*
 * Holds the cloud drive search payload of one message: bindMessage decodes the load's content as
 * JSON into searchData.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.CloudDriveSearchData
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import mi.JsonCodec

class CloudDriveSearchCard(sourceSeq: String) : CardViewModel2(sourceSeq) {
    /**
     * Only bindMessage sets this, and each bind replaces the earlier value, even with null.
     */
    var searchData: CloudDriveSearchData? = null
        private set

    override fun bindMessage(load: MessageMultiLoad): Boolean {
        // A parse failure leaves no data but still counts as bound
        searchData = runCatching {
            JsonCodec.getJson().decodeFromString(CloudDriveSearchData.serializer(), load.content.orEmpty())
        }.getOrNull()
        return true
    }
}
