/*
 * Decodes a message's JSON content into the AgreementInfo exposed as agreement. Only parseMessage
 * writes this value, and any decoding failure leaves it null.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import clouddrivedata.AgreementInfo
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel
import hg.JsonProvider

class AiAgreementViewModel(sourceSeq: String) : CardViewModel(sourceSeq) {
    var agreement: AgreementInfo? = null
        private set

    override fun parseMessage(messageMultiLoad: MessageMultiLoad): Boolean {
        agreement = runCatching {
            JsonProvider.getJson().decodeFromString(AgreementInfo.serializer(), messageMultiLoad.content ?: "")
        }.getOrNull()
        // True even when decoding failed.
        return true
    }
}
