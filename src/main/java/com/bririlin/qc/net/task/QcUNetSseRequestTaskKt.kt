/*
 * Builds Ktor HTTP clients on the UNET engine that reject non-OK responses before their body is
 * converted, and formats task snapshots into a compact log string. createHttpClient hands its
 * arguments to configureHttpClient. That function sets both timeouts, runs the engine block,
 * installs the validating plugin and then SSE, and applies the caller's configure last. The
 * plugin's body hook calls validateResponse, which throws SSeContentNegotiationException for any
 * status other than OK.
 */
@file:JvmName("QcUNetSseRequestTaskKt")

package com.bririlin.qc.net.task

import com.bririlin.browser.unet.ktor.UNET
import com.bririlin.qc.utils.truncate
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.plugins.sse.SSE
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.serialization.suitableCharset
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readRemaining
import com.bririlin.browser.unet.ktor.UNetKtorConfig
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.io.readString
import app.chat.model.ClassRegistry

/** 配置异常拦截插件 */
private val sseContentNegotiationErrorPlugin =
    createClientPlugin("SseContentNegotiationError", ::EmptyTask) {
        // 转换响应体前校验SSE响应，不符合预期时抛出异常
        transformResponseBody { response, content, _ ->
            validateResponse(content, response)
            // Returning null means this hook leaves the body untransformed, so after validation
            // passes the content goes on to later transformers such as SSE.
            null
        }
    }

/** 配置HTTP客户端 */
internal fun configureHttpClient(
    configure: HttpClientConfig<*>.() -> Unit,
    timeout: Long,
    block: (UNetKtorConfig.() -> Unit)?,
    config: HttpClientConfig<UNetKtorConfig>
) {
    config.apply {
        engine {
            readTimeout = timeout
            connectTimeout = timeout
            // The block runs after both timeouts are assigned, so it can override them.
            block?.invoke(this)
        }
        install(sseContentNegotiationErrorPlugin)
        install(SSE)
        // configure runs after both installs, so caller settings are applied last.
        configure()
    }
}

/* 创建HttpClient实例 */
@JvmOverloads
internal fun createHttpClient(
    timeout: Long,
    block: (UNetKtorConfig.() -> Unit)? = null,
    configure: HttpClientConfig<*>.() -> Unit = {}
): HttpClient {
    return HttpClient(UNET) {
        configureHttpClient(configure, timeout, block, this)
    }
}

/** 验证响应状态，如果不符合预期则抛出异常 */
suspend fun validateResponse(s: ByteReadChannel, originResponse: HttpResponse) {
    val mineType = originResponse.contentType()
    // The charset is taken from the request's headers, not from the response's.
    val serialization = originResponse.request.headers.suitableCharset()
    val status = originResponse.status
    // Only the HttpStatusCode.OK status passes through without an exception.
    if (status == HttpStatusCode.OK) {
        return
    }
    // The body becomes the exception message only for the ContentType.Application.Json mime type with UTF-8;
    // otherwise the message falls back to the status text.
    val sBuffer = if (mineType?.withoutParameters() == ContentType.Application.Json && serialization == Charsets.UTF_8) {
        // Reads the whole remaining body into memory. For example, a 500 response with a text/html
        // body produces the message "response status error:" plus the status, and responseString
        // is null.
        s.readRemaining().readString()
    } else {
        null
    }
    throw SSeContentNegotiationException(
        sBuffer ?: "response status error:$status",
        originResponse,
        sBuffer
    )
}

/** 构建事件日志字符串 */
internal fun buildEventLog(logItems: List<TaskSnapshot>): String {
    // Each snapshot appends "(requestId|startTime|[", then each item as "abbr|retryCount|lastCode"
    // with no separator, then "])-".
    return StringBuilder("index|lastPkgTm|${"[mineType|contentLength|metaLength]"}\n")
        .apply {
            logItems.forEach { item ->
                val mimeTypes = item.items.map {
                    // An unregistered mime type falls back to truncate(mineType, 3).
                    val traceAbbreviation =
                        ClassRegistry.eventTypeMap()[it.mineType]?.traceAbbreviation
                            ?: truncate(it.mineType, 3)
                    "$traceAbbreviation|${it.retryCount}|${it.lastCode}"
                }
                append("(${item.requestId}|${item.startTime}|[").append(mimeTypes.joinToString("", "", "])-"))
            }
        }.toString()
}
