package com.alrivik.chat.function

/** Which function is called, by its key. */
data class FunctionCallInfo(val key: String) {
    val functionKey: String get() = key
}
