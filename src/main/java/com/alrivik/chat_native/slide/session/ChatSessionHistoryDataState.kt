package com.alrivik.chat_native.slide.session

// 定义状态数据类
data class ChatSessionHistoryDataState(
    val loadingType: LoadingType,
    val isLocalData: Boolean,
    val data: List<ChatSessionInfo>,
    val errorException: Exception? = null
)
