package com.alrivik.chat.function

/**
 * What running a function gave: whether it worked, whether the page should close, the function's
 * key, a message, and what happens next.
 */
data class FunctionResult(
    var success: Boolean = false,
    var needClose: Boolean = false,
    val functionKey: String? = null,
    var message: String? = null,
    var finishType: FinishType? = null,
    var query: String? = null,
    var url: String? = null,
    var extra: Map<String, String>? = null,
    var errorCode: String? = null,
)
