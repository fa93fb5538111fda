/*
 * Pairs a content string with its writer state, the (text, state) form a combine transform can
 * emit.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view

import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.WriterState

/**
 * combine 的 transform：把内容与 writer 状态打包成 [Pair]。
 */
internal class WriterStateMapper {
    suspend operator fun invoke(s: String, state: WriterState): Pair<String, WriterState> = s to state
}
