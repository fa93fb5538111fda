package com.alrivik.chat.config

/**
 * A chat business as the chat service sees it: the business, and the import and scene types its
 * requests carry.
 */
data class ChatBizType(val biz: BizType, val importType: String, val sceneType: String) {
    companion object {
        private val PRIMARY = ChatBizType(BizType.DEFAULT, "chat", "chat")
        private val FILE_UPLOAD = ChatBizType(BizType.DEFAULT, "file_upload", "file")

        /** The main chat. */
        @JvmStatic
        fun primary(): ChatBizType = PRIMARY

        /** The main chat when a file is uploaded into it. */
        @JvmStatic
        fun fileUpload(): ChatBizType = FILE_UPLOAD
    }
}
