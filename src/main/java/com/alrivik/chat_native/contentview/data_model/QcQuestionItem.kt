/*
 * Wraps one QcQuestion as a ChatQaItem, returning the question and its mimeType unchanged.
 */
package com.alrivik.chat_native.contentview.data_model

import app.chat.model.QcQuestion

/**
 * 封装单个 QcQuestion 的问题项
 */
class QcQuestionItem(
    private val qcQuestion: QcQuestion
) : ChatQaItem {

    override fun getQcQuestion(): QcQuestion {
        return qcQuestion
    }

    override fun getMimeType(): String? {
        return qcQuestion.mimeType
    }
}
