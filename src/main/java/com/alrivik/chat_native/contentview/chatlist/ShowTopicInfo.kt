/*
 * Pairs a new topic title text with a paaItemsId string.
 */
package com.alrivik.chat_native.contentview.chatlist

data class ShowTopicInfo(
    val showNewTopicTitleText: String,
    val paaItemsId: String,
)
