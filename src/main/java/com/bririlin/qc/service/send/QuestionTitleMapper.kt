/*
 * Picks a question's display title: a non-blank title first, then a non-blank subTitle, each
 * passed through truncate with 4.
 */
package com.bririlin.qc.service.send

import app.chat.model.QcQuestion
import com.bririlin.qc.utils.truncate

internal class QuestionTitleMapper : Function1<QcQuestion, String> {
    override fun invoke(p1: QcQuestion): String {
        return (if (!p1.title.isNullOrBlank()) {
            truncate(p1.title, 4)
        } else if (!p1.subTitle.isNullOrBlank()) {
            truncate(p1.subTitle, 4)
        } else {
            // A null defaultTitle ends as an empty string.
            p1.defaultTitle
        } ?: "")
    }
}
