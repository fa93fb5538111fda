/*
 * Pairs a request with its response and converts them into QcAlgData tagged "fetch", keeping the
 * request's ids and the response message.
 */
package com.bririlin.qc.isolate.service.paa

internal data class QcAlgFetchResult(
    val request: QcAlgRecommendationRequest,
    val response: QcAlgRecommendationResponse
) {
    fun toAlgData(startRequestTimestamp: Long): QcAlgData? {
        // A null data, a null result list or an empty list yields null instead of a QcAlgData.
        return if (!response.data?.result.isNullOrEmpty()) {
            QcAlgData(
                data = response.data,
                reqId = request.reqId,
                requestSessionId = request.sessionId,
                msg = response.msg,
                sourceTag = "fetch",
                startRequestTimestamp = startRequestTimestamp,
            )
        } else {
            null
        }
    }
}
