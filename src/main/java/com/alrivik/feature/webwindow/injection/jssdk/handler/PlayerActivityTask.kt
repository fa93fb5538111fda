package com.alrivik.feature.webwindow.injection.jssdk.handler

import android.net.Uri
import jsapi.JsApiCallback
import com.uc.base.jssdk.JSApiResult
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.signin.CoralActivityAuth
import com.alrivik.feature.player.activity.KaoyanRequestHandler
import org.json.JSONObject
import urlsign.UrlSigner

class PlayerActivityTask(
    val request: JSONObject,
    val callback: JsApiCallback?,
) : Runnable {
    override fun run() {
        val result = if (request.optString("action") == "prepareReport") {
            prepareReport(request)
        } else {
            KaoyanRequestHandler.handleRequest(request)
        }
        callback?.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, result))
    }

    private fun prepareReport(request: JSONObject): JSONObject {
        return try {
            val accountId = AccountManager.getInstance().uid.orEmpty()
            if (accountId.isBlank() || accountId != request.optString("accountId")) {
                throw IllegalArgumentException("ACCOUNT_CHANGED")
            }
            var baseUrl = request.optString("reportUrl").trim()
            if (baseUrl.isBlank()) {
                baseUrl = ""
            }
            if (baseUrl.startsWith("/") && !baseUrl.startsWith("//")) {
                baseUrl = "" + baseUrl
            }
            val uri = Uri.parse(baseUrl)
            val origin = Uri.parse("https://activity-report.example")
            // Only a plain, non-empty path on the report origin is accepted
            if (uri.scheme != origin.scheme || uri.host != origin.host || uri.port != origin.port ||
                uri.userInfo != null || uri.fragment != null ||
                !uri.encodedQuery.isNullOrEmpty() || uri.path.isNullOrBlank()
            ) {
                throw IllegalArgumentException("INVALID_REPORT_ORIGIN")
            }
            val body = CoralActivityAuth.buildSignedBody(request.optJSONObject("body") ?: JSONObject())
            require(accountId == (AccountManager.getInstance().uid ?: "")) { "ACCOUNT_CHANGED" }
            val url = UrlSigner.sign("$baseUrl", false, false)
            JSONObject()
                .put("success", true)
                .put(
                    "data",
                    JSONObject()
                        .put("url", url)
                        .put("body", body)
                        .put("headers", JSONObject().put("Content-Type", "application/json")),
                )
        } catch (error: Exception) {
            JSONObject().put("success", false).put(
                "code",
                when (error.message) {
                    "LOGIN_REQUIRED",
                    "ACCOUNT_CHANGED",
                    "INVALID_REPORT_ORIGIN" -> error.message
                    else -> "INVALID_REPORT"
                },
            )
        }
    }
}
