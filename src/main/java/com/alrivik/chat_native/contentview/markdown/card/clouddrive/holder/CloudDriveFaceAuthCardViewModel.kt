/*
 * Holds the face-recognition card's data, which is decoded from a message's JSON content when the
 * message is parsed.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import app.clouddrive.album.CloudDriveCardData
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import codec.JsonCodec

class CloudDriveFaceAuthCardViewModel(sourceSeq: String) : CardViewModel2(sourceSeq) {

    private var cardData: CloudDriveCardData? = null

    fun getCardData(): CloudDriveCardData? = cardData

    override fun parseMessage(messageMultiLoad: MessageMultiLoad): Boolean {
        // Decoding errors are caught, so null content (decoded as an empty string) or malformed
        // JSON leaves cardData null, and parseMessage still returns true.
        cardData = runCatching {
            val jsonString = messageMultiLoad.content ?: ""
            JsonCodec.getJson().decodeFromString(CloudDriveCardData.serializer(), jsonString)
        }.getOrNull()
        return true
    }
}
