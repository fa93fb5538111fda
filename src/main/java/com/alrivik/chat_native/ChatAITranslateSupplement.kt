/*
 * Holds the optional source and target values read from the fy_from and fy_to JSON keys.
 */
package com.alrivik.chat_native

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class ChatAITranslateSupplement(
    @JSONField(name = "fy_from")
    val fyFrom: String? = null,
    @JSONField(name = "fy_to")
    val fyTo: String? = null
)
