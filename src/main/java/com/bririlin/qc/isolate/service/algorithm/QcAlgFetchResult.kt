/*
 * Pairs a recommendation request with its response and turns them into a QcAlgData event.
 */
package com.bririlin.qc.isolate.service.algorithm

data class QcAlgFetchResult(
    val request: QcAlgRecommendationRequest,
    val response: QcAlgRecommendationResponse,
) {

    fun buildEvent(
        miniBatchId: Long,
    ): QcAlgData? {

        // 结果为空时不生成事件
        if (response.data?.result.isNullOrEmpty()) {
            return null
        }

        // sourceTag is fixed to "fetch", and miniBatchId is stored as startRequestTimestamp.
        return with(response) {
            QcAlgData(
                data = data,
                reqId = request.req_id,
                requestSessionId = request.sessionId,
                msg = msg,
                sourceTag = "fetch",
                startRequestTimestamp = miniBatchId
            )
        }

    }

}
