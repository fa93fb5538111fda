/*
 * Adapts a QcQuestion to MediaContent by returning the wrapped question as its content and
 * forwarding its mime type unchanged.
 */
package com.alrivik.chat_native.contentview.data_model

import app.chat.model.QcQuestion

class QcQuestionWrapper(
    private val qcQuestion: QcQuestion
) : MediaContent {

    override fun getContent(): QcQuestion {
        return qcQuestion
    }

    override fun getMimeType(): String? {
        return qcQuestion.mimeType
    }
}
