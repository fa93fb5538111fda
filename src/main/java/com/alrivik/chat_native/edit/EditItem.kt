package com.alrivik.chat_native.edit

import app.chat.model.QcQuestion

/**
 * One question being edited: the question and QA it belongs to, the title and subtitle it shows,
 * its extra data and its labels, as [ChatEditor.addEditItem] takes them.
 */
data class EditItem(
    val questionId: String,
    val qaId: String,
    val title: String?,
    val subTitle: String?,
    val extra: String?,
    val labels: List<QcQuestion>?,
)
