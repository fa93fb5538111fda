/*
 * Holds the answer-example data decoded from a message load's JSON content, which the card holder
 * reads back through getAnswerExample.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import android.util.Log
import clouddrivedata.CloudDriveAnswerExampleData
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel
import hg.JsonProvider

class CloudDriveAnswerExampleModel(sourceSeq: String) : CardViewModel(sourceSeq) {

    private var answerExample: CloudDriveAnswerExampleData? = null

    fun getAnswerExample(): CloudDriveAnswerExampleData? = answerExample

    override fun parseContent(load: MessageMultiLoad): Boolean {
        // Null content becomes an empty string, and any decode exception is caught and logged,
        // leaving answerExample null; the method still returns true either way.
        val result = runCatching {
            JsonProvider.getJson().decodeFromString(CloudDriveAnswerExampleData.serializer(), load.content ?: "")
        }
        result.exceptionOrNull()?.let {
            Log.e("CloudDriveAnswerExample", "parse answer example failed", it)
        }
        answerExample = result.getOrNull()
        return true
    }
}
