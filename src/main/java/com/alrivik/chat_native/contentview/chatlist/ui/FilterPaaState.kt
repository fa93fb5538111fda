/*
 * Passes a message's PAA data through only when that message is the container's last model and its
 * state says needShow.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.alrivik.chat_native.contentview.chat_meta.paa.PAA2TypeMetaData
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import com.alrivik.chat_native.contentview.chatlist.PAAViewModel

/**
 * PAA 过滤函数作用： 过滤 PAA 的显示逻辑。
 * 只有当前消息是列表最后一条消息，且 needShow 为真时，才返回 PAA 数据，否则返回 null。
 */
fun filterPaaState(
    vm: BaseChatMessageViewModel, paaState: PAAViewModel.PAAStateData, model: ChatQAContainerViewModel?
): PAA2TypeMetaData? {
    // A null container, null list or empty list gives a null last, so the result is null.
    val last = model?.modelsFlow?.value?.lastOrNull()
    // A null result makes PaaCollector remove the PAA view.
    return if (vm == last && paaState.needShow) paaState.paaData else null
}
