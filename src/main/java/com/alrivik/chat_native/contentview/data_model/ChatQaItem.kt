package com.alrivik.chat_native.contentview.data_model

import app.chat.model.QcQuestion

/** One part (text, image, file, ...) of a question sent in the chat. */
interface ChatQaItem {
    /** The part as the chat service takes it. */
    fun getQcQuestion(): QcQuestion

    /** The mime type of the part, when known. */
    fun getMimeType(): String?
}
