/*
 * Holds one wiki agreement card's data, decoded from the message content as JSON into
 * CloudDriveWikiAgreementData.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import app.clouddrive.album.CloudDriveWikiAgreementData
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import codec.JsonCodec

/**
 * 维基协议卡片模型
 */
class WikiAgreementModel(sourceSeq: String) : CardViewModel2(sourceSeq) {

    var wikiData: CloudDriveWikiAgreementData? = null
        private set

    override fun parseData(messageMultiLoad: MessageMultiLoad): Boolean {
        // A failed decode, including null content replaced by an empty string, yields null
        // wikiData, and true is returned regardless, so the holder sees a card with no reminder
        // data.
        wikiData = runCatching {
            JsonCodec.defaultJson().decodeFromString(
                CloudDriveWikiAgreementData.serializer(),
                messageMultiLoad.content ?: ""
            )
        }.getOrNull()
        return true
    }
}
