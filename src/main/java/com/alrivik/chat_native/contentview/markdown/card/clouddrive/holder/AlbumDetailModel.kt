/*
 * Holds one album-detail card's data, decoded from the message content as JSON into
 * CloudDriveAlbumData.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import app.clouddrive.album.CloudDriveAlbumData
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import codec.JsonCodec

/**
 * 相册详情卡片模型
 */
class AlbumDetailModel(sourceSeq: String) : CardViewModel2(sourceSeq) {

    var albumData: CloudDriveAlbumData? = null
        private set

    override fun parseData(messageMultiLoad: MessageMultiLoad): Boolean {
        // Any decoding failure, including null content turned into an empty string, leaves
        // albumData null; true is still returned, so the card binds with missing fields.
        albumData = runCatching {
            JsonCodec.defaultJson().decodeFromString(
                CloudDriveAlbumData.serializer(),
                messageMultiLoad.content ?: ""
            )
        }.getOrNull()
        return true
    }
}
