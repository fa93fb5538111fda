/*
 * Decodes a message's JSON content into the AlbumDetailData that CloudDriveAlbumDetailHolder
 * binds. parseMessage is the only writer of albumDetail and overwrites it on each call.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import l51.AlbumDetailData
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel
import hg.JsonProvider

class CloudDriveAlbumDetailViewModel(sourceSeq: String) : CardViewModel(sourceSeq) {
    var albumDetail: AlbumDetailData? = null
        private set

    override fun parseMessage(messageMultiLoad: MessageMultiLoad): Boolean {
        albumDetail = runCatching {
            JsonProvider.getJson().decodeFromString(AlbumDetailData.serializer(), messageMultiLoad.content ?: "")
        }.getOrNull()
        // Reports success even when albumDetail stayed null.
        return true
    }
}
