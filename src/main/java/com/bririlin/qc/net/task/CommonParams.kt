/*
 * Builds the sign values that requests carry, and turns the map built from a signed URL into
 * request headers. addSignHeaders and addSignParams compute the same three values (a session
 * token, a credential and the current time) and differ only in writing them as X-U-* headers or as
 * query-map entries. The CommonParams object forwards to the map form. applyCookieHeaders is gated
 * by a CMS switch and splits the built map into one merged Cookie header and plain headers.
 */
package com.bririlin.qc.net.task

import app.account2.AccountServiceImpl
import app.bridge4.UrlProxy
import com.bririlin.kmp.base.cms.getCMSService
import com.bririlin.kmp.base.net.buildParamMap
import com.bririlin.kmp.base.net.parseQueryParams
import com.bririlin.kmp.base.utils.Clock2
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.http.HttpMessageBuilder
import jsonutil.JsonUtils
import app.log.FallbackDelegatingLogger
import app.log.Logger2

/**
 * The two values fail independently: an exception from the token or credential getter is logged
 * and that header is left out, and so is a null or empty value, while X-U-VCODE is always set. The
 * same timestamp string is passed to getCredential and sent as X-U-VCODE.
 */
fun HttpMessageBuilder.addSignHeaders() {
    val now = Clock2.get().now().toString()
    val kpsWg = kotlin.runCatching { AccountServiceImpl.sessionToken }
    kpsWg.exceptionOrNull()?.let {
        FallbackDelegatingLogger.warn("ChatRequestAPIHelper",
                     "Failed to create kpsWg: ${it.message}")
    }
    val kpsWgVal = kpsWg.getOrNull()
    val signWg = runCatching { AccountServiceImpl.getCredential(now) }
    signWg.exceptionOrNull()?.let {
        FallbackDelegatingLogger.warn("ChatRequestAPIHelper",
                     "Failed to create signWg: ${it.message}")
    }
    val signWgValue = signWg.getOrNull()

    if (!kpsWgVal.isNullOrEmpty()) {
        headers["X-U-KPS-WG"] = UrlProxy.buildUrl(kpsWgVal)
    }
    if (!signWgValue.isNullOrEmpty()) {
        headers["X-U-SIGN-WG"] = UrlProxy.buildUrl(signWgValue)
    }
    headers["X-U-VCODE"] = UrlProxy.buildUrl(now)
}

/**
 * Same steps as addSignHeaders, writing kps_wg, sign_wg and vcode into the map; an existing entry
 * under one of these keys is replaced only when that value is added.
 */
fun MutableMap<String, String>.addSignParams() {
    val now = Clock2.get().now().toString()
    val kpsWg = kotlin.runCatching { AccountServiceImpl.sessionToken }
    kpsWg.exceptionOrNull()?.let {
        FallbackDelegatingLogger.warn("ChatRequestAPIHelper",
                     "Failed to create kpsWg: ${it.message}")
    }
    val kpsWgVal = kpsWg.getOrNull()
    val signWg = runCatching { AccountServiceImpl.getCredential(now) }
    signWg.exceptionOrNull()?.let {
        FallbackDelegatingLogger.warn("ChatRequestAPIHelper",
                     "Failed to create signWg: ${it.message}")
    }
    val signWgValue = signWg.getOrNull()

    if (!kpsWgVal.isNullOrEmpty()) {
        put("kps_wg", UrlProxy.buildUrl(kpsWgVal))
    }
    if (!signWgValue.isNullOrEmpty()) {
        put("sign_wg", UrlProxy.buildUrl(signWgValue))
    }
    put("vcode", UrlProxy.buildUrl(now))
}

fun HttpRequestBuilder.applyCookieHeaders(signedUrl: String, map: Map<String, String>) {
    // With the switch off (it defaults to on) nothing is added. Map plus keeps the right-hand
    // value on a duplicate key, so a cookie parsed from signedUrl replaces one of the same name
    // from the Cookie entry. No Cookie header is set when both sides parse to nothing.
    if (getCMSService().getParamBoolean("cms_mini_wua_header_enable", true)) {
        val queryParams = buildParamMap(signedUrl, JsonUtils.toJson(map))

        // 2. 提取并解析 Cookie 请求头
        val existingCookie = queryParams["Cookie"] ?: ""

        val mergedCookies = (if (existingCookie.isNotBlank()) {
            parseQueryParams(existingCookie)
        } else {
            emptyMap()
        }) + parseQueryParams(signedUrl)

        // 重新拼接合并后的字符串，使用 "; " 作为分隔符
        if (mergedCookies.isNotEmpty()) {
            val finalCookieString = mergedCookies.entries.map { "${it.key}=${it.value}" }.joinToString("; ")
            header("Cookie", finalCookieString)
            FallbackDelegatingLogger.info("msgList",
                "Set final merged cookie header: ${mergedCookies.keys}"
            )
        }

        // 3. 重新组装非 Cookie 的普通 Header
        val normalHeaders = mutableMapOf<String, String>()
        // Every other entry of queryParams is sent as its own header, while an entry named Cookie
        // in any letter case is left out.
        queryParams.forEach { (key, value) ->
            if (!key.equals("Cookie", ignoreCase = true)) {
                normalHeaders[key] = value
            }
        }
        normalHeaders.forEach { (key, value) ->
            header(key, value)
        }
    }

}

/**
 * The sign parameters under the name the tasks call them by: CommonParams.addSignParams(map), or
 * CommonParams.addTo(map), add the same values as [addSignParams] to the query map.
 */
object CommonParams {
    fun addSignParams(params: MutableMap<String, String>) {
        params.addSignParams()
    }

    fun addTo(params: MutableMap<String, String>) {
        params.addSignParams()
    }
}
