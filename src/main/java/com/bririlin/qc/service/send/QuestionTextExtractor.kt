package com.bririlin.qc.service.send

import com.bririlin.qc.utils.truncate
import functional.Callback2
import app.chat.model.QcQuestion

// Uses the content first, then the metadata, then the mime type.
class QuestionTextExtractor : Callback2<QcQuestion, String> {
    override fun invoke(question: QcQuestion): String {
        return when {
            // Blank content falls through to metadata, but a null from truncate yields ""
            // without falling through.
            !question.content.isNullOrBlank() -> question.content.truncate(4) ?: ""
            !question.metaData.isNullOrBlank() -> question.metaData.truncate(4) ?: ""
            else -> question.mimeType ?: ""
        }
    }
}
