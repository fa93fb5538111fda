/*
 * Shows or hides the shell's error layout from a nullable text flow, putting non-empty text into
 * the error view.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import app.chat.util.hide
import app.chat.util.show
import kotlinx.coroutines.flow.FlowCollector

class TextCollector(
    private val messageCardEmbedShell: MessageCardEmbedShell
) : FlowCollector<String?> {

    override suspend fun emit(value: String?) {
        // Null and empty strings are treated alike, and the old text stays in the view while
        // hidden.
        if (value.isNullOrEmpty()) {
            // 当value为空时，隐藏错误布局
            messageCardEmbedShell.errorLayout?.hide()
        } else {
            // 当value不为空时，显示错误布局并更新文本
            messageCardEmbedShell.errorLayout?.show()
            messageCardEmbedShell.errorTextView?.text = value
        }
    }

}
