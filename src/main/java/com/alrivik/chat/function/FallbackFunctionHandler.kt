package com.alrivik.chat.function

/**
 * Runs a function no handler is registered for by asking the chat: the item's first query (or its
 * text) is sent as the question about the picture. An item with neither fails.
 */
class FallbackFunctionHandler : FunctionHandler {

    override suspend fun handle(callInfo: FunctionCallInfo, query: FunctionQuery, item: FunctionItem): FunctionResult {
        val text = item.queryList?.firstOrNull() ?: item.text
        if (text.isNullOrEmpty()) {
            return FunctionResult(false, false, callInfo.key)
        }
        return FunctionResult(true, false, callInfo.key, null, FinishType.ChatQuery, text)
    }

    companion object {
        @JvmField
        val instance = FallbackFunctionHandler()
    }
}
