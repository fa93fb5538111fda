/*
 * Client action card payload, made of a type string and JSON params, both nullable.
 */
package com.alrivik.chat_native.contentview.markdown.card

import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject

@Keep
data class MDClientActionCardData(
    val params: JSONObject?,
    val type: String?,
)
