/*
 * Holds an immutable snapshot of a card's extra views. empty() gives the starting state with
 * nothing shown, and each change makes a new state through copy.
 */
package com.alrivik.chat_native.contentview.chatlist

/**
 * 回答卡片的附加信息
 */
data class ChatExtViewState(
    val showUpdateApp: Boolean,
    val showUnSupportView:Boolean,
    val showTopicInfo: ShowTopicInfo?
) {


    companion object factory{
        fun empty(): ChatExtViewState {
            return ChatExtViewState(
                showUpdateApp = false,
                showUnSupportView = false,
                showTopicInfo = null
            )
        }
    }
}
