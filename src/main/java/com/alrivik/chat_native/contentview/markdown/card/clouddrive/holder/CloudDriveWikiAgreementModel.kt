/*
 * Holds wiki-agreement data decoded from a message load's JSON content, for the card holder to
 * read.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import clouddrivedata.CloudDriveWikiAgreementData
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel
import hg.JsonProvider

class CloudDriveWikiAgreementModel(sourceSeq: String) : CardViewModel(sourceSeq) {

    private var wikiAgreement: CloudDriveWikiAgreementData? = null

    fun getWikiAgreement(): CloudDriveWikiAgreementData? = wikiAgreement

    override fun parseContent(load: MessageMultiLoad): Boolean {
        // Unlike the answer-example model, a decode failure is not logged: it only leaves
        // wikiAgreement null, and true is still returned.
        val result = runCatching {
            JsonProvider.getJson().decodeFromString(CloudDriveWikiAgreementData.serializer(), load.content ?: "")
        }
        wikiAgreement = result.getOrNull()
        return true
    }
}
