/*
 * Builds a QcAlgRecommendationRequest from the stored session id, the app config keys "pr" and
 * "fr", the biz id and the install state. It then runs the request through the provider's remote
 * fetch and returns the response. Start and finish are logged to the chat tracker when one is set.
 */
package com.bririlin.qc.isolate.service.paa

import com.bririlin.qc.isolate.service.algorithm.QcAlgPaaRequestData
import analytics.AnalyticsKey
import com.bririlin.qc.api.QcInstallState
import logging.LogLevel
import app.bridge4.AppConfigLocator

/**
 * startPaaFetchJobInner 内协程体 —— 构造请求参数并触发远程拉取。
 */
internal class StartPaaFetchJobInnerCoroutine(
    private val provider: QcPaaAlgRecommendationProvider,
    private val reqId: String,
) {
    suspend fun run(): QcAlgFetchResult {
        // A missing or blank stored session id becomes null rather than an empty string.
        val sessionId = AnalyticsKey.DEFAULT.getString("paa_current_session_id", "")
            ?.takeIf { it.isNotBlank() }
        LogLevel.DEFAULT.log("PaaSessionStore", "getSessionId: $sessionId")

        val bizId = provider.config.bizId
        val channelRaw = AppConfigLocator.locate().getString("pr", false)
        // "alrivik" becomes "quark" and "qwen" stays "qwen". Any other value, including null, passes
        // through unchanged.
        val channelMapped = when(channelRaw){
            "qwen" -> "qwen"
            "alrivik" -> "quark"
            else -> channelRaw
        }
        val platform = run {
            val fr = AppConfigLocator.locate().getString("fr", false)
            // For example, "iphone" yields "ios"; any unlisted value, including null, passes
            // through unchanged.
            when (fr) {
                "iphone" -> "ios"
                "android" -> "android"
                else -> fr
            }
        }
        // True only for NEW_INSTALL; a null install-state provider counts as not new.
        val isNewUser = provider.config.installStateProvider?.installState == QcInstallState.NEW_INSTALL
        val extra = QcAlgPaaRequestData(isNewUser)

        val request = QcAlgRecommendationRequest(
            bizId = bizId,
            reqId = reqId,
            prodId = channelMapped,
            system = platform,
            caid = "",
            sessionId = sessionId,
            data = extra,
        )
        provider.config.chatTracker?.log("QcPaaAlg", "start refresh ${request.bizId} immediately id:${request.reqId}, sessionId=$sessionId")
        val response = provider.fetchPaaListFromRemoteInner(request)
        // The formatResult output is used only in the finish log.
        val logData = response.response.data?.formatResult()
        provider.config.chatTracker?.log(
            "QcPaaAlg",
            "finish refresh id:${request.reqId} success:${response.response.localSuccess} ${response.response.msg} cache:${provider.REMOTE_DATA != null} data:$logData"
        )
        return response
    }
}
