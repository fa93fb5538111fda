/*
 * Mirrors the view model's loading-tip text into the pre-multi text view, showing it with that
 * text, or hiding it when the value is null or blank.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import kotlinx.coroutines.flow.FlowCollector
import app.chat.util.hide
import app.chat.util.show

/** 绑定提示文案：非空时赋值并显示，空白则隐藏。 */
private suspend fun MessageCardEmbedShell.bindPreMultiLoad(vm: BaseChatMessageViewModel) {
    FlowCollectHelper.collect(vm.textFlow, FlowCollector<String?> { loadingTips ->
        if (loadingTips.isNullOrBlank()) {
            preMultiTextView?.hide()
        } else {
            // The text is set before showing.
            preMultiTextView?.text = loadingTips
            preMultiTextView?.show()
        }
    })
}
