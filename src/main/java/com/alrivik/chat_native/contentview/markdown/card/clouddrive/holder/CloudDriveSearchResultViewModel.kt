/*
 * Parses search result card messages into CloudDriveSearchData, the same way
 * CloudDriveSearchDataViewModel does.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.CloudDriveSearchData
import hg.JsonProvider

/**
 * 搜索结果卡：解析搜索结果 JSON。
 */
class CloudDriveSearchResultViewModel(sourceSeq: String) : CardViewModel(sourceSeq) {
    var searchData: CloudDriveSearchData? = null
        private set

    override fun parseMessage(messageMultiLoad: MessageMultiLoad): Boolean {
        // Any decoding exception leaves searchData null instead of propagating. Each call replaces
        // the previous value.
        searchData = runCatching {
            JsonProvider.getJson().decodeFromString(CloudDriveSearchData.serializer(), messageMultiLoad.content ?: "")
        }.getOrNull()
        // True even after a failed decode.
        return true
    }
}
