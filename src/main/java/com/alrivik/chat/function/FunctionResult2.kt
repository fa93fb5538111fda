package com.alrivik.chat.function

import com.alrivik.chat.config.ImageSugConfig

/**
 * What a function request for a picture gave: the functions offered and the suggested queries,
 * or why it failed (errorCode, debugInfo).
 */
class FunctionResult2(val task: RequestTask) {
    var success: Boolean = false
    var errorCode: String? = null
    var debugInfo: String? = null
    var compressPath: String? = null
    var functionGroup: FunctionGroup? = null
    var sugConfig: ImageSugConfig? = null
    var imageShorts: Int? = null
    var questionCropBox: Boolean? = null

    val requestId: String get() = task.id
    val isSuccess: Boolean get() = success
    val group: FunctionGroup? get() = functionGroup
    val config: ImageSugConfig? get() = sugConfig

    /** Valid when it worked and offers at least one function or suggestion. */
    fun isValid(): Boolean =
        success && (functionGroup?.items?.isNotEmpty() == true || sugConfig?.list?.isNotEmpty() == true)
}
