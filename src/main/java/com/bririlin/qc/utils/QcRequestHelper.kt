/*
 * Builds a signed request string. It merges fixed and caller query parameters and appends each to
 * the URL in map order. It then lets the platform config expand the URL, logs it, normalizes a
 * non-empty body, and hands everything to the platform signer.
 */
package com.bririlin.qc.utils

import app.bridge4.AppConfigLocator
import app.chat.model.ServiceHolder
import app.log.FallbackDelegatingLogger
import com.bririlin.kmp.base.utils.UrlParamEditor

object QcRequestHelper {

    /**
     * 生成请求（URL 参数 + body）
     *
     * @param url 基础 URL
     * @param method HTTP 方法，默认 GET
     * @param params 其他自定义参数
     */
    fun request(
        url: String,
        method: String = "GET",
        path: String,
        params: Map<String, String> = emptyMap(),
        body: String? = null,
        ucParamStr: String? = null,
        product: String? = null
    ): String {

        // An explicit ucParamStr wins, otherwise the config's last event id if non-empty,
        // otherwise a fixed fallback.
        val eventUuid = ucParamStr ?: ServiceHolder.getService().configOrNull?.dynamicConfig?.lastEventId?.takeIf { it.isNotEmpty() } ?: "utmtpcsnnnvebipfdnprfrsvcgbcxsginxodcakp"

        val ucParamStr = mapOf("uc_param_str" to eventUuid)
        val chatClient = mapOf("chat_client" to "native")

        // On duplicate keys the right-hand map wins, so caller params override uc_param_str and
        // chat_client.
        val finalParams = (ucParamStr + chatClient + params)

        // 构建 URL
        val urlWithParams = finalParams.entries.fold(url) { currentUrl, (key, value) ->
            UrlParamEditor.appendParam(currentUrl, key, value)
        }

        // 获取平台处理后的 URL
        val finalUrl = AppConfigLocator.locate().expand(urlWithParams)

        // The body is cut to 400 characters for the log only, and the full body is still
        // normalized and signed.
        FallbackDelegatingLogger.instance.log("QcSend", "send request: $finalUrl body: ${truncate(body, 400)}")

        // 对 body 进行规范化处理
        val processedBody = if (body.isNullOrEmpty()) null else AppConfigLocator.locate().normalizeValue(body)

        // 生成完整的请求
        return AppConfigLocator.locate().signRequest(finalUrl, method, path, product ?: "quark", processedBody)
    }
}
