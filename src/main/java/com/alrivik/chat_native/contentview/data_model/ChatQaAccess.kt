package com.alrivik.chat_native.contentview.data_model

/** A request to bring the chat round [qaId] into view; [forceOpenDetail] also opens its detail. */
data class ChatQaAccess(val qaId: String, val forceOpenDetail: Boolean)
