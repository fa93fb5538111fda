package com.alrivik.chat_native.contentview.chatlist.card_viewmodel

class MarkDownExtensionVM {
    /**
     * Carries the callback's two arguments as one channel item.
     */
    data class ContentUpdateEvent(val content: String, val complete: Boolean)

    // 扩展回调接口
    interface TypeWriterCallback {
        fun onContentUpdate(content: String, complete: Boolean)
    }
}
