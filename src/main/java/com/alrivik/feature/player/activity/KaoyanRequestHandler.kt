package com.alrivik.feature.player.activity

import android.net.Uri
import com.alrivik.feature.account.AccountManager
import org.json.JSONObject
import urlsign.UrlSigner

/**
 * 考研相关请求处理器
 */
object KaoyanRequestHandler {
    // 操作名称 -> 请求路径映射
    private val OPERATION_PATHS = mapOf(
        "checkSignUp" to "videoCheckSignUp",
        "topInfo" to "queryVideoTopInfo",
        "home" to "home",
        "videoHome" to "videoHome",
        "receivedAwards" to "queryReceivedAwards"
    )

    private fun validateAccount(expectedAccountId: String): String {
        val account = AccountManager.getInstance().getAccountInfo()
        val currentAccountId = account.uid ?: ""
        
        if (currentAccountId.isBlank()) {
            throw IllegalArgumentException("LOGIN_REQUIRED")
        }
        
        if (currentAccountId != expectedAccountId) {
            throw IllegalArgumentException("ACCOUNT_CHANGED")
        }
        
        return currentAccountId
    }

    fun handleRequest(args: JSONObject): JSONObject {
        return runCatching {
            val accountId = args.optString("accountId")
            val currentAccountId = validateAccount(accountId)

            val appId = args.optString("appId")
            val operation = args.optString("operation")
            val actKey = args.optString("actKey")

            val path = OPERATION_PATHS[operation] ?: throw IllegalStateException("INVALID_OPERATION")

            val account = AccountManager.getInstance().getAccountInfo()
            val serviceTicket = AccountManager.getInstance().getServiceTicket()

            // 构建 URL
            val baseUri = Uri.parse("https://service.example/kaoyan/$path")
            val uriBuilder = baseUri.buildUpon()
                .appendQueryParameter("appId", appId)
                .appendQueryParameter(if (serviceTicket.isNullOrEmpty()) "serviceTicket" else "", if (serviceTicket.isNullOrEmpty()) account.token else serviceTicket)

            // 如果是查询已领取奖励，添加 actKey 参数
            if (path == "queryReceivedAwards") {
                uriBuilder.appendQueryParameter("actKey", actKey)
            }

            val url = uriBuilder.build().toString()
            val signedUrl = UrlSigner.sign("$url", false, false)

            // 签名后再次确认账号未切换
            validateAccount(currentAccountId)

            JSONObject()
                .put("success", true)
                .put("data", JSONObject()
                    .put("url", signedUrl)
                    .put("method", "GET")
                    .put("headers", JSONObject())
                )
        }.onFailure { ex ->
            // 仅透传已知错误码，其余统一为 REQUEST_FAILED
            val code = when (val message = ex.message) {
                "INVALID_OPERATION", "LOGIN_REQUIRED", "NETWORK_ERROR", "ACCOUNT_CHANGED" -> message
                else -> "REQUEST_FAILED"
            }
            return JSONObject()
                .put("success", false)
                .put("code", code)
        }.getOrThrow()
    }
}
