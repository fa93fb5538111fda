package com.alrivik.chat.function

/** Runs one function for a picture. */
interface FunctionHandler {
    suspend fun handle(callInfo: FunctionCallInfo, query: FunctionQuery, item: FunctionItem): FunctionResult
}
