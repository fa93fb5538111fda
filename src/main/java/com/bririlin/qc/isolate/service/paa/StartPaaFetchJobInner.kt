/*
 * Builds a recommendation request from the stored session id, the install state and app config
 * values, then fetches it at once through fetchPaaResult, with a trace log before and after. The
 * fetch result is returned to the caller as received.
 */
package com.bririlin.qc.isolate.service.paa

import com.bririlin.qc.api.QcInstallState
import app.log.LogFacade
import logging.LogLevel
import app.bridge4.AppConfigLocator
import storage.CacheStorageType
import ti.ConfigFacade

/**
 * 构造推荐请求并立即拉取结果。
 */
suspend fun QcPaaAlgRecommendationProvider.startPaaFetchJobInner(reqId: String): QcAlgFetchResult {
    val rawSessionId = ConfigFacade.get(CacheStorageType.DISK, "paa_current_session_id", "")
    // A missing or blank stored session id becomes null, so an empty id is never sent.
    val sessionId = rawSessionId?.takeIf { it.isNotBlank() }
    LogFacade.log(LogLevel.DEBUG, "PaaSessionStore", "getSessionId: $sessionId")

    // True only when the provider reports a new install; a missing provider or state yields false.
    val installState = deps().installStateProvider()?.installState == QcInstallState.NEW_INSTALL
    // pr "alrivik" becomes "quark" and fr "iphone" becomes "ios"; other values pass through
    // unchanged, and a missing value stays null.
    val request = QcAlgRecommendationRequest(
        bizId = deps().bizId(),
        reqId = reqId,
        pageName = AppConfigLocator.locate().getString("pr", false)?.let { pr ->
            when (pr) {
                "qwen" -> "qwen"
                "alrivik" -> "quark"
                else -> pr
            }
        },
        fr = AppConfigLocator.locate().getString("fr", false)?.let { find ->
            when (find) {
                "iphone" -> "ios"
                "android" -> "android"
                else -> find
            }
        },
        extraInfo = "",
        sessionId = sessionId,
        body = QcAlgPaaRequestData(
            userNewInstall = installState
        )
    )
    deps().tracingService()?.log("QcPaaAlg", "start refresh ${request.bizId} immediately id:${request.reqId}, sessionId=$sessionId")
    val fetchResult = fetchPaaResult(request = request)
    // The cache is read after the fetch, so the log shows whether an entry exists at that moment.
    deps().tracingService()?.log(
        "QcPaaAlg",
        "finish refresh id:${request.reqId} " +
                "success:${fetchResult.response.localSuccess} " +
                "${fetchResult.response.msg} cache:${getCachedData() != null} " +
                "data:${fetchResult.response.data?.joinResults()}"
    )
    // Returned even when localSuccess is false, so callers must check the response themselves.
    return fetchResult
}
