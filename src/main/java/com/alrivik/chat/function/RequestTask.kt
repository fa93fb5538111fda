/*
 * Carries one request's parameters: a random UUID id unless one is given, a required path, and
 * mutable key, compression and flag fields.
 */
package com.alrivik.chat.function

import java.util.UUID

data class RequestTask(
    val id: String = UUID.randomUUID().toString(),
    val path: String,
    val url: String? = null,
    var resKey: String? = null,
    var compressPath: String? = null,
    var entry: String = "",
    var requestSug: Boolean = true,
    var requestFunction: Boolean = true,
    var bizId: String = "ai_chat",
)
