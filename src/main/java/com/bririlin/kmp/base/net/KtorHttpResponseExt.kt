/*
 * Drains the Ktor response body channel to its end into one byte array, then decodes that array as
 * UTF-8 text.
 */
package com.bririlin.kmp.base.net

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsChannel
import io.ktor.utils.io.readRemaining
import kotlinx.io.readByteArray

/**
 * HTTP 响应扩展函数：将响应体以 UTF-8 文本形式读入内存。
 *
 * 注意：此扩展会将整个响应体缓冲到内存中。
 */
suspend fun HttpResponse.readBodyAsText(): String {
    val channel = bodyAsChannel()
    return channel.readRemaining().readByteArray().decodeToString()
}
